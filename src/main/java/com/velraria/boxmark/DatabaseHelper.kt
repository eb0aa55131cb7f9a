/*
 * Creates and versions the BOXMARK.DB file for the RECORDS table through SQLiteOpenHelper, and
 * exposes the column names as companion getters that DBManager uses in every statement.
 */
package com.velraria.boxmark

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(CREATE_TABLE);
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Any version change drops RECORDS and recreates it empty, so every stored record is lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    companion object {
        private const val DB_NAME = "BOXMARK.DB"
        private const val DB_VERSION = 1
        val tableName get() = TABLE_NAME
        /**
         * Fixes the JVM getter name to getID.
         */
        @get:JvmName("getID")
        val id get() = ID
        val desc get() = DESC
        val type get() = TYPE
        val series get() = SERIES
        val episode get() = EPISODE

        val comment get() = COMMENT

        const val TABLE_NAME = "RECORDS"
        private const val ID = "_id"
        private const val DESC = "description"
        private const val TYPE = "type"
        private const val SERIES = "series"
        private const val EPISODE = "episode"

        private const val COMMENT = "comment"

        /**
         * comment is the only nullable column, and AUTOINCREMENT on the id means ids of deleted
         * rows are not reused.
         */
        private const val CREATE_TABLE = "create table " + TABLE_NAME + "(" + ID +
                " INTEGER PRIMARY KEY AUTOINCREMENT, " + DESC + " TEXT NOT NULL, " +
                TYPE + " INTEGER NOT NULL, " + SERIES + " INTEGER NOT NULL, " +
                EPISODE + " INTEGER NOT NULL, " + COMMENT + " TEXT NULL" + ");"
    }
}
