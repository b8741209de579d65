/* Stand-in for the wppiotrek wallpaper_support library (not served by any registry): only the members this app calls. */
package com.wppiotrek.wallpaper_support.actions

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.InterstitialAd
import com.wppiotrek.operators.actions.ParametrizedAction

/**
 * Shows the fullscreen ad (after [delay] ms) when [shouldShow] says so, and hands the values to
 * [after] once the ad has closed, or at once when no ad is shown.
 */
class ShowFullscreenAdAction(
    private val activity: Activity,
    private val adUnitRes: Int,
    private val shouldShow: (ActionValues) -> Boolean,
    private val after: (ActionValues) -> Unit,
    private val delay: () -> Long,
) : ParametrizedAction<ActionValues> {
    override fun execute(values: ActionValues) {
        if (!shouldShow(values)) return after(values)
        Handler(Looper.getMainLooper()).postDelayed({
            InterstitialAd(activity, activity.getString(adUnitRes)).show { after(values) }
        }, delay())
    }
}
