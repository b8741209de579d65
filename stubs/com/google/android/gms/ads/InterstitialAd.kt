/* Stand-in for Google Mobile Ads (no ads are fetched): only the members this app calls. */
package com.google.android.gms.ads

import android.app.Activity
import android.app.Dialog
import android.widget.TextView

/** A fullscreen ad that opens as a plain dialog and closes at once. */
class InterstitialAd(private val activity: Activity, val adUnitId: String) {
    /**
     * This one closes itself straight away, so onClosed runs with no user action.
     */
    fun show(onClosed: () -> Unit) {
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(TextView(activity).apply { text = "Ad" })
        dialog.setOnDismissListener { onClosed() }
        dialog.show()
        dialog.dismiss()
    }
}
