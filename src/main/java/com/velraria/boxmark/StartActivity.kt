package com.velraria.boxmark

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * StartActivity starts the app with an Intent according to the SharedPreferences' Version value.
 * If no version or a different version is detected, then SplashScreen will be opened with an Intent.
 * Otherwise, ListActivity is opened.
 */
class StartActivity : AppCompatActivity() {

    /**
     * Raising this value makes the splash show once more for every existing install on its next
     * launch.
     */
    private val versionCode = 6
    private var sharedpreferences: SharedPreferences? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedpreferences = getSharedPreferences(getString(R.string.myPrefs), Context.MODE_PRIVATE)

        var editor: SharedPreferences.Editor? = null

        // -1 is returned only when no version was ever stored, which marks a first run.
        val lastVersionCode = sharedpreferences?.getInt(getString(R.string.version), -1)

        println("Last Version: $lastVersionCode")
        println("Current Version: $versionCode")

        // A first run or any stored version that differs from versionCode goes to the splash. Only
        // an exact match goes straight to the list.
        if (lastVersionCode == null || lastVersionCode != versionCode || lastVersionCode == -1) {
            intent = Intent(this@StartActivity, SplashScreen::class.java)
        } else {
            intent = Intent(this@StartActivity, ListActivity::class.java)
        }
        // The current version is saved before leaving, so the splash shows once per versionCode.
        // apply() writes in the background.
        editor = sharedpreferences?.edit()
        editor?.putInt(getString(R.string.version), versionCode)
        editor?.apply()

        startActivity(intent)
        // Removes this activity from the back stack, so Back does not return to it.
        finish()
    }
}
