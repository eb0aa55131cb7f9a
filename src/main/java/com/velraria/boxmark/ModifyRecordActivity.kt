package com.velraria.boxmark

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.View.OnClickListener
import android.widget.Button
import android.widget.EditText

/**
 * Activity to receive a Bookmark record from the list. User is able to
 * update or delete the record.
 *
 */
class ModifyRecordActivity : Activity(), OnClickListener {

    private lateinit var descEditText: EditText
    private lateinit var seriesEditText: EditText
    private lateinit var episodeEditText: EditText

    private lateinit var updateBtn: Button
    private lateinit var deleteBtn: Button

    private lateinit var boxSetBtn: Button
    private lateinit var podcastBtn: Button
    private lateinit var tvSeriesBtn: Button
    private lateinit var webSeriesBtn: Button

    /**
     * -1 means no type is chosen yet; the update is refused while it stays negative.
     */
    private var recordType: Int = -1
    private var recordId: Long = 0
    private lateinit var dbManager: DBManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("Modify Record")
        setContentView(R.layout.activity_modify_record)

        dbManager = DBManager(this)
        dbManager.open()
        descEditText = findViewById(R.id.description_edittext)
        seriesEditText = findViewById(R.id.series_edittext)
        episodeEditText = findViewById(R.id.episode_edittext)

        updateBtn = findViewById(R.id.btn_update)
        deleteBtn = findViewById(R.id.btn_delete)

        boxSetBtn = findViewById(R.id.box_set_button)
        podcastBtn = findViewById(R.id.podcast_button)
        tvSeriesBtn = findViewById(R.id.tv_series_button)
        webSeriesBtn = findViewById(R.id.web_series_button)

        //Start: Get intent extras; parsed for EditTexts and type buttons
        // All extras arrive as strings; "id" and "type" must hold numbers, or the parse calls
        // below throw and the activity fails to open.
        val recId = intent.getStringExtra("id")
        val desc = intent.getStringExtra("desc")
        recordType = Integer.parseInt(intent.getStringExtra("type"))
        val series = intent.getStringExtra("series")
        val episode = intent.getStringExtra("episode")
        recordId = java.lang.Long.parseLong(recId)
        //End: Parse intent

        //Start: Updating Text fields
        descEditText.setText(desc)
        // Sets the field and highlights the matching button together. A type outside 0..3 clears
        // all four buttons.
        updateRecordType(recordType)
        seriesEditText.setText(series)
        episodeEditText.setText(episode)
        //End: Updating Text Fields

        // Register Button Click listeners
        updateBtn.setOnClickListener(this)
        deleteBtn.setOnClickListener(this)

    }

    override fun onDestroy() {
        dbManager.close()
        super.onDestroy()
    }

    /**
     * OnClick Listener for DELETE and UPDATE button
     * Upon selecting a button, the user is either directed to DELETE the selected
     * record or the record is updated with the text in the provided EditTexts
     * and the selected type.
     *
     * Once deletion or update is completed the user is returned to the main
     * screen where the updated list is shown.
     */
    override fun onClick(v: View) {

        when (v.id) {

            R.id.btn_update -> {

                var title = ""
                var series = 0
                var episode = 0
                var invalidNumber = false
                // Both counts must parse as Int, so an empty field counts as invalid. If series
                // fails, episode is never read. Either failure sets invalidNumber.
                try {
                    title = descEditText.text.toString()
                    series = seriesEditText.text.toString().toInt()
                    try {
                        episode = episodeEditText.text.toString().toInt()
                    } catch (e: Exception) {
                        invalidNumber = true
                    }
                } catch (e: Exception) {
                    invalidNumber = true
                }


                // A blank title, no chosen type or a bad count shows the failure alert and keeps
                // the user on this screen with their input.
                if (!title.equals("") && recordType >= 0 && !invalidNumber) {

                    dbManager.update(recordId, title, recordType, series, episode)
                    this.returnHome()
                } else {

                    displayRecordFailAlert(this, "Modify")
                }
            }

            R.id.btn_delete -> {
                val builder = AlertDialog.Builder(this)
                builder.setTitle("Delete Record")
                builder.setMessage("Are you sure you want to delete this record?")
                // The record is deleted only after this confirmation. CANCEL just closes the
                // dialog and leaves the record untouched.
                builder.setPositiveButton("DELETE", object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        dbManager.delete(recordId)
                        this@ModifyRecordActivity.returnHome()
                    }
                })
                builder.setNegativeButton("CANCEL", object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {}
                })
                val alertDialog = builder.create()
                alertDialog.show()
            }
        }
    }

    /**
     * The type codes used by these handlers must match the branches in updateRecordType.
     */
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
        val currentSeries = seriesEditText.text.toString().toIntOrNull()

        // A blank, non-numeric or negative value restarts at 1. For example, "4" becomes 5 and ""
        // becomes 1.
        val updatedSeries = if (currentSeries != null && currentSeries >= 0) currentSeries + 1 else 1

        seriesEditText.setText(updatedSeries.toString())
    }

    fun onDecSeriesClick(v: View) {
        val currentSeries = seriesEditText.text.toString().toIntOrNull()

        // The count never goes below 0. For example, "3" becomes 2, while "0" and "abc" both
        // become 0.
        val updatedSeries = if (currentSeries != null && currentSeries > 0) currentSeries - 1 else 0

        seriesEditText.setText(updatedSeries.toString())
    }

    fun onIncEpisodeClick(v: View) {
        val currentEpisode = episodeEditText.text.toString().toIntOrNull()

        val updatedEpisode = if (currentEpisode != null && currentEpisode >= 0) currentEpisode + 1 else 1

        episodeEditText.setText(updatedEpisode.toString())
    }

    fun onDecEpisodeClick(v: View) {
        val currentEpisode = episodeEditText.text.toString().toIntOrNull()

        val updatedEpisode = if (currentEpisode != null && currentEpisode > 0) currentEpisode - 1 else 0

        episodeEditText.setText(updatedEpisode.toString())
    }

    /**
     * For codes 0..3, exactly one type button is activated, so the highlighted button always
     * matches recordType.
     */
    private fun updateRecordType(t: Int) {
        recordType = t
        when (recordType) {
            BOX_SET -> {
                boxSetBtn.isActivated = true
                podcastBtn.isActivated = false
                tvSeriesBtn.isActivated = false
                webSeriesBtn.isActivated = false
            }
            PODCAST -> {
                boxSetBtn.isActivated = false
                podcastBtn.isActivated = true
                tvSeriesBtn.isActivated = false
                webSeriesBtn.isActivated = false
            }
            TV_SERIES -> {
                boxSetBtn.isActivated = false
                podcastBtn.isActivated = false
                tvSeriesBtn.isActivated = true
                webSeriesBtn.isActivated = false
            }
            WEB_SERIES -> {
                boxSetBtn.isActivated = false
                podcastBtn.isActivated = false
                tvSeriesBtn.isActivated = false
                webSeriesBtn.isActivated = true
            }
            else -> {
                boxSetBtn.isActivated = false
                podcastBtn.isActivated = false
                tvSeriesBtn.isActivated = false
                webSeriesBtn.isActivated = false
            }
        }
    }

    /**
     * Method to return user to the main list after update or deletion is
     * Performed
     */
    private fun returnHome() {

        // With CLEAR_TOP, if ListActivity is already in the task, the activities above it (this
        // one included) are removed. Back then does not return to the edited record.
        val home_intent = Intent(applicationContext, ListActivity::class.java)
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(home_intent)
    }
}
