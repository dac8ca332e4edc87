/*
 * Injects the login activity's activity field from a Provider of Activity; create is a static
 * factory, and injectMembers does the single assignment.
 */
package com.cydalin.transmore.ui.user;

import android.app.Activity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DrFoneLoginActivity_MembersInjector implements MembersInjector<DrFoneLoginActivity> {
  private final Provider<Activity> activityProvider;

  public DrFoneLoginActivity_MembersInjector(Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  public static MembersInjector<DrFoneLoginActivity> create(Provider<Activity> activityProvider) {
    return new DrFoneLoginActivity_MembersInjector(activityProvider);
  }

  @Override
  public void injectMembers(DrFoneLoginActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection makes a fresh get call, so whether instances repeat depends on the provider's
    // binding, not on this class.
    instance.activity = activityProvider.get();
  }
}
