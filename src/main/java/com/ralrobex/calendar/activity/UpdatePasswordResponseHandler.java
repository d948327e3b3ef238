/*
 * Handles the server reply to a password change, hiding the progress dialog first on every path.
 * When "status" reads as "true", it shows the server message, saves the new password under
 * "user.pwd" and closes the activity. Any other status only shows the server message. An
 * unparsable body or a failed request shows a generic error and leaves the screen open for another
 * try.
 */
package com.ralrobex.calendar.activity;

import android.content.Context;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class UpdatePasswordResponseHandler extends AsyncHttpHelper.TextResponseCallback {
	final UpdatePasswordActivity activity;
	/**
	 * The new password as submitted, kept here so it is stored locally only after the server
	 * accepts it.
	 */
	final String password;

	UpdatePasswordResponseHandler(UpdatePasswordActivity activity, Context context, String password) {
		super(context);
		this.activity = activity;
		this.password = password;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String response) {
		super.onSuccess(statusCode, headers, response);
		activity.dismissProgress();
		try {
			JSONObject jsonObject = new JSONObject(response);
			// optString converts the value to text, so both the string "true" and a JSON boolean
			// true pass this check.
			if ("true".equals(jsonObject.optString("status"))) {
				Toast.makeText(activity, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
				SharedPreferencesUtil.setString2("user.pwd", password);
				activity.finish();
			} else {
				Toast.makeText(activity, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(activity, StringUtils.getString(R.string.error_set_newpassword), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		activity.dismissProgress();
		Toast.makeText(activity, StringUtils.getString(R.string.error_set_newpassword), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void okCallBack(String response) throws Exception {
	}
}
