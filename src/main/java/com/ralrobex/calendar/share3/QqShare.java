/*
 * Shares an invitation link to QQ through the Tencent SDK and logs the outcome. share packs the
 * title, summary, target URL and an absolute image URL into a Bundle and passes it to shareToQQ,
 * with this object as the result listener. The hosting Activity must forward its onActivityResult
 * to handleActivityResult, which hands the result back to this listener.
 */
package com.ralrobex.calendar.share3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralrobex.calendar.util.LogUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * 邀请链接分享到QQ好友，结果经onActivityResult转交handleActivityResult
 */
public class QqShare implements IUiListener {

	private Activity activity;
	private Tencent tencent;

	public QqShare(Activity activity) {
		this.activity = activity;
		this.tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
	}

	/** name为分享人，title为日历名称，icon为服务器上的图标路径 */
	public void share(String name, String title, String url, String icon) {
		Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("summary", name);
		params.putString("targetUrl", url);
		// icon is appended to the host exactly as given, with no slash inserted, so a path such as
		// "/img/a.jpg" becomes the host followed by that path.
		params.putString("imageUrl", "http://api.calendarapp.example" + icon);
		tencent.shareToQQ(activity, params, this);
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		Tencent.onActivityResultData(requestCode, resultCode, data, this);
	}

	@Override
	public void onComplete(Object response) {
		LogUtil.i("QqShare", "分享完成");
	}

	@Override
	public void onCancel() {
		LogUtil.i("QqShare", "分享取消");
	}
}
