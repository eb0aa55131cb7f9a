/*
 * Replacement for the AwesomeSplash library, which is not served here, written from SplashScreen's
 * calls alone. It asks initSplash for the settings, reveals the background colour in a growing circle,
 * then animates the logo and then the title with the real AndroidViewAnimations (YoYo), and calls
 * animationsFinished when the last animation has ended.
 */
package com.viksaa.sssplash.lib.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.viksaa.sssplash.lib.model.ConfigSplash
import kotlin.math.hypot
import kotlin.math.max

abstract class AwesomeSplash : Activity() {

    abstract fun initSplash(configSplash: ConfigSplash)

    abstract fun animationsFinished()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = ConfigSplash()
        initSplash(config)

        val background = Reveal(this, getColor(config.backgroundColor), config.revealFlagX, config.revealFlagY)
        val logo = ImageView(this)
        logo.setImageResource(config.logoSplash)
        logo.visibility = View.INVISIBLE
        val title = TextView(this)
        title.text = config.titleSplash
        title.setTextColor(getColor(config.titleTextColor))
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.titleTextSize)
        title.typeface = Typeface.createFromAsset(assets, config.titleFont)
        title.gravity = Gravity.CENTER
        title.visibility = View.INVISIBLE

        val column = LinearLayout(this)
        column.orientation = LinearLayout.VERTICAL
        column.gravity = Gravity.CENTER
        column.addView(logo)
        column.addView(title)
        val root = FrameLayout(this)
        root.addView(background)
        root.addView(column)
        setContentView(root)

        val reveal = ValueAnimator.ofFloat(0f, 1f)
        reveal.addUpdateListener { background.fraction = it.animatedValue as Float }
        reveal.duration = config.animCircularRevealDuration.toLong()
        reveal.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                play(logo, config.animLogoSplashTechnique, config.animLogoSplashDuration) {
                    play(title, config.animTitleTechnique, config.animTitleDuration) { animationsFinished() }
                }
            }
        })
        reveal.start()
    }

    private fun play(view: View, technique: Techniques, duration: Int, then: () -> Unit) {
        view.visibility = View.VISIBLE
        YoYo.with(technique).duration(duration.toLong()).onEnd { then() }.playOn(view)
    }

    /** The background colour, drawn as a circle that covers the view when fraction reaches 1. */
    private class Reveal(context: Context, color: Int, private val flagX: Int, private val flagY: Int) : View(context) {
        private val paint = Paint().apply { this.color = color }

        var fraction = 0f
            set(value) {
                field = value
                invalidate()
            }

        override fun onDraw(canvas: Canvas) {
            val x = point(flagX, width)
            val y = point(flagY, height)
            canvas.drawCircle(x, y, hypot(max(x, width - x), max(y, height - y)) * fraction, paint)
        }

        /** Where the circle starts along an axis of the given size: 1 its start, 4 its end, else its centre. */
        private fun point(flag: Int, size: Int) = when (flag) {
            1 -> 0f
            4 -> size.toFloat()
            else -> size / 2f
        }
    }
}
