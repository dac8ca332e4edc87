/*
 * Dagger members injector for AboutActivity: create wraps a Provider of Activity, and
 * injectMembers writes one value from it into the instance's activity field.
 */
package com.cydalin.transmore.ui.user;

import android.app.Activity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AboutActivity_MembersInjector implements MembersInjector<AboutActivity> {
  private final Provider<Activity> activityProvider;

  public AboutActivity_MembersInjector(Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  public static MembersInjector<AboutActivity> create(Provider<Activity> activityProvider) {
    return new AboutActivity_MembersInjector(activityProvider);
  }

  @Override
  public void injectMembers(AboutActivity instance) {
    // A null instance fails fast with a NullPointerException before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.activity = activityProvider.get();
  }
}
