/*
 * Shows the weekly horoscope. The layout is inflated once, kept in rootView and reused on later
 * view creation. Each onCreateView sets a date-range label and sends a "week" GET request to the
 * horoscope API, whose callback receives this fragment and its activity. Sign code and date come
 * from static fields of HoroscopeNewActivity. A receiver for the same refresh action as the other
 * horoscope fragments is registered once and removed in onDestroy.
 */
package com.ralrobex.calendar.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ralrobex.calendar.R;
import com.ralrobex.calendar.activity.HoroscopeNewActivity;
import com.ralrobex.calendar.base.BaseFragment;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.model.HoroscopeWeekResponse1;
import com.ralrobex.calendar.model.HoroscopeWeekResponse2;
import com.ralrobex.calendar.util.DateUtil;

import java.util.Calendar;

public class HoroscopeWeek extends BaseFragment {

    private View rootView;
    private TextView dateText;
    TextView jobText;
    TextView loveText;
    TextView workText;
    TextView moneyText;
    TextView healthText;
    private BroadcastReceiver refreshReceiver;

    HoroscopeWeekResponse1 response1 = new HoroscopeWeekResponse1();
    HoroscopeWeekResponse2 response2 = new HoroscopeWeekResponse2();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Since a view may sit in only one parent, the reused rootView is first detached from its
        // old container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.horoscope_week, null);
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        // Here the once-only guard sits in onCreateView rather than in registerReceiver4, which
        // registers unconditionally.
        if (refreshReceiver == null) {
            registerReceiver4();
        }

        initViews();
        requestData();

        return rootView;
    }

    private void registerReceiver4() {
        refreshReceiver = new HoroscopeWeekReceiver(this);
        getActivity().registerReceiver(refreshReceiver, new IntentFilter("com.lxc.broadcast.reflushscope"));
    }

    private void unregisterReceiver4() {
        if (refreshReceiver != null) {
            getActivity().unregisterReceiver(refreshReceiver);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver4();
    }
    private void initViews() {
        Calendar c = Calendar.getInstance();

        dateText = (TextView) rootView.findViewById(R.id.text_date);
        // Both ends of the range come from DateUtil, given the current DAY_OF_WEEK (1 = Sunday to
        // 7 = Saturday). They are joined by a pair of em dashes with a space on each side.
        dateText.setText(DateUtil.getBeforeDay(c.get(Calendar.DAY_OF_WEEK)) + " \u2014\u2014 " + DateUtil.getFutureDay(c.get(Calendar.DAY_OF_WEEK)));

        jobText = (TextView) rootView.findViewById(R.id.text_job);
        loveText = (TextView) rootView.findViewById(R.id.text_love);
        workText = (TextView) rootView.findViewById(R.id.text_work);
        moneyText = (TextView) rootView.findViewById(R.id.text_money);
        healthText = (TextView) rootView.findViewById(R.id.text_health);
    }

    final void requestData() {
        RequestParams params = new RequestParams();
        params.put("consName", HoroscopeNewActivity.horoscopeCode);
        params.put("type", "week");
        params.put("date", HoroscopeNewActivity.dateRequest);
        AsyncHttpHelper.getRequest("http://horoscope-api.example/api/", params, new HoroscopeWeekCallback(this, getActivity()));
    }
}
