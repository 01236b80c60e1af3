/*
 * A fixed set of shared event constants, each pairing a numeric code with the event name that
 * getEventString returns; the public constructor can also build new instances.
 */
package com.cytalor.platform.bean;

public class AppflyerEvent {

	public static final AppflyerEvent DAILY_ACTIVE = new AppflyerEvent(1001, "daily_active");
	public static final AppflyerEvent CONSUME_EVENT = new AppflyerEvent(1002, "consume");
	public static final AppflyerEvent PURCHASE_EVENT = new AppflyerEvent(1003, "af_purchase");
	public static final AppflyerEvent VALIDE_USER = new AppflyerEvent(1004, "valide_user");
	public static final AppflyerEvent SENIOR_USER = new AppflyerEvent(1005, "senior_user");
	public static final AppflyerEvent CREATE_ROLE = new AppflyerEvent(1006, "create_role");

	private int code;
	private String eventString;

	public AppflyerEvent(int code, String eventString) {
		this.code = code;
		this.eventString = eventString;
	}

	public String getEventString() {
		return eventString;
	}
}
