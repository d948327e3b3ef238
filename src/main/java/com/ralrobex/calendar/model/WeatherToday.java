/*
 * Maps one city's current weather to the OrmLite table WeatherToday, one row per city code.
 * cityCode is the primary key and every other annotated field is a plain text column, so a second
 * object with the same code refers to the same row. The getters and setters only read and write
 * fields, and toString prints them for logging. The fields have no initializers, so each is null
 * until it is set or loaded.
 */
package com.ralrobex.calendar.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 今日天气实体
 * 
 */
@DatabaseTable(tableName = "WeatherToday")
public class WeatherToday {

	public final static String TAG = "WeatherTodayBean";
	
	public static final long serialVersionUID = 1L;

	/**
	 * 城市ID
	 * columnName :可选名称,表中列的名字,如果没有设置, 字段名称作为列名。
	 * id = true :配置主键
	 */
	@DatabaseField(columnName = "cityCode", id = true)
	private String cityCode;//城市编码
	/**
	 * The level is text, so parse it before a range check such as level >= 3, which per its
	 * comment marks light pollution or worse.
	 */
	@DatabaseField
	private String aqi_level;//空气质量指数级别: 1为优，2为良，3为轻度污染，4为中度污染，5为重度污染，6为严重污染
	/**
	 * With no columnName, OrmLite names a column after its field, so renaming any annotated field
	 * here renames its column, and existing rows no longer load into it unless the table is
	 * changed to match.
	 */
	@DatabaseField
	private String aqi_info;// 空气质量描述: 比如，优，良，轻度污染，中度污染，重度污染，严重污染
	@DatabaseField
	private String alert_title;// 预警信息标题
	@DatabaseField
	private String alert_info;// 预警信息
	/**
	 * Temperatures here are text, so compare them only after parsing: as strings "-3" sorts before
	 * "12", but "9" sorts after "12".
	 */
	@DatabaseField
	private String temp;// 温度
	@DatabaseField
	private String wind_direction;// 风向
	@DatabaseField
	private String wind_strength;// 风力等级
	@DatabaseField
	private String humidity;// 湿度
	@DatabaseField
	private String rain; // 雨量
	@DatabaseField
	private String city;// 中文名称，如北京
	@DatabaseField
	private String guess; // 天气当前温度
	@DatabaseField
	private String temp_day;// 白天气温
	@DatabaseField
	private String temp_night;// 晚上气温
	@DatabaseField
	private String weather_day; // 白天的天气，比如晴天
	@DatabaseField
	private String weather_night;// 晚上的天气,比如多云（仅第一天，第二天没有）
	/**
	 * This is a column of its own beside temp and guess, and each setter updates only its own
	 * field, so the three can hold different values.
	 */
	@DatabaseField
	private String temperature;// 天气当前温度
	@DatabaseField
	private String weather;// 天气当前天气

	@DatabaseField
	private String advice;// 天气建议，比如适当减衣。
	@DatabaseField
	private String dressing_index;// 穿衣指数，如“相对炎热”
	@DatabaseField
	private String dressing_advice;// 穿衣建议
	@DatabaseField
	private String uv_index;// 紫外线指数，如“最弱”
	@DatabaseField
	private String uv_advice;// 紫外线相关的建议。
	@DatabaseField
	private String cold_index;// 感冒指数，如“少发” 
	@DatabaseField
	private String cold_advice;// 感冒建议
	@DatabaseField
	private String exercise_index;// 运动指数，如“较适宜”
	@DatabaseField
	private String exercise_advice;// 运动建议
	@DatabaseField
	private String shine_index;// 晾晒指数，如“不宜”
	@DatabaseField
	private String shine_advice;// 晾晒建议
	@DatabaseField
	private String washcar_index;// 洗车指数，如“较适宜”
	@DatabaseField
	private String washcar_advice;// 洗车建议
	/**
	 * In the eight-digit form its comment shows, text order matches date order, e.g. 20130921
	 * before 20131001, so sorting by this column needs no parsing.
	 */
	@DatabaseField
	private String date_y;// 年月日，如20130921
	@DatabaseField
	private String week;// 星期，比如星期六
	/**
	 * Text with no set format; nothing here parses or validates it.
	 */
	@DatabaseField
	private String time;

	/**
	 * The key value is null until set, and which row a save or update touches depends only on it.
	 */
	public String getCityCode() {
		return cityCode;
	}
	/**
	 * Changing it on a loaded object makes a later update target the row with the new code and
	 * leaves the old row as it was.
	 */
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getAqi_level() {
		return aqi_level;
	}

	/**
	 * Like every setter here, it assigns without checks, so null, empty or out-of-range text such
	 * as "7" is stored as given.
	 */
	public void setAqi_level(String aqi_level) {
		this.aqi_level = aqi_level;
	}

