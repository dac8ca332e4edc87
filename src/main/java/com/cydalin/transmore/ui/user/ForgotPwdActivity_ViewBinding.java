/*
 * Assigns the five views of the forgot-password layout to the matching ForgotPwdActivity fields,
 * looking each up by id in the source view. findRequiredViewAsType throws when an id is absent or
 * the view has another type. unbind does nothing further.
 */
package com.cydalin.transmore.ui.user;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalin.transmore.R.id;

public class ForgotPwdActivity_ViewBinding implements Unbinder {


  public ForgotPwdActivity_ViewBinding(ForgotPwdActivity target, View source) {
    target.mIvClose = Utils.findRequiredViewAsType(source, id.iv_close, "field \'mIvClose\'", ImageView.class);
    target.mForgotAccount = Utils.findRequiredViewAsType(source, id.forgot_account, "field \'mForgotAccount\'", EditText.class);
    target.mTvSendCode = Utils.findRequiredViewAsType(source, id.tv_send_code, "field \'mTvSendCode\'", TextView.class);
    target.mTvErrorTips = Utils.findRequiredViewAsType(source, id.tv_error_tips, "field \'mTvErrorTips\'", TextView.class);
    target.mTvBack = Utils.findRequiredViewAsType(source, id.tv_back, "field \'mTvBack\'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
  }
}
