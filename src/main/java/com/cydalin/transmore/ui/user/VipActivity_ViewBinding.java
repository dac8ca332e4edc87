/*
 * Binds VipActivity's view fields from a given root view. The constructor looks up each id with
 * ButterKnife's findRequiredViewAsType and casts the result to the field's declared type. Binding
 * happens once, at construction, and unbind leaves every field set.
 */
package com.cydalin.transmore.ui.user;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalin.transmore.R;
import com.stx.xhb.xbanner.XBanner;

public class VipActivity_ViewBinding implements Unbinder {
  /**
   * findRequiredViewAsType throws when an id is missing from source or the view has another type;
   * the quoted field name only labels that error, so every listed id must exist in the inflated
   * layout.
   */
  public VipActivity_ViewBinding(VipActivity target, View source) {
    target.mIvClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    target.mLlAnnually = Utils.findRequiredViewAsType(source, R.id.ll_annually, "field 'mLlAnnually'", LinearLayout.class);
    target.mLlSeason = Utils.findRequiredViewAsType(source, R.id.ll_season, "field 'mLlSeason'", LinearLayout.class);
    target.mLlMonthly = Utils.findRequiredViewAsType(source, R.id.ll_monthly, "field 'mLlMonthly'", LinearLayout.class);
    target.tv_purchase = Utils.findRequiredViewAsType(source, R.id.tv_purchase, "field 'tv_purchase'", Button.class);
    target.mTvSingleDesc = Utils.findRequiredViewAsType(source, R.id.tv_single_desc, "field 'mTvSingleDesc'", TextView.class);
    target.mxbBannder = Utils.findRequiredViewAsType(source, R.id.xbanner, "field 'mxbBannder'", XBanner.class);
    target.mTvVipPrivacy = Utils.findRequiredViewAsType(source, R.id.tv_vip_privacy, "field 'mTvVipPrivacy'", TextView.class);
    target.mTvTipPrice = Utils.findRequiredViewAsType(source, R.id.tv_tip_price, "field 'mTvTipPrice'", TextView.class);
    target.mRlLoading = Utils.findRequiredViewAsType(source, R.id.loading_panel, "field 'mRlLoading'", RelativeLayout.class);
    target.mTvRestore = Utils.findRequiredViewAsType(source, R.id.tv_restore, "field 'mTvRestore'", TextView.class);
  }

  /**
   * Nothing is cleared here, so the activity keeps its view references after unbinding.
   */
  @Override
  public void unbind() {
  }
}
