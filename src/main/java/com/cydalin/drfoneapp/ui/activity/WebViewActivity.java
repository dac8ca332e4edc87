/*
 * Shows one web page, chosen by the launching intent's "type" extra, inside a toolbar frame and
 * with a JsBridge exposed to page scripts as "Android". onCreate builds the layout and swaps the
 * default URLs for localized string resources. Then initWebView finds the views, sets up the
 * WebView, attaches ErrorAwareWebViewClient and loads the URL. The client calls back into
 * hideNavigationViews, showErrorView and onContentReady. It shares loadFailed and uiHandler with
 * this activity, and uiHandler also runs TimeoutCheckTask. On failure, an error view with a retry
 * button replaces everything above the WebView.
 */
package com.cydalin.drfoneapp.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.cydalin.drfoneapp.R;
import com.cydalin.drfoneapp.bridge.JsBridge;
import com.cydalin.drfoneapp.toolbar.ToolbarContainer;

public class WebViewActivity extends AppCompatActivity {
    private WebView webView;
    /**
     * These defaults hold only until loadLocalizedUrls overwrites all six in onCreate.
     */
    private String backupUrl = "https://app.vendor.example/backup.html";
    private String cloneUrl = "https://app.vendor.example/clone.html";
    private View errorView;
    private String mirrorUrl = "https://app.vendor.example/mirror.html";
    private String pageType;
    private String recoveryUrl = "https://app.vendor.example/recovery.html";
    private String rootUrl = "https://app.vendor.example/root.html";
    private String transferUrl = "https://app.vendor.example/transfer.html";
    /**
     * Set by the client on error and cleared by the retry button; onPageFinished checks it to
     * decide whether to hide the navigation views.
     */
    boolean loadFailed = false;
    /**
     * Created during field initialisation with this activity; the client only stores the reference
     * until callbacks start.
     */
    WebViewClient webClient = new ErrorAwareWebViewClient(this);
    private String currentUrl;
    private WebSettings webSettings;
    private ToolbarContainer toolbarHelper;
    private Toolbar toolbar;

    /**
     * The no-argument Handler binds to the thread that creates the activity, so timeout tasks run
     * on the UI thread.
     */
    Handler uiHandler = new Handler();

    private void loadLocalizedUrls() {
        recoveryUrl = getString(R.string.url_android_recovery);
        transferUrl = getString(R.string.url_android_transfer);
        cloneUrl = getString(R.string.url_android_clone);
        rootUrl = getString(R.string.url_android_root);
        backupUrl = getString(R.string.url_android_backup);
        mirrorUrl = getString(R.string.url_android_mirror);
    }

    /**
     * Makes ToolbarContainer's content frame the content view, replacing the layout set by
     * showLoadingLayout, and wires the toolbar's back arrow to finish.
     */
    protected void initToolbar(int resId) {
        toolbarHelper = new ToolbarContainer( this, resId);

        toolbar = toolbarHelper.getToolbar();

        // Context.getColor exists only from API 23, so older devices keep the default title
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            toolbar.setTitleTextColor(getColor(R.color.text_color_black));
        }
        toolbar.setBackgroundColor(getResources().getColor(R.color.background_color_white));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setContentView(toolbarHelper.getContentFrame());
        setSupportActionBar(toolbar);

        // Zero relative insets let toolbar content start at its edges.
        toolbar.setContentInsetsRelative(0, 0);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only on the key release, so one press calls finish once; the event still goes to
        // super, and its result is returned.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            onContentReady();
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The WebView's parent must be a LinearLayout. Removing index 0 until one child is left keeps
     * only the last child, so the WebView has to be last to stay visible.
     */
    protected void hideNavigationViews() {

        LinearLayout content = (LinearLayout) webView.getParent();
        while (content.getChildCount() > 1) {
            content.removeViewAt(0);
        }

        // main_toolbar and ib_back are used without null checks, so the current layout must
        // contain both ids.
        View header = findViewById(R.id.main_toolbar);
        header.setVisibility(View.GONE);

        View backView = findViewById(R.id.ib_back);
        backView.setVisibility(View.GONE);
    }

