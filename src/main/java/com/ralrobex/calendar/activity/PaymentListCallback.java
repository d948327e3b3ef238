/*
 * Income-page callback for the wallet's pull-to-refresh list. An empty page marks the end of the
 * data, while a non-empty page is appended to the list and advances the page counter.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.pullrefresh.PullToRefreshBase;
import com.ralrobex.calendar.manager.IncomeQuery;
import com.ralrobex.calendar.model.PayMentInfo;

import java.util.ArrayList;

class PaymentListCallback implements IncomeQuery.IncomeCallback {
	final MyWalletActivity walletActivity;

	PaymentListCallback(MyWalletActivity activity) {
		this.walletActivity = activity;
	}

	@Override
	public void onIncomeLoaded(ArrayList<PayMentInfo> payments) {
		// An empty page adds the non-selectable footer and disables pulling, so no further page
		// can be requested by pulling.
		if (payments.size() == 0) {
			walletActivity.listView.addFooterView(walletActivity.footerView, null, false);
			walletActivity.pull_refresh_list.onRefreshComplete();
			walletActivity.pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);
		} else {
			walletActivity.listView.removeFooterView(walletActivity.footerView);

			walletActivity.payments.addAll(payments);
			walletActivity.walletAdapter.setData(walletActivity.payments, 1);
			walletActivity.pull_refresh_list.onRefreshComplete();

			// The counter moves only after data arrives, so after an error the next pull asks for
			// the same page again.
			walletActivity.incomePage++;
		}
	}

	@Override
	public void onError() {
		walletActivity.pull_refresh_list.onRefreshComplete();
	}
}
