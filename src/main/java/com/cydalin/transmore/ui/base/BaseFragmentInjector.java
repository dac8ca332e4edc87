package com.cydalin.transmore.ui.base;

import android.app.Activity;

import c.a_2;

public final class BaseFragmentInjector implements a_2<BaseFragment> {
    /**
     * Fills the fragment's activity field from the provider.
     */
    public static void injectActivity(BaseFragment instance, javax.inject.Provider<Activity> provider) {
        instance.activity = (Activity) provider.get();
    }
}
