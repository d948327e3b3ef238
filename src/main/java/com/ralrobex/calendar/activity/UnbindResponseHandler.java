/*
 * Completes unbinding a third-party account on the safe-validate screen. Any JSON reply counts as
 * success: a toast is shown, the returned sex is stored, and the preference keys kept for
 * thirdType ("QQ", "WX" or "WB") are cleared. The screen then finishes with RESULT_OK and an
 * "isReflush" extra holding bindState. A failed request or a body that is not JSON only shows the
 * unbind-failed message and leaves stored data as it was.
 */
package com.ralrobex.calendar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class UnbindResponseHandler extends AsyncHttpHelper.TextResponseCallback {
  final SafeValidateActivity activity;
  final String thirdType;

  UnbindResponseHandler(SafeValidateActivity activity, Context context, String thirdType) {
    super(context);
    this.activity = activity;
    this.thirdType = thirdType;
  }

  @Override
  public void okCallBack(String responseString) throws Exception {
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, String responseString) {
    super.onSuccess(statusCode, headers, responseString);
    try {
      // Progress is hidden inside the try before parsing, so it is dismissed on both the success
      // and the parse-error paths.
      activity.dismissProgress();
      JSONObject object = new JSONObject(responseString);
      // The toast appears before "info" is read. If "info" is missing, the stored sex is left as is.
      Toast.makeText(activity, StringUtils.getString(R.string.account_success_unbind), Toast.LENGTH_SHORT).show();//解绑成功
      JSONObject info = object.optJSONObject("info");
      if (info != null) {
        String scale = info.optString("sex");
        // The sex is saved under "user.sex" only when the reply carries an "info" object.
        SharedPreferencesUtil.setString2("user.sex",scale);
      }
      String state = SharedPreferencesUtil.getDefaultSharedPreferencesString(activity, "third_status_validate");

      // When the stored "third_status_validate" value matches the type being unbound, bindState
      // becomes 1 and that key is removed; otherwise bindState keeps its current value.
      if (thirdType.equals(state)) {
        activity.bindState = 1;
        // 如果是删除最近使用的标识，清除
        SharedPreferencesUtil.clearSharedPreferencesKey(activity, "third_status_validate");
      }
      //解绑的时候删除数据
      if ("QQ".equals(thirdType)) {
        // Each type has a query, name and image path key; only the three for thirdType are
        // cleared.
        SharedPreferencesUtil.clearSharedPreferencesKey(activity, "qq_query");
        SharedPreferencesUtil.clearSharedPreferencesKey(activity, "qq_name");
        SharedPreferencesUtil.clearSharedPreferencesKey(activity, "qq_image_path");
        // QQ also logs the shared tencentApi out, using the application context.
        SafeValidateActivity.tencentApi.logout(activity.getApplicationContext());
      } else if ("WX".equals(thirdType)) {
        SharedPreferencesUtil.clearSharedPreferencesKey(activity, "wx_query");
        SharedPreferencesUtil.clearSharedPreferencesKey(activity, "wx_name");
        SharedPreferencesUtil.clearSharedPreferencesKey(activity, "wx_image_path");
      } else if ("WB".equals(thirdType)) {
        SharedPreferencesUtil.clearSharedPreferencesKey(activity, "wb_query");
        SharedPreferencesUtil.clearSharedPreferencesKey(activity, "wb_name");
        SharedPreferencesUtil.clearSharedPreferencesKey(activity, "wb_image_path");
      }

      // "third_status" is cleared for every type, including a thirdType that matched none of the
      // three branches.
      SharedPreferencesUtil.clearSharedPreferencesKey(activity, "third_status");

      Intent intent = new Intent();
      // bindState goes back to the caller under "isReflush"; it is 1 only if it was set here or
      // was already 1.
      intent.putExtra("isReflush", activity.bindState);
      activity.setResult(Activity.RESULT_OK, intent);
      activity.finish();

    } catch (JSONException e) {
      e.printStackTrace();
      Toast.makeText(activity, StringUtils.getString(R.string.account_fail_unbind), Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    super.onFailure(statusCode, headers, responseString, throwable);
    // The base class handles the failure first; nothing stored is changed and the screen stays
    // open.
    activity.dismissProgress();
    Toast.makeText(activity, StringUtils.getString(R.string.account_fail_unbind), Toast.LENGTH_SHORT).show();
  }
}
