package com.cydalin.transmore.ui.user;

import android.app.Activity;

import c.a_2;

import com.cydalin.transmore.ui.base.BaseFragmentInjector;

/**
 * The type User fragment members injector.
 */
public final class UserFragmentMembersInjector implements a_2<UserFragment> {
    private final e.a.a_2<Activity> activityProvider;

    /**
     * Instantiates a new User fragment members injector.
     *
     * @param activityProvider the activity provider
     */
    public UserFragmentMembersInjector(e.a.a_2<Activity> activityProvider) {
        this.activityProvider = activityProvider;
    }

    /**
     * Creates a members injector.
     *
     * @param activityProvider the activity provider
     * @return the members injector
     */
    public static a_2<UserFragment> create(e.a.a_2<Activity> activityProvider) {
        return new UserFragmentMembersInjector(activityProvider);
    }

    /**
     * Base-fragment members are injected first. UserFragment.activity is set after that, and
     * loadData and the dialogs depend on it.
     */
    @Override
    public void a(UserFragment instance) {
        if (instance == null) {
            // A null instance is rejected before the provider is used.
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        BaseFragmentInjector.injectActivity(instance, this.activityProvider);
        instance.activity = this.activityProvider.get();
    }
}
