/*
 * Dagger members injector that sets SplashActivity's activity field. It asks the provider for a
 * value on each injectMembers call.
 */
package com.cydalin.transmore.ui;

import android.app.Activity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashActivityMembersInjector implements MembersInjector<SplashActivity> {
    private final Provider<Activity> activityProvider;

    public SplashActivityMembersInjector(Provider<Activity> activityProvider) {
        this.activityProvider = activityProvider;
    }

    public static MembersInjector<SplashActivity> create(Provider<Activity> activityProvider) {
        return new SplashActivityMembersInjector(activityProvider);
    }

    @Override
    public void injectMembers(SplashActivity instance) {
        // A null instance fails with NullPointerException before the provider is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.activity = activityProvider.get();
    }
}
