/* Stand-in for the wppiotrek operators library (not served by any registry): only the members this app calls. */
package com.wppiotrek.operators.callbacks;

public interface ResponseCallback<T> {
    void onResponse(T response);
}
