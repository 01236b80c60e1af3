/*
 * Loads the payment list page in a WebView and checks each link the page navigates to for the
 * result path; a match is parsed and broadcast as a "third_party" billing result. Pressing back
 * broadcasts status 10003 with an empty price before the normal back handling closes the activity.
 */
package com.cytalor.platform.billing;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cytalor.platform.CytalorGameSDK;
import com.cytalor.platform.bean.BillingResult;
import com.cytalor.platform.comm.LogHelp;
import com.cytalor.platform.comm.Tools;
import com.cytalor.platform.comm.UrlManager;

/**
 * The platform's payment page for the product in the extra "pay_id". The page ends on
 * /androidpay/result?status=...&price=..., whose status and price go to the BillingReceiver.
 */
public class BillingActivity extends Activity {

	private static final String RESULT_PATH = "/androidpay/result";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				if (!RESULT_PATH.equals(uri.getPath())) {
					// Any other address loads normally in the WebView.
					return false;
				}
				int status = Integer.parseInt(uri.getQueryParameter("status"));
				LogHelp.i("BillingActivity result", status);
				Tools.sendBillingBroadcast(BillingActivity.this, "third_party", null, null, status,
						new BillingResult(uri.getQueryParameter("price")));
				// With the SDK set to close the payment view, the activity finishes and the result
				// page is never loaded; otherwise the page is shown after the broadcast.
				if (CytalorGameSDK.getInstance().isClosePaymentView()) {
					finish();
					return true;
				}
				return false;
			}
		});
		setContentView(webView);
		String payId = getIntent().getStringExtra("pay_id");
		webView.loadUrl(Tools.Paramet(UrlManager.getWebPaymentList(), this) + "&pay_id=" + Uri.encode(payId));
	}

	@Override
	public void onBackPressed() {
		Tools.sendBillingBroadcast(this, "third_party", null, null, 10003, new BillingResult(""));
		super.onBackPressed();
	}
}
