package com.cytalor.billing;

import android.app.Activity;
import android.content.Intent;

import com.cytalor.android.trivialdrivesample.util.IabResult;
import com.cytalor.android.trivialdrivesample.util.Purchase;
import com.cytalor.platform.comm.LogHelp;

import org.json.JSONException;

/**
 * The game's handle on Google Play billing: asks Play for a purchase on the game's activity and reads
 * Play's answer when the game hands its activity result on.
 */
public class BillingUtils {

	public static final int PURCHASE_REQUEST_CODE = 10001;

	private static final String PLAY_PACKAGE = "com.android.vending";
	private static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
	private static final int RESPONSE_OK = 0;
	private static final int RESPONSE_USER_CANCELED = 1;
	private static final int RESPONSE_BAD_DATA = -1;

	/** Waits for Play's answer to the purchase in progress. */
	private static OnPurchaseFinishedListener pendingListener;

	private Activity activity;

	public interface OnPurchaseFinishedListener {
		void onPurchaseFinished(IabResult result, Purchase purchase);
	}

	public BillingUtils(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Opens Play's purchase of the product; Play hands the payload back in the purchase data.
	 */
	public void launchPurchaseFlow(String productId, String payload, OnPurchaseFinishedListener listener) {
		LogHelp.i("BillingUtils launchPurchaseFlow", productId + " payload " + payload);
		pendingListener = listener;
		Intent intent = new Intent(ACTION_PURCHASE);
		intent.setPackage(PLAY_PACKAGE);
		intent.putExtra("ITEM_ID", productId);
		intent.putExtra("DEVELOPER_PAYLOAD", payload);
		activity.startActivityForResult(intent, PURCHASE_REQUEST_CODE);
	}

	/**
	 * Called from the game's onActivityResult; returns whether the result was Play's purchase answer.
	 */
	public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != PURCHASE_REQUEST_CODE || pendingListener == null) {
			return false;
		}
		OnPurchaseFinishedListener listener = pendingListener;
		pendingListener = null;

		int response = data == null ? RESPONSE_USER_CANCELED : data.getIntExtra("RESPONSE_CODE", RESPONSE_OK);
		LogHelp.i("BillingUtils handleActivityResult", resultCode + " response " + response);
		if (resultCode != Activity.RESULT_OK || response != RESPONSE_OK) {
			if (response == RESPONSE_OK) {
				response = RESPONSE_USER_CANCELED;
			}
			listener.onPurchaseFinished(new IabResult(response, "Purchase not completed"), null);
			return true;
		}
		try {
			Purchase purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
			listener.onPurchaseFinished(new IabResult(RESPONSE_OK, "Success"), purchase);
		} catch (JSONException e) {
			listener.onPurchaseFinished(new IabResult(RESPONSE_BAD_DATA, "Bad purchase data"), null);
		}
		return true;
	}
}
