/*
 * Drives ListActivity under Robolectric, with records put in through DBManager and the list read
 * back through rows(). Menu items open the sort and filter dialogs, found as the latest shown
 * AlertDialog, and choices are made by clicking list positions. The sort choice is kept in the
 * app's shared preferences and read again when the activity starts anew, while the filter lasts
 * until cleared. Other tests cover the empty text, a row's views, the licences notices and the
 * room left for the ad banner.
 */
package com.velraria.boxmark

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ListActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val db = DBManager(app).open()

    private fun start() = Robolectric.setupActivity(ListActivity::class.java)

    /** Opens the menu item's dialog and checks its title. */
    private fun dialog(list: ListActivity, item: Int, title: String): AlertDialog {
        // The dialog is shown through the main looper, so the looper must run before the latest
        // dialog can be read.
        shadowOf(list).clickMenuItem(item)
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(title, dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        return dialog
    }

    private fun sort(list: ListActivity, choice: Int) {
        val dialog = dialog(list, R.id.sort, "Select Sort Order")
        // Position 0 keeps insertion order, 1 sorts descriptions ascending and 2 sorts them
        // descending, as sortOrdersRowsAndIsKeptForTheNextStart expects.
        dialog.listView.performItemClick(null, choice, choice.toLong())
        press(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
    }

    /** Opens the filter dialog and toggles the given type positions. */
    private fun filter(list: ListActivity, vararg toggle: Int): AlertDialog {
        val dialog = dialog(list, R.id.filter, "Select Types to Display")
        // The type constants serve as list positions, so this relies on them matching the order of
        // the dialog's items.
        toggle.forEach { dialog.listView.performItemClick(null, it, it.toLong()) }
        return dialog
    }

    @Test
    fun showsARowPerRecordAndTheEmptyTextOpensAdd() {
        val empty = start()
        val emptyText = empty.findViewById<TextView>(R.id.empty)
        assertEquals(View.VISIBLE, emptyText.visibility)
        // Clicking the empty text must start AddRecordActivity, which follow checks.
        emptyText.performClick()
        follow(empty, AddRecordActivity::class.java)

        db.insert("Serial", PODCAST, 1, 4)
        val list = start()
        val view = list.findViewById<ListView>(R.id.list_view)
        val row = view.adapter.getView(0, null, view)
        val texts = listOf(R.id.desc, R.id.type, R.id.series, R.id.episode).map { row.findViewById<TextView>(it).text.toString() }
        assertEquals(listOf("Serial", "Podcast", "1", "4"), texts)
        assertEquals(R.drawable.ic_headset, shadowOf(row.findViewById<ImageView>(R.id.typeImg).drawable).createdFromResId)
        assertEquals(View.GONE, list.findViewById<View>(R.id.empty).visibility)

        // The test expects Back not to finish the list.
        list.onBackPressed()
        assertFalse(list.isFinishing)
    }

    @Test
    fun sortOrdersRowsAndIsKeptForTheNextStart() {
        listOf("Bravo", "Charlie", "Alpha").forEach { db.insert(it, BOX_SET, 1, 1) }
        val list = start()
        sort(list, 1)
        assertEquals(listOf("Alpha", "Bravo", "Charlie"), rows(list))
        sort(list, 2)
        assertEquals(listOf("Charlie", "Bravo", "Alpha"), rows(list))
        val prefs = app.getSharedPreferences(app.getString(R.string.myPrefs), Context.MODE_PRIVATE)
        // The last choice, 2, is saved under the sortType key, so the next start() shows the same
        // order.
        assertEquals(2, prefs.getInt(app.getString(R.string.sortType), -1))
        assertEquals(listOf("Charlie", "Bravo", "Alpha"), rows(start()))
        sort(list, 0)
        assertEquals(listOf("Bravo", "Charlie", "Alpha"), rows(list))
    }

    @Test
    fun filterShowsOnlyTickedTypesUntilCleared() {
        listOf("Friends" to BOX_SET, "Serial" to PODCAST, "Lost" to TV_SERIES, "RvB" to WEB_SERIES).forEach { db.insert(it.first, it.second, 1, 1) }
        val list = start()
        val clear = list.findViewById<View>(R.id.clear_filter)
        assertEquals(View.GONE, clear.visibility)

        // Cancelling discards the tick, so all four records stay.
        press(filter(list, BOX_SET).getButton(DialogInterface.BUTTON_NEGATIVE))
        assertEquals(4, rows(list).size)

        val dialog = filter(list, BOX_SET, PODCAST, TV_SERIES, WEB_SERIES)
        // With all four positions toggled, OK is disabled. Toggling the TV series position again
        // enables it, and the list then shows only Lost.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled)
        dialog.listView.performItemClick(null, TV_SERIES, 0)
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled)
        press(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
        assertEquals(listOf("Lost"), rows(list))
        // The clear button shows only while a filter is applied.
        assertEquals(View.VISIBLE, clear.visibility)

        press(clear)
        assertEquals(4, rows(list).size)
        assertEquals(View.GONE, clear.visibility)
    }

    @Test
    fun licencesMenuItemShowsTheNotices() {
        val list = start()
        // A PopupMenu supplies a Menu to fill through onCreateOptionsMenu, so the licences item
        // can be run by its id.
        val menu = PopupMenu(list, list.window.decorView).menu
        list.onCreateOptionsMenu(menu)
        menu.performIdentifierAction(R.id.licences, 0)
        val web = ShadowDialog.getLatestDialog().window!!.decorView.all(WebView::class.java).single()
        val page = shadowOf(web).lastLoadDataWithBaseURL.data
        listOf("AppCompat", "LicensesDialog", "AndroidAnimations").forEach { assertTrue(it, page.contains(it)) }
    }

    @Test
    fun failedAdLoadLeavesNoRoomForTheBanner() {
        val list = start()
        val params = { list.findViewById<View>(R.id.list_view).layoutParams as RelativeLayout.LayoutParams }
        assertEquals(0, params().bottomMargin)
        val ad = list.findViewById<AdView>(R.id.adView)
        // A loaded ad makes the list leave 60 pixels below it. AdView.loadAd here calls
        // onAdFailedToLoad at once, which takes the margin back to 0.
        ad.adListener!!.onAdLoaded()
        assertEquals(60, params().bottomMargin)
        ad.loadAd(AdRequest.Builder().build())
        assertEquals(0, params().bottomMargin)
    }
}
