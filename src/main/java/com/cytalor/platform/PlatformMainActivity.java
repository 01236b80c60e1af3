/*
 * Collects a username and password, posts them with Tools.appendParams' extra fields to the login
 * URL on a PoolAsyncTask, and hands the reply's data object to LoginUtil.clientLogin before
 * finishing. Before the layout is set, the debug flag, debug host and screen orientation kept in
 * PreferenceHelper are applied to the SDK and the window. Empty fields and failed replies show the
 * localized failure toast and leave the screen open for another try.
 */
package com.cytalor.platform;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.avazu.lib.async.PoolAsyncTask;
import com.cytalor.platform.comm.LanguageUtil;
import com.cytalor.platform.comm.LoginUtil;
import com.cytalor.platform.comm.PreferenceHelper;
import com.cytalor.platform.comm.Tools;
import com.cytalor.platform.comm.UrlManager;
import com.cytalor.platform.http.HttpTools;
import com.dlzh2.newapk.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The login screen: username and password.
 */
public class PlatformMainActivity extends Activity {

	private EditText usernameEdit;
	private EditText passwordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// regularLogin saved these before starting this screen.
		CytalorGameSDK.getInstance().setEnableDebug(PreferenceHelper.getEnableDebug(this));
		CytalorGameSDK.getInstance().setDebugHost(PreferenceHelper.getDebugHost(this));
		// A missing value reads as -1, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, which lets the
		// system choose.
		setRequestedOrientation(PreferenceHelper.getScreenOrientation(this));
		setContentView(R.layout.cytalor_login);
		usernameEdit = (EditText) findViewById(R.id.cytalor_username);
		passwordEdit = (EditText) findViewById(R.id.cytalor_password);
		findViewById(R.id.cytalor_login).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				login(usernameEdit.getText().toString(), passwordEdit.getText().toString());
			}
		});
	}

	private void onLoginFailed() {
		Toast.makeText(this, LanguageUtil.getString(this, LanguageUtil.STRING_ID.tb_login_fail), Toast.LENGTH_SHORT).show();
	}

	private void login(String username, String password) {
		// Checked before any request, so an empty field never reaches the server.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			onLoginFailed();
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		final HashMap<String, String> hashMap = Tools.appendParams(params, this);
		new PoolAsyncTask<Void, Void, JSONObject>() {

			@Override
			protected JSONObject doInBackground(Void... voids) {
				return HttpTools.httpPost(PlatformMainActivity.this, UrlManager.getHttpLogin(), hashMap);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				// A null reply, a status other than 200 or a missing data object each count as
				// failure.
				if (result != null && result.optInt("status") == 200 && result.optJSONObject("data") != null) {
					LoginUtil.getInstance().clientLogin(PlatformMainActivity.this, result.optJSONObject("data"));
					finish();
				} else {
					onLoginFailed();
				}
			}
		}.execute();
	}
}
