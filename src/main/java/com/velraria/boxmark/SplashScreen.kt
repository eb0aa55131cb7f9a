package com.velraria.boxmark

import android.content.Intent
import com.daimajia.androidanimations.library.Techniques
import com.viksaa.sssplash.lib.activity.AwesomeSplash
import com.viksaa.sssplash.lib.model.ConfigSplash

/**
 * Splash Screen Class using the AwesomeSplash package to display a Splash
 * Screen when no version is detected or a new version is installed
 */
class SplashScreen : AwesomeSplash() {
    override fun initSplash(configSplash: ConfigSplash) {

        /* Customize Splash screen */
        configSplash.backgroundColor = R.color.colorPrimary //any color you want from colors.xml
        // Durations are in milliseconds: the reveal takes 1000, the logo 2000 and the title 1000.
        configSplash.animCircularRevealDuration = 1000 //int ms
        configSplash.revealFlagX = 4
        configSplash.revealFlagY = 2

        configSplash.logoSplash = R.drawable.bookmark //or any other drawable
        configSplash.animLogoSplashDuration = 2000 //int ms
        configSplash.animLogoSplashTechnique = Techniques.StandUp //choose one from Techniques
        configSplash.titleSplash = getString(R.string.app_name)
        configSplash.titleTextColor = android.R.color.white
        // The string resource must hold a plain number such as "40". Otherwise toFloat throws and
        // the splash fails.
        configSplash.titleTextSize = getString(R.string.splashTitleTextSize).toFloat() //sp
        configSplash.animTitleDuration = 1000
        configSplash.animTitleTechnique = Techniques.FadeIn
        configSplash.titleFont = "fonts/Margot.ttf"
    }

    override fun animationsFinished() {

        // Runs once every configured animation has ended.
        startActivity(Intent(this@SplashScreen, ListActivity::class.java))
    }
}
