package com.ralrobex.calendar.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The stand-in's endpoints for one part of the app, with the state they keep.
 * Plans (events) of each user: add/edit/delete take form fields uid and data (a JSON array of
 * the app's CalendarInfo objects) and answer {"status":1,"data":[{"id":local id,"add_id":server
 * id}]}; list takes uid and time (Unix seconds) and answers the user's plans changed at or after
 * it, deleted ones with is_delete "1", plus the server's "timestamp".
 */
public final class PlanEndpoints {

	/** Plans by user id, then by server id (add_id). */
	public static final Map<String, Map<String, JSONObject>> plans = new LinkedHashMap<String, Map<String, JSONObject>>();
	private static final AtomicLong nextId = new AtomicLong(1000);

	private PlanEndpoints() {
	}

	static void register() {
		StubServer.route(r -> upload(r, false), "/event/add", "api.calendar.example");
		StubServer.route(r -> upload(r, false), "/event/edit", "api.calendar.example");
		StubServer.route(r -> upload(r, true), "/event/delete", "api.calendar.example");
		StubServer.route(PlanEndpoints::list, "/event/list", "api.calendar.example");
	}

	private static long now() {
		return System.currentTimeMillis() / 1000L;
	}

	private static StubServer.Reply fail(String msg) throws Exception {
		return StubServer.Reply.json(new JSONObject().put("status", 0).put("msg", msg).toString());
	}

	/** Stores each plan (a new server id when it has none or an unknown one), or marks it deleted. */
	private static synchronized StubServer.Reply upload(StubRequest r, boolean delete) throws Exception {
		String uid = r.param("uid", "");
		if (uid.isEmpty()) {
			return fail("not logged in");
		}
		Map<String, JSONObject> mine = plans.computeIfAbsent(uid, k -> new LinkedHashMap<String, JSONObject>());
		JSONArray data = new JSONArray(r.param("data", "[]"));
		JSONArray result = new JSONArray();
		for (int i = 0; i < data.length(); i++) {
			JSONObject plan = data.getJSONObject(i);
			String addId = plan.optString("add_id", "");
			if (delete) {
				if (!mine.containsKey(addId)) {
					continue;
				}
				plan = mine.get(addId);
				plan.put("is_delete", "1");
			} else {
				if (!mine.containsKey(addId)) {
					addId = String.valueOf(nextId.incrementAndGet());
				}
				plan.put("add_id", addId).put("account", uid).put("is_delete", "0");
				mine.put(addId, plan);
			}
			plan.put("update_time", String.valueOf(now()));
			result.put(new JSONObject().put("id", data.getJSONObject(i).optInt("id")).put("add_id", addId));
		}
		return StubServer.Reply.json(new JSONObject().put("status", 1).put("data", result).toString());
	}

	/** The user's plans changed at or after "time". */
	private static synchronized StubServer.Reply list(StubRequest r) throws Exception {
		String uid = r.param("uid", "");
		if (uid.isEmpty()) {
			return fail("not logged in");
		}
		long since;
		try {
			since = Long.parseLong(r.param("time", "0"));
		} catch (NumberFormatException e) {
			since = 0;
		}
		JSONArray result = new JSONArray();
		Map<String, JSONObject> mine = plans.get(uid);
		if (mine != null) {
			for (JSONObject plan : mine.values()) {
				if (plan.optLong("update_time") >= since) {
					result.put(plan);
				}
			}
		}
		return StubServer.Reply.json(new JSONObject().put("status", 1).put("timestamp", now())
				.put("data", result).toString());
	}
}
