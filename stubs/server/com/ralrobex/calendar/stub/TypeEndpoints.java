package com.ralrobex.calendar.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in's endpoints for one part of the app, with the state they keep: the users' own
 * colour types (list, add, edit, delete on api.calendar.example/colortype/...). Every reply is
 * {"status":1,...} on success and {"status":0,"msg":...} when the request can't be applied.
 */
public final class TypeEndpoints {

	/** One colour type on the server. A delete only flags it, so clients learn of it on download. */
	public static final class Type {
		public final String id;
		public final String uid;
		public String name;
		public String colorId;
		public boolean deleted;

		Type(String id, String uid, String name, String colorId) {
			this.id = id;
			this.uid = uid;
			this.name = name;
			this.colorId = colorId;
		}
	}

	/** Every type added, oldest first. */
	public static final List<Type> types = new ArrayList<Type>();
	private static int nextId = 1;

	private TypeEndpoints() {
	}

	static void register() {
		StubServer.route(TypeEndpoints::list, "/colortype/list", "api.calendar.example");
		StubServer.route(TypeEndpoints::add, "/colortype/add", "api.calendar.example");
		StubServer.route(TypeEndpoints::edit, "/colortype/edit", "api.calendar.example");
		StubServer.route(TypeEndpoints::delete, "/colortype/delete", "api.calendar.example");
	}

	private static StubServer.Reply list(StubRequest r) throws Exception {
		String uid = r.param("uid", "");
		if (uid.isEmpty()) {
			return fail("uid required");
		}
		JSONArray data = new JSONArray();
		synchronized (types) {
			for (Type t : types) {
				if (t.uid.equals(uid)) {
					data.put(new JSONObject().put("id", t.id).put("type", t.name).put("color_id", t.colorId)
							.put("is_delete", t.deleted ? "1" : "0"));
				}
			}
		}
		return StubServer.Reply.json(new JSONObject().put("status", 1).put("data", data).toString());
	}

	private static StubServer.Reply add(StubRequest r) throws Exception {
		String uid = r.param("uid", "");
		String name = r.param("type", "");
		String color = r.param("color_id", "");
		if (uid.isEmpty() || name.isEmpty() || !color.matches("\\d+")) {
			return fail("uid, type and color_id required");
		}
		synchronized (types) {
			if (find(uid, name, null) != null) {
				return fail("type exists");
			}
			Type t = new Type(String.valueOf(nextId++), uid, name, color);
			types.add(t);
			return StubServer.Reply.json(new JSONObject().put("status", 1).put("id", t.id).toString());
		}
	}

	private static StubServer.Reply edit(StubRequest r) throws Exception {
		String uid = r.param("uid", "");
		String name = r.param("type", "");
		String color = r.param("color_id", "");
		if (name.isEmpty() || !color.matches("\\d+")) {
			return fail("type and color_id required");
		}
		synchronized (types) {
			Type t = find(uid, null, r.param("id", ""));
			if (t == null) {
				return fail("no such type");
			}
			Type same = find(uid, name, null);
			if (same != null && same != t) {
				return fail("type exists");
			}
			t.name = name;
			t.colorId = color;
		}
		return StubServer.Reply.json("{\"status\":1}");
	}

	private static StubServer.Reply delete(StubRequest r) throws Exception {
		synchronized (types) {
			Type t = find(r.param("uid", ""), null, r.param("id", ""));
			if (t == null) {
				return fail("no such type");
			}
			t.deleted = true;
		}
		return StubServer.Reply.json("{\"status\":1}");
	}

	/** The user's live type with this name (or this id, when name is null), or null. */
	private static Type find(String uid, String name, String id) {
		for (Type t : types) {
			if (t.uid.equals(uid) && !t.deleted && (name != null ? t.name.equals(name) : t.id.equals(id))) {
				return t;
			}
		}
		return null;
	}

	private static StubServer.Reply fail(String msg) throws Exception {
		return StubServer.Reply.json(new JSONObject().put("status", 0).put("msg", msg).toString());
	}
}
