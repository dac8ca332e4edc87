/*
 * Runs a two-step sign-in screen: the user enters an email, presses next to reveal the password
 * panel, then logs in through AccountManager2, while Google and Facebook buttons offer third-party
 * routes. After a password login returns code 200, the activity posts message 1 to its
 * LoginHandler, which fetches and caches the user info and then calls openHomeAfterLogin. The
 * Google route builds a client, launches the sign-in intent with request code 1006, gets the
 * outcome back in onActivityResult, and turns the account into a UserRegisterBean for
 * registerThirdParty, which also ends in a user-info fetch and openHomeAfterLogin. onCreate must
 * run initFacebook before any activity result arrives, because onActivityResult reads the lateinit
 * callbackManager first.
 */
package com.cydalin.drfoneapp.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.design.widget.TextInputLayout
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import base.debug.log.Logger

import app.account.api.AccountManager2
import app.callback.Callback
import app.net.Encoder
import app.util.EventTracker

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.gyf.barlibrary.ImmersionBar
import com.cydalin.common.bean.LoginBean
import com.cydalin.common.bean.UserInfoBean
import com.cydalin.common.bean.UserRegisterBean
import com.cydalin.drfoneapp.DFBaseActivity
import com.cydalin.drfoneapp.DrfoneApplication
import com.cydalin.drfoneapp.PDFMainActivity
import com.cydalin.drfoneapp.R
import com.cydalin.transmore.App
import com.cydalin.transmore.ui.CommonWebViewActivity
import com.cydalin.transmore.ui.TransferHomeActivity
import com.cydalin.transmore.util2.NetworkUtils
import com.cydalin.transmore.util2.ToastUtils

import java.lang.ref.WeakReference

/**
 * Also the single click listener for every tappable view wired in onCreate, so onClick dispatches
 * on view id.
 */
class DFLoginActivity : DFBaseActivity(), View.OnClickListener {
    /**
     * Created in initFacebook and handed every activity result in onActivityResult. The
     * LoginManager callback and the Facebook button's callback are both registered on it.
     */
    private lateinit var callbackManager: CallbackManager
    /**
     * Chooses what the next toggle click does. While true, the field is masked and a click unmasks
     * it; while false, a click masks it again. It starts true because initFacebook applies the
     * masked transformation.
     */
    private var passwordVisible: Boolean = true
    /**
     * Set by startGoogleSignIn and read by handleGoogleSignInResult when the sign-in activity
     * returns. While it is null, the safe calls there drop the result.
     */
    private var googleCallback: GoogleSignInCallback? = null
    /**
     * Created at the start of onCreate. The password-login callback posts to it, and onDestroy
     * clears its queue.
     */
    private lateinit var mHandler: LoginHandler

    companion object {
        /**
         * Reaches the activity only through a WeakReference, so a queued message does not keep a
         * finished activity reachable. The no-argument Handler constructor binds to the looper of
         * the thread that creates it, which is the thread running onCreate.
         */
        internal class LoginHandler(activity: DFLoginActivity) : Handler() {
            private val activityRef = WeakReference<DFLoginActivity>(activity)

            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // Message 1 is the only one handled; it is posted only after a password login
                // returns 200.
                if (msg.what == 1) {
                    // This may be null if the activity has been collected. The fetch still runs,
                    // and both callbacks then skip their UI work through let.
                    val activity = activityRef.get()
                    AccountManager2.getInstance(App.getInstance())
                        .fetchAndCacheUserInfo(object : app.callback.Callback<UserInfoBean?> {
                            override fun onError(errorMsg: String) {
                                activity?.let {
                                    it.dismissLoadingDialog()
                                }
                            }

                            override fun onSuccess(data: UserInfoBean?) {
                                activity?.let {
                                    it.dismissLoadingDialog()
                                    // The bean is asserted non-null, so a success carrying null
                                    // throws here instead of opening home.
                                    onUserInfoLoaded(it, data!!)
                                }
                            }
                        })
                }
            }
        }

        /**
         * Common end point of the password route (through LoginHandler) and the Google route
         * (through registerThirdParty).
         */
        private fun onUserInfoLoaded(activity: DFLoginActivity, data: UserInfoBean) {
            activity.openHomeAfterLogin(data)
        }

