package com.ralrobex.calendar.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in's endpoints for points (daily sign-in, tasks, wallet, group-owner reward), the
 * points mall's session page and the subscriptions ("my orders"), with the state they keep.
 */
public final class PointsEndpoints {

	static final String API = "api.calendar.example";
	static final String MALL = "m.calendar.example";
	static final int PAGE_SIZE = 10;

	/** uid -> income records {name, jifen, time}, oldest first. */
	public static final Map<String, List<String[]>> income = new HashMap<String, List<String[]>>();
	/** uid -> expense records {description, credits, timestamp}, oldest first. */
	public static final Map<String, List<String[]>> expend = new HashMap<String, List<String[]>>();
	/** uid -> claimed one-off rewards: "1" first login, "2" explore, "m1".."m4" group-owner levels. */
	public static final Map<String, Set<String>> claimed = new HashMap<String, Set<String>>();
	/** uid -> days ("yyyy-MM-dd") signed in. */
	public static final Map<String, Set<String>> signDays = new HashMap<String, Set<String>>();
	/** Subscriptions {uid, account, id, title, content, time, start_time (s), added (s)}. */
	public static final List<String[]> subscriptions = new ArrayList<String[]>();

	private static final int[] MASTER_MEMBERS = {10, 20, 50, 100};
	private static final int[] MASTER_POINTS = {10, 20, 50, 100};

	private PointsEndpoints() {
	}

	static void register() {
		StubServer.route(r -> signIn(r.param("uid", "")), "/jifen/sign_in", API);
		StubServer.route(r -> points(r.param("uid", "")), "/jifen/points", API);
		StubServer.route(r -> taskList(r.param("uid", "")), "/jifen/task_list", API);
		StubServer.route(r -> taskStatus(r.param("uid", "")), "/jifen/task_status", API);
		StubServer.route(r -> receive(r.param("uid", ""), r.param("type", "")), "/jifen/receive", API);
		StubServer.route(r -> page(income, r, new String[]{"name", "jifen", "time"}), "/jifen/income", API);
		StubServer.route(r -> page(expend, r, new String[]{"description", "credits", "timestamp"}), "/jifen/expend", API);
		StubServer.route(r -> masterStatus(r.param("uid", "")), "/jifen/master_status", API);
		StubServer.route(r -> masterReward(r.param("uid", ""), r.param("level", "")), "/jifen/master_reward", API);
		StubServer.route(PointsEndpoints::subscribe, "/subscribe/add", API);
		StubServer.route(r -> orders(r.param("account", "")), "/subscribe/order_list", API);
		StubServer.route(PointsEndpoints::nextEvents, "/subevent/event_next/", API);
		StubServer.route(PointsEndpoints::subscribePage, "/Subscribe/index_next_2/", "api.example");
		StubServer.route(r -> mallPage(r.param("uid", "")), "/mall/autologin", MALL);
		StubServer.route(PointsEndpoints::exchange, "/mall/exchange", MALL);
	}

