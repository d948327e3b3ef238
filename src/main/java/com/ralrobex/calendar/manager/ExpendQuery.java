/*
 * Points PaymentPageQuery at the expend endpoint and forwards its results and errors to an
 * ExpendCallback, which must be set before loadPage is called.
 */
package com.ralrobex.calendar.manager;

import android.content.Context;

import com.ralrobex.calendar.model.PayMentInfo;

import java.util.ArrayList;

/**
 * 积分支出(兑换)明细，按页查询(页码从0开始)
 */
public class ExpendQuery extends PaymentPageQuery {

	public interface ExpendCallback {
		void onExpendLoaded(ArrayList<PayMentInfo> payments);

		void onError();
	}

	private ExpendCallback callback;

	public ExpendQuery(Context context) {
		super(context, "http://api.calendar.example/jifen/expend");
	}

	public void setCallback(ExpendCallback callback) {
		this.callback = callback;
	}

	@Override
	void onLoaded(ArrayList<PayMentInfo> payments) {
		// This receives the page list after Gson has parsed it, and the list may be null.
		callback.onExpendLoaded(payments);
	}

	@Override
	void onError() {
		callback.onError();
	}
}
