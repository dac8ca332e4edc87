/*
 * Dagger members injector for TransMoreGuideActivity: injectMembers throws NullPointerException
 * for a null activity and otherwise sets its package-visible activity field to what the Activity
 * provider given to create returns.
 */
package com.cydalin.transmore.ui.guide;

import android.app.Activity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TransMoreGuideActivity_MembersInjector implements MembersInjector<TransMoreGuideActivity> {
  private final Provider<Activity> activityProvider;

  public TransMoreGuideActivity_MembersInjector(Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  public static MembersInjector<TransMoreGuideActivity> create(Provider<Activity> activityProvider) {
    return new TransMoreGuideActivity_MembersInjector(activityProvider);
  }

  @Override
  public void injectMembers(TransMoreGuideActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.activity = activityProvider.get();
  }
}
