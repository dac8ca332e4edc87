/*
 * Dagger members injector that fills TransferHomeActivity's activity field. It calls the provider
 * once for each injectMembers call.
 */
package com.cydalin.transmore.ui;

import android.app.Activity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TransferHomeActivityMembersInjector implements MembersInjector<TransferHomeActivity> {
    private final Provider<Activity> activityProvider;

    public TransferHomeActivityMembersInjector(Provider<Activity> activityProvider) {
        this.activityProvider = activityProvider;
    }

    public static MembersInjector<TransferHomeActivity> create(Provider<Activity> activityProvider) {
        return new TransferHomeActivityMembersInjector(activityProvider);
    }

    @Override
    public void injectMembers(TransferHomeActivity instance) {
        // A null instance throws before the provider is consulted, so no value is fetched for it.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.activity = activityProvider.get();
    }
}
