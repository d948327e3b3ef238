/*
 * Drives the weather screen from handler messages. Message 65672 chooses between drawing cached
 * weather and requesting new data. Message 65670 copies the widget's shared todayWeather and
 * futureWeather into its views, and message 17 seeds placeholder items. Every case reads and
 * writes the widget's fields directly, so todayWeather must be filled before 65670 is handled.
 * WeatherResponseHandler posts 65670 after a parsed reply, and 65672 also posts it when cached
 * data exists.
 */
package com.ralrobex.calendar.weather;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

class MessageHandler extends Handler
{
    final WeatherView widget;

    MessageHandler(WeatherView widget)
    {
        this.widget = widget;
    }

    @Override
    @SuppressLint({ "NewApi", "SimpleDateFormat" })
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
        case 65670: // 获取天气后刷新界面
            widget.updateTimeText.setText(widget.todayWeather.getTime() + StringUtils.getString(R.string.update));// 刷新时间
            widget.todayWeatherText.setText(widget.todayWeather.getWeather());// 气温下的文字描述(当日天气)
            widget.weatherIcon.setImageResource(WeatherFetchTask.getWeatherIcon(widget.todayWeather.getWeather())); // 天气图片
            widget.blurBackground.setImageResource(WeatherFetchTask.getCoverIcon(widget.todayWeather.getWeather())); // 图片背景
            widget.temperatureText.setText(widget.todayWeather.getTemp() + "°");// 气温
            widget.airConditionText.setText(widget.todayWeather.getAqi_level() + " | " + widget.todayWeather.getAqi_info()); // 空气质量
            widget.rainText.setText(widget.todayWeather.getRain()); // 降水
            widget.humidityText.setText(widget.todayWeather.getHumidity()); // 湿度
            widget.sunCureText.setText(widget.todayWeather.getShine_index()); // 日照指数
            widget.dressingIndexText.setText(widget.todayWeather.getDressing_index());// 穿衣指数
            widget.dressingAdviceText.setText(widget.todayWeather.getDressing_advice()); // 穿衣建议
            widget.coldIndexText.setText(widget.todayWeather.getCold_index()); // 感冒指数
            widget.windText.setText(widget.todayWeather.getWind_direction()); // 风向
            widget.windStrengthText.setText(widget.todayWeather.getWind_strength()); // 风强
            widget.uvIndexText.setText(widget.todayWeather.getUv_index()); // 紫外线指数
            widget.washIndexText.setText(widget.todayWeather.getWashcar_index());// 洗车指数
            widget.exerciseIndexText.setText(widget.todayWeather.getExercise_index()); // 运动指数
            widget.todayTemperatureText.setText(widget.todayWeather.getTemperature());
            widget.wholeDayWeatherLayout.setVisibility(View.GONE);
            // An empty forecast hides the list and builds no loader.
            int size = widget.futureWeather.size();
            if (size <= 0)
            {
                widget.weatherListLayout.setVisibility(View.GONE);
            }
            else
            {
                if (size < 15)
                {
                    // 不足15项时循环补齐
                    for (int i = size; i < 15; i++)
                    {
                        widget.futureWeather.add(widget.futureWeather.get(i - size));
                    }
                }
                // Each redraw replaces the loader, and the view of the previous one is removed
                // from weatherListView before the new one is added.
                if (widget.weatherLoader != null)
                {
                    widget.weatherListView.removeView(widget.weatherLoader.buildView());
                }
                widget.weatherListLayout.setVisibility(View.VISIBLE);
                widget.weatherLoader = new WeatherDetailItem(widget.activity, widget.width, widget.futureWeather);
                // The row is 2.5 times the widget width in integer math: width 400 gives 1000 px,
                // and 401 gives 1002. The height wraps its content.
                widget.weatherListView.addView(widget.weatherLoader.buildView(), new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(widget.width * 5 / 2, ViewGroup.LayoutParams.WRAP_CONTENT)));
            }
            SimpleDateFormat sd1 = new SimpleDateFormat("yyyy年mm月dd日");
            SimpleDateFormat sd2 = new SimpleDateFormat("mm/dd");
            // Reformats the stored date from the long pattern into the short one. If parsing
            // fails, the trace is printed and dateText keeps whatever it showed before.
            try {
                String theDay = sd2.format(sd1.parse(widget.todayWeather.getDate_y()));
            widget.dateText.setText(theDay+"\t"+widget.todayWeather.getWeek());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            break;
        case 65672:// 从数据库取天气
            // Cached data counts only when today exists and at least one forecast entry is
            // present. Otherwise the refresh state is shown and a request is made.
            if (widget.todayWeather == null || widget.futureWeather.size() == 0) {
                widget.setRefreshing(true);
                widget.requestWeather();
            } else {
                // Draws the cached data first, then checks its age.
                widget.handler.sendEmptyMessage(65670);
                long xianzaiTime = DateUtil.getStringToDate2(widget.todayWeather.getDate_y().trim() + widget.todayWeather.getTime().trim());
                // 4*60*60*1000 = 14,400,000 ms. When the stored date plus update time is at least
                // that old, new data is fetched while the cached screen stays visible.
                if ((System.currentTimeMillis() - xianzaiTime) >= (4 * 60 * 60 * 1000)) {// 四小时以上才去服务端刷新
                    widget.setRefreshing(true);
                    widget.requestWeather();
                }
            }
            break;
        case 17: // 无数据时填充三项占位条目
            // Runs only while itemList is null, so repeated 17 messages never add more than the
            // first three items.
            if (widget.itemList == null) {
                widget.itemList = new ArrayList<WeatherData>();
                WeatherData item1 = new WeatherData();
                item1.title = "N/A";
                item1.code = R.drawable.fos_weather_na;
                item1.summary = "N/A";
                WeatherData item2 = new WeatherData();
                item2.title = "N/A";
                item2.code = R.drawable.fos_weather_na;
                item2.summary = "N/A";
                WeatherData item3 = new WeatherData();
                item3.title = "N/A";
                item3.code = R.drawable.fos_weather_na;
                item3.summary = "N/A";
                widget.itemList.add(item1);
                widget.itemList.add(item2);
                widget.itemList.add(item3);
            }
            break;
        }
    }
};
