package com.ralrobex.calendar.model;

import java.util.List;

/**
 * 城市天气接口返回的实体类，结构为 result.today 与 result.future
 *
 */
public class CityWeather {
	public Result result;

	public static class Result {
		public Today today; // 今日天气
		public List<Future> future; // 未来几天的天气
	}
}
