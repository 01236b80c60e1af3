/*
 * Fetches the floating toolbar configuration from the server, caches it in preferences, and shows
 * the toolbar button once a user is logged in. getConfig starts a worker thread that posts the raw
 * JSON reply to a Handler, and the handler parses it through parseToolsBarConfig, which falls back
 * to the cached navigation JSON when the reply is null, non-200 or malformed. The stored version
 * code goes out with each request and is replaced when the parsed navigation carries a different
 * one. On Android 8.0 and later the button is shown only if overlay permission is granted;
 * otherwise the SDK is asked to request it.
 */
package com.cytalor.platform.comm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.avazu.lib.imageloader.widget.BasicLazyLoadImageView;
import com.cytalor.platform.CytalorGameSDK;
import com.cytalor.platform.bean.NavItemInfo;
import com.cytalor.platform.bean.Navigation;
import com.cytalor.platform.http.HttpTools;
import com.cytalor.platform.manager.MyWindowManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatViewUtils {
	
	private static final int MSG_GET_CONFIG = 10086;
	/**
	 * volatile lets the double-checked lock in get hand a fully built instance to other threads.
	 */
	private static volatile FloatViewUtils instance;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			LogHelp.i("NavService", "handleMessage");

			switch (msg.what) {
			case MSG_GET_CONFIG:
				JSONObject object = (JSONObject) msg.obj;
				Navigation navigation = parseToolsBarConfig(object);
				// checkNavigationNew returns false for a null navigation, so a version code is
				// written only for a parsed config.
				if (checkNavigationNew(navigation)) {
					PreferenceHelper.setVersionCode(context, navigation.getVersionCode());
				}
				if (navigation != null) {
					MyWindowManager.getInstance(context).setNavigation(navigation);
					//如果已经登陆，需要立即显示该图标
					if (!PreferenceHelper.isCloseNavigationBar(context)) {
						if (CytalorGameSDK.getInstance().isInMyApp(context)
								&& LoginUtil.getInstance().isLogin()) {
							
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

								if (Settings.canDrawOverlays(context)) {
									LogHelp.i("NavService showTbButton");
									MyWindowManager.getInstance(context).showTbButton(context, navigation);
								} else {
									LogHelp.i("NavService requestSystemAlertPermisssion");
									CytalorGameSDK.getInstance().requestSystemAlertPermisssion();
								}
							} else {
								LogHelp.i("NavService showTbButton");
								MyWindowManager.getInstance(context).showTbButton(context, navigation);
							}
							
						}
						
						// The image prefetch runs whenever the bar is not closed, whether or not
						// the button was shown just now.
						preDownloadImgs(navigation);
					}
				}
				break;
			default:
				break;
			}
		}

	};
	
	private Context context;
	
	private FloatViewUtils(Context context) {
		this.context = context;
	}
	
	private boolean checkNavigationNew(Navigation info) {
		boolean result = false;
		if (info != null) {
			result = !info.getVersionCode().equals(PreferenceHelper.getVersionCode(context));
		}
		
		return result;
	}
	
	private void fetchToolsBarConfig() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				
				HashMap<String, String> params = new HashMap<>();
				// The last stored version code is sent with the request.
				params.put("version_code", PreferenceHelper.getVersionCode(context));
				HashMap<String, String> requestParams = Tools.appendParams(params, context);
				JSONObject object = HttpTools.httpPost(context, UrlManager.getNavNew(), requestParams);
				
				// Even a null reply is posted, because parseToolsBarConfig turns null into the
				// cached config.
				Message message = new Message();
				message.what = MSG_GET_CONFIG;
				message.obj = object;
				handler.sendMessage(message);
			}
		}).start();
	}
	
	//从缓存读取config
	private Navigation fromCached() {
		
		Navigation navigation = null;
		LogHelp.i("NavService fromCached");
		String json = PreferenceHelper.getNavJson(context);
		// An empty cache, or a cached string that fails to parse, yields null, and the handler
		// then shows nothing.
		if (!TextUtils.isEmpty(json)) {
			LogHelp.i("NavService fromCached", json);
			try {
				JSONObject object = new JSONObject(json);
				navigation = new Navigation(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return navigation;
	}

	public static FloatViewUtils get(Context context) {
		
		if (instance == null) {
			
			synchronized (FloatViewUtils.class) {
				if (instance == null) {
					// The singleton keeps the first context passed to get; later calls with other
					// contexts reuse it.
					instance = new FloatViewUtils(context);
				}
			}
		}
		
		return instance;
	}
	
	private Navigation parseToolsBarConfig(JSONObject object) {
		
		Navigation navigation ;
		
		if (null == object) {
			navigation = fromCached();
		} else {
			try {
				LogHelp.i("NavService parseToolsBarConfig", object.toString());
				// optInt gives 0 when "status" is absent, so such a reply takes the cached path.
				int status = object.optInt("status");
				if (status == 200) {
					JSONObject data = object.optJSONObject("data");
					
					// A missing "data", "navigation" or "frame" object throws within this block,
					// and the catch below swaps in the cached config.
					String webFrameColor = data.optString("web_frame_color");
					
					PreferenceHelper.setWebViewFrameColor(context, webFrameColor);
					
					JSONObject naviObj = data.optJSONObject("navigation");
					navigation = new Navigation(naviObj);
					
					// The navigation and frame JSON are stored so that fromCached can rebuild the
					// toolbar when a later request fails.
					PreferenceHelper.setNavJson(context, naviObj.toString());

					JSONObject frameObj = data.optJSONObject("frame");
					PreferenceHelper.setTitleFrame(context, frameObj.toString());
				} else {
					navigation = fromCached();
				}
			} catch(Exception e) {
				navigation = fromCached();
			}
		}
		
		return navigation;
	}
	
	private void preDownloadImgs(Navigation navigation) {
		if (null != navigation) {
			
			if (null != navigation.getNavigationIcon()) {
				new BasicLazyLoadImageView(context).requestDisplayURL(UrlManager.getFullUrl(navigation.getNavigationIcon().getPicUrl()));
			}
			
			if (null != navigation.getNavigationBg()) {
				new BasicLazyLoadImageView(context).requestDisplayURL(UrlManager.getFullUrl(navigation.getNavigationBg().getPicUrl()));
			}
			
			for (NavItemInfo info : navigation.getNavigation()) {
				
				// Null entries in the item list are skipped.
				if (null != info) {
					new BasicLazyLoadImageView(context).requestDisplayURL(UrlManager.getFullUrl(info.getImageUrl()));
				}
			}
		}
	}
	
	public void getConfig() {

		// While the navigation bar is marked closed in preferences, no request is made at all.
		if (PreferenceHelper.isCloseNavigationBar(context)) {
			return;
		}
		
		fetchToolsBarConfig();
	}
	
	
}
