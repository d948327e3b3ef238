/*
 * Carries one user feedback message with its attachment, contact details and the sender's software
 * version, platform and phone model; it is a plain serializable holder with no checks, so every
 * field is null until set.
 */
package com.ralrobex.calendar.model;

import java.io.Serializable;

/**
 * 反馈信息
 *
 */
public class FeedBack implements Serializable {

	private static final long serialVersionUID = 5919613912373766217L;
	/**
	 * 内容
	 */
	private String content;
	/**
	 * 附件
	 */
	private String annex;
	/**
	 * 联系方式
	 */
	private String contact;
	/**
	 * 软件版本号
	 */
	private String soft_version;
	/**
	 * 操作系统
	 */
	private String plantform;
	/**
	 * 手机型号
	 */
	private String machine;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAnnex() {
		return annex;
	}

	public void setAnnex(String annex) {
		this.annex = annex;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getSoft_version() {
		return soft_version;
	}

	public void setSoft_version(String soft_version) {
		this.soft_version = soft_version;
	}

	public String getPlantform() {
		return plantform;
	}

	public void setPlantform(String plantform) {
		this.plantform = plantform;
	}

	public String getMachine() {
		return machine;
	}

	public void setMachine(String machine) {
		this.machine = machine;
	}

	/**
	 * Static accessor for the serialization version constant; calling it has no effect on
	 * serialization.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
