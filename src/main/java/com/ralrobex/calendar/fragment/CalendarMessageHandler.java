/*
 * Turns numeric message codes into view updates on the calendar fragment. Worker code such as
 * MarkDatesTask and LoadPlansTask changes data, then sends 10001, 10002 or 10003, so the matching
 * adapter is notified or the plan list is refilled here. Other codes do other work: they fill the
 * weather panel from the fragment's forecast and the application's cached city weather, finish a
 * reload after the progress dialog, hide the interval text, or show a weather error toast.
 */
package com.ralrobex.calendar.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.adapter.CalendarAdapter;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.util.CalenderInfoUtils;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.weather.WeatherFetchTask;

 class CalendarMessageHandler implements Handler.Callback {

    final CalendarFragment fragment;

    CalendarMessageHandler(CalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each case reads fragment state directly. The method returns false for every code, so the
        // Handler's own handleMessage is still called afterwards.
        switch (msg.what) {
            case 10001:
                // The page index can exceed the number of grids, so it is wrapped with modulo. For
                // example, index 7 with 3 grids selects grid 1.
                CalendarAdapter monthAdapter = (CalendarAdapter) ((GridView) fragment.monthGrids
                        .get(fragment.monthPageIndex % fragment.monthGrids.size())).getAdapter();
                monthAdapter.notifyDataSetChanged();
                break;
            case 10002:
                CalendarAdapter weekAdapter = (CalendarAdapter) ((GridView) fragment.weekGrids
                        .get(fragment.weekPageIndex % fragment.weekGrids.size())).getAdapter();
                weekAdapter.notifyDataSetChanged();
                break;
            case 10003:
                // Copies the freshly loaded week events into monthEvents, the list the plan
                // adapter and the plan click listeners index into.
                fragment.monthEvents.clear();
                fragment.monthEvents.addAll(fragment.weekEvents);
                fragment.planAdapter.setCalendarInfos(fragment.monthEvents);

                break;
            case 10004:
                // Builds the weather summary. It shows the no-data string when either half-day
                // text is empty, and one text when day and night match. It shows the longer text
                // when their combined length is 6 or more, and day~night otherwise. For example,
                // lengths 2 and 4 sum to 6, so only the 4-character text is shown; on a length tie
                // the day text wins.
                if (StringUtils.isEmpty(fragment.future.weather_day) || StringUtils.isEmpty(fragment.future.weather_night)) {
                    fragment.weatherStatusText.setText(StringUtils.getString(R.string.no_data));
                } else {
                    if (fragment.future.weather_day.equals(fragment.future.weather_night)) {
                        fragment.weatherStatusText.setText(fragment.future.weather_day);
                    } else {
                        if ((fragment.future.weather_day.length() + fragment.future.weather_night.length()) >= 6) {
                            fragment.weatherStatusText.setText((fragment.future.weather_day.length() >= fragment.future.weather_night.length()) ? fragment.future.weather_day : fragment.future.weather_night);

                        } else {
                            fragment.weatherStatusText.setText(fragment.future.weather_day + "~" + fragment.future.weather_night);
                        }
                    }
                }
                // The night temperature is shown first, then the day temperature.
                fragment.weatherSxdText.setText(fragment.future.temp_night + "℃ ~ " + fragment.future.temp_day + "℃");
                fragment.weatherCityText.setText(BaseApplication.cityWeather.result.today.city);
                fragment.humidityText.setText(Html.fromHtml("湿度&nbsp;<font color = '#333333'>" + BaseApplication.cityWeather.result.today.humidity + "</font>"));
                fragment.windText.setText(Html.fromHtml(BaseApplication.cityWeather.result.today.wind_direction + "&nbsp;<font color = '#333333'>" + BaseApplication.cityWeather.result.today.wind_strength + "</font>"));
                // The icon is looked up from the status text just set, so it follows the shortened
                // or combined summary rather than the raw day value.
                fragment.weatherImage.setImageResource(WeatherFetchTask.getWeatherIconNew(fragment.weatherStatusText.getText().toString()));
                fragment.weatherLayout.setVisibility(View.VISIBLE);
                break;
            case 10005:
                // Ends a reload in this order: the progress dialog closes, CalenderInfoUtils
                // refreshes the calendar and plan lists, then the fragment redraws and reloads its
                // data.
                fragment.dismissProgress();
                CalenderInfoUtils.refreshCalnedarAndPlanList();
                fragment.refreshAll();
                fragment.refreshData();
                break;
            case 10006:
                fragment.intervalText.setVisibility(View.GONE);
                // hideTimer may not exist yet. When it does, it is cancelled so it fires no
                // further.
                if (null != fragment.hideTimer) {
                    fragment.hideTimer.cancel();
                }
                break;
            case 10007:
                Toast.makeText(fragment.getActivity(), StringUtils.getString(R.string.error_for_weather_data), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        return false;
    }
}
