/*
 * Dagger injector that sets FeedBackActivity's activity field from a Provider of Activity, built
 * either directly or through the static create factory.
 */
package com.cydalin.transmore.ui.user;

import android.app.Activity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FeedBackActivity_MembersInjector implements MembersInjector<FeedBackActivity> {
  private final Provider<Activity> activityProvider;

  public FeedBackActivity_MembersInjector(Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  public static MembersInjector<FeedBackActivity> create(Provider<Activity> activityProvider) {
    return new FeedBackActivity_MembersInjector(activityProvider);
  }

  @Override
  public void injectMembers(FeedBackActivity instance) {
    // Rejects a null target with a NullPointerException, so the provider is never called for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.activity = activityProvider.get();
  }
}
