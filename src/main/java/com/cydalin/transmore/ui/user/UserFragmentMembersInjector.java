package com.cydalin.transmore.ui.user;

import android.app.Activity;

import dagger.MembersInjector;

import com.cydalin.transmore.ui.base.BaseFragmentInjector;

import javax.inject.Provider;

/**
 * The type User fragment members injector.
 */
public final class UserFragmentMembersInjector implements MembersInjector<UserFragment> {
    private final Provider<Activity> activityProvider;

    /**
     * Instantiates a new User fragment members injector.
     *
     * @param activityProvider the activity provider
     */
    public UserFragmentMembersInjector(Provider<Activity> activityProvider) {
        this.activityProvider = activityProvider;
    }

    /**
     * Creates a members injector.
     *
     * @param activityProvider the activity provider
     * @return the members injector
     */
    public static MembersInjector<UserFragment> create(Provider<Activity> activityProvider) {
        return new UserFragmentMembersInjector(activityProvider);
    }

    /**
     * Base-fragment members are injected first. UserFragment.activity is set after that, and
     * loadData and the dialogs depend on it.
     */
    @Override
    public void injectMembers(UserFragment instance) {
        if (instance == null) {
            // A null instance is rejected before the provider is used.
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        BaseFragmentInjector.injectActivity(instance, this.activityProvider);
        instance.activity = this.activityProvider.get();
    }
}
