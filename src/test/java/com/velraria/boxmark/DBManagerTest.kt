/*
 * Exercises DBManager against a real SQLite database under Robolectric. Four records are inserted
 * before each test, read back through fetch, whose cursor gives the description in column 1, and
 * changed through update and delete. The comment column is read straight from the RECORDS table,
 * apart from DBManager.
 */
package com.velraria.boxmark

import android.database.Cursor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DBManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own open
     * DBManager.
     */
    private val db = DBManager(app).open()

    private fun descs(cursor: Cursor?) = cursor!!.map { it.getString(1) }

    /**
     * Opens its own DatabaseHelper and returns the comment of the row with this _id, or null where
     * none was stored.
     */
    private fun comment(id: Long): String? =
        DatabaseHelper(app).readableDatabase.rawQuery("SELECT comment FROM RECORDS WHERE _id = ?", arrayOf(id.toString())).use {
            it.moveToFirst()
            it.getString(0)
        }

    @Before
    fun records() {
        db.insert("Bravo", BOX_SET, 1, 5)
        db.insert("Alpha", PODCAST, 3, 1)
        db.insert("Charlie", TV_SERIES, 2, 2)
        db.insert("Delta", WEB_SERIES, 4, 1)
    }

    @Test
    fun fetchFiltersByTypeFlags() {
        // Only the TV series record passes the first flag alone, and the other three records pass
        // the remaining three flags. With all four flags false, no filter applies and rows keep
        // insertion order.
        assertEquals(listOf("Charlie"), descs(db.fetch(true, false, false, false)))
        assertEquals(listOf("Bravo", "Alpha", "Delta"), descs(db.fetch(false, true, true, true)))
        assertEquals(listOf("Bravo", "Alpha", "Charlie", "Delta"), descs(db.fetch(false, false, false, false)))
        // Sorted by description descending and limited to the second and fourth flags, which pass
        // only Delta and Bravo.
        assertEquals(listOf("Delta", "Bravo"), descs(db.fetch(DatabaseHelper.desc, false, false, true, false, true)))
    }

    @Test
    fun fetchSortsByAColumnBothWays() {
        assertEquals(listOf("Alpha", "Bravo", "Charlie", "Delta"), descs(db.fetch(DatabaseHelper.desc, true)))
        // Descending by series: Delta 4, Alpha 3, Charlie 2, Bravo 1.
        assertEquals(listOf("Delta", "Alpha", "Charlie", "Bravo"), descs(db.fetch(DatabaseHelper.series, false)))
    }

    @Test
    fun commentIsStoredUpdatedAndClearedByTheUpdateWithoutOne() {
        // Bravo got _id 1 in records() with no comment, and Echo, the fifth insert, gets _id 5.
        assertNull(comment(1))
        db.insert("Echo", TV_SERIES, 1, 1, "rewatch")
        assertEquals("rewatch", comment(5))
        // update returns the number of rows changed, and leaving out the comment stores null.
        assertEquals(1, db.update(5, "Echo", TV_SERIES, 1, 2, "halfway"))
        assertEquals("halfway", comment(5))
        assertEquals(1, db.update(5, "Echo", TV_SERIES, 1, 3))
        assertNull(comment(5))
    }

    @Test
    fun updateAndDeleteOfAMissingIdChangeNothing() {
        assertEquals(0, db.update(99, "Zulu", BOX_SET, 1, 1))
        db.delete(99)
        assertEquals(listOf("Bravo", "Alpha", "Charlie", "Delta"), descs(db.fetch()))
        db.delete(2)
        assertEquals(listOf("Bravo", "Charlie", "Delta"), descs(db.fetch()))
    }
}
