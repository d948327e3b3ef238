/*
 * Applies an edit to one type locally, then uploads it. The type row and the calendar rows that
 * used the old name under this server id are rewritten before the request, so the edit shows at
 * once. A status-1 reply resets the row's update flag to 0. The listener hears once whether the
 * upload worked.
 */
package com.ralrobex.calendar.colortype;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.db.ColorTypeDbManager;
import com.ralrobex.calendar.model.ColorType;

import org.json.JSONObject;

/**
 * 修改类型：先改本地（is_update 为 -1，待上传）和使用该类型的日程，再上传服务器。
 * 上传失败时修改留在本地，之后由 ColorTypeUploader 补传。
 */
public class ColorTypeEditSync {

	public interface EditSyncListener {
		void onSuccess();

		void onFailure();
	}

	private final Context context;
	private EditSyncListener listener;

	public ColorTypeEditSync(Context context) {
		this.context = context;
	}

	public void setListener(EditSyncListener listener) {
		this.listener = listener;
	}

	/**
	 * @param oldName 修改前的类型名称
	 * @param typeId 类型的服务器 id
	 * @param type 修改后的类型（_id 为本地行）
	 */
	public void editColorType(String oldName, String typeId, final ColorType type) {
		final ColorTypeDbManager dao = new ColorTypeDbManager(context);
		dao.updateColorType(type);
		// Events are matched on both the old name and the server id, so oldName must be the name
		// from before the edit. Otherwise no event is updated.
		CalendarDao.getInstance(context).updateColorByType(oldName, typeId, type.getType_name(),
				String.valueOf(type.getType_color()));
		RequestParams params = ColorTypeRequest.params(context);
		params.put("id", typeId);
		params.put("type", type.getType_name());
		params.put("color_id", String.valueOf(type.getType_color()));
		new ColorTypeRequest() {
			@Override
			void onSaved(JSONObject json) {
				// The flag is cleared only on success, so a failed edit stays pending for
				// ColorTypeUploader.
				dao.updateUpdateFlagFromServer(type.get_id(), "0");
			}

			@Override
			void onDone(boolean ok) {
				// The listener must be set before editColorType, because there is no null check.
				if (ok) {
					listener.onSuccess();
				} else {
					listener.onFailure();
				}
			}
		}.post("edit", params);
	}
}
