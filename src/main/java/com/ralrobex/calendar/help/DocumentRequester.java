/*
 * Posts profile edits and avatar uploads to the account API, both signed with the stored uid and
 * answered through ApiResponse. The uid is read from preferences on each call, so it follows the
 * latest login.
 */
package com.ralrobex.calendar.help;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.ralrobex.calendar.util.LoginInfo;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 修改用户资料、上传头像
 */
public class DocumentRequester {

	public void updateUserInfo(Context context, LoginInfo info, String timestamp, ErrorHandler handler) {
		String uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid");
		RequestParams params = ApiResponse.signed(uid, timestamp);
		params.put("uid", uid);
		params.put("account", info.getAccount());
		params.put("nick", info.getNickname());
		// The sex value is converted to text before it is added as a form value.
		params.put("sex", String.valueOf(info.getSex()));
		params.put("birth", info.getBrithday());
		params.put("constell", info.getConstell());
		params.put("email", info.getEmail());
		AsyncHttpHelper.postRequest(ApiResponse.HOST + "/mobile/update_info", params, new ApiResponse(context, handler));
	}

	/** 上传头像，成功时把头像地址交给handleErrorData */
	public void uploadDocument(Context context, String account, File file, ErrorHandler handler) {
		String uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid");
		// This call is signed with the device's current time in seconds, while updateUserInfo
		// takes its timestamp from the caller.
		RequestParams params = ApiResponse.signed(uid, System.currentTimeMillis() / 1000 + "");
		params.put("uid", uid);
		params.put("account", account);
		try {
			params.put("photo", file, "image/jpeg");
		} catch (FileNotFoundException e) {
			// A missing file is reported with the network-failure code -1, and no request is sent.
			handler.handleErrorCode(-1);
			return;
		}
		AsyncHttpHelper.postRequest(ApiResponse.HOST + "/mobile/upload_photo", params, new ApiResponse(context, handler) {
			@Override
			Object data(JSONObject json) throws Exception {
				// The new avatar address is stored before it is passed to handleErrorData. If the
				// info object is missing, getJSONObject throws and the flow ends in
				// handleErrorCode(-1).
				String photo = json.getJSONObject("info").optString("photo");
				SharedPreferencesUtil.setString2("user.photo", photo);
				return photo;
			}
		});
	}
}
