/*
 * On a logout broadcast, rereads the stored uid into the person fragment and resets its header to
 * the logged-out look. The name shows the login prompt, the points line shows that login is
 * needed, and the avatar returns to the default image.
 */
package com.ralrobex.calendar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;

class PersonLogoutReceiver extends BroadcastReceiver {
    final PersonFragment personFragment;

    PersonLogoutReceiver(PersonFragment fragment) {
        this.personFragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        personFragment.userId = SharedPreferencesUtil.getDefaultSharedPreferencesString(personFragment.getActivity(), "user.uid");
        personFragment.nameText.setText(StringUtils.getString(R.string.login_please));
        // pointsText is made visible here because the logged-out state uses it to show the login
        // hint.
        personFragment.pointsText.setVisibility(View.VISIBLE);
        personFragment.pointsText.setText(StringUtils.getString(R.string.need_login_to_get_numerical));
        personFragment.personIcon.setImageResource(R.drawable.default_personal);
    }
}
