/*
 * Presents a feedback form and sends the entered problem description to the account service.
 * Listeners are wired in initFragments, which dereferences the bound views, while loadData,
 * bindListeners and registerEvents do nothing. Both clickable views route into onClick, which
 * tells them apart by id. The close icon finishes the page. The submit text runs a fixed sequence:
 * it hides the keyboard, checks the network, requires a non-empty description and then makes an
 * asynchronous submitFeedback call. The loading indicator shown before that call is dismissed as
 * the first step of its callback, whatever the result code.
 */
package com.cydalin.transmore.ui.user;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.api.AccountManager2;
import app.net.Encoder;

import butterknife.BindView;

import com.cydalin.transmore.R;
import com.cydalin.transmore.ui.base.BaseActivity;
import com.cydalin.transmore.util2.NetworkUtils;

/**
 * 反馈页面
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_close)        ImageView           mIvClose;
    @BindView(R.id.edt_problem_desc) EditText           mEdtProblemDesc;
    @BindView(R.id.edt_email_address) EditText          mEdtEmailAddress;
    @BindView(R.id.til_problem_desc) TextInputLayout    mTilProblemDesc;
    @BindView(R.id.til_email_address) TextInputLayout   mTilEmailAddress;
    @BindView(R.id.tv_error_tips)    TextView           mTvErrorTips;
    @BindView(R.id.check_box)        CheckBox           mCheckBox;
    @BindView(R.id.tv_feedback)      TextView            mTvFeedBack;
    Activity activity ;

    @Override
    public void initView() {
        appComponent.inject(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback_layout;
    }

    @Override
    public void loadData() {

    }

    @Override
    protected void bindListeners() {

    }

    @Override
    public void initFragments() {
        // Listeners are attached here instead of in bindListeners, which stays empty; one onClick
        // serves both views.
        mIvClose.setOnClickListener(this);
        mTvFeedBack.setOnClickListener(this);
        // Each text field changes its layout style on focus changes. It passes 1003 when it gains
        // focus and 1002 when it loses it, always with its own TextInputLayout.
        mEdtProblemDesc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    applyInputStyle(1003,mTilProblemDesc  , mEdtProblemDesc);
                } else {
                    applyInputStyle(1002, mTilProblemDesc , mEdtProblemDesc);
                }
            }
        });
        mEdtEmailAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    // The email field also hides the error tip when it gains focus. INVISIBLE
                    // keeps the tip's space, so the form does not shift.
                    mTvErrorTips.setVisibility(View.INVISIBLE);
                    applyInputStyle(1003,mTilEmailAddress  , mEdtEmailAddress);
                } else {
                    applyInputStyle(1002, mTilEmailAddress , mEdtEmailAddress);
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
            case R.id.tv_feedback:

                // The keyboard is hidden before any check, so it closes even when a check below
                // fails and returns early.
                Encoder.hideSoftInput(activity);

                // Without a network only the network message is shown; the description is not read
                // and nothing is sent.
                if (!NetworkUtils.isNetworkAvailable()) {
                    showMessage(getResources().getString(R.string.device_network_disconnect));
                    return ;
                }

                // Trimming makes a description of only spaces count as empty, so it is rejected
                // like a blank field.
                String desc = mEdtProblemDesc.getText().toString().trim();
                if(TextUtils.isEmpty(desc)){
                    showMessage(getResources().getString(R.string.app_feedback_describeptoblem_error));
                    return ;
                }

                // The matching dismissLoading is the callback's first step and runs before either
                // branch, so no result code leaves the indicator up.
                showLoading();
                AccountManager2.getInstance(activity).submitFeedback(desc, new AccountManager2.ResultCallback() {
                    @Override
                    public void onResult(Object result, int code) {
                        dismissLoading();
                        // Only code 200 shows success and closes the page. Any other code leaves
                        // the page open with the text kept and shows a failure message.
                        if (code == 200) {
                            showMessage(getResources().getString(R.string.app_feedback_submit_success));
                            finish();
                        } else {
                            showMessage(getResources().getString(R.string.send_failure_info));
                        }
                    }
                });
                break;
        }
    }
}
