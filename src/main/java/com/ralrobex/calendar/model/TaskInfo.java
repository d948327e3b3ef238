/*
 * Holds one task record as a serializable bean of plain fields with getters and setters and no
 * logic of its own. The identifier is an int, while type, score, counts, status, finish time, name
 * and order are all strings. Each string starts empty, so a value never set reads as "" rather
 * than null unless a setter passes null.
 */
package com.ralrobex.calendar.model;

import java.io.Serializable;

/**
 * 任务实体
 *
 *
 */
public class TaskInfo implements Serializable {
	/**
	 * Fixed so that instances serialized earlier still deserialize; changing it makes Java
	 * serialization reject them with InvalidClassException.
	 */
	private static final long serialVersionUID = -4053385975975329471L;
	/**
	 * Starts at -1 and changes only through set_id, because neither constructor assigns it.
	 */
	private int _id = -1;
	private String uid = "";
	private String task_type = "";//任务类型
	private String default_jifen = "";//分数
	private String c_num = "";//检测次数
	private String total = "";//总次数
	private String task_status = "";//是否完成
	private String finish_time = "";//完成时间
	private String task_name = "";//任务名称
	/**
	 * Held as text, so ordering by it compares strings: "10" sorts before "9" unless both are
	 * parsed first.
	 */
	private String task_order = "";//排序
	public TaskInfo() {}
	/**
	 * Fills seven fields, while uid and finish_time stay empty and _id stays -1.
	 */
	public TaskInfo(String task_type, String default_jifen, String c_num, String total,
			String task_status, String task_name, String task_order) {
		super();
		this.task_type = task_type;
		this.default_jifen = default_jifen;
		this.c_num = c_num;
		this.total = total;
		this.task_status = task_status;
		this.task_name = task_name;
		this.task_order = task_order;
	}

	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getTask_type() {
		return task_type;
	}
	public void setTask_type(String task_type) {
		this.task_type = task_type;
	}
	public String getDefault_jifen() {
		return default_jifen;
	}
	public void setDefault_jifen(String default_jifen) {
		this.default_jifen = default_jifen;
	}
	public String getC_num() {
		return c_num;
	}
	public void setC_num(String c_num) {
		this.c_num = c_num;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getTask_status() {
		return task_status;
	}
	public void setTask_status(String task_status) {
		this.task_status = task_status;
	}
	public String getFinish_time() {
		return finish_time;
	}
	public void setFinish_time(String finish_time) {
		this.finish_time = finish_time;
	}
	public String getTask_name() {
		return task_name;
	}
	public void setTask_name(String task_name) {
		this.task_name = task_name;
	}
	public String getTask_order() {
		return task_order;
	}
	public void setTask_order(String task_order) {
		this.task_order = task_order;
	}
	
	
}
