/* Stand-in for Google Mobile Ads (no ads are fetched): only the members this app calls. */
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

/** A banner that shows a plain grey box once an ad is loaded. */
class AdView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    /**
     * The library's loadAd loads asynchronously; this one restyles the view at once.
     */
    fun loadAd(request: AdRequest) {
        text = "Ad"
        gravity = Gravity.CENTER
        setBackgroundColor(Color.LTGRAY)
    }
}