    /**
     * Inflated once and reused for every later error.
     */
    protected void ensureErrorView() {
        if (errorView == null) {
            errorView = View.inflate(this, R.layout.net_error_dialog, null);
            View retryBtn = errorView.findViewById(R.id.btn_try_again);
            retryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cleared before reload, so the reloaded page's onPageFinished hides the
                    // navigation views instead of keeping the error state.
                    loadFailed = false;
                    webView.reload();
                }
            });

            // consume click event
            errorView.setOnClickListener(null);
        }
    }

    protected void initWebView() {
        webView = findViewById(R.id.web_view);
        ImageButton backButton = findViewById(R.id.ib_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // May be null or absent; resolveUrlForType then falls back to the recovery URL.
        Intent intent = getIntent();
        pageType = intent.getStringExtra("type");

        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Page scripts reach this bridge as window.Android, and the bridge receives the same type
        // string that picked the page.
        JsBridge bridge = new JsBridge(this, pageType);
        webView.addJavascriptInterface(bridge, "Android");

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAppCacheEnabled(false);
        // With caching off, every load and reload fetches from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(webClient);

        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Also sets the activity title as a side effect for known types.
        currentUrl = resolveUrlForType(pageType);

        // Empty hook that runs after the WebView is set up and before the first load.
        onInitComplete();
        webView.loadUrl(currentUrl);
    }

    protected void showLoadingLayout() {
        setContentView(R.layout.webview_activity_main);
    }

    protected void showErrorView() {
        LinearLayout content = (LinearLayout) webView.getParent();

        ensureErrorView();

        // This also removes an error view left by an earlier failure, so addView never gets a view
        // that still has a parent.
        while (content.getChildCount() > 1) {
            content.removeViewAt(0);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Inserted at index 0 with MATCH_PARENT in both directions, ahead of the WebView.
        content.addView(errorView, 0, params);

        View header = findViewById(R.id.main_toolbar);
        header.setVisibility(View.GONE);

        View backView = findViewById(R.id.ib_back);
        backView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This layout is replaced at once by initToolbar's content frame.
        showLoadingLayout();

        initToolbar(R.layout.webview_activity_main);
        // Must run before initWebView so resolveUrlForType returns the localized URLs, not the
        // defaults.
        loadLocalizedUrls();

        initWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending TimeoutCheckTask so it cannot call into the activity after destroy.
        uiHandler.removeCallbacksAndMessages(null);
        if (webView != null) {
            // Clients are detached first, so the about:blank load does not trigger the error-aware
            // callbacks.
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.loadUrl("about:blank");
            webView.destroy();
        }
    }

    /**
     * For example, "backup" sets title_toolbar_backup and returns backupUrl. Null or "" returns
     * recoveryUrl without touching the title. "eraser" sets the literal title "Eraser" but still
     * loads recoveryUrl, and any unknown type returns recoveryUrl.
     */
    private String resolveUrlForType(String thisType) {
        if (TextUtils.isEmpty(thisType)) {
            return recoveryUrl;
        }

        switch (thisType) {
            case "recovery" :
                setTitle(getString(R.string.title_toolbar_recovery));
                return recoveryUrl;

            case "backup" :
                setTitle(getString(R.string.title_toolbar_backup));
                return backupUrl;

            case "clone" :
                setTitle(getString(R.string.title_toolbar_clone));
                return cloneUrl;

            case "root" :
                setTitle(getString(R.string.title_toolbar_root));
                return rootUrl;

            case "transfer" :
                setTitle(getString(R.string.title_toolbar_transfer));
                return transferUrl;

            case "mirror" :
                setTitle(getString(R.string.title_toolbar_mirror));
                return mirrorUrl;

            case "eraser" :
                setTitle("Eraser");
                return recoveryUrl;

            default:
                return recoveryUrl;
        }
    }

    private void onInitComplete() {

    }

    /**
     * Empty and final; called after a page finishes, after an error and on the back key before
     * finish.
     */
    final void onContentReady() {
    }
}
