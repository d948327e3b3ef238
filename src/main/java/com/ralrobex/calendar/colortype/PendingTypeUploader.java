/*
 * Template for draining a cursor of pending type rows one request at a time. upload opens the
 * cursor from pending. uploadNext reads the next row, builds params from the uid plus putParams,
 * posts to the subclass's action and, from onDone, moves on to the following row. Each result is
 * ANDed into allOk, so one failed row makes the final onFinished false without stopping the rest.
 */
package com.ralrobex.calendar.colortype;

import android.content.Context;
import android.database.Cursor;

import com.loopj.android.http.RequestParams;
import com.ralrobex.calendar.db.ColorTypeDbManager;

import org.json.JSONObject;

/**
 * 逐条上传本地待上传的类型：一条完成后再传下一条，全部成功才算成功。
 */
abstract class PendingTypeUploader {

	final Context context;
	private final String action;

	PendingTypeUploader(Context context, String action) {
		this.context = context;
		this.action = action;
	}

	/** 待上传的行 */
	abstract Cursor pending(ColorTypeDbManager dao);

	/** uid 之外的参数 */
	abstract void putParams(RequestParams params, Cursor cursor);

	/** 服务器接受后回写本地行 */
	abstract void onSaved(ColorTypeDbManager dao, int rowId, JSONObject json) throws Exception;

	abstract void onFinished(boolean allOk);

	public void upload() {
		ColorTypeDbManager dao = new ColorTypeDbManager(context);
		uploadNext(dao, pending(dao), true);
	}

	private void uploadNext(final ColorTypeDbManager dao, final Cursor cursor, final boolean allOk) {
		// An empty cursor ends here at once with onFinished(true) and no request.
		if (!cursor.moveToNext()) {
			cursor.close();
			onFinished(allOk);
			return;
		}
		// The row id is read now, while the cursor sits on this row, and captured for onSaved.
		final int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
		RequestParams params = ColorTypeRequest.params(context);
		putParams(params, cursor);
		new ColorTypeRequest() {
			@Override
			void onSaved(JSONObject json) throws Exception {
				PendingTypeUploader.this.onSaved(dao, rowId, json);
			}

			@Override
			void onDone(boolean ok) {
				// The next request starts only after this one ends, so requests never overlap and
				// the cursor stays open until the last reply.
				uploadNext(dao, cursor, allOk && ok);
			}
		}.post(action, params);
	}
}
