/*
 * Supplies the activity-scoped Context through a Dagger Factory. Each get() asks the
 * ActivityModule for its context and throws a NullPointerException instead of handing out null.
 */
package com.cydalin.transmore.di.context;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityContextFactory implements Factory<Context> {
    private final ActivityModule module;

    public ActivityContextFactory(ActivityModule module) {
        this.module = module;
    }

    @Override // javax.inject.Provider
    public Context get() {
        Context context = this.module.provideContext();
        Preconditions.checkNotNull(context, "Cannot return null from a non-@Nullable @Provides method");
        return context;
    }

    /**
     * Static entry point; each call wraps the module in a new factory.
     */
    public static Factory<Context> create(ActivityModule module) {
        return new ActivityContextFactory(module);
    }
}
