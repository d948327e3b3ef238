/*
 * Shows one zodiac sign's detail screen: onCreate reads the sign code from the intent and fills
 * the header's name, image and date range from it. Four fragments sit in a ViewPager in the order
 * today, week, month and year, and tapping a tab text jumps to that page. highlightTab colors one
 * tab and its underline using the same index order. Tapping the header dims the window and opens a
 * bottom popup grid of the twelve signs, with the current sign preselected. The static
 * horoscopeCode and dateRequest are rewritten on every onCreate and shared by all instances.
 */
package com.ralrobex.calendar.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.adapter.HoroscopeFragmentPagerAdapter;
import com.ralrobex.calendar.adapter.HoroscopeGridAdapter;
import com.ralrobex.calendar.base.BaseFragmentActivity;
import com.ralrobex.calendar.fragment.HoroscopeMonth;
import com.ralrobex.calendar.fragment.HoroscopeToday;
import com.ralrobex.calendar.fragment.HoroscopeWeek;
import com.ralrobex.calendar.fragment.HoroscopeYear;
import com.ralrobex.calendar.model.HoroScope;
import com.ralrobex.calendar.util.HoroscopeUtils;
import com.ralrobex.calendar.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HoroscopeNewActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Static, so the last created instance wins; it takes the raw "horoscopeCode" extra and is
	 * null when that extra is absent.
	 */
	public static String horoscopeCode = "";
	public static String dateRequest = "";
	ViewPager pager;
	private HoroscopeFragmentPagerAdapter pagerAdapter;

	private LinearLayout chooseHoroscopeLayout;
	private TextView leftTab;
	private TextView todayText, weekText, monthText, yearText; // 日运、周运、月运、年运
	ImageView headImage; // 星座头像图片
	String horoscopeName; // 星座名称
	TextView nameView; // 星座名称text
	TextView dateView; // 星座日期范围text
	PopupWindow popupWindow;
	private View todayLine, weekLine, monthLine, yearLine;
	private GridView gridView;
	private HoroscopeGridAdapter gridAdapter;
	/**
	 * List position is page index: 0 today, 1 week, 2 month, 3 year. The onClick setCurrentItem
	 * calls and the highlightTab cases use the same numbering.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	/**
	 * These strings go through Color.parseColor on every highlightTab call, which throws
	 * IllegalArgumentException if a string is not a valid color.
	 */
	private String selectedTextColor = "#ff6666";
	private String normalTextColor = "#333333";
	private String selectedLineColor = "#ff6666";
	private String normalLineColor = "#ffffff";

	/**
	 * Order must match localizedSignNames and horoscopes, because indexOf(horoscopeCode) here
	 * gives the grid position; e.g. "leo" gives 4, which is horoscopes.get(4). A code not in the
	 * list gives -1.
	 */
	List<String> signNames = new ArrayList<String>(); // 英文星座名称数组
	/**
	 * Reassigned in onCreate to an Arrays.asList view, which is fixed-size, so add or remove on it
	 * throws UnsupportedOperationException.
	 */
	List<String> localizedSignNames = new ArrayList<String>(); // 国际化星座名称数组
	private List<HoroScope> horoscopes = new ArrayList<HoroScope>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_horoscope);
		// Set before any user action, so leaving through back or the left tab returns result code
		// 20003 to the caller.
		setResult(20003);
		horoscopeCode = getIntent().getStringExtra("horoscopeCode");
		// The name, not the code, is the key for the image and date lookups below.
		horoscopeName = HoroscopeUtils.getHoroscopeName(horoscopeCode);
		dateRequest = HoroscopeUtils.getHoroscopeDateReq();

		nameView = (TextView) findViewById(R.id.horoscope_name);
		nameView.setText(horoscopeName);

		headImage = (ImageView) findViewById(R.id.horoscope_headImage);
		headImage.setImageResource(HoroscopeUtils.getHoroscopeImageDetail(horoscopeName));

		dateView = (TextView) findViewById(R.id.horoscope_date);
		dateView.setText(HoroscopeUtils.getHoroscopeDate(horoscopeName));

		chooseHoroscopeLayout = (LinearLayout) findViewById(R.id.linear_chooseHoroscope);
		chooseHoroscopeLayout.setOnClickListener(this);
		leftTab = (TextView) findViewById(R.id.tv_tab_left);
		leftTab.setOnClickListener(this);
		todayText = (TextView) findViewById(R.id.text_today);
		todayText.setOnClickListener(this);
		weekText = (TextView) findViewById(R.id.text_week);
		weekText.setOnClickListener(this);
		monthText = (TextView) findViewById(R.id.text_month);
		monthText.setOnClickListener(this);
		yearText = (TextView) findViewById(R.id.text_year);
		yearText.setOnClickListener(this);
		todayLine = findViewById(R.id.view_today);
		weekLine = findViewById(R.id.view_week);
		monthLine = findViewById(R.id.view_month);
		yearLine = findViewById(R.id.view_year);

		signNames.add("aries");
		signNames.add("taurus");
		signNames.add("gemini");
		signNames.add("cancer");
		signNames.add("leo");
		signNames.add("virgo");
		signNames.add("libra");
		signNames.add("scorpio");
		signNames.add("sagittarius");
		signNames.add("capricorn");
		signNames.add("aquarius");
		signNames.add("pisces");

		// The resource array needs at least twelve entries; otherwise horoscopeNames[11] throws
		// ArrayIndexOutOfBoundsException.
		String[] horoscopeNames = StringUtils.getStringArray(R.array.horoscope_start_baiyang);
		localizedSignNames = Arrays.asList(horoscopeNames);
		// Ranges are month.day pairs; the tenth entry wraps the year end, 12.22 to 1.19.
		horoscopes.add(new HoroScope(horoscopeNames[0], "3.21-4.19"));
		horoscopes.add(new HoroScope(horoscopeNames[1], "4.20-5.20"));
		horoscopes.add(new HoroScope(horoscopeNames[2], "5.21-6.21"));
		horoscopes.add(new HoroScope(horoscopeNames[3], "6.22-7.22"));
		horoscopes.add(new HoroScope(horoscopeNames[4], "7.23-8.22"));
		horoscopes.add(new HoroScope(horoscopeNames[5], "8.23-9.22"));
		horoscopes.add(new HoroScope(horoscopeNames[6], "9.23-10.23"));
		horoscopes.add(new HoroScope(horoscopeNames[7], "10.24-11.22"));
		horoscopes.add(new HoroScope(horoscopeNames[8], "11.23-12.21"));
		horoscopes.add(new HoroScope(horoscopeNames[9], "12.22-1.19"));
		horoscopes.add(new HoroScope(horoscopeNames[10], "1.20-2.18"));
		horoscopes.add(new HoroScope(horoscopeNames[11], "2.19-3.20"));

		pager = (ViewPager) findViewById(R.id.myPager);
		fragments.add(new HoroscopeToday());
		fragments.add(new HoroscopeWeek());
		fragments.add(new HoroscopeMonth());
		fragments.add(new HoroscopeYear());
		pagerAdapter = new HoroscopeFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		pager.setAdapter(pagerAdapter);
		// The page listener is attached only after this call, so selecting page 0 does not reach
		// it. Initial tab colors therefore come from the layout, not from highlightTab.
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new HoroscopeNewPageListener(this));
	}

	/**
	 * Gives the selected text color and underline to exactly one of the four tabs and the normal
	 * colors to the other three. An index outside 0 to 3 matches no case and leaves every color
	 * unchanged.
	 */
	void highlightTab(int index) {
		switch (index) {
		case 0:
			todayText.setTextColor(Color.parseColor(selectedTextColor));
			weekText.setTextColor(Color.parseColor(normalTextColor));
			monthText.setTextColor(Color.parseColor(normalTextColor));
			yearText.setTextColor(Color.parseColor(normalTextColor));
			todayLine.setBackgroundColor(Color.parseColor(selectedLineColor));
			weekLine.setBackgroundColor(Color.parseColor(normalLineColor));
			monthLine.setBackgroundColor(Color.parseColor(normalLineColor));
			yearLine.setBackgroundColor(Color.parseColor(normalLineColor));
			break;
		case 1:
			todayText.setTextColor(Color.parseColor(normalTextColor));
			weekText.setTextColor(Color.parseColor(selectedTextColor));
			monthText.setTextColor(Color.parseColor(normalTextColor));
			yearText.setTextColor(Color.parseColor(normalTextColor));
			todayLine.setBackgroundColor(Color.parseColor(normalLineColor));
			weekLine.setBackgroundColor(Color.parseColor(selectedLineColor));
			monthLine.setBackgroundColor(Color.parseColor(normalLineColor));
			yearLine.setBackgroundColor(Color.parseColor(normalLineColor));
			break;
		case 2:
			todayText.setTextColor(Color.parseColor(normalTextColor));
			weekText.setTextColor(Color.parseColor(normalTextColor));
			monthText.setTextColor(Color.parseColor(selectedTextColor));
			yearText.setTextColor(Color.parseColor(normalTextColor));
			todayLine.setBackgroundColor(Color.parseColor(normalLineColor));
			weekLine.setBackgroundColor(Color.parseColor(normalLineColor));
			monthLine.setBackgroundColor(Color.parseColor(selectedLineColor));
			yearLine.setBackgroundColor(Color.parseColor(normalLineColor));
			break;
		case 3:
			todayText.setTextColor(Color.parseColor(normalTextColor));
			weekText.setTextColor(Color.parseColor(normalTextColor));
			monthText.setTextColor(Color.parseColor(normalTextColor));
			yearText.setTextColor(Color.parseColor(selectedTextColor));
			todayLine.setBackgroundColor(Color.parseColor(normalLineColor));
			weekLine.setBackgroundColor(Color.parseColor(normalLineColor));
			monthLine.setBackgroundColor(Color.parseColor(normalLineColor));
			yearLine.setBackgroundColor(Color.parseColor(selectedLineColor));
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tab_left:
			finish();
			break;
		case R.id.linear_chooseHoroscope:
			// Dims the whole window behind the popup through its layout attributes before the
			// popup opens.
			setWindowAlpha(0.6f);
			showHoroscopePicker(horoscopeName);
			break;
		case R.id.text_today:
			pager.setCurrentItem(0);
			break;
		case R.id.text_week:
			pager.setCurrentItem(1);
			break;
		case R.id.text_month:
			pager.setCurrentItem(2);
			break;
		case R.id.text_year:
			pager.setCurrentItem(3);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a new popup and grid adapter on every call. Passing true as focusable lets the popup
	 * take key and touch focus while it is shown.
	 */
	private void showHoroscopePicker(String horoscope) {
		View view = LayoutInflater.from(this).inflate(R.layout.choose_horoscope_newgrid, null);

		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		gridAdapter = new HoroscopeGridAdapter(this, horoscopes);
		gridView = (GridView) view.findViewById(R.id.horoscope_gridview);
		gridView.setAdapter(gridAdapter);
		// With an empty code no selection is set. Otherwise a code not among the twelve sends -1
		// to the adapter.
		if (!StringUtils.isEmpty(horoscopeCode)) {
			gridAdapter.setSelectedIndex(signNames.indexOf(horoscopeCode));
		}
		gridView.setOnItemClickListener(new HoroscopeNewItemClickListener(this));

		// Shown full width at the bottom edge, with the activity's root view as the parent.
		popupWindow.showAtLocation((View) findViewById(R.id.horoscope_main), Gravity.BOTTOM, 0, 0);

		view.setOnTouchListener(new HoroscopeNewTouchListener(this));
		popupWindow.setOnDismissListener(new HoroscopeNewDismissListener(this));
	}

	/**
	 * 1.0 is fully opaque; onClick passes 0.6 to dim the window behind the picker.
	 */
	void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = alpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * Sends an implicit broadcast with this action string, so only receivers registered for that
	 * exact action get it.
	 */
	final void sendRefreshBroadcast() {
		Intent intent = new Intent("com.lxc.broadcast.reflushscope");
		sendBroadcast(intent);
	}
}
