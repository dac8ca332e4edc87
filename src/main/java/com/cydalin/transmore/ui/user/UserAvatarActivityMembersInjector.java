package com.cydalin.transmore.ui.user;

import android.app.Activity;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * The type User avatar activity members injector.
 */
public final class UserAvatarActivityMembersInjector implements MembersInjector<UserAvatarActivity> {
    private final Provider<Activity> activityProvider;

    /**
     * Instantiates a new User avatar activity members injector.
     *
     * @param activityProvider the activity provider
     */
    public UserAvatarActivityMembersInjector(Provider<Activity> activityProvider) {
        this.activityProvider = activityProvider;
    }

    /**
     * Creates a members injector.
     *
     * @param activityProvider the activity provider
     * @return the members injector
     */
    public static MembersInjector<UserAvatarActivity> create(Provider<Activity> activityProvider) {
        return new UserAvatarActivityMembersInjector(activityProvider);
    }

    /**
     * Unlike the fragment injector, this one does no base-class injection. It sets only the
     * activity field and rejects a null instance with NullPointerException.
     */
    @Override
    public void injectMembers(UserAvatarActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.activity = this.activityProvider.get();
    }
}
