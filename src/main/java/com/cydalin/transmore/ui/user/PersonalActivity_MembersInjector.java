/*
 * Dagger members injector for PersonalActivity that copies one Provider value into the target's
 * activity field during injectMembers.
 */
package com.cydalin.transmore.ui.user;

import android.app.Activity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PersonalActivity_MembersInjector implements MembersInjector<PersonalActivity> {
  private final Provider<Activity> activityProvider;

  public PersonalActivity_MembersInjector(Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  public static MembersInjector<PersonalActivity> create(Provider<Activity> activityProvider) {
    return new PersonalActivity_MembersInjector(activityProvider);
  }

  @Override
  public void injectMembers(PersonalActivity instance) {
    // A null target throws NullPointerException; otherwise the provider is queried exactly once
    // per call and its result stored.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.activity = activityProvider.get();
  }
}
