/*
 * Dagger Factory for the Activity that hosts a fragment. Each get() calls
 * FragmentModule.provideActivity() and throws a NullPointerException when the fragment is not
 * attached, because getActivity() then returns null.
 */
package com.cydalin.transmore.di.context;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FragmentActivityFactory implements Factory<Activity> {
    private final FragmentModule module;

    public FragmentActivityFactory(FragmentModule module) {
        this.module = module;
    }

    @Override // javax.inject.Provider
    public Activity get() {
        Activity activity = this.module.provideActivity();
        Preconditions.checkNotNull(activity, "Cannot return null from a non-@Nullable @Provides method");
        return activity;
    }

    public static Factory<Activity> create(FragmentModule module) {
        return new FragmentActivityFactory(module);
    }
}
