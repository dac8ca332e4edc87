package com.cydalin.transmore.ui.user;

import android.app.Activity;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * The type Vip activity members injector.
 */
public final class VipActivityMembersInjector implements MembersInjector<VipActivity> {
    private final Provider<Activity> activityProvider;

    /**
     * Instantiates a new Vip activity members injector.
     *
     * @param activityProvider the activity provider
     */
    public VipActivityMembersInjector(Provider<Activity> activityProvider) {
        this.activityProvider = activityProvider;
    }

    /**
     * Creates a members injector.
     *
     * @param activityProvider the activity provider
     * @return the members injector
     */
    public static MembersInjector<VipActivity> create(Provider<Activity> activityProvider) {
        return new VipActivityMembersInjector(activityProvider);
    }

    /**
     * Sets only the activity field from the provider. A null instance throws NullPointerException,
     * and no base-class members are injected.
     */
    @Override
    public void injectMembers(VipActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.activity = this.activityProvider.get();
    }
}
