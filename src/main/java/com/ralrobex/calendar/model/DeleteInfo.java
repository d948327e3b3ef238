/*
 * Groups the uid, gid and eid that identify one pending deletion, all kept as strings with plain
 * accessors.
 */
package com.ralrobex.calendar.model;

/**
 * 待同步到服务器的删除信息
 */
public class DeleteInfo {

	private String uid;
	private String gid;
	private String eid;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}
}
