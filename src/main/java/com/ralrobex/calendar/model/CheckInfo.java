/*
 * Holds a version-update check result as nested data: a state flag, then UpdateInfo with a
 * channel-wide flag and a list of QIDInfo, each with its own all-versions flag and list of version
 * numbers. With no setters, values can only arrive through reflection such as JSON mapping, and
 * lists that are absent stay null.
 */
package com.ralrobex.calendar.model;

import java.util.List;

/**
 * 版本更新检查信息
 *
 */
public class CheckInfo {
	private int state; // 1为强制更新
	private UpdateInfo updateInfo;

	public int getState() {
		return state;
	}

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	public static class UpdateInfo {
		private int allQID_Update; // 1为所有渠道更新
		private List<QIDInfo> qID_list; // 需要更新的渠道

		public int getAllQID_Update() {
			return allQID_Update;
		}

		public List<QIDInfo> getqID_list() {
			return qID_list;
		}
	}

	public static class QIDInfo {
		private String qID; // 渠道名
		private int allversion_update; // 1为该渠道所有版本更新
		private List<Integer> version_list; // 需要更新的版本号

		public String getqID() {
			return qID;
		}

		public int getAllversion_update() {
			return allversion_update;
		}

		public List<Integer> getVersion_list() {
			return version_list;
		}
	}
}
