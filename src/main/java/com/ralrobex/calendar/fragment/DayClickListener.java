/*
 * Handles a tap on a day cell of a calendar grid. The tapped day number becomes the selected day,
 * and the grids, title and content are synced to it.
 */
package com.ralrobex.calendar.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.ralrobex.calendar.adapter.CalendarAdapter;
import com.ralrobex.calendar.model.MyDate;
import com.ralrobex.calendar.util.CalendarViewUtils;
import com.ralrobex.calendar.util.StringUtils;

import java.util.List;

class DayClickListener implements AdapterView.OnItemClickListener {

    final CalendarFragment fragment;

    DayClickListener(CalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CalendarAdapter adapter = (CalendarAdapter) parent.getAdapter();
        List<MyDate> list = adapter.getDays();
        String day = list.get(position).getDay();
        // Cells with an empty day string are ignored. Only the day changes; year and month keep
        // their current values. The week grids are updated before their selection is set, so the
        // highlight applies to the updated grid.
        if (!StringUtils.isEmpty(day)) {
            fragment.selectedDay = Integer.valueOf(day);
            CalendarViewUtils.setSelsectedItem(fragment.monthGrids, fragment.monthPageIndex, day);
            fragment.updateWeekGrids(fragment.selectedYear, fragment.selectedMonth, fragment.selectedDay);
            CalendarViewUtils.setSelsectedItem(fragment.weekGrids, fragment.weekPageIndex, day);
            fragment.updateTitle();
            fragment.scheduleRefresh();
            // The argument 2 matches the week case of MarkDatesTask's type field.
            fragment.loadInBackground(2);
            fragment.refreshContent(true);
        }
    }
}
