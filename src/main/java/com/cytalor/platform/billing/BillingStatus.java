/*
 * Outcome kinds handed to the third-party billing listener callback.
 */
package com.cytalor.platform.billing;

public enum BillingStatus {
	SUCCESS, FAIL, CANCEL, WAIT
}
