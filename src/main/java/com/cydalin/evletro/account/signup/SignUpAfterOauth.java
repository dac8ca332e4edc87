/*
 * Collects the email and names still needed after an OAuth sign-in, reusing the main sign-up
 * layout with both password rows hidden. A click on submit runs validateInput, disables the button
 * and asks the base class for a request token through the listener built in initRequestListener.
 * When that token reply is valid, submitSignUp sends the fields as a GET. A valid answer opens
 * SocialLoginAct, passing along the same "type" extra this screen was started with.
 */
package com.cydalin.evletro.account.signup;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cydalin.evletro.R;
import com.cydalin.evletro.account.FieldViewUtil;
import com.cydalin.evletro.account.RequestBaseAct;
import com.cydalin.evletro.account.login.SocialLoginAct;
import com.cydalin.evletro.util.ProtocolUrlBuilder;

/**
 * when user SignUp and log in with oauth,
 * need to fix some info again.
 */
public class SignUpAfterOauth extends RequestBaseAct {
    private static final String TAG = SignUpAfterOauth.class.getSimpleName();
    private EditText firstNameInput;
    private EditText lastNameInput;
    private EditText emailInput;
    private TextView tipsView;
    private Button submitButton;
    private String signUpType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_main);

        // Read once and forwarded unchanged to SocialLoginAct; it is null when the starting intent
        // has no "type" extra.
        signUpType = getIntent().getStringExtra("type");

        // Must run before initViews, because the submit click passes responseListener to
        // requestToken and would otherwise hand over whatever the field held before.
        initRequestListener();
        initViews();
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
                super.saveRequestToken(ret);
                // The click handler disabled the button. A failed token reply must re-enable it
                // here, or the user could not retry.
                if (FieldViewUtil.isValidResponse(ret)) {
                    submitSignUp();
                } else {
                    tipsView.setText(R.string.account_sync_failed);
                    submitButton.setEnabled(true);
                }
            }
        };
    }

    private void submitSignUp(){
        String email = emailInput.getText().toString();
        String lastName = lastNameInput.getText().toString();
        String firstName = firstNameInput.getText().toString();
        // The fields go into the URL exactly as typed, without the space stripping that
        // SignUpMainAct applies to names.
        String url = ProtocolUrlBuilder.buildInfoFixEmailUrl(this, email, firstName, lastName);
        Log.d(TAG, "url " + url);
        // Queued on the requestQueue inherited from RequestBaseAct, not on a queue of its own.
        StringRequest request = new StringRequest(StringRequest.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String ret) {
                        Log.d(TAG, "onResponse : " +ret);
                        // Re-enabled for any reply. An invalid reply leaves no tip and does not
                        // navigate, so the user can submit again.
                        submitButton.setEnabled(true);
                        if (FieldViewUtil.isValidResponse(ret)){
                            Intent loginIntent = new Intent(SignUpAfterOauth.this, SocialLoginAct.class);
                            loginIntent.putExtra("type", signUpType);
                            // No finish() follows, so this screen stays on the back stack beneath
                            // SocialLoginAct.
                            startActivity(loginIntent);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SignUpAfterOauth.this, error.toString(), Toast.LENGTH_LONG).show();
                submitButton.setEnabled(true);
            }
        }
        );

        requestQueue.add(request);
    }

    private void initViews() {
        LinearLayout emailLayout = (LinearLayout) findViewById(R.id.email);
        emailInput = (EditText)emailLayout.findViewById(R.id.field_edit);
        FieldViewUtil.bindTitledField(emailLayout, R.string.account_reg_email);

        LinearLayout passwdLayout = (LinearLayout) findViewById(R.id.passwd);
        // This flow reads no password; validateInput never looks at these rows, so hiding them is
        // enough.
        passwdLayout.setVisibility(View.GONE);

        LinearLayout confirmPasswdLayout = (LinearLayout) findViewById(R.id.confirm);
        confirmPasswdLayout.setVisibility(View.GONE);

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
                if (validateInput()){
                    submitButton.setEnabled(false);
                    Log.d(TAG, " ---  ");
                    requestToken(responseListener);
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and only the first failure's tip is shown. For example, an empty
     * email with an empty first name shows only the email tip. The tip is cleared first, so a
     * message from an earlier attempt never survives a pass. Names are not trimmed here: a first
     * name of a single space counts as filled.
     */
    private boolean validateInput(){
        String lastName = lastNameInput.getText().toString();
        String firstName = firstNameInput.getText().toString();
        String email = emailInput.getText().toString();

        boolean valid = false;

        tipsView.setText("");
        if ("".equals(email)) {
            tipsView.setText(R.string.account_tip_email);
        } else if (!FieldViewUtil.isValidEmail(email)) {
            tipsView.setText(R.string.account_tip_email_format);
        } else if ("".equals(firstName)) {
            tipsView.setText(R.string.account_tip_first_name);
        } else if ("".equals(lastName)) {
            tipsView.setText(R.string.account_tip_last_name);
        } else {
            valid = true;
        }

        return valid;
    }
}
