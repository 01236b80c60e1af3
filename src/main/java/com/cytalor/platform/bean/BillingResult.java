/*
 * Carries one price string through a Parcel so it can ride in an Intent; writeToParcel and CREATOR
 * write and read that single field, so any new field must be added to both in the same order.
 */
package com.cytalor.platform.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The result of a third-party payment, carried in the billing broadcast.
 */
public class BillingResult implements Parcelable {

	public String price;

	public BillingResult(String price) {
		this.price = price;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(price);
	}

	public static final Creator<BillingResult> CREATOR = new Creator<BillingResult>() {

		@Override
		public BillingResult createFromParcel(Parcel source) {
			return new BillingResult(source.readString());
		}

		@Override
		public BillingResult[] newArray(int size) {
			return new BillingResult[size];
		}
	};
}
