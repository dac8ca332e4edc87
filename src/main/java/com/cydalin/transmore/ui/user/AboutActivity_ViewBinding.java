/*
 * Fills AboutActivity's view fields from an inflated view tree: the constructor looks up each of
 * the eleven ids under source and casts the view to the field's type. findRequiredViewAsType
 * throws if a view is missing or of another type, naming the field from its description string.
 */
package com.cydalin.transmore.ui.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalin.transmore.R;

public class AboutActivity_ViewBinding implements Unbinder {
    /**
     * All binding happens in this constructor, writing target's fields directly, so the views must
     * already be inflated under source when it runs.
     */
    public AboutActivity_ViewBinding(AboutActivity target, View source) {
        target.mIvClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'mIvClose'", ImageView.class);
        target.mTvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'", TextView.class);
        target.mTvPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.tv_privacy_policy, "field 'mTvPrivacyPolicy'", TextView.class);
        target.mTvUserAgreeMent = Utils.findRequiredViewAsType(source, R.id.tv_user_agreement, "field 'mTvUserAgreeMent'", TextView.class);
        target.mTvVersionCode = Utils.findRequiredViewAsType(source, R.id.tv_version_code, "field 'mTvVersionCode'", TextView.class);
        target.mTvAboutContent = Utils.findRequiredViewAsType(source, R.id.tv_about_content, "field 'mTvAboutContent'", TextView.class);
        target.mTvAboutTip = Utils.findRequiredViewAsType(source, R.id.tv_about_tip, "field 'mTvAboutTip'", TextView.class);
        target.mLlActivityBg = Utils.findRequiredViewAsType(source, R.id.ll_activity_bg, "field 'mLlActivityBg'", LinearLayout.class);
        target.mIvLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'mIvLogo'", ImageView.class);
        target.mTvAboutBottom = Utils.findRequiredViewAsType(source, R.id.tv_about_bottom, "field 'mTvAboutBottom'", TextView.class);
        target.mTvAboutPrivacy = Utils.findRequiredViewAsType(source, R.id.tv_about_privacy, "field 'mTvAboutPrivacy'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
