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
 * 逐条上传本地新增、尚无服务器 id（server_id 为 -1）的类型，成功后回写服务器 id。
 */
public class ColorTypeAddUploader {

	public interface AddUploadListener {
		void onUploadSuccess();

		void onUploadFailure();
	}

	private final Context context;
	private AddUploadListener listener;

	public ColorTypeAddUploader(Context context) {
		this.context = context;
	}

	public void setListener(AddUploadListener listener) {
		this.listener = listener;
	}

	public void upload() {
		ColorTypeDbManager dao = new ColorTypeDbManager(context);
		uploadNext(dao, dao.queryPendingAdd(), true);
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
		params.put("type", cursor.getString(cursor.getColumnIndex("type_name")));
		params.put("color_id", cursor.getString(cursor.getColumnIndex("type_color")));
		AsyncHttpHelper.postRequest("http://api.calendar.example/colortype/add", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				boolean ok = false;
				try {
					JSONObject json = new JSONObject(response);
					if (json.optInt("status") == 1) {
						dao.updateServerId(rowId, json.getString("id"));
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
