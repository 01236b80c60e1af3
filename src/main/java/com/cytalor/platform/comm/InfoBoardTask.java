/*
 * Downloads the notice-board content and opens an activity to show it, unless the user hid it less
 * than 24 hours ago. doInBackground builds the request and returns null while the board is hidden;
 * onPostExecute then either unpacks the "data" object into a list of url/html pairs for the
 * activity or broadcasts status 11. A missing field, a non-200 status or a JSON error each lead to
 * that same status-11 broadcast.
 */
package com.cytalor.platform.comm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.avazu.lib.async.PoolAsyncTask;
import com.cytalor.platform.CytalorInfoBoardActivity;
import com.cytalor.platform.http.HttpTools;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoBoardTask extends PoolAsyncTask<Void, Void, JSONObject> {
	
	private Context mContext;
	
	public InfoBoardTask(Context context) {
		super();
		mContext = context;
	}

	private void onGetInfoBoardMsgSuccess(JSONObject jsonObject) {
		
		try {
			// close_url, content and msg must all be present and non-null, and a context must be
			// set, before anything is shown.
			if (!jsonObject.isNull("close_url") && !jsonObject.isNull("content") 
					&& !jsonObject.isNull("msg") && mContext != null) {
					
					String closeUrl = jsonObject.getString("close_url");
					JSONArray htmlArray = jsonObject.getJSONArray("content");
					// Each content entry becomes a map with "url" and "html" keys; an entry
					// missing either throws a JSONException and so aborts the whole board.
					ArrayList<HashMap<String, String>> htmlList = new ArrayList<HashMap<String,String>>();
					if (htmlArray != null) {
						for (int i = 0; i < htmlArray.length(); i++) {
							HashMap<String, String> html = new HashMap<String, String>();
							JSONObject item = htmlArray.getJSONObject(i);
							html.put("url", item.getString("url"));
							html.put("html", item.getString("html"));
							htmlList.add(html);
						}
						showInfoBoard(mContext,closeUrl,jsonObject.getString("msg"),htmlList);
					}else {
						onShowInfoBoardFailed();			
					}
			}else {
				onShowInfoBoardFailed();			
			}
		}catch(JSONException e) {
			e.printStackTrace();
			onShowInfoBoardFailed();			
		}
	}
	//公告显示失败
	private void onShowInfoBoardFailed() {
		Tools.sendStatusBroadcast(mContext, 11);
	}
	
	private void showInfoBoard(Context context,String closeUrl,String msg,ArrayList<HashMap<String, String>> htmlList) {
		LogHelp.i("showInfoBoard", String.valueOf(htmlList.size()));
		Intent intent = new Intent(context,CytalorInfoBoardActivity.class);
		// The list can travel as an intent extra because ArrayList and HashMap are both
		// Serializable.
		intent.putExtra("htmlList", htmlList);
		intent.putExtra("closeButtonUrl", closeUrl);
		intent.putExtra("msgString", msg);
		context.startActivity(intent);
	}
	
	@Override
	protected JSONObject doInBackground(Void... params) {
		
		JSONObject jsonObject = null;
		
			HashMap<String, String> offParams = new HashMap<String, String>();
			String md5 = Tools.getMD5Str(Tools.getDeviceID(mContext) + "|MD5_SALT_PLACEHOLDER");
			offParams.put("md5", md5);
			
			HashMap<String, String> hashMap = Tools.appendParams(offParams, mContext);
			long lastShowTime = PreferenceHelper.getLastShowInfoBoardTime(mContext);
			boolean isNotShowBoardToday = PreferenceHelper.getIsNotShowBoardToday(mContext);
			
			Log.d("AndroidTest", "begin getboard ----");
			//当前时间-上次成功的时间<24小时
			if (isNotShowBoardToday) {
				if ((System.currentTimeMillis() - lastShowTime) < 24 * 60 * 60 * 1000) {
					Log.d("AndroidTest", "return null while begin ");
					// onPostExecute treats this null as a failure and broadcasts status 11.
					return null;
				}
			}
			
			Log.d("AndroidTest", "realy get data ---- ");
			jsonObject = HttpTools.httpPost(mContext, UrlManager.getInfoBoardMsg(), hashMap);
		
		
		return jsonObject;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if (null == result) {
			onShowInfoBoardFailed();
		} else {
			Log.d("AndroidTest", "getback the result data ----- " + result.toString());
			try {
				int status = result.getInt("status");
				
				if (status == 200) {
					onGetInfoBoardMsgSuccess(result.getJSONObject("data"));
				}else {
					onShowInfoBoardFailed();					
				}
			} catch (Exception e) {
				onShowInfoBoardFailed();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
