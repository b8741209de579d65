/* Stand-in for the wppiotrek operators library (not served by any registry): only the members this app calls. */
package com.wppiotrek.operators.actions

fun <T> ParametrizedAction<T>.asObserver(): (T) -> Unit = asObserver(this)
