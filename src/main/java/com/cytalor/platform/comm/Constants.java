package com.cytalor.platform.comm;

public class Constants {

	/**
	 * Sent with each Google purchase so the server can tell test payments apart.
	 */
	public static boolean bIsPayTest = false;
}
