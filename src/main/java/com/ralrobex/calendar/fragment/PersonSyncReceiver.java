/*
 * Handles the broadcast that follows a login. It reloads the person fragment's user id and info,
 * passes the stored uid to the DAO's updateUserId, and logs the returned count. When the loginType
 * extra is "login", it also starts a daily sign-in and asks in a dialog whether to sync.
 * Confirming goes to SyncConfirmClickListener, and cancelling only closes the dialog.
 */
package com.ralrobex.calendar.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.manager.DailySignIn;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;

class PersonSyncReceiver extends BroadcastReceiver {
    final PersonFragment personFragment;

    PersonSyncReceiver(PersonFragment fragment) {
        this.personFragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        personFragment.userId = SharedPreferencesUtil.getDefaultSharedPreferencesString(personFragment.getActivity(), "user.uid");
        this.personFragment.refreshUserInfo();
        // The DAO is fetched again on each broadcast and stored on the fragment for later use.
        this.personFragment.dataManager = CalendarDao.getInstance(this.personFragment.getActivity());
        LogUtil.i("axb", "登录后将本地没有uid的事件插入uid条数：" + this.personFragment.dataManager.updateUserId(SharedPreferencesUtil.getDefaultSharedPreferencesString(this.personFragment.getActivity(), "user.uid")));

        // The literal is on the left, so a missing loginType extra skips the sign-in and the
        // dialog instead of throwing.
        if ("login".equals(intent.getStringExtra("loginType"))) {
            DailySignIn dailySignIn = new DailySignIn(this.personFragment.getActivity());
            // The sign-in reports its end to the fragment's widgetCallback.
            dailySignIn.setCallback(this.personFragment.widgetCallback);
            dailySignIn.start();
            AlertDialog.Builder builder = new AlertDialog.Builder(personFragment.getActivity());
            builder.setTitle(StringUtils.getString(R.string.prompt));
            builder.setMessage(StringUtils.getString(R.string.tongbu_ornot));
            // Back and outside taps cannot dismiss the dialog, so the user must press one of its
            // two buttons.
            builder.setCancelable(false);
            builder.setPositiveButton(StringUtils.getString(R.string.ensure), new SyncConfirmClickListener(this));
            builder.setNegativeButton(StringUtils.getString(R.string.cancle), new SyncCancelClickListener(this));
            builder.show();
        }
    }
}
