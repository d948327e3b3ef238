package com.ralrobex.calendar.stub;

/**
 * The stand-in's endpoints for one part of the app, with the state they keep.
 */
final class PointsEndpoints {

	private PointsEndpoints() {
	}

	static void register() {
	}
}
