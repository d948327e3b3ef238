/*
 * Points callback for the wallet screen that shows current and yesterday's points. When
 * StringUtils.isEmpty reports a value empty, "0" is shown instead. Errors are ignored.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.manager.PointsLoader;
import com.ralrobex.calendar.util.StringUtils;

class WalletInfoCallback implements PointsLoader.PointsCallback {
	final MyWalletActivity walletActivity;

	WalletInfoCallback(MyWalletActivity activity) {
		this.walletActivity = activity;
	}

	@Override
	public void onPoints(String points, String yesterdayPoints) {
		if (StringUtils.isEmpty(yesterdayPoints)) {
			yesterdayPoints = "0";
		}
		walletActivity.yesterdayPointsText.setText(yesterdayPoints);

		if (StringUtils.isEmpty(points)) {
			points = "0";
		}
		walletActivity.currentPointsText.setText(points);
	}

	@Override
	public void onError() { }
}
