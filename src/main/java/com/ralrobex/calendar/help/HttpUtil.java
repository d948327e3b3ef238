/*
 * Blocking GET that reads the whole body as UTF-8 text and returns it wrapped in an HttpResult, or
 * null for any failure. It must run off the main thread.
 */
package com.ralrobex.calendar.help;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步网络请求(在后台线程调用)
 */
public class HttpUtil {

	/** 请求结果 */
	public static class HttpResult {
		private final String body;

		HttpResult(String body) {
			this.body = body;
		}

		public String getBody() {
			return body;
		}
	}

	/** GET请求，失败(网络错误或非200)返回null */
	public static HttpResult get(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status other than 200, such as 204 or 404, gives null, the same as a network
			// error.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return new HttpResult(out.toString("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The connection is disconnected on every path, including the early return.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
