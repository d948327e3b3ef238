/*
 * Holds one database row: an int id plus nine text columns, each with a getter and a setter except
 * id, which has only a setter. No field has a default, so every text getter returns null until its
 * setter runs. The class is Serializable without a declared serialVersionUID, so adding or
 * removing a field changes the computed one and previously serialized rows no longer deserialize.
 */
package com.ralrobex.calendar.model;

import java.io.Serializable;

/**
 * 黄历（LAOHUANGLI.db 的一行）
 */
public class HuangLi implements Serializable {

	/**
	 * Written through setId but never read back by this class.
	 */
	private int id;
	private String yangli;
	private String yinli;
	private String yi;
	private String ji;
	private String jishen;
	private String xiongshen;
	private String chongsha;
	private String baiji;
	private String wuxing;

	public void setId(int id) {
		this.id = id;
	}

	public String getYangli() {
		return yangli;
	}

	public void setYangli(String yangli) {
		this.yangli = yangli;
	}

	public String getYinli() {
		return yinli;
	}

	public void setYinli(String yinli) {
		this.yinli = yinli;
	}

	public String getYi() {
		return yi;
	}

	public void setYi(String yi) {
		this.yi = yi;
	}

	public String getJi() {
		return ji;
	}

	public void setJi(String ji) {
		this.ji = ji;
	}

	public String getJishen() {
		return jishen;
	}

	public void setJishen(String jishen) {
		this.jishen = jishen;
	}

	public String getXiongshen() {
		return xiongshen;
	}

	public void setXiongshen(String xiongshen) {
		this.xiongshen = xiongshen;
	}

	public String getChongsha() {
		return chongsha;
	}

	public void setChongsha(String chongsha) {
		this.chongsha = chongsha;
	}

	public String getBaiji() {
		return baiji;
	}

	public void setBaiji(String baiji) {
		this.baiji = baiji;
	}

	public String getWuxing() {
		return wuxing;
	}

	public void setWuxing(String wuxing) {
		this.wuxing = wuxing;
	}
}
