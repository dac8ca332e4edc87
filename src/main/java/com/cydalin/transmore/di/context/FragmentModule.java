/*
 * Derives both the Activity and the Context from the fragment's host activity, read at call time,
 * so either is null while the fragment is detached.
 */
package com.cydalin.transmore.di.context;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

public class FragmentModule {
    private final Fragment fragment;

    public FragmentModule(Fragment fragment) {
        this.fragment = fragment;
    }

    public Activity provideActivity() {
        return fragment.getActivity();
    }

    public Context provideContext() {
        return fragment.getActivity();
    }
}
