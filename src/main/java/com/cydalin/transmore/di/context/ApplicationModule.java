/*
 * Wraps the MultiDexApplication and provides its application context, which
 * ApplicationContextFactory exposes to injection.
 */
package com.cydalin.transmore.di.context;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

public class ApplicationModule {

    private final MultiDexApplication application;

    public ApplicationModule(MultiDexApplication application) {
        this.application = application;
    }

    public Context provideContext() {
        return application.getApplicationContext();
    }
}
