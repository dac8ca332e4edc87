/*
 * Sets the activity field of a ForgotPwdActivity from an injected Provider of Activity; create and
 * the constructor build the same injector.
 */
package com.cydalin.transmore.ui.user;

import android.app.Activity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ForgotPwdActivity_MembersInjector implements MembersInjector<ForgotPwdActivity> {
  private final Provider<Activity> activityProvider;

  public ForgotPwdActivity_MembersInjector(Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  public static MembersInjector<ForgotPwdActivity> create(Provider<Activity> activityProvider) {
    return new ForgotPwdActivity_MembersInjector(activityProvider);
  }

  @Override
  public void injectMembers(ForgotPwdActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The field is assigned on every injectMembers call, replacing any earlier value with whatever
    // activityProvider.get() returns.
    instance.activity = activityProvider.get();
  }
}
