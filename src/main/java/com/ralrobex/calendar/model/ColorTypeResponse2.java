/*
 * Holds one schedule type as the server sends it; all four values, including color_id, are strings
 * exposed through getters only.
 */
package com.ralrobex.calendar.model;

/**
 * 服务器返回的日程类型
 */
public class ColorTypeResponse2 {

	private String id;
	private String type;
	private String color_id;
	private String is_delete;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getColor_id() {
		return color_id;
	}

	public String getIs_delete() {
		return is_delete;
	}
}
