/*
 * Describes one cell of a month grid: year, month and day as strings, nongli and holiday text, and
 * three display flags. The flags default to false. Their getters are named getIsToday,
 * getIsSelected and getIsPlan, while the setters drop the Is, as in setToday.
 */
package com.ralrobex.calendar.model;

/**
 * 月历格子里的一天。补位格只有年和月，没有日。
 */
public class MyDate {
    private String year;
    private String month;
    /**
     * Kept as strings like year and month, so callers convert them before any date arithmetic.
     */
    private String day;
    private String nongli;
    private String holiday;
    private boolean isToday;
    private boolean isSelected;
    private boolean isPlan;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getNongli() {
        return nongli;
    }

    public void setNongli(String nongli) {
        this.nongli = nongli;
    }

    public String getHoliday() {
        return holiday;
    }

    public void setHoliday(String holiday) {
        this.holiday = holiday;
    }

    public boolean getIsToday() {
        return isToday;
    }

    public void setToday(boolean isToday) {
        this.isToday = isToday;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean getIsPlan() {
        return isPlan;
    }

    public void setPlan(boolean isPlan) {
        this.isPlan = isPlan;
    }
}
