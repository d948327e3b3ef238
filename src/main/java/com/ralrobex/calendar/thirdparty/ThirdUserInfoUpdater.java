/*
 * Sends a third-party-login user's edited profile to the server. When the server's JSON reply has
 * status "true", it copies the same values into local preferences and then notifies the listener.
 * Callers build it with a Context, set a listener, then call startUpdate. The listener is read
 * inside the HTTP callbacks, so it has to be set before the response arrives. A status other than
 * "true" and an HTTP failure both end in onUpdateFailed.
 */
package com.ralrobex.calendar.thirdparty;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.util.LoginInfo;
import com.ralrobex.calendar.util.MD5Utils;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 第三方登录用户修改资料
 */
public class ThirdUserInfoUpdater {

	public interface ThirdUserInfoListener {
		void onUpdated();

		void onUpdateFailed();
	}

	private final Context context;
	private ThirdUserInfoListener listener;

	public ThirdUserInfoUpdater(Context context) {
		this.context = context;
	}

	public void setListener(ThirdUserInfoListener listener) {
		this.listener = listener;
	}

	public void startUpdate(final LoginInfo info, String thirdType) {
		// The uid comes from the default shared preferences and also feeds the signature, so both
		// the parameter and the sign use the same value.
		String uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid");
		// Unix seconds as text, e.g. 1700000000123 ms becomes "1700000000"; this one string is
		// used for both the time parameter and the sign.
		String time = System.currentTimeMillis() / 1000 + "";
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("third_type", thirdType);
		params.put("nick", info.getNickname());
		params.put("sex", String.valueOf(info.getSex()));
		params.put("birth", info.getBrithday());
		params.put("constell", info.getConstell());
		params.put("email", info.getEmail());
		params.put("time", time);
		params.put("sign_id", "1100");
		// The sign is the MD5 of uid, time and a fixed suffix, joined in that order; changing the
		// order or the time value changes the digest the server checks.
		params.put("sign", MD5Utils.toMD5(uid + time + "YzMxYjMyMzY0Y2UxOWNhOGZjZDE1MGE0MTdlY2NlNTg="));
		AsyncHttpHelper.postRequest("http://api.calendar.example/mobile/update_third_info", params, new AsyncHttpHelper.TextResponseCallback(context) {
			@Override
			public void okCallBack(String response) throws Exception {
				// optString returns "" when status is missing, so a missing field counts as
				// failure; a body that is not JSON throws out of okCallBack.
				if ("true".equals(new JSONObject(response).optString("status"))) {
					// Local copies are written only after the server accepts the change, so the
					// cached profile matches what was sent.
					SharedPreferencesUtil.setString2("user.nick", info.getNickname());
					SharedPreferencesUtil.setString2("user.sex", String.valueOf(info.getSex()));
					SharedPreferencesUtil.setString2("user.birth", info.getBrithday());
					SharedPreferencesUtil.setString2("user.constell", info.getConstell());
					SharedPreferencesUtil.setString2("user.email", info.getEmail());
					listener.onUpdated();
				} else {
					listener.onUpdateFailed();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// The base class's failure handling runs before the listener is told.
				super.onFailure(statusCode, headers, responseString, throwable);
				listener.onUpdateFailed();
			}
		});
	}
}
