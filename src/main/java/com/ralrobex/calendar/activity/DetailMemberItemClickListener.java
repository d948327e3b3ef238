/*
 * Routes taps on DetailMemberActivity's member grid by the tapped entry's icon number. A value of
 * 2 opens DeleteMemberActivity for a result, 1 dims the window to 0.8 and opens the share popup,
 * and any other value does nothing.
 */
package com.ralrobex.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralrobex.calendar.model.ShareCalendarMember;

class DetailMemberItemClickListener implements AdapterView.OnItemClickListener {
    final DetailMemberActivity activity;

    DetailMemberItemClickListener(DetailMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (((ShareCalendarMember) activity.displayMembers.get(i)).getIcon_number() == 2) {
            // The team travels in a Bundle as a Serializable and the server member list as a
            // separate extra. The result comes back under request code 10001.
            Intent intent = new Intent(activity, DeleteMemberActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("team", activity.team);
            intent.putExtras(bundle);
            intent.putExtra("serverList", activity.serverMembers);
            activity.startActivityForResult(intent, 10001);

        } else if (((ShareCalendarMember) activity.displayMembers.get(i)).getIcon_number() == 1){
            activity.setWindowAlpha(0.8f);
            activity.showSharePopup(activity.createSharePopupView());
        }
    }
}
