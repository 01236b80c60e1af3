/*
 * Parses the navigation JSON into a version code, optional icon and background pictures and a list
 * of NavItemInfo items. A missing "icon" or "bg" object leaves its getter returning null, while a
 * missing "items" array leaves the list empty rather than null.
 */
package com.cytalor.platform.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The navigation bar's setup: version, floating icon, background and items.
 */
public class Navigation {

	private String versionCode;
	private Picture navigationIcon;
	private Picture navigationBg;
	private List<NavItemInfo> navigation = new ArrayList<NavItemInfo>();

	public Navigation(JSONObject object) {
		versionCode = object.optString("version_code");
		JSONObject icon = object.optJSONObject("icon");
		if (null != icon) {
			navigationIcon = new Picture(icon);
		}
		JSONObject bg = object.optJSONObject("bg");
		if (null != bg) {
			navigationBg = new Picture(bg);
		}
		JSONArray items = object.optJSONArray("items");
		if (null != items) {
			for (int i = 0; i < items.length(); i++) {
				navigation.add(new NavItemInfo(items.optJSONObject(i)));
			}
		}
	}

	public String getVersionCode() {
		return versionCode;
	}

	public Picture getNavigationIcon() {
		return navigationIcon;
	}

	public Picture getNavigationBg() {
		return navigationBg;
	}

	public List<NavItemInfo> getNavigation() {
		return navigation;
	}

	/**
	 * Reads only "pic_url"; its package-private constructor means only code in this package builds
	 * one.
	 */
	public static class Picture {

		private String picUrl;

		Picture(JSONObject object) {
			picUrl = object.optString("pic_url");
		}

		public String getPicUrl() {
			return picUrl;
		}
	}
}
