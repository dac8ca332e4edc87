/*
 * Password recovery screen with an email row and two social buttons. Each social button opens
 * SocialLoginAct and passes the provider name in the "type" extra, either "facebook" or "twitter".
 * The email row gets its focus divider and clear button from the shared AccountUtils helper.
 */
package com.cydalin.evletro.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.R;
import com.cydalin.evletro.account.login.SocialLoginAct;

public class FindPasswdAct extends BaseActivity {
    private Button submitButton;

    private ImageView facebookButton;
    private ImageView twitterButton;

    private void initViews() {
        initToolBar(this, R.string.nearby_share);
        View email = findViewById(R.id.email);
        EditText emailEdit = (EditText) email.findViewById(R.id.field_edit);
        // Wires the email row's focus-colored divider and clear button through the shared helper.
        AccountUtils.bindInputField(email, R.string.nearby_share);

        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        facebookButton = (ImageView) findViewById(R.id.facebook);
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FindPasswdAct.this, SocialLoginAct.class);
                intent.putExtra("type", "facebook");
                startActivity(intent);
            }
        });

        twitterButton = (ImageView) findViewById(R.id.twitter);
        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FindPasswdAct.this, SocialLoginAct.class);
                intent.putExtra("type", "twitter");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_passwd);
        // initViews also sets the toolbar and looks up views, so it must run after setContentView
        // has inflated the layout.
        initViews();
    }
}
