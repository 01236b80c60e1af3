/*
 * Singleton entry point that game code calls to set up hosts and the game server, initialize, log
 * in, pay, report analytics events and show or hide the floating icon. Values such as game server,
 * server id and role id live both in fields and in PreferenceHelper, and the getters read the
 * field first and fall back to the stored copy. The mCtx field is shared by reportEvent and the
 * permission prompt, so initialize or login should run before them. Debug flag and host are copied
 * into preferences only when regularLogin or login runs, so set them before calling either.
 * Payment needs a game server and then takes either an order-id-first Google flow or
 * BillingActivity, depending on the login's pay type.
 */
package com.cytalor.platform;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.cytalor.billing.BillingUtils;
import com.cytalor.platform.bean.AppflyerEvent;
import com.cytalor.platform.billing.BillingActivity;
import com.cytalor.platform.billing.GoogleWalletPay;
import com.cytalor.platform.comm.AdvertisingIdClient;
import com.cytalor.platform.comm.AutoLoginTask;
import com.cytalor.platform.comm.Constants;
import com.cytalor.platform.comm.GuestLoginTask;
import com.cytalor.platform.comm.InfoBoardTask;
import com.cytalor.platform.comm.LanguageUtil;
import com.cytalor.platform.comm.LogHelp;
import com.cytalor.platform.comm.LoginUtil;
import com.cytalor.platform.comm.PreferenceHelper;
import com.cytalor.platform.comm.SilenceLoginTask;
import com.cytalor.platform.comm.Tools;
import com.cytalor.platform.comm.UrlManager;
import com.cytalor.platform.http.GetGooglePayOrderIdTask;
import com.cytalor.platform.manager.MyWindowManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * <pre>
 * Game SDK
 * </pre>
 * 
 *
 */
public class CytalorGameSDK {

	/**
	 * SDK Version
	 */
	 public static final String SDK_VERSION = "3.1.5.0";
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built object;
	 * onDestory sets it back to null, so the next getInstance builds a new object with default
	 * field values.
	 */
	private static volatile CytalorGameSDK instance;
	/**
	 * Reset to false by onDestory; only reaches preferences through regularLogin or login.
	 */
	private boolean enableDebug = false;
	private String debugHost;
	private String gameServer;
	private String gameServerId;
	private String roleId;
	private boolean isCloseView = false;
	/**
	 * MD5 hash of the advertising ID
	 */
	private String gaID;
	/**
	 * Set by initialize and login, and by showNavigationbar only while still null; the permission
	 * dialog casts it to Activity, so it must be an Activity when that prompt is used.
	 */
	private Context mCtx;
	/**
	 * Built once and then shown again on later requests instead of being rebuilt.
	 */
	private Dialog permissionDialog;
	
	private Dialog guestDialog = null;

	private CytalorGameSDK() {
	}

	/**
	 * Builds a query string fragment ("&key=value" per entry) with URL-encoded values
	 *
	 * @param params
	 * @return the query string fragment
	 */
	private String appendParam(HashMap<String, String> params) {
		// Every entry, the first included, is prefixed with "&", so {a="x y"} gives "&a=x+y"; only
		// values are encoded, and entry order follows HashMap iteration order.
		Iterator<String> keys = params.keySet().iterator();
		StringBuilder builder = new StringBuilder();
		while (keys.hasNext()) {
			String key = keys.next();
			builder.append("&").append(key).append("=").append(URLEncoder.encode(params.get(key)));
		}
		return builder.toString();
	}

	/**
	 * 
	 * <pre>
	 * Get instance of CytalorGameSDK
	 * </pre>
	 * 
	 * @return instance of CytalorGameSDK
	 */
	public static CytalorGameSDK getInstance() {
		// The first check skips the lock once the instance exists; the second check inside the
		// lock stops two threads that both saw null from each creating one.
		if (null == instance) {
			synchronized (CytalorGameSDK.class) {
				if (null == instance) {
					instance = new CytalorGameSDK();
				}
			}
		}
		return instance;
	}

