/*
 * Holds a server schedule type. Only color_type_name can be changed after creation, and color_id
 * is an int here rather than a string.
 */
package com.ralrobex.calendar.model;

/**
 * 服务器下发的日程类型
 */
public class GroupType {

	private String id;
	private String color_name;
	private String color_type_name;
	private int color_id;

	public String getId() {
		return id;
	}

	public String getColor_name() {
		return color_name;
	}

	public String getColor_type_name() {
		return color_type_name;
	}

	public void setColor_type_name(String color_type_name) {
		this.color_type_name = color_type_name;
	}

	public int getColor_id() {
		return color_id;
	}
}
