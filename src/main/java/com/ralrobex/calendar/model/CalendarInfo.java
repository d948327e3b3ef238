/*
 * Carries one schedule entry as a bean with dates, times, reminder, repeat and sync fields held as
 * strings. Most text fields start as "", while the ids, flags and timestamps start null, and id
 * starts at -1. getYear, getMonth and getDay derive their numbers from start_date. clone gives a
 * field-by-field copy that can be edited through its setters without changing the source.
 */
package com.ralrobex.calendar.model;

import java.io.Serializable;

/**
 * 日程（本地日历表的一行，也是与服务器同步时的 JSON 对象）
 */
public class CalendarInfo implements Serializable, Cloneable {

	/**
	 * Fixed so serialized instances still read back after compatible field changes; changing this
	 * value makes previously serialized entries fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Starts at -1 rather than 0, so an id that was never assigned can be told apart from 0.
	 */
	private int id = -1;
	private String account;
	/**
	 * Initializing these text fields to "" keeps their getters from returning null on a fresh
	 * instance; fields without an initializer, such as account, eid and gid, still start null.
	 */
	private String title = "";
	private String type = "";
	private String all_day = "";
	/** 服务器 JSON 中的全天标记 */
	public String is_day;
	private String start_date = "";
	private String start_time = "";
	private String end_date = "";
	private String end_time = "";
	private String content = "";
	private String map = "";
	private String remind = "";
	private String is_remind;
	private String rec_day;
	private String add_id;
	private String eid;
	private String gid;
	private String is_delete;
	private String update_id;
	/**
	 * Has a setter but no getter, so nothing in this class reads the value back.
	 */
	private String query_id;
	private String update_time;
	private String create_time;
	private String new_type = "";
	/**
	 * An int defaulting to 0, unlike the other type fields, which are strings.
	 */
	private int new_type_color = 0;
	private String type_id = "";
	private String user_defined_remind = "";
	private String is_repeat = "";
	private String ruleStr = "";
	private String filterDate;
	private String json_info = "";
	private String is_system;
	private String system_id;
	private String is_system_allday;
	/** 位置提醒，由 json_info 解析而来，不存库 */
	private String location;
	/**
	 * Boxed Doubles that stay null until set; unboxing a null one into a double throws
	 * NullPointerException.
	 */
	private Double latitude;
	private Double longitude;
	private boolean locationRemind;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAll_day() {
		return all_day;
	}

	public void setAll_day(String all_day) {
		this.all_day = all_day;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMap() {
		return map;
	}

	public void setMap(String map) {
		this.map = map;
	}

	public String getRemind() {
		return remind;
	}

	public void setRemind(String remind) {
		this.remind = remind;
	}

	public String getIs_remind() {
		return is_remind;
	}

	public void setIs_remind(String is_remind) {
		this.is_remind = is_remind;
	}

	public String getRec_day() {
		return rec_day;
	}

	public void setRec_day(String rec_day) {
		this.rec_day = rec_day;
	}

	public String getAdd_id() {
		return add_id;
	}

	public void setAdd_id(String add_id) {
		this.add_id = add_id;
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

	public String getIs_delete() {
		return is_delete;
	}

	public void setIs_delete(String is_delete) {
		this.is_delete = is_delete;
	}

	public String getUpdate_id() {
		return update_id;
	}

	public void setUpdate_id(String update_id) {
		this.update_id = update_id;
	}

	public void setQuery_id(String query_id) {
		this.query_id = query_id;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getNew_type() {
		return new_type;
	}

	public void setNew_type(String new_type) {
		this.new_type = new_type;
	}

	public int getNew_type_color() {
		return new_type_color;
	}

	public void setNew_type_color(int new_type_color) {
		this.new_type_color = new_type_color;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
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

	public String getRuleStr() {
		return ruleStr;
	}

	public void setRuleStr(String ruleStr) {
		this.ruleStr = ruleStr;
	}

	public String getFilterDate() {
		return filterDate;
	}

	public void setFilterDate(String filterDate) {
		this.filterDate = filterDate;
	}

	public String getJson_info() {
		return json_info;
	}

	public void setJson_info(String json_info) {
		this.json_info = json_info;
	}

	public String getIs_system() {
		return is_system;
	}

	public void setIs_system(String is_system) {
		this.is_system = is_system;
	}

	public String getSystem_id() {
		return system_id;
	}

	public void setSystem_id(String system_id) {
		this.system_id = system_id;
	}

	public String getIs_system_allday() {
		return is_system_allday;
	}

	public void setIs_system_allday(String is_system_allday) {
		this.is_system_allday = is_system_allday;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public boolean getLocationRemind() {
		return locationRemind;
	}

	public void setLocationRemind(boolean locationRemind) {
		this.locationRemind = locationRemind;
	}

	/** 开始日期（yyyy/MM/dd）中的年、月、日 */
	public int getYear() {
		// Splits start_date on "/" and parses the first part: "2016/05/09" gives 2016. If that
		// part is not a plain integer, Integer.parseInt throws NumberFormatException.
		return Integer.parseInt(start_date.split("/")[0]);
	}

	public int getMonth() {
		// Parses the second part, so "2016/05/09" gives 5 because parseInt drops the leading zero;
		// a start_date with fewer than two parts throws ArrayIndexOutOfBoundsException.
		return Integer.parseInt(start_date.split("/")[1]);
	}

	public int getDay() {
		// Parses the third part, so "2016/05/09" gives 9; with fewer than three parts the index
		// throws ArrayIndexOutOfBoundsException. Each getter splits the string again, and nothing
		// is cached.
		return Integer.parseInt(start_date.split("/")[2]);
	}

	/** 浅拷贝一份日程 */
	@Override
	public Object clone() {
		try {
			// Object.clone copies every field. Since all are primitives, Strings or Doubles, the
			// copy shares only immutable values, and setters on it leave the original unchanged.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// Unreachable while the class implements Cloneable; callers would receive null only if
			// that interface were removed.
			return null;
		}
	}
}
