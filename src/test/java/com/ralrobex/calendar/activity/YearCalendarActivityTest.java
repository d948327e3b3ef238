package com.ralrobex.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.scrollercalendar.ScrollerCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
// The screen needs nothing from the app's own Application class.

public class YearCalendarActivityTest {

    /** Tapping a month in the year view ends the screen with result 20001 and that year and month. */
    @Test
    public void pickedMonthIsHandedBack() {
        YearCalendarActivity activity = Robolectric.buildActivity(YearCalendarActivity.class).setup().get();
        ScrollerCalendar picker = (ScrollerCalendar) activity.findViewById(R.id.pickerView);
        for (int i = 0; i < 10 && picker.getChildCount() == 0; i++) {
            picker.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            picker.layout(0, 0, 720, 1280);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The list opens on the current year; its third month cell is March.
        ViewGroup yearRow = (ViewGroup) picker.getChildAt(0);
        assertNotNull(yearRow);
        TextView march = (TextView) ((ViewGroup) yearRow.getChildAt(1)).getChildAt(2);
        march.performClick();

        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertTrue(activity.isFinishing());
        assertEquals(20001, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals(year, data.getIntExtra("year", -1));
        assertEquals(3, data.getIntExtra("month", -1));
    }
}
