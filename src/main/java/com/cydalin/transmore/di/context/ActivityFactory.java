/*
 * Supplies the Activity held by an ActivityModule as a Dagger Factory, reading it on each get()
 * and rejecting a null activity with a NullPointerException.
 */
package com.cydalin.transmore.di.context;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityFactory implements Factory<Activity> {
    private final ActivityModule module;

    public ActivityFactory(ActivityModule module) {
        this.module = module;
    }

    @Override // javax.inject.Provider
    public Activity get() {
        // Nothing is cached here; each call reads the module again.
        Activity activity = this.module.getActivity();
        Preconditions.checkNotNull(activity, "Cannot return null from a non-@Nullable @Provides method");
        return activity;
    }

    public static Factory<Activity> create(ActivityModule module) {
        return new ActivityFactory(module);
    }
}
