package com.velraria.boxmark

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Every view of the given type under this one, in layout order. */
fun <T : View> View.all(type: Class<T>): List<T> {
    val own = if (type.isInstance(this)) listOf(type.cast(this)) else listOf()
    return if (this is ViewGroup) own + (0 until childCount).flatMap { getChildAt(it).all(type) } else own
}

/** Reads each row of the cursor, top to bottom. */
fun <T> Cursor.map(read: (Cursor) -> T) = (0 until count).map {
    moveToPosition(it)
    read(this)
}

/** The descriptions of the list's rows, top to bottom. */
fun rows(list: ListActivity): List<String> {
    val view = list.findViewById<ListView>(R.id.list_view)
    return (0 until view.adapter.count).map {
        view.adapter.getView(it, null, view).findViewById<TextView>(R.id.desc).text.toString()
    }
}

/** Starts the activity that this one started last, as the phone would, and returns it. */
fun <T : Activity> follow(from: Activity, type: Class<T>): T {
    val intent: Intent = shadowOf(from).nextStartedActivity
    check(intent.component!!.className == type.name) { "started ${intent.component}" }
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** Clicks the view and runs what the click posted, as dialog buttons do. */
fun press(view: View) {
    view.performClick()
    idle()
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()
