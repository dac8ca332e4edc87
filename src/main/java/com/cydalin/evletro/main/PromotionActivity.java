/*
 * Loads the promotion page address from ProtocolPreferences into a WebView with JavaScript
 * enabled. Links open inside that same view, and the back key walks back through page history
 * before it closes the activity.
 */
package com.cydalin.evletro.main;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.R;
import com.cydalin.evletro.protocol.ProtocolPreferences;

/**
 * 查看优惠界面
 */
public class PromotionActivity extends BaseActivity {
	
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotion_webview);
		
		webView = (WebView) findViewById(R.id.web_promotion);
		webView.loadUrl(ProtocolPreferences.getPromotionUrl(mContext));
		// Loading the url in this view and returning true keeps followed links inside this
		// WebView.
		webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only when no history is left does back finish the activity, and the key then also
		// reaches the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(webView.canGoBack()){
				webView.goBack();
				return true;
			}else{
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
