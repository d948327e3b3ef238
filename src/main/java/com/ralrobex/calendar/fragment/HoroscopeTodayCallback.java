/*
 * Takes the daily horoscope HTTP response for the today fragment and parses it with Gson into
 * response1. When the status is "ok", it stores the data in response2 and fills eight text views
 * with HTML-rendered sections. It also sets the rating bar from the lucky number. Failure handling
 * and okCallBack add nothing beyond the base class.
 */
package com.ralrobex.calendar.fragment;

import android.content.Context;
import android.text.Html;

import com.google.gson.Gson;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.model.HoroscopeTodayResponse1;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.StringUtils;

import org.apache.http.Header;

class HoroscopeTodayCallback extends AsyncHttpHelper.TextResponseCallback {
    final HoroscopeToday horoscopeToday;

    HoroscopeTodayCallback(HoroscopeToday fragment, Context context) {
        super(context);
        this.horoscopeToday = fragment;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
    }

    @Override
    public void okCallBack(String content) throws Exception {

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        LogUtil.i("HoroscopeToday", "星座今日数据请求成功");
        // The base onSuccess runs first, whatever the parsed status turns out to be.
        super.onSuccess(statusCode, headers, responseString);
        this.horoscopeToday.response1 = ((HoroscopeTodayResponse1) new Gson().fromJson(responseString, HoroscopeTodayResponse1.class));
        // Any status other than "ok" leaves response2, the texts and the rating as they were,
        // although response1 is already replaced.
        if (this.horoscopeToday.response1.getStatus().equals("ok")) {
            this.horoscopeToday.response2 = this.horoscopeToday.response1.getData();
            this.horoscopeToday.healthText.setText(Html.fromHtml(this.horoscopeToday.response2.getHealth()));
            // The number field feeds both this text view and the rating bar set below.
            this.horoscopeToday.luckyNumberText.setText(Html.fromHtml(this.horoscopeToday.response2.getNumber()));
            this.horoscopeToday.loveText.setText(Html.fromHtml(this.horoscopeToday.response2.getLove()));
            this.horoscopeToday.luckyColorText.setText(Html.fromHtml(this.horoscopeToday.response2.getColor()));
            this.horoscopeToday.moneyText.setText(Html.fromHtml(this.horoscopeToday.response2.getMoney()));
            this.horoscopeToday.friendText.setText(Html.fromHtml(this.horoscopeToday.response2.getQFriend()));
            this.horoscopeToday.workText.setText(Html.fromHtml(this.horoscopeToday.response2.getWork()));
            this.horoscopeToday.todayStatusText.setText(Html.fromHtml(this.horoscopeToday.response2.getSummary()));
            // The rating follows the lucky number: an empty value gives 0, a numeric string such
            // as "3" gives 3.0, and text that does not parse as a float also falls back to 0.
            if (StringUtils.isEmpty(horoscopeToday.response2.getNumber())) {
                this.horoscopeToday.horoscopeBar.setRating(0.0f);
            } else {
                try {
                    this.horoscopeToday.horoscopeBar.setRating(Float.parseFloat(this.horoscopeToday.response2.getNumber()));
                } catch (NumberFormatException e) {
                    this.horoscopeToday.horoscopeBar.setRating(0.0f);
                }
            }
        }
    }
}
