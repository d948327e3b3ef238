package com.ralrobex.calendar.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's endpoints for one part of the app, with the state they keep: shared calendars
 * (teams), their members and their shared events, on api.calendarapp.example/share/..., and the
 * invite page that the app's invite links open.
 * Every reply is {"status":1,...} on success and {"status":0,"msg":...} when the request can't
 * be applied. Times are milliseconds as strings.
 */
final class TeamEndpoints {

	static final String HOST = "api.calendarapp.example";

	/** One member of a team. Leaving or being removed only flags the row. */
	static final class Member {
		final String uid;
		final String rid; // 1 creator, 3 member
		final String addTime;
		boolean quit;
		long lastSeen; // when the member last fetched the team's events

		Member(String uid, String rid, long now) {
			this.uid = uid;
			this.rid = rid;
			this.addTime = String.valueOf(now);
		}
	}

	/** One shared calendar. A delete only flags it, so members learn of it on their next sync. */
	static final class Team {
		final String gid;
		final String cUid;
		String name;
		String brief;
		String icon = "";
		boolean deleted;
		long updateTime;
		long riliUpdateTime;
		String riliUpdater = "";
		final Map<String, Member> members = new LinkedHashMap<String, Member>();
		final List<JSONObject> events = new ArrayList<JSONObject>();

		Team(String gid, String cUid) {
			this.gid = gid;
			this.cUid = cUid;
		}

		Member active(String uid) {
			Member m = members.get(uid);
			return m == null || m.quit || deleted ? null : m;
		}

		int count() {
			int n = 0;
			for (Member m : members.values()) {
				n += m.quit ? 0 : 1;
			}
			return n;
		}
	}

	/** Every team created, by gid. */
	static final Map<String, Team> teams = new LinkedHashMap<String, Team>();
	/** Team icons as uploaded (JPEG bytes), by gid. */
	static final Map<String, byte[]> icons = new LinkedHashMap<String, byte[]>();
	private static int nextGid = 1;
	private static int nextEid = 1;

	private TeamEndpoints() {
	}

	static void register() {
		StubServer.route(TeamEndpoints::teamList, "/share/team/list", HOST);
		StubServer.route(TeamEndpoints::teamAdd, "/share/team/add", HOST);
		StubServer.route(TeamEndpoints::teamEdit, "/share/team/edit", HOST);
		StubServer.route(TeamEndpoints::teamDelete, "/share/team/delete", HOST);
		StubServer.route(TeamEndpoints::icon, "/share/icon", HOST, "api.calendar.example");
		StubServer.route(TeamEndpoints::memberList, "/share/member/list", HOST);
		StubServer.route(TeamEndpoints::memberJoin, "/share/member/join", HOST);
		StubServer.route(TeamEndpoints::memberRemove, "/share/member/remove", HOST);
		StubServer.route(TeamEndpoints::eventList, "/share/event/list", HOST);
		StubServer.route(TeamEndpoints::eventAdd, "/share/event/add", HOST);
		StubServer.route(TeamEndpoints::eventEdit, "/share/event/edit", HOST);
		StubServer.route(TeamEndpoints::eventDelete, "/share/event/delete", HOST);
		StubServer.route(TeamEndpoints::invitePage, "/inviteuser/index/", "m.invite-host.example",
				"m.calendarapp.example", "m.calendar.example");
	}

	/** /inviteuser/index/c_uid/U/gid/G: the invite page, linking into the app (MainActivity's scheme) to join. */
	private static StubServer.Reply invitePage(StubRequest r) {
		String cUid = PointsEndpoints.pathParam(r.path, "c_uid");
		String gid = PointsEndpoints.pathParam(r.path, "gid");
		if (!cUid.matches("\\w+") || !gid.matches("\\w+")) {
			return null;
		}
		return new StubServer.Reply(200, "text/html; charset=utf-8", StubServer.utf8("<html><head><title>加入共享日历</title></head>"
				+ "<body><a href=\"ralrobexcalendar://share/" + gid + "/c_uid/" + cUid + "\">打开日历，加入共享日历</a></body></html>"));
	}

	/** The team as one user sees it (fields of the app's ShareCalendarTeam). */
	static JSONObject teamJson(Team t, String uid) throws Exception {
		Member m = t.members.get(uid);
		boolean point = m != null && t.riliUpdateTime > m.lastSeen && !uid.equals(t.riliUpdater);
		return new JSONObject().put("gid", t.gid).put("name", t.name).put("brief", t.brief)
				.put("icon", t.icon).put("uid", uid).put("c_uid", t.cUid)
				.put("rid", m == null ? "3" : m.rid).put("add_time", m == null ? "" : m.addTime)
				.put("useris_del", m == null || m.quit ? "1" : "0").put("is_del", t.deleted ? "1" : "0")
				.put("update_time", String.valueOf(t.updateTime)).put("user_num", String.valueOf(t.count()))
				.put("is_show_point", point ? "1" : "0")
				.put("rili_update_time", String.valueOf(t.riliUpdateTime))
				.put("select_update_time", m == null ? "0" : String.valueOf(m.lastSeen));
	}

