/*
 * Listens for billing-result broadcasts scoped to this app's package and forwards them to a
 * BillingResultListener. The constructor registers the receiver at once, and onDestory must later
 * be called to unregister it from the same context. Each broadcast is split by its "pay_type"
 * extra: Google Play results pass the Purchase and IabResult straight through, while third-party
 * results turn an integer code into a BillingStatus. A successful payment of either kind is also
 * reported to the SDK as a purchase event, with the price as revenue in USD.
 */
package com.cytalor.platform.comm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.cytalor.android.trivialdrivesample.util.IabResult;
import com.cytalor.android.trivialdrivesample.util.Purchase;
import com.cytalor.platform.CytalorGameSDK;
import com.cytalor.platform.bean.AppflyerEvent;
import com.cytalor.platform.bean.BillingResult;
import com.cytalor.platform.billing.BillingStatus;
import com.cytalor.platform.listener.BillingResultListener;

import java.util.HashMap;
import java.util.Map;

public class BillingReceiver extends BroadcastReceiver {
	
	private Context context;
	private BillingResultListener billingResultListener;
	
	public BillingReceiver(Context context,BillingResultListener billingResultListener) {
		super();
		this.context = context;
		this.billingResultListener = billingResultListener;
		
		RegisterReceiver();
		
		LogHelp.i("BillingReceiver","onCreate");
	}
	
	private void RegisterReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// Prefixing the action with the package name keeps apps that embed the same code from
		// receiving each other's billing results.
		intentFilter.addAction(context.getPackageName() + ".cytalor.action.billing");
		// On Android 13 and later a receiver registered at runtime must state whether it is
		// exported; RECEIVER_NOT_EXPORTED accepts broadcasts only from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(this, intentFilter);
		}
		
	}
	
	/**
	 * Maps the third-party code to a BillingStatus: 10001 success, 10002 fail, 10004 wait, and
	 * 10003 or any other code, for example 0, becomes CANCEL.
	 */
	private BillingStatus getStatus(int status) {
		BillingStatus billingStatus = BillingStatus.CANCEL;
		switch(status){
			case 10001:
				LogHelp.i("BillingReceiver getStatus","BILLING_SUCCESS");
				billingStatus = BillingStatus.SUCCESS;
				break;
			case 10002:
				LogHelp.i("BillingReceiver getStatus","BILLING_FAIL");
				billingStatus = BillingStatus.FAIL;
				break;
			case 10003:
				LogHelp.i("BillingReceiver getStatus","CANCEL");
				billingStatus = BillingStatus.CANCEL;
				break;
			case 10004:
				LogHelp.i("BillingReceiver getStatus","BILLING_WAIT");
				billingStatus = BillingStatus.WAIT;
				break;
			default:
				LogHelp.i("BillingReceiver getStatus","CANCEL");
				billingStatus = BillingStatus.CANCEL;
				break;
		}
		
		return billingStatus;
	}
	
	public void onDestory(){
		// The exception thrown when the receiver is not registered is swallowed, so a second call
		// does nothing visible.
		try {
			context.unregisterReceiver(this);
			LogHelp.i("BillingReceiver onDestory");
		} catch (Exception e) {
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String payType = intent.getStringExtra("pay_type");
		if ("google_pay".equals(payType)) {
			// Both extras are read as Serializable objects and cast to the Purchase and IabResult
			// types.
			Purchase purchase = (Purchase) intent.getSerializableExtra("purchase");
			IabResult result = (IabResult) intent.getSerializableExtra("IabResult");
			LogHelp.i("BillingReceiver onReceive","google pay type result " + result.isSuccess());
			if (purchase != null) {
				LogHelp.i("BillingReceiver onReceive","price is " + purchase.getmPrice());
			}
			if(result.isSuccess()){
				Map<String, Object> param = new HashMap<String, Object>();		
				param.put("af_revenue",purchase.getmPrice());
				param.put("af_currency","USD");
				LogHelp.i("BillingReceiver onReceive","upload purchase event interface 01" );
				CytalorGameSDK.getInstance().reportEvent(AppflyerEvent.PURCHASE_EVENT, param);
			}
			billingResultListener.billingResult(purchase,result);
			
		}
		else if ("third_party".equals(payType)) {
			// A missing status extra defaults to 10003, which getStatus maps to CANCEL and which
			// skips the purchase event; the key string must match the sender's exactly.
			int status = intent.getIntExtra("biiling_status", 10003);
			BillingResult billingResult = intent.getParcelableExtra("billing_ret");		
			LogHelp.i("BillingReceiver onReceive","third party type result " + status + "price is " + billingResult.price);
			if (status == 10001) {
				
				Map<String, Object> param = new HashMap<String, Object>();		
				param.put("af_revenue",billingResult.price);
				param.put("af_currency","USD");
				LogHelp.i("BillingReceiver onReceive","upload purchase event interface 02" );
				CytalorGameSDK.getInstance().reportEvent(AppflyerEvent.PURCHASE_EVENT, param);
				
			}
			// The listener hears about every third-party result, not only successful ones.
			billingResultListener.thirdPartyBillingResult(getStatus(status),billingResult);
			
		}
	}
}
