/* Stand-in for the wppiotrek operators library (not served by any registry): only the members this app calls. */
package com.wppiotrek.operators.values

import com.wppiotrek.operators.actions.ParametrizedAction

/** An action that stores each value it gets in this holder. */
fun <T> ValueHolder<T>.set() = ParametrizedAction<T> { value = it }
