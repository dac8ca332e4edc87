/*
 * A Dagger members injector for ReceiveFragment that passes its Activity provider to
 * BaseFragmentInjector.injectActivity. It throws NullPointerException for a null instance. create
 * and the constructor only store the provider.
 */
package com.cydalin.transmore.ui.receive;

import android.app.Activity;

import com.cydalin.transmore.ui.base.BaseFragmentInjector;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ReceiveFragmentMembersInjector
    implements MembersInjector<ReceiveFragment> {
  private final Provider<Activity> activityProvider;

  public ReceiveFragmentMembersInjector(Provider<Activity> activityProvider) {
    
    this.activityProvider = activityProvider;
  }

  public static MembersInjector<ReceiveFragment> create(Provider<Activity> activityProvider) {
      return new ReceiveFragmentMembersInjector(activityProvider);
  }

  @Override
  public void injectMembers(ReceiveFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseFragmentInjector.injectActivity(instance, activityProvider);
  }
}
