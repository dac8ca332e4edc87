/*
 * Tracks whether the user has touched the page since the last load that this view started itself.
 * Every load, post and reload override clears that flag through onUrlChanged, unless the URL
 * starts with javascript:. setWebViewClient wraps the caller's client. When that client declines a
 * navigation after a touch, the wrapper loads the URL through this view's own loadUrl, which
 * clears the flag again. A later redirect with no new touch therefore falls back to
 * WebViewClient's default handling.
 */
package com.cydalin.transmore.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

public class DrFoneWebview extends WebView {
    /**
     * Set true by ACTION_DOWN and cleared by resetTouched; the wrapped client reads it through
     * isTouched to decide whether to take over navigation.
     */
    private boolean touched;

    public DrFoneWebview(Context context) {
        super(context);
    }

    public DrFoneWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrFoneWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isTouched() {
        return touched;
    }

    @Override
    public final void loadData(String data, String mimeType, String encoding) {
        super.loadData(data, mimeType, encoding);
        // Data loads take no URL argument, so the current getUrl() is checked instead; a
        // javascript: value here leaves the flag set.
        onUrlChanged(getUrl());
    }

    @Override
    public final void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        onUrlChanged(getUrl());
    }

    @Override
    public final void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        super.loadUrl(url, additionalHttpHeaders);
        onUrlChanged(url);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        onUrlChanged(url);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN sets the flag, and the event still goes to WebView so scrolling and
        // clicks keep working.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touched = true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public final void postUrl(String url, byte[] postData) {
        super.postUrl(url, postData);
        onUrlChanged(url);
    }

    private void onUrlChanged(String url) {
        // A javascript: URL keeps the touch flag; a null or empty url falls through and clears it
        // like any other load.
        if (!TextUtils.isEmpty(url) && url.startsWith("javascript:")) {
            return;
        }
        resetTouched();
    }

    protected void resetTouched() {
        touched = false;
    }

    @Override
    public void reload() {
        super.reload();
        onUrlChanged(getUrl());
    }

    @Override
    public void setWebViewClient(final WebViewClient webViewClient) {
        super.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The caller's client decides first; a null client counts as not overriding.
                boolean res = webViewClient != null && webViewClient.shouldOverrideUrlLoading(view, request);
                if (res) {
                    return true;
                }

                // forward
                if (isTouched()) {
                    // Loading through this view clears touched, and returning true cancels
                    // WebView's own load of the same URL.
                    loadUrl(request.getUrl().toString());
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Same flow for the String-based callback, which WebView still calls on older API
                // levels.
                boolean res = webViewClient != null && webViewClient.shouldOverrideUrlLoading(view, url);
                if (res) {
                    return true;
                }

                // forward
                if (isTouched()) {
                    loadUrl(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }
}
