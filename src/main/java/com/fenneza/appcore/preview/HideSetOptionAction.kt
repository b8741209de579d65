/*
 * Ignores the incoming Int and always tells the wrapped view action to hide, by passing false.
 */
package com.fenneza.appcore.preview

import com.wppiotrek.operators.actions.ParametrizedAction

class HideSetOptionAction(
	private val showOrHideSetView: ParametrizedAction<Boolean>,
) : ParametrizedAction<Int> {

	override fun execute(value: Int?) {
		showOrHideSetView.execute(false)
    }
}
