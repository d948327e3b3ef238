package com.ralrobex.calendar.model;

/**
 * 与服务器同步的日程事件
 */
public class Event {
}
