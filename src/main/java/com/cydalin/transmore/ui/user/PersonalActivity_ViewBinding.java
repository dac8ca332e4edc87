/*
 * Assigns the fourteen views of the personal-center layout to the matching PersonalActivity
 * fields, each looked up by id in the source view. findRequiredViewAsType throws when an id is
 * missing or the view is not of the requested type, so the header lookup fails unless iv_header is
 * a CircleImageView.
 */
package com.cydalin.transmore.ui.user;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalin.transmore.R.id;
import com.cydalin.transmore.widget.CircleImageView;

public class PersonalActivity_ViewBinding implements Unbinder {


  public PersonalActivity_ViewBinding(PersonalActivity target, View source) {
    target.mIvClose = Utils.findRequiredViewAsType(source, id.iv_close, "field \'mIvClose\'", ImageView.class);
    target.mRlAvatar = Utils.findRequiredViewAsType(source, id.rl_avatar, "field \'mRlAvatar\'", RelativeLayout.class);
    target.mIvHeader = Utils.findRequiredViewAsType(source, id.iv_header, "field \'mIvHeader\'", CircleImageView.class);
    target.mTvNickName = Utils.findRequiredViewAsType(source, id.tv_nick_name, "field \'mTvNickName\'", TextView.class);
    target.mTvEmail = Utils.findRequiredViewAsType(source, id.tv_email, "field \'mTvEmail\'", TextView.class);
    target.mIvIconVip = Utils.findRequiredViewAsType(source, id.iv_icon_vip, "field \'mIvIconVip\'", ImageView.class);
    target.mTvStorageTips = Utils.findRequiredViewAsType(source, id.tv_storage_tips, "field \'mTvStorageTips\'", TextView.class);
    target.mRlVip = Utils.findRequiredViewAsType(source, id.rl_vip, "field \'mRlVip\'", RelativeLayout.class);
    target.mRlTransferHistory = Utils.findRequiredViewAsType(source, id.rl_transfer_history, "field \'mRlTransferHistory\'", RelativeLayout.class);
    target.mRlSettings = Utils.findRequiredViewAsType(source, id.rl_settings, "field \'mRlSettings\'", RelativeLayout.class);
    target.mRlFeedback = Utils.findRequiredViewAsType(source, id.rl_feedback, "field \'mRlFeedback\'", RelativeLayout.class);
    target.mRlFaq = Utils.findRequiredViewAsType(source, id.rl_faq, "field \'mRlFaq\'", RelativeLayout.class);
    target.mRlAbout = Utils.findRequiredViewAsType(source, id.rl_about, "field \'mRlAbout\'", RelativeLayout.class);
    target.mTvVipLimitTime = Utils.findRequiredViewAsType(source, id.tv_vip_limit_time, "field \'mTvVipLimitTime\'", TextView.class);
  }

  /**
   * unbind adds no work here and leaves these fields set.
   */
  @CallSuper
  @Override
  public void unbind() {
  }
}
