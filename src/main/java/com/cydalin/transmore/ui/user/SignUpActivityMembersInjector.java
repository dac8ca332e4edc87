/*
 * Dagger members injector for SignUpActivity. It keeps an Activity provider. injectMembers throws
 * NullPointerException for a null target, then sets the target's activity field to the provider's
 * current result. The provider's get() runs on every injection.
 */
package com.cydalin.transmore.ui.user;

import android.app.Activity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignUpActivityMembersInjector implements MembersInjector<SignUpActivity> {
    private final Provider<Activity> activityProvider;

    public SignUpActivityMembersInjector(Provider<Activity> activityProvider) {
        this.activityProvider = activityProvider;
    }

    public static MembersInjector<SignUpActivity> create(Provider<Activity> activityProvider) {
        return new SignUpActivityMembersInjector(activityProvider);
    }

    @Override
    public void injectMembers(SignUpActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.activity = this.activityProvider.get();
    }
}
