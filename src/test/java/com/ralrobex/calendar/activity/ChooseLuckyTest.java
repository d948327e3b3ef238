package com.ralrobex.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.mychoosedate.ChooseJiPicker;
import com.ralrobex.calendar.mychoosedate.ChooseJiPickerEnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** 择吉: the days of a range whose almanac row is good (宜) or bad (忌) for an activity. */
@RunWith(RobolectricTestRunner.class)
public class ChooseLuckyTest {

	private static String text(ChooseLuckyActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the start or end wheels, turns them to the date (year from 2003, month, day), closes them. */
	private static void pickStart(ChooseLuckyActivity a, int year, int month, int day) {
		a.findViewById(R.id.linear_start_time).performClick();
		ChooseJiPicker picker = (ChooseJiPicker) a.findViewById(R.id.choose_start_picker);
		picker.setCurWheelYearIndex(year - 2003);
		picker.setCurWheelMonthIndex(month - 1);
		picker.setCurWheelDayIndex(day - 1);
		a.findViewById(R.id.linear_start_time).performClick();
	}

	private static void pickEnd(ChooseLuckyActivity a, int year, int month, int day) {
		a.findViewById(R.id.linear_end_time).performClick();
		ChooseJiPickerEnd picker = (ChooseJiPickerEnd) a.findViewById(R.id.choose_end_picker);
		picker.setCurWheelYearIndex(year - 2003);
		picker.setCurWheelMonthIndex(month - 1);
		picker.setCurWheelDayIndex(day - 1);
		a.findViewById(R.id.linear_end_time).performClick();
	}

	@Test
	public void findsDaysGoodForWeddingInFebruary2024() {
		ChooseLuckyActivity a = Robolectric.buildActivity(ChooseLuckyActivity.class).setup().get();
		pickEnd(a, 2025, 12, 31);
		pickStart(a, 2024, 2, 1);
		pickEnd(a, 2024, 2, 29);
		assertEquals("2024年02月01日", text(a, R.id.text_start_time));
		assertEquals("2024年02月29日", text(a, R.id.text_end_time));
		// 嫁娶 is 宜 on 成, 定, 开 and 平 days: ten of them in that month
		assertEquals("嫁娶的日子共10天", text(a, R.id.text_count));
		ListView list = (ListView) a.findViewById(R.id.listview);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("2024/02/03", ((TextView) first.findViewById(R.id.text_yangli)).getText().toString());
		assertEquals("癸卯年 腊月廿四", ((TextView) first.findViewById(R.id.text_nongli)).getText().toString());
		assertEquals("周六", ((TextView) first.findViewById(R.id.text_week)).getText().toString());

		// the 忌 tab of the chooser: days on which a wedding is to be avoided
		a.findViewById(R.id.linear_choose_yiorji).performClick();
		Dialog chooser = ShadowDialog.getLatestDialog();
		chooser.findViewById(R.id.rel_ji).performClick();
		chooser.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, a.luckyType);
		assertEquals("嫁娶的日子共10天", text(a, R.id.text_count));
		first = list.getAdapter().getView(0, null, list);
		// 2024-02-01 is a 闭日
		assertEquals("2024/02/01", ((TextView) first.findViewById(R.id.text_yangli)).getText().toString());
	}

	@Test
	public void startAfterEndIsRefused() {
		ChooseLuckyActivity a = Robolectric.buildActivity(ChooseLuckyActivity.class).setup().get();
		pickStart(a, 2003, 1, 1);
		pickEnd(a, 2024, 2, 3);
		pickStart(a, 2024, 3, 5);
		assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
		assertEquals("2024年02月03日", text(a, R.id.text_start_time));
		// the list is for the corrected range: 2024-02-03 alone, a day good for a wedding
		assertEquals("嫁娶的日子共1天", text(a, R.id.text_count));
	}

	/** Turning only the day wheel of the start keeps the current year and month. */
	@Test
	public void startWheelsOpenOnTheCurrentYear() {
		ChooseLuckyActivity a = Robolectric.buildActivity(ChooseLuckyActivity.class).setup().get();
		Calendar now = Calendar.getInstance();
		int day = now.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
		a.findViewById(R.id.linear_start_time).performClick();
		((ChooseJiPicker) a.findViewById(R.id.choose_start_picker)).setCurWheelDayIndex(day - 1);
		a.findViewById(R.id.linear_start_time).performClick();
		assertEquals(String.format("%d年%02d月%02d日", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, day),
				text(a, R.id.text_start_time));
	}
}
