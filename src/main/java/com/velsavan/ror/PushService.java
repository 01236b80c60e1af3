/*
 * Runs in the background and raises local notifications from a stored JSON list of push entries.
 * onCreate loads prefs, registers a receiver for the system's once-a-minute time tick and takes a
 * partial wake lock; resumeService and onStartCommand schedule an hourly repeating alarm that
 * starts this service again, and onStartCommand reloads the list and time zone from prefs. On each
 * tick checkPushTime walks the list: type "0" entries match a daily time of day, and type "1"
 * entries match a full date and are removed and saved once shown. The static prefs, list and time
 * zone are shared with the static setLocalPushInfo.
 */
package com.velsavan.ror;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.dlzh2.newapk.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends Service {

	public static final String TAG = "PushService";

	public static final String PREF_STARTED = "isStarted";
	public static final String PREF_DEVICE_ID = "deviceID";
	public static final String PREF_RETRY = "retryInterval";
	public static final String PREF_TOPIC = "topics";

	/**
	 * Static so the static setLocalPushInfo can write to it; it is assigned only in onCreate, so
	 * it is null until the service has been created.
	 */
	private static SharedPreferences prefs;

	private static PushService instance = null;
	// 推送时间允许的误差范围（秒），前后各取一半
	private static int toleranceSeconds = 60;
	/**
	 * Shared list of loaded entries: parsePushInfos replaces its contents, and checkPushTime reads
	 * it and removes fired one-time entries.
	 */
	public static List<PushInfo> pushInfos = new ArrayList<PushInfo>();
	/**
	 * Time zone used for every time comparison; onStartCommand reloads it from prefs, falling back
	 * to this same default.
	 */
	private static String timeZoneId = "Europe/London";
	private TimeTickReceiver timeTickReceiver;
	private boolean connected;
	private PowerManager.WakeLock wakeLock;

	
	
	public PushService() {
		super();
		timeTickReceiver = new TimeTickReceiver();
		instance = this;
	}
	
	/**
	 * A fresh instance has connected false, so startConnection schedules the alarm in both
	 * branches; when the stored flag is true, the alarm left from a previous run is cancelled
	 * first.
	 */
	private void resumeService() {
		if (wasStarted()) {
			log("Handling crashed service...");
			cancelAlarm();
			startConnection();
		} else {
			stopConnection();
			startConnection();
			// start service for check local push loop
		}
	}
	
	/**
	 * Simple log method
	 * 
	 * @param message
	 *            message to log
	 */
	private void log(String message) {
		log(message, null);
	}

	/**
	 * Simple log method
	 * 
	 * @param message
	 *            message to log
	 * @param e
	 *            exception raised
	 */
	private void log(String message, Throwable e) {
		if (e != null) {
			Log.e(TAG, message, e);

		} else {
			Log.i(TAG, message);
		}
		
	}

	private void setStarted(boolean value) {
		// commit writes synchronously, so the flag is on disk before the method returns and
		// survives a process restart for wasStarted.
		prefs.edit().putBoolean(PREF_STARTED, value).commit();
		connected = value;
	}

	/**
	 * Start the push service
	 * 
	 * @param context
	 */
	public static void actionStart(Context context) {
		Intent intent = new Intent(context, PushService.class);
		context.startService(intent);
	}

	/**
	 * Parse the push infos from a JSON array string
	 */
	private static void parsePushInfos(String pushInfoStr) {
		// Clearing first means null or empty input leaves an empty list; if a later element fails
		// to parse, the entries added before it stay.
		pushInfos.clear();
		if (TextUtils.isEmpty(pushInfoStr)) {
			return;
		}
		try {
			JSONArray jsonArray = new JSONArray(pushInfoStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject pushInfoObj = jsonArray.getJSONObject(i);
				PushInfo pushInfo = new PushInfo().fromJson(pushInfoObj);
				pushInfos.add(pushInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private boolean wasStarted() {
		return prefs.getBoolean(PREF_STARTED, false);
	}

	/**
	 * Synchronized because onCreate, onStartCommand and setSubscriptionTopics call it from their
	 * own background threads; the connected check keeps one instance from scheduling twice.
	 */
	private synchronized void startConnection() {
		log("Starting service...");
		if (connected) {
			Log.d(TAG, "Attempt to start connection that is already active");
			return;
		} else {
			scheduleAlarm();
		}
	}
	

	private synchronized void stopConnection() {
		if (!connected) {
			Log.d(TAG, "Attempt to stop connection not active.");
		} else {
			setStarted(false);
			cancelAlarm();
		}
	}
	
	private void scheduleAlarm() {
		// The first alarm fires one hour from now, and each alarm starts this service again.
		long interval = AlarmManager.INTERVAL_HOUR;
		long firstTime = System.currentTimeMillis();
		firstTime += interval;
		setStarted(true);
		Intent intent = new Intent();
		intent.setClass(this, PushService.class);
		PendingIntent sender = PendingIntent.getService(this, 0, intent, 0);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, interval, sender);
	}

	private void cancelAlarm() {
		Intent intent = new Intent();
		intent.setClass(this, PushService.class);
		// Built the same way as in scheduleAlarm (same class, request code 0, no extras), so the
		// PendingIntent matches and cancel removes that alarm.
		PendingIntent sender = PendingIntent.getService(this, 0, intent, 0);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(sender);
	}


	private void checkPushTime() {
		Log.d(TAG, "start rotation check time");
		// Changes the default time zone for the whole process, so the Calendar and
		// SimpleDateFormat calls in the arrive methods read times in timeZoneId.
		TimeZone.setDefault(TimeZone.getTimeZone(timeZoneId));
		Iterator<PushInfo> it = pushInfos.iterator();
		boolean isSave = false;
		while (it.hasNext()) {
			PushInfo pushInfo = it.next();
			String pushType = pushInfo.getPushType();
			String arrivePushTime = pushInfo.getTime();
			String title = pushInfo.getTitle();
			String content = pushInfo.getContent();
			if (PushType.CYCLE_PUSH.equals(pushType)) {
				if (arriveCycleTime(arrivePushTime)) {
					showNotification(title, content);
				}
			} else if (PushType.SET_PUSH.equals(pushType)) {
				if (arriveSetTime(arrivePushTime)) {
					// 到达指定时间后，移除该项
					showNotification(title, content);
					// Removal goes through the iterator so the loop can keep walking the list;
					// cycle entries are never removed.
					it.remove();
					isSave = true;
				}
			}

		}

		// Saves only when a one-time entry was dropped, so the stored list then matches memory.
		if (isSave) {
			savePushInfos();
		}

	}

	public static PushService getObj() {
		return instance;
	}

	/**
	 * 将当前的pushInfo信息保存到本地
	 */
	private void savePushInfos() {
		JSONArray jsonArray = new JSONArray();
		for (PushInfo pushInfo : pushInfos) {
			jsonArray.put(pushInfo.toJson());
		}
		String pushInfoStr = jsonArray.toString();
		prefs.edit().putString("pushInfoStr", pushInfoStr).commit();

	}
	/**
	 * Stores the raw string with the current timeZoneId, then parses it; prefs must already be set
	 * by onCreate. A malformed string is still stored and parses the same way at each start.
	 */
	public static void setLocalPushInfo(String content) {
		prefs.edit().putString("pushInfoStr", content).commit();
		prefs.edit().putString("timeZoneId", timeZoneId).commit();
		parsePushInfos(content);
	}

	private static interface PushType {
		//周期推送
		public static final String CYCLE_PUSH = "0";
		//定时推送
		public static final String SET_PUSH = "1";

	}

	public boolean arriveCycleTime(String pushTime) {
		// Both times are parsed with the same time-only pattern, so only time of day is compared.
		// Example: push 08:00:10 checked at 08:00:00 gives 10,000 ms, within 30,000 ms, so it
		// fires; 23:59:50 against 00:00:05 differ by 86,385,000 ms, so the window does not wrap
		// midnight.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		String curTime = sdf.format(Calendar.getInstance().getTime());
		try {
			long pushTimeLong = sdf.parse(pushTime).getTime();
			long curTimeLong = sdf.parse(curTime).getTime();
			// 30秒到达范围
			if (Math.abs(curTimeLong - pushTimeLong) <= (toleranceSeconds / 2) * 1000) {
				Log.d(TAG, "pusnTime:" + pushTime + "; curTime:" + curTime
						+ "-----Push Successed-----");
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "pusnTime:" + pushTime + "; curTime:" + curTime);
		return false;
	}

	public boolean arriveSetTime(String pushTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		Date curTime = calendar.getTime();
		long curTimeLong = curTime.getTime();
		try {
			long pushTimeLong = sdf.parse(pushTime).getTime();

			// 30秒到达范围
			if (Math.abs(curTimeLong - pushTimeLong) <= (toleranceSeconds / 2) * 1000) {
				Log.d(TAG, "pusnTime:" + pushTime + "; curTime:"
						+ sdf.format(curTime) + "-----Push Successed-----");
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "pusnTime:" + pushTime + "; curTime:" + sdf.format(curTime));
		return false;
	}

	class TimeTickReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// ACTION_TIME_TICK arrives once a minute and only to receivers registered in code,
			// which is why onCreate registers this one.
			if (intent != null && Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
				checkPushTime();
			}
		}
		
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		log("Creating service");
		// Assigned before the resumeService thread starts, since that thread reads prefs.
		prefs = getSharedPreferences(TAG, MODE_PRIVATE);
		notificationManager  = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				resumeService();
			}
		}).start();
		// 注册动态receiver
		Log.d(TAG, "Register Local Push Receiver");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_TIME_TICK);
		//加入action
		registerReceiver(timeTickReceiver, intentFilter);
		PowerManager mgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The partial wake lock is held from creation until onDestroy releases it.
		this.wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass()
				.getCanonicalName());
		if (this.wakeLock != null && !this.wakeLock.isHeld()) {
			this.wakeLock.acquire();
		}
	}
	

	@Override
	public void onDestroy() {
		log("Service destroyed (started=" + connected + ")");
		unregisterReceiver(timeTickReceiver);
		if (this.wakeLock != null) {
			this.wakeLock.release();
			this.wakeLock = null;
		}
		// Stop the services, if it has been started
		if (connected) {
			stopConnection();
		}
		
		Intent intent = new Intent();
		intent.setClass(this, PushService.class);
		startService(intent);
		
	}

	private NotificationManager notificationManager;
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {	
		new Thread(new Runnable() {
			public void run() {
				stopConnection();
				startConnection();
			}
		}).start();
		// Reloads the list and time zone from prefs on each start command, so saved changes take
		// effect; a missing entry gives null and so an empty list.
		String pushInfoStr = prefs.getString("pushInfoStr", null);
		timeZoneId = prefs.getString("timeZoneId", "Europe/London");
		parsePushInfos(pushInfoStr);
		if (pushInfos == null || pushInfos.size() == 0) {
			Log.d(TAG, "pushInfos.size = 0");
		}
		 return Service.START_STICKY;
	}
	/**
	 * Save the subscription topics and restart the connection
	 * 
	 * @param topics
	 */
	public void setSubscriptionTopics(String topics) {
		// Empty topics are ignored; otherwise they are stored, and the alarm is cancelled and
		// scheduled anew on a background thread.
		if (TextUtils.isEmpty(topics)) {
			return;
		}
		prefs.edit().putString(PREF_TOPIC, topics).commit();
		new Thread(new Runnable() {

			@Override
			public void run() {
				stopConnection();
				startConnection();
			}
		}).start();
	}

	@SuppressLint("NewApi")
	public void showNotification(String title, String content) {
		Notification notification;
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,GameActivity.class), 0);
		// Three builds by API level: below 11 only icon and time are set, 11 to 15 use the
		// builder, and 16 and above add high priority and expandable text.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			notification = new Notification();
			notification.icon = R.drawable.icon;
			notification.when = System.currentTimeMillis();
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			Notification.Builder builder = new Notification.Builder(this);
			builder.setContentTitle(title).setContentText(content)
					.setSmallIcon(R.drawable.icon)
					.setAutoCancel(true)
					.setContentIntent(pendingIntent)
					.setFullScreenIntent(null, true);
			notification = builder.getNotification();
		} else {
			// API 16 以上使用
			Notification.Builder builder = new Notification.Builder(this);
			builder.setContentTitle(title).setContentText(content)
					.setSmallIcon(R.drawable.icon)
					.setAutoCancel(true)
					.setPriority(Notification.PRIORITY_HIGH)
					.setContentIntent(pendingIntent)
					.setFullScreenIntent(null, true);
			notification = new Notification.BigTextStyle(builder)
                    .bigText(content)
                    .build();
		}
        notification.flags = notification.flags | Notification.FLAG_SHOW_LIGHTS	;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;  
		notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
		// A fixed id of 0 means each new notification replaces the one shown before.
		notificationManager.notify(0, notification);
	}
}
