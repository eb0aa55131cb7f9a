/*
 * Collects a description, series number, episode number and record type from a form, stores them
 * as a new row, and then returns to ListActivity. The four type handlers call updateRecordType,
 * which stores the value in type and activates only the matching button. The add button runs
 * onClick, which parses both numbers. It rejects the form if the description is empty, no type was
 * picked or a number fails to parse, and otherwise inserts through the DBManager opened in
 * onCreate. The step handlers rewrite the number fields in place.
 */
package com.velraria.boxmark

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText

class AddRecordActivity : Activity(), View.OnClickListener {

    /**
     * Starts at -1, meaning no type has been chosen, and onClick rejects the form while it is
     * negative, so one of the four type handlers must run before a record can be added.
     */
    private var type = -1
    private var dbManager: DBManager? = null
    private var descEditText: EditText? = null
    private var seriesEditText: EditText? = null
    private var episodeEditText: EditText? = null
    private var addRecordBtn: Button? = null

    private var boxSetBtn: Button? = null
    private var podcastBtn: Button? = null
    private var tvSeriesBtn: Button? = null
    private var webSeriesBtn: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "Add Record"
        setContentView(R.layout.activity_add_record)
        descEditText = findViewById(R.id.description_edittext)
        seriesEditText = findViewById(R.id.series_edittext)
        episodeEditText = findViewById(R.id.episode_edittext)

        addRecordBtn = findViewById(R.id.add_record)
        boxSetBtn = findViewById(R.id.box_set_button)
        podcastBtn = findViewById(R.id.podcast_button)
        tvSeriesBtn = findViewById(R.id.tv_series_button)
        webSeriesBtn = findViewById(R.id.web_series_button)

        dbManager = DBManager(this)
        // The database is opened once per activity creation, and the insert in onClick relies on
        // it. onDestroy closes it.
        dbManager!!.open()
        // Only the add button is routed through onClick; the type and step handlers are separate
        // public methods that take the clicked View.
        addRecordBtn!!.setOnClickListener(this)
    }

    override fun onDestroy() {
        dbManager?.close()
        super.onDestroy()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.add_record -> {
                var desc = ""
                var series: Int
                var episode = 0
                
                // valid records whether both numbers parsed, and episode is only parsed once
                // series has succeeded. Example: series "3" and episode "" make toInt throw on the
                // episode, valid becomes false and the alert is shown.
                var valid=true
                try {
                    desc = descEditText!!.text.toString()
                    series = seriesEditText!!.text.toString().toInt()
                } catch (e:Exception) {
                    series = 0
                    episode =0
                    valid = false
                }
                if (valid) {
                    try {
                        episode = episodeEditText!!.text.toString().toInt()
                    } catch (e:Exception) {
                        valid = false
                        episode = 0
                    }
                }               

                // Any one failing check shows the alert titled "Add Record Failed" and keeps the
                // form open with its entered values.
                if (desc.equals("") || type < 0 || !valid) {
                    displayRecordFailAlert(this, "Add");
                } else {
                    // The four-argument insert leaves the comment column NULL.
                    dbManager!!.insert(desc, type, series, episode)
                    // If ListActivity is already in the task, FLAG_ACTIVITY_CLEAR_TOP finishes
                    // every activity above it, this one included, instead of stacking another list
                    // screen on top.
                    val main = Intent(this, ListActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(main)
                }
            }
        }

    }

    fun onBoxSetClick(v: View) {
        updateRecordType(BOX_SET)
    }

    fun onPodcastClick(v: View) {
        updateRecordType(PODCAST)
    }

    fun onTVSeriesClick(v: View) {
        updateRecordType(TV_SERIES)
    }

    fun onWebSeriesClick(v: View) {
        updateRecordType(WEB_SERIES)
    }

    fun onIncSeriesClick(v: View) {
        val current = seriesEditText?.text.toString().toIntOrNull()
        // Empty, non-numeric or negative text restarts at 1, and any other value grows by one: ""
        // becomes 1, "-2" becomes 1 and "4" becomes 5.
        val updated = if (current==null || current < 0) 1 else current+1
        seriesEditText!!.setText(updated.toString())
    }
    fun onDecSeriesClick(v: View) {
        val current = seriesEditText?.text.toString().toIntOrNull()
        // Decrement floors at 0, so empty, non-numeric, zero or negative text becomes 0, while "5"
        // becomes 4.
        val updated =if (current==null || current <= 0) 0 else current-1
        seriesEditText!!.setText(updated.toString())
    }
    fun onIncEpisodeClick(v: View) {
        val current = episodeEditText?.text.toString().toIntOrNull()
        val updated = if (current==null || current < 0) 1 else current+1
        episodeEditText!!.setText(updated.toString())
    }
    fun onDecEpisodeClick(v: View) {
        val current = episodeEditText?.text.toString().toIntOrNull()
        val updated = if (current==null || current <= 0) 0 else current-1
        episodeEditText!!.setText(updated.toString())
    }

    private fun updateRecordType(t: Int) {
        type = t
        // Any value other than the four constants is still stored in type, but it leaves every
        // button deactivated.
        when (type) {
            BOX_SET -> {
                boxSetBtn!!.isActivated = true
                podcastBtn!!.isActivated = false
                tvSeriesBtn!!.isActivated = false
                webSeriesBtn!!.isActivated = false
            }
            PODCAST -> {
                boxSetBtn!!.isActivated = false
                podcastBtn!!.isActivated = true
                tvSeriesBtn!!.isActivated = false
                webSeriesBtn!!.isActivated = false
            }
            TV_SERIES -> {
                boxSetBtn!!.isActivated = false
                podcastBtn!!.isActivated = false
                tvSeriesBtn!!.isActivated = true
                webSeriesBtn!!.isActivated = false
            }
            WEB_SERIES -> {
                boxSetBtn!!.isActivated = false
                podcastBtn!!.isActivated = false
                tvSeriesBtn!!.isActivated = false
                webSeriesBtn!!.isActivated = true
            }
            else -> {
                boxSetBtn!!.isActivated = false
                podcastBtn!!.isActivated = false
                tvSeriesBtn!!.isActivated = false
                webSeriesBtn!!.isActivated = false
            }
        }
    }
}
