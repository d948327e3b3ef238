/*
 * Parses the holiday XML file chosen by the activity's holidayType into the shared static
 * BaseApplication.stringMap, then tells the activity to finish.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.util.XMLUtils;

class HolidayXmlLoader implements Runnable {

    private final HolidayCalendarActivity activity;

    HolidayXmlLoader(HolidayCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // Only types "0" to "3" pick a file. Any other value, including null, leaves stringMap as
        // it was, yet finishWithResult still runs.
        if ("0".equals(activity.holidayType)) {
            BaseApplication.stringMap = XMLUtils.parseXml(activity, "2015.xml");
        } else if ("1".equals(activity.holidayType)) {
            BaseApplication.stringMap = XMLUtils.parseXml(activity, "hongkong2016.xml");
        } else if ("2".equals(activity.holidayType)) {
            BaseApplication.stringMap = XMLUtils.parseXml(activity, "aomen2016.xml");
        } else if ("3".equals(activity.holidayType)) {
            BaseApplication.stringMap = XMLUtils.parseXml(activity, "taiwan2016.xml");
        }
        activity.finishWithResult();
    }
}
