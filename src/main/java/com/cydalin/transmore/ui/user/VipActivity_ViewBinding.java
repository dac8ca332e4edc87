package com.cydalin.transmore.ui.user;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.stx.xhb.xbanner.XBanner;

/**
 * Assigns each view field of the target from the given root view. findRequiredViewAsType throws if
 * an ID is absent or the view has a different type, so the layout and field types must agree.
 */
public class VipActivity_ViewBinding implements Unbinder {
  public VipActivity_ViewBinding(VipActivity target, View source) {
    target.mIvClose = Utils.findRequiredViewAsType(source, 2131296783, "field 'mIvClose'", ImageView.class);
    target.mLlAnnually = Utils.findRequiredViewAsType(source, 2131296918, "field 'mLlAnnually'", LinearLayout.class);
    target.mLlSeason = Utils.findRequiredViewAsType(source, 2131296964, "field 'mLlSeason'", LinearLayout.class);
    target.mLlMonthly = Utils.findRequiredViewAsType(source, 2131296953, "field 'mLlMonthly'", LinearLayout.class);
    target.tv_purchase = Utils.findRequiredViewAsType(source, 2131297655, "field 'tv_purchase'", Button.class);
    target.mTvSingleDesc = Utils.findRequiredViewAsType(source, 2131297678, "field 'mTvSingleDesc'", TextView.class);
    target.mxbBannder = Utils.findRequiredViewAsType(source, 2131297835, "field 'mxbBannder'", XBanner.class);
    target.mTvVipPrivacy = Utils.findRequiredViewAsType(source, 2131297713, "field 'mTvVipPrivacy'", TextView.class);
    target.mTvTipPrice = Utils.findRequiredViewAsType(source, 2131297690, "field 'mTvTipPrice'", TextView.class);
    target.mRlLoading = Utils.findRequiredViewAsType(source, 2131296975, "field 'mRlLoading'", RelativeLayout.class);
    target.mTvRestore = Utils.findRequiredViewAsType(source, 2131297659, "field 'mTvRestore'", TextView.class);
  }

  /**
   * No fields are cleared here, so the target keeps referencing its views after unbind.
   */
  @Override
  public void unbind() {
  }
}
