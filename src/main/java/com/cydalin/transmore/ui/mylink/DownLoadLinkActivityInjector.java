package com.cydalin.transmore.ui.mylink;

import android.app.Activity;

/**
 * Sets DownLoadLinkActivity.activity from activityProvider. A null target throws
 * NullPointerException before the provider is read.
 */
public final class DownLoadLinkActivityInjector  implements
    c.a_2<DownLoadLinkActivity> {
  private final e.a.a_2<Activity> activityProvider;

  public DownLoadLinkActivityInjector(e.a.a_2<Activity> activityProvider) {
    this.activityProvider = activityProvider;

  }

  @Override
  public void a(DownLoadLinkActivity target) {
    if (target == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    
    target.activity = activityProvider.get();
  }

  public static c.a_2<DownLoadLinkActivity> create(e.a.a_2<Activity> activityProvider) {
    return new DownLoadLinkActivityInjector(activityProvider);
  }
}
