/*
 * Describes the reminder settings attached to an event: a place name with latitude and longitude,
 * two flags choosing a time reminder and a location reminder, and the string fields tongbu_uid,
 * gid and userID. The defaults make a new instance a time-only reminder with no place, coordinates
 * 0.0, tongbu_uid "[]", and gid and userID "0".
 */
package com.ralrobex.calendar.model;

import java.io.Serializable;

/**
 * 新增基于时间或位置提醒的实体类
 *
 */
public class LocationNotice implements Serializable {
	private static final long serialVersionUID = 1L;
	private String location = "";
	private Double latitude = 0.000000;
	private Double longitude = 0.000000;
	private Boolean timeRemind = true;
	private Boolean locationRemind = false;
	/**
	 * Defaults to "[]", the text of an empty JSON array.
	 */
	private String tongbu_uid = "[]";
	private String gid = "0";
	private String userID = "0";

	public LocationNotice() {
	}

	/**
	 * Leaves tongbu_uid, gid and userID at their defaults. A null passed for a Double or Boolean
	 * is stored as null, and unboxing that value from a getter throws NullPointerException.
	 */
	public LocationNotice(String location, Double latitude, Double longitude,
			Boolean timeRemind, Boolean locationRemind) {
		super();
		this.location = location;
		this.latitude = latitude;
		this.longitude = longitude;
		this.timeRemind = timeRemind;
		this.locationRemind = locationRemind;
	}

	/**
	 * Sets everything except userID, which stays "0" until setUserID is called.
	 */
	public LocationNotice(String location, Double latitude, Double longitude,
			Boolean timeRemind, Boolean locationRemind, String tongbu_uid,
			String gid) {
		super();
		this.location = location;
		this.latitude = latitude;
		this.longitude = longitude;
		this.timeRemind = timeRemind;
		this.locationRemind = locationRemind;
		this.tongbu_uid = tongbu_uid;
		this.gid = gid;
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

	public Boolean getTimeRemind() {
		return timeRemind;
	}

	public void setTimeRemind(Boolean timeRemind) {
		this.timeRemind = timeRemind;
	}

	public Boolean getLocationRemind() {
		return locationRemind;
	}

	public void setLocationRemind(Boolean locationRemind) {
		this.locationRemind = locationRemind;
	}

	public String getTongbu_uid() {
		return tongbu_uid;
	}

	public void setTongbu_uid(String tongbu_uid) {
		this.tongbu_uid = tongbu_uid;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	/**
	 * userID is left out of the printed string.
	 */
	@Override
	public String toString() {
		return "LocationNotice [location=" + location + ", latitude="
				+ latitude + ", longitude=" + longitude + ", timeRemind="
				+ timeRemind + ", locationRemind=" + locationRemind
				+ ", tongbu_uid=" + tongbu_uid + ", gid=" + gid + "]";
	}

}
