/*
 * Binds the guide ViewPager into the activity and keeps the activity so that unbind can clear that
 * field; unbind also drops the reference, so a second call does nothing.
 */
package com.cydalin.transmore.ui.guide;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalin.transmore.R;

public class TransMoreGuideActivity_ViewBinding implements Unbinder {
  private TransMoreGuideActivity target;

  public TransMoreGuideActivity_ViewBinding(TransMoreGuideActivity target, View source) {
    this.target = target;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.guide_viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    if (target != null) {
      target.mViewPager = null;
      target = null;
    }
  }
}
