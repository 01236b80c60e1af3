package com.cytalor.platform.bean;

import org.json.JSONObject;

/**
 * One navigation bar item: its image and the page it opens (both relative paths).
 */
public class NavItemInfo {

	private String imageUrl;
	private String url;

	public NavItemInfo(JSONObject object) {
		imageUrl = object.optString("image_url");
		url = object.optString("url");
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getUrl() {
		return url;
	}
}
