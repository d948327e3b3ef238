/*
 * Deletes one type locally first, then tells the server. The type row is flagged and calendar rows
 * using the type are reset before any network call, so the change stands even if the request
 * fails. The delete flag becomes 1 only on a status-1 reply. The listener gets one callback per
 * deleteColorType call.
 */
package com.ralrobex.calendar.colortype;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.db.ColorTypeDbManager;
import com.ralrobex.calendar.model.ColorType;

import org.json.JSONObject;

/**
 * 删除类型：先在本地标记删除（is_delete 为 -1，待上传）并把使用该类型的日程改回默认，
 * 再通知服务器；成功后标记为 1，由 purgeDeletedTypes 清除。
 */
public class ColorTypeDeleteSync {

	public interface DeleteSyncListener {
		void onSuccess();

		void onFailure();
	}

	private final Context context;
	private DeleteSyncListener listener;

	public ColorTypeDeleteSync(Context context) {
		this.context = context;
	}

	public void setListener(DeleteSyncListener listener) {
		this.listener = listener;
	}

	public void deleteColorType(final ColorType type) {
		final ColorTypeDbManager dao = new ColorTypeDbManager(context);
		// The row is marked before the request. A failed request therefore leaves it pending for
		// ColorTypeDeleteUploader to send again.
		dao.markDeletedLocally(type.get_id());
		// Events are matched by type name, so this must run while type still carries the name
		// being deleted.
		CalendarDao.getInstance(context).deleteType(type);
		RequestParams params = ColorTypeRequest.params(context);
		params.put("id", type.getId());
		new ColorTypeRequest() {
			@Override
			void onSaved(JSONObject json) {
				// This runs only on a status-1 reply. It uses the local _id, while the request
				// above sent the server id.
				dao.updateDeleteFlagFromServer(type.get_id(), "1");
			}

			@Override
			void onDone(boolean ok) {
				// The listener must be set before deleteColorType, because there is no null check.
				if (ok) {
					listener.onSuccess();
				} else {
					listener.onFailure();
				}
			}
		}.post("delete", params);
	}
}
