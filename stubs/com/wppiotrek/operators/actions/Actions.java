/* Stand-in for the wppiotrek operators library (not served by any registry): only the members this app calls. */
package com.wppiotrek.operators.actions;

import com.wppiotrek.operators.values.ValueProvider;

public final class Actions {
    /** Runs the action with the provider's value as it is at each execute. */
    public static <T> Action withDynamicParam(ParametrizedAction<T> action, ValueProvider<? extends T> provider) {
        return () -> action.execute(provider.getValue());
    }
}
