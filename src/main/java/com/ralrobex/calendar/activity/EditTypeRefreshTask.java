/*
 * Runnable that, when run, asks the activity's type DAO to purge types marked deleted.
 */
package com.ralrobex.calendar.activity;

class EditTypeRefreshTask implements Runnable {
	final EditTypeActivity activity;

	EditTypeRefreshTask(EditTypeActivity edit) {
		this.activity = edit;
	}

	@Override
	public void run() {
		activity.typeDao.purgeDeletedTypes();
	}
}
