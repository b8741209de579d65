/* Stand-in for the wppiotrek operators library (not served by any registry): only the members this app calls. */
package com.wppiotrek.operators.matchers;

public interface Matcher<T> {
    boolean matches(T value);
}
