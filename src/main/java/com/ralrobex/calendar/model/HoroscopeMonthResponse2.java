/*
 * Holds the monthly horoscope texts by aspect, with getters only. Every field starts as "", so a
 * value never assigned comes back as an empty string rather than null.
 */
package com.ralrobex.calendar.model;

import java.io.Serializable;

/**
 * 星座信息--月运势的数据
 *
 */
public class HoroscopeMonthResponse2 implements Serializable {
    private static final long serialVersionUID = 1L;
    private String all = ""; // 综合
    private String health = ""; // 健康
    private String love = ""; // 爱情
    private String money = ""; // 财运
    private String work = ""; // 工作

    public String getAll() {
        return all;
    }

    public String getHealth() {
        return health;
    }

    public String getLove() {
        return love;
    }

    public String getMoney() {
        return money;
    }

    public String getWork() {
        return work;
    }
}
