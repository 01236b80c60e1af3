package com.cytalor.android.trivialdrivesample.util;

import java.io.Serializable;

/**
 * The outcome of a Google Play purchase: Play's response code (0 is success) and a message.
 */
public class IabResult implements Serializable {

	private int response;
	private String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (response " + response + ")";
	}
}
