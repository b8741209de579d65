/* Stand-in for the wppiotrek android library (not served by any registry): only the members this app calls. */
package com.wppiotrek.android.actions

import android.app.Activity
import android.content.Context
import android.content.Intent

/** Starts activities for a result and hands each result to the handler given with its request code. */
class ActivityResultManager(private val activity: Activity) {
    val context: Context get() = activity
    private val handlers = mutableMapOf<Int, (Int, Intent?) -> Unit>()

    /** Returns false when no activity can take the intent. */
    fun startForResult(intent: Intent, code: Int, handler: (Int, Intent?) -> Unit): Boolean {
        handlers[code] = handler
        return try {
            activity.startActivityForResult(intent, code)
            true
        } catch (e: RuntimeException) {
            handlers.remove(code)
            false
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        handlers.remove(requestCode)?.invoke(resultCode, data)
    }
}
