/*
 * Callback for an unbind request from the account screen. On success it clears the stored profile
 * and login keys and the key group of the provider type given at construction. It then logs out
 * through the login manager, starts ClearLocalDataTask on a new thread, refreshes the calendar and
 * plan lists, broadcasts a logout and sends 1001 to the activity's handler. On failure it
 * dismisses the loading indicator and shows the unbind-failed toast.
 */
package com.ralrobex.calendar.activity;

import android.content.Context;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.help.LoginManager;
import com.ralrobex.calendar.util.CalenderInfoUtils;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;

import org.apache.http.Header;

class UnbindCallback extends AsyncHttpHelper.TextResponseCallback {
	/**
	 * thirdPartyType chooses which of the "qq_", "wx_" or "wb_" key groups is cleared; any other
	 * value clears none of them.
	 */
	final AccountAndPwdActivity accountActivity; final String thirdPartyType; final String shareName;

	UnbindCallback(AccountAndPwdActivity activity, Context ctx, String thirdPartyType, String shareName) {
		super(ctx);
		accountActivity = activity; this.thirdPartyType = thirdPartyType; this.shareName = shareName;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		accountActivity.dismissLoading();
		Toast.makeText(accountActivity, StringUtils.getString(R.string.account_success_unbind), Toast.LENGTH_SHORT).show();

		// These ten keys are cleared for every provider, before the provider-specific keys below.
		SharedPreferencesUtil.clearSharedPreferencesKey(BaseApplication.getAppContext(), "user.uid");
		SharedPreferencesUtil.clearSharedPreferencesKey(BaseApplication.getAppContext(), "user.photo");
		SharedPreferencesUtil.clearSharedPreferencesKey(BaseApplication.getAppContext(), "user.nick");
		SharedPreferencesUtil.clearSharedPreferencesKey(BaseApplication.getAppContext(), "user.sex");
		SharedPreferencesUtil.clearSharedPreferencesKey(BaseApplication.getAppContext(), "user.birth");
		SharedPreferencesUtil.clearSharedPreferencesKey(BaseApplication.getAppContext(), "user.constell");
		SharedPreferencesUtil.clearSharedPreferencesKey(BaseApplication.getAppContext(), "user.email");
		SharedPreferencesUtil.clearSharedPreferencesKey(BaseApplication.getAppContext(), "third_status");
		SharedPreferencesUtil.clearSharedPreferencesKey(BaseApplication.getAppContext(), "shareName");
		SharedPreferencesUtil.clearSharedPreferencesKey(BaseApplication.getAppContext(), "jifen");

		if ("QQ".equals(thirdPartyType)) {
			SharedPreferencesUtil.clearSharedPreferencesKey(BaseApplication.getAppContext(), "qq_query");
			SharedPreferencesUtil.clearSharedPreferencesKey(BaseApplication.getAppContext(), "qq_name");
			SharedPreferencesUtil.clearSharedPreferencesKey(BaseApplication.getAppContext(), "qq_image_path");
			// Only the QQ branch also ends the tencent session.
			AccountAndPwdActivity.tencent.logout(accountActivity.getApplicationContext());
		} else if ("WX".equals(thirdPartyType)) {
			SharedPreferencesUtil.clearSharedPreferencesKey(BaseApplication.getAppContext(), "wx_query");
			SharedPreferencesUtil.clearSharedPreferencesKey(BaseApplication.getAppContext(), "wx_name");
			SharedPreferencesUtil.clearSharedPreferencesKey(BaseApplication.getAppContext(), "wx_image_path");
		} else if ("WB".equals(thirdPartyType)) {
			SharedPreferencesUtil.clearSharedPreferencesKey(BaseApplication.getAppContext(), "wb_query");
			SharedPreferencesUtil.clearSharedPreferencesKey(BaseApplication.getAppContext(), "wb_name");
			SharedPreferencesUtil.clearSharedPreferencesKey(BaseApplication.getAppContext(), "wb_image_path");
		}

		LoginManager.getInstance(accountActivity).logout(accountActivity);

		// The clear task runs on a separate thread, and this method does not wait for it before
		// refreshing and broadcasting.
		new Thread(new ClearLocalDataTask(this)).start();
		CalenderInfoUtils.refreshCalnedarAndPlanList();
		accountActivity.sendLogoutBroadcast();
		// Message 1001 is sent to the account screen's handler last, after the logout broadcast.
		accountActivity.handler.sendEmptyMessage(1001);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		// On failure no stored data is touched; only the loading indicator and a toast change.
		accountActivity.dismissLoading();
		Toast.makeText(accountActivity, StringUtils.getString(R.string.account_fail_unbind), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void okCallBack(String response) throws Exception {}
}
