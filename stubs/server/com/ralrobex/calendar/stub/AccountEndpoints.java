/*
 * Answers the app's account requests from in-memory state alone: each route reads request
 * parameters, finds a user by phone (byAccount) or by third-party openid (byThird), changes that
 * User and replies with JSON from ok, fail or reply, where success carries status "true" and code
 * 0. SMS codes are generated and stored here, never sent; a correct code check marks the phone
 * verified, and register uses that mark up once, so each registration needs its own successful
 * check first. Users, codes and photos sit in static maps shared by all requests and are gone when
 * the process ends.
 */
package com.ralrobex.calendar.stub;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in's endpoints for accounts: phone check, SMS codes (issued here and kept), register,
 * log in, passwords, QQ/WeChat/Weibo binding, user info, avatar, feedback and content pages.
 */
public final class AccountEndpoints {

	/** One user of the stand-in. */
	public static final class User {
		public final String uid;
		public String account = "", pwd = "", nick = "", photo = "", sex = "2", birth = "", email = "", constell = "";
		public int jifen;
		/** third type ("QQ", "WX", "WB") -> openid */
		public final Map<String, String> third = new ConcurrentHashMap<String, String>();

		User(String uid) {
			this.uid = uid;
		}
	}

	/** uid -> user */
	public static final Map<String, User> users = new ConcurrentHashMap<String, User>();
	/** phone -> last SMS code issued */
	public static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private static final Map<String, Long> codeTimes = new ConcurrentHashMap<String, Long>();
	/** phones whose code was checked right */
	private static final Map<String, Boolean> verified = new ConcurrentHashMap<String, Boolean>();
	/** uploaded avatars (JPEG bytes), by the path given out in "photo" */
	public static final Map<String, byte[]> photos = new ConcurrentHashMap<String, byte[]>();
	/** feedback received, as "uid: content (contact)" */
	public static final List<String> feedbacks = new ArrayList<String>();
	private static int nextUid = 1000;
	private static final SecureRandom random = new SecureRandom();
	private static final String API = "api.calendar.example";

	private AccountEndpoints() {
	}

