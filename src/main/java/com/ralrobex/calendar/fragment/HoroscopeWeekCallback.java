/*
 * Takes the weekly horoscope HTTP response for the week fragment and parses it with Gson into
 * response1. When the status is "ok", it stores the data in response2 and fills five text views
 * with HTML-rendered sections. Failure handling and okCallBack add nothing beyond the base class.
 */
package com.ralrobex.calendar.fragment;

import android.content.Context;
import android.text.Html;

import com.google.gson.Gson;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.model.HoroscopeWeekResponse1;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.StringUtils;

import org.apache.http.Header;

class HoroscopeWeekCallback extends AsyncHttpHelper.TextResponseCallback {
    final HoroscopeWeek horoscopeWeek;

    HoroscopeWeekCallback(HoroscopeWeek fragment, Context context) {
        super(context);
        this.horoscopeWeek = fragment;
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
        LogUtil.i("HoroscopeWeek", "星座本周数据请求成功");
        super.onSuccess(statusCode, headers, responseString);
        // Parsing happens after the base onSuccess and outside the try below, so only the view
        // updates are guarded.
        this.horoscopeWeek.response1 = ((HoroscopeWeekResponse1) new Gson().fromJson(responseString, HoroscopeWeekResponse1.class));
        if (this.horoscopeWeek.response1.getStatus().equals("ok")) {
            // Any exception while reading response2 or setting the texts is caught and dropped.
            // Views set before the failing one keep their new text, and later ones keep their old
            // text.
            try {
                this.horoscopeWeek.response2 = this.horoscopeWeek.response1.getData();
                // jobText and workText are filled from two separate fields of the weekly data.
                this.horoscopeWeek.jobText.setText(Html.fromHtml(this.horoscopeWeek.response2.getJob()));
                this.horoscopeWeek.loveText.setText(Html.fromHtml(this.horoscopeWeek.response2.getLove()));
                this.horoscopeWeek.workText.setText(Html.fromHtml(this.horoscopeWeek.response2.getWork()));
                this.horoscopeWeek.moneyText.setText(Html.fromHtml(this.horoscopeWeek.response2.getMoney()));
                this.horoscopeWeek.healthText.setText(Html.fromHtml(this.horoscopeWeek.response2.getHealth()));
                return;
            } catch (Exception e) {
            }
        }
    }
}
