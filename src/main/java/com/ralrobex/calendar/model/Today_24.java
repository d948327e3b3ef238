/*
 * Serializable holder of one temperature text and one weather text, both defaulting to empty.
 */
package com.ralrobex.calendar.model;

import java.io.Serializable;

public class Today_24  implements Serializable{
	private static final long serialVersionUID = 8630777785824789125L;

	public String temp = "";// 气温

	public String weather = "";// 天气
}
