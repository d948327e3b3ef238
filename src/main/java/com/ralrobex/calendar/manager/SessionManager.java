/*
 * Lazily creates one shared instance; getInstance is synchronized so concurrent first calls still
 * receive the same object.
 */
package com.ralrobex.calendar.manager;

/**
 * 积分商城会话的单例
 */
public class SessionManager {

	private static SessionManager instance;

	private SessionManager() {
	}

	public static synchronized SessionManager getInstance() {
		if (instance == null) {
			instance = new SessionManager();
		}
		return instance;
	}
}
