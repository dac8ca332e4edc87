/*
 * Dagger members injector for MyLinkFragment: it rejects a null target, lets BaseFragmentInjector
 * inject with the activity provider, then sets the presenter and activity fields.
 */
package com.cydalin.transmore.ui.mylink;

import android.app.Activity;

import com.cydalin.transmore.presenter.impl.LinkListPresenter;
import com.cydalin.transmore.ui.base.BaseFragmentInjector;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MyLinkFragmentInjector  implements
    MembersInjector<MyLinkFragment> {
  private final Provider<Activity> activityProvider;

  private final Provider<LinkListPresenter> presenterProvider;

  public MyLinkFragmentInjector(Provider<Activity> activityProvider,
      Provider<LinkListPresenter> presenterProvider) {
    this.activityProvider = activityProvider;
    this.presenterProvider = presenterProvider;

  }

  @Override
  public void injectMembers(MyLinkFragment target) {
    if (target == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseFragmentInjector.injectActivity(target, activityProvider);

    // The presenter must be in place before initView, which calls presenter.setView(this).
    target.presenter = presenterProvider.get();
    target.activity = activityProvider.get();
  }

  /**
   * Builds a new injector on each call; no instance is cached.
   */
  public static MembersInjector<MyLinkFragment> create(Provider<Activity> activityProvider,
      Provider<LinkListPresenter> presenterProvider) {
    return new MyLinkFragmentInjector(activityProvider, presenterProvider);
  }
}
