/* Stand-in for the wppiotrek operators library (not served by any registry): only the members this app calls. */
package com.wppiotrek.operators.setups;

public interface Setup<T> {
    void setup(T value);
}
