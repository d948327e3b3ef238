/*
 * Shows horoscope readings for one sign on four pages (today, week, month and year) in a
 * ViewPager, and lets the user switch to another sign from a popup grid. onCreate reads the sign's
 * code and name from the launching Intent and fills the header. It also builds three index-aligned
 * sign lists and the four page fragments. Tab clicks only move the pager; the pager's page-change
 * listener recolors the tabs, so the highlight follows the page however it changed. Picking a sign
 * in the popup rewrites the header and the static horoscopeCode, returns to the first page and
 * sends a refresh broadcast.
 */
package com.ralrobex.calendar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrobex.calendar.adapter.HoroscopeFragmentPagerAdapter;
import com.ralrobex.calendar.adapter.HoroscopeGridAdapter;
import com.ralrobex.calendar.fragment.HoroscopeMonth;
import com.ralrobex.calendar.fragment.HoroscopeToday;
import com.ralrobex.calendar.fragment.HoroscopeWeek;
import com.ralrobex.calendar.fragment.HoroscopeYear;
import com.ralrobex.calendar.model.HoroScope;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns off lint's API-level check for every call in this class.
 */
@SuppressLint("NewApi")
public class HoroscopeNewActivity extends FragmentActivity implements
		OnClickListener {
	TextView nameText, dateText;

	/**
	 * today,week,month,year
	 */
	private TextView todayText, weekText, monthText, yearText;
	/**
	 * Bars under the four tab labels; selectTab gives one of them the selected background and the
	 * rest the normal one.
	 */
	private View todayView, weekView, monthView, yearView;

	private LinearLayout chooseLayout;
	/** 顶部返回键 **/
	private TextView tabLeftText;
	private HoroscopeFragmentPagerAdapter pagerAdapter;
	ViewPager pager;
	/**
	 * The order of this list sets the page indexes 0 to 3 that onClick and selectTab depend on:
	 * today, week, month, year.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	/**
	 * Each selectTab call parses these with Color.parseColor, so they must stay in a form it
	 * accepts, or it throws IllegalArgumentException.
	 */
	private String selectedColor = "#ff6666";
	private String normalColor = "#333333";
	private String selectedBgColor = "#ff6666";
	private String normalBgColor = "#ffffff";

	ImageView headImage;

	/**
	 * The sign's display name, which is also the key passed to Utils for the header image and date
	 * text.
	 */
	String horoscopeName;

	PopupWindow popupWindow;
	private GridView gridView;
	private HoroscopeGridAdapter gridAdapter;
	/**
	 * englishNames, chineseNames and horoscopes are aligned by index: entry i in each list is the
	 * same sign, and a grid position indexes straight into the first two.
	 */
	List<String> englishNames = new ArrayList<String>();
	List<String> chineseNames = new ArrayList<String>();

	private List<HoroScope> horoscopes = new ArrayList<HoroScope>();
	/**
	 * These are static, so all instances share them; each onCreate overwrites them, and a popup
	 * selection overwrites horoscopeCode. Before any onCreate runs, both hold "".
	 */
	public static String horoscopeCode = "", horoscopeDateReq = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_horoscope);

		Intent intent = getIntent();
		// getStringExtra returns null when the launching Intent lacks this extra.
		horoscopeCode = intent.getStringExtra("horoscopeCode");
		horoscopeName = intent.getStringExtra("horoscopeName");
		// Computed once per onCreate; changing the sign in the popup does not recompute it.
		horoscopeDateReq =Utils.getHoroscopeDateReq();

		nameText = (TextView) findViewById(R.id.horoscope_name);
		nameText.setText(horoscopeName);
		headImage = (ImageView) findViewById(R.id.horoscope_headImage);
		headImage.setImageResource(Utils.getHoroscopeImageDetail(horoscopeName));
		dateText = (TextView) findViewById(R.id.horoscope_date);
		dateText.setText(Utils.getHoroscopeDate(horoscopeName));

		/** 所在星座选择 **/
		chooseLayout = (LinearLayout) findViewById(R.id.linear_chooseHoroscope);
		chooseLayout.setOnClickListener(this);

		/** 顶部返回键 **/
		tabLeftText = (TextView) findViewById(R.id.tv_tab_left);
		tabLeftText.setOnClickListener(this);

		/**
		 * TODAY,WEEK,MONTH,YEAR
		 */
		todayText = (TextView) findViewById(R.id.text_today);
		todayText.setOnClickListener(this);

		weekText = (TextView) findViewById(R.id.text_week);
		weekText.setOnClickListener(this);

		monthText = (TextView) findViewById(R.id.text_month);
		monthText.setOnClickListener(this);

		yearText = (TextView) findViewById(R.id.text_year);
		yearText.setOnClickListener(this);

		todayView = (View) findViewById(R.id.view_today);
		weekView = (View) findViewById(R.id.view_week);
		monthView = (View) findViewById(R.id.view_month);
		yearView = (View) findViewById(R.id.view_year);

		// This order must match chineseNames and horoscopes below, or the grid picks map to the
		// wrong sign.
		englishNames.add("aries");
		englishNames.add("taurus");
		englishNames.add("gemini");
		englishNames.add("cancer");
		englishNames.add("leo");
		englishNames.add("virgo");
		englishNames.add("libra");
		englishNames.add("scorpio");
		englishNames.add("sagittarius");
		englishNames.add("capricorn");
		englishNames.add("aquarius");
		englishNames.add("pisces");

		chineseNames.add("白羊座");
		chineseNames.add("金牛座");
		chineseNames.add("双子座");
		chineseNames.add("巨蟹座");
		chineseNames.add("狮子座");
		chineseNames.add("处女座");
		chineseNames.add("天秤座");
		chineseNames.add("天蝎座");
		chineseNames.add("射手座");
		chineseNames.add("摩羯座");
		chineseNames.add("水瓶座");
		chineseNames.add("双鱼座");

		// The popup grid is built from this list, so grid position i is the sign at englishNames
		// index i.
		horoscopes.add(new HoroScope("白羊座", "3.21-4.19"));
		horoscopes.add(new HoroScope("金牛座", "4.20-5.20"));
		horoscopes.add(new HoroScope("双子座", "5.21-6.21"));
		horoscopes.add(new HoroScope("巨蟹座", "6.22-7.22"));
		horoscopes.add(new HoroScope("狮子座", "7.23-8.22"));
		horoscopes.add(new HoroScope("处女座", "8.23-9.22"));
		horoscopes.add(new HoroScope("天秤座", "9.23-10.23"));
		horoscopes.add(new HoroScope("天蝎座", "10.24-11.22"));
		horoscopes.add(new HoroScope("射手座", "11.23-12.21"));
		horoscopes.add(new HoroScope("摩羯座", "12.22-1.19"));
		horoscopes.add(new HoroScope("水瓶座", "1.20-2.18"));
		horoscopes.add(new HoroScope("双鱼座", "2.19-3.20"));

		pager = (ViewPager) findViewById(R.id.myPager);
		fragments.add(new HoroscopeToday());
		fragments.add(new HoroscopeWeek());
		fragments.add(new HoroscopeMonth());
		fragments.add(new HoroscopeYear());

		pagerAdapter = new HoroscopeFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		pager.setAdapter(pagerAdapter);
		// Opens on the today page, index 0.
		pager.setCurrentItem(0);

		// 在ViewPager切换页面的时候会调用其中的方法。
		pager.setOnPageChangeListener(new HoroscopeCuisinePageChangeListener());
	}

	// 让某个tab处于选中状态
	private void selectTab(int index) {
		// Index 0 to 3 highlights today, week, month or year and resets the other three. Any other
		// index changes nothing.
		switch (index) {
		case 0:
			todayText.setTextColor(Color.parseColor(selectedColor));
			weekText.setTextColor(Color.parseColor(normalColor));
			monthText.setTextColor(Color.parseColor(normalColor));
			yearText.setTextColor(Color.parseColor(normalColor));
			todayView.setBackgroundColor(Color.parseColor(selectedBgColor));
			weekView.setBackgroundColor(Color.parseColor(normalBgColor));
			monthView.setBackgroundColor(Color.parseColor(normalBgColor));
			yearView.setBackgroundColor(Color.parseColor(normalBgColor));
			break;
		case 1:
			todayText.setTextColor(Color.parseColor(normalColor));
			weekText.setTextColor(Color.parseColor(selectedColor));
			monthText.setTextColor(Color.parseColor(normalColor));
			yearText.setTextColor(Color.parseColor(normalColor));
			todayView.setBackgroundColor(Color.parseColor(normalBgColor));
			weekView.setBackgroundColor(Color.parseColor(selectedBgColor));
			monthView.setBackgroundColor(Color.parseColor(normalBgColor));
			yearView.setBackgroundColor(Color.parseColor(normalBgColor));
			break;
		case 2:
			todayText.setTextColor(Color.parseColor(normalColor));
			weekText.setTextColor(Color.parseColor(normalColor));
			monthText.setTextColor(Color.parseColor(selectedColor));
			yearText.setTextColor(Color.parseColor(normalColor));
			todayView.setBackgroundColor(Color.parseColor(normalBgColor));
			weekView.setBackgroundColor(Color.parseColor(normalBgColor));
			monthView.setBackgroundColor(Color.parseColor(selectedBgColor));
			yearView.setBackgroundColor(Color.parseColor(normalBgColor));
			break;
		case 3:
			todayText.setTextColor(Color.parseColor(normalColor));
			weekText.setTextColor(Color.parseColor(normalColor));
			monthText.setTextColor(Color.parseColor(normalColor));
			yearText.setTextColor(Color.parseColor(selectedColor));
			todayView.setBackgroundColor(Color.parseColor(normalBgColor));
			weekView.setBackgroundColor(Color.parseColor(normalBgColor));
			monthView.setBackgroundColor(Color.parseColor(normalBgColor));
			yearView.setBackgroundColor(Color.parseColor(selectedBgColor));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Tab clicks only change the pager page; the tab colors then change through
		// onPageSelected.
		switch (v.getId()) {

		case R.id.tv_tab_left:
			finish();
			break;
		// 选择星座
		case R.id.linear_chooseHoroscope:
			// Dims the whole activity window to 0.6 while the popup is open; the popup's dismiss
			// listener sets it back to 1.
			setWindowAlpha(0.6f); // 设置程序窗口的透明度
			showHoroscopePopup(horoscopeName);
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
	 * Each call inflates a fresh popup and adapter and replaces the popupWindow and gridView
	 * fields.
	 */
	private void showHoroscopePopup(String currentName) {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.choose_horoscope_newgrid, null);
		// The final true makes the popup focusable.
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		gridAdapter = new HoroscopeGridAdapter(HoroscopeNewActivity.this,
				horoscopes);
		gridView = (GridView) contentView.findViewById(R.id.horoscope_gridview);
		gridView.setAdapter(gridAdapter);
		if (!StringUtils.isEmpty(horoscopeCode)) {
			// indexOf returns -1 when horoscopeCode is not one of the English names, and that -1
			// is passed on unchanged.
			int pos = englishNames.indexOf(horoscopeCode);
			gridAdapter.setSelectedPosition(pos);
		}
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				setWindowAlpha(1f); // 设置程序窗口的透明度
				popupWindow.dismiss();
				// Example: tapping position 0 sets horoscopeCode to "aries" and horoscopeName to
				// "白羊座", and the header image and date are then looked up by that name.
				horoscopeCode = englishNames.get(position);
				horoscopeName = chineseNames.get(position);
				nameText.setText(horoscopeName);
				headImage.setImageResource(Utils.getHoroscopeImageDetail(horoscopeName));
				dateText.setText(Utils.getHoroscopeDate(horoscopeName));
				// After a sign change, returns to the today page.
				pager.setCurrentItem(0);
				// Sent after horoscopeCode has been updated, so anything that reads the static
				// field when the broadcast arrives sees the new sign.
				sendRefreshBroadcast();
			}
		});

		// 显示PopupWindow
		popupWindow.showAtLocation(findViewById(R.id.horoscope_main),
				Gravity.BOTTOM, 0, 0);

		// While the popup is showing, consumes outside touches and touch-downs on its content;
		// every other event returns false and passes through.
		contentView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (popupWindow != null && popupWindow.isShowing()) {
						return true;
					}
				}
				return false;
			}
		});

		// Runs however the popup closes, so the window's full opacity comes back even when no sign
		// was picked.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1f); // 设置程序窗口的透明度
			}
		});
	}

	/**
	 * 设置窗口的透明度
	 * 
	 * @param bgAlpha
	 *            透明度
	 */
	private void setWindowAlpha(float bgAlpha) {
		// The alpha applies to the whole activity window, not to a single view; 1.0 is fully
		// opaque.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;// 0.0-1.0
		getWindow().setAttributes(lp);
	}

	// ViewPage切换监听
	public class HoroscopeCuisinePageChangeListener implements
			OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// position follows the fragment order, so it maps directly onto selectTab's indexes.
			selectTab(position);
		}

	}

	/**
	 * 发送刷新广播
	 */
	final void sendRefreshBroadcast() {
		// An implicit broadcast that carries only an action string and no extras; any receiver
		// registered for that action gets it.
		Intent intent = new Intent("com.lxc.broadcast.reflushscope");
		HoroscopeNewActivity.this.sendBroadcast(intent);
	}

}
