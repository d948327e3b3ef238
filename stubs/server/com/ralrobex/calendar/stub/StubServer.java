package com.ralrobex.calendar.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own backend, on JDK com.sun.net.httpserver: listens on 127.0.0.1:80
 * (stubs/hosts points the app's host names here) and routes each request by host + path.
 * Tests call {@link #start()}; it starts the server once per JVM.
 */
public final class StubServer {

	/** Answers one request with the reply body, or null for 404. */
	public interface Route {
		Reply handle(StubRequest request) throws Exception;
	}

	/** A reply: status, content type, body. */
	public static final class Reply {
		final int status;
		final String type;
		final byte[] body;

		public Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		public static Reply json(String json) {
			return new Reply(200, "application/json; charset=utf-8", utf8(json));
		}
	}

	public static final StubState state = new StubState();
	private static final Map<String, Route> routes = new HashMap<String, Route>();
	private static HttpServer server;

	private StubServer() {
	}

	/** Starts the server unless it already runs; safe to call from every test. */
	public static synchronized void start() throws IOException {
		if (server != null || System.getProperty("calendar.stub.started") != null) {
			return;
		}
		Endpoints.register();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", StubServer::serve);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		System.setProperty("calendar.stub.started", "true");
	}

	/** Routes "path" on each of the hosts. */
	static void route(Route route, String path, String... hosts) {
		for (String host : hosts) {
			routes.put(host + path, route);
		}
	}

	/** The file under the stand-in's data directory (stubs/data, or -Dcalendar.stub.data). */
	static File dataFile(String name) {
		return new File(System.getProperty("calendar.stub.data", "stubs/data"), name);
	}

	static byte[] readData(String name) throws IOException {
		return Files.readAllBytes(dataFile(name).toPath());
	}

	static byte[] utf8(String s) {
		return s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	private static void serve(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
			String path = ex.getRequestURI().getRawPath();
			StubRequest request = new StubRequest(ex.getRequestMethod(), host, path,
					ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"),
					readAll(ex.getRequestBody()));
			state.requests.add(ex.getRequestMethod() + " " + host + path);
			Route route = routes.get(host + path);
			// Paths that carry parameters (/uid/1/timestamp/2) match the longest registered prefix.
			for (String p = path; route == null && p.lastIndexOf('/') > 0; ) {
				p = p.substring(0, p.lastIndexOf('/'));
				route = routes.get(host + p + "/");
			}
			reply = route == null ? null : route.handle(request);
			if (reply == null) {
				reply = new Reply(404, "text/plain; charset=utf-8", utf8("not found: " + host + path));
			}
		} catch (Exception e) {
			reply = new Reply(500, "text/plain; charset=utf-8", utf8(String.valueOf(e)));
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(reply.body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
