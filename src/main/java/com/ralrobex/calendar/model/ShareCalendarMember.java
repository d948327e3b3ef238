/*
 * Describes one entry in a shared calendar group's member grid, covering both real members and
 * placeholder entries, plus two UI selection flags.
 */
package com.ralrobex.calendar.model;

import java.io.Serializable;

/**
 * 共享日历组成员实体类
 *
 */
public class ShareCalendarMember implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uid; // 成员ID
	private String nick; // 昵称
	private String photo; // 头像地址
	private String rid; // 角色：1为创建者，3为成员
	/**
	 * The int constructor leaves this at 0, so a placeholder has to be given its value through
	 * setIcon_number.
	 */
	private int icon_number; // 0为成员，1为邀请按钮，2为删除按钮
	private boolean is_selected; // 删除成员时是否选中
	private boolean is_show_delete; // 是否显示为删除按钮

	public ShareCalendarMember() {
	}

	/**
	 * 占位项（如邀请、管理）只带一个uid
	 */
	public ShareCalendarMember(int uid) {
		// String.valueOf turns the int into text, so 7 becomes "7"; every other field stays at its
		// default.
		this.uid = String.valueOf(uid);
	}

	public String getUid() {
		return uid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getPhoto() {
		return photo;
	}

	public String getRid() {
		return rid;
	}

	public int getIcon_number() {
		return icon_number;
	}

	public void setIcon_number(int icon_number) {
		this.icon_number = icon_number;
	}

	public boolean isIs_selected() {
		return is_selected;
	}

	public void setIs_selected(boolean is_selected) {
		this.is_selected = is_selected;
	}

	public boolean isIs_show_delete() {
		return is_show_delete;
	}

	public void setIs_show_delete(boolean is_show_delete) {
		this.is_show_delete = is_show_delete;
	}
}
