package com.ralrobex.calendar.constant;

/**
 * 常量
 */
public class Constant {

	/** 当前积分的偏好键 */
	public static final String USER_POINTS = "user.points";
}
