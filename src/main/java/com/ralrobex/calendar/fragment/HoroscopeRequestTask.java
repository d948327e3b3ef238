/*
 * Sends a GET request for today's horoscope of the activity's horoscopeCode, with type "today" and
 * a date string from HoroscopeUtils.
 */
package com.ralrobex.calendar.fragment;

import com.loopj.android.http.RequestParams;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.util.HoroscopeUtils;

class HoroscopeRequestTask implements Runnable {

    final CalendarActivity activity;

    HoroscopeRequestTask(CalendarActivity activity) {
        this.activity = activity;
    }

    @Override public void run() {
        RequestParams params = new RequestParams();
        params.put("consName", activity.horoscopeCode);
        params.put("type", "today");
        params.put("date", HoroscopeUtils.getHoroscopeDateReq());
        // The handler receives this task so it can reach the activity's views when the reply
        // arrives.
        AsyncHttpHelper.getRequest("http://horoscope.example/api/", params,
                new HoroscopeResponseHandler(this, activity.getActivity()));
    }
}
