/*
 * Holds one update notice (id, title, description, image and update time) as public strings, all
 * null until assigned.
 */
package com.ralrobex.calendar.model;

import java.io.Serializable;

public class Order implements Serializable {
    private static final long serialVersionUID = 4134115283596692021L;

    public String id;

    public String title; // 更新内容标题

    public String content; // 内容描述

    public String pic; // 图片

    public String update; // 更新时间
}
