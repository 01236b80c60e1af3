/*
 * Constructing an instance starts the Play purchase at once, passing the order id as payload. A
 * Play result that isn't a success is broadcast straight away as status 10003 without a purchase.
 * A successful one is posted on a PoolAsyncTask. A status 200 reply with a data object sets the
 * purchase's price and broadcasts 10001; anything else broadcasts 10002.
 */
package com.cytalor.platform.billing;

import android.content.Context;

import com.avazu.lib.async.PoolAsyncTask;
import com.cytalor.android.trivialdrivesample.util.IabResult;
import com.cytalor.android.trivialdrivesample.util.Purchase;
import com.cytalor.billing.BillingUtils;
import com.cytalor.platform.comm.Constants;
import com.cytalor.platform.comm.LogHelp;
import com.cytalor.platform.comm.Tools;
import com.cytalor.platform.comm.UrlManager;
import com.cytalor.platform.http.HttpTools;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Buys the product through Google Play with the platform's order id as payload, then has the
 * platform server check the purchase; a purchase the server doesn't accept is kept for CheckBillingHandler.
 */
public class GoogleWalletPay {

	private static final String PAY_TYPE = "google_pay";

	private Context ctx;
	private String orderId;

	public GoogleWalletPay(Context ctx, BillingUtils billingUtils, String productId, String orderId) {
		this.ctx = ctx;
		this.orderId = orderId;
		billingUtils.launchPurchaseFlow(productId, orderId, new BillingUtils.OnPurchaseFinishedListener() {

			@Override
			public void onPurchaseFinished(IabResult result, Purchase purchase) {
				LogHelp.i("GoogleWalletPay onPurchaseFinished", result);
				if (result.isSuccess()) {
					postPurchase(result, purchase);
				} else {
					Tools.sendBillingBroadcast(GoogleWalletPay.this.ctx, PAY_TYPE, null, result, 10003, null);
				}
			}
		});
	}

	private void postPurchase(final IabResult result, final Purchase purchase) {
		new PoolAsyncTask<Void, Void, JSONObject>() {

			@Override
			protected JSONObject doInBackground(Void... params) {
				HashMap<String, String> payment = new HashMap<String, String>();
				payment.put("order_id", orderId);
				payment.put("purchase_data", purchase.getOriginalJson());
				payment.put("signature", purchase.getSignature());
				payment.put("is_test", Constants.bIsPayTest ? "1" : "0");
				// A copy goes to appendParams, so the kept payment holds only these four fields
				// and a resend through CheckBillingHandler gets fresh extra parameters.
				JSONObject reply = HttpTools.httpPost(ctx, UrlManager.getHttpPostPayment(),
						Tools.appendParams(new HashMap<String, String>(payment), ctx));
				if (reply == null || reply.optInt("status") != 200) {
					// Written on the background thread before returning null, so the payment is on
					// disk before the failure is broadcast.
					CheckBillingHandler.getInstance(ctx).keep(orderId, new JSONObject(payment));
					return null;
				}
				// A 200 reply without a data object also yields null and a 10002 broadcast, but
				// the payment is not kept.
				return reply.optJSONObject("data");
			}

			@Override
			protected void onPostExecute(JSONObject data) {
				if (data != null) {
					purchase.setmPrice(data.optString("price"));
					Tools.sendBillingBroadcast(ctx, PAY_TYPE, purchase, result, 10001, null);
				} else {
					Tools.sendBillingBroadcast(ctx, PAY_TYPE, purchase, new IabResult(-1, "Payment not confirmed by the server"), 10002, null);
				}
			}
		}.execute();
	}
}
