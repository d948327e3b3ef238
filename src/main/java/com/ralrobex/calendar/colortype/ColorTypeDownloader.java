/*
 * Fetches the user's types from the server and merges them into the local type table.
 * startDownload sends the stored uid, and only a reply with status 1 reaches save. Any exception,
 * another status or a network failure ends in onDownloadFailure. save first collects the server
 * ids of rows with unsent edits or deletes and skips those entries, so local changes win. It then
 * updates the rest by server id and inserts entries that matched no row and are not marked
 * deleted.
 */
package com.ralrobex.calendar.colortype;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ralrobex.calendar.db.ColorTypeDbManager;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.model.ColorType;
import com.ralrobex.calendar.model.ColorTypeResponse2;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * 下载用户在服务器上的类型并写入本地：已有的按服务器 id 更新，没有的新增。
 * 本地还有未上传修改或删除的类型不被覆盖。
 */
public class ColorTypeDownloader {

	public interface DownloadListener {
		void onDownloadSuccess();

		void onDownloadFailure();
	}

	private final Context context;
	private DownloadListener listener;

	public ColorTypeDownloader(Context context) {
		this.context = context;
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public void startDownload() {
		// The same uid is sent with the request and stamped on inserted rows, so new rows belong
		// to the user who started the download.
		final String uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid");
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		AsyncHttpHelper.getRequest("http://api.calendar.example/colortype/list", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				try {
					JSONObject json = new JSONObject(response);
					// onDownloadSuccess runs only after save returns without throwing. An
					// exception in save falls through to onDownloadFailure, and rows written
					// before it stay written.
					if (json.optInt("status") == 1) {
						save(uid, json.getJSONArray("data"));
						listener.onDownloadSuccess();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				listener.onDownloadFailure();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				listener.onDownloadFailure();
			}
		});
	}

	private void save(String uid, JSONArray data) throws Exception {
		ColorTypeDbManager dao = new ColorTypeDbManager(context);
		Set<String> pending = new HashSet<String>();
		// Both cursors are read in full and closed before the merge, so the skip set is fixed when
		// the download starts.
		for (Cursor cursor : new Cursor[] { dao.queryPendingUpdate(), dao.queryPendingDelete() }) {
			while (cursor.moveToNext()) {
				pending.add(cursor.getString(cursor.getColumnIndex("server_id")));
			}
			cursor.close();
		}
		Gson gson = new Gson();
		for (int i = 0; i < data.length(); i++) {
			ColorTypeResponse2 entity = gson.fromJson(data.getJSONObject(i).toString(), ColorTypeResponse2.class);
			// For example, a row edited offline with server id 42 puts "42" in pending, so the
			// server's copy of type 42 is ignored and the local edit survives until it is
			// uploaded.
			if (pending.contains(entity.getId())) {
				continue;
			}
			// A result of 0 means no local row has this server id. Only then is a row inserted,
			// and not when is_delete is "1". A non-numeric color_id throws in parseInt, which
			// stops the merge and reports failure.
			if (dao.updateFromCloud(entity) == 0 && !"1".equals(entity.getIs_delete())) {
				ColorType type = new ColorType(entity.getType(), Integer.parseInt(entity.getColor_id()),
						entity.getId(), "0", "0");
				type.setUid(uid);
				dao.insertColorType(type);
			}
		}
	}
}
