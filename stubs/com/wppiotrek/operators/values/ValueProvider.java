/* Stand-in for the wppiotrek operators library (not served by any registry): only the members this app calls. */
package com.wppiotrek.operators.values;

public interface ValueProvider<T> {
    T getValue();
}
