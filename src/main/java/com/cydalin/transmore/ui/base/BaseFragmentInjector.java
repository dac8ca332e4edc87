/*
 * Sets a fragment's activity field from an injected provider during dependency injection.
 */
package com.cydalin.transmore.ui.base;

import android.app.Activity;

public final class BaseFragmentInjector {
    public static void injectActivity(BaseFragment instance, javax.inject.Provider<Activity> provider) {
        instance.activity = (Activity) provider.get();
    }
}
