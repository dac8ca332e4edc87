/*
 * Sign-up screen. onCreate styles the status bar, builds the terms-and-privacy text and wires the
 * click and focus listeners. In the background it logs in with client credentials and then looks
 * up the country by IP, storing the result in the country field; registration reads that field
 * later. Tapping sign up runs a chain of checks: network, terms checkbox, empty fields, then
 * trimming, email format, password length and match. Each failed check shows a toast and records a
 * failed CreateAccountClick event before stopping, and only input that passes every check calls
 * register. Views are looked up through a lazily filled cache that maps id to view.
 */
package com.cydalin.drfoneapp.ui.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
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
import app.net.Encoder;
import app.util.EventTracker;

import com.gyf.barlibrary.e_2;
import com.cydalin.common.bean.CountryBean;
import com.cydalin.common.bean.LoginBean;
import com.cydalin.drfoneapp.DFBaseActivity;
import com.cydalin.drfoneapp.DrfoneApplication;
import com.cydalin.drfoneapp.R;
import com.cydalin.transmore.ActivityBinder;
import com.cydalin.transmore.App;
import com.cydalin.transmore.ui.CommonWebViewActivity;
import com.cydalin.transmore.util2.NetworkUtils;
import com.cydalin.transmore.util2.ToastUtils;

