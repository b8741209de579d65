/* Stand-in for the wppiotrek operators library (not served by any registry): only the members this app calls. */
package com.wppiotrek.operators.modernEventBus

import com.wppiotrek.operators.matchers.Matcher

/** Hands each propagated value to every registered observer whose matcher accepts it, in order. */
class SimpleEventBus<T> {
    private val observers = mutableListOf<Pair<Matcher<T>, (T) -> Unit>>()

    fun register(observer: (T) -> Unit) = register(Matcher { true }, observer)

    fun register(matcher: Matcher<T>, observer: (T) -> Unit) {
        observers.add(matcher to observer)
    }

    fun propagate(value: T) {
        observers.toList().forEach { (matcher, observer) -> if (matcher.matches(value)) observer(value) }
    }
}
