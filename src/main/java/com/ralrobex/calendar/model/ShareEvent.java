/*
 * Carries a shareable calendar event: an int id plus strings for user, event and group ids, title
 * and content, the all-day flag, start and end dates and times, reminder settings, map text,
 * update and delete markers, type and color, the repeat flag and rule, a filter date and extra
 * JSON text. Every field starts non-null. Most start as "", while add_id, update_id, delete_id,
 * type_id and is_repeat start as "0", tongbu_uid as "[]" and id as -1.
 */
package com.ralrobex.calendar.model;

import java.io.Serializable;

/**
 * 分享接口定义数据集合类
 * 
 */
public class ShareEvent implements Serializable {

	private static final long serialVersionUID = 6052570109725864191L;

	/**
	 * The only int field; it starts at -1, not 0, until setId is called.
	 */
	private int id = -1;
	private String uid = "";
	private String current_uid = "";
	private String eid = "";
	private String gid = "";
	/**
	 * Defaults to "[]", the text of an empty JSON array, the same as in LocationNotice.
	 */
	private String tongbu_uid = "[]";
	private String title = "";
	private String content = "";
	private String is_day = "";
	private String start_time = "";
	private String end_time = "";
	private String start_date = "";
	private String end_date = "";
	private String is_remind = "";
	private String remind = "";
	private String map = "";
	private String update_time = "";
	private String is_delete = "";
	/**
	 * add_id, update_id and delete_id default to "0" and stay strings, so any numeric use has to
	 * parse them.
	 */
	private String add_id = "0";
	private String update_id = "0";
	private String delete_id = "0";
	private String type_id = "0";
	private String new_type = "";
	private String color_id = "";
	private String user_defined_remind = "";
	/**
	 * is_repeat defaults to "0", while the flags is_day, is_remind and is_delete default to "", so
	 * a test for "0" matches is_repeat on a new instance but not the others.
	 */
	private String is_repeat = "0";
	private String filterDate = "";
    /**
     * ruleStr and json_info hold free text that nothing here parses or validates.
     */
    private String ruleStr = "";
    private String json_info = "";


    public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCurrent_uid() {
		return current_uid;
	}

	public void setCurrent_uid(String current_uid) {
		this.current_uid = current_uid;
	}

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getTongbu_uid() {
		return tongbu_uid;
	}

	public void setTongbu_uid(String tongbu_uid) {
		this.tongbu_uid = tongbu_uid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIs_day() {
		return is_day;
	}

	public void setIs_day(String is_day) {
		this.is_day = is_day;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public String getIs_remind() {
		return is_remind;
	}

	public void setIs_remind(String is_remind) {
		this.is_remind = is_remind;
	}

	public String getRemind() {
		return remind;
	}

	public void setRemind(String remind) {
		this.remind = remind;
	}

	public String getMap() {
		return map;
	}

	public void setMap(String map) {
		this.map = map;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getIs_delete() {
		return is_delete;
	}

	public void setIs_delete(String is_delete) {
		this.is_delete = is_delete;
	}

	public String getAdd_id() {
		return add_id;
	}

	public void setAdd_id(String add_id) {
		this.add_id = add_id;
	}

	public String getUpdate_id() {
		return update_id;
	}

	public void setUpdate_id(String update_id) {
		this.update_id = update_id;
	}

	public String getDelete_id() {
		return delete_id;
	}

	public void setDelete_id(String delete_id) {
		this.delete_id = delete_id;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getNew_type() {
		return new_type;
	}

	public void setNew_type(String new_type) {
		this.new_type = new_type;
	}

	public String getColor_id() {
		return color_id;
	}

	public void setColor_id(String color_id) {
		this.color_id = color_id;
	}

	public String getUser_defined_remind() {
		return user_defined_remind;
	}

	public void setUser_defined_remind(String user_defined_remind) {
		this.user_defined_remind = user_defined_remind;
	}

	public String getIs_repeat() {
		return is_repeat;
	}

	public void setIs_repeat(String is_repeat) {
		this.is_repeat = is_repeat;
	}

	public String getFilterDate() {
		return filterDate;
	}

	public void setFilterDate(String filterDate) {
		this.filterDate = filterDate;
	}

    public String getRuleStr() {
        return ruleStr;
    }

    public void setRuleStr(String ruleStr) {
        this.ruleStr = ruleStr;
    }

    public String getJson_info() {
        return json_info;
    }

    public void setJson_info(String json_info) {
        this.json_info = json_info;
    }
	/**
	 * Prints every field, including ruleStr and json_info; the setters accept null, and a field
	 * set to null prints as "null".
	 */
	@Override
	public String toString() {
		return "ShareEvent [id=" + id + ", uid=" + uid + ", current_uid="
				+ current_uid + ", eid=" + eid + ", gid=" + gid
				+ ", tongbu_uid=" + tongbu_uid + ", title=" + title
				+ ", content=" + content + ", is_day=" + is_day
				+ ", start_time=" + start_time + ", end_time=" + end_time
				+ ", start_date=" + start_date + ", end_date=" + end_date
				+ ", is_remind=" + is_remind + ", remind=" + remind + ", map="
				+ map + ", update_time=" + update_time + ", is_delete="
				+ is_delete + ", add_id=" + add_id + ", update_id="
				+ update_id + ", delete_id=" + delete_id + ", type_id="
				+ type_id + ", new_type=" + new_type + ", color_id="
				+ color_id + ", user_defined_remind=" + user_defined_remind
				+ ", is_repeat=" + is_repeat + ", filterDate=" + filterDate
				+ ", ruleStr=" + ruleStr
                + ", json_info=" + json_info + "]";
	}

}
