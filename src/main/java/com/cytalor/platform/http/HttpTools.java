/*
 * Sends one form-encoded POST and parses the whole reply body as a JSON object. Any exception is
 * logged and turned into a null return, so callers check for null rather than catch.
 */
package com.cytalor.platform.http;

import android.content.Context;

import com.cytalor.platform.comm.LogHelp;
import com.cytalor.platform.comm.Tools;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpTools {

	/**
	 * 15000 ms, used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 15 * 1000;

	/**
	 * Posts the params form-encoded in UTF-8 and returns the reply as JSON, or null on any failure.
	 */
	public static JSONObject httpPost(Context context, String url, HashMap<String, String> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append("&");
				}
				// A null value is sent as an empty one, so {a: "x y", b: null} encodes as
				// a=x+y&b=, with pair order following HashMap iteration.
				String value = entry.getValue() == null ? "" : entry.getValue();
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(value, "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// getInputStream throws on error statuses such as 404, so those replies also end in
			// the catch and return null.
			String reply = new String(Tools.readStream(conn.getInputStream()), "UTF-8");
			LogHelp.i("HttpTools " + url, reply);
			return new JSONObject(reply);
		} catch (Exception e) {
			LogHelp.i("HttpTools " + url, e.toString());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
