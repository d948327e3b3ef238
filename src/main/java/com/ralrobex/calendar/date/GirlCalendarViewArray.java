/*
 * Creates a set of GirlCalendarView pages that share one listener and one list of Menses records.
 */
package com.ralrobex.calendar.date;

import android.content.Context;

import com.ralrobex.calendar.model.Menses;
import com.ralrobex.calendar.widget.GirlCalendarView;

import java.util.List;

public class GirlCalendarViewArray {


    private GirlCalendarView[] views;

    /**
     * 创建view集合
     */
    public GirlCalendarView[] createGirlViews(Context context, int size, GirlCalendarView.CalendarListener mListener, List<Menses> alms) {
        // Every view gets the same listener and the same list instance, so a change to the list is
        // seen by all of them.
        views = new GirlCalendarView[size];
        for (int i = 0; i < size; i++) {
            views[i] = new GirlCalendarView(context, mListener, alms);
        }
        return views;
    }
}
