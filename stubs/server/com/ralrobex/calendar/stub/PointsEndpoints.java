package com.ralrobex.calendar.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.MonthDay;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in's endpoints for points (daily sign-in, tasks, wallet, group-owner reward), the
 * points mall's page with its gifts and the subscriptions page with its calendars, with the state
 * they keep.
 */
public final class PointsEndpoints {

	static final String API = "api.calendar.example";
	static final String MALL = "m.calendar.example";
	static final int PAGE_SIZE = 10;

	/** uid -> income records {name, jifen, time}, oldest first. */
	public static final Map<String, List<String[]>> income = new HashMap<String, List<String[]>>();
	/** uid -> expense records {description, credits, timestamp}, oldest first. */
	public static final Map<String, List<String[]>> expend = new HashMap<String, List<String[]>>();
	/** uid -> claimed one-off rewards: "1" first login, "m1".."m4" group-owner levels. */
	public static final Map<String, Set<String>> claimed = new HashMap<String, Set<String>>();
	/** uid -> days ("yyyy-MM-dd") signed in. */
	public static final Map<String, Set<String>> signDays = new HashMap<String, Set<String>>();
	/** Subscriptions {uid, id, title, content, start_time (s), added (s)}. */
	public static final List<String[]> subscriptions = new ArrayList<String[]>();

	/** The calendars the subscriptions page offers {id, title, day of the year (MM-dd)}. */
	private static final String[][] CALENDARS = {{"7001", "植树节", "03-12"}, {"7002", "世界读书日", "04-23"},
			{"7003", "国庆节", "10-01"}};
	/** The gifts the mall offers {id, name, points}. */
	private static final String[][] GIFTS = {{"1", "日历壁纸", "5"}, {"2", "定制台历", "300"}};

	private static final int[] MASTER_MEMBERS = {10, 20, 50, 100};
	private static final int[] MASTER_POINTS = {10, 20, 50, 100};

	private PointsEndpoints() {
	}

	static void register() {
		StubServer.route(r -> signIn(r.param("uid", "")), "/jifen/sign_in", API);
		StubServer.route(r -> points(r.param("uid", "")), "/jifen/points", API);
		StubServer.route(r -> taskList(r.param("uid", "")), "/jifen/task_list", API);
		StubServer.route(r -> page(income, r, new String[]{"name", "jifen", "time"}), "/jifen/income", API);
		StubServer.route(r -> page(expend, r, new String[]{"description", "credits", "timestamp"}), "/jifen/expend", API);
		StubServer.route(r -> masterStatus(r.param("uid", "")), "/jifen/master_status", API);
		StubServer.route(r -> masterReward(r.param("uid", ""), r.param("level", "")), "/jifen/master_reward", API);
		StubServer.route(PointsEndpoints::subscribe, "/subscribe/add", API);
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

	/** A small page for a browser. */
	private static StubServer.Reply html(String title, String body) {
		return new StubServer.Reply(200, "text/html; charset=utf-8", StubServer.utf8("<html><head><title>" + title
				+ "</title></head><body>" + body + "</body></html>"));
	}

	/** A link to the route with the uid and the offer's id. */
	private static String link(String url, String uid, String[] offer) throws Exception {
		return "<li><a href=\"" + url + "?uid=" + URLEncoder.encode(uid, "UTF-8") + "&amp;id=" + offer[0] + "\">" + offer[1]
				+ "</a></li>";
	}

	private static String[] offer(String[][] offers, String id) {
		for (String[] o : offers) {
			if (o[0].equals(id)) {
				return o;
			}
		}
		return null;
	}

	/** ?uid=U&id=I: subscribes the uid to the offered calendar I, whose event is its next day at 09:00. */
	static synchronized StubServer.Reply subscribe(StubRequest r) {
		String uid = r.param("uid", "");
		String[] calendar = offer(CALENDARS, r.param("id", ""));
		if (uid.isEmpty() || calendar == null) {
			return html("订阅", "<p>参数错误</p>");
		}
		for (String[] s : subscriptions) {
			if (s[0].equals(uid) && s[1].equals(calendar[0])) {
				return html("订阅", "<p>已订阅 " + calendar[1] + "</p>");
			}
		}
		MonthDay day = MonthDay.parse("--" + calendar[2]);
		LocalDateTime start = day.atYear(LocalDateTime.now().getYear()).atTime(9, 0);
		if (!start.isAfter(LocalDateTime.now())) {
			start = day.atYear(start.getYear() + 1).atTime(9, 0);
		}
		subscriptions.add(new String[]{uid, calendar[0], calendar[1], day.getMonthValue() + "月" + day.getDayOfMonth() + "日",
				String.valueOf(start.atZone(ZoneId.systemDefault()).toEpochSecond()),
				String.valueOf(System.currentTimeMillis() / 1000L)});
		return html("订阅", "<p>订阅成功 " + calendar[1] + "</p>");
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
			if (s[0].equals(uid) && Long.parseLong(s[5]) > Long.parseLong(since)) {
				sub.put(new JSONObject().put("id", s[1]).put("title", s[2]).put("content", s[3]).put("start_time", s[4]));
			}
		}
		return StubServer.Reply.json(new JSONObject().put("status", 1)
				.put("last_time", String.valueOf(System.currentTimeMillis() / 1000L))
				.put("data", new JSONObject().put("sub", sub).put("del", new JSONArray())).toString());
	}

	/**
	 * /Subscribe/index_next_2/uid/U: the subscriptions tab's page: the uid's subscriptions, then the
	 * calendars to subscribe to.
	 */
	static synchronized StubServer.Reply subscribePage(StubRequest r) throws Exception {
		String uid = pathParam(r.path, "uid");
		StringBuilder mine = new StringBuilder();
		for (String[] s : subscriptions) {
			if (s[0].equals(uid)) {
				mine.append("<li>").append(s[2]).append("</li>");
			}
		}
		StringBuilder offers = new StringBuilder();
		for (String[] c : CALENDARS) {
			offers.append(link("http://" + API + "/subscribe/add", uid, c));
		}
		return html("订阅", "<ul id=\"mine\">" + (mine.length() == 0 ? "<li>暂无订阅</li>" : mine.toString())
				+ "</ul><ul id=\"offers\">" + offers + "</ul>");
	}

	/** The mall's entry page: the session of the uid in the URL, showing its points and the gifts. */
	static synchronized StubServer.Reply mallPage(String uid) throws Exception {
		if (uid.isEmpty()) {
			return html("积分商城", "<p>请先登录</p>");
		}
		StringBuilder gifts = new StringBuilder();
		for (String[] g : GIFTS) {
			gifts.append(link("http://" + MALL + "/mall/exchange", uid, g));
		}
		return html("积分商城", "<p>当前积分：" + balance(uid) + "</p><ul>" + gifts + "</ul>");
	}

	/** ?uid=U&id=I: spends the gift's points; refused when the balance is short. */
	static synchronized StubServer.Reply exchange(StubRequest r) {
		String uid = r.param("uid", "");
		String[] gift = offer(GIFTS, r.param("id", ""));
		if (uid.isEmpty() || gift == null) {
			return html("积分商城", "<p>参数错误</p>");
		}
		if (balance(uid) < Integer.parseInt(gift[2])) {
			return html("积分商城", "<p>积分不足</p>");
		}
		list(expend, uid).add(new String[]{gift[1], gift[2], now("yyyy-MM-dd HH:mm", 0)});
		return html("积分商城", "<p>兑换成功 " + gift[1] + "</p>");
	}
}
