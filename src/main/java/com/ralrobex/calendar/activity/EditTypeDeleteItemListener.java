package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.ActionSheet;

class EditTypeDeleteItemListener implements ActionSheet.OnItemClickListener {
	final EditTypeActivity activity;

	EditTypeDeleteItemListener(EditTypeActivity edit) {
		this.activity = edit;
	}

	@Override
	public void onItemClick(int index) {
		activity.showProgress(StringUtils.getString(R.string.add_type_delete));
		// A non-empty uid routes the delete through typeDeleter. Otherwise, the local branch below
		// applies.
		if (!StringUtils.isEmpty(activity.uid)) {
			activity.typeDeleter.deleteColorType(activity.type);
		} else {
			long count = activity.typeDao.markDeletedLocally(activity.type.get_id());
			if (count > 0L) {
				activity.typeSyncManager.deleteType(activity.type);
				activity.onColorTypeResult(2);
			}
		}
	}
}
