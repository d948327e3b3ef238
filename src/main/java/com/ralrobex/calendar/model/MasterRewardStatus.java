/*
 * Holds the claim state of the group-owner reward as a string flag.
 */
package com.ralrobex.calendar.model;

/**
 * 群主奖励的领取状态
 *
 */
public class MasterRewardStatus {
	private String is_get; // "0"为未领取，"1"为已领取

	public String getIs_get() {
		return is_get;
	}
}
