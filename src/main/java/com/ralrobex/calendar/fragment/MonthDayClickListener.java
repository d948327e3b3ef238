/*
 * Handles a tap on a day cell. The cell's year, month and day become the selection, and then the
 * grids, title, content and scroll position follow.
 */
package com.ralrobex.calendar.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.ralrobex.calendar.adapter.CalendarAdapter;
import com.ralrobex.calendar.model.MyDate;
import com.ralrobex.calendar.util.CalendarViewUtils;
import com.ralrobex.calendar.util.StringUtils;

import java.util.List;

class MonthDayClickListener implements AdapterView.OnItemClickListener {

    final CalendarFragment fragment;

    MonthDayClickListener(CalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CalendarAdapter adapter = (CalendarAdapter) parent.getAdapter();
        List<MyDate> list = adapter.getDays();
        String day = list.get(position).getDay();
        // Empty day strings are ignored. Year and month are also read from the cell, so a cell
        // belonging to another month can move the selection there.
        if (!StringUtils.isEmpty(day)) {
            fragment.selectedYear = Integer.valueOf(list.get(position).getYear());
            fragment.selectedMonth = Integer.valueOf(list.get(position).getMonth());
            fragment.selectedDay = Integer.valueOf(day);
            // The week selection is set before updateMonthGrids and the month selection after it,
            // so the month highlight applies to the updated month grid.
            CalendarViewUtils.setSelsectedItem(fragment.weekGrids, fragment.weekPageIndex, day);
            fragment.updateMonthGrids(fragment.selectedYear, fragment.selectedMonth, fragment.selectedDay);
            CalendarViewUtils.setSelsectedItem(fragment.monthGrids, fragment.monthPageIndex, day);
            fragment.updateTitle();
            fragment.scheduleRefresh();
            // The argument 1 matches the month case of MarkDatesTask's type field.
            fragment.loadInBackground(1);
            fragment.refreshContent(true);
            // Scrolls the scroll view vertically to pendingCount pixels.
            fragment.scrollView.scrollTo(0, fragment.pendingCount);
        }
    }
}
