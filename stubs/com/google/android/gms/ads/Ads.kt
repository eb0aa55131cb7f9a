/*
 * Stand-in for Google Mobile Ads, which is not served here and is not rebuilt: only the members
 * that ListActivity calls. There is no ad network, so every load fails and no ad is shown.
 */
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

object MobileAds {
    fun initialize(context: Context, appId: String) {}
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

abstract class AdListener {
    open fun onAdLoaded() {}

    open fun onAdFailedToLoad(errorCode: Int) {}
}

/** An empty banner: it takes no room in the layout. */
class AdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var adListener: AdListener? = null

    /** Reports a failed load with error code 2, a network error: there is no ad network here. */
    fun loadAd(request: AdRequest) {
        adListener?.onAdFailedToLoad(2)
    }

    fun pause() {}

    fun resume() {}

    fun destroy() {}
}