	/**
	 * 
	 * <pre>
	 * Enable or disable debug mode
	 * </pre>
	 * 
	 * @param enabled
	 *            true or false
	 */
	public void setEnableDebug(boolean enabled) {
		this.enableDebug = enabled;
	}

	/**
	 * 
	 * <pre>
	 * Set the host used for debugging
	 * </pre>
	 * 
	 * @param host
	 *            The Server for debugging
	 */
	public void setDebugHost(String host) {
		Log.d("AndroidTest", "debughost is " + host);
		this.debugHost = host;
	}
	
	/**
	 * set use HTTPS 
	 * @param isHttps
	 */
	public void setUseHttps(boolean isHttps){
		// Writes static UrlManager fields, so scheme and host change together for every later
		// request in the process.
		if(isHttps){
			UrlManager.HTTP = "https://";
			UrlManager.MOBILE_HOST = "hk-mobile.sdk-host.example";
		}else{
			UrlManager.HTTP = "http://";
			UrlManager.MOBILE_HOST = "hk.mobile.sdk-host.example";
		}
	}

	/**
	 * Get the host used for debugging
	 *
	 * @return the debug host
	 */
	public String getDebugHost() {
		return debugHost;
	}

	/**
	 * Returns the same value as getDebugHost.
	 */
	public String getHost() {
		return debugHost;
	}

	/**
	 * get SDK version
	 * 
	 * @return SDK Version
	 */
	public String getSDKVerSion() {
		return "GamebaseSdkVersion_V" + SDK_VERSION;
	}

