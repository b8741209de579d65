/* Stand-in for the wppiotrek android library (not served by any registry): only the members this app calls. */
package com.wppiotrek.android.modern.logic

import android.app.Activity
import com.wppiotrek.android.actions.ActivityResultManager
import kotlin.reflect.KClass

/** The screen's logic services: activity results and request codes. */
class LogicHelper(activity: Activity) {
    val activityResultManager = ActivityResultManager(activity)
    val actionProvider get() = activityResultManager
    val namedProvider = NamedProvider()

    class NamedProvider {
        private val codes = mutableMapOf<KClass<*>, Int>()

        /** One request code for each action class, the same on each call. */
        fun getNextActionCode(type: KClass<*>) = codes.getOrPut(type) { 100 + codes.size }
    }
}
