/*
 * Click handler for one sheet item: passes its stored item id to the sheet's listener, then
 * dismisses the sheet's dialog, so the listener runs while the dialog is still open.
 */
package com.ralrobex.calendar.widget;

import android.view.View;

class DialogItemClickListener implements android.view.View.OnClickListener {
	final ActionSheetDialog sheetDialog;
	
	final ActionSheetDialog.OnSheetItemClickListener listener;
	
	final int id;
	
	DialogItemClickListener(ActionSheetDialog actionsheetdialog, ActionSheetDialog.OnSheetItemClickListener onsheetitemclicklistener, int i) {
		sheetDialog = actionsheetdialog;
		listener = onsheetitemclicklistener;
		id = i;
	}
	
	@Override
	public void onClick(View view) {
		listener.onItemClick(id);
		sheetDialog.dialog.dismiss();
	}
}
