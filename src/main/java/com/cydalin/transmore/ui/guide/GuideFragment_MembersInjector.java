/*
 * Dagger members injector for GuideFragment: create wraps an Activity provider, and injectMembers
 * rejects a null fragment with a NullPointerException before handing the fragment and provider to
 * BaseFragmentInjector.injectActivity.
 */
package com.cydalin.transmore.ui.guide;

import android.app.Activity;

import com.cydalin.transmore.ui.base.BaseFragmentInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GuideFragment_MembersInjector implements MembersInjector<GuideFragment> {
  private final Provider<Activity> activityProvider;

  public GuideFragment_MembersInjector(Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  public static MembersInjector<GuideFragment> create(Provider<Activity> activityProvider) {
    return new GuideFragment_MembersInjector(activityProvider);
  }

  @Override
  public void injectMembers(GuideFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider itself is passed on and is not resolved here.
    BaseFragmentInjector.injectActivity(instance, activityProvider);
  }
}
