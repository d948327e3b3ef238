/*
 * Converts between app models and JSON text using Gson and org.json. Notices and lists are
 * serialized, stored notice JSON is read back with a default fallback, and a comma-separated date
 * list becomes a JSON array string.
 */
package com.ralrobex.calendar.util;

import com.google.gson.Gson;
import com.ralrobex.calendar.model.LocationNotice;

import org.json.JSONArray;

import java.util.List;

/**
 * 上传和本地保存用的 JSON 转换
 */
public class JsonUtils {

	public static String formatJsonInfo(LocationNotice notice) {
		return new Gson().toJson(notice);
	}

	/** json_info 为空或无法解析时返回默认的提醒设置 */
	public static LocationNotice parseJsonInfo(String json) {
		LocationNotice notice = null;
		if (!StringUtils.isEmpty(json)) {
			try {
				notice = new Gson().fromJson(json, LocationNotice.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Parse errors are printed and swallowed, so the caller always gets a non-null notice.
		return notice == null ? new LocationNotice() : notice;
	}

	public static String getJsonString(List<?> list) {
		return new Gson().toJson(list);
	}

	/** 本地逗号分隔的过滤日期转成 JSON 数组文字，StringUtils.toLocalFilter 做反向转换 */
	public static String toJson(String filterDate) {
		JSONArray array = new JSONArray();
		if (!StringUtils.isEmpty(filterDate)) {
			for (String date : filterDate.split(",")) {
				// Blank pieces, such as the one between ",,", are dropped and each kept date is
				// trimmed; empty input gives "[]".
				if (date.trim().length() > 0) {
					array.put(date.trim());
				}
			}
		}
		return array.toString();
	}
}
