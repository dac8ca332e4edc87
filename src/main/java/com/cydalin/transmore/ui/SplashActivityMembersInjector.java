package com.cydalin.transmore.ui;

import android.app.Activity;

import c.a_2;

public final class SplashActivityMembersInjector implements a_2<SplashActivity> {
    private final e.a.a_2<Activity> activityProvider;

    public SplashActivityMembersInjector(e.a.a_2<Activity> activityProvider) {
        this.activityProvider = activityProvider;
    }

    public static a_2<SplashActivity> create(e.a.a_2<Activity> activityProvider) {
        return new SplashActivityMembersInjector(activityProvider);
    }

    /**
     * Each call sets the activity field to the provider's current value. A null instance throws
     * instead of being skipped.
     */
    @Override
    public void a(SplashActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.activity = activityProvider.get();
    }
}
