/*
 * Plugs the add step into PendingTypeUploader. Rows come from queryPendingAdd, and each type's
 * name and colour id go to the add action. The server id from each accepted reply is written back
 * to its row. One listener call after the last row reports the overall result.
 */
package com.ralrobex.calendar.colortype;

import android.content.Context;
import android.database.Cursor;

import com.loopj.android.http.RequestParams;
import com.ralrobex.calendar.db.ColorTypeDbManager;

import org.json.JSONObject;

/**
 * 逐条上传本地新增、尚无服务器 id（server_id 为 -1）的类型，成功后回写服务器 id。
 */
public class ColorTypeAddUploader extends PendingTypeUploader {

	public interface AddUploadListener {
		void onUploadSuccess();

		void onUploadFailure();
	}

	private AddUploadListener listener;

	public ColorTypeAddUploader(Context context) {
		super(context, "add");
	}

	public void setListener(AddUploadListener listener) {
		this.listener = listener;
	}

	@Override
	Cursor pending(ColorTypeDbManager dao) {
		return dao.queryPendingAdd();
	}

	@Override
	void putParams(RequestParams params, Cursor cursor) {
		params.put("type", cursor.getString(cursor.getColumnIndex("type_name")));
		params.put("color_id", cursor.getString(cursor.getColumnIndex("type_color")));
	}

	@Override
	void onSaved(ColorTypeDbManager dao, int rowId, JSONObject json) throws Exception {
		// getString throws if the reply has no id. ColorTypeRequest then counts this row as failed
		// and the upload carries on.
		dao.updateServerId(rowId, json.getString("id"));
	}

	@Override
	void onFinished(boolean allOk) {
		// setListener must be called before upload, because the result is delivered here with no
		// null check.
		if (allOk) {
			listener.onUploadSuccess();
		} else {
			listener.onUploadFailure();
		}
	}
}
