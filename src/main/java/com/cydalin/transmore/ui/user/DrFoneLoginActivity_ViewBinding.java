/*
 * Binds each of the activity's @BindView fields to its view in the given root, looked up by
 * resource id. Utils.findRequiredViewAsType throws if a view is missing or has another type, and
 * its message includes the quoted field description. A layout that lacks any of these ids
 * therefore fails when binding, not later through a null field.
 */
package com.cydalin.transmore.ui.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalin.transmore.R;

public class DrFoneLoginActivity_ViewBinding implements Unbinder {
    /**
     * Writes the activity's fields directly, so they must stay non-private and in the same package
     * as this class.
     */
    public DrFoneLoginActivity_ViewBinding(DrFoneLoginActivity activity, View view) {
        activity.mUserLoginEdtAccount = Utils.findRequiredViewAsType(view, R.id.user_login_edt_account, "field 'mUserLoginEdtAccount'", EditText.class);
        activity.mEtLoginPassword = Utils.findRequiredViewAsType(view, R.id.et_login_password, "field 'mEtLoginPassword'", EditText.class);
        activity.mIvPwdSwitch = Utils.findRequiredViewAsType(view, R.id.iv_pwd_switch, "field 'mIvPwdSwitch'", ImageView.class);
        activity. mTvForgotPwd = Utils.findRequiredViewAsType(view, R.id.tv_forgot_pwd, "field 'mTvForgotPwd'", TextView.class);
        activity.mBtnLogin = Utils.findRequiredViewAsType(view, R.id.btn_login, "field 'mBtnLogin'", Button.class);
        activity.  mTvLoginFacebook = Utils.findRequiredViewAsType(view, R.id.tv_login_facebook, "field 'mTvLoginFacebook'", TextView.class);
        activity.mTvLoginGoogle = Utils.findRequiredViewAsType(view, R.id.tv_login_google, "field 'mTvLoginGoogle'", TextView.class);
        activity.mTvRegister = Utils.findRequiredViewAsType(view, R.id.tv_register, "field 'mTvRegister'", TextView.class);
        activity.mBtnNext = Utils.findRequiredViewAsType(view, R.id.btn_next, "field 'mBtnNext'", Button.class);
        activity.mIvBack = Utils.findRequiredViewAsType(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        activity.mLLTitle = Utils.findRequiredViewAsType(view, R.id.ll_title, "field 'mLLTitle'", LinearLayout.class);
        activity.mRlEmail = Utils.findRequiredViewAsType(view, R.id.rl_email, "field 'mRlEmail'", RelativeLayout.class);
        activity.mRlPsd = Utils.findRequiredViewAsType(view, R.id.rl_psd, "field 'mRlPsd'", RelativeLayout.class);
        activity.mTvDour = Utils.findRequiredViewAsType(view, R.id.tv_dour, "field 'mTvDour'", TextView.class);
        activity. mLlThridLogin = Utils.findRequiredViewAsType(view, R.id.ll_thrid_login, "field 'mLlThridLogin'", LinearLayout.class);
        activity. mIvLogo = Utils.findRequiredViewAsType(view, R.id.iv_logo, "field 'mIvLogo'", ImageView.class);

    }



    /**
     * Does nothing, so the fields keep their view references after unbind.
     */
    @Override
    public void unbind() {

    }
}
