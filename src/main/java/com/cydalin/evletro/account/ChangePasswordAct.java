/*
 * Password change screen. Pressing submit first requests a token through RequestBaseAct. The reply
 * reaches the listener built in initRequestListener, which stores the token through
 * super.onResponse, checks the three fields, and sends the old and new passwords in a GET update
 * request. A reply containing "ok" closes the screen, and a network failure shows a message in the
 * tip view.
 */
package com.cydalin.evletro.account;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cydalin.evletro.R;
import com.cydalin.evletro.util.ProtocolEncoder;

public class ChangePasswordAct extends RequestBaseAct{

    EditText oldPasswordEdit;
    EditText newPasswordEdit;
    EditText confirmPasswordEdit;

    TextView tipView;
    Button submitButton;

    /**
     * Any empty field returns false with no message; only a mismatch between the new and confirm
     * text is reported in tipView, so "abc" against "abd" returns false and shows the mismatch
     * tip.
     */
    private boolean isInputValid() {
        String oldPassword = oldPasswordEdit.getText().toString();
        String newPassword = newPasswordEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();

        if (oldPassword.length() != 0
                && newPassword.length() != 0
                && confirmPassword.length() != 0) {
            if (!newPassword.equals(confirmPassword)) {
                tipView.setText(R.string.account_passwords_different);
                return  false;
            }
            return true;
        }
        return false;
    }


    private void initViews() {
        View oldPasswdLayout = findViewById(R.id.old_passwd);
        oldPasswordEdit = (EditText) oldPasswdLayout.findViewById(R.id.field_edit);
        // Each row gets the text-password input type, so the three fields mask what is typed.
        oldPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        AccountUtils.bindInputField(oldPasswdLayout, R.string.account_old_password);

        View newPassword = findViewById(R.id.new_passwd);
        newPasswordEdit = (EditText) newPassword.findViewById(R.id.field_edit);
        newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        AccountUtils.bindInputField(newPassword, R.string.account_new_password);


        View confirmNewPassword = findViewById(R.id.confirm_new_passwd);
        confirmPasswordEdit = (EditText) confirmNewPassword.findViewById(R.id.field_edit);
        confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        AccountUtils.bindInputField(confirmNewPassword, R.string.account_confirm_new_password);

        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads responseListener when clicked, so it uses the listener that
                // initRequestListener assigned.
                requestToken(responseListener);
            }
        });
        tipView = (TextView) findViewById(R.id.tip);
    }

    public void initRequestListener() {
        // The token is stored in super.onResponse before validation, so it is saved even when the
        // inputs are then rejected.
        responseListener = new RequestTokenListener(this) {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                // Field values are read when the token reply arrives, not when submit was pressed,
                // so edits made in between are what gets sent.
                final String oldPassword = oldPasswordEdit.getText().toString();
                final String newPassword = newPasswordEdit.getText().toString();
                if (isInputValid()) {
                    String url = ProtocolEncoder.buildPwdUpdateUrl(ChangePasswordAct.this, oldPassword, newPassword);
                    StringRequest request = new StringRequest(Request.Method.GET,
                            url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    // Substring test: any reply containing "ok" counts as success,
                                    // while other replies leave the screen open with no message.
                                    if (s.contains("ok")) {
                                        finish();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    tipView.setText(R.string.message_networkerror);
                                }
                            });

                    requestQueue.add(request);
                }

            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initToolBar(this, R.string.account_change_password);
        // super.onCreate has already created requestQueue, which both the token request and the
        // update request use.
        initRequestListener();
        initViews();
    }
}
