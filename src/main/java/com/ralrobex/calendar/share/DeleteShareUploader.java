/*
 * Records locally that an offline deletion of a shared event has reached the server.
 * onDeleteSuccess builds a DeleteInfo for the event and sets its delete status to "1" through
 * ShareEventDao.
 */
package com.ralrobex.calendar.share;

import android.content.Context;

import com.ralrobex.calendar.db.ShareEventDao;
import com.ralrobex.calendar.model.DeleteInfo;
import com.ralrobex.calendar.model.ShareEvent;

/**
 * 离线删除的共享事件上传后的本地处理
 */
public class DeleteShareUploader {

	public interface DeleteUploadCallback {
		void onDeleteSuccess(ShareEvent se);
	}

	private Context context;
	private DeleteUploadCallback callback;

	public DeleteShareUploader(Context context) {
		this.context = context;
	}

	public void setCallback(DeleteUploadCallback callback) {
		this.callback = callback;
	}

	/** 标记为已删除到服务器 */
	public void onDeleteSuccess(ShareEvent se) {
		// Only the current uid, gid and eid are filled in, and the local row id is not passed, so
		// the status update is keyed on these three values.
		DeleteInfo info = new DeleteInfo();
		info.setUid(se.getCurrent_uid());
		info.setGid(se.getGid());
		info.setEid(se.getEid());
		ShareEventDao.getInstance(context).updateDeleteStatus(info, "1");
	}
}
