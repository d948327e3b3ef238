/*
 * Points PaymentPageQuery at the income endpoint and forwards its results and errors to an
 * IncomeCallback, which must be set before loadPage is called.
 */
package com.ralrobex.calendar.manager;

import android.content.Context;

import com.ralrobex.calendar.model.PayMentInfo;

import java.util.ArrayList;

/**
 * 积分收入明细，按页查询(页码从0开始)
 */
public class IncomeQuery extends PaymentPageQuery {

	public interface IncomeCallback {
		void onIncomeLoaded(ArrayList<PayMentInfo> payments);

		void onError();
	}

	private IncomeCallback callback;

	public IncomeQuery(Context context) {
		super(context, "http://api.calendar.example/jifen/income");
	}

	public void setCallback(IncomeCallback callback) {
		this.callback = callback;
	}

	@Override
	void onLoaded(ArrayList<PayMentInfo> payments) {
		// This receives the page list after Gson has parsed it, and the list may be null.
		callback.onIncomeLoaded(payments);
	}

	@Override
	void onError() {
		callback.onError();
	}
}
