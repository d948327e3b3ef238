/*
 * Handles the activity's daily horoscope reply. On success the JSON is parsed with Gson into the
 * application-wide horoscopeToday. An "ok" status fills the activity's sign name, lucky color,
 * lucky number, match text, image and rating from its data. Whatever the status, the "horoscope"
 * preference then decides visibility: "5" shows the sign layout and any other value hides it, and
 * the no-network layout is hidden in both cases. On failure the sign layout is hidden and the
 * no-network layout is shown.
 */
package com.ralrobex.calendar.fragment;

import android.content.Context;
import android.text.Html;
import android.view.View;

import com.google.gson.Gson;
import com.ralrobex.calendar.help.AsyncHttpHelper.TextResponseCallback;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.model.HoroscopeTodayResponse1;
import com.ralrobex.calendar.util.HoroscopeUtils;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;

import org.apache.http.Header;

class HoroscopeResponseHandler extends TextResponseCallback {

    final HoroscopeRequestTask task;

    HoroscopeResponseHandler(HoroscopeRequestTask task, Context context) {
        super(context);
        this.task = task;
    }

    @Override public void onSuccess(int statusCode, Header[] headers, String responseString) {
        LogUtil.i("CalendarActivity", "星座主界面今日数据请求成功");
        super.onSuccess(statusCode, headers, responseString);
        // Parsing is not inside a try block, so malformed JSON makes Gson throw out of onSuccess
        // before any view or layout is updated.
        BaseApplication.horoscopeToday = new Gson().fromJson(responseString, HoroscopeTodayResponse1.class);
        if (BaseApplication.horoscopeToday.getStatus().equals("ok")) {

            task.activity.horoscopeResponse2 = BaseApplication.horoscopeToday.getData();
            task.activity.starSignNameText.setText(Html.fromHtml(task.activity.horoscopeResponse2.getName()));
            task.activity.luckyColorText.setText(Html.fromHtml(task.activity.horoscopeResponse2.getColor()));
            task.activity.luckyNumberText.setText(Html.fromHtml(task.activity.horoscopeResponse2.getNumber()));
            task.activity.horoscopeMatchText.setText(Html.fromHtml(task.activity.horoscopeResponse2.getQFriend()));
            // The image is picked from the displayed name, after fromHtml has removed markup.
            task.activity.horoscopeImage.setImageResource(HoroscopeUtils.getHoroscopeImage(task.activity.starSignNameText.getText().toString()));
            // An empty lucky number gives a zero rating. Otherwise the string is parsed as a
            // float, and a non-numeric value also gives a zero rating.
            if (StringUtils.isEmpty(task.activity.horoscopeResponse2.getNumber())) {
                task.activity.horoscopeBar.setRating(0.0f);
            } else {
                try {
                    task.activity.horoscopeBar.setRating(Float.parseFloat(task.activity.horoscopeResponse2.getNumber()));
                } catch (NumberFormatException e) {
                    task.activity.horoscopeBar.setRating(0.0f);
                }
            }
        }
        // This visibility step also runs when the status is not ok. In that case the sign layout
        // can be shown with whatever texts it held before.
        if ("5".equals(SharedPreferencesUtil.getDefaultSharedPreferencesString(task.activity.getActivity(), "horoscope"))) {
            task.activity.starSignLayout.setVisibility(View.VISIBLE);
            task.activity.starSignNoNetLayout.setVisibility(View.GONE);
        } else {
            task.activity.starSignLayout.setVisibility(View.GONE);
            task.activity.starSignNoNetLayout.setVisibility(View.GONE);
        }
    }

    @Override public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        task.activity.starSignLayout.setVisibility(View.GONE);
        task.activity.starSignNoNetLayout.setVisibility(View.VISIBLE);
    }


    @Override public void okCallBack(String content) throws Exception {
    }
}
