/*
 * Holds one place-search result: its name, area and coordinates, with plain getters and setters.
 */
package com.ralrobex.calendar.model;

/**
 * 地点搜索结果实体类
 *
 */
public class Location {
	private String name; // 地点名称
	private String district; // 所在区域
	/**
	 * Boxed so a result can lack coordinates; each stays null until set, and unboxing a null one
	 * throws NullPointerException.
	 */
	private Double latitude; // 纬度
	private Double longitude; // 经度

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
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
}
