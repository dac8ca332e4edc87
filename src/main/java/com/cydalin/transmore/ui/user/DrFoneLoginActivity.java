/*
 * Runs a two-step email-then-password sign-in screen, plus Google and Facebook sign-in and links
 * to registration and password reset. onClick routes every wired button by view id. Password login
 * and Google registration both end in a user-info fetch that opens TransferHomeActivity once the
 * profile is cached. Results from external sign-in screens come back through onActivityResult,
 * which first feeds the Facebook CallbackManager and then passes RC_SIGN_IN results to
 * handleSignInResult. handleSignInResult invokes the callback that startGoogleSignIn stored. The
 * email and password panels are swapped by switchInputStep and the back button, each of which
 * makes one panel visible and the other gone.
 */
package com.cydalin.transmore.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.log.core.Logger;
import app.account.api.AccountManager2;
import app.callback.Callback;
import app.net.Encoder;
import app.util.EventTracker;

import butterknife.BindView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.cydalin.common.bean.LoginBean;
import com.cydalin.common.bean.UserInfoBean;
import com.cydalin.common.bean.UserRegisterBean;
import com.cydalin.transmore.App;
import com.cydalin.transmore.R;
import com.cydalin.transmore.ui.TransferHomeActivity;
import com.cydalin.transmore.ui.base.BaseActivity;
import com.cydalin.transmore.util2.NetworkUtils;
import com.cydalin.transmore.util2.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Map;

/**
 * The activity is its own click listener, so registerEvents attaches this one instance to every
 * button and onClick tells them apart by view id.
 */
