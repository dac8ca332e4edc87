package com.cydalin.transmore.ui.send;

import android.app.Activity;

import dagger.MembersInjector;

import com.cydalin.transmore.ui.base.BaseFragmentInjector;

import javax.inject.Provider;

public final class SendActivityMembersInjector implements MembersInjector<SendFragment> {

  private final Provider<Activity> activityProvider;
  
  public SendActivityMembersInjector(Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }
  
  public static MembersInjector<SendFragment> create(Provider<Activity> activityProvider) {
    return new SendActivityMembersInjector(activityProvider);
  }
  
  @Override
  public void injectMembers(SendFragment fragment) {
    // A null fragment throws NullPointerException. Otherwise the base fields are injected first,
    // and then SendFragment's own activity field gets its own get() from the same provider.
    if (fragment != null) {
      BaseFragmentInjector.injectActivity(fragment, this.activityProvider);
      fragment.activity = this.activityProvider.get();
      return;
    } 
    throw new NullPointerException("Cannot inject members into a null reference");
  }
}
