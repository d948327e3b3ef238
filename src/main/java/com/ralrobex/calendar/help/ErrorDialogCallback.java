/*
 * Default ErrorHandler that dismisses an optional progress dialog and shows a toast for each kind
 * of failure. Its success methods return false, so subclasses decide what a successful reply does.
 */
package com.ralrobex.calendar.help;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.ralrobex.calendar.R;

/**
 * 请求结果处理：出错时关闭进度框并提示，子类处理成功结果和自己的错误码
 */
public class ErrorDialogCallback implements ErrorHandler {

	protected Context context;
	protected Dialog dialog;

	public ErrorDialogCallback(Context context) {
		this(context, null);
	}

	public ErrorDialogCallback(Context context, Dialog dialog) {
		this.context = context;
		this.dialog = dialog;
	}

	/**
	 * The dialog is dismissed only if it is still showing, then the toast is shown; returning true
	 * tells callers the error was handled.
	 */
	private boolean showError(String message) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		return true;
	}

	@Override
	public boolean handleError() {
		return false;
	}

	@Override
	public boolean handleCancel() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		return true;
	}

	@Override
	public boolean handleErrorText(String text) {
		return showError(context.getString(R.string.http_data_error));
	}

	@Override
	public boolean handleErrorMessage(int code, String message) {
		return showError(message);
	}

	/** -1：访问失败，其余错误码留给子类 */
	@Override
	public boolean handleErrorCode(int code) {
		if (code == -1) {
			return showError(context.getString(R.string.http_net_error));
		}
		// Other codes return false, and in ApiResponse that causes the server's msg to be shown
		// through handleErrorMessage.
		return false;
	}

	@Override
	public boolean handleTimeout() {
		return showError(context.getString(R.string.http_timeout));
	}

	@Override
	public boolean handleErrorData(Object data) {
		return false;
	}
}
