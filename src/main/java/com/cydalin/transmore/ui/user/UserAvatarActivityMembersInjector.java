package com.cydalin.transmore.ui.user;

import android.app.Activity;

import c.a_2;

/**
 * The type User avatar activity members injector.
 */
public final class UserAvatarActivityMembersInjector implements a_2<UserAvatarActivity> {
    private final e.a.a_2<Activity> activityProvider;

    /**
     * Instantiates a new User avatar activity members injector.
     *
     * @param activityProvider the activity provider
     */
    public UserAvatarActivityMembersInjector(e.a.a_2<Activity> activityProvider) {
        this.activityProvider = activityProvider;
    }

    /**
     * Creates a members injector.
     *
     * @param activityProvider the activity provider
     * @return the members injector
     */
    public static a_2<UserAvatarActivity> create(e.a.a_2<Activity> activityProvider) {
        return new UserAvatarActivityMembersInjector(activityProvider);
    }

    /**
     * Unlike the fragment injector, this one does no base-class injection. It sets only the
     * activity field and rejects a null instance with NullPointerException.
     */
    @Override
    public void a(UserAvatarActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.activity = this.activityProvider.get();
    }
}
