/*
 * Takes the yearly horoscope HTTP response for the year fragment and parses it with Gson into
 * response1. When the status is "ok", it stores the data in response2 and fills five text views
 * with HTML-rendered sections. Failure handling and okCallBack add nothing beyond the base class.
 */
package com.ralrobex.calendar.fragment;

import android.content.Context;
import android.text.Html;

import com.google.gson.Gson;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.model.HoroscopeYearResponse1;
import com.ralrobex.calendar.util.LogUtil;

import org.apache.http.Header;

class HoroscopeYearCallback extends AsyncHttpHelper.TextResponseCallback {
    final HoroscopeYear horoscopeYear;

    HoroscopeYearCallback(HoroscopeYear fragment, Context context) {
        super(context);
        this.horoscopeYear = fragment;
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
        LogUtil.i("HoroscopeYear", "星座本年数据请求成功");
        super.onSuccess(statusCode, headers, responseString);
        this.horoscopeYear.response1 = ((HoroscopeYearResponse1) new Gson().fromJson(responseString, HoroscopeYearResponse1.class));
        // Any status other than "ok" leaves response2 and the views unchanged, although response1
        // is already replaced.
        if (this.horoscopeYear.response1.getStatus().equals("ok")) {
            this.horoscopeYear.response2 = this.horoscopeYear.response1.getData();
            // Field names differ from the view names here: text fills allText, career fills
            // workText and finance fills moneyText.
            this.horoscopeYear.allText.setText(Html.fromHtml(this.horoscopeYear.response2.getText()));
            this.horoscopeYear.loveText.setText(Html.fromHtml(this.horoscopeYear.response2.getLove()));
            this.horoscopeYear.workText.setText(Html.fromHtml(this.horoscopeYear.response2.getCareer()));
            this.horoscopeYear.moneyText.setText(Html.fromHtml(this.horoscopeYear.response2.getFinance()));
            this.horoscopeYear.healthText.setText(Html.fromHtml(this.horoscopeYear.response2.getHealth()));
        }
    }
}
