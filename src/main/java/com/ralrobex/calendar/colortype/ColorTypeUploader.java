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
 * 逐条上传本地修改过（is_update 为 -1）的类型，成功后把 is_update 置回 0。
 */
public class ColorTypeUploader {

	public interface UploadListener {
		void onUploadSuccess();

		void onUploadFailure();
	}

	private final Context context;
	private UploadListener listener;

	public ColorTypeUploader(Context context) {
		this.context = context;
	}

	public void setListener(UploadListener listener) {
		this.listener = listener;
	}

	public void upload() {
		ColorTypeDbManager dao = new ColorTypeDbManager(context);
		uploadNext(dao, dao.queryPendingUpdate(), true);
	}

	// 一条完成后再传下一条，全部成功才回调成功
	private void uploadNext(final ColorTypeDbManager dao, final Cursor cursor, final boolean allOk) {
		if (!cursor.moveToNext()) {
			cursor.close();
			if (allOk) {
				listener.onUploadSuccess();
			} else {
				listener.onUploadFailure();
			}
			return;
		}
		final int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
		RequestParams params = new RequestParams();
		params.put("uid", SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid"));
		params.put("id", cursor.getString(cursor.getColumnIndex("server_id")));
		params.put("type", cursor.getString(cursor.getColumnIndex("type_name")));
		params.put("color_id", cursor.getString(cursor.getColumnIndex("type_color")));
		AsyncHttpHelper.postRequest("http://api.calendar.example/colortype/edit", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				boolean ok = false;
				try {
					if (new JSONObject(response).optInt("status") == 1) {
						dao.updateUpdateFlagFromServer(rowId, "0");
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
