/*
 * Holds one subscribed daily item (id, title, content, push time) as a row of the ORMLite DINGYUE
 * table, and updates that table from a server JSON reply. JSON2DingYue reads the reply's data.sub
 * and data.del arrays into two lists. It adds the first list and deletes the second through
 * DingYueDao, then saves the reply's last_time under the "timestamp" preference.
 */
package com.ralrobex.calendar.model;

import android.util.Log;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ralrobex.calendar.dao.DingYueDao;
import com.ralrobex.calendar.db.PcDatabaseHelper;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订阅类是一天大事件，包括情感，自然，历史等。。。
 *
 */
@DatabaseTable(tableName = "DINGYUE")
public class Dingyue implements Serializable {
	public static final long serialVersionUID = 1L;
	/**
	 * 数据库主建ID
	 */
	@DatabaseField(id = true, columnName = "id")
	private String id; // ID
	@DatabaseField
	private String title; // 标题
	@DatabaseField
	private String content; // 日期内容
	@DatabaseField
	private String start_time; // 推送时间

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	/**
	 * 解析JsonStr，新增的订阅存入数据库，删除的订阅从数据库移除
	 * 
	 * @param JsonStr 服务器返回的Json字符串
	 * @return 有新增或删除的数据时返回true
	 */
	public static boolean JSON2DingYue(String JsonStr) {
		boolean loadDataSuc = false;
		Log.d("DingYueActivity", "JsonStr =" + JsonStr);
		ArrayList<Dingyue> DingYueList = new ArrayList<Dingyue>();
		ArrayList<Dingyue> DingYueDeleteList = new ArrayList<Dingyue>();
		try {
			JSONObject jsonObject = new JSONObject(JsonStr);
			// optInt gives 0 when status is missing or not numeric, so only a status of exactly 1
			// reaches the database; any other reply returns false and changes neither the table
			// nor the timestamp.
			int status = jsonObject.optInt("status");
			if (status == 1) {
				String timestamp = jsonObject.optString("last_time");
				JSONObject data = jsonObject.optJSONObject("data");
				JSONArray add = data.optJSONArray("sub");
				JSONArray delete = data.optJSONArray("del");
				if (add != null) {
					for (int i = 0; i < add.length(); i++) {
						JSONObject dingyue = (JSONObject) add.get(i);
						Dingyue dy = new Dingyue();
						dy.setId(dingyue.optString("id"));
						dy.setTitle(dingyue.optString("title"));
						dy.setContent(dingyue.optString("content"));
						dy.setStart_time(dingyue.optString("start_time"));
						DingYueList.add(dy);
					}
				}
				if (delete != null) {
					for (int i = 0; i < delete.length(); i++) {
						// Deleted entries are built with every field, just like added ones, and
						// the whole objects are passed to deleteAll.
						JSONObject dingyue = (JSONObject) delete.get(i);
						Dingyue dingYue = new Dingyue();
						dingYue.setId(dingyue.optString("id"));
						dingYue.setTitle(dingyue.optString("title"));
						dingYue.setContent(dingyue.optString("content"));
						dingYue.setStart_time(dingyue.optString("start_time"));
						DingYueDeleteList.add(dingYue);
					}
				}
				DingYueDao dingYueDao = new DingYueDao(
						PcDatabaseHelper.getInstance().getDingyueDao());
				// Empty lists are skipped, so the DAO is called only when there is something to
				// add or remove.
				if (0 != DingYueList.size()) {
					dingYueDao.addAll(DingYueList);
				}
				if (0 != DingYueDeleteList.size())
					dingYueDao.deleteAll(DingYueDeleteList);
				// The timestamp is saved whenever status is 1, even when both lists came back
				// empty.
				SharedPreferencesUtil.setString2("timestamp",
						timestamp);
				// Returns true when at least one add or delete happened: 2 added and 0 deleted
				// gives true, while 0 and 0 gives false.
				if (0 != DingYueList.size() || 0 != DingYueDeleteList.size()) {
					loadDataSuc = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return loadDataSuc;
	}

	@Override
	public String toString() {
		return "Dingyue [id=" + id + ", title=" + title + ", content="
				+ content + ", start_time=" + start_time + "]";
	}
}
