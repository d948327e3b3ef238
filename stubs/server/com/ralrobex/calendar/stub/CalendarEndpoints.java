/*
 * Builds calendar-tab replies from JSON files read through StubServer.readData on each request,
 * not from any live service: weather dates each entry of a city's days list from today onward and
 * splits it on "/" into six fields, horoscope fills each text of the period with the sign's name
 * through String.format, and history picks the events kept under the request day's MM-dd in the
 * system time zone.
 */
package com.ralrobex.calendar.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Iterator;

/**
 * The stand-in's endpoints for one part of the app, with the state they keep.
 * Calendar tab: weather by city code, horoscope by sign and period, history of today by date.
 * These services can't be rebuilt, so the replies come from stubs/data/weather.json,
 * horoscope.json and history.json, chosen by the request's parameters.
 */
final class CalendarEndpoints {

	private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

	private CalendarEndpoints() {
	}

	static void register() {
		// ?citycode=...: {"resultcode":"200","result":{"today":{...},"future":[6 days from today]}}
		StubServer.route(CalendarEndpoints::weather, "/RiLiWeather/", "weather.example");
		StubServer.route(CalendarEndpoints::weather, "/weather/", "weather.service-host.example");
		// ?consName=aries&type=today|week|month|year: {"status":"ok","data":{...}}
		StubServer.route(CalendarEndpoints::horoscope, "/api/", "horoscope.example", "horoscope-api.example",
				"horoscope.calendar-app.example");
		// ?time=<Unix seconds of the day>: {"status":true,"list":[{id,year,month,day,title,pic,des}]}
		StubServer.route(CalendarEndpoints::history, "/History/select", "api.calendar-app.example");
	}

	private static JSONObject data(String name) throws Exception {
		return new JSONObject(new String(StubServer.readData(name), "UTF-8"));
	}

	/** Today's rows that each city's entry in weather.json keeps as they are answered. */
	private static final String[] TODAY_KEYS = {"aqi", "aqi_info", "rain", "shine_index", "dressing_index",
			"dressing_advice", "cold_index", "uv_index", "washcar_index", "exercise_index"};

	static StubServer.Reply weather(StubRequest r) throws Exception {
		JSONObject city = data("weather.json").optJSONObject(r.param("citycode", ""));
		if (city == null) {
			return StubServer.Reply.json("{\"resultcode\":\"202\",\"reason\":\"查询不到该城市的信息\",\"result\":null}");
		}
		LocalDate day = LocalDate.now();
		JSONArray days = city.getJSONArray("days");
		JSONArray future = new JSONArray();
		for (int i = 0; i < days.length(); i++, day = day.plusDays(1)) {
			String[] d = days.getString(i).split("/");
			future.put(new JSONObject().put("date", day.format(DateTimeFormatter.BASIC_ISO_DATE))
					.put("week", WEEK[day.getDayOfWeek().getValue() - 1])
					.put("weather_day", d[0]).put("weather_night", d[1])
					.put("temp_day", d[2]).put("temp_night", d[3])
					.put("wind_direction", d[4]).put("wind_level", d[5]));
		}
		JSONObject first = future.getJSONObject(0);
		JSONObject today = new JSONObject().put("city", city.getString("city"))
				.put("date_y", LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy年MM月dd日"))).put("week", first.getString("week"))
				.put("weather_day", first.getString("weather_day")).put("weather_night", first.getString("weather_night"))
				.put("temp_day", first.getString("temp_day")).put("temp_night", first.getString("temp_night"))
				.put("temp", first.getString("temp_day")).put("humidity", city.getString("humidity"))
				.put("wind_direction", first.getString("wind_direction"))
				.put("wind_strength", first.getString("wind_level"));
		for (String key : TODAY_KEYS) {
			today.put(key, city.getString(key));
		}
		return StubServer.Reply.json(new JSONObject().put("resultcode", "200")
				.put("result", new JSONObject().put("today", today).put("future", future)).toString());
	}

	static StubServer.Reply horoscope(StubRequest r) throws Exception {
		JSONObject all = data("horoscope.json");
		JSONObject sign = all.getJSONObject("signs").optJSONObject(r.param("consName", ""));
		JSONObject texts = all.getJSONObject("texts").optJSONObject(r.param("type", ""));
		if (sign == null || texts == null) {
			return StubServer.Reply.json("{\"status\":\"error\",\"data\":{\"reason\":\"System Error!\"}}");
		}
		JSONObject out = new JSONObject();
		for (Iterator<String> keys = texts.keys(); keys.hasNext(); ) {
			String key = keys.next();
			out.put(key, String.format(texts.getString(key), sign.getString("name")));
		}
		if ("today".equals(r.param("type", ""))) {
			out.put("name", sign.getString("name")).put("color", sign.getString("color"))
					.put("number", sign.getString("number")).put("QFriend", sign.getString("QFriend"))
					.put("reason", "");
		}
		return StubServer.Reply.json(new JSONObject().put("status", "ok").put("data", out).toString());
	}

	static StubServer.Reply history(StubRequest r) throws Exception {
		LocalDate day = Instant.ofEpochSecond(Long.parseLong(r.param("time", "0")))
				.atZone(ZoneId.systemDefault()).toLocalDate();
		JSONArray events = data("history.json").optJSONArray(day.format(DateTimeFormatter.ofPattern("MM-dd")));
		JSONArray list = new JSONArray();
		for (int i = 0; events != null && i < events.length(); i++) {
			JSONArray e = events.getJSONArray(i);
			list.put(new JSONObject().put("id", day.getMonthValue() * 100 + day.getDayOfMonth() + "-" + i)
					.put("year", e.getString(0)).put("month", String.valueOf(day.getMonthValue()))
					.put("day", String.valueOf(day.getDayOfMonth())).put("title", e.getString(1))
					.put("pic", "").put("des", e.getString(1)));
		}
		return StubServer.Reply.json(new JSONObject().put("status", list.length() > 0).put("list", list).toString());
	}
}
