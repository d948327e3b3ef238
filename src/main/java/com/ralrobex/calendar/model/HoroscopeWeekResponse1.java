/*
 * Wraps a weekly horoscope reply as a status string plus a HoroscopeWeekResponse2 payload. Both
 * start non-null, as "" and a fresh payload, so getData needs no null check unless setData stores
 * null.
 */
package com.ralrobex.calendar.model;

import java.io.Serializable;

/**
 * 星座信息--周运势信息返回实体类
 *
 */
public class HoroscopeWeekResponse1 implements Serializable {
    private static final long serialVersionUID = -4878733672169732377L;
    private String status ="";
    private HoroscopeWeekResponse2 data = new HoroscopeWeekResponse2();

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public HoroscopeWeekResponse2 getData() {
        return data;
    }

    public void setData(HoroscopeWeekResponse2 data) {
        this.data = data;
    }

}
