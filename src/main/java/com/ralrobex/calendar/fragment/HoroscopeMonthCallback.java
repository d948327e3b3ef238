/*
 * Takes the monthly horoscope HTTP response for the month fragment and parses the JSON with Gson
 * into the fragment's response1. When the status is "ok", it stores the data in response2 and
 * fills the five text views from its sections, rendered as HTML. Failure handling and okCallBack
 * add nothing beyond the base class.
 */
package com.ralrobex.calendar.fragment;

import android.content.Context;
import android.text.Html;

import com.google.gson.Gson;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.model.HoroscopeMonthResponse1;
import com.ralrobex.calendar.util.LogUtil;

import org.apache.http.Header;

class HoroscopeMonthCallback extends AsyncHttpHelper.TextResponseCallback {
    final HoroscopeMonth horoscopeMonth;

    HoroscopeMonthCallback(HoroscopeMonth fragment, Context context) {
        super(context);
        this.horoscopeMonth = fragment;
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
        LogUtil.i("HoroscopeMonth", "星座本月数据请求成功");
        // The base onSuccess runs before parsing, so it runs whatever the status turns out to be.
        super.onSuccess(statusCode, headers, responseString);
        this.horoscopeMonth.response1 = ((HoroscopeMonthResponse1) new Gson().fromJson(responseString, HoroscopeMonthResponse1.class));
        // Any status other than "ok" leaves response2 and the views as they were, even though
        // response1 has already been replaced.
        if (this.horoscopeMonth.response1.getStatus().equals("ok")) {
            this.horoscopeMonth.response2 = this.horoscopeMonth.response1.getData();
            // Html.fromHtml turns tags in the server text into styled spans instead of literal
            // markup.
            this.horoscopeMonth.allText.setText(Html.fromHtml(this.horoscopeMonth.response2.getAll()));
            this.horoscopeMonth.loveText.setText(Html.fromHtml(this.horoscopeMonth.response2.getLove()));
            this.horoscopeMonth.workText.setText(Html.fromHtml(this.horoscopeMonth.response2.getWork()));
            this.horoscopeMonth.moneyText.setText(Html.fromHtml(this.horoscopeMonth.response2.getMoney()));
            this.horoscopeMonth.healthText.setText(Html.fromHtml(this.horoscopeMonth.response2.getHealth()));
        }
    }
}