	/**
	 * set GameServer URL
	 * 
	 * @param ctx
	 * @param gameServerUrl
	 */
	public void setGameServer(Context ctx, String gameServerUrl) {
		try {
			// If encoding throws, the field keeps its previous value, and that value is what gets
			// stored below.
			this.gameServer = URLEncoder.encode(gameServerUrl, "UTF-8");
			LogHelp.i("setGameServer", "gameServerUrl");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Persisted so getGameServer still has a value after the singleton is recreated.
		PreferenceHelper.setGameServer(ctx, this.gameServer);
	}
	
	public void setPaymengTest(boolean isTest){
		// Static flag, so it applies process-wide rather than to this instance.
		Constants.bIsPayTest = isTest;
	}

	/**
	 * get Game Server<br>
	 *
	 * @param ctx
	 *            activity
	 * @return if you have set, return game server url, otherwise the stored one.
	 */
	public String getGameServer(Context ctx) {
		// An empty string counts as unset, so the stored value is returned instead.
		if (!TextUtils.isEmpty(this.gameServer)) {
			return this.gameServer;
		} else {
			return PreferenceHelper.getGameServer(ctx);
		}
	}

	/**
	 * get Game Server id
	 *
	 * @param ctx
	 * @return the Game Server id
	 */
	public String getGameServerId(Context ctx) {
		if (!TextUtils.isEmpty(this.gameServerId)) {
			return this.gameServerId;
		} else {
			return PreferenceHelper.getGameServerId(ctx);
		}
	}

	/**
	 * get the role ID
	 *
	 * @param ctx
	 * @return the role ID
	 */
	public String getRoleId(Context ctx) {
		if (!TextUtils.isEmpty(this.roleId)) {
			return this.roleId;
		} else {
			return PreferenceHelper.getRoleId(ctx);
		}
	}

	/**
	 * Initializes the SDK
	 *
	 * @param ctx
	 * @param appId
	 * @param screenOrientation
	 */
	public void initialize(final Context ctx, String appId, int screenOrientation) {
		// Must be assigned before reportEvent below, which passes mCtx to AppsFlyer.
		mCtx = ctx;
		LogHelp.i("initialize", "appId: " + appId);
		LogHelp.i("initialize", "screenOrientation: " + screenOrientation);

		PreferenceHelper.setAppId(ctx, appId);
		// The daily active event is sent only while the stored flag is unset; setting it makes
		// later initialize calls skip the report.
		if (!PreferenceHelper.isReportActive(ctx)) {
			reportEvent(AppflyerEvent.DAILY_ACTIVE, null);
			PreferenceHelper.setReportActive(ctx);
		}
		
		PreferenceHelper.setScreenOrientation(ctx, screenOrientation);

		/** Advertising ID **/
		gaID = PreferenceHelper.getGaId(ctx);
		// Only when no hashed ID is stored does a new thread look it up; until that thread
		// finishes, getGaID returns the empty stored value.
		if (TextUtils.isEmpty(gaID)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					if (TextUtils.isEmpty(gaID) || gaID == null) {
						try {
							// Any exception, including a failed lookup, leaves gaID empty and
							// stores nothing, so the next initialize tries again.
							AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(ctx);
							gaID = Tools.getMD5Str(adInfo.getId());
							PreferenceHelper.setGaId(ctx, gaID);
							LogHelp.i("AdvertisingId","Success");
						} catch (Exception e) {
							LogHelp.i("AdvertisingId","Exception");
						}

					}
				}
			}).start();
		}

	}

	/**
	 * Get the MD5 hash of the advertising ID
	 *
	 * @return the hashed advertising ID
	 */
	public String getGaID() {
		return gaID;
	}

	/**
	 * show the floating icon
	 */
	public void showNavigationbar(Context ctx) {
		LogHelp.i("showNavigationbar mCtx", this.mCtx);
		// When the navigation bar has been closed through closeNavigationbar, this method does
		// nothing.
		if(!PreferenceHelper.isCloseNavigationBar(ctx)){
			if (null == this.mCtx) {
				this.mCtx = ctx;
			}
			LogHelp.i("showNavigationbar isLogin = " + LoginUtil.getInstance().isLogin());
			// The icon is shown only for a logged-in user; otherwise nothing happens.
			if (LoginUtil.getInstance().isLogin()) {
				//show Icon

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					LogHelp.i("showNavigationbar os > 26" + Settings.canDrawOverlays(ctx));
					if (Settings.canDrawOverlays(ctx)) {
						LogHelp.i("showNavigationbar setVisibleTBIcon");
						PreferenceHelper.setIsPermissionGranted(ctx, true);
						MyWindowManager.getInstance(ctx).setVisibleTBIcon();
						PreferenceHelper.setAlertPermissionShow(ctx, false);
					}else {
						LogHelp.i("showNavigationbar requestSystemAlertPermisssion");
						requestSystemAlertPermisssion();
					}
				}else {
					// Below Android 8.0 no runtime overlay check is made and the icon is shown
					// directly.
					LogHelp.i("showNavigationbar setVisibleTBIcon");
					PreferenceHelper.setIsPermissionGranted(ctx, true);
					MyWindowManager.getInstance(ctx).setVisibleTBIcon();
				}
			}
		}
	}

	/**
	 * hide the floating icon
	 *
	 * @deprecated use {@link #invisibleNavigationbar(Context)}
	 */
	@Deprecated
	public void removeNavigationbar(Context ctx) {
		LogHelp.i("removeNavigationbar");
		invisibleNavigationbar(ctx);
	}


	/**
	 * hide the floating icon and navigation bar
	 *
	 * @param ctx
	 */
	public void invisibleNavigationbar(Context ctx) {
		
		LogHelp.i("invisibleNavigationbar");
		if(!PreferenceHelper.isCloseNavigationBar(ctx)){
			// From Android 8.0 the icon and bar are dismissed only while the overlay permission is
			// held.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				if (Settings.canDrawOverlays(ctx)) {
					MyWindowManager.getInstance(ctx).dismisTbButton();
					MyWindowManager.getInstance(ctx).dismissNavigationBar();
				}
			}else {
				MyWindowManager.getInstance(ctx).dismisTbButton();
				MyWindowManager.getInstance(ctx).dismissNavigationBar();
			}
		}
	}

	/**
	 * destroy the floating icon and navigation bar
	 */
	public void onDestoryNavigationbar(Context ctx) {
		LogHelp.i("onDestoryNavigationbar");
		// Skipped entirely when the navigation bar has been closed, like show and hide.
		if(!PreferenceHelper.isCloseNavigationBar(ctx)){
			MyWindowManager.getInstance(ctx).destoryNavigationBar();
			MyWindowManager.getInstance(ctx).destoryTbButton();
		}
	}

	/**
	 * Destroy Instance
	 *
	 */
	public void onDestory(Context ctx) {
		// After this, getInstance returns a new object; cached fields are lost, but the getters
		// still read the values saved in preferences.
		onDestoryNavigationbar(ctx);
		enableDebug = false;
		instance = null;
	}

	/**
	 * Ask the user for the overlay (SYSTEM_ALERT_WINDOW) permission
	 *
	 */
	public void requestSystemAlertPermisssion() {
		LogHelp.i("requestSystemAlertPermisssion");
		// Does nothing when mCtx is unset or below Android 8.0.
		if (null != mCtx && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
			// Prompting is gated by a stored flag; both buttons clear it, and showNavigationbar
			// clears it once permission is granted, so the prompt is not repeated through this
			// path.
			if (PreferenceHelper.getAlertPermissionShow(mCtx)) {
				LogHelp.i("requestSystemAlertPermisssion in");
				if (permissionDialog == null) {
					permissionDialog = new AlertDialog.Builder(mCtx).setTitle("Open Permission")
							.setMessage("Please authorize [SYSTEM_ALERT_WINDOW] permission to ensure your game goes smoothly.")
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									LogHelp.i("requestSystemAlertPermisssion go to setting");
									String packageName = mCtx.getPackageName();
									Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
											Uri.parse("package:" + packageName));
									((Activity) mCtx).startActivityForResult(intent, 18888);
									PreferenceHelper.setAlertPermissionShow(mCtx, false);

								}
							})
							.setNegativeButton("Don't Show", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									try {
										LogHelp.i("requestSystemAlertPermisssion Don't Show");
										PreferenceHelper.setAlertPermissionShow(mCtx, false);
									} catch (Exception e) {
									}
								}

							}).create();
					permissionDialog.show();
				} else {
					if (!permissionDialog.isShowing()) {
						permissionDialog.show();
					}
				}
			}
		}
	}

    public boolean canDrawOverlays(Context ctx){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return Settings.canDrawOverlays(ctx.getApplicationContext());
		}
		return true;
	}

	/**
	 * whether the top activity of the running task belongs to this app
	 *
	 * @param context
	 * @return true if the app is in front
	 */
	public boolean isInMyApp(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		boolean isInMyApp = false;
		String myPackageName = context.getPackageName();
		// Looks only at the top task; the check is a substring match on the ComponentName text,
		// e.g. "ComponentInfo{pkg/pkg.Main}", so the package name appearing anywhere in it counts
		// as in the app.
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
		if (taskList != null && taskList.size() > 0) {
			ComponentName componentName = taskList.get(0).topActivity;
			String topActivityClassName = componentName.toString();
			if (topActivityClassName.contains(myPackageName)) {
				isInMyApp = true;
			}
		}
		return isInMyApp;
	}

	/**
	 * regular login
	 *
	 * @param activity
	 */
	public void regularLogin(Context activity) {
		
		// Debug settings are copied into preferences before either login path starts.
		PreferenceHelper.setEnableDebug(activity, this.enableDebug);
		PreferenceHelper.setDebugHost(activity, this.debugHost);
		
		// Silent login is chosen only when both stored uid and token are non-empty; otherwise the
		// full login screen opens.
		if (canSilentLogin(activity)){
			LogHelp.i("regularLogin canSilentLogin");
			new SilenceLoginTask(activity).execute();
		}else{
			LogHelp.i("regularLogin PlatformMainActivity");
			Tools.intentActivity(activity, PlatformMainActivity.class);
		}


	}

	public void eventUpload(Context ctx, String api_version, String mPlatform, String deviceId,
							String eventName) {

		CytalorSDKHelper.uploadEvent(ctx, api_version, mPlatform, deviceId, eventName);

	}

	/**
	 * login only
	 *
	 * @param activity
	 */
	public void login(Context activity) {
		LogHelp.i("login");
		this.mCtx = activity;
		PreferenceHelper.setEnableDebug(activity, this.enableDebug);
		PreferenceHelper.setDebugHost(activity, this.debugHost);

		new AutoLoginTask(activity).execute();
	}
	
	/**
	 * guest login only
	 *
	 * @param activity
	 */
	public void guestLogin(Context activity) {
		LogHelp.i("guestLogin");
		String deviceId = Tools.getDeviceID(activity);
		if(!TextUtils.isEmpty(deviceId)){
			// On the first guest login only the warning dialog is shown and the flag is set; the
			// guest login task starts on a later call.
			if(!PreferenceHelper.hasShowGuestDialog(activity)){
				showGuestLoginDialog(activity);
				PreferenceHelper.setShowGuestDialog(activity, true);
			}else{
				new GuestLoginTask(activity).execute();
			}
		}else{
			// An empty device ID ends the attempt with a login-failure toast.
			Toast.makeText(activity, LanguageUtil.getString(activity, LanguageUtil.STRING_ID.tb_login_fail), Toast.LENGTH_SHORT).show();
		}
	}

	public boolean canSilentLogin(Context cxt){
		String uid = PreferenceHelper.getUid(cxt);
		String token = PreferenceHelper.getToken(cxt);

		if(!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)){
			return true;
		}

		return false;
	}

	/**
	 * pay
	 *
	 * @param ctx
	 * @param billingUtils
	 * @param productId
	 */
	public void pay(final Context ctx ,final BillingUtils billingUtils,final String productId){
		LogHelp.i("pay productId", productId);

		// Without a game server no payment starts; status 3 is broadcast instead.
		if(!TextUtils.isEmpty(getGameServer(ctx))){
			// Pay type "0" takes the Google flow; any other value opens BillingActivity with the
			// product ID as the "pay_id" extra.
			if(LoginUtil.getInstance().getPayType().equals("0")){
				/** Google Wallet **/
				((Activity) ctx).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						final ProgressDialog pd = ProgressDialog.show(ctx, "", LanguageUtil.getString(ctx, LanguageUtil.STRING_ID.tb_dialog_message), true);
						pd.setCanceledOnTouchOutside(false);
						// An order ID is fetched first; the dialog is dismissed either way,
						// success starts GoogleWalletPay with that ID, and failure shows a dialog
						// whose retry calls pay again.
						Tools.getGooglePayOrderId(productId, getGameServer(ctx), ctx, new GetGooglePayOrderIdTask.OnGooglePayOrderIdGet() {

							@Override
							public void onGetOrderId(boolean isSuccess, String orderId) {
								pd.dismiss();
								if (isSuccess) {
									new GoogleWalletPay(ctx, billingUtils, productId, orderId);
								} else {
									showGetGooglePayOrderIdFailure(ctx, billingUtils, productId);
								}

							}
						});
					}
				});
			}else{
				ctx.startActivity(new Intent(ctx, BillingActivity.class).
						putExtra("pay_id", productId));
			}
		}else{
			Tools.sendStatusBroadcast(ctx, 3);
		}
	}

	/**
	 * event report
	 *
	 * @param event
	 * @param data
	 */
	public void reportEvent(AppflyerEvent event, Map<String, Object> data) {

		LogHelp.i("reportEvent", "reportEvent ---- event is :" + event.getEventString());

		if (null != AppsFlyerLib.getInstance()) {
			// For the consume event, data must be non-null and every value a String, since each is
			// cast; the copy goes to the server helper and the original map to AppsFlyer.
			if (event.equals(AppflyerEvent.CONSUME_EVENT)) {

				// copy the event values as strings for the consume upload
				HashMap<String, String> map = new HashMap<String, String>();
				for(Map.Entry<String,Object> entry:data.entrySet()){
					map.put(entry.getKey(),(String)entry.getValue());
				}

				CytalorSDKHelper.uploadConsumeEvent(mCtx,map);
				
				
				AppsFlyerLib.getInstance().trackEvent(mCtx, event.getEventString(), data);
			} else {
				LogHelp.i("reportEvent", "reportEvent 22---- event is :" + event.getEventString());
				AppsFlyerLib.getInstance().trackEvent(mCtx, event.getEventString(), data);
			}
		}
	}

	/**
	 * report game play
	 * 
	 * @param ctx
	 * @param game_server_id
	 * @param role_id
	 */
	public void reportGamePlay(Context ctx, String game_server_id, String role_id) {
		// Cached in fields and persisted so getGameServerId and getRoleId work after the singleton
		// is recreated.
		this.gameServerId = game_server_id;
		this.roleId = role_id;

		PreferenceHelper.setGameServerId(ctx, this.gameServerId);
		PreferenceHelper.setRoleId(ctx, this.roleId);
		CytalorSDKHelper.playInit(ctx, game_server_id, role_id);

	}

	public boolean isEnableDebug() {
		return enableDebug;
	}

	public boolean isClosePaymentView() {
		return isCloseView;
	}

	public void setPaymentFinishCloseView(boolean isCloseView) {
		this.isCloseView = isCloseView;
	}

	/**
	 * show InfoBoard
	 */
	public void showInfoBoard(final Context ctx) {
		new InfoBoardTask(ctx).execute();
	}

	/**
	 * GetAmazonOrderIdFailure callback
	 *
	 * @param ctx
	 * @param msg
	 */
	private void showGetAmazonOrderIdFailure(final Context ctx, final String msg) {
		new AlertDialog.Builder(ctx)
				.setTitle("Alert")
				.setMessage(LanguageUtil.getString(ctx, LanguageUtil.STRING_ID.tb_failed_to_init_order))
				.setPositiveButton(LanguageUtil.getString(ctx, LanguageUtil.STRING_ID.tb_try_again),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {

							}
						})
				.setNegativeButton(LanguageUtil.getString(ctx, LanguageUtil.STRING_ID.tb_cancel), null)
				.show();
	}

	/**
	 * GetGooglePayOrderIdFailure callback
	 *
	 * @param ctx
	 * @param billingUtils
	 * @param itemSku
	 */
	private void showGetGooglePayOrderIdFailure(final Context ctx, final BillingUtils billingUtils,
												final String itemSku) {
		new AlertDialog.Builder(ctx)
				.setTitle("Alert")
				.setMessage(LanguageUtil.getString(ctx, LanguageUtil.STRING_ID.tb_failed_to_init_order))
				.setPositiveButton(LanguageUtil.getString(ctx, LanguageUtil.STRING_ID.tb_try_again),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Retry reruns the whole pay flow, including the game server check
								// and a new order ID request.
								pay(ctx, billingUtils, itemSku);
							}
						})
				.setNegativeButton(LanguageUtil.getString(ctx, LanguageUtil.STRING_ID.tb_cancel), null)
				.show();
	}

	public void closeNavigationbar(Context context, boolean isCloseView) {
		// When true, showNavigationbar, invisibleNavigationbar and onDestoryNavigationbar all
		// return without acting.
		PreferenceHelper.setCloseNavigationBar(context,isCloseView);
	}

	protected void showGuestLoginDialog(final Context activity) {
		// The confirm button only dismisses the dialog; it does not start the guest login.
		guestDialog = new AlertDialog.Builder(activity)
		.setTitle("Warning Notice")
		.setMessage("Dear player, if you use the mode guest, you will lose your account in such circumstances :\n1. Uninstall and Reinstall\n2. Factory reset your phone\n3. Change your phone\nNote : If you plan to do such actions, make sure to link your account to our gamebase system through Gamebase Floating Icon.")
		.setPositiveButton("confirm", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create();
		
		guestDialog.show();
	}

}
