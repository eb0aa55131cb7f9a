/*
 * Shows the saved records in a list backed by a database cursor, and lets the user sort them,
 * filter them by type, open one for editing or add a new one. onCreate opens DBManager, reads the
 * stored sort order from shared preferences and calls displayList. displayList picks a fetch from
 * sortType and the four flags in showTypeFilter, swaps in a new SimpleCursorAdapter and writes the
 * sort order back. The sort and filter dialogs and clearFilters only change sortType or
 * showTypeFilter and then call displayList again, while onDestroy closes the adapter's cursor and
 * then the database.
 */
package com.velraria.boxmark

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.database.Cursor
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.cursoradapter.widget.SimpleCursorAdapter

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

import de.psdev.licensesdialog.LicensesDialog

import java.util.Arrays

class ListActivity : AppCompatActivity(), View.OnClickListener {
    private var dbManager: DBManager? = null

    private var listView: ListView? = null
    private var adapter: SimpleCursorAdapter? = null
    private var sortType: Int? = null
    private var sharedpreferences: SharedPreferences? = null
    /**
     * from and to are parallel arrays: the cursor column at each position in from is shown in the
     * view whose id sits at the same position in to, so their orders must match.
     */
    private val from = arrayOf(DatabaseHelper.id, DatabaseHelper.desc, DatabaseHelper.type, DatabaseHelper.series, DatabaseHelper.episode)
    private val to = intArrayOf(R.id.id, R.id.desc, R.id.type, R.id.series, R.id.episode)

    //declare the type and its corresponding image resource id
    private var typeArray: Array<String> = arrayOf()
    /**
     * Indexed by the integer type stored in the database, just like typeArray, so both arrays need
     * an entry for every stored type value or the view binder throws.
     */
    private val typeIconArray = intArrayOf(R.drawable.ic_boxset, R.drawable.ic_headset, R.drawable.ic_tv, R.drawable.ic_computer)

    private var sortArray: Array<String> = arrayOf()

    private var emptyList: TextView? = null

    /**
     * Means every type is shown; the filter dialog compares its selection with this to decide
     * whether the clear-filter button appears. showTypeFilter is only ever replaced and never
     * written in place, so assigning this array to it in clearFilters leaves these values
     * unchanged.
     */
    private val clearFilterArray = booleanArrayOf(true, true, true, true)
    /**
     * While the dialog selection equals this all-false array, the FILTER button is disabled, so a
     * filter always keeps at least one type.
     */
    private val deselectedFilterArray = booleanArrayOf(false, false, false, false)
    /**
     * Indexed by the valTV, valWeb, valPod and valBox resource integers, and passed to
     * DBManager.fetch in that order.
     */
    private var showTypeFilter = booleanArrayOf(true, true, true, true)

    //gets the index of the type column in the adapter's view mapping
    private val typeColumn: Int
        get() {
            // Gives the position of R.id.type in to, which is 2 for the arrays declared above; if
            // the id were missing it would fall back to 0.
            var type = 0
            for (i in to.indices) {
                if (to[i] == R.id.type) {
                    type = i
                    break
                }
            }
            return type
        }

    private var btnClearFilter: Button? =null

    //google ads
    private var adView: AdView? = null

    public override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        typeArray = this.resources.getStringArray(R.array.type_array)

        sortArray = this.resources.getStringArray(R.array.sort_array)

        sortType = this.resources.getInteger(R.integer.defaultSort)

        setContentView(R.layout.fragment_emp_list)

        dbManager = DBManager(this)
        dbManager!!.open()


        listView = findViewById(R.id.list_view)

        //set the empty view
        listView!!.emptyView = findViewById(R.id.empty)

        // A saved sort order overrides the default that was set from resources just above; the
        // default is used when nothing has been saved yet.
        sharedpreferences = getSharedPreferences(getString(R.string.myPrefs), Context.MODE_PRIVATE)
        sortType = if (sharedpreferences != null) sharedpreferences!!.getInt(getString(R.string.sortType),
                this.resources.getInteger(R.integer.defaultSort)) else null

        displayList()

        // Rebuilds the record from the row's text views rather than from the cursor. The shown
        // type label is turned back into its index by getTypeNumber, and all values travel as
        // string extras.
        listView!!.onItemClickListener = AdapterView.OnItemClickListener { _, itemView, _, _ ->
            val txtId = itemView.findViewById<TextView>(R.id.id)
            val txtdesc = itemView.findViewById<TextView>(R.id.desc)
            val txttype = itemView.findViewById<TextView>(R.id.type)
            val txtseries = itemView.findViewById<TextView>(R.id.series)
            val txtepisode = itemView.findViewById<TextView>(R.id.episode)

            val modifyID = txtId.text.toString()
            val modifyDesc = txtdesc.text.toString()
            val modifyType = getTypeNumber(txttype.text.toString())
            val modifySeries = txtseries.text.toString()
            val modifyEpisode = txtepisode.text.toString()

            val modify_intent = Intent(applicationContext, ModifyRecordActivity::class.java)
            modify_intent.putExtra("id", modifyID)
            modify_intent.putExtra("desc", modifyDesc)
            modify_intent.putExtra("type", modifyType)
            modify_intent.putExtra("series", modifySeries)
            modify_intent.putExtra("episode", modifyEpisode)
            startActivity(modify_intent)
        }
        emptyList = findViewById(R.id.empty)
        emptyList!!.setOnClickListener(this)


