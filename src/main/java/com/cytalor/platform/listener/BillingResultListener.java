/*
 * Callback for purchase outcomes: billingResult carries an in-app Purchase with its IabResult, and
 * thirdPartyBillingResult carries a BillingStatus with a BillingResult.
 */
package com.cytalor.platform.listener;

import com.cytalor.android.trivialdrivesample.util.IabResult;
import com.cytalor.android.trivialdrivesample.util.Purchase;
import com.cytalor.platform.bean.BillingResult;
import com.cytalor.platform.billing.BillingStatus;

public interface BillingResultListener {

	void billingResult(Purchase purchase, IabResult result);

	void thirdPartyBillingResult(BillingStatus status, BillingResult result);
}
