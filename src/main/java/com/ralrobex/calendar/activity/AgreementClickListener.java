/*
 * Click handler on the SMS verification screen that opens WebViewActivity to show the user
 * agreement, passing the localized title as "title" and a fixed protocol page address as "url".
 */
package com.ralrobex.calendar.activity;

import android.content.Intent;
import android.view.View;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;

class AgreementClickListener implements View.OnClickListener {
	final SmsVerifyActivity activity;

	AgreementClickListener(SmsVerifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent webIntent = new Intent(activity, WebViewActivity.class);
		webIntent.putExtra("title", StringUtils.getString(R.string.user_agreement));
		// 请求获取用户协议接口
		webIntent.putExtra("url", "http://api.app.example/api.php?s=content/protocol");
		// Started as a plain activity, so no result is returned to SmsVerifyActivity.
		activity.startActivity(webIntent);
	}

}
