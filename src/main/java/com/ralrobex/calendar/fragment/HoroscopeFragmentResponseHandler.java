/*
 * Handles the reply to the fragment's daily horoscope request. The JSON is parsed with Gson into
 * the application-wide horoscopeToday. When its status is "ok", the fragment's sign name, lucky
 * color, lucky number, match text, image and rating bar are filled from its data. A failed request
 * hides the sign layout. Parsing and all view updates share one try block, so any exception stops
 * the remaining updates and is only printed.
 */
package com.ralrobex.calendar.fragment;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralrobex.calendar.R;
import com.ralrobex.calendar.help.AsyncHttpHelper.TextResponseCallback;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.model.HoroscopeTodayResponse1;
import com.ralrobex.calendar.util.HoroscopeUtils;
import com.ralrobex.calendar.util.StringUtils;

import org.apache.http.Header;

class HoroscopeFragmentResponseHandler extends TextResponseCallback {
    final CalendarFragment fragment;
    HoroscopeFragmentResponseHandler(CalendarFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        try {
            // The parsed result replaces the shared BaseApplication.horoscopeToday before its
            // status is checked, so it is stored even when the status is not ok.
            BaseApplication.horoscopeToday = new Gson().fromJson(responseString, HoroscopeTodayResponse1.class);
            // A "System Error!" reason shows a toast, but the status check below still runs.
            if ("System Error!".equals(BaseApplication.horoscopeToday.getData().getReason())) {
                Toast.makeText(fragment.context, StringUtils.getString(R.string.error_for_horoscope_data), Toast.LENGTH_SHORT).show();
            }
            if (BaseApplication.horoscopeToday.getStatus().equals("ok")) {
                fragment.horoscopeToday = BaseApplication.horoscopeToday.getData();
                fragment.starSignNameText.setText(Html.fromHtml(fragment.horoscopeToday.getName()));
                fragment.luckyColorText.setText(Html.fromHtml(fragment.horoscopeToday.getColor()));
                fragment.luckyNumberText.setText(Html.fromHtml(fragment.horoscopeToday.getNumber()));
                fragment.horoscopeMatchText.setText(Html.fromHtml(fragment.horoscopeToday.getQFriend()));
                // The image is chosen from the displayed name text, which fromHtml has already
                // stripped of markup.
                fragment.horoscopeImage.setImageResource(HoroscopeUtils.getHoroscopeImage(fragment.starSignNameText.getText().toString()));
                if (StringUtils.isEmpty(fragment.horoscopeToday.getNumber())) {
                    fragment.horoscopeBar.setRating(0.0f);
                } else {
                    // A non-numeric number makes Float.parseFloat throw. The catch below then only
                    // prints the error, and the bar keeps its previous rating.
                    fragment.horoscopeBar.setRating(Float.parseFloat(fragment.horoscopeToday.getNumber()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        // Only the sign layout is hidden on failure.
        fragment.starSignLayout.setVisibility(View.GONE);
    }


    @Override
    public void okCallBack(String content) throws Exception {

    }
}
