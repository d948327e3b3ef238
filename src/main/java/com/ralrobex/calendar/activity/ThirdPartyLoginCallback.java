/*
 * Response callback for a QQ, WX or WB login request from the login screen. When the JSON "status"
 * is "true", it copies account fields from the "info" object into preferences. It also records the
 * provider type and share name, stores that provider's nickname, avatar URL, share name and photo
 * path, and posts message 1001 carrying the "f_get_status" flag to the activity's handler. A
 * "false" status, any exception while parsing, or an HTTP failure dismisses the loading indicator
 * and shows a toast. The first two of these also call tencent.logout.
 */
package com.ralrobex.calendar.activity;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;

import org.apache.http.Header;
import org.json.JSONObject;

class ThirdPartyLoginCallback extends AsyncHttpHelper.TextResponseCallback {
	/**
	 * thirdPartyType must be "QQ", "WX" or "WB" for a nickname and photo to be stored. shareName
	 * and photoPath come from the caller and are saved as given.
	 */
	final LoginActivity activity; final String thirdPartyType; final String shareName; final String photoPath;

	ThirdPartyLoginCallback(LoginActivity activity, Context ctx, String thirdPartyType, String shareName, String photoPath) {
		super(ctx);
		this.activity = activity; this.thirdPartyType = thirdPartyType;
		this.shareName = shareName; this.photoPath = photoPath;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		try {
			JSONObject json = new JSONObject(responseString);
			String status = json.optString("status");

			// Success needs status "true"; the msg text is not compared.
			if ("true".equals(status)) {
				// Each field is read with optString, so a missing key is stored as an empty
				// string. A missing "info" object, however, throws JSONException, which ends in
				// the network-failure toast.
				SharedPreferencesUtil.setString2("user.uid", json.getJSONObject("info").optString("uid"));
				SharedPreferencesUtil.setString2("user.account", json.getJSONObject("info").optString("account"));
				SharedPreferencesUtil.setString2("qq_query", json.getJSONObject("info").optString("qq_query"));
				SharedPreferencesUtil.setString2("wx_query", json.getJSONObject("info").optString("wx_query"));
				SharedPreferencesUtil.setString2("wb_query", json.getJSONObject("info").optString("wb_query"));
				SharedPreferencesUtil.setString2("jifen", json.getJSONObject("info").optString("jifen"));
				SharedPreferencesUtil.setString2("user.sex", json.getJSONObject("info").optString("sex"));
				SharedPreferencesUtil.setString2("user.constell", json.getJSONObject("info").optString("constell"));
				SharedPreferencesUtil.setString2("user.email", json.getJSONObject("info").optString("email"));

				String birth = json.getJSONObject("info").optString("birth");
				// A non-empty birth value is converted by DateUtil.getStrTime before it is saved.
				// An empty value is skipped and leaves any previously stored "user.birth" in
				// place.
				if (!StringUtils.isEmpty(birth)) {
					birth = DateUtil.getStrTime(json.getJSONObject("info").optString("birth"));
					SharedPreferencesUtil.setString2("user.birth", birth);
				}

				SharedPreferencesUtil.setString2("third_status", thirdPartyType);
				SharedPreferencesUtil.setString2("third_status_validate", thirdPartyType);
				SharedPreferencesUtil.setString2("shareName", shareName);

				if ("QQ".equals(thirdPartyType)) {
					SharedPreferencesUtil.setString2("user.nick", json.getJSONObject("info").optString("QQNickName"));
					SharedPreferencesUtil.setString2("user.photo", json.getJSONObject("info").optString("QQHeadImageUrl"));
					SharedPreferencesUtil.setString2("qq_name", shareName);
					SharedPreferencesUtil.setString2("qq_image_path", photoPath);
				} else if ("WX".equals(thirdPartyType)) {
					SharedPreferencesUtil.setString2("user.nick", json.getJSONObject("info").optString("weiXinNickName"));
					SharedPreferencesUtil.setString2("user.photo", json.getJSONObject("info").optString("weiXinHeadImageUrl"));
					SharedPreferencesUtil.setString2("wx_name", shareName);
					SharedPreferencesUtil.setString2("wx_image_path", photoPath);
				} else if ("WB".equals(thirdPartyType)) {
					SharedPreferencesUtil.setString2("user.nick", json.getJSONObject("info").optString("weiBoNickName"));
					SharedPreferencesUtil.setString2("user.photo", json.getJSONObject("info").optString("weiBoHeadImageUrl"));
					SharedPreferencesUtil.setString2("wb_name", shareName);
					SharedPreferencesUtil.setString2("wb_image_path", photoPath);
				}

				// optBoolean returns false when "f_get_status" is missing, which suppresses the
				// extra toast in the handler's 1001 case.
				boolean fStatus = json.optBoolean("f_get_status");
				Message message = Message.obtain();
				message.obj = fStatus;
				message.what = 1001;
				// Message 1001 carries the flag as a Boolean in obj, which is the type the login
				// handler's 1001 case casts to.
				activity.handler.sendMessage(message);
			} else if ("false".equals(status)) {
				activity.dismissLoading();
				Toast.makeText(activity, json.optString("msg"), Toast.LENGTH_SHORT).show();
				LoginActivity.tencent.logout(activity.getApplicationContext());
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.dismissLoading();
			Toast.makeText(activity, StringUtils.getString(R.string.login_fail_net), Toast.LENGTH_SHORT).show();
			LoginActivity.tencent.logout(activity.getApplicationContext());
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		activity.dismissLoading();
		Toast.makeText(activity, StringUtils.getString(R.string.login_fail_net), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void okCallBack(String response) throws Exception {}
}
