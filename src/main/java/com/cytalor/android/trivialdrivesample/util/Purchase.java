package com.cytalor.android.trivialdrivesample.util;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase that Google Play answered paid: its purchase data (JSON) and signature, and the price
 * that the platform server gives once it accepts the purchase.
 */
public class Purchase implements Serializable {

	private String orderId;
	private String productId;
	private String token;
	private String originalJson;
	private String signature;
	private String mPrice;

	public Purchase(String originalJson, String signature) throws JSONException {
		JSONObject json = new JSONObject(originalJson);
		this.orderId = json.optString("orderId");
		this.productId = json.optString("productId");
		this.token = json.optString("purchaseToken");
		this.originalJson = originalJson;
		this.signature = signature;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getProductId() {
		return productId;
	}

	public String getToken() {
		return token;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	public String getmPrice() {
		return mPrice;
	}

	public void setmPrice(String price) {
		this.mPrice = price;
	}
}
