/*
 * Shows the Twitter sign-in page in a WebView and catches the redirect that ends it. The page URL
 * comes from the "url" intent extra. Each navigation is loaded in the same view until one starts
 * with the callback prefix; that one is handed to TwitterHelper, which exchanges the verifier and
 * opens the share screen. A spinner covers the view from creation until a page reports full
 * progress.
 */
package com.cydalin.evletro.share;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.twitterauth.PrefKeys;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;

public class TwitterOauthActivity extends BaseActivity {
    private String ActivityName = "TwitterOauthActivity";
    WebView oauthWebview;
    private ImageView loadingImage;
    private View loadingView;
    private Animation operatingAnim;

    /**
     * Lets the anonymous WebView clients pass this activity to TwitterHelper.
     */
    public static TwitterOauthActivity twitterOauthActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_oauth);
        GlobalApp.registerActivity(this);
        twitterOauthActivity = this;
        PushAgent.getInstance(this).onAppStart();
        loadingView = findViewById(R.id.loading_view);
        loadScanImage(true);
        String url = getIntent().getStringExtra("url");
        oauthWebview = (WebView) findViewById(R.id.oauth_webview);
        // JavaScript is enabled so the sign-in page can run its scripts.
        oauthWebview.getSettings().setJavaScriptEnabled(true);
        oauthWebview.loadUrl(url);
        oauthWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("llc", url);
                // The callback URL is never loaded; its query carries the verifier that
                // TwitterHelper reads.
                if (url.startsWith(PrefKeys.CALLBACK_URL_PREFIX)) {
                    TwitterHelper twitterHelper = new TwitterHelper(twitterOauthActivity);
                    twitterHelper.initControl(Uri.parse(url));
                } else {
                    view.loadUrl(url);
                }
                // Returning true in both branches means the WebView never navigates on its own, so
                // every load goes through this method.
                return true;
            }
        });
        oauthWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.i("llc", "onProgressChanged = " + newProgress);
                // Progress 100 means the current page has finished; the spinner is not shown again
                // for later pages.
                if (newProgress == 100) {
                    loadScanImage(false);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

    }

    /**
     * Unlike the share screen's version, this only toggles the loader and its linear rotation.
     */
    public void loadScanImage(boolean bool) {
        if (bool) {
            loadingView.setVisibility(View.VISIBLE);
            loadingImage = (ImageView) findViewById(R.id.loading_image);
            operatingAnim = AnimationUtils.loadAnimation(twitterOauthActivity, R.anim.process_rotate);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            loadingImage.startAnimation(operatingAnim);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page analytics that pairs with onPause, keyed by ActivityName.
        MobclickAgent.onPageStart(ActivityName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ActivityName);
        MobclickAgent.onPause(this);
    }
}
