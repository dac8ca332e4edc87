/*
 * Dagger members injector that fills the activity field of a DownLoadLinkActivity from the
 * provider it was built with; create wraps the constructor so components can obtain one per
 * provider.
 */
package com.cydalin.transmore.ui.mylink;

import android.app.Activity;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DownLoadLinkActivityInjector  implements
    MembersInjector<DownLoadLinkActivity> {
  private final Provider<Activity> activityProvider;

  public DownLoadLinkActivityInjector(Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;

  }

  @Override
  public void injectMembers(DownLoadLinkActivity target) {
    if (target == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    
    // get() is called again on every injection, so the field holds whatever the provider returns
    // at that moment.
    target.activity = activityProvider.get();
  }

  public static MembersInjector<DownLoadLinkActivity> create(Provider<Activity> activityProvider) {
    return new DownLoadLinkActivityInjector(activityProvider);
  }
}
