/*
 * Pull-to-refresh listener for the wallet list. Pulling down does nothing. Pulling up loads the
 * next page of income or, when isOutcome is set, of outcome, using that list's own page counter.
 */
package com.ralrobex.calendar.activity;

import android.widget.ListView;

import com.ralrobex.calendar.pullrefresh.PullToRefreshBase;

class WalletRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	final MyWalletActivity myWalletActivity;

	WalletRefreshListener(MyWalletActivity activity) {
		this.myWalletActivity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!myWalletActivity.isOutcome) {
			myWalletActivity.incomeLoader.loadPage(myWalletActivity.incomePage);
		} else {
			myWalletActivity.outcomeLoader.loadPage(myWalletActivity.outcomePage);
		}
	}
}
