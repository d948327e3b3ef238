/*
 * ORMLite entity for the WeatherFuture table, holding one forecast day for one city. Every
 * annotated field becomes a column, and the column is named after the Java field unless a name is
 * given. The date, week, icon and wind values have setters but no getters here.
 */
package com.ralrobex.calendar.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 未来几天天气预报实体（每城市每天一行）
 */
@DatabaseTable(tableName = "WeatherFuture")
public class WeatherFuture {

	/**
	 * ORMLite fills this in on insert, so it has no setter and an unsaved instance holds the int
	 * default 0.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	/**
	 * The column name is fixed as cityCode, so queries filter on that name; the others take their
	 * field names, such as temp_day.
	 */
	@DatabaseField(columnName = "cityCode")
	private String cityCode;// 城市编码
	@DatabaseField
	private String date;// 日期
	@DatabaseField
	private String week;// 星期
	@DatabaseField
	private String temp_day;// 白天气温
	@DatabaseField
	private String temp_night;// 晚上气温
	@DatabaseField
	private String weather_day;// 白天天气
	@DatabaseField
	private String weather_night;// 晚上天气
	/**
	 * Set on its own, not derived from weather_day and weather_night, so whoever fills the object
	 * keeps the three consistent.
	 */
	@DatabaseField
	private String weather;// 白天与晚上合并的天气
	@DatabaseField
	private int weatherIcon;// 天气图标资源
	@DatabaseField
	private String wind_direction;// 风向
	@DatabaseField
	private String wind_level;// 风力等级

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getTemp_day() {
		return temp_day;
	}

	public void setTemp_day(String temp_day) {
		this.temp_day = temp_day;
	}

	public String getTemp_night() {
		return temp_night;
	}

	public void setTemp_night(String temp_night) {
		this.temp_night = temp_night;
	}

	public String getWeather_day() {
		return weather_day;
	}

	public void setWeather_day(String weather_day) {
		this.weather_day = weather_day;
	}

	public String getWeather_night() {
		return weather_night;
	}

	public void setWeather_night(String weather_night) {
		this.weather_night = weather_night;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public void setWeatherIcon(int weatherIcon) {
		this.weatherIcon = weatherIcon;
	}

	public void setWind_direction(String wind_direction) {
		this.wind_direction = wind_direction;
	}

	public void setWind_level(String wind_level) {
		this.wind_level = wind_level;
	}
}
