/*
 * Shows the yearly horoscope. The layout is inflated once into rootView and reused later. Each
 * onCreateView sets the year label and sends a "year" GET request to the horoscope API, whose
 * callback receives this fragment and its activity. The sign code and request date are taken from
 * static fields of HoroscopeNewActivity. A receiver on the shared refresh action is registered
 * once per instance and removed in onDestroy.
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
import com.ralrobex.calendar.model.HoroscopeYearResponse1;
import com.ralrobex.calendar.model.HoroscopeYearResponse2;
import com.ralrobex.calendar.util.StringUtils;

import java.util.Calendar;

public class HoroscopeYear extends BaseFragment {

    private View rootView;
    private TextView dateText;
    TextView allText;
    TextView loveText;
    TextView workText;
    TextView moneyText;
    TextView healthText;
    private BroadcastReceiver refreshReceiver;

    HoroscopeYearResponse1 response1 = new HoroscopeYearResponse1();
    HoroscopeYearResponse2 response2 = new HoroscopeYearResponse2();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The kept rootView must be detached from any earlier parent before reuse, because a view
        // can belong to only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.horoscope_year, null);
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        registerReceiver5();

        initViews();
        requestData();

        return rootView;
    }

    private void initViews() {
        Calendar c = Calendar.getInstance();

        dateText = (TextView) rootView.findViewById(R.id.text_date);
        // Calendar.YEAR is the full year number, so unlike the month label no offset is added
        // before the date_year string.
        dateText.setText(c.get(Calendar.YEAR) + StringUtils.getString(R.string.date_year));

        allText = (TextView) rootView.findViewById(R.id.text_all);
        loveText = (TextView) rootView.findViewById(R.id.text_love);
        workText = (TextView) rootView.findViewById(R.id.text_work);
        moneyText = (TextView) rootView.findViewById(R.id.text_money);
        healthText = (TextView) rootView.findViewById(R.id.text_health);
    }

    private void registerReceiver5() {
        // A set field means this instance is already registered, so repeated view creation adds no
        // second receiver.
        if (refreshReceiver != null) {
            return;
        }
        refreshReceiver = new HoroscopeYearReceiver(this);
        getActivity().registerReceiver(refreshReceiver, new IntentFilter("com.lxc.broadcast.reflushscope"));
    }

    private void unregisterReceiver5() {
        if (refreshReceiver != null) {
            getActivity().unregisterReceiver(refreshReceiver);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver5();
    }
    final void requestData() {
        RequestParams params = new RequestParams();
        params.put("consName", HoroscopeNewActivity.horoscopeCode);
        params.put("type", "year");
        params.put("date", HoroscopeNewActivity.dateRequest);
        AsyncHttpHelper.getRequest("http://horoscope-api.example/api/", params, new HoroscopeYearCallback(this, getActivity()));
    }
}
