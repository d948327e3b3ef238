package com.ralrobex.calendar.model;

import java.io.Serializable;

/**
 * 今日天气实体
 *
 *
 */
public class Today  implements Serializable{
	/**
	 * Keep this value fixed. Changing it stops previously serialized Today objects from being
	 * deserialized.
	 */
	private static final long serialVersionUID = 6058998747550069119L;

	/**
	 * Every field is public and starts as an empty string, so readers get "" rather than null for
	 * anything not filled in. Numeric-looking values such as temp stay text.
	 */
	public String aqi_level = "";// 空气质量指数级别（1为优，2为良，3为轻度污染，4为中度污染，5为重度污染，6为严重污染）

	public String aqi_info = "";// 空气质量描述（优，良，轻度污染，中度污染，重度污染，严重污染）

	public String alert_title = "";// 预警信息标题

	public String alert_info = "";// 预警信息

	public String temp = "";// 温度

	public String wind_direction = "";// 风向

	public String wind_strength = "";// 风力等级

	public String humidity = "";// 湿度

	public String rain = "";// 雨量

	public String city = "";// 中文名称，如北京

	public String guess = "";// 天气

	public String temp_day = "";// 白天气温

	public String temp_night = "";// 晚上气温

	public String weather_day = "";// 白天的天气，比如晴天

	public String weather_night = "";// 晚上的天气,比如多云（仅第一天，第二天没有）

	public String advice = "";// 天气建议，比如适当减衣。

	public String dressing_index = "";// 穿衣指数，如“相对炎热”

	public String dressing_advice = "";// 穿衣建议

	public String uv_index = "";// 紫外线指数，如“最弱”

	public String uv_advice = "";// 紫外线相关的建议。

	public String cold_index = "";// 感冒指数，如“少发”

	public String cold_advice = "";// 感冒建议

	public String exercise_index = "";// 运动指数，如“较适宜”

	public String exercise_advice = "";// 运动建议

	public String shine_index = "";// 晾晒指数，如“不宜”

	public String shine_advice = "";// 晾晒建议

	public String washcar_index = "";// 洗车指数，如“较适宜”

	public String washcar_advice = "";// 洗车建议

	public String date_y = "";// 年月日，如20130921

	public String week = "";// 星期，比如星期六

	public String time= "";

	public String locate_city="";//定位城市名字
}
