/*
 * Login screen: it reads an e-mail and password, fetches a request token, then sends a login GET
 * through Volley and stores the returned account data in ProtocolPreferences. Submit runs
 * validateInput and then requestToken from RequestBaseAct. The token listener built in
 * initRequestListener saves the token and only then calls sendLoginRequest, so the login request
 * is sent only after a token reply. Submit stays disabled until the login listener or error
 * listener turns it back on. onStart closes the screen at once when the stored session is still
 * valid, and the REQUEST_LOGIN extra decides whether success sets RESULT_OK or opens
 * AccountInfoAct.
 */
package com.cydalin.evletro.account.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.cydalin.evletro.R;
import com.cydalin.evletro.account.AccountInfoAct;
import com.cydalin.evletro.account.AccountManager2;
import com.cydalin.evletro.account.FieldViewUtil;
import com.cydalin.evletro.account.RequestBaseAct;
import com.cydalin.evletro.account.signup.SignUpMainAct;
import com.cydalin.evletro.protocol.CommonLoginBean;
import com.cydalin.evletro.protocol.ProtocolPreferences;
import com.cydalin.evletro.util.ProtocolUrlBuilder;

public class LoginMainAct extends RequestBaseAct {

    private static final String LOG_TAG = LoginMainAct.class.getSimpleName();

    private View registerTip;

    private EditText usernameEdit;
    private EditText passwordEdit;
    private TextView tipText;
    private Button submitButton;
    private ImageView facebookButton;
    private ImageView twitterButton;
    private TextView forgotPasswordText;

    /**
     * Volley queue owned by this screen: created in onCreate and stopped in onDestroy.
     */
    private RequestQueue requestQueue2;

    private AccountManager2 sessionManager;