	static void register() {
		StubServer.route(r -> ok(new JSONObject().put("registered", byAccount(r.param("mobile", "")) != null)),
				"/mobile/check_mobile", API);
		StubServer.route(r -> {
			String phone = r.param("mobile", "");
			Long last = codeTimes.get(phone);
			// A second code for the same phone within 60 seconds of the last is refused, while
			// mobile/message on the other host issues one with no such wait.
			if (last != null && System.currentTimeMillis() - last < 60000L) {
				return fail(3, "请稍后再获取验证码");
			}
			issueCode(phone);
			return ok(null);
		}, "/mobile/send_code", API);
		StubServer.route(r -> checkCode(r) ? ok(null) : fail(4, "手机号或验证码错误"), "/mobile/check_code", API);
		StubServer.route(r -> {
			String phone = r.param("account", "");
			if (byAccount(phone) != null) {
				return fail(1, "该手机号已注册");
			}
			if (verified.remove(phone) == null) {
				return fail(4, "请先验证手机号");
			}
			User u = newUser();
			u.account = phone;
			u.pwd = r.param("pwd", "");
			return ok(null);
		}, "/mobile/register", API);
		StubServer.route(r -> {
			User u = byAccount(r.param("account", ""));
			if (u == null) {
				return fail(1, "账号未注册");
			}
			if (!checkCode(r)) {
				return fail(4, "验证码错误");
			}
			u.pwd = r.param("pwd", "");
			return ok(null);
		}, "/mobile/forget_pwd", API);
		StubServer.route(r -> {
			User u = byAccount(r.param("account", ""));
			if (u == null) {
				return fail(1, "账号未注册");
			}
			return u.pwd.equals(r.param("pwd", "")) ? ok(info(u)) : fail(3, "密码错误");
		}, "/mobile/login", API);
		StubServer.route(r -> {
			String type = r.param("third_type", ""), openid = r.param("openid", "");
			User u = byThird(type, openid);
			boolean first = u == null;
			if (first) {
				u = newUser();
				u.third.put(type, openid);
				u.jifen = 100;
				u.nick = r.param("nick", "");
			}
			JSONObject info = info(u);
			String prefix = "QQ".equals(type) ? "QQ" : "WX".equals(type) ? "weiXin" : "weiBo";
			info.put(prefix + "NickName", u.nick).put(prefix + "HeadImageUrl", u.photo);
			return reply(okJson(info).put("msg", "登录成功").put("f_get_status", first));
		}, "/mobile/third_login", API);
		StubServer.route(r -> {
			User u = users.get(r.param("uid", ""));
			if (u == null) {
				return fail(2, "账号异常");
			}
			return u.pwd.equals(r.param("pwd", "")) ? ok(null) : fail(3, "密码错误");
		}, "/mobile/check_pwd", API);
		StubServer.route(r -> {
			User u = users.get(r.param("uid", ""));
			if (u == null || !u.pwd.equals(r.param("old_pwd", ""))) {
				return fail(3, "原密码错误");
			}
			u.pwd = r.param("pwd", "");
			return reply(okJson(null).put("msg", "密码修改成功"));
		}, "/mobile/update_pwd", API);
		StubServer.route(r -> {
			User u = users.get(r.param("uid", ""));
			String type = r.param("third_type", ""), openid = r.param("openid", "");
			User other = byThird(type, openid);
			if (u == null || (other != null && other != u)) {
				return fail(5, "该账号已绑定其他用户");
			}
			u.third.put(type, openid);
			return reply(okJson(info(u)).put("msg", "绑定成功"));
		}, "/mobile/bind_third", API);
		StubServer.route(r -> {
			User u = users.get(r.param("uid", ""));
			if (u == null) {
				return fail(2, "账号异常");
			}
			u.third.remove(r.param("third_type", ""));
			return ok(info(u));
		}, "/mobile/unbind_third", API);
		StubServer.Route update = r -> {
			User u = users.get(r.param("uid", ""));
			if (u == null) {
				return fail(2, "账号异常");
			}
			u.nick = r.param("nick", u.nick);
			u.sex = r.param("sex", u.sex);
			u.birth = r.param("birth", u.birth);
			u.constell = r.param("constell", u.constell);
			u.email = r.param("email", u.email);
			return ok(info(u));
		};
		StubServer.route(update, "/mobile/update_info", API);
		StubServer.route(update, "/mobile/update_third_info", API);
		StubServer.route(r -> {
			User u = users.get(part(r.body, "uid"));
			byte[] img = file(r.raw, "photo");
			if (u == null || img == null || img.length == 0) {
				return fail(2, "上传失败");
			}
			u.photo = "/upload/photo/" + u.uid + "_" + System.currentTimeMillis() + ".jpg";
			photos.put(u.photo, img);
			return ok(new JSONObject().put("photo", u.photo));
		}, "/mobile/upload_photo", API);
		// 头像：上传时给出的路径，接在各个主机名后
		StubServer.route(r -> {
			byte[] img = photos.get(r.path);
			return img == null ? null : new StubServer.Reply(200, "image/jpeg", img);
		}, "/upload/photo/", API, "api.app.example", "api.appservice.example");
		StubServer.route(r -> {
			if (r.param("content", "").trim().isEmpty()) {
				return fail(6, "反馈内容为空");
			}
			synchronized (feedbacks) {
				feedbacks.add(r.param("uid", "") + ": " + r.param("content", "") + " (" + r.param("contact", "") + ")");
			}
			return ok(null);
		}, "/mobile/feedback", API);

		// 设置手机号（绑定账号）：api.appservice.example/api.php?s=mobile/already|message|next
		StubServer.route(r -> {
			String s = r.param("s", ""), phone = r.param("mobile", "");
			if ("mobile/already".equals(s)) {
				return byAccount(phone) == null ? reply(new JSONObject().put("status", "0"))
						: reply(new JSONObject().put("status", "1").put("msg", "该手机号已注册"));
			} else if ("mobile/message".equals(s)) {
				issueCode(phone);
				return ok(null);
			} else if ("mobile/next".equals(s)) {
				return checkCode(r) ? ok(null) : fail(4, "验证码错误");
			}
			return null;
		}, "/api.php", "api.appservice.example");
		StubServer.route(r -> {
			User u = users.get(r.param("uid", ""));
			String phone = r.param("account", "");
			if (u == null || byAccount(phone) != null) {
				return fail(1, "绑定失败");
			}
			u.account = phone;
			u.pwd = r.param("pwd", "");
			return ok(info(u));
		}, "/mobile/bind_account", "api.appservice.example");

		// 内容页：关于、用户协议、常见问题
		StubServer.route(r -> {
			String s = r.param("s", "");
			String title = "content/about".equals(s) ? "关于我们" : "content/protocol".equals(s) ? "用户协议"
					: "content/question".equals(s) ? "常见问题" : null;
			return title == null ? null : new StubServer.Reply(200, "text/html; charset=utf-8",
					StubServer.utf8("<html><body><h1>" + title + "</h1></body></html>"));
		}, "/api.php", API, "api.app.example");
	}

