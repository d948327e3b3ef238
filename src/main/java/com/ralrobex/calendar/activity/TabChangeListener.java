/*
 * Tab-change handler that records the new tab id and recolors the tabs. When the tab being left
 * has the subscribe title and shareEnabled is false, it fetches the next events and sets
 * BaseApplication.isVisible. calendarTitle is updated last, so the check compares against the
 * previous tab.
 */
package com.ralrobex.calendar.activity;

import android.widget.TabHost;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.StringUtils;

class TabChangeListener implements TabHost.OnTabChangeListener {
	final MainActivity mainActivity;

	TabChangeListener(MainActivity activity) {
		this.mainActivity = activity;
	}

	@Override
	public void onTabChanged(String tabId) {
		mainActivity.currentTag = tabId;
		LogUtil.i("tabId_1", mainActivity.currentTag);
		LogUtil.i("tabId_2", mainActivity.calendarTitle);
		mainActivity.updateTabColors(tabId);
		if (mainActivity.calendarTitle.equals(StringUtils.getString(R.string.radiobutton_subscribe)) && !mainActivity.shareEnabled) {
			MainActivity.fetchNextEvents(mainActivity);
			BaseApplication.isVisible = true;
		}
		mainActivity.calendarTitle = tabId;
	}
}
