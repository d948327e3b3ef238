/*
 * Seeds the color-type table in run() by counting non-deleted rows and inserting the built-in
 * types that the count shows are missing; started with start(), the database work runs off the
 * caller's thread.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.db.ColorTypeDbManager;
import com.ralrobex.calendar.model.ColorType;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

// 数据库中默认颜色类型不足时插入默认的ColorType
class ColorTypeInsertThread extends Thread {

    private final GuideActivity activity;

    ColorTypeInsertThread(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ColorTypeDbManager dao = new ColorTypeDbManager(activity);
        List<ColorType> colorTypes = new ArrayList<>();
        int defaultCount = dao.countNonDeletedByType();
        // Only a count of 0 or below, or exactly 2, inserts anything; counts of 1 or 3 to 6 leave
        // the list empty, so the loop below does nothing.
        if (defaultCount < 7) {
            // With 2 rows present, only the activity's extra defaults are added; with none, two
            // base entries built from R.string.default_ and R.string.local go in first.
            if (defaultCount == 2) {
                colorTypes.addAll(activity.defaultColorTypes());
            } else if (defaultCount <= 0) {
                colorTypes.add(new ColorType(StringUtils.getString(R.string.default_), 0, "0", "0", "0"));//数据库中默认颜色名称
                colorTypes.add(new ColorType(StringUtils.getString(R.string.local), 1, "0", "0", "0"));
                colorTypes.addAll(activity.defaultColorTypes());
            }

            for (int i = 0; i < colorTypes.size(); i++) {
                long id = dao.insertColorType(colorTypes.get(i));
                LogUtil.i("dev_firstInsert", "" + id);
            }
        }
    }
}
