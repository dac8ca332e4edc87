/*
 * Shows the signed-in account's nickname, avatar and a web profile page, and offers sign-out and a
 * password change. On create it reads the account session. When user info is already stored, it
 * shows the stored nickname and the avatar file saved on the device. Otherwise it fetches the info
 * with Volley, stores and parses it, and then downloads the avatar in a background task that
 * writes that same private file before showing it. The profile page is loaded into the WebView in
 * every case. The Volley queue made in onCreate carries both the info fetch and sign-out, and it
 * is stopped in onDestroy.
 */
package com.cydalin.evletro.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.R;
import com.cydalin.evletro.protocol.InfoGetBean;
import com.cydalin.evletro.protocol.ProtocolPreferences;
import com.cydalin.evletro.util.ProtocolEncoder;

import app.util2.FileUtils2;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class AccountInfoAct extends BaseActivity {
    ImageView avatarView;
    TextView nickNameView;
    /**
     * Parsed from the fetched info JSON; it stays null when the stored-info branch of onCreate is
     * taken.
     */
    InfoGetBean userInfo;

    // 加载网页容器展示个人信息
    WebView webContainer;
    Button signOutButton;
    Button changePasswordButton;

    /**
     * Created in onCreate and stopped in onDestroy; the info fetch and the sign-out request both
     * go through this queue.
     */
    RequestQueue requestQueue;

    private final static String TAG = AccountInfoAct.class.getSimpleName();

    private AccountManager2 accountSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);
        initToolBar(this, R.string.account_my_account);
        requestQueue = Volley.newRequestQueue(this);

        avatarView = (ImageView) findViewById(R.id.avatar);
        nickNameView = (TextView)findViewById(R.id.nick_name);
        webContainer = (WebView) findViewById(R.id.web_container);

        signOutButton = (Button) findViewById(R.id.sign_out);
        changePasswordButton = (Button) findViewById(R.id.change_password);

        accountSession = AccountManager2.getInstance();
        // Called before the hasUserInfo and getNickname checks below, on the same session object
        // the sign-out listener later clears.
        accountSession.loadInfo(this);
        setupClickListeners();

        if (accountSession.hasUserInfo(this)) {
            nickNameView.setText(accountSession.getNickname(this));

            try {
                // Same private file name that AvatarDownloadTask writes, so a later visit shows
                // the downloaded avatar without a network call; if the file is absent, the default
                // portrait is shown instead.
                FileInputStream inputStream =  openFileInput("account_profile_icon");
                try {
                    // decodeStream returns null for data it cannot decode, which clears the image
                    // rather than falling back to the default portrait.
                    avatarView.setImageBitmap(BitmapFactory.decodeStream(inputStream));
                } finally {
                    FileUtils2.closeQuietly(inputStream);
                }
            } catch (FileNotFoundException e) {
                avatarView.setImageResource(R.drawable.account_default_head_portrait);
                e.printStackTrace();
            }
        } else {
            String infoGetUrl = ProtocolEncoder.buildInfoGetUrl(this);
            fetchUserInfo(infoGetUrl);
        }
        // Runs on both branches, so the web profile loads whether or not user info was already
        // stored.
        loadProfilePage();
    }

    @Override
    protected void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }

    private void loadProfilePage() {
        String ssoUrl = ProtocolEncoder.buildSsoActivityUrl(this, "0", "/user_profile");
        // A plain WebViewClient keeps navigation, including redirects from the SSO URL, inside
        // this WebView instead of handing it to an external browser.
        webContainer.setWebViewClient(new WebViewClient());
        webContainer.loadUrl(ssoUrl);
    }

    private void setupClickListeners() {
        signOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = ProtocolEncoder.buildAuthLogoutUrl(AccountInfoAct.this);
                // Any successful reply, whatever its body, clears the local session and closes the
                // screen; a failed request keeps the session and leaves the screen open.
                StringRequest request = new StringRequest(Request.Method.GET,
                        url,
                        new Response.Listener<String> () {
                            @Override
                            public void onResponse(String s) {
                                accountSession.clearSession(AccountInfoAct.this);
                                finish();
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        });
                requestQueue.add(request);
            }
        });

        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountInfoAct.this, ChangePasswordAct.class));
            }
        });
    }

    private void fetchUserInfo(String infoGetUrl) {
        StringRequest request = new StringRequest(Request.Method.GET,
                infoGetUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // 解析出来,保存并填充到页面
                        s = s.replaceFirst("\"social_network\":\\[.*?\\],", "");

                        // Stores the trimmed JSON text, not the parsed bean.
                        ProtocolPreferences.setUserInfo(AccountInfoAct.this, s);

                        userInfo = new Gson().fromJson(s, InfoGetBean.class);
                        nickNameView.setText(userInfo.getNickname());

                        // The nickname appears at once, while the image only appears after the
                        // background download finishes.
                        new AvatarDownloadTask().execute(userInfo.getAvatar());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed = null;
                try {
                    parsed = new String(response.data, getParamsEncoding());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        requestQueue.add(request);
    }

    /**
     * Takes one URL argument. It downloads into the private avatar file and then decodes the saved
     * file, so the image shown matches what is on disk.
     */
    private class AvatarDownloadTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            // 根据 url 生成相对应的 头像图片
            String portraitUrl = params[0];
            InputStream inputStream = null;
            OutputStream outputStream = null;
            InputStream fileStream = null;
            try {
                inputStream = AccountUtils.fetchStream(portraitUrl);
                outputStream = getApplicationContext().openFileOutput("account_profile_icon", Context.MODE_PRIVATE);
                // Copies in 1024-byte chunks. read returns -1 only at end of stream, and each pass
                // writes temp bytes, which may be fewer than 1024.
                byte[] buffer = new byte[1024];
                int temp;
                while (-1 != (temp = inputStream.read(buffer))) {
                    outputStream.write(buffer, 0, temp);
                }
                // Closed before the file is reopened for reading, so every written byte is in the
                // file when it is decoded.
                outputStream.close();
                fileStream = getApplicationContext().openFileInput("account_profile_icon");
                return BitmapFactory.decodeStream(fileStream);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                FileUtils2.closeQuietly(inputStream);
                FileUtils2.closeQuietly(outputStream);
                FileUtils2.closeQuietly(fileStream);
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Runs on the main thread; a null bitmap keeps whatever avatar is already shown.
            if (null != bitmap) {
                avatarView.setImageBitmap(bitmap);
            }
        }
    }
}
