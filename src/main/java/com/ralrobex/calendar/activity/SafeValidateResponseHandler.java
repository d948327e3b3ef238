/*
 * Handles the reply to an identity check on the safe-validate screen. The progress is hidden
 * first. A "status" of "true" then either starts the unbind step, by requesting a timestamp for an
 * UnbindTimestampHandler, or opens the update-password screen, depending on which of unBindType
 * and redirectType is set. Any other status shows the server's "msg". A network failure or a
 * non-JSON body shows the validation-failed message.
 */
package com.ralrobex.calendar.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.util.StringUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class SafeValidateResponseHandler extends AsyncHttpHelper.TextResponseCallback {
  final SafeValidateActivity activity;
  final String thirdType;

  SafeValidateResponseHandler(SafeValidateActivity activity, Context context, String thirdType) {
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
    activity.dismissProgress();
    try {
      JSONObject object = new JSONObject(responseString);
      String status = object.optString("status");
      if ("true".equals(status)) {
        //解绑
        if (!StringUtils.isEmpty(activity.unBindType) && StringUtils.isEmpty(activity.redirectType)) {
          // Unbinding runs only when unBindType is set and redirectType is empty; when both or
          // neither are set, a successful check does nothing further.
          String unbindUrl = "http://tj.calendar.example/rilistatistics/timestamp";
          // This handler and the activity are passed to UnbindTimestampHandler, which receives the
          // timestamp reply.
          AsyncHttpHelper.getRequestNoParams(unbindUrl, new UnbindTimestampHandler(this,activity));
          //跳转到更改密码页
        } else if (StringUtils.isEmpty(activity.unBindType) && !StringUtils.isEmpty(activity.redirectType)) {
          Intent intent = new Intent(activity,UpdatePasswordActivity.class);
          // thirdType is forwarded to the update-password screen under the "oldPwd" extra.
          intent.putExtra("oldPwd",thirdType);
          activity.startActivity(intent);
          // The validate screen is closed so that back does not return to it.
          activity.finish();
        }
      } else {//验证失败
        Toast.makeText(activity, object.optString("msg"), Toast.LENGTH_SHORT).show();
      }
    } catch (JSONException e) {
      e.printStackTrace();
      Toast.makeText(activity, StringUtils.getString(R.string.yanzheng_fail_net), Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    super.onFailure(statusCode, headers, responseString, throwable);
    activity.dismissProgress();
    Toast.makeText(activity, StringUtils.getString(R.string.yanzheng_fail_net), Toast.LENGTH_SHORT).show();
  }
}
