/*
 * Holds one shared calendar group, pairing group data with the current user's membership in it.
 * Apart from the int id, every field is a String, including flags, counts and times, and all
 * fields have plain getters and setters.
 */
package com.ralrobex.calendar.model;

import java.io.Serializable;

/**
 * 共享日历组实体类
 *
 */
public class ShareCalendarTeam implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * An int that reads 0 until setId runs, separate from the string gid.
	 */
	private int id; // 本地数据库ID
	private String name; // 日历组名称
	private String brief; // 简介
	private String icon; // 图标地址
	private String uid; // 当前用户ID
	private String gid; // 日历组ID
	private String rid; // 角色：1为创建者，3为成员
	private String c_uid; // 创建者ID
	private String add_time; // 加入时间
	/**
	 * Flags such as this one, is_del and is_show_point hold the strings "0" and "1", so test them
	 * with equals on a string literal, not with ==.
	 */
	private String useris_del; // 当前用户是否已退出：0否1是
	private String update_time; // 更新时间
	private String is_del; // 日历组是否已删除：0否1是
	/**
	 * A count held as text; Integer.parseInt is needed before arithmetic, and it throws on null or
	 * non-digit values.
	 */
	private String user_num; // 成员人数
	private String is_show_point; // 是否显示小红点：0否1是
	/**
	 * Both this and select_update_time are plain strings, and this class never compares or parses
	 * them.
	 */
	private String rili_update_time; // 日程更新时间
	private String select_update_time; // 查看时间

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getC_uid() {
		return c_uid;
	}

	public void setC_uid(String c_uid) {
		this.c_uid = c_uid;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getUseris_del() {
		return useris_del;
	}

	public void setUseris_del(String useris_del) {
		this.useris_del = useris_del;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getIs_del() {
		return is_del;
	}

	public void setIs_del(String is_del) {
		this.is_del = is_del;
	}

	public String getUser_num() {
		return user_num;
	}

	public void setUser_num(String user_num) {
		this.user_num = user_num;
	}

	public String getIs_show_point() {
		return is_show_point;
	}

	public void setIs_show_point(String is_show_point) {
		this.is_show_point = is_show_point;
	}

	public String getRili_update_time() {
		return rili_update_time;
	}

	public void setRili_update_time(String rili_update_time) {
		this.rili_update_time = rili_update_time;
	}

	public String getSelect_update_time() {
		return select_update_time;
	}

	public void setSelect_update_time(String select_update_time) {
		this.select_update_time = select_update_time;
	}
}
