package com.ralrobex.calendar.help;

/**
 * 接口请求结果处理：返回true表示已处理
 */
public interface ErrorHandler {

	/** 请求成功(无错误) */
	boolean handleError();

	/** 请求被取消 */
	boolean handleCancel();

	/** 服务端返回无法解析的文本 */
	boolean handleErrorText(String text);

	/** 服务端返回错误码和错误信息 */
	boolean handleErrorMessage(int code, String message);

	/** 错误码 */
	boolean handleErrorCode(int code);

	/** 请求超时 */
	boolean handleTimeout();

	/** 请求成功并带有数据 */
	boolean handleErrorData(Object data);
}
