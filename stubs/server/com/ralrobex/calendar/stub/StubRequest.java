package com.ralrobex.calendar.stub;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the stand-in server: method, host, path, the query and form parameters
 * (query first, form fields override) and, when the body is JSON, the parsed object.
 */
public class StubRequest {

	public final String method;
	public final String host;
	public final String path;
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	public final String body;
	/** The body's bytes as sent (file parts of a multipart body are binary). */
	public final byte[] raw;
	public JSONObject json;

	StubRequest(String method, String host, String path, String query, String contentType, byte[] raw) {
		this.method = method;
		this.host = host;
		this.path = path;
		this.raw = raw;
		this.body = new String(raw, java.nio.charset.StandardCharsets.UTF_8);
		parseForm(query);
		String type = contentType == null ? "" : contentType.toLowerCase();
		if (type.startsWith("application/x-www-form-urlencoded")) {
			parseForm(body);
		} else if (body.trim().startsWith("{")) {
			try {
				json = new JSONObject(body);
			} catch (Exception e) {
				json = null;
			}
		}
	}

	/** The parameter's value, or def when the request lacks it. */
	public String param(String name, String def) {
		String v = params.get(name);
		return v == null ? def : v;
	}

	private void parseForm(String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}
}
