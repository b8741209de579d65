/*
 * Shows completion feedback on a button and a text view when a set or download reports success.
 */
package com.fenneza.appcore.preview.actions

import android.widget.ImageButton
import android.widget.TextView
import com.fenneza.appcore.R
import com.wppiotrek.android.hide
import com.wppiotrek.android.show
import com.wppiotrek.operators.actions.ParametrizedAction

/** The done feedback: the button turns to its done image and the done text shows for two seconds. */
class AfterSetAction(private val toast: TextView, private val button: ImageButton) : ParametrizedAction<Boolean> {
    override fun execute(done: Boolean) {
        // False does nothing. The done image stays on the button after the text hides 2000 ms
        // later.
        if (!done) return
        button.setImageResource(R.drawable.ic_done)
        toast.show()
        toast.postDelayed({ toast.hide() }, 2000)
    }
}
