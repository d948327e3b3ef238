/*
 * Shows today's horoscope, with text fields, a lucky number and colour, and a rating bar. The
 * layout is inflated once into rootView and reused. Each onCreateView fills the date label and
 * sends a "today" GET request to the horoscope API, and the callback receives this fragment and
 * its activity. The sign code and request date are read from static fields of
 * HoroscopeNewActivity. The pre-built response models are non-null from construction. A refresh
 * receiver on the shared refresh action is registered once and removed in onDestroy.
 */
package com.ralrobex.calendar.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ralrobex.calendar.R;
import com.ralrobex.calendar.activity.HoroscopeNewActivity;
import com.ralrobex.calendar.base.BaseFragment;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.model.HoroscopeTodayResponse1;
import com.ralrobex.calendar.model.HoroscopeTodayResponse2;
import com.ralrobex.calendar.util.DateUtil;

import java.text.DecimalFormat;
import java.util.Calendar;

public class HoroscopeToday extends BaseFragment {
    private View rootView;
    private TextView dateText;
    TextView healthText;
    TextView luckyNumberText;
    TextView loveText;
    TextView luckyColorText;
    TextView moneyText;
    TextView friendText;
    TextView workText;
    TextView todayStatusText;
    RatingBar horoscopeBar;
    private BroadcastReceiver refreshReceiver;

    HoroscopeTodayResponse1 response1 = new HoroscopeTodayResponse1();
    HoroscopeTodayResponse2 response2 = new HoroscopeTodayResponse2();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the kept rootView is removed from its previous
        // container before being returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.horoscope_today, null);
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        registerReceiver3();

        initViews();
        requestData();
        return rootView;
    }

    private void registerReceiver3() {
        // Registration happens only once per instance, however many times the view is recreated.
        if (refreshReceiver != null) {
            return;
        }
        refreshReceiver = new HoroscopeTodayReceiver(this);
        getActivity().registerReceiver(refreshReceiver, new IntentFilter("com.lxc.broadcast.reflushscope"));
    }

    private void unregisterReceiver3() {
        if (refreshReceiver != null) {
            getActivity().unregisterReceiver(refreshReceiver);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver3();
    }
    private void initViews() {
        // The "00" pattern pads to two digits: month index 0 and day 5 give "01/05". Two spaces
        // and the text DateUtil.getWeekByNum returns for Calendar's DAY_OF_WEEK (1 = Sunday to 7 =
        // Saturday) follow.
        DecimalFormat format = new DecimalFormat("00");
        Calendar c = Calendar.getInstance();

        dateText = (TextView) rootView.findViewById(R.id.text_date);
        dateText.setText(format.format(c.get(Calendar.MONTH) + 1) + "/" + format.format(c.get(Calendar.DAY_OF_MONTH)) + "  " + DateUtil.getWeekByNum(c.get(Calendar.DAY_OF_WEEK)));

        healthText = (TextView) rootView.findViewById(R.id.text_health);
        luckyNumberText = (TextView) rootView.findViewById(R.id.text_luckyNumber);
        loveText = (TextView) rootView.findViewById(R.id.text_love);
        luckyColorText = (TextView) rootView.findViewById(R.id.text_luckyColor);
        moneyText = (TextView) rootView.findViewById(R.id.text_money);
        friendText = (TextView) rootView.findViewById(R.id.text_friend);
        workText = (TextView) rootView.findViewById(R.id.text_work);
        todayStatusText = (TextView) rootView.findViewById(R.id.text_todayStatus);
        horoscopeBar = (RatingBar) rootView.findViewById(R.id.horoscopeBar);
    }

    /**
     * Every onCreateView call issues a new request, so returning to this fragment fetches the data
     * again.
     */
    final void requestData() {
        RequestParams params = new RequestParams();
        params.put("consName", HoroscopeNewActivity.horoscopeCode);
        params.put("type", "today");
        params.put("date", HoroscopeNewActivity.dateRequest);
        AsyncHttpHelper.getRequest("http://horoscope-api.example/api/", params, new HoroscopeTodayCallback(this, getActivity()));
    }
}
