/*
 * Application subclass that publishes itself through a static context for code without a Context
 * of its own. At startup it sets up event tracking, screen and database setup and the shared App
 * singleton. It forwards the system's low-memory and trim callbacks to that singleton.
 */
package com.cydalin.drfoneapp;

import android.content.Context;

import app.util.EventTracker;

import com.flurry.android.FlurryAgent;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.transmore.App;

public class DrfoneApplication extends GlobalApp {
    public static Context appContext;

    public static Context getContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the other initializers run, so getContext() returns this instance from here
        // on and null only before onCreate.
        appContext = this;

        EventTracker.getInstance().setProductName(getPackageName());
        initScreenAndDatabase();
        App.getInstance().init(this);
        // Create an FlurryAgent Builder instance for configuration
        FlurryAgent.Builder flurryAgentBuilder = new FlurryAgent.Builder().withLogEnabled(true);
        // Initialize and start a new session with FlurryAgent Builder as configured
        flurryAgentBuilder.build(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        App.getInstance().releaseMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        App.getInstance().trimMemory(level);
    }
}
