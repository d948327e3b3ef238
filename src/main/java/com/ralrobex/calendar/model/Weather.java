/*
 * Plain holder for one entry in the city management list. Every field is a public String,
 * including the database key, the locate flag and the sort order, so callers may use the fields
 * directly as well as the accessors. Only the id, city and city code have getters. The weather,
 * temperature, locate and sort fields can be set through accessors but are read only through the
 * public fields.
 */
package com.ralrobex.calendar.model;

/**
 * 已添加城市的天气实体类（城市管理列表中的一项）
 *
 */
public class Weather {
	public String _id; // 数据库主键
	public String city; // 城市名称
	public String city_code; // 城市编码，添加按钮一项为空
	public String weather_day; // 白天天气
	public String weather_night; // 夜间天气
	public String temp_day; // 白天温度
	public String temp_night; // 夜间温度
	public String locate_city; // "1"为定位城市
	public String sort_id; // 排序

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCity_code() {
		return city_code;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}

	public void setWeather_day(String weather_day) {
		this.weather_day = weather_day;
	}

	public void setWeather_night(String weather_night) {
		this.weather_night = weather_night;
	}

	public void setTemp_day(String temp_day) {
		this.temp_day = temp_day;
	}

	public void setTemp_night(String temp_night) {
		this.temp_night = temp_night;
	}

	public void setLocate_city(String locate_city) {
		this.locate_city = locate_city;
	}

	public void setSort_id(String sort_id) {
		this.sort_id = sort_id;
	}
}