import kotlin.text.StringsKt;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class DFSignUpActivity extends DFBaseActivity implements View.OnClickListener {

    /**
     * Stays null until the IP country lookup callback runs. Registration falls back to "us" while
     * it is null or when its name is empty.
     */
    private CountryBean country;
    /**
     * Maps view id to view for _$_findCachedViewById and is created on the first lookup.
     */
    private HashMap _$_findViewCache;

    /**
     * Chains two async calls: the country lookup starts only inside the login callback, whatever
     * bean and status that callback receives. Neither callback checks its status code.
     */
    private final void loadLoginAndCountry() {
        AccountManager2.getInstance(DrfoneApplication.getContext()).loginWithClientCredentials("", "", new AccountManager2.ResultCallback<LoginBean>() {
            @Override
            public final void onResult(LoginBean loginBean, int i) {
                AccountManager2.getInstance(DrfoneApplication.getContext()).fetchCountryByIp(new AccountManager2.ResultCallback<CountryBean>() {
                    @Override
                    public final void onResult(CountryBean countryBean, int i) {
                        DFSignUpActivity.this.setCountry(countryBean);
                    }
                });
            }
        });

    }

    /**
     * Called from the lookup callback, which may run after the user has already tapped sign up; in
     * that case register uses the fallback country.
     */
    public final void setCountry(CountryBean countryBean) {
        this.country = countryBean;
    }

    /**
     * Besides building the link text, this records the display event and starts the background
     * country lookup, so each call repeats both.
     */
    public final void setupPrivacyText() {
        EventTracker.getInstance().trackEvent("CreateAccountDisplay");
        loadLoginAndCountry();
        String string = getString(R.string.service);
        String string2 = getString(R.string.privacy_policy);
        String format = String.format("%s %s %s %s.", Arrays.copyOf(new Object[]{getString(R.string.aggree), string, getString(R.string.and), string2}, 4));
        SpannableString spannableString = new SpannableString(format);
        int serviceStart = StringsKt.indexOf(format, string, 0, false);
        int privacyStart = StringsKt.indexOf(format, string2, 0, false);
        final DFSignUpActivity dFSignUpActivity = this;
        // Each link needs a ClickableSpan for the tap and a ForegroundColorSpan over the same
        // range for its colour. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the
        // span.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                dFSignUpActivity.launchActivity(CommonWebViewActivity.class, ActivityBinder.TYPE_SERVICE, ActivityBinder.TERMS_URL, "xwalkview_title", dFSignUpActivity.getResources().getString(R.string.service));
            }
        }, serviceStart, string.length() + serviceStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                dFSignUpActivity.launchActivity(CommonWebViewActivity.class, ActivityBinder.TYPE_PRIVACY, ActivityBinder.PRIVACY_URL, "xwalkview_title", dFSignUpActivity.getResources().getString(R.string.privacy_policy));
            }
        }, privacyStart, string2.length() + privacyStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(App.appContext, R.color.sign_up_link)), serviceStart, string.length() + serviceStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(App.appContext, R.color.sign_up_link)), privacyStart, string2.length() + privacyStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView = (TextView) _$_findCachedViewById(R.id.tv_privacy);
        textView.setText(spannableString);
        TextView textView2 = (TextView) _$_findCachedViewById(R.id.tv_privacy);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        textView2.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * iv_close and tv_sign_up go through this class's onClick. tv_back_sigin only finishes the
     * activity and, unlike iv_close, does not start the login screen.
     */
    public final void setupListeners() {
        ImageView imageView = (ImageView) _$_findCachedViewById(R.id.iv_close);
        imageView.setOnClickListener(this);
        TextView textView = (TextView) _$_findCachedViewById(R.id.tv_sign_up);
        textView.setOnClickListener(this);
        TextView textView2 = (TextView) _$_findCachedViewById(R.id.tv_back_sigin);
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DFSignUpActivity.this.finish();
            }
        });
        EditText editText = (EditText) _$_findCachedViewById(R.id.edt_email);
        editText.setOnFocusChangeListener(EmailFocusListener.INSTANCE);
        EditText editText2 = (EditText) _$_findCachedViewById(R.id.edt_password);
        editText2.setOnFocusChangeListener(PasswordFocusListener.INSTANCE);
        EditText editText3 = (EditText) _$_findCachedViewById(R.id.edt_confirm_password);
        editText3.setOnFocusChangeListener(ConfirmPasswordFocusListener.INSTANCE);
    }

    @Override
    public void onClick(View view) {
        // Only iv_close and tv_sign_up are handled here. Clicks from any other id do nothing.
        int id = view.getId();
        // iv_close reaches the final else, which opens the login screen and finishes this one.
        if (id != R.id.iv_close) {
            if (id == R.id.tv_sign_up) {
                // The keyboard is hidden before the checks run, so it closes even when a check
                // fails.
                hideSoftInput();
                // The checks run in a fixed order and the first failure wins: network, checkbox,
                // empty email, empty password. Each failure logs is_success False, shows a toast
                // and returns.
                if (!NetworkUtils.isNetworkAvailable()) {
                    EventTracker.getInstance().trackAction("CreateAccountClick", "is_success", "False");
                    ToastUtils.showToast(DrfoneApplication.getContext(), getResources().getString(R.string.internet_error));
                    return;
                } else if (!((CheckBox) _$_findCachedViewById(R.id.checkbox)).isChecked()) {
                    EventTracker.getInstance().trackAction("CreateAccountClick", "is_success", "False");
                    ToastUtils.showToast(DrfoneApplication.getContext(), getResources().getString(R.string.check_tips));
                    return;
                } else {
                    EditText editText = (EditText) _$_findCachedViewById(R.id.edt_email);
                    // Emptiness is tested on the raw text, so a field holding only spaces passes
                    // here and becomes empty only after the trimming below.
                    if (TextUtils.isEmpty(editText.getText())) {
                        EventTracker.getInstance().trackAction("CreateAccountClick", "is_success", "False");
                        ToastUtils.showToast(DrfoneApplication.getContext(), getResources().getString(R.string.lbEmailError));
                        return;
                    }
                    EditText editText2 = (EditText) _$_findCachedViewById(R.id.edt_password);
                    if (TextUtils.isEmpty(editText2.getText())) {
                        EventTracker.getInstance().trackAction("CreateAccountClick", "is_success", "False");
                        ToastUtils.showToast(DrfoneApplication.getContext(), getResources().getString(R.string.lbWrongPassword));
                        return;
                    }

                    // Strip leading and trailing characters up to ' ' from each field
                    EditText editText3 = (EditText) _$_findCachedViewById(R.id.edt_email);
                    CharSequence emailText = editText3.getText().toString();
                    int emailEnd = emailText.length() - 1;
                    int emailStart = 0;
                    boolean emailStartFound = false;
                    while (emailStart <= emailEnd) {
                        boolean isBlank = emailText.charAt(!emailStartFound ? emailStart : emailEnd) <= ' ';
                        if (!emailStartFound) {
                            if (!isBlank) {
                                emailStartFound = true;
                            } else {
                                emailStart++;
                            }
                        } else {
                            if (!isBlank) {
                                break;
                            }
                            emailEnd--;
                        }
                    }
                    String email = emailText.subSequence(emailStart, emailEnd + 1).toString();

                    EditText editText4 = (EditText) _$_findCachedViewById(R.id.edt_password);
                    CharSequence passwordText = editText4.getText().toString();
                    int passwordEnd = passwordText.length() - 1;
                    int passwordStart = 0;
                    boolean passwordStartFound = false;
                    // Same trim as for the email: only the ends are stripped and inner spaces
                    // stay, so the length check below counts the trimmed value.
                    while (passwordStart <= passwordEnd) {
                        boolean isBlank = passwordText.charAt(!passwordStartFound ? passwordStart : passwordEnd) <= ' ';
                        if (!passwordStartFound) {
                            if (!isBlank) {
                                passwordStartFound = true;
                            } else {
                                passwordStart++;
                            }
                        } else {
                            if (!isBlank) {
                                break;
                            }
                            passwordEnd--;
                        }
                    }
                    String password = passwordText.subSequence(passwordStart, passwordEnd + 1).toString();

                    EditText editText5 = (EditText) _$_findCachedViewById(R.id.edt_confirm_password);
                    CharSequence confirmText = editText5.getText().toString();
                    int confirmEnd = confirmText.length() - 1;
                    int confirmStart = 0;
                    boolean confirmStartFound = false;
                    // The confirm field has no emptiness check above. An empty or all-blank value
                    // trims to an empty string and fails the equality test once the password has
                    // passed its length check.
                    while (confirmStart <= confirmEnd) {
                        boolean isBlank = confirmText.charAt(!confirmStartFound ? confirmStart : confirmEnd) <= ' ';
                        if (!confirmStartFound) {
                            if (!isBlank) {
                                confirmStartFound = true;
                            } else {
                                confirmStart++;
                            }
                        } else {
                            if (!isBlank) {
                                break;
                            }
                            confirmEnd--;
                        }
                    }
                    String confirm = confirmText.subSequence(confirmStart, confirmEnd + 1).toString();

                    // The trimmed values are checked in order: email format, password length from
                    // 6 to 32 inclusive, then equality with the confirm value. For example, a
                    // 5-character password fails with psd_length_error even when the confirm value
                    // matches, while lengths 6 and 32 pass.
                    if (!Encoder.isValidEmail(email)) {
                        EventTracker.getInstance().trackAction("CreateAccountClick", "is_success", "False");
                        ToastUtils.showToast(DrfoneApplication.getContext(), getResources().getString(R.string.lbEmailError));
                    } else if (password.length() < 6 || password.length() > 32) {
                        EventTracker.getInstance().trackAction("CreateAccountClick", "is_success", "False");
                        ToastUtils.showToast(DrfoneApplication.getContext(), getResources().getString(R.string.psd_length_error));
                    } else if (!password.equals(confirm)) {
                        EventTracker.getInstance().trackAction("CreateAccountClick", "is_success", "False");
                        ToastUtils.showToast(DrfoneApplication.getContext(), getResources().getString(R.string.account_passwords_different));
                    } else {
                        // The loading dialog stays up until the register callback dismisses it,
                        // which happens first for every result code.
                        showLoadingDialog();
                        // country can still be null if the IP lookup has not finished, and both
                        // null and an empty name become "us".
                        String country_name = this.country != null ? this.country.getCountry_name() : "us";
                        if (TextUtils.isEmpty(country_name)) {
                            country_name = "us";
                        }
                        AccountManager2.getInstance(DrfoneApplication.getContext()).register(email, password, country_name, "", "", new AccountManager2.ResultCallback<LoginBean>() {
                            @Override
                            public final void onResult(LoginBean loginBean, int i) {
                                DFSignUpActivity.this.dismissLoadingDialog();
                                // 200 logs True, tracks RegisterSuccess, opens the login screen
                                // and closes this one. 203004 and 231100 show the user-exists
                                // message. Any other code shows the credential error, or the
                                // internet error if the network is down when the callback runs.
                                if (i == 200) {
                                    EventTracker.getInstance().trackAction("CreateAccountClick", "is_success", "True");
                                    Encoder.track("RegisterSuccess", (Map) null);
                                    DFSignUpActivity.this.launchActivity(DFLoginActivity.class);
                                    DFSignUpActivity.this.finish();
                                } else if (i == 203004 || i == 231100) {
                                    ToastUtils.showToast(DrfoneApplication.getContext(), DFSignUpActivity.this.getResources().getString(R.string.user_exist));
                                    EventTracker.getInstance().trackAction("CreateAccountClick", "is_success", "False");
                                } else {
                                    EventTracker.getInstance().trackAction("CreateAccountClick", "is_success", "False");
                                    if (NetworkUtils.isNetworkAvailable()) {
                                        ToastUtils.showToast(DrfoneApplication.getContext(), DFSignUpActivity.this.getResources().getString(R.string.lbWrongNameOrPassword));
                                    } else {
                                        ToastUtils.showToast(DrfoneApplication.getContext(), DFSignUpActivity.this.getResources().getString(R.string.internet_error));
                                    }
                                }
                            }
                        });
                    }
                }
            }
        } else {
            launchActivity(DFLoginActivity.class);
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before setupPrivacyText and setupListeners run, because both look
        // up views by id.
        setContentView(R.layout.activity_df_sign_up);
        e_2 bar = e_2.a(this);
        bar.b(true);
        bar.d(R.color.status_bar_bg);
        bar.a(R.color.color_translucence);
        bar.a(false, 0.2f);
        bar.b(R.color.status_bar_bg);
        bar.a(false);
        bar.f(R.color.transparent);
        bar.b();
        setupPrivacyText();
        setupListeners();
        ((ImageView) _$_findCachedViewById(R.id.iv_logo)).setImageResource(R.drawable.ic_signup_logo);
    }

    /**
     * Stores each lookup result by boxed id, including null. Because get also returns null for a
     * missing key, a lookup that found no view is retried on every call. Only put is applied to
     * the cache, so a view found once keeps being returned.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View)this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
