/*
 * Shows a web page whose URL and optional title arrive as intent extras, in a WebView with
 * JavaScript enabled and caching off. loadData reads the extras and finishes the activity when the
 * URL is missing. bindListeners configures the view and loads the url field that loadData fills.
 * The hardware back key steps back through the page history before it leaves the screen, and the
 * close icon finishes the activity.
 */
package com.cydalin.transmore.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.cydalin.transmore.R;
import com.cydalin.transmore.ui.base.BaseActivity;
import com.cydalin.transmore.widget.DrFoneWebview;

public class CommonWebViewActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.drfone_web_view)
    DrFoneWebview mDrFoneWebview;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.title_bar)
    TextView mTitleBar;
    Activity activity;
    private String url;

    @Override
    public int getLayoutId() {
        return R.layout.common_webview_activity;
    }

    @Override
    public void initView() {
        appComponent.inject(this);
    }

    @Override
    public void loadData() {
        Intent intent = getIntent();
        // Without a non-empty URL there is nothing to show, so the activity finishes instead.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("xwalkview_url"))) {
            url = intent.getStringExtra("xwalkview_url");
            String title = intent.getStringExtra("xwalkview_title");
            // A missing or empty title falls back to the fixed app name.
            title = TextUtils.isEmpty(title) ? "Transmore" : title;
            mTitleBar.setText(title);
        } else {
            finish();
        }
    }

    @Override
    public void registerEvents() {
    }

    @Override
    @SuppressLint("JavascriptInterface")
    protected void bindListeners() {
        WebSettings webSettings = mDrFoneWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The cache is cleared and disabled so that each open fetches the page fresh.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mDrFoneWebview.clearCache(true);
        // Exposes this activity to page scripts under the name nativeMethod.
        mDrFoneWebview.addJavascriptInterface(this, "nativeMethod");
        mDrFoneWebview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled. Back with page history goes back one page and consumes
                // the event; returning false lets the activity handle back normally.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && mDrFoneWebview.canGoBack()) {
                        mDrFoneWebview.goBack(); // goBack()表示返回webView的上一页面
                        return true;
                    }
                }
                return false;
            }
        });
        mDrFoneWebview.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
        }
    }

    @Override
    public void initFragments() {
        // The close button listener is attached here rather than in bindListeners.
        mIvClose.setOnClickListener(this);
    }
}