	private static void issueCode(String phone) {
		codes.put(phone, String.format("%06d", random.nextInt(1000000)));
		codeTimes.put(phone, System.currentTimeMillis());
	}

	private static boolean checkCode(StubRequest r) {
		String phone = r.param("mobile", r.param("account", ""));
		boolean right = r.param("code", "").equals(codes.get(phone));
		if (right) {
			verified.put(phone, Boolean.TRUE);
		}
		return right;
	}

	private static synchronized User newUser() {
		User u = new User(String.valueOf(nextUid++));
		users.put(u.uid, u);
		return u;
	}

	private static User byAccount(String phone) {
		for (User u : users.values()) {
			if (!phone.isEmpty() && phone.equals(u.account)) {
				return u;
			}
		}
		return null;
	}

	private static User byThird(String type, String openid) {
		for (User u : users.values()) {
			if (!openid.isEmpty() && openid.equals(u.third.get(type))) {
				return u;
			}
		}
		return null;
	}

	private static JSONObject info(User u) throws Exception {
		return new JSONObject().put("uid", u.uid).put("account", u.account).put("nick", u.nick)
				.put("photo", u.photo).put("sex", u.sex).put("birth", u.birth).put("email", u.email)
				.put("constell", u.constell).put("jifen", String.valueOf(u.jifen))
				.put("qq_query", u.third.containsKey("QQ") ? "1" : "")
				.put("wx_query", u.third.containsKey("WX") ? "1" : "")
				.put("wb_query", u.third.containsKey("WB") ? "1" : "");
	}

	/** A form field of a multipart body. */
	private static String part(String body, String name) {
		Matcher m = Pattern.compile("name=\"" + name + "\"[^\\n]*\\r?\\n(?:[^\\r\\n]+\\r?\\n)*\\r?\\n([^\\r\\n]*)").matcher(body);
		return m.find() ? m.group(1) : "";
	}

	/** The bytes of a file part of a multipart body (whose first line is the boundary), or null. */
	private static byte[] file(byte[] raw, String name) {
		// ISO-8859-1 maps each byte to one char, so string indexes are byte offsets and the image
		// bytes come back unchanged.
		String body = new String(raw, StandardCharsets.ISO_8859_1);
		int eol = body.indexOf("\r\n");
		int head = body.indexOf("name=\"" + name + "\"");
		int start = eol < 0 || head < 0 ? -1 : body.indexOf("\r\n\r\n", head);
		int end = start < 0 ? -1 : body.indexOf("\r\n" + body.substring(0, eol), start + 4);
		return end < 0 ? null : body.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
	}

	private static JSONObject okJson(JSONObject info) throws Exception {
		JSONObject json = new JSONObject().put("status", "true").put("code", 0).put("msg", "ok");
		return info == null ? json : json.put("info", info);
	}

	private static StubServer.Reply ok(JSONObject info) throws Exception {
		return reply(okJson(info));
	}

	private static StubServer.Reply fail(int code, String msg) throws Exception {
		return reply(new JSONObject().put("status", "false").put("code", code).put("msg", msg));
	}

	private static StubServer.Reply reply(JSONObject json) {
		return StubServer.Reply.json(json.toString());
	}
}
