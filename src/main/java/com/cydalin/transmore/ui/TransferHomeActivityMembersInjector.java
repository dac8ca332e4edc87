package com.cydalin.transmore.ui;

import android.app.Activity;

import c.a_2;

public final class TransferHomeActivityMembersInjector implements a_2<TransferHomeActivity> {
    private final e.a.a_2<Activity> activityProvider;

    public TransferHomeActivityMembersInjector(e.a.a_2<Activity> activityProvider) {
        this.activityProvider = activityProvider;
    }

    public static a_2<TransferHomeActivity> create(e.a.a_2<Activity> activityProvider) {
        return new TransferHomeActivityMembersInjector(activityProvider);
    }

    /**
     * Each call sets the activity field to the provider's current value. A null instance throws
     * rather than being silently ignored.
     */
    @Override
    public void a(TransferHomeActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.activity = activityProvider.get();
    }
}
