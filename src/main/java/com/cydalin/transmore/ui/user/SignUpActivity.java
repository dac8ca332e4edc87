/*
 * Runs the account-creation screen: it takes an email, a password and a consent tick, checks them
 * locally, then sends a registration request. On load it logs a display event and starts a
 * client-credentials login whose callback looks up the country by IP. It also turns the consent
 * sentence into two tappable links. A tap on the sign button runs a fixed chain of checks, and any
 * failure stops it before the request. A 200 reply opens the login screen and closes this one;
 * other codes show a message and keep the form.
 */
package com.cydalin.transmore.ui.user;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.api.AccountManager2;
import app.log.Logger;
import app.net.Encoder;
import app.util.EventTracker;

import butterknife.BindView;

import com.cydalin.common.bean.CountryBean;
import com.cydalin.common.bean.LoginBean;
import com.cydalin.transmore.ActivityBinder;
import com.cydalin.transmore.App;
import com.cydalin.transmore.R;
import com.cydalin.transmore.ui.StatusBarHelper;
import com.cydalin.transmore.ui.base.BaseActivity;
import com.cydalin.transmore.util2.NetworkUtils;

/**
 * Its views are set by SignUpActivity_ViewBinding. The overridden BaseActivity hooks below do the
 * setup, and onClick(View) does the submit work.
 */
