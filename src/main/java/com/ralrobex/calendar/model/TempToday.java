/*
 * ORMLite entity for the TempToday table. ORMLite assigns the id on insert, and the table also
 * holds a city code and a weather string, each with a getter and no setter.
 */
package com.ralrobex.calendar.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 今日分时天气实体（天气详情曲线上的天气图标）
 */
@DatabaseTable(tableName = "TempToday")
public class TempToday {

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(columnName = "cityCode")
	private String cityCode;// 城市编码
	@DatabaseField
	private String weather;// 天气

	public String getCityCode() {
		return cityCode;
	}

	public String getWeather() {
		return weather;
	}
}
