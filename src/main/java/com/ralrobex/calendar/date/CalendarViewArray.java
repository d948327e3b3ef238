/*
 * Creates a set of CalendarView pages and keeps the last set made, so the view mode can be set on
 * every page and every page refreshed together.
 */
package com.ralrobex.calendar.date;

import android.content.Context;

import com.ralrobex.calendar.widget.CalendarView;

public class CalendarViewArray {


    private CalendarView[] views;

    /**
     * 创建view集合
     */
    public CalendarView[] createViews(Context context, int size, int calendarBackground, CalendarView.CalendarListener listener) {
        // Each call replaces the stored array. setCurrentMonth and refreshAll then reach only the
        // newest views.
        views = new CalendarView[size];
        for (int i = 0; i < size; i++) {
            views[i] = new CalendarView(context, calendarBackground, listener);
        }
        return views;
    }

    /**
     * 创建view集合
     */
    public CalendarView[] createViewsDefault(Context context, int size, CalendarView.CalendarListener listener) {
        // Passes 0 as the background argument.
        return createViews(context, size, 0, listener);
    }

    public void setCurrentMonth(int index) {
        // Does nothing until createViews has run.
        if (views != null) {
            for (int i = 0; i < views.length; i++) {
                views[i].setViewMode(index);
            }
        }
    }

    public void refreshAll() {
        if (views != null) {
            for (int i = 0; i < views.length; i++) {
                views[i].refreshView();
            }
        }
    }

}
