package com.velraria.boxmark

import android.app.AlertDialog
import android.content.Context

const val BOX_SET = 0
const val PODCAST = 1
const val TV_SERIES = 2
const val WEB_SERIES = 3

/**
 * type is the action word shown in the title, so "Add" gives "Add Record Failed". OK has an empty
 * listener, so pressing it only dismisses the dialog.
 */
fun displayRecordFailAlert(c: Context, type: String) : Unit {
    val builder = AlertDialog.Builder(c)

    builder.setTitle("$type Record Failed")

    // Display a message on alert dialog
    builder.setMessage("Please ensure all fields have been completed")

    // Set a positive button and its click listener on alert dialog
    builder.setPositiveButton("OK") { dialog, which ->
    }

    // Finally, make the alert dialog using builder
    val dialog: AlertDialog = builder.create()

    // Display the alert dialog on app interface
    dialog.show()
}
