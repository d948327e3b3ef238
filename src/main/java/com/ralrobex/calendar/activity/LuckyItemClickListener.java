/*
 * On tapping an entry, dims the activity window to 0.8 alpha and shows a popup built from that
 * HuangLi entry's yi and ji values; LuckyPopupDismissListener sets the alpha back to 1.
 */
package com.ralrobex.calendar.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ralrobex.calendar.model.HuangLi;

class LuckyItemClickListener implements AdapterView.OnItemClickListener {
    final ChooseLuckyActivity activity;

    LuckyItemClickListener(ChooseLuckyActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        activity.setWindowAlpha(0.8f);
        activity.showPopup(activity.createPopupView(((HuangLi) activity.luckyList
                        .get(position)).getYi(),
                ((HuangLi) activity.luckyList.get(position)).getJi()));
    }
}
