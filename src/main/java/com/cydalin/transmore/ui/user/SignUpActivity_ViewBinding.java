/*
 * Fills SignUpActivity's nine view fields from an inflated layout. Each id is looked up in source
 * with Butterknife's findRequiredViewAsType, which fails when the view is absent or is not of the
 * stated class. The quoted field name only feeds that failure message. The direct assignments need
 * the target's fields to be visible within the package.
 */
package com.cydalin.transmore.ui.user;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalin.transmore.R;

public class SignUpActivity_ViewBinding implements Unbinder {
  /**
   * All lookups run eagerly here, so binding stops at the first id the layout lacks.
   */
  public SignUpActivity_ViewBinding(SignUpActivity target, View source) {
    target.mIvClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'mEtEmail'", EditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
    target.mEtConfirmPwd = Utils.findRequiredViewAsType(source, R.id.et_password_confirm, "field 'mEtConfirmPwd'", EditText.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckBox'", CheckBox.class);
    target.mTvSignUp = Utils.findRequiredViewAsType(source, R.id.tv_sign, "field 'mTvSignUp'", TextView.class);
    target.mTvErrorTips = Utils.findRequiredViewAsType(source, R.id.tv_error_tips, "field 'mTvErrorTips'", TextView.class);
    target.mTvBackSigin = Utils.findRequiredViewAsType(source, R.id.tv_back_signin, "field 'mTvBackSigin'", TextView.class);
    target.mTvPrivacy = Utils.findRequiredViewAsType(source, R.id.tv_privacy, "field 'mTvPrivacy'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
