/*
 * On each scroll, finds the screen y of the highlighted cell in the current month grid, or of the
 * month pager when no cell is highlighted. Once that y rises above the y stored in tempLocation,
 * it shows the week pager with the down arrow. Otherwise it hides the week pager and shows the up
 * arrow.
 */
package com.ralrobex.calendar.fragment;

import android.view.View;
import android.widget.GridView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.adapter.CalendarAdapter;
import com.ralrobex.calendar.widget.ObservableScrollView;
import com.ralrobex.calendar.widget.ScrollListener;

/**滚动事件*/
class ScrollChangeListener implements ScrollListener {
    final CalendarFragment calendarFragment;

    ScrollChangeListener(CalendarFragment fromActivity) {
        this.calendarFragment =fromActivity;
    }

    @Override
    public void onScrolled(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
        int[] location = new int[2];
        // Picks the grid of the current month page using the same modulo ring as
        // MonthPageListener.
        View highlightedView = ((CalendarAdapter)((GridView)calendarFragment.monthGrids.get(calendarFragment.monthPager.getCurrentItem() % calendarFragment.monthGrids.size())).getAdapter()).getHighlightedView();
        if(highlightedView != null) {
            highlightedView.getLocationOnScreen(location);
        } else {
            calendarFragment.monthPager.getLocationOnScreen(location);
        }

        // 选中行滚出顶部时显示周视图
        if(location[1] < calendarFragment.tempLocation[1]) {
            calendarFragment.weekPager.setVisibility(View.VISIBLE);
            calendarFragment.guideImage.setImageResource(R.drawable.xia);
        } else {
            calendarFragment.weekPager.setVisibility(View.INVISIBLE);
            calendarFragment.guideImage.setImageResource(R.drawable.shang);
        }

    }
}