	private static StubServer.Reply teamList(StubRequest r) throws Exception {
		String uid = r.param("uid", "");
		if (uid.isEmpty()) {
			return fail("uid required");
		}
		JSONArray data = new JSONArray();
		synchronized (teams) {
			for (Team t : teams.values()) {
				if (t.members.containsKey(uid)) {
					data.put(teamJson(t, uid));
				}
			}
		}
		return reply(ok().put("data", data));
	}

	private static StubServer.Reply teamAdd(StubRequest r) throws Exception {
		String uid = r.param("uid", "");
		String name = r.param("name", "").trim();
		if (uid.isEmpty() || name.isEmpty()) {
			return fail("uid and name required");
		}
		long now = System.currentTimeMillis();
		synchronized (teams) {
			Team t = new Team(String.valueOf(nextGid++), uid);
			t.name = name;
			t.brief = r.param("brief", "");
			t.updateTime = now;
			t.members.put(uid, new Member(uid, "1", now));
			setIcon(t, r.param("icon", ""));
			teams.put(t.gid, t);
			return reply(ok().put("data", teamJson(t, uid)));
		}
	}

	private static StubServer.Reply teamEdit(StubRequest r) throws Exception {
		String uid = r.param("uid", "");
		String name = r.param("name", "").trim();
		synchronized (teams) {
			Team t = teams.get(r.param("gid", ""));
			Member m = t == null ? null : t.active(uid);
			if (m == null || !"1".equals(m.rid)) {
				return fail("only the creator may edit");
			}
			if (name.isEmpty()) {
				return fail("name required");
			}
			t.name = name;
			t.brief = r.param("brief", t.brief);
			setIcon(t, r.param("icon", ""));
			t.updateTime = System.currentTimeMillis();
			return reply(ok().put("data", teamJson(t, uid)));
		}
	}

	private static StubServer.Reply teamDelete(StubRequest r) throws Exception {
		synchronized (teams) {
			Team t = teams.get(r.param("gid", ""));
			Member m = t == null ? null : t.active(r.param("uid", ""));
			if (m == null || !"1".equals(m.rid)) {
				return fail("only the creator may delete");
			}
			t.deleted = true;
			t.updateTime = System.currentTimeMillis();
			return reply(ok().put("msg", "删除成功"));
		}
	}

	private static StubServer.Reply icon(StubRequest r) {
		byte[] img;
		synchronized (teams) {
			img = icons.get(r.param("gid", ""));
		}
		return img == null ? null : new StubServer.Reply(200, "image/jpeg", img);
	}

	private static StubServer.Reply memberList(StubRequest r) throws Exception {
		synchronized (teams) {
			Team t = teams.get(r.param("gid", ""));
			if (t == null || t.active(r.param("uid", "")) == null) {
				return fail("not a member");
			}
			JSONArray data = new JSONArray();
			for (Member m : t.members.values()) {
				if (!m.quit) {
					AccountEndpoints.User u = AccountEndpoints.users.get(m.uid);
					data.put(new JSONObject().put("uid", m.uid).put("nick", u == null ? "" : u.nick.isEmpty() ? u.account : u.nick)
							.put("photo", u == null ? "" : u.photo).put("rid", m.rid));
				}
			}
			return reply(ok().put("data", data));
		}
	}

	private static StubServer.Reply memberJoin(StubRequest r) throws Exception {
		String uid = r.param("uid", "");
		String cUid = r.param("c_uid", "");
		synchronized (teams) {
			Team t = teams.get(r.param("gid", ""));
			if (uid.isEmpty() || t == null || t.deleted || !(cUid.isEmpty() || cUid.equals(t.cUid))) {
				return fail("no such shared calendar");
			}
			Member m = t.members.get(uid);
			if (m == null || m.quit) {
				t.members.put(uid, new Member(uid, "3", System.currentTimeMillis()));
				t.updateTime = System.currentTimeMillis();
			}
			return reply(ok());
		}
	}

	private static StubServer.Reply memberRemove(StubRequest r) throws Exception {
		String uid = r.param("uid", "");
		JSONArray uids = new JSONArray(r.param("uids", "[]"));
		synchronized (teams) {
			Team t = teams.get(r.param("gid", ""));
			Member me = t == null ? null : t.active(uid);
			if (me == null || uids.length() == 0) {
				return fail("not a member");
			}
			boolean self = uids.length() == 1 && uid.equals(uids.optString(0));
			if (!self && !"1".equals(me.rid)) {
				return fail("only the creator may remove members");
			}
			if (self && "1".equals(me.rid)) {
				return fail("the creator deletes the calendar instead");
			}
			for (int i = 0; i < uids.length(); i++) {
				Member m = t.members.get(uids.optString(i));
				if (m != null && !"1".equals(m.rid)) {
					m.quit = true;
				}
			}
			t.updateTime = System.currentTimeMillis();
			return reply(ok());
		}
	}

