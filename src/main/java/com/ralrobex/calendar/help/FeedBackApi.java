/*
 * Posts a feedback form built from the content, contact and device fields of a FeedBack, signed
 * with the uid and the current time in seconds, and reports through ApiResponse.
 */
package com.ralrobex.calendar.help;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.ralrobex.calendar.model.FeedBack;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

/**
 * 提交意见反馈
 */
public class FeedBackApi {

	private final String uid;

	public FeedBackApi(Context context) {
		// The uid is read only once, here, so a login change after construction does not reach
		// later submits.
		uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid");
	}

	public void submit(Context context, FeedBack feedBack, ErrorHandler handler) {
		RequestParams params = ApiResponse.signed(uid, System.currentTimeMillis() / 1000 + "");
		params.put("uid", uid);
		params.put("content", feedBack.getContent());
		params.put("contact", feedBack.getContact());
		params.put("annex", feedBack.getAnnex());
		params.put("soft_version", feedBack.getSoft_version());
		params.put("plantform", feedBack.getPlantform());
		params.put("machine", feedBack.getMachine());
		AsyncHttpHelper.postRequest(ApiResponse.HOST + "/mobile/feedback", params, new ApiResponse(context, handler));
	}
}
