/* Stand-in for the wppiotrek android library (not served by any registry): only the members this app calls. */
package com.wppiotrek.android.logic.initializers

import com.wppiotrek.operators.actions.Action
import com.wppiotrek.operators.fillers.ViewProvider
import com.wppiotrek.operators.setups.Setup

/** Collects setups and actions while the screen is built and runs them, in order, once its views exist. */
class InitializerManger {
    private val steps = mutableListOf<() -> Unit>()

    fun <T> add(setup: Setup<T>, view: ViewProvider<T>) {
        steps.add { setup.setup(view.view) }
    }

    fun addAction(action: Action) {
        steps.add { action.execute() }
    }

    fun run() {
        steps.forEach { it() }
        steps.clear()
    }
}
