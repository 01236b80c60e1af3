/*
 * One shared instance, rebound to the latest caller's application context on each getInstance,
 * writes each payment as JSON into a file named by its order id under the app's files directory.
 * checkFileDir reads every file on a background thread and posts its keys as parameters with
 * Tools.appendParams added. It deletes a file only when the reply has status 200. Files that fail
 * to read, parse or send stay for the next call.
 */
package com.cytalor.platform.billing;

import android.content.Context;

import com.cytalor.platform.comm.LogHelp;
import com.cytalor.platform.comm.Tools;
import com.cytalor.platform.comm.UrlManager;
import com.cytalor.platform.http.HttpTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Keeps the Google Play purchases that the platform server has not accepted, one file per order,
 * and sends them again at login.
 */
public class CheckBillingHandler {

	private static final String DIR_NAME = "google_pay";

	private static CheckBillingHandler instance;

	private Context context;

	private CheckBillingHandler() {
	}

	public static synchronized CheckBillingHandler getInstance(Context context) {
		if (null == instance) {
			instance = new CheckBillingHandler();
		}
		// The application context keeps the static instance from holding an activity alive.
		instance.context = context.getApplicationContext();
		return instance;
	}

	private File getDir() {
		File dir = new File(context.getFilesDir(), DIR_NAME);
		// mkdirs does nothing when the directory exists, so both keep and checkFileDir may call
		// this each time.
		dir.mkdirs();
		return dir;
	}

	/**
	 * Keeps the purchase's payment fields (order_id, purchase_data, signature, is_test).
	 */
	public void keep(String orderId, JSONObject payment) {
		try {
			// Keeping the same order id again overwrites its file, so each order has at most one
			// pending payment.
			FileOutputStream out = new FileOutputStream(new File(getDir(), orderId));
			out.write(payment.toString().getBytes("UTF-8"));
			out.close();
			LogHelp.i("CheckBillingHandler keep", orderId);
		} catch (Exception e) {
			LogHelp.i("CheckBillingHandler keep", e.toString());
		}
	}

	/**
	 * Sends each kept purchase to the server again and deletes it once the server accepts it.
	 */
	public void checkFileDir() {
		final Context ctx = context;
		// The listing is taken on the calling thread; files kept after it wait for a later call.
		final File[] files = getDir().listFiles();
		if (files == null || files.length == 0) {
			return;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (File file : files) {
					try {
						JSONObject payment = new JSONObject(new String(Tools.readStream(new FileInputStream(file)), "UTF-8"));
						HashMap<String, String> params = new HashMap<String, String>();
						Iterator<String> keys = payment.keys();
						while (keys.hasNext()) {
							String key = keys.next();
							params.put(key, payment.getString(key));
						}
						JSONObject result = HttpTools.httpPost(ctx, UrlManager.getHttpPostPayment(), Tools.appendParams(params, ctx));
						if (result != null && result.optInt("status") == 200) {
							file.delete();
							LogHelp.i("CheckBillingHandler sent", file.getName());
						}
					} catch (Exception e) {
						LogHelp.i("CheckBillingHandler checkFileDir", e.toString());
					}
				}
			}
		}).start();
	}
}
