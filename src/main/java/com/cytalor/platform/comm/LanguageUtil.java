/*
 * Looks up texts by STRING_ID, whose constant name is the key into the saved language pack JSON
 * and whose resId is the built-in fallback.
 */
package com.cytalor.platform.comm;

import android.content.Context;
import android.text.TextUtils;

import com.dlzh2.newapk.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LanguageUtil {

	public enum STRING_ID {
		tb_login_fail(R.string.tb_login_fail),
		tb_dialog_message(R.string.tb_dialog_message),
		tb_failed_to_init_order(R.string.tb_failed_to_init_order),
		tb_try_again(R.string.tb_try_again),
		tb_cancel(R.string.tb_cancel);

		private final int resId;

		STRING_ID(int resId) {
			this.resId = resId;
		}
	}

	/**
	 * The text from the language pack that UpdateLanguageTask saved, else the built-in one.
	 */
	public static String getString(Context context, STRING_ID id) {
		String pack = PreferenceHelper.getLanguagePack(context);
		if (!TextUtils.isEmpty(pack)) {
			try {
				// The pack is parsed on every call, and a pack without this key also falls back,
				// so packs may cover only some texts.
				String text = new JSONObject(pack).optString(id.name());
				if (!TextUtils.isEmpty(text)) {
					return text;
				}
			} catch (JSONException e) {
				LogHelp.i("LanguageUtil", "bad language pack");
			}
		}
		return context.getString(id.resId);
	}
}
