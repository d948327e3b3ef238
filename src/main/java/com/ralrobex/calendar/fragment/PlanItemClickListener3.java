/*
 * Opens the detail screen for a tapped plan. It takes the list entry, merges in the filter date
 * and rule string from the stored event, and passes a clone in the intent extras under
 * "calendar_info".
 */
package com.ralrobex.calendar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.activity.DetailPlanActivity;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.StringUtils;

class PlanItemClickListener3 implements AdapterView.OnItemClickListener {
    final PlanListFragment planListFragment;

    PlanItemClickListener3(PlanListFragment planListFragment3) {
        this.planListFragment = planListFragment3;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is shifted down by one to index allPlans, so position 1 opens allPlans[0].
        CalendarInfo chosenItem = PlanListFragment.allPlans.get(position - 1);
        // Plans with is_system "1" are relabelled as local with type color 1 before cloning, which
        // changes the shared list entry itself.
        if ("1".equals(chosenItem.getIs_system())) {
            chosenItem.setNew_type(StringUtils.getString(R.string.local));
            chosenItem.setNew_type_color(1);
        }
        chosenItem.getId();
        // The stored event is looked up by id, and its filter date and rule string replace the
        // clone's values only when they are non-null.
        CalendarInfo storedInfo = this.planListFragment.calendarManager.getEventById(chosenItem.getId());
        String filterDate = storedInfo.getFilterDate();
        String ruleStr = storedInfo.getRuleStr();
        // Overrides go on the clone, so the entry in allPlans keeps its own filter date and rule.
        CalendarInfo calendarInfo = (CalendarInfo) chosenItem.clone();
        if (filterDate != null) {
            calendarInfo.setFilterDate(filterDate);
        }
        if (ruleStr != null) {
            calendarInfo.setRuleStr(ruleStr);
        }
        Intent intent = new Intent(this.planListFragment.getActivity(), DetailPlanActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("calendar_info", calendarInfo);
        Log.i("mh3", "列表页面===》" + chosenItem);
        intent.putExtras(bundle);
        planListFragment.startActivity(intent);
    }
}
