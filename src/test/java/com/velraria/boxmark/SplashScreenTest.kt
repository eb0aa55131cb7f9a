package com.velraria.boxmark

import android.os.Looper
import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashScreenTest {
    /** Lets time pass in steps of 100 ms, so that each animation's end can start the next. */
    private fun pass(millis: Int) = repeat(millis / 100) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

    @Test
    fun showsTitleAndLogoThenOpensListWhenAnimationsEnd() {
        // Animation frames then come only as the clock moves on.
        ShadowChoreographer.setPaused(true)
        val splash = follow(Robolectric.setupActivity(StartActivity::class.java), SplashScreen::class.java)
        val screen = splash.window.decorView

        val title = screen.all(TextView::class.java).single { it.text.toString() == splash.getString(R.string.app_name) }
        val size = splash.getString(R.string.splashTitleTextSize).toFloat()
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, splash.resources.displayMetrics), title.textSize, 0.01f)
        val logo = screen.all(ImageView::class.java).single()
        assertEquals(R.drawable.bookmark, shadowOf(logo.drawable).createdFromResId)

        // The reveal takes 1 s, the logo 2 s and the title 1 s, one after another.
        pass(3900)
        assertNull(shadowOf(splash).peekNextStartedActivity())
        pass(3000)
        follow(splash, ListActivity::class.java)
    }
}