public class SignUpActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.et_email)
    EditText mEtEmail;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.et_password_confirm)
    EditText mEtConfirmPwd;
    @BindView(R.id.checkbox)
    CheckBox mCheckBox;
    /**
     * Starts null and in this class is only read, at submit, where null or an empty country name
     * falls back to "us".
     */
    CountryBean country = null;
    @BindView(R.id.tv_sign)
    TextView mTvSignUp;
    @BindView(R.id.tv_error_tips)
    TextView mTvErrorTips;
    @BindView(R.id.tv_back_signin)
    TextView mTvBackSigin;
    @BindView(R.id.tv_privacy)
    TextView mTvPrivacy;
    /**
     * Passed to every AccountManager2.getInstance call in this class.
     */
    Activity activity;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign_up;
    }

    @Override
    protected void bindListeners() {

    }

    @Override
    public void initView() {
        StatusBarHelper.applyStatusBar(this);
    }

    @Override
    public void loadData() {
        EventTracker.getInstance().trackEvent("CreateAccountDisplay");

        initAppComponent();
        // Joins four parts with single spaces and ends them with a period: opening phrase, terms
        // title, joining word, privacy title. For example, a 30-character opening phrase fills
        // indices 0 to 29 and a space sits at 30, so the terms title starts at 31.
        String strFotmat = "%s %s %s %s.";
        String strTerms = getString(R.string.title_terms_conditions);
        String strAnd = getString(R.string.title_and);
        String strPrivacy = getString(R.string.title_privacy_policy);
        String content = String.format(strFotmat, getString(R.string.title_by_registering), strTerms, strAnd, strPrivacy);
        SpannableString spanString = new SpannableString(content);
        // indexOf returns the first match, so a title that also appears inside the opening phrase
        // gets its span at that earlier spot. Both titles are in content by construction, so
        // neither index is -1.
        int indexTerms = content.indexOf(strTerms);
        int indexPrivacy = content.indexOf(strPrivacy);
        // Each clickable span runs from a title's start index to start plus its length.
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openWebPage(ActivityBinder.TERMS_URL, getResources().getString(R.string.title_terms_conditions));
            }
        }, indexTerms, indexTerms + strTerms.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openWebPage(ActivityBinder.PRIVACY_URL, getResources().getString(R.string.title_privacy_policy));
            }
        }, indexPrivacy, indexPrivacy + strPrivacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Uses the same ranges as the clickable spans, so only the two titles take the tips color.
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(App.appContext, R.color.color_login_tips)), indexTerms, (indexTerms + strTerms.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(App.appContext, R.color.color_login_tips)), indexPrivacy, (indexPrivacy + strPrivacy.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvPrivacy.setText(spanString);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, and
        // the links would do nothing.
        mTvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void initFragments() {
        // Close and sign go through onClick(View) below, while the back-to-sign-in text finishes
        // the screen directly, the same as close.
        mIvClose.setOnClickListener(this);
        mTvSignUp.setOnClickListener(this);
        mTvBackSigin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEtEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        mEtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        mEtConfirmPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
    }

    @Override
    public void registerEvents() {

    }


    /**
     * The callback ignores both the bean and the code, so the country lookup by IP starts once
     * this login answers, whatever the result. The CountrySelectListener it gets holds this
     * activity.
     */
    private void initAppComponent() {
        AccountManager2.getInstance(activity).loginWithClientCredentials("", "", (bean, code) -> {
            AccountManager2.getInstance(activity).fetchCountryByIp(new CountrySelectListener(SignUpActivity.this));
        });
    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id: close finishes the screen, sign runs the submit chain, and any
        // other id does nothing.
        int id = v.getId();
        if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.tv_sign) {
            // The keyboard is hidden before any check, so it closes even when a check then fails.
            hideKeyboard();
            // The checks run in this order and the first failure wins: network, consent box, empty
            // email, empty password, email format, password length, letter and digit, allowed
            // characters. Each failure shows one message, logs CreateAccountClick with is_success
            // False and returns before the spinner starts.
            if (!NetworkUtils.isNetworkAvailable()) {
                showMessage(getResources().getString(R.string.no_network));
                EventTracker.getInstance().trackAction("CreateAccountClick", "is_success", "False");
                return;
            }

            if (!mCheckBox.isChecked()) {
                showMessage(getResources().getString(R.string.tip_terms_condition));
                EventTracker.getInstance().trackAction("CreateAccountClick", "is_success", "False");
                return;
            }

            // These emptiness checks see the untrimmed text. An all-space password passes here,
            // trims to length 0 and is then refused by the length check.
            if (TextUtils.isEmpty(mEtEmail.getText())) {
                showMessage(getResources().getString(R.string.enter_valid_email));
                EventTracker.getInstance().trackAction("CreateAccountClick", "is_success", "False");
                return;
            }

            if (TextUtils.isEmpty(mEtPassword.getText())) {
                showMessage(getResources().getString(R.string.password_should_contain));
                EventTracker.getInstance().trackAction("CreateAccountClick", "is_success", "False");
                return;
            }

            String email = mEtEmail.getText().toString().trim();
            String pwd = mEtPassword.getText().toString().trim();


            if (!Encoder.isEmailValid(email)) {
                showMessage(getResources().getString(R.string.enter_valid_email));
                EventTracker.getInstance().trackAction("CreateAccountClick", "is_success", "False");
                return;
            }

            // The length after trimming must be 6 to 32 inclusive. For example, "abc12" (5) fails,
            // "abc123" (6) passes, and "  abc12 " trims to 5 and fails.
            if (pwd.length() < 6 || pwd.length() > 32) {
                showMessage(getResources().getString(R.string.tip_pwd_length));
                EventTracker.getInstance().trackAction("CreateAccountClick", "is_success", "False");
                return;
            }


            if (!Encoder.hasLetterAndDigit(pwd)) {
                showMessage(getResources().getString(R.string.password_should_contain));
                EventTracker.getInstance().trackAction("CreateAccountClick", "is_success", "False");
                return;
            }

            if (!Encoder.hasNoIllegalChars(pwd)) {
                showMessage(getResources().getString(R.string.invalied_char_should_contain));
                EventTracker.getInstance().trackAction("CreateAccountClick", "is_success", "False");
                return;
            }
            // Reached only when every local check has passed. Every branch of the register
            // callback dismisses this spinner first.
            showLoading();

            String countryName = country != null ? country.getCountry_name() : "us";
            if (TextUtils.isEmpty(countryName)) {
                countryName = "us";
            }

            // Sends the trimmed email and password plus the country name. Only the int code in the
            // callback picks the outcome; the LoginBean is not read.
            AccountManager2.getInstance(activity).register(email, pwd, countryName, "", "", new AccountManager2.ResultCallback<LoginBean>() {
                @Override
                public void onResult(LoginBean data, int code) {
                    dismissLoading();
                    // Logs success to both trackers, then opens DrFoneLoginActivity and finishes,
                    // so back does not return to the filled form.
                    if (code == 200) {
                        EventTracker.getInstance().trackAction("CreateAccountClick", "is_success", "True");
                        Encoder.trackEventWithProps("RegisterSuccess", null);
                        Logger.info("SignUp success");
                        startActivityWithExtras(DrFoneLoginActivity.class);
                        finish();
                    } else if (code == 203004 || code == 231100) {
                        showMessage(getResources().getString(R.string.existed_email));
                        EventTracker.getInstance().trackAction("CreateAccountClick", "is_success", "False");
                    } else {
                        EventTracker.getInstance().trackAction("CreateAccountClick", "is_success", "False");
                        // Any other code checks the network again at callback time to choose
                        // between the server-error and no-network messages.
                        if (NetworkUtils.isNetworkAvailable()) {
                            showMessage(getResources().getString(R.string.unknown_server_error));
                        } else {
                            showMessage(getResources().getString(R.string.no_network));
                        }
                    }
                }
            });
        }

    }


}
