/*
 * Dagger members injector that fills CommonWebViewActivity's activity field from a
 * Provider<Activity>. create only wraps the provider. injectMembers throws NullPointerException
 * for a null instance and otherwise calls get() once per injection.
 */
package com.cydalin.transmore.ui;

import android.app.Activity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CommonWebViewActivity_MembersInjector implements MembersInjector<CommonWebViewActivity> {
    private final Provider<Activity> activityProvider;

    public CommonWebViewActivity_MembersInjector(Provider<Activity> activityProvider) {
        this.activityProvider = activityProvider;
    }

    public static MembersInjector<CommonWebViewActivity> create(Provider<Activity> activityProvider) {
        return new com.cydalin.transmore.ui.CommonWebViewActivity_MembersInjector(activityProvider);
    }

    @Override
    public void injectMembers(CommonWebViewActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.activity = activityProvider.get();
    }
}
