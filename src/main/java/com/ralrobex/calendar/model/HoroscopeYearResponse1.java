/*
 * Wraps a yearly horoscope reply as a status string plus a HoroscopeYearResponse2 payload. Both
 * start non-null, as "" and a fresh payload, so getData needs no null check unless setData stores
 * null.
 */
package com.ralrobex.calendar.model;

import java.io.Serializable;

/**
 * 星座信息--年运势返回信息的实体类
 *
 */
public class HoroscopeYearResponse1 implements Serializable {
    private static final long serialVersionUID = -7423831261432440537L;
    private String status ="";
    private HoroscopeYearResponse2 data = new HoroscopeYearResponse2();

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public HoroscopeYearResponse2 getData() {
        return data;
    }

    public void setData(HoroscopeYearResponse2 data) {
        this.data = data;
    }
}
