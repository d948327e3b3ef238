/*
 * Wraps a daily horoscope reply as a status string plus a HoroscopeTodayResponse2 payload. Both
 * start non-null, as "" and a fresh payload, so getData needs no null check unless setData stores
 * null.
 */
package com.ralrobex.calendar.model;

import java.io.Serializable;

/**
 * 星座信息--日运势返回信息的实体类
 *
 */
public class HoroscopeTodayResponse1 implements Serializable {
    private static final long serialVersionUID = 1956320574965773744L;
    private String status ="";
    private HoroscopeTodayResponse2 data = new HoroscopeTodayResponse2();

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public HoroscopeTodayResponse2 getData() {
        return data;
    }

    public void setData(HoroscopeTodayResponse2 data) {
        this.data = data;
    }
}