        /**
         * Gives callback code a path to the private registerThirdParty; only the Google sign-in
         * callbacks call it.
         */
        private fun onRegisterBeanReady(activity: DFLoginActivity,registerBean: UserRegisterBean){
            activity.registerThirdParty(registerBean)
        }
    }

    /**
     * Chooses the destination only from the running package name. In the com.cydalin.drfoneapp
     * package the screen just finishes and returns to whatever launched it; in any other package
     * TransferHomeActivity starts and this screen stays on the back stack.
     */
    private fun openHomeAfterLogin(data: UserInfoBean) {
        if (packageName == "com.cydalin.drfoneapp") {
            finish()
        } else {
            val intent = Intent(
                App.appContext, TransferHomeActivity::class.java
            )
            startActivity(intent)
        }
    }

    /**
     * Besides registering the Facebook result callback, this starts the password field masked. It
     * must run before any activity result because onActivityResult uses callbackManager
     * unconditionally.
     */
    protected fun initFacebook() {
        val passwordText = findViewById<EditText>(R.id.user_login_edt_password)
        passwordText.transformationMethod = PasswordTransformationMethod.getInstance()

        // 创建CallbackManager
        callbackManager = CallbackManager.Factory.create()

        // 注册登录结果回调
        LoginManager.getInstance().registerCallback(callbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    // 登录成功
                    Logger.debug("登录成功")
                    loginResult.accessToken.applicationId
                    loginResult.accessToken.userId
                }

                // Cancel and error are only logged; neither changes the screen.
                override fun onCancel() {
                    // 登录取消
                    Logger.debug("登录取消")
                }

                override fun onError(error: FacebookException) {
                    // 登录错误
                    Logger.debug("登录错误:$error")
                }
            })
    }

    /**
     * The Facebook CallbackManager gets every result first, before the network check. A Google
     * result (request 1006) is handled only when the network is available; otherwise a toast is
     * shown, the result is discarded, and googleCallback is never invoked for it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToast(
                DrfoneApplication.getContext(),
                resources.getString(R.string.common_network_unavailable)
            )
            return
        }
        if (requestCode == 1006) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleGoogleSignInResult(task)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Swaps both the eye icon and the transformation method, then flips passwordVisible so
            // the next click reverses it.
            R.id.btn_pwd_switch -> {
                if (passwordVisible) {
                    findViewById<ImageView>(R.id.btn_pwd_switch).setImageResource(R.mipmap.switch_pwd_show)
                    val passwordText = findViewById<EditText>(R.id.user_login_edt_password)
                    passwordText.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    passwordVisible = false
                } else {
                    findViewById<ImageView>(R.id.btn_pwd_switch).setImageResource(R.mipmap.switch_pwd_hide)
                    val passwordText = findViewById<EditText>(R.id.user_login_edt_password)
                    passwordText.transformationMethod = PasswordTransformationMethod.getInstance()
                    passwordVisible = true
                }
                // Puts the cursor after the last character, e.g. at 8 for an 8-character password,
                // so further typing appends to the end.
                findViewById<EditText>(R.id.user_login_edt_password). setSelection(
                    findViewById<EditText>(R.id.user_login_edt_password).text.toString().length
                )
            }
            // Opens the shared web view screen, passing the reset page address and the localized
            // title as extras.
            R.id.tv_forgot_pwd -> {
                launchActivity(
                    CommonWebViewActivity::class.java,
                    "xwalkview_url",
                    "https://accounts.example/web/reset?app_reset=1", "xwalkview_title",
                    resources.getString(R.string.forget_password)
                )
            }
            // Checks run in order: network, empty password, then length. Each failure records
            // LoginClick with is_success False, shows a toast and stops before the loading dialog
            // appears.
            R.id.btn_login -> {
                hideSoftInput()
                if (!NetworkUtils.isNetworkAvailable()) {
                    EventTracker.getInstance().trackAction("LoginClick", "is_success", "False")
                    ToastUtils.showToast(
                        DrfoneApplication.getContext(),
                        resources.getString(R.string.common_network_unavailable)
                    )
                    return
                }
                val passwordContent = findViewById<EditText>(R.id.user_login_edt_password).text
                if (TextUtils.isEmpty(passwordContent)) {
                    EventTracker.getInstance().trackAction("LoginClick", "is_success", "False")
                    ToastUtils.showToast(
                        DrfoneApplication.getContext(),
                        resources.getString(R.string.psw_hint)
                    )
                    return
                }
                // The bounds apply to the raw text before trimming and include both ends: 6 and 32
                // characters pass, 5 and 33 fail. A 7-character entry with one leading space
                // passes here and is sent as 6 characters after the trim below.
                if (passwordContent.length < 6 || passwordContent.length > 32) {
                    EventTracker.getInstance().trackAction("LoginClick", "is_success", "False")
                    ToastUtils.showToast(
                        DrfoneApplication.getContext(),
                        resources.getString(R.string.alert_password_length_error)
                    )
                    return
                }
                val psw1 = passwordContent.toString().trim()
                showLoadingDialog()
                // The account comes from the email field, trimmed. Its format was checked only in
                // the btn_email_next step.
                AccountManager2.getInstance(DrfoneApplication.getContext())
                    .loginWithPassword(findViewById<EditText>(R.id.user_login_edt_account).text.toString().trim(), psw1,
                        object : AccountManager2.ResultCallback<LoginBean> {

                            override fun onResult(result: LoginBean?, errorCode: Int) {
                                // 200 is the only success code. Success is handed to mHandler
                                // instead of fetching user info here, so the loading dialog stays
                                // up until the handler's fetch finishes.
                                if (errorCode == 200) {
                                    mHandler.sendEmptyMessage(1)
                                    EventTracker.getInstance()
                                        .trackAction("LoginClick", "is_success", "True")
                                } else {
                                    EventTracker.getInstance()
                                        .trackAction("LoginClick", "is_success", "False")
                                    dismissLoadingDialog()
                                    // Every other code dismisses the dialog and picks one toast.
                                    // 230015 and 231000 each have their own message. Any other
                                    // code checks the network again, so a connection lost during
                                    // the request shows the network message instead of the account
                                    // one.
                                    if (errorCode == 230015) {
                                        ToastUtils.showToast(
                                            DrfoneApplication.getContext(),
                                            resources.getString(R.string.cydalin_account_mvc_multiple_email_pr_error)
                                        )
                                    } else if (errorCode == 231000) {
                                        ToastUtils.showToast(
                                            DrfoneApplication.getContext(),
                                            resources.getString(R.string.psw_hint)
                                        )
                                    } else {
                                        if (NetworkUtils.isNetworkAvailable()) {
                                            ToastUtils.showToast(
                                                DrfoneApplication.getContext(),
                                                resources.getString(R.string.account_email_incorrect)
                                            )
                                        } else {
                                            ToastUtils.showToast(
                                                DrfoneApplication.getContext(),
                                                resources.getString(R.string.common_network_unavailable)
                                            )
                                        }
                                    }
                                }
                            }
                        })
            }
            // With a current, unexpired access token, only public_profile is requested. Otherwise
            // email is requested and a callback is attached to the LoginButton; that callback's
            // success only shows the loading dialog.
            R.id.tv_login_facebook -> {
                val isLoginFacebook = AccessToken.getCurrentAccessToken()
                val isLoginedByFacebook = isLoginFacebook != null && !isLoginFacebook.isExpired
                if (isLoginedByFacebook) {

                    LoginManager.getInstance().logInWithReadPermissions(
                        this,
                        listOf("public_profile")
                    )
                } else {
                    LoginManager.getInstance()
                        .logInWithReadPermissions(this, listOf("email"))
                    val loginFacebook = findViewById<LoginButton>(R.id.tv_login_facebook)
                    loginFacebook.setReadPermissions(listOf("email"))
                    loginFacebook.registerCallback(callbackManager, object : FacebookCallback<LoginResult?> {
                        override fun onSuccess(result: LoginResult?) {
                            try {
                                showLoadingDialog()
                            } catch (e: Exception) {
                                Logger.debug("thirdRegis: ${e.localizedMessage}")
                                e.printStackTrace()
                            }
                        }

                        override fun onCancel() {}

                        override fun onError(exception: FacebookException) {}
                    })
                }
            }
            // The email step. An empty or malformed address keeps the email panel, shows a format
            // toast and records LoginNextClick as False. A valid one switches to the password
            // panel and records True.
            R.id.btn_email_next -> {
                val account = findViewById<EditText>(R.id.user_login_edt_account).text.toString().trim()
                hideSoftInput()
                if (TextUtils.isEmpty(account) || !Encoder.isValidEmail(account)) {
                    // Passing null for the input layout means setLoginStep applies no field error
                    // here; only the toast reports the problem.
                    setLoginStep(
                        true, null,
                        findViewById(R.id.user_login_edt_account)
                    )
                    ToastUtils.showToast(
                        DrfoneApplication.getContext(),
                        resources.getString(R.string.toast_account_format_error)
                    )
                    EventTracker.getInstance().trackAction("LoginNextClick", "is_success", "False")
                    return
                }
                setLoginStep(false, null, findViewById(R.id.user_login_edt_account))
                EventTracker.getInstance().trackAction("LoginNextClick", "is_success", "True")

                val emailDourView = findViewById<TextView>(R.id.email_dour)
                // Builds the greeting shown above the password field, e.g. the localized hi
                // string, a colon and a space, then the trimmed address.
                var str = String.format("%s: %s", getString(R.string.hi), account)
                emailDourView.text = str
            }
            // The network is checked first. Any exception thrown while setting up sign-in is
            // caught below and shown as the generic failure toast.
            R.id.tv_login_google -> {
                try {
                    if (!NetworkUtils.isNetworkAvailable()) {
                        ToastUtils.showToast(
                            DrfoneApplication.getContext(),
                            resources.getString(R.string.common_network_unavailable)
                        )
                        return
                    }
                    initGoogleSignIn(
                        this,
                        object : GoogleInitListener {
                            override fun onGoogleInitialized(
                                account: GoogleSignInAccount?,
                                client: GoogleSignInClient
                            ) {
                                // initGoogleSignIn always passes a null account, so this branch
                                // starts the interactive sign-in. The else branch builds the same
                                // bean from an account that is already present.
                                if (account == null) {
                                    startGoogleSignIn(
                                        this@DFLoginActivity,
                                        client,
                                        object : GoogleSignInCallback {
                                            override fun onGoogleSignInSuccess(account: GoogleSignInAccount) {
                                                Logger.debug("loginSuccess: G" + account.id)
                                                // The Google id, prefixed with G:, fills firstname
                                                // and, after two passes of Encoder.encode, the
                                                // password. The type and platform fields are fixed
                                                // values sent with every Google registration.
                                                val registerBean = UserRegisterBean()
                                                registerBean.email = account.email
                                                registerBean.password = Encoder.encode(Encoder.encode("G:" + account.id))
                                                registerBean.firstname = "G:" + account.id
                                                registerBean.lastname = account.displayName
                                                registerBean.country = "unknown"
                                                registerBean.lang = "en-us"
                                                registerBean.region_type = 1
                                                registerBean.setRegister_type(2)
                                                registerBean.account_type = 2
                                                registerBean.platform_id = 6
                                                registerBean.setOauth_id("" + account.id)
                                                registerBean.id_token = account.idToken
                                                onRegisterBeanReady(this@DFLoginActivity,registerBean)
                                            }
                                            // The status-and-message text from
                                            // handleGoogleSignInResult is not shown; the user sees
                                            // only the generic failure string.
                                            override fun onGoogleSignInError(message: String) {
                                                ToastUtils.showToast(
                                                    DrfoneApplication.getContext(),
                                                    resources.getString(R.string.failed)
                                                )
                                            }
                                        })
                                } else {
                                    // Builds the same bean as the success callback above, so both
                                    // branches send identical fields for a given account.
                                    Logger.debug("initFinish: G" + account.id)
                                    val registerBean = UserRegisterBean()
                                    registerBean.email = account.email
                                    registerBean.password = Encoder.encode(Encoder.encode("G:" + account.id))
                                    registerBean.firstname = "G:" + account.id
                                    registerBean.lastname = account.displayName
                                    registerBean.country = "unknown"
                                    registerBean.lang = "en-us"
                                    registerBean.region_type = 1
                                    registerBean.setRegister_type(2)
                                    registerBean.account_type = 2
                                    registerBean.platform_id = 6
                                    registerBean.setOauth_id("" + account.id)
                                    registerBean.id_token = account.idToken

                                    onRegisterBeanReady(this@DFLoginActivity,registerBean)
                                }
                            }
                        })
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.showToast(
                        DrfoneApplication.getContext(),
                        resources.getString(R.string.failed)
                    )
                }
            }
            R.id.tv_register -> launchActivity(DFSignUpActivity::class.java)
            // While the password panel is hidden (the email step), back opens PDFMainActivity and
            // closes this screen. Otherwise it clears the typed password and returns to the email
            // panel without leaving.
            R.id.iv_login_back -> {
                if (findViewById<RelativeLayout>(R.id.rl_psd).visibility == View.GONE) {
                    hideSoftInput()
                    launchActivity(PDFMainActivity::class.java)
                    finish()
                } else {
                    findViewById<EditText>(R.id.user_login_edt_password). setText("")
                    findViewById<RelativeLayout>(R.id.rl_psd).setVisibility(View.GONE)
                    findViewById<RelativeLayout>(R.id.rl_email).setVisibility(View.VISIBLE)
                    findViewById<LinearLayout>(R.id.ll_thrid_login).setVisibility(View.VISIBLE)
                    findViewById<LinearLayout>(R.id.ll_thrid_login).setVisibility(View.GONE)
                }
            }
        }
    }

    /**
     * mHandler is created before any other work so that later login callbacks can post to it.
     * setContentView must come before every findViewById below, and initFacebook must run before
     * any activity result arrives.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mHandler = LoginHandler(this)
        val immersionBar = ImmersionBar.a(this)
        immersionBar.b(true)
        immersionBar.d(R.color.white)
        immersionBar.a(R.color.black)
        immersionBar.a(false, 0.2f)
        immersionBar.b(R.color.white)
        immersionBar.a(false)
        immersionBar.f(R.color.gray_black)
        immersionBar.b()

        setContentView(R.layout.df_activity_login)

        findViewById<ImageView>(R.id.btn_pwd_switch).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_forgot_pwd).setOnClickListener(this)
        findViewById<Button>(R.id.btn_login).setOnClickListener(this)
        findViewById<LoginButton>(R.id.tv_login_facebook).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_login_google).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_register).setOnClickListener(this)
        findViewById<View>(R.id.btn_email_next).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_login_back).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_title).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_thrid_login).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_thrid_login).visibility = View.GONE

        // Both focus listeners have empty bodies, so focus changes on these fields have no effect.
        findViewById<EditText>(R.id.user_login_edt_account). onFocusChangeListener =
            AccountFocusChange()
        findViewById<EditText>(R.id.user_login_edt_password). onFocusChangeListener =
            PswFocusChange()
        initFacebook()

        findViewById<ImageView>(R.id.iv_logo).setImageResource(R.mipmap.icon_psd_logo)
    }

    /**
     * Removes any queued message 1, so no user-info fetch starts after the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Hides the keyboard whenever the screen stops being visible, e.g. when the web view or the
     * Google sign-in screen opens.
     */
    override fun onStop() {
        super.onStop()
        hideSoftInput()
    }

    /**
     * Records LoginDisplay on every resume, including returns from the web view and the sign-in
     * activity, not just the first display.
     */
    override fun onResume() {
        super.onResume()
        EventTracker.getInstance().trackEvent("LoginDisplay")
    }

    protected inner class AccountFocusChange : View.OnFocusChangeListener {
        override fun onFocusChange(view: View, hasFocus: Boolean) {
        }
    }

    protected inner class PswFocusChange : View.OnFocusChangeListener {
        override fun onFocusChange(view: View, hasFocus: Boolean) {
        }
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
    }

    /**
     * next == true shows the email panel and focuses the account field; next == false shows the
     * password panel and focuses the password field. applyInputError with 1004 runs only when a
     * TextInputLayout is given, and both calls in this file pass null, so that step is skipped.
     * The title bar is forced visible only on the way to the password panel.
     */
    private fun setLoginStep(next: Boolean, inputLayout: TextInputLayout?, editText: EditText) {
        if (next && inputLayout != null) {
            applyInputError(1004, inputLayout, editText)
        }
        if (!next) {
            findViewById<LinearLayout>(R.id.ll_title).visibility = View.VISIBLE
        }
        findViewById<RelativeLayout>(R.id.rl_psd).visibility = if (next) View.GONE else View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_email).visibility = if (next) View.VISIBLE else View.GONE
        if (next) {
            val user_login_edt_account = findViewById<EditText>(R.id.user_login_edt_account)
            user_login_edt_account.isFocusable = true
            user_login_edt_account.isFocusableInTouchMode = true
            user_login_edt_account.requestFocus()

            findViewById<LinearLayout>(R.id.ll_thrid_login).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_thrid_login).visibility = View.GONE

        } else {
            val user_login_edt_password = findViewById<EditText>(R.id.user_login_edt_password)
            user_login_edt_password.isFocusable = true
            user_login_edt_password.isFocusableInTouchMode = true
            user_login_edt_password.requestFocus()
            findViewById<LinearLayout>(R.id.ll_thrid_login).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_thrid_login).visibility = View.GONE
        }
    }

    /**
     * Receives the built client and, if one is present, an existing account. A null account tells
     * the listener to start an interactive sign-in.
     */
    interface GoogleInitListener {
        fun onGoogleInitialized(account: GoogleSignInAccount?, client: GoogleSignInClient)
    }

    /**
     * Outcome of the interactive sign-in, delivered from handleGoogleSignInResult.
     */
    interface GoogleSignInCallback {
        fun onGoogleSignInSuccess(account: GoogleSignInAccount)
        fun onGoogleSignInError(message: String)
    }

    /**
     * Builds a client that requests an ID token and the email address, then hands it straight to
     * the listener on the calling thread.
     */
    fun initGoogleSignIn(activity: Activity, googleInitListener: GoogleInitListener) {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken("")
            .requestEmail()
            .build()

        val mGoogleSignInClient = GoogleSignIn.getClient(activity, gso)
        // Always start a fresh sign-in; no previously signed-in account is passed on
        googleInitListener.onGoogleInitialized(null, mGoogleSignInClient)
    }

    /**
     * Stores the callback before launching so that handleGoogleSignInResult can find it; a later
     * call replaces it. The result goes to onActivityResult of the activity passed in. The only
     * call passes this screen, so request 1006 is matched in onActivityResult above.
     */
    fun startGoogleSignIn(
        activity: Activity,
        mGoogleSignInClient: GoogleSignInClient,
        callback: GoogleSignInCallback
    ) {
        this.googleCallback = callback
        val signInIntent = mGoogleSignInClient.signInIntent
        activity.startActivityForResult(signInIntent, 1006)
    }

    /**
     * Checks the network a second time after onActivityResult's check. getResult throws
     * ApiException when the task failed; the error callback then gets the status code and message
     * joined by a comma.
     */
    private fun handleGoogleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showToast(
                    DrfoneApplication.getContext(),
                    resources.getString(R.string.common_network_unavailable)
                )
                return
            }
            val account = completedTask.getResult(
                ApiException::class.java
            )
            // On success the account is asserted non-null before it reaches onGoogleSignInSuccess.
            googleCallback?.onGoogleSignInSuccess(account!!)
        } catch (e: ApiException) {
            e.printStackTrace()
            googleCallback?.onGoogleSignInError(e.statusCode.toString() + "," + e.message)
        }
    }

    /**
     * Shows the loading dialog, then registers through AccountManager2. On 200 it fetches and
     * caches the user info and opens home. Any other code dismisses the dialog and shows the
     * registered_and_activated_yet message. Exceptions thrown while starting the request are
     * logged.
     */
    private fun registerThirdParty(registerBean: UserRegisterBean) {
        try {
            showLoadingDialog()
            AccountManager2.getInstance(DrfoneApplication.getContext())
                .thirdPartyRegister(registerBean, object : AccountManager2.ResultCallback<LoginBean> {
                    override fun onResult(result: LoginBean?, errorCode: Int) {
                        Logger.info("register--onResponse: $errorCode")
                        if (errorCode == 200) {

                            AccountManager2.getInstance(DrfoneApplication.getContext())
                                .fetchAndCacheUserInfo(object : Callback<UserInfoBean> {
                                    override fun onError(errorMsg: String) {
                                        dismissLoadingDialog()
                                    }

                                    // Unlike the LoginHandler path, this callback refers to the
                                    // activity directly, not through a weak reference.
                                    override fun onSuccess(data: UserInfoBean) {
                                        dismissLoadingDialog()
                                        onUserInfoLoaded(this@DFLoginActivity, data)
                                    }
                                })
                        } else {
                            dismissLoadingDialog()
                            ToastUtils.showToast(
                                DrfoneApplication.getContext(),
                                resources.getString(R.string.registered_and_activated_yet)
                            );
                        }
                    }
                })
        } catch (e: Exception) {
            Logger.info("thirdRegis: " + e.localizedMessage)
            e.printStackTrace()
        }
    }
}
