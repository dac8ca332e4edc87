package com.cydalin.transmore.ui.mylink;

import android.app.Activity;

import com.cydalin.transmore.presenter.impl.LinkListPresenter;
import com.cydalin.transmore.ui.base.BaseFragmentInjector;

/**
 * Fills MyLinkFragment after the base fragment injection has run with the same activityProvider.
 */
public final class MyLinkFragmentInjector  implements
    c.a_2<MyLinkFragment> {
  private final e.a.a_2<Activity> activityProvider;

  private final e.a.a_2<LinkListPresenter> presenterProvider;

  public MyLinkFragmentInjector(e.a.a_2<Activity> activityProvider,
      e.a.a_2<LinkListPresenter> presenterProvider) {
    this.activityProvider = activityProvider;
    this.presenterProvider = presenterProvider;

  }

  @Override
  public void a(MyLinkFragment target) {
    if (target == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseFragmentInjector.injectActivity(target, activityProvider);

    target.presenter = presenterProvider.get();
    // Reads activityProvider again. Whether this returns the same Activity as the base injection
    // depends on the provider.
    target.activity = activityProvider.get();
  }

  public static c.a_2<MyLinkFragment> create(e.a.a_2<Activity> activityProvider,
      e.a.a_2<LinkListPresenter> presenterProvider) {
    return new MyLinkFragmentInjector(activityProvider, presenterProvider);
  }
}
