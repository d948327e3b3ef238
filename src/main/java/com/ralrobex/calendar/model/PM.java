/*
 * Holds air-quality readings as public strings (a description key, quality index, rank and value),
 * all null until assigned.
 */
package com.ralrobex.calendar.model;

import java.io.Serializable;

/**
 * 刻画PM含量实体类
 *
 */
public class PM implements Serializable {
    private static final long serialVersionUID = 1257932331427391764L;
    public String desc; //"QUALITY_DESC_3"
    public String qulity_index; //""
    public String rank; //"2万以上"
    public String value; //"108"
}
