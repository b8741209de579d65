/* Stand-in for the wppiotrek android library (not served by any registry): only the members this app calls. */
package com.wppiotrek.android.actions

import android.content.Context
import android.content.Intent
import com.wppiotrek.operators.actions.ParametrizedAction

/** An action that starts another activity and turns its result into a value. */
interface ActivityAction<R> {
    fun createIntent(context: Context): Intent
    fun parseResult(resultCode: Int, data: Intent?): R
    val failed: R
}

/** Builds the activity action for each value, starts it under [code] and hands its parsed result on. */
class ActionCallerCreatorImpl<P, R>(
    private val provider: ActivityResultManager,
    private val creator: (P) -> ActivityAction<R>,
    private val code: Int,
) {
    fun onResult(result: ParametrizedAction<R>) = ParametrizedAction<P> { param ->
        val action = creator(param)
        val intent = action.createIntent(provider.context)
        if (!provider.startForResult(intent, code) { resultCode, data -> result.execute(action.parseResult(resultCode, data)) }) {
            result.execute(action.failed)
        }
    }
}
