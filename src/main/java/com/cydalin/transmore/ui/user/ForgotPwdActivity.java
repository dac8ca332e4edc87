/*
 * Collects an account email and asks the account service to start a password reset for it.
 * initFragments attaches the click and focus listeners, and bindListeners starts the page with the
 * error tip hidden. Close and back both just finish. The send button hides the keyboard, rejects
 * input that is empty or not an email, shows loading and calls forgetPassword. Its callback
 * dismisses loading, then either shows a reset tip and closes the page on code 200, or shows a
 * failure message and stays.
 */
package com.cydalin.transmore.ui.user;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.api.AccountManager2;
import app.net.Encoder;
import app.debug.log.Logger;

import butterknife.BindView;

import com.cydalin.transmore.R;
import com.cydalin.transmore.ui.base.BaseActivity;

/**
 * 忘记账号
 */
public class ForgotPwdActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_close)        ImageView mIvClose;
    @BindView(R.id.forgot_account)  EditText   mForgotAccount;
    @BindView(R.id.tv_send_code)    TextView   mTvSendCode;
    @BindView(R.id.tv_error_tips)   TextView   mTvErrorTips;
    @BindView(R.id.tv_back)         TextView   mTvBack;

    Activity activity ;
    /**
     * @param boo     显示或隐藏
     */
    private void showErrorTips(boolean boo) {
        mTvErrorTips.setVisibility(boo ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void initView() {
        appComponent.inject(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forgot_smspwd_layout;
    }

    @Override
    public void loadData() {

    }

    @Override
    protected void bindListeners() {
        showErrorTips(false);
    }

    @Override
    public void initFragments() {
        mIvClose.setOnClickListener(this);
        mTvSendCode.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
        mForgotAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Only gaining focus clears the tip; losing focus leaves it as it was.
                if(b){
                    showErrorTips(false);
                }
            }
        });
    }

    @Override
    public void registerEvents() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_send_code:

                Encoder.hideSoftInput(activity);

                String phoneOrEmail = mForgotAccount.getText().toString().trim();
                // The empty check short-circuits before isEmail is called, and only text that
                // Encoder.isEmail accepts goes on to the request.
                if (TextUtils.isEmpty(phoneOrEmail) || !Encoder.isEmail(phoneOrEmail)) {
                    showMessage(getResources().getString(R.string.app_account_email_error));
                    return ;
                }
                showLoading();
                AccountManager2.getInstance(activity).forgetPassword(phoneOrEmail, new AccountManager2.ResultCallback() {
                    @Override
                    public void onResult(Object result, int code) {
                        // The result code is logged before anything else, so every callback leaves
                        // a trace whatever its outcome.
                        Logger.debug("POSTDEBUG", "onResponse: " + code);
                        dismissLoading();
                            // Any code other than 200 keeps the page open with the entered address
                            // still in the field, so the user can send again.
                            if (code == 200) {
                                showMessage(getResources().getString(R.string.app_account_resetpwd_email_tips));
                                finish();
                            } else {
                                showMessage(getResources().getString(R.string.device_scan_access_fail));
                            }
                    }
                });
                break;
        }
    }
}
