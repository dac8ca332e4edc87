package com.cydalin.transmore.ui.user;

import android.app.Activity;

import c.a_2;

/**
 * The type Vip activity members injector.
 */
public final class VipActivityMembersInjector implements a_2<VipActivity> {
    private final e.a.a_2<Activity> activityProvider;

    /**
     * Instantiates a new Vip activity members injector.
     *
     * @param activityProvider the activity provider
     */
    public VipActivityMembersInjector(e.a.a_2<Activity> activityProvider) {
        this.activityProvider = activityProvider;
    }

    /**
     * Creates a members injector.
     *
     * @param activityProvider the activity provider
     * @return the members injector
     */
    public static a_2<VipActivity> create(e.a.a_2<Activity> activityProvider) {
        return new VipActivityMembersInjector(activityProvider);
    }

    /**
     * Sets only the activity field from the provider. A null instance throws NullPointerException,
     * and no base-class members are injected.
     */
    @Override
    public void a(VipActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.activity = this.activityProvider.get();
    }
}
