/*
 * Action-sheet listener that ignores every click. It keeps a fragment reference that it never
 * uses.
 */
package com.ralrobex.calendar.fragment;

import com.ralrobex.calendar.widget.ActionSheet;

/**不处理*/
class OptionSelectedListener implements ActionSheet.OnItemClickListener {
    final CalendarFragment calendarFragment;

    OptionSelectedListener(CalendarFragment fromActivity) {
        this.calendarFragment =fromActivity;
    }

    @Override
    public void onItemClick(int position) {
    }
}
