/*
 * Dagger Factory for the application-wide Context. Each get() asks the ApplicationModule for it
 * and throws a NullPointerException rather than return null.
 */
package com.cydalin.transmore.di.context;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationContextFactory implements Factory<Context> {
    private final ApplicationModule module;

    public ApplicationContextFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override // javax.inject.Provider
    public Context get() {
        // The module returns getApplicationContext() rather than an activity, so this context is
        // not tied to any single screen.
        Context context = this.module.provideContext();
        Preconditions.checkNotNull(context, "Cannot return null from a non-@Nullable @Provides method");
        return context;
    }

    public static Factory<Context> create(ApplicationModule module) {
        return new ApplicationContextFactory(module);
    }
}
