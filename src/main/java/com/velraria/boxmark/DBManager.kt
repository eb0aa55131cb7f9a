/*
 * Wraps the app's SQLite database for the RECORDS table, providing inserts, filtered and sorted
 * queries, updates and deletes. open must run first: it builds a DatabaseHelper and takes its
 * writable database, which the other methods use, and close shuts the helper down. The filtered
 * fetch overloads join an OR clause of type matches read from integer resources, and the sorted
 * overloads append ASC or DESC to a column the caller supplies. Each fetch returns a cursor
 * already moved to its first row. The comment column can be written by some insert and update
 * overloads, but no fetch reads it back.
 */
package com.velraria.boxmark

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase

class DBManager(private val context: Context) {

    private var dbHelper: DatabaseHelper? = null
    /**
     * Held from open onwards, and closing dbHelper also closes this handle.
     */
    private var database: SQLiteDatabase? = null

    // Every other method dereferences database or dbHelper with !!, so calling any of them before
    // open throws NullPointerException.
    @Throws(SQLException::class)
    fun open(): DBManager {
        dbHelper = DatabaseHelper(this.context)
        database = dbHelper!!.writableDatabase
        return this
    }

    fun close() {
        dbHelper!!.close()
    }

    fun insert(desc: String, type: Int, series: Int, episode: Int) {
        val contentValue = ContentValues()
        contentValue.put(DatabaseHelper.desc, desc)
        contentValue.put(DatabaseHelper.type, type)
        contentValue.put(DatabaseHelper.series, series)
        contentValue.put(DatabaseHelper.episode, episode)
        // The values always hold four columns, so the nullColumnHack argument has no effect and
        // comment stays NULL, as the schema allows. The row id, or -1 on error, that insert
        // returns is dropped.
        database!!.insert(DatabaseHelper.tableName, DatabaseHelper.comment, contentValue)
    }

    fun insert(desc: String, type: Int, series: Int, episode: Int, comment: String) {
        val contentValue = ContentValues()
        contentValue.put(DatabaseHelper.desc, desc)
        contentValue.put(DatabaseHelper.type, type)
        contentValue.put(DatabaseHelper.series, series)
        contentValue.put(DatabaseHelper.episode, episode)
        contentValue.put(DatabaseHelper.comment, comment)
        database!!.insert(DatabaseHelper.tableName, null, contentValue)
    }

    fun fetch(): Cursor? {
        // comment is not among the requested columns, so these cursors never carry it.
        val columns = arrayOf(DatabaseHelper.id, DatabaseHelper.desc, DatabaseHelper.type, DatabaseHelper.series, DatabaseHelper.episode)
        val cursor = database!!.query(DatabaseHelper.tableName, columns, null, null, null, null, null)
        // On an empty result moveToFirst returns false, but the cursor is still returned with a
        // count of 0.
        cursor?.moveToFirst()
        return cursor
    }
    fun fetch(displayTV:Boolean,displayWeb:Boolean,displayPod:Boolean,displayBox:Boolean): Cursor? {
        // With every flag false, selection stays null and the query returns all rows. Example:
        // displayTV and displayPod true give "type = <valTV> OR type = <valPod>", with each value
        // read from integer resources.
        var selection:String? = null;
        if (displayTV) {
            selection = DatabaseHelper.type+" = "+context.getResources().getInteger(R.integer.valTV)
        }
        if (displayWeb) {
            selection = (if (selection != null) selection + " OR " else "") +DatabaseHelper.type+" = "+context.getResources().getInteger(R.integer.valWeb)
        }
        if (displayPod) {
            selection = (if (selection != null) selection + " OR " else "") +DatabaseHelper.type+" = "+context.getResources().getInteger(R.integer.valPod)
        }
        if (displayBox) {
            selection = (if (selection != null) selection + " OR " else "") +DatabaseHelper.type+" = "+context.getResources().getInteger(R.integer.valBox)
        }
        val columns = arrayOf(DatabaseHelper.id, DatabaseHelper.desc, DatabaseHelper.type, DatabaseHelper.series, DatabaseHelper.episode)
        val cursor = database!!.query(DatabaseHelper.tableName, columns, selection, null, null, null, null)
        cursor?.moveToFirst()
        return cursor
    }

