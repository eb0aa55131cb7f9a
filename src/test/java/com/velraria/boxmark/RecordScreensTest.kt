/*
 * Drives the add and modify record screens under Robolectric, filling their edit texts and type
 * buttons and reading back what DBManager stored. AddRecordActivity is reached from the list's
 * menu or started alone, and ModifyRecordActivity is reached by clicking the list's first row.
 * After a successful save or delete, each screen starts ListActivity, which follow checks. Refused
 * input instead shows an alert whose title ends in Failed and starts nothing. The plus and minus
 * steppers are checked on both screens with the same cases.
 */
package com.velraria.boxmark

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class RecordScreensTest {
    private val db = DBManager(RuntimeEnvironment.getApplication()).open()
    /**
     * These are in the order box set, podcast, TV series, web series, which activated() keeps.
     */
    private val typeButtons = listOf(R.id.box_set_button, R.id.podcast_button, R.id.tv_series_button, R.id.web_series_button)

    private fun Activity.text(id: Int) = findViewById<EditText>(id).text.toString()
    private fun Activity.set(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.activated() = typeButtons.map { findViewById<View>(it).isActivated }

    /** Clicks the + or - button beside series (row 0) or episode (row 1). */
    private fun Activity.step(sign: String, row: Int) =
        window.decorView.all(Button::class.java).filter { it.text.toString() == sign }[row].performClick()

    /**
     * Each stored row is given as description/type/series/episode, from cursor columns 1 to 4.
     */
    private fun stored() = db.fetch()!!.map { "${it.getString(1)}/${it.getInt(2)}/${it.getInt(3)}/${it.getInt(4)}" }

    private fun alertTitle() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString()

    private fun modifyFirstRow(): ModifyRecordActivity {
        val list = Robolectric.setupActivity(ListActivity::class.java)
        // Clicking row 0 makes the list start ModifyRecordActivity for that record.
        shadowOf(list.findViewById<ListView>(R.id.list_view)).performItemClick(0)
        return follow(list, ModifyRecordActivity::class.java)
    }

    /** Fills the form; type is a type button's id, or 0 to choose none. */
    private fun Activity.fill(desc: String, type: Int, series: String, episode: String) {
        set(R.id.description_edittext, desc)
        // Type 0 leaves the type buttons as they are, so a modify keeps its stored type and an add
        // has none.
        if (type != 0) click(type)
        set(R.id.series_edittext, series)
        set(R.id.episode_edittext, episode)
    }

    private fun checkSteps(screen: Activity) {
        for ((row, field) in listOf(R.id.series_edittext, R.id.episode_edittext).withIndex()) {
            // Plus on an empty or negative value gives 1; otherwise it adds 1.
            for ((before, after) in listOf("" to "1", "-3" to "1", "4" to "5")) {
                screen.set(field, before)
                screen.step("+", row)
                assertEquals("+ on '$before'", after, screen.text(field))
            }
            // Minus stops at 0: 0 stays 0, and 4 becomes 3.
            for ((before, after) in listOf("0" to "0", "4" to "3")) {
                screen.set(field, before)
                screen.step("-", row)
                assertEquals("- on '$before'", after, screen.text(field))
            }
        }
    }

    @Test
    fun addStoresTheRecordAndReturnsToTheList() {
        val list = Robolectric.setupActivity(ListActivity::class.java)
        shadowOf(list).clickMenuItem(R.id.add_record)
        val add = follow(list, AddRecordActivity::class.java)
        assertEquals("Add Record", add.title)
        add.click(R.id.podcast_button)
        add.click(R.id.tv_series_button)
        // The type buttons are exclusive: clicking TV series after podcast leaves only TV series
        // activated.
        assertEquals(listOf(false, false, true, false), add.activated())
        add.set(R.id.description_edittext, "Lost")
        // Series goes from empty to 1, then 2, then back to 1, hence the 1 in Lost/2/1/7.
        add.step("+", 0)
        add.step("+", 0)
        add.step("-", 0)
        add.set(R.id.episode_edittext, "7")
        add.click(R.id.add_record)
        assertEquals(listOf("Lost/2/1/7"), stored())
        assertEquals(listOf("Lost"), rows(follow(add, ListActivity::class.java)))
    }

    @Test
    fun addRefusesIncompleteInput() {
        // Each case breaks one field: an empty description, no type, an empty series, or an
        // episode that is not a number.
        for ((desc, type, series, episode) in listOf(
            listOf("", R.id.tv_series_button, "1", "1"),
            listOf("Lost", 0, "1", "1"),
            listOf("Lost", R.id.tv_series_button, "", "1"),
            listOf("Lost", R.id.tv_series_button, "1", "x"))) {
            val add = Robolectric.setupActivity(AddRecordActivity::class.java)
            // The rows are lists of mixed values, so each destructured part is cast back to its
            // type.
            add.fill(desc as String, type as Int, series as String, episode as String)
            add.click(R.id.add_record)
            assertEquals("Add Record Failed", alertTitle())
            assertNull(shadowOf(add).nextStartedActivity)
        }
        // None of the refused adds reached the database.
        assertEquals(listOf<String>(), stored())
    }

    @Test
    fun plusNeverStartsBelowOneAndMinusNeverGoesBelowZero() {
        checkSteps(Robolectric.setupActivity(AddRecordActivity::class.java))
        // A record is stored so that modifyFirstRow has a row to click.
        db.insert("Lost", TV_SERIES, 2, 7)
        checkSteps(modifyFirstRow())
    }

    @Test
    fun modifyIsFilledFromTheRowAndUpdatesIt() {
        db.insert("Lost", TV_SERIES, 2, 7)
        val modify = modifyFirstRow()
        assertEquals("Modify Record", modify.title)
        assertEquals(listOf("Lost", "2", "7"), listOf(R.id.description_edittext, R.id.series_edittext, R.id.episode_edittext).map { modify.text(it) })
        assertEquals(listOf(false, false, true, false), modify.activated())
        modify.fill("Lost Again", R.id.web_series_button, "3", "1")
        modify.click(R.id.btn_update)
        // The stored row now holds the new description and type, series 3 and episode 1.
        assertEquals(listOf("Lost Again/3/3/1"), stored())
        follow(modify, ListActivity::class.java)

        for ((desc, series, episode) in listOf(listOf("", "1", "1"), listOf("Lost", "x", "1"), listOf("Lost", "1", ""))) {
            // Each refused update opens its own screen from a new list, and none of them changes
            // the stored record checked afterwards.
            val again = modifyFirstRow()
            again.fill(desc, 0, series, episode)
            again.click(R.id.btn_update)
            assertEquals("Modify Record Failed", alertTitle())
            assertNull(shadowOf(again).nextStartedActivity)
        }
        assertEquals(listOf("Lost Again/3/3/1"), stored())
    }

    @Test
    fun deleteAsksFirstThenRemovesTheRecord() {
        db.insert("Lost", TV_SERIES, 2, 7)
        val modify = modifyFirstRow()
        modify.click(R.id.btn_delete)
        assertEquals("Delete Record", alertTitle())
        // Declining the question keeps both the record and the screen.
        press(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE))
        assertEquals(1, stored().size)
        assertNull(shadowOf(modify).nextStartedActivity)

        modify.click(R.id.btn_delete)
        // Confirming deletes the record and returns to a list that is now empty.
        press(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE))
        assertEquals(listOf<String>(), stored())
        assertEquals(listOf<String>(), rows(follow(modify, ListActivity::class.java)))
    }
}
