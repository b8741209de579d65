/* Stand-in for the wppiotrek operators library (not served by any registry): only the members this app calls. */
package com.wppiotrek.operators.actions

import com.wppiotrek.operators.modernEventBus.SimpleEventBus

/** Runs this action, then the other, with the same value. */
infix fun <T> ParametrizedAction<T>.and(other: ParametrizedAction<T>) =
    ParametrizedAction<T> { execute(it); other.execute(it) }

fun <T> asObserver(action: ParametrizedAction<T>): (T) -> Unit = { action.execute(it) }

fun <T> SimpleEventBus<T>.asAction() = ParametrizedAction<T> { propagate(it) }
