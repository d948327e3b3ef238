/*
 * Holds whether each of two point tasks has been claimed, read through getters only, with 0
 * meaning unclaimed.
 */
package com.ralrobex.calendar.model;

/**
 * 积分任务领取状态：0为未领取，其它为已领取
 *
 */
public class TaskStatus {
	private int first_login; // 首次登录
	private int explore; // 探索日历

	public int getFirst_login() {
		return first_login;
	}

	public int getExplore() {
		return explore;
	}
}