	private static StubServer.Reply eventList(StubRequest r) throws Exception {
		String since = r.param("update_time", "");
		long from = since.matches("\\d+") ? Long.parseLong(since) : 0L;
		long now = System.currentTimeMillis();
		synchronized (teams) {
			Team t = teams.get(r.param("gid", ""));
			Member m = t == null ? null : t.active(r.param("uid", ""));
			if (m == null) {
				return fail("not a member");
			}
			JSONArray data = new JSONArray();
			for (JSONObject e : t.events) {
				if (Long.parseLong(e.getString("update_time")) > from) {
					data.put(e);
				}
			}
			m.lastSeen = now;
			return reply(ok().put("data", data).put("update_time", String.valueOf(now)));
		}
	}

	private static StubServer.Reply eventAdd(StubRequest r) throws Exception {
		String uid = r.param("uid", "");
		JSONObject posted = new JSONObject(r.param("event", "{}"));
		if (!posted.optString("start_time").matches("\\d+") || !posted.optString("end_time").matches("\\d+")
				|| posted.optString("title").trim().isEmpty()) {
			return fail("title, start_time and end_time required");
		}
		synchronized (teams) {
			Team t = teams.get(r.param("gid", ""));
			if (t == null || t.active(uid) == null) {
				return fail("not a member");
			}
			// Events belong to the team: their owner uid is the creator's, as the app queries them.
			JSONObject e = stored(posted).put("eid", String.valueOf(nextEid++)).put("gid", t.gid).put("uid", t.cUid);
			touch(t, e, uid);
			t.events.add(e);
			return reply(ok().put("data", e));
		}
	}

	private static StubServer.Reply eventEdit(StubRequest r) throws Exception {
		String uid = r.param("uid", "");
		JSONObject posted = new JSONObject(r.param("event", "{}"));
		synchronized (teams) {
			Team t = teams.get(r.param("gid", ""));
			JSONObject e = t == null || t.active(uid) == null ? null : find(t, posted.optString("eid"));
			if (e == null) {
				return fail("no such event");
			}
			JSONObject changed = stored(posted);
			for (java.util.Iterator<String> it = changed.keys(); it.hasNext();) {
				String k = it.next();
				if (!k.equals("eid") && !k.equals("gid") && !k.equals("uid")) {
					e.put(k, changed.get(k));
				}
			}
			touch(t, e, uid);
			return reply(ok().put("data", e));
		}
	}

	private static StubServer.Reply eventDelete(StubRequest r) throws Exception {
		String uid = r.param("uid", "");
		synchronized (teams) {
			Team t = teams.get(r.param("gid", ""));
			JSONObject e = t == null || t.active(uid) == null ? null : find(t, r.param("eid", ""));
			if (e == null) {
				return fail("no such event");
			}
			e.put("is_delete", "1");
			touch(t, e, uid);
			return reply(ok());
		}
	}

	/** The posted event as the server keeps it: without the sender's local fields, marked synced. */
	private static JSONObject stored(JSONObject posted) throws Exception {
		JSONObject e = new JSONObject(posted.toString());
		e.remove("id");
		e.remove("current_uid");
		return e.put("add_id", "1").put("update_id", "1").put("delete_id", "0")
				.put("is_delete", "1".equals(e.optString("is_delete")) ? "1" : "0");
	}

	private static void touch(Team t, JSONObject e, String uid) throws Exception {
		long now = Math.max(System.currentTimeMillis(), t.riliUpdateTime + 1);
		e.put("update_time", String.valueOf(now));
		t.riliUpdateTime = now;
		t.riliUpdater = uid;
	}

	private static JSONObject find(Team t, String eid) {
		for (JSONObject e : t.events) {
			if (e.optString("eid").equals(eid)) {
				return e;
			}
		}
		return null;
	}

	private static void setIcon(Team t, String base64) {
		if (base64.isEmpty()) {
			return;
		}
		try {
			icons.put(t.gid, Base64.getDecoder().decode(base64));
			t.icon = "/share/icon?gid=" + t.gid + "&v=" + System.currentTimeMillis();
		} catch (IllegalArgumentException e) {
			// not an image: the team keeps its icon
		}
	}

	private static JSONObject ok() throws Exception {
		return new JSONObject().put("status", 1);
	}

	private static StubServer.Reply reply(JSONObject json) {
		return StubServer.Reply.json(json.toString());
	}

	private static StubServer.Reply fail(String msg) throws Exception {
		return reply(new JSONObject().put("status", 0).put("msg", msg));
	}
}
