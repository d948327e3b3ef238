/*
 * Uploads a cropped avatar image for a user who signed in through a third-party account.
 * startUpload builds a signed multipart request with the uid, the third-party type, a timestamp in
 * seconds and an MD5 signature, and attaches tmpimg.jpg from storageDir. When the reply's status
 * is "true", it stores the returned photo path in preferences. The missing-file, rejected-status
 * and HTTP-failure paths all end in onUploadFailed, so the listener must be set first.
 */
package com.ralrobex.calendar.thirdparty;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.util.MD5Utils;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 第三方登录用户上传头像（裁剪结果 tmpimg.jpg）
 */
public class ThirdHeadImageUploader {

	public interface ThirdHeadImageUploadListener {
		void onUploaded();

		void onUploadFailed();
	}

	private final Context context;
	private ThirdHeadImageUploadListener listener;

	public ThirdHeadImageUploader(Context context) {
		this.context = context;
	}

	public void setListener(ThirdHeadImageUploadListener listener) {
		this.listener = listener;
	}

	public void startUpload(String storageDir, String thirdType) {
		String uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid");
		// The time is in whole seconds; for example, 1700000000123 ms becomes "1700000000".
		String time = System.currentTimeMillis() / 1000 + "";
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("third_type", thirdType);
		params.put("time", time);
		params.put("sign_id", "1100");
		// The signature is the MD5 of uid, then time, then a fixed suffix, joined with no
		// separators.
		params.put("sign", MD5Utils.toMD5(uid + time + "YzMxYjMyMzY0Y2UxOWNhOGZjZDE1MGE0MTdlY2NlNTg="));
		try {
			// When the cropped file is absent, RequestParams throws FileNotFoundException, so
			// failure is reported at once and no request is sent.
			params.put("photo", new File(storageDir, "tmpimg.jpg"), "image/jpeg");
		} catch (FileNotFoundException e) {
			listener.onUploadFailed();
			return;
		}
		AsyncHttpHelper.postRequest("http://api.calendar.example/mobile/upload_photo", params, new AsyncHttpHelper.TextResponseCallback(context) {
			@Override
			public void okCallBack(String response) throws Exception {
				JSONObject json = new JSONObject(response);
				// Status is compared as the string "true", unlike the numeric status 1 used by the
				// share endpoints.
				if ("true".equals(json.optString("status"))) {
					// The photo path is read from the nested "info" object. A reply without that
					// object throws here before either listener method runs.
					SharedPreferencesUtil.setString2("user.photo", json.getJSONObject("info").optString("photo"));
					listener.onUploaded();
				} else {
					listener.onUploadFailed();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// The superclass handler runs first, and then the listener is told of the failure.
				super.onFailure(statusCode, headers, responseString, throwable);
				listener.onUploadFailed();
			}
		});
	}
}
