/*
 * String helpers: checks for blank text, reads resource strings through the application context,
 * validates account, password and SMS code input into a StringCode, and converts the server's JSON
 * date list to comma-separated text.
 */
package com.ralrobex.calendar.util;

import android.content.Context;

import com.ralrobex.calendar.help.BaseApplication;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 字符串工具：空值判断、资源文字读取、账号/密码/验证码格式检查
 */
public class StringUtils {

	/** 格式检查的结果 */
	public enum StringCode {
		NULL, SHORT, LONG, ERROR, OK
	}

	public static boolean isEmpty(String str) {
		// Whitespace-only text counts as empty.
		return str == null || str.trim().length() == 0;
	}

	public static String getString(int resId) {
		// Needs BaseApplication's context to be available.
		return BaseApplication.getAppContext().getString(resId);
	}

	public static String getString(Context context, int resId) {
		return context.getString(resId);
	}

	public static String[] getStringArray(int resId) {
		return BaseApplication.getAppContext().getResources().getStringArray(resId);
	}

	/** 账号为 11 位手机号，1 开头 */
	public static StringCode checkAccount(String account) {
		if (isEmpty(account)) {
			return StringCode.NULL;
		}
		// matches tests the whole, untrimmed string, so " 13800000000" is ERROR.
		return account.matches("1\\d{10}") ? StringCode.OK : StringCode.ERROR;
	}

	/** 密码 6 到 18 位，只能是可见的 ASCII 字符 */
	public static StringCode checkPassword(String password) {
		// Blank passwords of spaces are not NULL here, since a space is an allowed character.
		if (password == null || password.length() == 0) {
			return StringCode.NULL;
		}
		// Character check comes before length, so "ab\t" is ERROR, not SHORT.
		if (!password.matches("[\\x20-\\x7E]*")) {
			return StringCode.ERROR;
		}
		if (password.length() < 6) {
			return StringCode.SHORT;
		}
		return password.length() > 18 ? StringCode.LONG : StringCode.OK;
	}

	/** 短信验证码为 6 位数字 */
	public static StringCode checkSmsCode(String code) {
		if (isEmpty(code)) {
			return StringCode.NULL;
		}
		// A non-digit wins over length: "12a" is ERROR.
		if (!code.matches("\\d+")) {
			return StringCode.ERROR;
		}
		if (code.length() < 6) {
			return StringCode.SHORT;
		}
		return code.length() > 6 ? StringCode.LONG : StringCode.OK;
	}

	/**
	 * 服务器的过滤日期是 JSON 数组（见 JsonUtils.toJson），本地存成逗号分隔的 yyyyMMdd。
	 * 空值或无法解析时返回空串。
	 */
	public static String toLocalFilter(String filter) {
		if (isEmpty(filter)) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		try {
			// ["20160101","20160102"] becomes "20160101,20160102"; "[]" gives "".
			JSONArray array = new JSONArray(filter);
			for (int i = 0; i < array.length(); i++) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(array.getString(i));
			}
		} catch (JSONException e) {
			return "";
		}
		return sb.toString();
	}
}
