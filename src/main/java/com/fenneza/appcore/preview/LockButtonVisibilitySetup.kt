/*
 * Makes the given view visible when isLockButtonEnabled() returns true; otherwise sets it to GONE,
 * which also frees its layout space.
 */
package com.fenneza.appcore.preview

import android.view.View

import com.wppiotrek.operators.setups.Setup

object LockButtonVisibilitySetup : Setup<View> {

	override fun setup(value: View) {
        if (isLockButtonEnabled()) {
			value.visibility = View.VISIBLE
        } else {
			value.visibility = View.GONE
		}
	}
}
