/*
 * Holds one city row with its code, names and selection marker, all kept as strings with plain
 * getters and setters.
 */
package com.ralrobex.calendar.model;

/**
 * 城市（CITY.db 的一行）
 */
public class City {

	private String code;
	private String city;
	private String district;
	private String province;
	/**
	 * Its accessors keep the lowercase i as written: getiSelect and setiSelect.
	 */
	private String iSelect;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getiSelect() {
		return iSelect;
	}

	public void setiSelect(String iSelect) {
		this.iSelect = iSelect;
	}
}
