/*
 * Shows the answers web page in a WebView. It signs in through an SSO URL when the stored account
 * login is valid and shows the plain public page otherwise.
 */
package com.cydalin.evletro.main;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.R;
import com.cydalin.evletro.account.AccountManager2;
import com.cydalin.evletro.util.ProtocolUrlBuilder;

public class MvpMobileExpertActivity extends BaseActivity {
	private WebView webView;
	private String expertUrl = "https://www.vendor.example/answers#mga";
	private String answersPath = "/answers";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mvp_mobileexpert);

		initToolBar(this, R.string.main_mobile_pros);
		webView = (WebView) findViewById(R.id.wb_content);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Every link opens inside this WebView instead of an external browser, so the back key
		// below can step through the visited pages.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// The account info is loaded before checkLoginValid reads it.
		AccountManager2.getInstance().loadInfo(this);
		if (AccountManager2.getInstance().checkLoginValid(this)) {
			String url = ProtocolUrlBuilder.buildSsoLoginUrlNoAnchor(mContext,
					1);
			webView.loadUrl(url);

		} else {
			webView.loadUrl(expertUrl);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back steps through page history first; only when there is no history does it leave the
		// activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			result = true;
			webView.goBack();

		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
}
