/*
 * Fills in each group type's missing display name with its colour name, in place, and returns the
 * same list. Names that are already set are kept, and a null list passes straight through.
 */
package com.ralrobex.calendar.util;

import com.ralrobex.calendar.model.GroupType;

import java.util.List;

public class CalendarUtils {

    /** 服务器下发的分类没有本地名称时，用颜色名补上（与保存时的规则一致） */
    public static List<GroupType> setDefaultGroupValues(List<GroupType> groupTypes) {
        if (groupTypes == null) {
            return groupTypes;
        }
        for (GroupType type : groupTypes) {
            if (StringUtils.isEmpty(type.getColor_type_name())) {
                type.setColor_type_name(type.getColor_name());
            }
        }
        return groupTypes;
    }
}
