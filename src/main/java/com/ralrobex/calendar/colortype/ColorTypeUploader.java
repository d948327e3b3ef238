/*
 * Plugs the edit step into PendingTypeUploader. Rows from queryPendingUpdate go to the edit action
 * with their server id, name and colour id. Each accepted row gets is_update 0, and one listener
 * call reports whether every row succeeded.
 */
package com.ralrobex.calendar.colortype;

import android.content.Context;
import android.database.Cursor;

import com.loopj.android.http.RequestParams;
import com.ralrobex.calendar.db.ColorTypeDbManager;

import org.json.JSONObject;

/**
 * 逐条上传本地修改过（is_update 为 -1）的类型，成功后把 is_update 置回 0。
 */
public class ColorTypeUploader extends PendingTypeUploader {

	public interface UploadListener {
		void onUploadSuccess();

		void onUploadFailure();
	}

	private UploadListener listener;

	public ColorTypeUploader(Context context) {
		super(context, "edit");
	}

	public void setListener(UploadListener listener) {
		this.listener = listener;
	}

	@Override
	Cursor pending(ColorTypeDbManager dao) {
		return dao.queryPendingUpdate();
	}

	@Override
	void putParams(RequestParams params, Cursor cursor) {
		// The server id picks the remote type to change. The name and colour are the edited
		// values, read straight from the local row.
		params.put("id", cursor.getString(cursor.getColumnIndex("server_id")));
		params.put("type", cursor.getString(cursor.getColumnIndex("type_name")));
		params.put("color_id", cursor.getString(cursor.getColumnIndex("type_color")));
	}

	@Override
	void onSaved(ColorTypeDbManager dao, int rowId, JSONObject json) {
		// Clearing the flag takes the row out of the pending set, so a later upload does not send
		// it again.
		dao.updateUpdateFlagFromServer(rowId, "0");
	}

	@Override
	void onFinished(boolean allOk) {
		// The listener must be set before upload, because the result arrives with no null check.
		if (allOk) {
			listener.onUploadSuccess();
		} else {
			listener.onUploadFailure();
		}
	}
}
