package com.ralrobex.calendar.stub;

/**
 * The endpoints the stand-in answers, by host and path.
 */
final class Endpoints {

	private Endpoints() {
	}

	static void register() {
		// Server time: {"timestamp":<current Unix seconds>}
		StubServer.Route timestamp = r -> StubServer.Reply.json(
				"{\"timestamp\":" + System.currentTimeMillis() / 1000L + "}");
		StubServer.route(timestamp, "/statistics/timestamp", "stats.calendar.example", "stats.example",
				"tj.stats.example", "stats.app.example");
		StubServer.route(timestamp, "/rilistatistics/timestamp", "tj.calendar.example", "tj.appservice.example");

		// Version file and the package it names, served from stubs/data
		StubServer.route(r -> new StubServer.Reply(200, "text/plain; charset=utf-8",
				StubServer.readData("updateinfo.dat")), "/android/updateinfo.dat",
				"update.calendar-vendor.example");
		StubServer.route(r -> new StubServer.Reply(200, "application/vnd.android.package-archive",
				StubServer.readData("calendar.apk")), "/android/calendar.apk",
				"update.calendar-vendor.example");

		PlanEndpoints.register();
		TypeEndpoints.register();
		TeamEndpoints.register();
		AccountEndpoints.register();
		CalendarEndpoints.register();
		PointsEndpoints.register();
	}
}
