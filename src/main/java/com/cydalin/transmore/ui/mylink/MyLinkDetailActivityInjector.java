/*
 * Dagger members injector for MyLinkDetailActivity: injectMembers rejects a null target, then
 * fills its adapter and activity fields from the two providers held since construction.
 */
package com.cydalin.transmore.ui.mylink;

import android.app.Activity;

import com.cydalin.transmore.ui.adapter.LinkDetailListAdapter;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MyLinkDetailActivityInjector  implements
    MembersInjector<MyLinkDetailActivity> {
  private final Provider<LinkDetailListAdapter> adapterProvider;

  private final Provider<Activity> activityProvider;

  public MyLinkDetailActivityInjector(Provider<LinkDetailListAdapter> adapterProvider,
      Provider<Activity> activityProvider) {
    this.adapterProvider = adapterProvider;
    this.activityProvider = activityProvider;

  }

  @Override
  public void injectMembers(MyLinkDetailActivity target) {
    if (target == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    
    // Adapter is set before activity, each from its own provider's get(), called once per
    // injection.
    target.adapter = adapterProvider.get();
    target.activity = activityProvider.get();
  }

  /**
   * Static factory used in place of the constructor; it caches nothing, so each call builds a new
   * injector.
   */
  public static MembersInjector<MyLinkDetailActivity> create(
      Provider<LinkDetailListAdapter> adapterProvider, Provider<Activity> activityProvider) {
    return new MyLinkDetailActivityInjector(adapterProvider, activityProvider);
  }
}
