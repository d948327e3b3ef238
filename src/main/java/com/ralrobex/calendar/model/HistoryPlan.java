/*
 * Represents one "on this day in history" event and turns a server JSON reply into a list of them.
 * JOSNtoHistory reads each object in the reply's list array into a HistoryPlan, then sorts the
 * list newest first with ComparatorHistory. The comparator orders by a number built from the year,
 * the zero-padded month and the zero-padded day, while every field stays the string the server
 * sent.
 */
package com.ralrobex.calendar.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史上的今天实体类
 *
 */
public class HistoryPlan implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String month;
	private String day;
	private String year;
	private String title;
	private String pic; // 图片地址
	private String des; // 描述

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	@Override
	public String toString() {
		return "HistoryPlan [id=" + id + ", month=" + month + ", day=" + day
				+ ", year=" + year + ", title=" + title + ", pic=" + pic
				+ ", des=" + des + "]";
	}

	/**
	 * 解析历史上的今天的JsonStr 并将结果放到List<HistoryPlan>
	 *
	 * @param HistoryJSON 历史上的今天的Json字符串
	 * @return 按发生时间从晚到早排序的列表
	 */
	public static List<HistoryPlan> JOSNtoHistory(String HistoryJSON) {
		List<HistoryPlan> list = new ArrayList<HistoryPlan>();
		try {
			JSONObject jsonObject = new JSONObject(HistoryJSON);
			// optBoolean gives false for a missing status, so such a reply produces an empty list.
			Boolean status = jsonObject.optBoolean("status");
			if (status) {
				JSONArray jsonArrayy = jsonObject.optJSONArray("list");
				// The null check is in the loop condition, so a reply without list runs zero
				// iterations and then sorts an empty list.
				for (int i = 0; jsonArrayy != null && i < jsonArrayy.length(); i++) {
					JSONObject ob = jsonArrayy.getJSONObject(i);
					HistoryPlan historyPlan = new HistoryPlan();
					historyPlan.setId(ob.optString("id"));
					historyPlan.setMonth(ob.optString("month"));
					historyPlan.setDay(ob.optString("day"));
					historyPlan.setYear(ob.optString("year"));
					historyPlan.setTitle(ob.optString("title"));
					historyPlan.setPic(ob.optString("pic"));
					historyPlan.setDes(ob.optString("des"));
					list.add(historyPlan);
				}
				// Sorting needs year, month and day to be digit strings; otherwise Long.valueOf
				// throws NumberFormatException, and the catch returns the items unsorted.
				Collections.sort(list, new ComparatorHistory());
			}
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 按历史上发生的时间，从晚到早进行排序
	 *
	 */
	static class ComparatorHistory implements Comparator<Object> {
		@Override
		public int compare(Object lhs, Object rhs) {
			HistoryPlan first = (HistoryPlan) lhs;
			HistoryPlan second = (HistoryPlan) rhs;
			// Joins the year, two-digit month and two-digit day and parses the result: 1949, 10, 1
			// gives 19491001 and 1976, 9, 9 gives 19760909, so the 1976 event sorts first.
			long long1 = Long.valueOf(first.getYear() + supplementMonth(first.getMonth())
					+ supplementDay(first.getDay()));
			long long2 = Long.valueOf(second.getYear() + supplementMonth(second.getMonth())
					+ supplementDay(second.getDay()));
			if (long1 == long2) {
				return 0;
			} else {
				// The larger value, which is the later date, returns -1 and is placed earlier,
				// giving newest-first order.
				return long1 > long2 ? -1 : 1;
			}
		}

		/**
		 * Left-pads a year to four digits by its size: 5 becomes 0005, 42 becomes 0042, 987
		 * becomes 0987, and 1949 stays as it is.
		 */
		public String supplementYear(String year) {
			String realYear;
			if (Long.valueOf(year) / 10 == 0) {
				realYear = "000" + year;
			} else if (Long.valueOf(year) / 100 == 0) {
				realYear = "00" + year;
			} else if (Long.valueOf(year) / 1000 == 0) {
				realYear = "0" + year;
			} else {
				realYear = year;
			}
			return realYear;
		}

		/**
		 * Pads a single-digit month so months line up as two digits in the combined number: "9"
		 * becomes "09" and "12" stays.
		 */
		public String supplementMonth(String month) {
			String realMonth;
			if (Long.valueOf(month) / 10 == 0) {
				realMonth = "0" + month;
			} else {
				realMonth = month;
			}
			return realMonth;
		}

		/**
		 * Same rule for days: "1" becomes "01" and "31" stays.
		 */
		public String supplementDay(String day) {
			String realDay;
			if (Long.valueOf(day) / 10 == 0) {
				realDay = "0" + day;
			} else {
				realDay = day;
			}
			return realDay;
		}
	}

}