	public String getAqi_info() {
		return aqi_info;
	}

	public void setAqi_info(String aqi_info) {
		this.aqi_info = aqi_info;
	}

	public String getAlert_title() {
		return alert_title;
	}

	public void setAlert_title(String alert_title) {
		this.alert_title = alert_title;
	}

	public String getAlert_info() {
		return alert_info;
	}

	public void setAlert_info(String alert_info) {
		this.alert_info = alert_info;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getWind_direction() {
		return wind_direction;
	}

	public void setWind_direction(String wind_direction) {
		this.wind_direction = wind_direction;
	}

	public String getWind_strength() {
		return wind_strength;
	}

	public void setWind_strength(String wind_strength) {
		this.wind_strength = wind_strength;
	}

	public String getHumidity() {
		return humidity;
	}

	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}

	public String getRain() {
		return rain;
	}

	public void setRain(String rain) {
		this.rain = rain;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getGuess() {
		return guess;
	}

	public void setGuess(String guess) {
		this.guess = guess;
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

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getAdvice() {
		return advice;
	}

	public void setAdvice(String advice) {
		this.advice = advice;
	}

	public String getDressing_index() {
		return dressing_index;
	}

	public void setDressing_index(String dressing_index) {
		this.dressing_index = dressing_index;
	}

	public String getDressing_advice() {
		return dressing_advice;
	}

	public void setDressing_advice(String dressing_advice) {
		this.dressing_advice = dressing_advice;
	}

	public String getUv_index() {
		return uv_index;
	}

	public void setUv_index(String uv_index) {
		this.uv_index = uv_index;
	}

	public String getUv_advice() {
		return uv_advice;
	}

	public void setUv_advice(String uv_advice) {
		this.uv_advice = uv_advice;
	}

	public String getCold_index() {
		return cold_index;
	}

	public void setCold_index(String cold_index) {
		this.cold_index = cold_index;
	}

	public String getCold_advice() {
		return cold_advice;
	}

	public void setCold_advice(String cold_advice) {
		this.cold_advice = cold_advice;
	}

	public String getExercise_index() {
		return exercise_index;
	}

	public void setExercise_index(String exercise_index) {
		this.exercise_index = exercise_index;
	}

	public String getExercise_advice() {
		return exercise_advice;
	}

	public void setExercise_advice(String exercise_advice) {
		this.exercise_advice = exercise_advice;
	}

	public String getShine_index() {
		return shine_index;
	}

	public void setShine_index(String shine_index) {
		this.shine_index = shine_index;
	}

	public String getShine_advice() {
		return shine_advice;
	}

	public void setShine_advice(String shine_advice) {
		this.shine_advice = shine_advice;
	}

	public String getWashcar_index() {
		return washcar_index;
	}

	public void setWashcar_index(String washcar_index) {
		this.washcar_index = washcar_index;
	}

	public String getWashcar_advice() {
		return washcar_advice;
	}

	public void setWashcar_advice(String washcar_advice) {
		this.washcar_advice = washcar_advice;
	}

	public String getDate_y() {
		return date_y;
	}

	public void setDate_y(String date_y) {
		this.date_y = date_y;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	

	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	@Override
	public String toString() {
		// Lists every persisted field except temperature and weather and prints unset ones as
		// "null". A field added to the class must be added here by hand to appear in logs.
		return "WeatherToday [cityCode=" + cityCode + ", aqi_level="
				+ aqi_level + ", aqi_info=" + aqi_info + ", alert_title="
				+ alert_title + ", alert_info=" + alert_info + ", temp=" + temp
				+ ", wind_direction=" + wind_direction + ", wind_strength="
				+ wind_strength + ", humidity=" + humidity + ", rain=" + rain
				+ ", city=" + city + ", guess=" + guess + ", temp_day="
				+ temp_day + ", temp_night=" + temp_night + ", weather_day="
				+ weather_day + ", weather_night=" + weather_night + ", advice="
				+ advice + ", dressing_index=" + dressing_index
				+ ", dressing_advice=" + dressing_advice + ", uv_index="
				+ uv_index + ", uv_advice=" + uv_advice + ", cold_index="
				+ cold_index + ", cold_advice=" + cold_advice
				+ ", exercise_index=" + exercise_index + ", exercise_advice="
				+ exercise_advice + ", shine_index=" + shine_index
				+ ", shine_advice=" + shine_advice + ", washcar_index="
				+ washcar_index + ", washcar_advice=" + washcar_advice
				+ ", date_y=" + date_y + ", week=" + week + ", time=" + time
				+ "]";
	}

}
