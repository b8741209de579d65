/* Stand-in for the wppiotrek wallpaper_support library (not served by any registry): only the members this app calls. */
package com.wppiotrek.wallpaper_support.ads

import android.content.Context

/** Holds the ads app id given at start; the ads themselves are the stand-ins in com.google.android.gms.ads. */
object AdsUtils {
    var appId: String? = null
        private set

    fun initialize(context: Context, appId: String) {
        this.appId = appId
    }
}
