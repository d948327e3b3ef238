/*
 * Holds one schedule type with two identifiers: _id, an int for the local row, and id, a String
 * from the server, plus a name, an int colour, an owner uid and string flags. Every argument
 * constructor chains through the name-and-colour one. Each keeps the field defaults for the rest
 * unless it overrides them.
 */
package com.ralrobex.calendar.model;

/**
 * 日程类型（color_type 表的一行）
 */
public class ColorType implements java.io.Serializable {

	private int _id;
	private String id;
	private String type_name;
	private int type_color;
	/**
	 * With these defaults, a type built from only a name and colour has uid "" and both flags "0",
	 * while id stays null and _id stays 0.
	 */
	private String uid = "";
	private String is_delete = "0";
	private String is_update = "0";

	public ColorType() {
	}

	public ColorType(String type_name, int type_color) {
		this.type_name = type_name;
		this.type_color = type_color;
	}

	public ColorType(int _id, String type_name, int type_color) {
		this(type_name, type_color);
		this._id = _id;
	}

	/** id 为服务器id（"0" 表示内置类型） */
	public ColorType(String type_name, int type_color, String id, String is_delete, String is_update) {
		this(type_name, type_color);
		this.id = id;
		this.is_delete = is_delete;
		this.is_update = is_update;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public int getType_color() {
		return type_color;
	}

	public void setType_color(int type_color) {
		this.type_color = type_color;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getIs_delete() {
		return is_delete;
	}

	public void setIs_delete(String is_delete) {
		this.is_delete = is_delete;
	}

	public String getIs_update() {
		return is_update;
	}

	public void setIs_update(String is_update) {
		this.is_update = is_update;
	}
}
