/*
 * Opens the detail screen for a tapped history entry, passing its HistoryPlan to
 * DetailHistoryActivity as the Serializable "data" extra.
 */
package com.ralrobex.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralrobex.calendar.model.HistoryPlan;

//列表项的单击监听器
class HistoryItemClickListener implements AdapterView.OnItemClickListener {

    private final HistoryListActivity activity;

    HistoryItemClickListener(HistoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 maps to no plan and is ignored. Every other row is offset by one, so position 3
        // opens plans.get(2).
        if (position == 0) {
            return;
        }
        HistoryPlan plan = activity.plans.get(position - 1);
        Intent intent = new Intent(activity, DetailHistoryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", plan);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
