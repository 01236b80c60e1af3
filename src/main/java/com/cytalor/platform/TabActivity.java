/*
 * Shows the URL from the intent extra "url", passed through Tools.Paramet, in a WebView with
 * JavaScript on. When a page load starts at an address beginning with UrlManager.getLogout(), the
 * client is logged out through LoginUtil and the activity closes.
 */
package com.cytalor.platform;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cytalor.platform.comm.LogHelp;
import com.cytalor.platform.comm.LoginUtil;
import com.cytalor.platform.comm.Tools;
import com.cytalor.platform.comm.UrlManager;

/**
 * A web page of the platform (navigation bar pages, logout) with the account's parameters.
 */
public class TabActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				LogHelp.i("TabActivity onPageStarted", url);
				// A prefix match, so the logout address with any query string after it still
				// triggers this.
				if (url.startsWith(UrlManager.getLogout())) {
					LoginUtil.getInstance().clientLogout(TabActivity.this);
					finish();
				}
			}
		});
		setContentView(webView);
		webView.loadUrl(Tools.Paramet(getIntent().getStringExtra("url"), this));
	}
}
