package com.ralrobex.calendar.stub;

/**
 * The stand-in's endpoints for one part of the app, with the state they keep.
 */
final class TeamEndpoints {

	private TeamEndpoints() {
	}

	static void register() {
	}
}
