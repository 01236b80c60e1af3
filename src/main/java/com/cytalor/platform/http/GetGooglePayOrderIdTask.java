/*
 * Posts product_id and game_server, plus whatever Tools.appendParams adds, to the order-id
 * address. It then reports back through OnGooglePayOrderIdGet: true with the data object's
 * order_id on a status-200 reply, or false with a null id otherwise. onPostExecute calls the
 * listener once in either branch.
 */
package com.cytalor.platform.http;

import android.content.Context;

import com.avazu.lib.async.PoolAsyncTask;
import com.cytalor.platform.comm.LogHelp;
import com.cytalor.platform.comm.Tools;
import com.cytalor.platform.comm.UrlManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Asks the platform for a new order id for a Google Play purchase of the product.
 */
public class GetGooglePayOrderIdTask extends PoolAsyncTask<Void, Void, JSONObject> {

	/**
	 * Callback for the outcome; orderId is null whenever isSuccess is false.
	 */
	public interface OnGooglePayOrderIdGet {
		void onGetOrderId(boolean isSuccess, String orderId);
	}

	private String productId;
	private String gameServer;
	private Context context;
	private OnGooglePayOrderIdGet listener;

	public GetGooglePayOrderIdTask(String productId, String gameServer, Context context, OnGooglePayOrderIdGet listener) {
		super();
		this.productId = productId;
		this.gameServer = gameServer;
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("product_id", productId);
		map.put("game_server", gameServer);
		return HttpTools.httpPost(context, UrlManager.getGooglePayOrderId(), Tools.appendParams(map, context));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		// A null result means HttpTools.httpPost failed at the network or JSON step, and a non-200
		// status is handled the same way.
		if (result != null && result.optInt("status") == 200) {
			String orderId = result.optJSONObject("data").optString("order_id");
			LogHelp.i("GetGooglePayOrderIdTask orderId", orderId);
			listener.onGetOrderId(true, orderId);
		} else {
			LogHelp.i("GetGooglePayOrderIdTask", "no order");
			listener.onGetOrderId(false, null);
		}
	}
}
