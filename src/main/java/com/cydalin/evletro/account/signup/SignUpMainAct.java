/*
 * Registers a new account from email, password and names. A submit click validates the form,
 * disables the button and requests a token through the base class. Once the token reply is saved,
 * submitRegister POSTs the registration. A valid answer is parsed into AuthRegisterBean, stored in
 * ProtocolPreferences (raw reply, member id, login time in seconds, access token), and the screen
 * moves on to AccountInfoAct and closes. Register requests use this activity's own queue, created
 * in onCreate and stopped in onDestroy.
 */
package com.cydalin.evletro.account.signup;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.cydalin.evletro.R;
import com.cydalin.evletro.account.AccountInfoAct;
import com.cydalin.evletro.account.FieldViewUtil;
import com.cydalin.evletro.account.RequestBaseAct;
import com.cydalin.evletro.protocol.AuthRegisterBean;
import com.cydalin.evletro.protocol.ProtocolPreferences;
import com.cydalin.evletro.util.ProtocolUrlBuilder;

import java.util.HashMap;
import java.util.Map;

public class SignUpMainAct extends RequestBaseAct {
    private static final String TAG = SignUpMainAct.class.getSimpleName();

    private EditText emailInput;
    private EditText passwordInput;
    private EditText confirmInput;
    private EditText firstNameInput;
    private EditText lastNameInput;
    private TextView tipsView;
    private Button submitButton;
    /**
     * Separate from the inherited requestQueue. It carries only the register POST, and onDestroy
     * stops its dispatchers.
     */
    private RequestQueue requestQueue3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_main);
        initToolBar(this, R.string.account_register);

        // Created before initViews, so the queue exists before any click can lead to
        // submitRegister.
        requestQueue3 = Volley.newRequestQueue(this);

        initRequestListener();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Stopped before super.onDestroy so this queue no longer dispatches requests once the
        // activity is going away.
        requestQueue3.stop();
        super.onDestroy();
    }

    @Override
    protected void initRequestListener() {
        responseListener = new RequestTokenListener(this) {
            @Override
            public void onResponse(Object response) {
                String ret = (String) response;
                saveRequestToken(ret);
            }

            @Override
            public void saveRequestToken(final String ret) {
                // Every token reply leads to submitRegister; whatever ret holds, the register
                // request is still built and queued.
                super.saveRequestToken(ret);
                submitRegister();
            }
        };
    }

    private void initViews() {
        LinearLayout emailLayout = (LinearLayout) findViewById(R.id.email);
        emailInput = (EditText)emailLayout.findViewById(R.id.field_edit);
        FieldViewUtil.bindTitledField(emailLayout, R.string.account_reg_email);

        LinearLayout passwdLayout = (LinearLayout) findViewById(R.id.passwd);
        passwordInput = (EditText)passwdLayout.findViewById(R.id.field_edit);
        // The text class combined with the password variation makes the field mask what is typed;
        // the confirm field below is set up the same way.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        FieldViewUtil.bindTitledField(passwdLayout, R.string.account_reg_password);

        LinearLayout confirmPasswdLayout = (LinearLayout) findViewById(R.id.confirm);
        confirmInput = (EditText)confirmPasswdLayout.findViewById(R.id.field_edit);
        confirmInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        FieldViewUtil.bindTitledField(confirmPasswdLayout, R.string.account_reg_confirm_password);

        LinearLayout firstNameLayout = (LinearLayout) findViewById(R.id.first_name);
        firstNameInput = (EditText)firstNameLayout.findViewById(R.id.field_edit);
        FieldViewUtil.bindTitledField(firstNameLayout, R.string.account_first_name);

        LinearLayout lastNameLayout = (LinearLayout) findViewById(R.id.last_name);
        lastNameInput = (EditText)lastNameLayout.findViewById(R.id.field_edit);
        FieldViewUtil.bindTitledField(lastNameLayout, R.string.account_last_name);

        tipsView = (TextView) findViewById(R.id.tips);

        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    // Stays disabled until the register request answers (both its success and
                    // error listeners turn it back on) or the token request fails.
                    v.setEnabled(false);
                    requestToken(responseListener);
                }
            }
        });
    }

    private void submitRegister() {
        String email = emailInput.getText().toString();
        String pw = passwordInput.getText().toString();
        String firstName = firstNameInput.getText().toString();
        // replaceAll removes every space, not just those at the ends: "Mary Ann" becomes
        // "MaryAnn". validateInput strips names the same way, so a name made only of spaces is
        // rejected there and never arrives here empty.
        firstName = firstName.replaceAll(" ", "");
        String lastName = lastNameInput.getText().toString();
        lastName = lastName.replaceAll(" ", "");

        // The email and password are passed exactly as typed; only the names are altered.
        String registerUrl = ProtocolUrlBuilder.buildAuthRegisterUrl(
                this, email, pw, firstName, lastName);
        StringRequest request = new StringRequest(StringRequest.Method.POST, registerUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String ret) {
                        // the response carries the access token, so only note its arrival
                        Log.d(TAG, "register response received");
                        submitButton.setEnabled(true);
                        // Any reply that fails this check is reported as an already registered
                        // email, whatever the server's actual reason.
                        if (FieldViewUtil.isValidResponse(ret)) {
                            Gson mGson = new Gson();
                            AuthRegisterBean reg = mGson.fromJson(ret,
                                    AuthRegisterBean.class);
                            // The raw JSON is stored alongside the individual fields taken from
                            // the parsed bean.
                            ProtocolPreferences.setRegInfo(SignUpMainAct.this, ret);
                            ProtocolPreferences.setMemberId(SignUpMainAct.this, reg
                                    .getMember_id());
                            // Seconds, not milliseconds, turned into a string: a clock of 12345678
                            // ms is stored as "12345", since integer division drops the remainder.
                            ProtocolPreferences.setPotocolLoginTimestamp(SignUpMainAct.this, ""
                                    + System.currentTimeMillis() / 1000);
                            ProtocolPreferences.setTokenAccess(SignUpMainAct.this, reg.getAccess_token());

                            Intent mAccountInfo = new Intent(SignUpMainAct.this,
                                    AccountInfoAct.class);
                            startActivity(mAccountInfo);
                            // Closing the form means Back from AccountInfoAct does not return to a
                            // filled-in registration.
                            finish();
                        } else {
                            tipsView.setText(R.string.account_reg_email_registered);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors only re-enable the button and show Volley's error text;
                // the tip line is left unchanged.
                submitButton.setEnabled(true);
                Toast.makeText(SignUpMainAct.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }
        ) {
            // The password goes in the form body, not in the URL that servers and proxies log.
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams for POST requests and form-encodes the map into the body;
                // only the password is sent this way.
                Map<String, String> params = new HashMap<String, String>();
                params.put("password", pw);
                return params;
            }
        };

        requestQueue3.add(request);
    }

    /**
     * Checks stop at the first failure, in this order: email or password empty, email format,
     * password match, then names with spaces removed. For example, pw "abc" with confirm "abd"
     * shows the mismatch tip, and the names are never checked. A passing form does not clear the
     * tip line.
     */
    private boolean validateInput(){
        boolean valid = false;

        String email = emailInput.getText().toString();
        String pw = passwordInput.getText().toString();
        String confirm = confirmInput.getText().toString();
        String firstName = firstNameInput.getText().toString().replaceAll(" ", "");
        String lastName = lastNameInput.getText().toString().replaceAll(" ", "");

        if ("".equals(email)  || "".equals(pw)) {
            tipsView.setText(R.string.account_tip_login_info);
        } else if(!FieldViewUtil.isValidEmail(email)) {
            tipsView.setText(R.string.account_tip_email_format);
        } else if (!pw.equals(confirm)){
            tipsView.setText(R.string.account_passwords_different);
        }else if ("".equals(firstName)) {
            tipsView.setText(R.string.account_tip_first_name);
        } else if ("".equals(lastName)) {
            tipsView.setText(R.string.account_tip_last_name);
        }  else {
            valid = true;
        }

        return valid;
    }
}
