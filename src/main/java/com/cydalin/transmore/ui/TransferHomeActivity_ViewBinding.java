/*
 * Butter Knife binding for TransferHomeActivity. The constructor finds each bound view under the
 * given root and assigns it straight to the activity's package-visible fields.
 * findRequiredViewAsType casts to the named class, and a missing id or wrong type throws
 * IllegalStateException naming the field. mViewLine uses findRequiredView because it stays a plain
 * View. unbind has an empty body, so the fields keep their views after it is called.
 */
package com.cydalin.transmore.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalin.transmore.R;

/**
 * The Class TransferHomeActivity_ViewBinding.
 */
public class TransferHomeActivity_ViewBinding implements Unbinder {
    /**
     * The activity's bound fields are package-private, and this class is in the same package, so
     * it can set them directly without reflection.
     */
    public TransferHomeActivity_ViewBinding(TransferHomeActivity activity, View view) {
        activity.mTvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        activity.mIvAvatar = Utils.findRequiredViewAsType(view, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
        activity.mViewLine = Utils.findRequiredView(view, R.id.view_line, "field 'mViewLine'");
        activity.mRbtnTabSend = Utils.findRequiredViewAsType(view, R.id.rbtn_tab_send, "field 'mRbtnTabSend'", CompoundButton.class);
        activity.mRbtnTabLink = Utils.findRequiredViewAsType(view, R.id.rbtn_tab_link, "field 'mRbtnTabLink'", CompoundButton.class);
        activity.mRbtnTabProfile = Utils.findRequiredViewAsType(view, R.id.rbtn_tab_profile, "field 'mRbtnTabProfile'", CompoundButton.class);
        activity.mRbtnTabRecord = Utils.findRequiredViewAsType(view, R.id.rbtn_tab_record, "field 'mRbtnTabRecord'", CompoundButton.class);
        activity.mVpContent = Utils.findRequiredViewAsType(view, R.id.vp_content, "field 'mVpContent'", ViewPager.class);
        activity.mRlToolbar = Utils.findRequiredViewAsType(view, R.id.rl_toolbar, "field 'mRlToolbar'", RelativeLayout.class);
        activity.mFrTabProfile = Utils.findRequiredViewAsType(view, R.id.fr_tab_profile, "field 'mFrTabProfile'", FrameLayout.class);
        activity.mIvClose = Utils.findRequiredViewAsType(view, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    }

    @Override
    public void unbind() {
    }
}
