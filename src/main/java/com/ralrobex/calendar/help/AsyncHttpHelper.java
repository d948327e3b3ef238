/*
 * Wraps one shared loopj AsyncHttpClient behind static GET and POST helpers, and supplies
 * TextResponseCallback, the base that the text-reply handlers here build on. Reply text goes to
 * okCallBack, and anything okCallBack throws is rerouted to onFailure, so subclasses handle parse
 * errors and network errors in one place.
 */
package com.ralrobex.calendar.help;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 异步网络请求，结果经主线程回调
 */
public class AsyncHttpHelper {

	/**
	 * One client is shared by every request made through these helpers.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient() {
		/** 每个请求用自己的上下文：共用一个时，同时发出的请求会互换目标主机 */
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
			// A BasicHttpContext with the shared context as its parent keeps the attributes
			// written during this request on the child, while lookups still fall back to the
			// shared one.
			return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
					responseHandler, context);
		}
	};

	public static void getRequest(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(url, params, handler);
	}

	public static void getRequestNoParams(String url, AsyncHttpResponseHandler handler) {
		client.get(url, handler);
	}

	public static void postRequest(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, handler);
	}

	/**
	 * 文本结果回调：成功时把返回文本交给okCallBack
	 */
	public static abstract class TextResponseCallback extends TextHttpResponseHandler {

		protected Context context;

		public TextResponseCallback(Context context) {
			// Reply bodies are decoded with the library's default charset.
			super(DEFAULT_CHARSET);
			this.context = context;
		}

		/** 处理成功返回的文本 */
		public abstract void okCallBack(String response) throws Exception;

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			try {
				okCallBack(responseString);
			} catch (Exception e) {
				// The original status code and body are passed on, with the thrown exception as
				// the throwable.
				onFailure(statusCode, headers, responseString, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			// This only logs; subclasses override it to notify their caller.
			if (throwable != null) {
				throwable.printStackTrace();
			}
		}
	}
}
