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
		// A non-empty uid routes the delete through typeDeleter. Otherwise the type was never
		// uploaded, so it is flagged deleted ("1") and purged here.
		if (!StringUtils.isEmpty(activity.uid)) {
			activity.typeDeleter.deleteColorType(activity.type);
		} else {
			long count = activity.typeDao.markDeleteById(String.valueOf(activity.type.get_id()), "1");
			if (count > 0L) {
				activity.typeSyncManager.deleteType(activity.type);
				activity.onColorTypeResult(2);
			}
		}
	}
}
