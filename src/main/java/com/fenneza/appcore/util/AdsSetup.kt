/*
 * Loads a default ad request into the given banner.
 */
package com.fenneza.appcore.util

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

class AdsSetup {
    fun setup(adView: AdView) {
        adView.loadAd(AdRequest.Builder().build())
    }
}