    /**
     * From the REQUEST_LOGIN extra; when true, a successful or existing login only sets RESULT_OK
     * and finishes, instead of opening AccountInfoAct.
     */
    private boolean requestLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_main);
        initToolBar(this, R.string.account_login);
        registerTip = findViewById(R.id.register_tip);

        // init views
        LinearLayout nameHolder = (LinearLayout) findViewById(R.id.user_name);
        // Both holders use the icon-field ids, so the edit box is found by R.id.edit before
        // bindIconField wires the rest.
        usernameEdit = (EditText) nameHolder.findViewById(R.id.edit);
        usernameEdit.setHint(R.string.account_tip_email);
        FieldViewUtil.bindIconField(nameHolder, R.drawable.icon_email);

        LinearLayout passwordHolder = (LinearLayout) findViewById(R.id.passwd);
        passwordEdit = (EditText) passwordHolder.findViewById(R.id.edit);
        passwordEdit.setHint(R.string.account_tip_password);
        // Switching to a password input type changes the typeface, so the next line copies the
        // username's typeface to keep both fields alike.
        passwordEdit.setInputType(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setTypeface(usernameEdit.getTypeface());
        FieldViewUtil.bindIconField(passwordHolder, R.drawable.icon_password);

        tipText = (TextView) findViewById(R.id.tip);
        requestQueue2 = Volley.newRequestQueue(this);
        submitButton = (Button) findViewById(R.id.submit);
        facebookButton = (ImageView) findViewById(R.id.facebook);
        twitterButton = (ImageView) findViewById(R.id.twitter);
        forgotPasswordText = (TextView) findViewById(R.id.btn_find_passwd);

        sessionManager = AccountManager2.getInstance();

        // Must run before the submit handler can fire, because that handler passes the
        // responseListener built here to requestToken.
        initRequestListener();
        setupButtonListeners();

        // Read here so it is set before onStart, which runs after onCreate and also uses it.
        requestLogin = getIntent().getBooleanExtra("REQUEST_LOGIN", false);
    }

    @Override
    protected void initRequestListener() {
        registerTip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SignUpMainAct.class);
                startActivity(intent);
            }
        });

        // responseListener is inherited from RequestBaseAct; overriding saveRequestToken calls the
        // base method first, then sends the login, so each token reply leads to one login attempt.
        responseListener = new RequestTokenListener(this) {
            @Override
            public void onResponse(Object response) {
                saveRequestToken((String) response);
            }

            @Override
            public void saveRequestToken(String token) {
                super.saveRequestToken(token);
                Log.d("TAG+", "----------- getResponse");
                sendLoginRequest();
            }
        };
    }

    private void setupButtonListeners() {

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button is disabled only after validation passes, so a rejected form leaves
                // it usable while the tip text explains why.
                if (validateInput()) {
                	Log.d("TAG+", "-------------1");
                    requestToken(responseListener);
                    submitButton.setEnabled(false);
                }
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginMainAct.this, SocialLoginAct.class);
                intent.putExtra("type", "facebook");
                startActivity(intent);
            }
        });

        twitterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginMainAct.this, SocialLoginAct.class);
                intent.putExtra("type", "twitter");
                startActivity(intent);
            }
        });

        forgotPasswordText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://my.example/user/forgetPassword"));
                startActivity(intent);
            }
        });
    }

    /**
     * Empty fields are reported before format, so an empty e-mail shows the fill-in tip rather
     * than the format tip; the password's content is not checked beyond being non-empty.
     */
    private boolean validateInput() {
        boolean result = false;
        String email = usernameEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        if ("".equals(email) || "".equals(password)) {
            tipText.setText(R.string.account_tip_login_info);
        } else if (!FieldViewUtil.isValidEmail(email)) {
            tipText.setText(R.string.account_tip_email_format);
        } else {
            result = true;
        }
        return result;
    }

    private void sendLoginRequest() {
        // The credentials are read from the fields again here, when the token reply arrives, not
        // when submit was pressed.
        String loginUrl = ProtocolUrlBuilder.buildCommonLoginUrl(this,
                usernameEdit.getText().toString(), passwordEdit.getText().toString());

        Log.d("TAG+", "------- loginUrl built");
        final StringRequest request = new StringRequest(
                Method.GET,
                loginUrl,
                new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        handleLoginResponse((String) response);
                    }

                    public void handleLoginResponse(String response) {
                    	 Log.d("TAG+", "------- wow");
                        // Re-enabled before either branch so the user can retry after a rejected
                        // login.
                        submitButton.setEnabled(true);
                        if (FieldViewUtil.isValidResponse(response)) {
                            Log.d("TAG+", "----------2");
                            // The whole raw reply is stored before Gson parses the token and
                            // member id out of the same JSON.
                            ProtocolPreferences.setAccountInfo(getApplicationContext(), response);
                            // Whole seconds stored as a string; for example 12,345,678 ms becomes
                            // "12345".
                            long timeStampSeconds = System.currentTimeMillis() / 1000;
                            ProtocolPreferences.setPotocolLoginTimestamp(LoginMainAct.this, timeStampSeconds + ""); // timestamp seconds
                            CommonLoginBean commonLoginBean = new Gson().fromJson(response,CommonLoginBean.class);
                            ProtocolPreferences.setTokenAccess(getApplicationContext(), commonLoginBean.getAccess_token());
                            ProtocolPreferences.setMemberId(getApplicationContext(), commonLoginBean.getMember_id());
                            // A caller waiting for a result gets RESULT_OK; otherwise the account
                            // screen opens. In both cases this screen finishes.
                            if (requestLogin) {
                                setResult(Activity.RESULT_OK);
                            } else {
                                Intent intent = new Intent(getApplicationContext(), AccountInfoAct.class);
                                startActivity(intent);
                            }
                            finish();
                        } else {
                            Log.d("TAG+", "----------3 " + response );
                            // Any reply that fails isValidResponse, including an empty one, is
                            // shown as a wrong name or password.
                            tipText.setText(R.string.account_name_or_password_wrong);
                            Log.d(LOG_TAG, response);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    
                    public void onErrorResponse(VolleyError error) {
                        Log.d("TAG+", "------- error :" + error.toString());
                        // Network and server errors only re-enable the button; no tip text is set.
                        submitButton.setEnabled(true);
                    }
                });
        Log.d("TAG+", "----------! " );
        requestQueue2.add(request);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sessionManager.loadInfo(this);
        // A stored session that is still valid skips the form entirely, following the same
        // RESULT_OK rule as a fresh login.
        if (sessionManager.checkLoginValid(this)) {
            if (requestLogin) {
                setResult(Activity.RESULT_OK);
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops this screen's private queue before the activity is torn down.
        requestQueue2.stop();
        super.onDestroy();
    }
}