public class DrFoneLoginActivity extends BaseActivity implements View.OnClickListener {
    Activity activity;
    @BindView(R.id.user_login_edt_account)
    EditText mUserLoginEdtAccount;
    @BindView(R.id.et_login_password)
    EditText mEtLoginPassword;
    @BindView(R.id.iv_pwd_switch)
    ImageView mIvPwdSwitch;
    @BindView(R.id.btn_login)
    Button mBtnLogin;
    @BindView(R.id.tv_forgot_pwd)
    TextView mTvForgotPwd;
    @BindView(R.id.tv_login_facebook)
    TextView mTvLoginFacebook;
    @BindView(R.id.tv_login_google)
    TextView mTvLoginGoogle;
    @BindView(R.id.tv_register)
    TextView mTvRegister;
    @BindView(R.id.btn_next)
    Button mBtnNext;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.ll_title)
    LinearLayout mLLTitle;
    @BindView(R.id.rl_email)
    RelativeLayout mRlEmail;
    @BindView(R.id.rl_psd)
    RelativeLayout mRlPsd;
    @BindView(R.id.tv_dour)
    TextView mTvDour;
    @BindView(R.id.ll_thrid_login)
    LinearLayout mLlThridLogin;
    @BindView(R.id.iv_logo)
    ImageView mIvLogo;
    /**
     * Created in loadData. Message 1 on it signals a finished password login, and onDestroy clears
     * its queue.
     */
    private LoginHandler handler;
    /**
     * Starts true to match the PasswordTransformationMethod that bindListeners sets; only the
     * visibility switch in onClick toggles it.
     */
    private boolean passwordHidden = true;//密码是否隐藏
    /**
     * Static and holding only a weak reference, so a queued message does not keep a destroyed
     * activity reachable. It acts only on what == 1 and ignores other codes.
     */
    private static class LoginHandler extends Handler {
        private WeakReference<DrFoneLoginActivity> activityRef;

        public LoginHandler(DrFoneLoginActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {  // success
                // Read once per message. If the activity has already been collected, the user info
                // is still fetched, but both callbacks skip the UI work.
                DrFoneLoginActivity loginActivity = activityRef.get();
                // The loading indicator shown by the login click is dismissed here on both
                // outcomes, which is why the success branch in onClick leaves it up.
                AccountManager2.getInstance(App.getInstance()).fetchAndCacheUserInfo(new app.callback.Callback<UserInfoBean>() {
                    @Override
                    public void onSuccess(UserInfoBean o) { // Success
                        if (null != loginActivity) {
                            loginActivity.dismissLoading();
                            loginActivity.navigateToHome(o);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (null != loginActivity) {
                            loginActivity.dismissLoading();
                        }
                    }
                });
            }
        }
    }
    @Override
    public LayoutInflater getLayoutInflater() {
        return super.getLayoutInflater();
    }
    @Override
    public void initView() {
        appComponent.inject(this);
    }

    @Override
    public void loadData() {
        handler = new LoginHandler(this);
    }

    /**
     * Creates callbackManager, which onActivityResult and the Facebook button callback both use,
     * so this must run before either of them. The LoginManager callback registered here only logs
     * the outcome.
     */
    @Override
    protected void bindListeners() {
        mEtLoginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                Logger.log("登录成功");
                loginResult.getAccessToken().getApplicationId();
                loginResult.getAccessToken().getUserId();
            }

            @Override
            public void onCancel() {
                Logger.log("登录取消");
            }

            @Override
            public void onError(FacebookException exception) {
                Logger.log("登录错误:"+exception.toString());
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first and unconditionally, so the Facebook SDK sees its own results even when
        // the network check below returns early.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // When offline, a Google result is dropped before handleSignInResult, so the stored
        // GoogleSignInCallback is not invoked for that attempt.
        if(!NetworkUtils.isNetworkAvailable()){
            showMessage(getResources().getString(R.string.network_connet_err));
            return;
        }
        //谷歌登录回调
        Logger.log("onActivityResult: ");
        // Matches the request code that startGoogleSignIn passes to startActivityForResult.
        if (requestCode==RC_SIGN_IN){
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);

        }
    }

    @Override
    public void onClick(View v) {
       int id = v.getId();
       switch (id){
           case R.id.iv_pwd_switch:// 显示密码
               // Swaps both the icon and the transformation method together, so the icon always
               // shows the current state of passwordHidden.
               if (passwordHidden) {
                   mIvPwdSwitch.setImageResource(R.mipmap.pwd_visible);
                   mEtLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                   passwordHidden = false;
               } else {
                   mIvPwdSwitch.setImageResource(R.mipmap.pwd_invisible);
                   mEtLoginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                   passwordHidden = true;
               }
               // 设置光标到末尾
               mEtLoginPassword.setSelection(mEtLoginPassword.getText().toString().length());
               break;
           case R.id.tv_forgot_pwd: // 忘记密码
               openWebPage("https://accounts.example/web/reset?app_reset=1", getResources().getString(R.string.account_tips_forgot_pwd_title));
               break;
           // Checks run in order: network, then empty, then length. Each failure records
           // LoginClick as False and returns before showLoading, so there is no spinner to
           // dismiss.
           case R.id.btn_login: // 登录
               hideKeyboard();
               if(!NetworkUtils.isNetworkAvailable()){
                   EventTracker.getInstance().trackAction("LoginClick", "is_success", "False");
                   showMessage(getResources().getString(R.string.network_unavailable));
                   return;
               }
               // Tests the raw text. Input of only spaces passes here, then trims to length 0 and
               // fails the range check below.
               if(TextUtils.isEmpty(mEtLoginPassword.getText())){
                   showMessage(getResources().getString(R.string.account_tips_pwd_error));
                   EventTracker.getInstance().trackAction("LoginClick", "is_success", "False");
                   return;
               }
               String pwd = mEtLoginPassword.getText().toString().trim();
               // Accepts 6 to 32 characters after trimming, both ends inclusive. For example, "
               // abc12 " trims to "abc12" (5) and is rejected, while "abc123" (6) passes.
               if (pwd.length() < 6 || pwd.length() > 32) {
                   ToastUtils.show(App.appContext, getString(R.string.warning_password_error));
                   EventTracker.getInstance().trackAction("LoginClick", "is_success", "False");
                   return;
               }
               showLoading();
               // The account text is trimmed the same way as in btn_next, so it matches the
               // address that step validated and showed in mTvDour.
               AccountManager2.getInstance(activity).loginWithPassword(mUserLoginEdtAccount.getText().toString().trim(), pwd, new AccountManager2.ResultCallback<LoginBean>() {
                   @Override
                   public void onResult(LoginBean result, int errorCode) {

                       // On 200 the loading indicator stays up; the handler's user-info fetch
                       // dismisses it and then navigates.
                       if (errorCode==200){
                           EventTracker.getInstance().trackAction("LoginClick", "is_success", "True");
                           handler.sendEmptyMessage(1);
                       }else {
                           EventTracker.getInstance().trackAction("LoginClick", "is_success", "False");
                           dismissLoading();
                           // 230015 and 231000 each get their own message. Any other code is
                           // reported as a validation error when the network is up, and as a
                           // connection error otherwise.
                           if(errorCode == 230015){
                               showMessage(getResources().getString(R.string.preview_login_whitelist));
                           }else if(errorCode == 231000){
                               showMessage(getResources().getString(R.string.account_tips_pwd_error));
                           }else if(NetworkUtils.isNetworkAvailable()){
                               showMessage(getResources().getString(R.string.network_validate_err));
                           }else {
                               showMessage(getResources().getString(R.string.network_connet_err));
                           }
                       }
                   }
               });
               break;
           case R.id.btn_next: // 下一步
               String account = mUserLoginEdtAccount.getText().toString().trim();
               hideKeyboard();
               if (TextUtils.isEmpty(account) || !Encoder.isValidEmail(account)) {
                   switchInputStep(true, null, mUserLoginEdtAccount);
                   showMessage(getResources().getString(R.string.account_tips_email_error));
                   EventTracker.getInstance().trackAction("LoginNextClick", "is_success", "False");
               } else {
                   switchInputStep(false, null, mUserLoginEdtAccount);
                   EventTracker.getInstance().trackAction("LoginNextClick", "is_success", "True");
                   mTvDour.setText(String.format("%s: %s", getString(R.string.wsid_email),account));
               }
               break;
           case R.id.iv_back: // 边输入边改邮箱
               // While the password panel is gone (the email step), back closes the screen;
               // otherwise it returns to the email step.
               if (mRlPsd.getVisibility() == View.GONE) {
                   hideKeyboard();
                   finish();
               } else {
                   // Clears the typed password so it is not still there when the user comes back
                   // to the password step.
                   mEtLoginPassword.setText("");
                   initAppComponent();
                   mRlPsd.setVisibility(View.GONE);
                   mRlEmail.setVisibility(View.VISIBLE);
                   initViews();
               }
               break;
           case R.id.tv_login_facebook: // facebook alley
               AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
               // A token counts as a live session only if it exists and has not expired.
               boolean isLoggedIn = currentAccessToken != null && !currentAccessToken.isExpired();
                if(isLoggedIn){
                    // With a live session, only public_profile is requested. Otherwise email is
                    // requested and a callback that registers the account is attached as well.
                    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
                }else {
                    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));
                    // The view with id tv_login_facebook is cast to LoginButton, and its callback
                    // is registered on the same callbackManager that onActivityResult forwards to.
                    LoginButton loginButton = (LoginButton)findViewById(R.id.tv_login_facebook);
                    loginButton.setReadPermissions(Arrays.asList("email"));
                    loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            try {
                                showLoading();
                                // Builds a registration from fixed values with platform id 5.
                                // Region, register and account types are the same as on the Google
                                // path, which uses platform id 6.
                                UserRegisterBean registration = new UserRegisterBean();
                                registration.setEmail("G:");
                                registration.setPassword("G:");
                                registration.setFirstname("");
                                registration.setLastname("");
                                registration.setCountry("unknown");
                                registration.setLang("en-us");
                                registration.setRegion_type(1);
                                registration.setRegister_type(2);
                                registration.setAccount_type(2);
                                registration.setPlatform_id(5);
                                registration.setOauth_id("odfasdfaegqervasdvaegegadff");
                                AccountManager2
                                        .getInstance(activity)
                                        .thirdPartyRegister(registration, new AccountManager2.ResultCallback<LoginBean>() {
                                            @Override
                                            public void onResult(LoginBean result, int errorCode) {
                                                Logger.log("register--onResponse: "+errorCode);
                                                // On 200 this opens the home screen and finishes the
                                                // activity without fetching user info, unlike
                                                // registerAndFetchUser.
                                                if(errorCode == 200){
                                                    Encoder.logEvent("RegisterSuccess", (Map) null);
                                                    dismissLoading();
                                                    startActivityWithExtras(TransferHomeActivity.class);
                                                    showMessageRes(R.string.reg_success);
                                                    finish();
                                                }else {
                                                    showMessage(getResources().getString(R.string.account_sync_failed));
                                                }
                                            }
                                        });
                            }catch (Exception e){
                                Logger.log("thirdRegis: "+ e.getLocalizedMessage());
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onError(FacebookException error) {

                        }
                    });
                }



               break;
           case R.id.tv_login_google: // google alley
               try {
                   hideKeyboard();
                   // Checked before any Google client is built, so offline taps record LoginClick
                   // as False and never start sign-in.
                   if(!NetworkUtils.isNetworkAvailable()){
                       EventTracker.getInstance().trackAction("LoginClick", "is_success", "False");
                       showMessage(getResources().getString(R.string.network_unavailable));
                       return ;
                   }
                   // initGoogleAuth calls this back synchronously with a null account, so the null
                   // branch below runs and launches the Google sign-in screen.
                   initGoogleAuth(this, new GoogleAuthInitCallback() {
            @Override
            public void onGoogleClientReady(GoogleSignInAccount account,GoogleSignInClient client) {
                if(account == null){
                    startGoogleSignIn(DrFoneLoginActivity.this, client, new GoogleSignInCallback() {
                        @Override
                        public void onGoogleSuccess(GoogleSignInAccount account) {
                            Logger.log("loginSuccess: G"+ account.getId());
                            UserRegisterBean registration = new UserRegisterBean();
                            registration.setEmail(account.getEmail());
                            // The password comes from the Google account id: "G:" plus the id is
                            // passed through Encoder.encode twice. Firstname holds the same
                            // prefixed id, and oauth_id holds the bare id.
                            registration.setPassword(Encoder.encode(Encoder.encode("G:"+account.getId())));
                            registration.setFirstname("G:"+account.getId());
                            registration.setLastname(account.getDisplayName());
                            registration.setCountry("unknown");
                            registration.setLang("en-us");
                            registration.setRegion_type(1);
                            registration.setRegister_type(2);
                            registration.setAccount_type(2);
                            registration.setPlatform_id(6);
                            registration.setOauth_id(""+ account.getId());
                            registration.setId_token(account.getIdToken());
                            registerAndFetchUser(registration);
                        }

                        @Override
                        public void onGoogleError(String errorMessage) {
                            showMessage(getResources().getString(R.string.google_login_err_msg));

                        }
                    });
                }else {
                    // Builds the same registration as the success path above, from an account
                    // passed straight to the init callback.
                    Logger.log("initFinish: G"+ account.getId());
                    UserRegisterBean registration = new UserRegisterBean();
                    registration.setEmail(account.getEmail());
                    registration.setPassword(Encoder.encode(Encoder.encode("G:"+account.getId())));
                    registration.setFirstname("G:"+account.getId());
                    registration.setLastname(account.getDisplayName());
                    registration.setCountry("unknown");
                    registration.setLang("en-us");
                    registration.setRegion_type(1);
                    registration.setRegister_type(2);
                    registration.setAccount_type(2);
                    registration.setPlatform_id(6);
                    registration.setOauth_id(""+ account.getId());
                    registration.setId_token(account.getIdToken());
                    registerAndFetchUser(registration);
                }
            }
        });
               }catch (Exception e){
                   e.printStackTrace();
                   Logger.log("onClick: Exception--"+e.getLocalizedMessage());
               }

               break;
           case R.id.tv_register: // 注册
                startActivityWithExtras(SignUpActivity.class);
               break;
       }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending success message, so LoginHandler does no work after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the Google and Facebook sign-in screens.
        EventTracker.getInstance().trackEvent("LoginDisplay");
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideKeyboard();
    }

    @Override
    public void initFragments() {
        // Sets up the initial screen: hides the title bar and applies the logo and third-party row
        // that match the package.
        initAppComponent();
        initViews();
    }

    @Override
    public void registerEvents() {
        mIvPwdSwitch.setOnClickListener(this);
        mTvForgotPwd.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mTvLoginFacebook.setOnClickListener(this);
        mTvLoginGoogle.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mUserLoginEdtAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        mEtLoginPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_drfone_login;
    }
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }
    /**
     * Starts TransferHomeActivity without extras. This method does not finish the current
     * activity.
     */
    private void navigateToHome(UserInfoBean userInfo) {
        Intent intent = new Intent(App.appContext, TransferHomeActivity.class);
        startActivity(intent);
    }

    /**
     * Used by both Google branches. It registers the account, fetches and caches the user info on
     * 200, and only then navigates. Exceptions thrown while starting the request are logged, and
     * the loading indicator is left as it is.
     */
    private void registerAndFetchUser(UserRegisterBean registration) {
        try {
            showLoading();
            AccountManager2
                    .getInstance(activity)
                    .thirdPartyRegister(registration, new AccountManager2.ResultCallback<LoginBean>() {
                        @Override
                        public void onResult(LoginBean result, int errorCode) {
                            Logger.log("register--onResponse: "+errorCode);
                            // Every outcome dismisses the loading indicator shown above: a failed
                            // registration, a failed fetch, or a successful fetch.
                            if(errorCode == 200){
                                AccountManager2.getInstance(activity).fetchAndCacheUserInfo(new Callback<UserInfoBean>() {
                                    @Override
                                    public void onError(String error) {
                                        dismissLoading();
                                    }

                                    @Override
                                    public void onSuccess(UserInfoBean o) {
                                        dismissLoading();
                                        navigateToHome(o);
                                    }
                                });
                            }else {
                                dismissLoading();
                                showMessage(getResources().getString(R.string.account_sync_failed));
                            }
                        }
                    });
        }catch (Exception e){
            Logger.log("thirdRegis: "+ e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
    /**
     * Uses INVISIBLE, so the title bar keeps its layout space, unlike the panels, which use GONE.
     */
    private void initAppComponent() {
        mLLTitle.setVisibility(View.INVISIBLE);
    }

    /**
     * Chooses the layout by package name. For the one package listed, the third-party login row is
     * hidden and a different logo is shown; every other package shows the row and the default
     * logo.
     */
    private void initViews() {
        String appId = App.appContext.getPackageName();
        switch (appId) {
            case "com.cydalin.drfoneapp":
                mLlThridLogin.setVisibility(View.GONE);
                mIvLogo.setImageResource(R.mipmap.dr_fone_iv_logo);
                break;
            default:
                mLlThridLogin.setVisibility(View.VISIBLE);
                mIvLogo.setImageResource(R.mipmap.app_ic_logo);
                break;
        }
    }

    private CallbackManager callbackManager;

    /**
     * With true, shows the email panel and focuses the account field. With false, shows the title
     * and password panel and focuses the password field.
     */
    private void switchInputStep(boolean isEmailStep, TextInputLayout inputLayout,
                                 EditText editText) {
        // Styling runs only with a non-null layout. Both calls in onClick pass null, so there only
        // the visibility and focus changes apply.
        if (isEmailStep && (null != inputLayout)) {
            applyInputStyle(1004, inputLayout, editText);
        }

        if (isEmailStep) {
            initAppComponent();
        } else {
            mLLTitle.setVisibility(View.VISIBLE);
        }

        mRlPsd.setVisibility(isEmailStep ? View.GONE : View.VISIBLE);
        mRlEmail.setVisibility(isEmailStep ? View.VISIBLE : View.GONE);

        if (isEmailStep) {
            // Making the field focusable in touch mode before requestFocus lets the focus request
            // take effect when the device is in touch mode.
            mUserLoginEdtAccount.setFocusable(true);
            mUserLoginEdtAccount.setFocusableInTouchMode(true);
            mUserLoginEdtAccount.requestFocus();
        } else {
            mEtLoginPassword.setFocusable(true);
            mEtLoginPassword.setFocusableInTouchMode(true);
            mEtLoginPassword.requestFocus();
        }
        // Applies the package-based logo and third-party row again after the panels are swapped.
        initViews();
    }
    /**
     * Set by startGoogleSignIn and read by handleSignInResult. It keeps the latest caller's
     * callback until it is replaced.
     */
    private GoogleSignInCallback googleSignInCallback;

    // google login
    private static final int RC_SIGN_IN=1006;
    /**
     * Result callbacks for one Google sign-in attempt, delivered from handleSignInResult.
     */
    public interface GoogleSignInCallback {
        void onGoogleSuccess(GoogleSignInAccount account);
        void onGoogleError(String errorMessage);
    }

    /**
     * Receives the configured client, together with an account if one is already known.
     */
    public interface GoogleAuthInitCallback {
        void onGoogleClientReady(GoogleSignInAccount account,GoogleSignInClient client);
    }
    /**
     * 初始化 Google 登录客户端
     */
    public void initGoogleAuth(Activity activity, GoogleAuthInitCallback callback) {

        // Requests an ID token and the email address on top of default sign-in. The client is then
        // handed to the callback immediately with a null account.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("")
                .requestEmail()
                .build();
        Logger.log("gooleAuthInit: ");
        GoogleSignInClient signInClient = GoogleSignIn.getClient(activity, gso);
        callback.onGoogleClientReady(null,signInClient);

    }

    /* 启动 Google 登录流程 */
    public void startGoogleSignIn(Activity activity, GoogleSignInClient signInClient, GoogleSignInCallback callback) {
        Logger.log("gooleAuthLogin: ");
        // Stored before launching, so the callback is in place when the result reaches
        // onActivityResult.
        this.googleSignInCallback = callback;
        Intent signInIntent = signInClient.getSignInIntent();
        // The result comes back to the given activity's onActivityResult under RC_SIGN_IN, and
        // only there is it handled.
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /** 处理登录结果 */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // Offline, neither callback is called, so the caller gets no success or error notice
            // for this attempt.
            if(!NetworkUtils.isNetworkAvailable()){
                showMessage(getResources().getString(R.string.network_connet_err));
                return ;
            }
            Logger.log("handleSignInResult: ");
            // getResult throws the task's ApiException when sign-in failed, which sends control to
            // the catch block.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (googleSignInCallback != null) {
                googleSignInCallback.onGoogleSuccess(account);
            }

        } catch (ApiException e) {
            Logger.log("signInResult:failed code=" + e.getStatusCode());
            Logger.log(e.getMessage());
            e.printStackTrace();
            if (googleSignInCallback != null) {
                // The error text is the status code and the message joined by a comma.
                String errorMessage=e.getStatusCode()+","+e.getMessage();
                googleSignInCallback.onGoogleError(errorMessage);
            }
            // A cancellation by the user gets no message here; every other status code does.
            if (e.getStatusCode()!=GoogleSignInStatusCodes.SIGN_IN_CANCELLED){
                showMessage(getResources().getString(R.string.google_login_err_msg));
            }
        }
    }
}