    fun fetch(orderBy:String, asc:Boolean): Cursor? {
        // orderBy is placed in the ORDER BY clause as given, so it must name a column; for
        // example, DatabaseHelper.desc with asc false gives "description DESC".
        val sort = if (asc) " ASC" else " DESC";
        val columns = arrayOf(DatabaseHelper.id, DatabaseHelper.desc, DatabaseHelper.type, DatabaseHelper.series, DatabaseHelper.episode)
        val cursor = database!!.query(DatabaseHelper.tableName, columns, null, null, null, null, orderBy+sort)
        cursor?.moveToFirst()
        return cursor
    }

    fun fetch(orderBy:String, asc:Boolean, displayTV:Boolean,displayWeb:Boolean,displayPod:Boolean,displayBox:Boolean): Cursor? {
        val sort = if (asc) " ASC" else " DESC";
        // Uses the same OR filter as the four-flag fetch, so with all flags false only the sort
        // applies.
        var selection:String? = null;
        if (displayTV) {
            selection = DatabaseHelper.type+" = "+context.getResources().getInteger(R.integer.valTV)
        }
        if (displayWeb) {
            selection = (if (selection != null) selection + " OR " else "") +DatabaseHelper.type+" = "+context.getResources().getInteger(R.integer.valWeb)
        }
        if (displayPod) {
            selection = (if (selection != null) selection + " OR " else "") +DatabaseHelper.type+" = "+context.getResources().getInteger(R.integer.valPod)
        }
        if (displayBox) {
            selection = (if (selection != null) selection + " OR " else "") +DatabaseHelper.type+" = "+context.getResources().getInteger(R.integer.valBox)
        }
        val columns = arrayOf(DatabaseHelper.id, DatabaseHelper.desc, DatabaseHelper.type, DatabaseHelper.series, DatabaseHelper.episode)
        val cursor = database!!.query(DatabaseHelper.tableName, columns, selection, null, null, null, orderBy+sort)
        cursor?.moveToFirst()
        return cursor
    }

    fun update(_id: Long, desc: String, type: Int, series: Int, episode: Int): Int {
        val contentValues = ContentValues()
        contentValues.put(DatabaseHelper.desc, desc)
        contentValues.put(DatabaseHelper.type, type)
        contentValues.put(DatabaseHelper.series, series)
        contentValues.put(DatabaseHelper.episode, episode)
        // Updating without a comment sets the column back to NULL, which clears any comment stored
        // earlier.
        contentValues.putNull(DatabaseHelper.comment)
        // Returns the count of changed rows, which is 0 when no row has that _id.
        return database!!.update(DatabaseHelper.tableName, contentValues, DatabaseHelper.id + " = " + _id, null)
    }

    fun update(_id: Long, desc: String, type: Int, series: Int, episode: Int, comment: String): Int {
        val contentValues = ContentValues()
        contentValues.put(DatabaseHelper.desc, desc)
        contentValues.put(DatabaseHelper.type, type)
        contentValues.put(DatabaseHelper.series, series)
        contentValues.put(DatabaseHelper.episode, episode)
        contentValues.put(DatabaseHelper.comment, comment)
        return database!!.update(DatabaseHelper.tableName, contentValues, DatabaseHelper.id + " = " + _id, null)
    }

    fun delete(_id: Long) {
        // If no row matches _id, the table is left unchanged, and the deleted count is not
        // returned.
        database!!.delete(DatabaseHelper.tableName, DatabaseHelper.id + "=" + _id, null);
    }

}
