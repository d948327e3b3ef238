/*
 * Holds one day's forecast as display strings: day and night temperature and weather, wind and
 * date. Every field starts as "" instead of null.
 */
package com.ralrobex.calendar.model;

import java.io.Serializable;

/**
 * 未来几天的天气信息实体类
 *
 */
public class Future implements Serializable {
    private static final long serialVersionUID = 8416797333110967111L;
    public String temp_day = ""; // 白天温度
    public String temp_night = ""; // 夜间温度
    public String weather_day = ""; // 白天天气
    public String weather_night = ""; // 夜间天气
    public String wind_direction = ""; // 风向
    public String wind_level = ""; // 风力
    public String date = ""; // 日期
}
