/*
 * Replacement for the AwesomeSplash library, which is not served here: only the settings that
 * SplashScreen fills, written from its calls. AwesomeSplash beside it shows them.
 */
package com.viksaa.sssplash.lib.model

import com.daimajia.androidanimations.library.Techniques

class ConfigSplash {
    /** A colour resource. */
    var backgroundColor = 0
    /** Milliseconds, as are the other durations. */
    var animCircularRevealDuration = 0
    /** Where the reveal starts along each axis: 1 the start, 2 the centre, 4 the end. */
    var revealFlagX = 2
    var revealFlagY = 2

    /** A drawable resource. */
    var logoSplash = 0
    var animLogoSplashDuration = 0
    lateinit var animLogoSplashTechnique: Techniques

    var titleSplash = ""
    /** A colour resource. */
    var titleTextColor = 0
    /** In sp. */
    var titleTextSize = 0f
    var animTitleDuration = 0
    lateinit var animTitleTechnique: Techniques
    /** A path in the app's assets. */
    var titleFont = ""
}