	private static String now(String pattern, long offsetMillis) {
		return new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis() + offsetMillis));
	}

	private static StubServer.Reply status(int status, String msg) {
		return StubServer.Reply.json("{\"status\":" + status + ",\"msg\":" + JSONObject.quote(msg) + "}");
	}

	private static synchronized void earn(String uid, String name, int points) {
		list(income, uid).add(new String[]{name, String.valueOf(points), now("yyyy-MM-dd HH:mm", 0)});
	}

	private static <T> List<T> list(Map<String, List<T>> map, String uid) {
		List<T> l = map.get(uid);
		if (l == null) {
			l = new ArrayList<T>();
			map.put(uid, l);
		}
		return l;
	}

	private static Set<String> set(Map<String, Set<String>> map, String uid) {
		Set<String> s = map.get(uid);
		if (s == null) {
			s = new HashSet<String>();
			map.put(uid, s);
		}
		return s;
	}

	/** Current points: income minus expense. */
	public static synchronized int balance(String uid) {
		int sum = 0;
		for (String[] r : list(income, uid)) {
			sum += Integer.parseInt(r[1]);
		}
		for (String[] r : list(expend, uid)) {
			sum -= Integer.parseInt(r[1]);
		}
		return sum;
	}

	static synchronized StubServer.Reply signIn(String uid) {
		if (uid.isEmpty()) {
			return status(0, "未登录");
		}
		if (!set(signDays, uid).add(now("yyyy-MM-dd", 0))) {
			return status(0, "今日已签到");
		}
		earn(uid, "每日签到", 5);
		return StubServer.Reply.json("{\"status\":1,\"points\":" + balance(uid) + "}");
	}

	static synchronized StubServer.Reply points(String uid) throws Exception {
		if (uid.isEmpty()) {
			return status(0, "未登录");
		}
		String yesterday = now("yyyy-MM-dd", -86400000L);
		int yesterdayPoints = 0;
		for (String[] r : list(income, uid)) {
			if (r[2].startsWith(yesterday)) {
				yesterdayPoints += Integer.parseInt(r[1]);
			}
		}
		JSONObject data = new JSONObject().put("points", String.valueOf(balance(uid)))
				.put("yesterday_points", String.valueOf(yesterdayPoints));
		return StubServer.Reply.json(new JSONObject().put("status", 1).put("data", data).toString());
	}

	static synchronized StubServer.Reply taskStatus(String uid) throws Exception {
		if (uid.isEmpty()) {
			return status(0, "未登录");
		}
		Set<String> c = set(claimed, uid);
		JSONObject data = new JSONObject().put("first_login", c.contains("1") ? 1 : 0).put("explore", c.contains("2") ? 1 : 0);
		return StubServer.Reply.json(new JSONObject().put("status", 1).put("data", data).toString());
	}

	static synchronized StubServer.Reply receive(String uid, String type) {
		if (uid.isEmpty() || !("1".equals(type) || "2".equals(type))) {
			return status(0, "参数错误");
		}
		if (!set(claimed, uid).add(type)) {
			return status(0, "积分已领取");
		}
		earn(uid, "1".equals(type) ? "首次注册登录" : "探索日历", "1".equals(type) ? 100 : 50);
		return status(1, "");
	}

	private static JSONObject task(String type, String jifen, String cNum, String total, boolean done, String name, String order)
			throws Exception {
		return new JSONObject().put("task_type", type).put("default_jifen", jifen).put("c_num", cNum).put("total", total)
				.put("task_status", done ? "1" : "0").put("finish_time", "").put("task_name", name).put("task_order", order);
	}

	static synchronized StubServer.Reply taskList(String uid) throws Exception {
		if (uid.isEmpty()) {
			return status(0, "未登录");
		}
		Set<String> c = set(claimed, uid);
		Set<String> days = set(signDays, uid);
		boolean master = c.contains("m1") || c.contains("m2") || c.contains("m3") || c.contains("m4");
		int created = 0, joined = 0;
		synchronized (TeamEndpoints.teams) {
			for (TeamEndpoints.Team t : TeamEndpoints.teams.values()) {
				TeamEndpoints.Member m = t.members.get(uid);
				if (t.cUid.equals(uid)) {
					created++;
				} else if (m != null && "3".equals(m.rid)) {
					joined++;
				}
			}
		}
		JSONArray data = new JSONArray()
				.put(task("新手任务", "100", "0", "0", c.contains("1"), "首次注册登录", "1"))
				.put(task("新手任务", "50", "0", "0", created > 0, "首次创建共享日历", "2"))
				.put(task("新手任务", "50", "0", "0", joined > 0, "首次加入共享日历", "3"))
				.put(task("每日奖励", "5", String.valueOf(days.size()), "0", days.contains(now("yyyy-MM-dd", 0)), "每日签到", "4"))
				.put(task("", "10", String.valueOf(Math.min(created, 4)), "4", created >= 4, "创建共享日历", "5"))
				.put(task("", "5", String.valueOf(Math.min(joined, 10)), "10", joined >= 10, "加入共享日历", "6"))
				.put(task("不限次数", "1", "0", "0", master, "群主福利", "7"));
		return StubServer.Reply.json(new JSONObject().put("status", 1).put("data", data).toString());
	}

	/** One page (0-based, newest first) of the records, as objects with the given keys. */
	static synchronized StubServer.Reply page(Map<String, List<String[]>> records, StubRequest r, String[] keys) throws Exception {
		String uid = r.param("uid", "");
		if (uid.isEmpty()) {
			return status(0, "未登录");
		}
		List<String[]> all = list(records, uid);
		int page = Integer.parseInt(r.param("page", "0"));
		JSONArray data = new JSONArray();
		for (int i = all.size() - 1 - page * PAGE_SIZE; i >= 0 && data.length() < PAGE_SIZE; i--) {
			JSONObject o = new JSONObject();
			for (int k = 0; k < keys.length; k++) {
				o.put(keys[k], all.get(i)[k]);
			}
			data.put(o);
		}
		return StubServer.Reply.json(new JSONObject().put("status", 1).put("data", data).toString());
	}

	/** {name, member count} of the user's live share calendar with the most members, or null. */
	private static String[] masterTeam(String uid) {
		TeamEndpoints.Team best = null;
		synchronized (TeamEndpoints.teams) {
			for (TeamEndpoints.Team t : TeamEndpoints.teams.values()) {
				if (t.cUid.equals(uid) && !t.deleted && (best == null || t.count() > best.count())) {
					best = t;
				}
			}
			return best == null ? null : new String[]{best.name, String.valueOf(best.count())};
		}
	}

	static synchronized StubServer.Reply masterStatus(String uid) throws Exception {
		String[] team = masterTeam(uid);
		if (team == null) {
			return status(0, "没有创建共享日历");
		}
		JSONArray data = new JSONArray();
		for (int level = 1; level <= 4; level++) {
			data.put(new JSONObject().put("is_get", set(claimed, uid).contains("m" + level) ? "1" : "0"));
		}
		return StubServer.Reply.json(new JSONObject().put("status", 1).put("team_name", team[0])
				.put("member_count", team[1]).put("data", data).toString());
	}

	static synchronized StubServer.Reply masterReward(String uid, String levelText) {
		String[] team = masterTeam(uid);
		int level = levelText.matches("[1-4]") ? Integer.parseInt(levelText) : 0;
		if (team == null || level == 0 || Integer.parseInt(team[1]) < MASTER_MEMBERS[level - 1]) {
			return status(0, "未达到领取条件");
		}
		if (!set(claimed, uid).add("m" + level)) {
			return status(0, "已领取");
		}
		earn(uid, "群主福利", MASTER_POINTS[level - 1]);
		return status(1, "");
	}

	static synchronized StubServer.Reply subscribe(StubRequest r) {
		String uid = r.param("uid", "");
		String id = r.param("id", "");
		if (uid.isEmpty() || id.isEmpty()) {
			return status(0, "参数错误");
		}
		for (String[] s : subscriptions) {
			if (s[0].equals(uid) && s[2].equals(id)) {
				return status(0, "已订阅");
			}
		}
		subscriptions.add(new String[]{uid, r.param("account", ""), id, r.param("title", ""), r.param("content", ""),
				now("yyyy-MM-dd HH:mm", 0), r.param("start_time", String.valueOf(System.currentTimeMillis() / 1000L)),
				String.valueOf(System.currentTimeMillis() / 1000L)});
		return status(1, "");
	}

	/** "1fengeJson" followed by the account's subscriptions as Order objects, or "null" for none. */
	static synchronized StubServer.Reply orders(String account) throws Exception {
		JSONArray list = new JSONArray();
		for (String[] s : subscriptions) {
			if (!account.isEmpty() && s[1].equals(account)) {
				list.put(new JSONObject().put("id", s[2]).put("title", s[3]).put("content", s[4]).put("pic", "")
						.put("update", s[5]));
			}
		}
		return new StubServer.Reply(200, "text/plain; charset=utf-8",
				StubServer.utf8("1fengeJson" + (list.length() == 0 ? "null" : list.toString())));
	}

	/** The value after "/name/" in a path like /uid/1/timestamp/2, or "". */
	static String pathParam(String path, String name) {
		String[] parts = path.split("/");
		for (int i = 0; i + 1 < parts.length; i++) {
			if (parts[i].equals(name)) {
				return parts[i + 1];
			}
		}
		return "";
	}

	/** /subevent/event_next/uid/U/timestamp/T: the uid's subscriptions added after T, and the new last_time. */
	static synchronized StubServer.Reply nextEvents(StubRequest r) throws Exception {
		String uid = pathParam(r.path, "uid");
		String since = pathParam(r.path, "timestamp");
		if (uid.isEmpty() || !since.matches("[0-9]+")) {
			return status(0, "参数错误");
		}
		JSONArray sub = new JSONArray();
		for (String[] s : subscriptions) {
			if (s[0].equals(uid) && Long.parseLong(s[7]) > Long.parseLong(since)) {
				sub.put(new JSONObject().put("id", s[2]).put("title", s[3]).put("content", s[4]).put("start_time", s[6]));
			}
		}
		return StubServer.Reply.json(new JSONObject().put("status", 1)
				.put("last_time", String.valueOf(System.currentTimeMillis() / 1000L))
				.put("data", new JSONObject().put("sub", sub).put("del", new JSONArray())).toString());
	}

	/** /Subscribe/index_next_2/uid/U: the subscriptions tab's page, listing the uid's subscriptions. */
	static synchronized StubServer.Reply subscribePage(StubRequest r) {
		String uid = pathParam(r.path, "uid");
		StringBuilder body = new StringBuilder();
		for (String[] s : subscriptions) {
			if (s[0].equals(uid)) {
				body.append("<li>").append(s[3].replace("&", "&amp;").replace("<", "&lt;")).append("</li>");
			}
		}
		return new StubServer.Reply(200, "text/html; charset=utf-8", StubServer.utf8("<html><head><title>订阅</title></head><body><ul>"
				+ (body.length() == 0 ? "<li>暂无订阅</li>" : body.toString()) + "</ul></body></html>"));
	}

	/** The mall's entry page: the session of the uid in the URL, showing its points. */
	static synchronized StubServer.Reply mallPage(String uid) {
		String body = uid.isEmpty() ? "<p>请先登录</p>" : "<p>当前积分：" + balance(uid) + "</p>";
		return new StubServer.Reply(200, "text/html; charset=utf-8",
				StubServer.utf8("<html><head><title>积分商城</title></head><body>" + body + "</body></html>"));
	}

	/** Spends points on a gift; refused when the balance is short. */
	static synchronized StubServer.Reply exchange(StubRequest r) {
		String uid = r.param("uid", "");
		String credits = r.param("credits", "");
		if (uid.isEmpty() || !credits.matches("[1-9][0-9]{0,6}")) {
			return status(0, "参数错误");
		}
		if (balance(uid) < Integer.parseInt(credits)) {
			return status(0, "积分不足");
		}
		list(expend, uid).add(new String[]{r.param("description", ""), credits, now("yyyy-MM-dd HH:mm", 0)});
		return status(1, "");
	}
}
