/*
 * Pairs a horoscope name with its time text, both plain strings; the no-argument constructor
 * leaves both null, while the two-argument constructor sets them together.
 */
package com.ralrobex.calendar.model;

import java.io.Serializable;

/**
 * 星座信息
 *
 */
public class HoroScope implements Serializable {

	private static final long serialVersionUID = 9182497056888361066L;

	private String horoName;
	private String horoTime;

	public HoroScope() {
	}

	public HoroScope(String horoName, String horoTime) {
		super();
		this.horoName = horoName;
		this.horoTime = horoTime;
	}

	public String getHoroName() {
		return horoName;
	}

	public void setHoroName(String horoName) {
		this.horoName = horoName;
	}

	public String getHoroTime() {
		return horoTime;
	}

	public void setHoroTime(String horoTime) {
		this.horoTime = horoTime;
	}
}
