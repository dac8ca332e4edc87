/*
 * Dagger Factory for a fragment's Context, which FragmentModule takes from the hosting activity.
 * Each get() reads it again and throws a NullPointerException when it is null, such as before the
 * fragment is attached.
 */
package com.cydalin.transmore.di.context;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FragmentContextFactory implements Factory<Context> {
    private final FragmentModule module;

    public FragmentContextFactory(FragmentModule module) {
        this.module = module;
    }

    @Override // javax.inject.Provider
    public Context get() {
        Context context = this.module.provideContext();
        Preconditions.checkNotNull(context, "Cannot return null from a non-@Nullable @Provides method");
        return context;
    }

    public static Factory<Context> create(FragmentModule module) {
        return new FragmentContextFactory(module);
    }
}
