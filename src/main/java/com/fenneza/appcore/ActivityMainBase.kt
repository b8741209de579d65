/*
 * Reads two flavour flags from resources on each access and raises a subclass-supplied counter
 * whenever back is pressed.
 */
package com.fenneza.appcore

import com.fenneza.appcore.util.BaseActivity
import com.wppiotrek.android.helpers.actions.SharedPreferencesCounter

/** The main screen: which pages the app has, and the count of exits by back. */
abstract class ActivityMainBase : BaseActivity() {
    val isCardsApp: Boolean
        get() = resources.getBoolean(R.bool.is_cards_app)

    val isWallpaperApp: Boolean
        get() = resources.getBoolean(R.bool.is_wallpaper_app)

    abstract fun getRunCount(): SharedPreferencesCounter?

    override fun onBackPressed() {
        // The counter is raised before super, which may finish the activity. A null counter skips
        // the count.
        getRunCount()?.raiseCounter()
        super.onBackPressed()
    }
}
