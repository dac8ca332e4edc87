/*
 * Shows a promotion page in a WebView and links it to the app's login. The page URL comes from the
 * launching intent or, failing that, from stored protocol preferences. Nothing loads until the
 * options menu is built, where updateLoginState picks between an SSO login URL and that plain URL.
 * Page script can call showLoginDialog on the "javaObj" bridge to open the login screen, and a
 * successful result comes back through onActivityResult to reload the page as a logged-in user.
 */
package com.cydalin.evletro.promotion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.R;
import com.cydalin.evletro.account.AccountManager2;
import com.cydalin.evletro.account.login.LoginMainAct;
import com.cydalin.evletro.protocol.ProtocolPreferences;
import com.cydalin.evletro.util.ProtocolUrlBuilder;

public class PromotionActivity extends BaseActivity
{
    private WebView mWebView;
    private String mUrl;
    private MenuItem mLoginItem;
    private static final int LOGIN_CODE = 1;

    public static final String URL_KEY = "URL";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_promotion_webview);
        initToolBar(this, R.string.promotion);

        // Callers such as the GIF menu festival ad put the target page under URL_KEY; a missing
        // extra falls back to the stored promotion URL.
        mUrl = getIntent().getStringExtra(URL_KEY);
        if (mUrl == null) mUrl = ProtocolPreferences.getPromotionUrl(mContext);

        mWebView = (WebView) findViewById(R.id.web_promotion);

        // Loading the URL in the same view and returning true keeps every followed link inside
        // this WebView.
        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
                return true;
            }
        });

        mWebView.getSettings().setJavaScriptEnabled(true);
        // Exposes JavaScriptObject to page script as javaObj; this needs JavaScript enabled on the
        // line above.
        mWebView.addJavascriptInterface(new JavaScriptObject(this), "javaObj");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_promotion_web, menu);
        mLoginItem = menu.findItem(R.id.menu_user);
        // The first page load happens here, so the WebView stays blank until the menu is created;
        // refresh is false on this first pass.
        updateLoginState(mLoginItem, false);
        return true;
    }

    /**
     * Reloads account info and enables the user menu item only for a valid login. It then loads
     * the SSO login URL when logged in, or mUrl otherwise; a null item still gets a page load.
     */
    private void updateLoginState(MenuItem item, boolean refresh)
    {
        AccountManager2.getInstance().loadInfo(this);
        boolean isLogin = AccountManager2.getInstance().checkLoginValid(this);
        if (item != null) item.setEnabled(isLogin);
        if (isLogin)
        {
            mWebView.loadUrl(ProtocolUrlBuilder.buildSsoLoginUrl(mContext, 2, refresh));
        } else
        {
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the login screen started by showLoginDialog reloads,
        // passing refresh true to the SSO URL builder.
        if (requestCode == LOGIN_CODE && resultCode == RESULT_OK)
        {
            updateLoginState(mLoginItem, true);
        }
    }

    static class JavaScriptObject
    {
        Activity mContext;

        public JavaScriptObject(Activity context)
        {
            mContext = context;
        }

        /**
         * Called from page script on a WebView thread, not the UI thread. Starts the login screen
         * with REQUEST_LOGIN set, using LOGIN_CODE so onActivityResult can recognise the result.
         */
        @JavascriptInterface
        public void showLoginDialog(String url)
        {
            Intent intent = new Intent(mContext, LoginMainAct.class);
            intent.putExtra("REQUEST_LOGIN", true);
            mContext.startActivityForResult(intent, LOGIN_CODE);
        }
    }
}
