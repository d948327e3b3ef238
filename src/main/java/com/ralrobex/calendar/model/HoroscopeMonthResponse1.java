/*
 * Wraps a monthly horoscope reply as a status string plus a HoroscopeMonthResponse2 payload. Both
 * start non-null, as "" and a fresh payload, so getData needs no null check unless setData stores
 * null.
 */
package com.ralrobex.calendar.model;

import java.io.Serializable;

/**
 * 星座信息--月运势返回信息的实体类
 *
 */
public class HoroscopeMonthResponse1 implements Serializable {
    private static final long serialVersionUID = -1863335040605371146L;
    private String status ="";
    private HoroscopeMonthResponse2 data = new HoroscopeMonthResponse2();

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public HoroscopeMonthResponse2 getData() {
        return data;
    }

    public void setData(HoroscopeMonthResponse2 data) {
        this.data = data;
    }
}
