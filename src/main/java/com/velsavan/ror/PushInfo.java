/*
 * Holds one scheduled notification entry and converts it to and from a JSON object with the keys
 * id, pushType, time, title and content, so toJson output can be read back by fromJson.
 */
package com.velsavan.ror;

import org.json.JSONException;
import org.json.JSONObject;

public class PushInfo {
	private String id;
	private String pushType;
	private String time;
	private String title;
	private String content;

	/**
	 * Fills this instance and returns it for chaining; throws if any of the five keys is missing.
	 */
	public PushInfo fromJson(JSONObject jsonObj) throws JSONException {
		this.id = jsonObj.getString("id");
		this.pushType = jsonObj.getString("pushType");
		this.time = jsonObj.getString("time");
		this.title = jsonObj.getString("title");
		this.content = jsonObj.getString("content");
		return this;
	}

	public String getPushType() {
		return pushType;
	}

	public String getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
	
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", id);
			jsonObject.put("pushType", pushType);
			jsonObject.put("time", time);
			jsonObject.put("title", title);
			jsonObject.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
			// Callers get null instead of a partly filled object when any put fails.
			jsonObject = null;
		}
		return jsonObject;
	}
}
