/* Stand-in for the wppiotrek android library (not served by any registry): only the members this app calls. */
package com.wppiotrek.android.helpers.actions

import android.content.Context

/** A count kept in the app's shared preferences under [key]. */
class SharedPreferencesCounter(context: Context, private val key: String) {
    private val prefs = context.getSharedPreferences("counters", Context.MODE_PRIVATE)

    val counter: Int
        get() = prefs.getInt(key, 0)

    fun raiseCounter() {
        prefs.edit().putInt(key, counter + 1).apply()
    }
}
