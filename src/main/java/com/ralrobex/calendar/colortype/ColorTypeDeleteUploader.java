package com.ralrobex.calendar.colortype;

import android.content.Context;
import android.database.Cursor;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ralrobex.calendar.db.ColorTypeDbManager;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 逐条通知服务器本地删除（is_delete 为 -1）的类型，成功后标记为 1，等待清除。
 */
public class ColorTypeDeleteUploader {

	public interface DeleteUploadListener {
		void onSuccess();

		void onFailure();
	}

	private final Context context;
	private DeleteUploadListener listener;

	public ColorTypeDeleteUploader(Context context) {
		this.context = context;
	}

	public void setListener(DeleteUploadListener listener) {
		this.listener = listener;
	}

	public void upload() {
		ColorTypeDbManager dao = new ColorTypeDbManager(context);
		uploadNext(dao, dao.queryPendingDelete(), true);
	}

	// 一条完成后再传下一条，全部成功才回调成功
	private void uploadNext(final ColorTypeDbManager dao, final Cursor cursor, final boolean allOk) {
		if (!cursor.moveToNext()) {
			cursor.close();
			if (allOk) {
				listener.onSuccess();
			} else {
				listener.onFailure();
			}
			return;
		}
		final int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
		RequestParams params = new RequestParams();
		params.put("uid", SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid"));
		params.put("id", cursor.getString(cursor.getColumnIndex("server_id")));
		AsyncHttpHelper.postRequest("http://api.calendar.example/colortype/delete", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				boolean ok = false;
				try {
					if (new JSONObject(response).optInt("status") == 1) {
						dao.updateDeleteFlagFromServer(rowId, "1");
						ok = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				uploadNext(dao, cursor, allOk && ok);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				uploadNext(dao, cursor, false);
			}
		});
	}
}
