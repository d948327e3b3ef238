/*
 * Holds the yearly horoscope: an overall text plus career, finance, health and love texts, with
 * getters only. Each field starts as "", so unassigned values read as empty strings.
 */
package com.ralrobex.calendar.model;

import java.io.Serializable;

/**
 * 星座信息--年运势的数据
 *
 */
public class HoroscopeYearResponse2 implements Serializable {
    private static final long serialVersionUID = 1L;
    private String text = ""; // 综合
    private String career = ""; // 事业
    private String finance = ""; // 财运
    private String health = ""; // 健康
    private String love = ""; // 爱情

    public String getText() {
        return text;
    }

    public String getCareer() {
        return career;
    }

    public String getFinance() {
        return finance;
    }

    public String getHealth() {
        return health;
    }

    public String getLove() {
        return love;
    }
}
