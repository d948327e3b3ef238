/*
 * Message handler for the login screen, switching on msg.what: 0 shows a nickname from a JSON
 * object, 1 sets an avatar bitmap, and 1004 and 1001 each close the screen after a login. Each
 * case casts msg.obj to the type it expects, so senders must put that type in obj. Unknown codes
 * are ignored.
 */
package com.ralrobex.calendar.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

class LoginHandler extends Handler {
	final LoginActivity loginActivity;

	LoginHandler(LoginActivity activity) {
		this.loginActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		JSONObject obj;
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			obj = (JSONObject) msg.obj;
			// A JSON object without "nickname" leaves the text as it was.
			if (obj.has("nickname")) {
				try {
					String nickName = obj.getString("nickname");
					loginActivity.registerView.setText(nickName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case 1: // 更新头像
			Bitmap bm = (Bitmap) msg.obj;
			loginActivity.qqButton.setImageBitmap(bm);
			break;
		case 1004:
			loginActivity.progressDialog4.dismiss();
			Toast.makeText(loginActivity, R.string.login_success,
					Toast.LENGTH_SHORT).show();
			loginActivity.goBack();
			loginActivity.finish();
			break;
		case 1001:
			try {
				boolean fStatus = (Boolean) msg.obj;
				// The toast appears only when the flag is true. A null or non-Boolean obj throws,
				// the exception is caught below, and the screen still closes.
				if (fStatus) {
					Toast.makeText(
							loginActivity,
							Html.fromHtml(StringUtils
									.getString(R.string.complete) + "<font color='#ff0000'>" + StringUtils.getString(R.string.first_regist_login) + "</font>，"
									+ StringUtils
											.getString(R.string.get) + "<font color='#ff0000'>100</font>" + StringUtils.getString(R.string.numerical)),
							Toast.LENGTH_LONG).show();

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			loginActivity.dismissLoading();

			// The stored third-party login results are cleared before the success broadcast is
			// sent and the screen finishes.
			BaseApplication.wechatResponse = null;
			BaseApplication.weiboToken = null;
			loginActivity.sendLoginSuccessBroadcast();
			loginActivity.finish();
			break;

		default:
			break;
		}

	}
}
