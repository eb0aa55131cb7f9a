/*
 * Checks which screen StartActivity opens, based on the version number it keeps in the app's
 * shared preferences. With none stored, or an older one, it opens SplashScreen and stores 6. With
 * 6 stored, it opens ListActivity.
 */
package com.velraria.boxmark

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences(app.getString(R.string.myPrefs), Context.MODE_PRIVATE)

    private fun launch(): String {
        val start = Robolectric.setupActivity(StartActivity::class.java)
        // Each launch must leave StartActivity finishing once it has started the next screen.
        assertTrue(start.isFinishing)
        return shadowOf(start).nextStartedActivity.component!!.className
    }

    @Test
    fun opensSplashUntilVersionSixIsStored() {
        assertEquals(SplashScreen::class.java.name, launch())
        assertEquals(6, prefs.getInt(app.getString(R.string.version), -1))
        assertEquals(ListActivity::class.java.name, launch())

        // commit writes at once, so the next launch reads 5.
        prefs.edit().putInt(app.getString(R.string.version), 5).commit()
        assertEquals(SplashScreen::class.java.name, launch())
        assertEquals(6, prefs.getInt(app.getString(R.string.version), -1))
    }
}
