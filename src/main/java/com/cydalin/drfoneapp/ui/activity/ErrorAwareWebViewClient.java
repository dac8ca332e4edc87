/*
 * Drives WebViewActivity's screen from WebView load callbacks. A started page arms a five-second
 * TimeoutCheckTask on the activity's uiHandler. A finished page hides the navigation views unless
 * the load failed, and an error marks the activity failed and shows its error view. The
 * pageLoading flag is shared with TimeoutCheckTask, which reads it when its delay ends.
 */
package com.cydalin.drfoneapp.ui.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ErrorAwareWebViewClient extends WebViewClient {
    /**
     * Starts true and is set back to true on every page start, so a pending timeout only fires for
     * a page that has not finished.
     */
    boolean pageLoading = true;
    final WebViewActivity activity;
    private TimeoutCheckTask pendingTimeout;

    ErrorAwareWebViewClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        if (!activity.loadFailed) {
            activity.hideNavigationViews();
        }

        activity.onContentReady();

        // Cleared last, so a timeout that runs after this point does nothing.
        pageLoading = false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        pageLoading = true;

        // A page still loading after five seconds is treated as failed
        if (pendingTimeout != null) {
            activity.uiHandler.removeCallbacks(pendingTimeout);
        }
        TimeoutCheckTask task = new TimeoutCheckTask(this);
        // One task is posted per started page; the previous page's task is cancelled.
        pendingTimeout = task;
        activity.uiHandler.postDelayed(task, 5000);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Set before the error view is shown, so a later onPageFinished for the same load skips
        // hideNavigationViews and the error view stays.
        activity.loadFailed = true;
        activity.showErrorView();

        activity.onContentReady();
    }
}
