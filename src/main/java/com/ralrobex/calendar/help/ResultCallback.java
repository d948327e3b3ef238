/*
 * Callback contract for a result code and message, with an extra data object in the second form.
 */
package com.ralrobex.calendar.help;

/**
 * 请求结果回调
 */
public interface ResultCallback {

	void onResult(int code, String message);

	void onResultWithData(int code, String message, Object data);
}
