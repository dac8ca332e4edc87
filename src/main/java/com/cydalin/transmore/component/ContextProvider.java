/*
 * Exposes a single Context getter that injector builders require as a dependency.
 */
package com.cydalin.transmore.component;

import android.content.Context;

public interface ContextProvider {
    Context getContext();
}
