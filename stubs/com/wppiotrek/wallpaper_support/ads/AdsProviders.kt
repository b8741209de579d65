/* Stand-in for the wppiotrek wallpaper_support library (not served by any registry): only the members this app calls. */
package com.wppiotrek.wallpaper_support.ads

import android.os.SystemClock

/** Walks the pattern one place a call: '1' allows an ad, anything else not; it wraps at its end. */
class AdsPatternShowProvider(private val pattern: String) {
    private var index = 0

    fun shouldBeShown(): Boolean = pattern.isNotEmpty() && pattern[index++ % pattern.length] == '1'

    fun resetIndex() {
        index = 0
    }
}

/** Allows an ad when none was allowed in the last [delaySeconds] seconds. */
class AdsTimeProvider(private val delaySeconds: Long) {
    private var last: Long? = null

    fun shouldBeShown(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (last.let { it != null && now - it < delaySeconds * 1000 }) return false
        last = now
        return true
    }
}