        btnClearFilter = findViewById(R.id.clear_filter)
        // Hidden at start because showTypeFilter begins with every type shown.
        btnClearFilter?.visibility = View.GONE


        MobileAds.initialize(this,getString(R.string.app_ad_id))

        adView = findViewById(R.id.adView)

        adView?.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                // adjust the list view margin bottom
                val params = listView?.layoutParams as RelativeLayout.LayoutParams
                // Layout margins are in pixels, so this leaves 60 px below the list for the loaded
                // banner; a failed load sets the margin back to 0.
                params.bottomMargin = 60
                listView?.layoutParams = params
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                // Code to be executed when an ad request fails.
                val params = listView?.layoutParams as RelativeLayout.LayoutParams
                params.bottomMargin = 0
                listView?.layoutParams = params

            }
        }

        val adRequest = AdRequest.Builder().build()
        adView!!.loadAd(adRequest)

    }

    /**
     * Scans typeArray and returns the index of the last label equal to the text, as a string, or
     * null if none matches. For example, text equal to typeArray[2] gives "2".
     */
    private fun getTypeNumber(textViewString: String): String? {
        val it = typeArray.iterator()
        var selected: String? = null
        var i = 0
        while (it.hasNext()) {
            val item = it.next()
            if (textViewString == item) {
                selected = i.toString()
            }
            i++
        }
        return selected
    }

    override fun onClick(v: View) {
        if (v.id == R.id.empty) {
            this.startAddRecordActivity()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.add_record -> startAddRecordActivity()

            R.id.sort -> {
                createAlertDialogWithSortOptions()
            }

            R.id.filter -> {
                createAlertDialogWithFilterOptions()

            }

        }

        // The superclass result is returned even for items handled above.
        return super.onOptionsItemSelected(item)
    }

    private fun startAddRecordActivity() {
        val addRecordIntent = Intent(this, AddRecordActivity::class.java)
        startActivity(addRecordIntent)
    }

    override fun onBackPressed() {
        // Sends the task to the background instead of finishing, so this activity, its cursor and
        // its database stay open.
        super.moveTaskToBack(true)
    }

    public override fun onPause() {
        adView?.pause()
        super.onPause()
    }

    public override fun onResume() {
        super.onResume()
        adView?.resume()
    }

    public override fun onDestroy() {
        adView?.destroy()
        // The adapter's cursor is closed before DBManager, because the cursor belongs to that
        // database.
        adapter?.cursor?.close()
        dbManager?.close()
        super.onDestroy()
    }


    private fun displayList() {
        var editor: SharedPreferences.Editor? = null
        var cursor: Cursor? = null

        // If sortType matches none of the three sort values, cursor stays null: the list is left
        // as it was and nothing is saved.
        if (sortType == resources.getInteger(R.integer.defaultSort)) { // default
            cursor = dbManager!!.fetch(
                    showTypeFilter[resources.getInteger(R.integer.valTV)],
                    showTypeFilter[resources.getInteger(R.integer.valWeb)],
                    showTypeFilter[resources.getInteger(R.integer.valPod)],
                    showTypeFilter[resources.getInteger(R.integer.valBox)])
        } else if (sortType == resources.getInteger(R.integer.titleAZSort)) // alphabetical ascending
            // Orders by the desc column; true gives A to Z here and false gives Z to A below, with
            // the same type flags in both cases.
            cursor = dbManager!!.fetch(DatabaseHelper.desc, true,
                    showTypeFilter[resources.getInteger(R.integer.valTV)],
                    showTypeFilter[resources.getInteger(R.integer.valWeb)],
                    showTypeFilter[resources.getInteger(R.integer.valPod)],
                    showTypeFilter[resources.getInteger(R.integer.valBox)])
        else if (sortType == resources.getInteger(R.integer.titleZASort)) {// alphabetical descending
            cursor = dbManager!!.fetch(DatabaseHelper.desc, false,
                    showTypeFilter[resources.getInteger(R.integer.valTV)],
                    showTypeFilter[resources.getInteger(R.integer.valWeb)],
                    showTypeFilter[resources.getInteger(R.integer.valPod)],
                    showTypeFilter[resources.getInteger(R.integer.valBox)])
        }

        if (cursor != null) {
            // The old cursor is kept and closed only after the ListView has the new adapter, so
            // the list is never bound to a closed cursor.
            val oldCursor = adapter?.cursor
            adapter = SimpleCursorAdapter(this, R.layout.activity_view_record, cursor, from, to, 0)
            adapter!!.viewBinder = object : SimpleCursorAdapter.ViewBinder {
                override fun setViewValue(view: View, cursor: Cursor, i: Int): Boolean {
                    // Only the type column is bound by hand: the stored integer becomes its label
                    // and the matching icon in the sibling ImageView. Returning false for the
                    // other columns lets the adapter set their text itself.
                    return if (i == typeColumn) {
                        val type = cursor.getInt(i)

                        val tvType = view as TextView
                        tvType.text = typeArray[type]

                        // Assumes the type TextView sits directly in a LinearLayout that also
                        // holds typeImg in the row layout.
                        val layout = view.parent as LinearLayout
                        val imageView = layout.findViewById<ImageView>(R.id.typeImg)
                        imageView.setImageResource(typeIconArray[type])
                        true

                    } else {
                        false
                    }
                }
            }
            adapter!!.notifyDataSetChanged()
            listView!!.adapter = adapter
            oldCursor?.close()

            // The sort order is saved after every successful refresh so that onCreate can restore
            // it. apply writes it in the background.
            if (sharedpreferences != null)
                editor = sharedpreferences!!.edit()

            val temp = sortType

            if (temp != null && editor != null) {
                editor.putInt(getString(R.string.sortType), temp)
            }

            editor?.apply()

        }

    }

    fun displayLicences(mi: MenuItem) {
        // Builds the dialog from the notices raw resource and shows it.
        val dialog = LicensesDialog.Builder(this).setNotices(R.raw.notices).build()
        dialog.show()
    }

    private fun createAlertDialogWithSortOptions() {
        val builder = AlertDialog.Builder(this)

        var alertDialogSort: AlertDialog? = null
        // -1 means no choice yet; since the list also starts with no item checked, pressing SORT
        // without picking one only closes the dialog.
        var itemSelected = -1

        builder.setTitle("Select Sort Order")

        builder.setSingleChoiceItems(sortArray, -1) { _, which ->
            itemSelected = which
        }

        builder.setPositiveButton("SORT") { _, _ ->
            if (itemSelected > -1) {
                // The chosen position in sortArray is used as sortType directly, so sort_array
                // must list its options in the order of the defaultSort, titleAZSort and
                // titleZASort values.
                sortType = itemSelected
                displayList()

            }
            alertDialogSort?.dismiss()

        }
        builder.setNegativeButton("CANCEL") { _, _ ->
            alertDialogSort?.dismiss()
        }

        alertDialogSort = builder.create()

        alertDialogSort?.show()

    }

    private fun createAlertDialogWithFilterOptions() {

        val builder = AlertDialog.Builder(this)

        var alertDialogFilter: AlertDialog? = null

        // Works on a copy so that ticks in the dialog change nothing until FILTER is pressed, and
        // CANCEL just drops the copy.
        val selectedItems = showTypeFilter.clone() // selection flags

        builder.setTitle("Select Types to Display")

        builder.setMultiChoiceItems(typeArray, selectedItems) { _, which, isChecked ->
            selectedItems[which] = isChecked

            // alertDialogFilter is assigned by create() before the dialog is shown, so it is set
            // by the time any item is clicked.
            val b = alertDialogFilter?.getButton(AlertDialog.BUTTON_POSITIVE)
            b?.isEnabled = !Arrays.equals(selectedItems, deselectedFilterArray)

        }

        builder.setPositiveButton("FILTER") { _, _ ->

            showTypeFilter = selectedItems.clone()
            // For example, keeping only two of the four types checked differs from
            // clearFilterArray, so the clear-filter button is shown.
            if (!Arrays.equals(selectedItems, clearFilterArray)) {
                btnClearFilter?.visibility = View.VISIBLE
            } else {
                btnClearFilter?.visibility = View.GONE
            }

            displayList()

            alertDialogFilter?.dismiss()

        }
        builder.setNegativeButton("CANCEL") { _, _ ->
            alertDialogFilter?.dismiss()
            println(selectedItems)
        }

        alertDialogFilter = builder.create()

        alertDialogFilter?.show()

    }

    /**
     * Takes a View, matching a click handler for the clear-filter button. It restores all four
     * flags and reloads the list with the current sort order.
     */
    fun clearFilters(v: View) {
        btnClearFilter?.visibility = View.GONE
        showTypeFilter = clearFilterArray
        displayList()
    }


}
