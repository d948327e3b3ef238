/*
 * Holds current and yesterday's points as strings, read through getters only.
 */
package com.ralrobex.calendar.model;

/**
 * 积分统计实体类
 *
 */
public class PointsStatistics {
	private String points; // 当前积分
	private String yesterday_points; // 昨日积分

	public String getPoints() {
		return points;
	}

	public String getYesterday_points() {
		return yesterday_points;
	}
}
