/*
 * Adds a type locally and then uploads it. After login it also uploads earlier adds that never
 * reached the server. syncColorType inserts the row first and keeps its row id, so the server id
 * from a status-1 reply can be written back to that row. sync hands the work to
 * ColorTypeAddUploader and forwards its single result to this listener.
 */
package com.ralrobex.calendar.colortype;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.ralrobex.calendar.db.ColorTypeDbManager;
import com.ralrobex.calendar.model.ColorType;

import org.json.JSONObject;

/**
 * 新增类型：先存本地（server_id 为 -1，待上传），再上传服务器并回写服务器 id。
 * 上传失败时类型留在本地，之后由 ColorTypeAddUploader 补传。
 */
public class ColorTypeSync {

	public interface ColorTypeSyncListener {
		void onSuccess();

		void onFailure();
	}

	private final Context context;
	private ColorTypeSyncListener listener;

	public ColorTypeSync(Context context) {
		this.context = context;
	}

	public void setListener(ColorTypeSyncListener listener) {
		this.listener = listener;
	}

	/**
	 * 登录后（flag 为 1）把本地新增、尚未上传的类型传到服务器。
	 */
	public void sync(int flag) {
		// Any flag other than 1 returns with no callback, so a caller waiting on the listener
		// hears nothing.
		if (flag != 1) {
			return;
		}
		ColorTypeAddUploader uploader = new ColorTypeAddUploader(context);
		uploader.setListener(new ColorTypeAddUploader.AddUploadListener() {
			@Override
			public void onUploadSuccess() {
				listener.onSuccess();
			}

			@Override
			public void onUploadFailure() {
				listener.onFailure();
			}
		});
		uploader.upload();
	}

	public void syncColorType(ColorType type) {
		final ColorTypeDbManager dao = new ColorTypeDbManager(context);
		// The local row id is kept for the callback, because the reply identifies the type only by
		// its new server id.
		final int rowId = (int) dao.insertColorType(type);
		RequestParams params = ColorTypeRequest.params(context);
		params.put("type", type.getType_name());
		params.put("color_id", String.valueOf(type.getType_color()));
		new ColorTypeRequest() {
			@Override
			void onSaved(JSONObject json) throws Exception {
				// A reply without id throws here, which ColorTypeRequest reports as failure. The
				// row then stays pending for ColorTypeAddUploader.
				dao.updateServerId(rowId, json.getString("id"));
			}

			@Override
			void onDone(boolean ok) {
				if (ok) {
					listener.onSuccess();
				} else {
					listener.onFailure();
				}
			}
		}.post("add", params);
	}
}
