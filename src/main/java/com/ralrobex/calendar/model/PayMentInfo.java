/*
 * Holds one points ledger line with income fields and expense fields side by side. All are strings
 * with getters only and no defaults, so unfilled ones read as null.
 */
package com.ralrobex.calendar.model;

/**
 * 积分收支明细实体类
 *
 */
public class PayMentInfo {
	// 收入
	private String name; // 任务名称
	private String jifen; // 获得积分
	private String time; // 获得时间
	// 支出
	private String description; // 兑换说明
	private String credits; // 消耗积分
	private String timestamp; // 兑换时间

	public String getName() {
		return name;
	}

	public String getJifen() {
		return jifen;
	}

	public String getTime() {
		return time;
	}

	public String getDescription() {
		return description;
	}

	public String getCredits() {
		return credits;
	}

	public String getTimestamp() {
		return timestamp;
	}
}
