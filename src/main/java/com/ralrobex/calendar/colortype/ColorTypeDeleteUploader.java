/*
 * Plugs the delete step into PendingTypeUploader. Rows from queryPendingDelete are sent one at a
 * time by server id. Each accepted row gets delete flag 1, and one listener call reports whether
 * every row succeeded.
 */
package com.ralrobex.calendar.colortype;

import android.content.Context;
import android.database.Cursor;

import com.loopj.android.http.RequestParams;
import com.ralrobex.calendar.db.ColorTypeDbManager;

import org.json.JSONObject;

/**
 * 逐条通知服务器本地删除（is_delete 为 -1）的类型，成功后标记为 1，等待清除。
 */
public class ColorTypeDeleteUploader extends PendingTypeUploader {

	public interface DeleteUploadListener {
		void onSuccess();

		void onFailure();
	}

	private DeleteUploadListener listener;

	public ColorTypeDeleteUploader(Context context) {
		super(context, "delete");
	}

	public void setListener(DeleteUploadListener listener) {
		this.listener = listener;
	}

	@Override
	Cursor pending(ColorTypeDbManager dao) {
		return dao.queryPendingDelete();
	}

	@Override
	void putParams(RequestParams params, Cursor cursor) {
		// Only the server id is sent; the server needs nothing else to delete a type.
		params.put("id", cursor.getString(cursor.getColumnIndex("server_id")));
	}

	@Override
	void onSaved(ColorTypeDbManager dao, int rowId, JSONObject json) {
		// This runs only for a status-1 reply. A rejected row keeps its pending flag and is sent
		// again on the next upload.
		dao.updateDeleteFlagFromServer(rowId, "1");
	}

	@Override
	void onFinished(boolean allOk) {
		if (allOk) {
			listener.onSuccess();
		} else {
			listener.onFailure();
		}
	}
}
