/*
 * Plain holder of a status word and a message, both null until assigned.
 */
package com.ralrobex.calendar.model;

public class VOBase {
	public String status;// ok-成功。error-失败

	public String msg;// 错误信息
}
