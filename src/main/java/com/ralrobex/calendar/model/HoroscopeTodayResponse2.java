/*
 * Holds the daily horoscope: sign name, lucky colour and number, matching sign, four aspect texts,
 * a summary and an error reason, all strings with getters only. Each starts as "", so getters
 * return an empty string rather than null for anything never assigned.
 */
package com.ralrobex.calendar.model;

import java.io.Serializable;

/**
 * 星座信息--日运势的数据
 *
 */
public class HoroscopeTodayResponse2 implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name = ""; // 星座名称
    private String color = ""; // 幸运色
    /**
     * Kept as a String even though it doubles as a score, so callers must parse it before any
     * arithmetic.
     */
    private String number = ""; // 幸运数字，同时作为评分
    private String QFriend = ""; // 速配星座
    private String health = ""; // 健康
    private String love = ""; // 爱情
    private String money = ""; // 财运
    private String work = ""; // 工作
    private String summary = ""; // 今日概述
    private String reason = ""; // 出错原因

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public String getNumber() {
        return number;
    }

    public String getQFriend() {
        return QFriend;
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

    public String getSummary() {
        return summary;
    }

    public String getReason() {
        return reason;
    }
}
