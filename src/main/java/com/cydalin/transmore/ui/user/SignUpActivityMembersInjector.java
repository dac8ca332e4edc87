package com.cydalin.transmore.ui.user;

import android.app.Activity;

import c.a_2;

public final class SignUpActivityMembersInjector implements a_2<SignUpActivity> {
    private final e.a.a_2<Activity> activityProvider;

    public SignUpActivityMembersInjector(e.a.a_2<Activity> activityProvider) {
        this.activityProvider = activityProvider;
    }

    public static a_2<SignUpActivity> create(e.a.a_2<Activity> activityProvider) {
        return new SignUpActivityMembersInjector(activityProvider);
    }

    /**
     * Only the activity field is set here, from the provider. A null instance throws
     * NullPointerException before the provider is consulted.
     */
    @Override
    public void a(SignUpActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.activity = this.activityProvider.get();
    }
}
