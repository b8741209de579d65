/* Stand-in for the wppiotrek android library (not served by any registry): only the members this app calls. */
package com.wppiotrek.android.logic.actions

import android.view.View
import com.wppiotrek.android.hide
import com.wppiotrek.android.show
import com.wppiotrek.operators.actions.ParametrizedAction
import com.wppiotrek.operators.fillers.ViewProvider

/** Shows the view for true, hides it for false. */
class VisibilityChangeAction(private val view: ViewProvider<out View>) : ParametrizedAction<Boolean> {
    override fun execute(visible: Boolean) = if (visible) view.view.show() else view.view.hide()
}
