package com.cydalin.transmore.ui.mylink;

import android.app.Activity;

import com.cydalin.transmore.ui.adapter.LinkDetailListAdapter;

/**
 * Sets adapter and then activity on MyLinkDetailActivity, reading each provider once per call. A
 * null target throws NullPointerException before either provider is read.
 */
public final class MyLinkDetailActivityInjector  implements
    c.a_2<MyLinkDetailActivity> {
  private final e.a.a_2<LinkDetailListAdapter> adapterProvider;

  private final e.a.a_2<Activity> activityProvider;

  public MyLinkDetailActivityInjector(e.a.a_2<LinkDetailListAdapter> adapterProvider,
      e.a.a_2<Activity> activityProvider) {
    this.adapterProvider = adapterProvider;
    this.activityProvider = activityProvider;

  }

  @Override
  public void a(MyLinkDetailActivity target) {
    if (target == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    
    target.adapter = adapterProvider.get();
    target.activity = activityProvider.get();
  }

  public static c.a_2<MyLinkDetailActivity> create(
      e.a.a_2<LinkDetailListAdapter> adapterProvider, e.a.a_2<Activity> activityProvider) {
    return new MyLinkDetailActivityInjector(adapterProvider, activityProvider);
  }
}
