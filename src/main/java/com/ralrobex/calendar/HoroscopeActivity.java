/*
 * Shows a horoscope for one zodiac sign on four pages (today, this week, this month, this year)
 * and lets the user switch signs from a dropdown popup. onCreate reads the sign from the launching
 * Intent, fills the header, and builds a ViewPager over four fragments. Tapping a tab label moves
 * the pager, and each page change comes back through PageChangeListener2 into selectTab, which
 * recolors the labels and indicator bars. Picking a sign in the popup stores it in shared
 * preferences, updates the static horoscopeCode and the header, then sends a broadcast. One
 * onClick serves both the activity's own views and the popup items, so the popup must be shown
 * before its items can be clicked.
 */
package com.ralrobex.calendar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrobex.calendar.adapter.HoroscopeFragmentPagerAdapter;
import com.ralrobex.calendar.fragment.HoroscopeMonth;
import com.ralrobex.calendar.fragment.HoroscopeToday;
import com.ralrobex.calendar.fragment.HoroscopeWeek;
import com.ralrobex.calendar.fragment.HoroscopeYear;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 星座运势
 * 
 *
 */
@SuppressLint("NewApi")
public class HoroscopeActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Current sign code, such as "aries". It is static, so it is visible across the app without a
	 * reference to this activity and outlives any one instance. It is set from the Intent in
	 * onCreate and replaced whenever a sign is picked in the popup.
	 */
	public static String horoscopeCode = "";
	/**
	 * Filled once in onCreate from Utils.getHoroscopeDateReq(). Like horoscopeCode, it is static
	 * and shared across the app.
	 */
	public static String horoscopeDateReq = ""; // 星座日期
	private ViewPager viewPager; // 滚动窗体
	private HoroscopeFragmentPagerAdapter pagerAdapter; // 适配器
	/**
	 * Page order here fixes what the pager indexes mean: 0 today, 1 week, 2 month, 3 year. The
	 * same indexes drive selectTab and the tab clicks in onClick.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Selected tabs use this same red for the label text and for the indicator bar. Unselected
	 * labels are dark grey and unselected bars are white. Each value is parsed with
	 * Color.parseColor on every tab change.
	 */
	private String selectedTextColor = "#ff6666";
	private String unselectedTextColor = "#333333";
	private String selectedIndicatorColor = "#ff6666";
	private String unselectedIndicatorColor = "#ffffff";
	/**
	 * Display name of the current sign. It is passed to Utils to pick the header image and date
	 * range, and it is overwritten together with horoscopeCode when a new sign is chosen.
	 */
	private String horoscopeName;
	/**
	 * The twelve sign items are only assigned inside showHoroscopePopup and are rebound each time
	 * the popup is built. chooseLayout is the header area that opens the popup and also serves as
	 * its anchor.
	 */
	private LinearLayout chooseLayout, ariesItem, taurusItem, geminiItem,
			cancerItem, leoItem, virgoItem, libraItem, scorpioItem,
			sagittariusItem, capricornItem, aquariusItem, piscesItem;
	private TextView todayTab, weekTab, monthTab, yearTab;
	private View todayIndicator, weekIndicator, monthIndicator, yearIndicator;
	/**
	 * Null until the sign header is first tapped. The sign cases in onClick call dismiss on it,
	 * which is only reachable after showHoroscopePopup has created it.
	 */
	PopupWindow choosePopup;
	private TextView nameView, dateView, leftTab;
	private ImageView headImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_horoscope);

		// Both extras come from whoever started this activity. getStringExtra returns null when an
		// extra is missing.
		horoscopeCode = getIntent().getStringExtra("horoscopeCode");
		horoscopeName = getIntent().getStringExtra("horoscopeName");
		horoscopeDateReq = Utils.getHoroscopeDateReq();
		nameView = (TextView) findViewById(R.id.horoscope_name);
		nameView.setText(horoscopeName);
		headImage = (ImageView) findViewById(R.id.horoscope_headImage);
		headImage.setImageResource(Utils.getHoroscopeImageDetail(horoscopeName));
		dateView = (TextView) findViewById(R.id.horoscope_date);
		dateView.setText(Utils.getHoroscopeDate(horoscopeName));
		// 添加星座选中
		chooseLayout = (LinearLayout) findViewById(R.id.linear_chooseHoroscope);
		chooseLayout.setOnClickListener(this);

		// 返回按钮与今日/本周/本月/今年标签
		leftTab = (TextView) findViewById(R.id.tv_tab_left);
		leftTab.setOnClickListener(this);
		todayTab = (TextView) findViewById(R.id.text_today);
		todayTab.setOnClickListener(this);
		weekTab = (TextView) findViewById(R.id.text_week);
		weekTab.setOnClickListener(this);
		monthTab = (TextView) findViewById(R.id.text_month);
		monthTab.setOnClickListener(this);
		yearTab = (TextView) findViewById(R.id.text_year);
		yearTab.setOnClickListener(this);
		todayIndicator = (View) findViewById(R.id.view_today);
		weekIndicator = (View) findViewById(R.id.view_week);
		monthIndicator = (View) findViewById(R.id.view_month);
		yearIndicator = (View) findViewById(R.id.view_year);
		viewPager = (ViewPager) findViewById(R.id.myPager);

		// Fragments are created here rather than restored. The adapter receives this list and the
		// index order set above.
		fragments.add(new HoroscopeToday());
		fragments.add(new HoroscopeWeek());
		fragments.add(new HoroscopeMonth());
		fragments.add(new HoroscopeYear());
		pagerAdapter = new HoroscopeFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		// Page 0 is selected before the listener below is attached, so no onPageSelected fires for
		// it. The initial tab colors therefore come from the layout, not from selectTab.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new PageChangeListener2(this));
	}

	/**
	 * Recolors all four labels and indicator bars so that exactly the one at index is highlighted.
	 * For example, index 2 turns the month label and bar red and resets the other three to the
	 * unselected colors. Any index outside 0–3 changes nothing.
	 */
	private void selectTab(int index) {
		switch (index) {
		case 0: // 今日
			todayTab.setTextColor(Color.parseColor(selectedTextColor));
			weekTab.setTextColor(Color.parseColor(unselectedTextColor));
			monthTab.setTextColor(Color.parseColor(unselectedTextColor));
			yearTab.setTextColor(Color.parseColor(unselectedTextColor));
			todayIndicator
					.setBackgroundColor(Color.parseColor(selectedIndicatorColor));
			weekIndicator
					.setBackgroundColor(Color.parseColor(unselectedIndicatorColor));
			monthIndicator
					.setBackgroundColor(Color.parseColor(unselectedIndicatorColor));
			yearIndicator
					.setBackgroundColor(Color.parseColor(unselectedIndicatorColor));
			break;
		case 1: // 本周
			todayTab.setTextColor(Color.parseColor(unselectedTextColor));
			weekTab.setTextColor(Color.parseColor(selectedTextColor));
			monthTab.setTextColor(Color.parseColor(unselectedTextColor));
			yearTab.setTextColor(Color.parseColor(unselectedTextColor));
			todayIndicator
					.setBackgroundColor(Color.parseColor(unselectedIndicatorColor));
			weekIndicator
					.setBackgroundColor(Color.parseColor(selectedIndicatorColor));
			monthIndicator
					.setBackgroundColor(Color.parseColor(unselectedIndicatorColor));
			yearIndicator
					.setBackgroundColor(Color.parseColor(unselectedIndicatorColor));
			break;
		case 2: // 本月
			todayTab.setTextColor(Color.parseColor(unselectedTextColor));
			weekTab.setTextColor(Color.parseColor(unselectedTextColor));
			monthTab.setTextColor(Color.parseColor(selectedTextColor));
			yearTab.setTextColor(Color.parseColor(unselectedTextColor));
			todayIndicator
					.setBackgroundColor(Color.parseColor(unselectedIndicatorColor));
			weekIndicator
					.setBackgroundColor(Color.parseColor(unselectedIndicatorColor));
			monthIndicator
					.setBackgroundColor(Color.parseColor(selectedIndicatorColor));
			yearIndicator
					.setBackgroundColor(Color.parseColor(unselectedIndicatorColor));
			break;
		case 3: // 今年
			todayTab.setTextColor(Color.parseColor(unselectedTextColor));
			weekTab.setTextColor(Color.parseColor(unselectedTextColor));
			monthTab.setTextColor(Color.parseColor(unselectedTextColor));
			yearTab.setTextColor(Color.parseColor(selectedTextColor));
			todayIndicator
					.setBackgroundColor(Color.parseColor(unselectedIndicatorColor));
			weekIndicator
					.setBackgroundColor(Color.parseColor(unselectedIndicatorColor));
			monthIndicator
					.setBackgroundColor(Color.parseColor(unselectedIndicatorColor));
			yearIndicator
					.setBackgroundColor(Color.parseColor(selectedIndicatorColor));
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches clicks from the activity's views and from the twelve popup items, which all
		// register this activity as their listener.
		switch (v.getId()) {
		case R.id.linear_chooseHoroscope:
			// Dims the whole activity window to 60% opacity while the popup is open.
			setWindowAlpha(0.6f);
			showHoroscopePopup(horoscopeName);
			break;
		case R.id.tv_tab_left:
			// The left tab acts as a back button and closes this activity.
			HoroscopeActivity.this.finish();
			break;
		case R.id.text_today:
			// The four tab labels only move the pager. Their highlight changes afterwards through
			// onPageSelected and selectTab.
			viewPager.setCurrentItem(0);
			break;
		case R.id.text_week:
			viewPager.setCurrentItem(1);
			break;
		case R.id.text_month:
			viewPager.setCurrentItem(2);
			break;
		case R.id.text_year:
			viewPager.setCurrentItem(3);
			break;
		// Each sign case follows the same order: store name and code under the keys
		// "horoscopeName" and "horoscopeCode" in the default shared preferences, dismiss the
		// popup, update the static code, the name field and the header views, keep the current
		// page, and broadcast a refresh. The Chinese name passed to Utils must match the name
		// stored, so image and date stay in step with the chosen code.
		case R.id.text_baiyang:
			SharedPreferencesUtil.setString(
					SharedPreferencesUtil
							.getDefaultSharedPreferences(HoroscopeActivity.this),
					"horoscopeName", "白羊座");
			SharedPreferencesUtil.setString(
					SharedPreferencesUtil
							.getDefaultSharedPreferences(HoroscopeActivity.this),
					"horoscopeCode", "aries");
			// The popup is dismissed before the fields change, so the dismiss listener runs while
			// the old sign is still set.
			choosePopup.dismiss();
			horoscopeCode = "aries";
			horoscopeName = "白羊座";
			nameView.setText("白羊座");
			headImage.setImageResource(Utils.getHoroscopeImageDetail("白羊座"));
			dateView.setText(Utils.getHoroscopeDate("白羊座"));
			viewPager.setCurrentItem(viewPager.getCurrentItem());
			// The broadcast carries no extras. After this point the new sign can only be read
			// through horoscopeCode or the stored preferences.
			sendRefreshBroadcast();
			break;
		case R.id.text_jinniu:
			SharedPreferencesUtil.setString(
					SharedPreferencesUtil
							.getDefaultSharedPreferences(HoroscopeActivity.this),
					"horoscopeName", "金牛座");
			SharedPreferencesUtil.setString(
					SharedPreferencesUtil
							.getDefaultSharedPreferences(HoroscopeActivity.this),
					"horoscopeCode", "taurus");
			choosePopup.dismiss();
			horoscopeCode = "taurus";
			horoscopeName = "金牛座";
			nameView.setText("金牛座");
			headImage.setImageResource(Utils.getHoroscopeImageDetail("金牛座"));
			dateView.setText(Utils.getHoroscopeDate("金牛座"));
			viewPager.setCurrentItem(viewPager.getCurrentItem());
			sendRefreshBroadcast();
			break;
		case R.id.text_shuangzi:
			SharedPreferencesUtil.setString(
					SharedPreferencesUtil
							.getDefaultSharedPreferences(HoroscopeActivity.this),
					"horoscopeName", "双子座");
			SharedPreferencesUtil.setString(
					SharedPreferencesUtil
							.getDefaultSharedPreferences(HoroscopeActivity.this),
					"horoscopeCode", "gemini");
			choosePopup.dismiss();
			horoscopeCode = "gemini";
			horoscopeName = "双子座";
			nameView.setText("双子座");
			headImage.setImageResource(Utils.getHoroscopeImageDetail("双子座"));
			dateView.setText(Utils.getHoroscopeDate("双子座"));
			viewPager.setCurrentItem(viewPager.getCurrentItem());
			sendRefreshBroadcast();
			break;
		case R.id.text_juxie:
			SharedPreferencesUtil.setString(
					SharedPreferencesUtil
							.getDefaultSharedPreferences(HoroscopeActivity.this),
					"horoscopeName", "巨蟹座");
			SharedPreferencesUtil.setString(
					SharedPreferencesUtil
							.getDefaultSharedPreferences(HoroscopeActivity.this),
					"horoscopeCode", "cancer");
			choosePopup.dismiss();
			horoscopeCode = "cancer";
			horoscopeName = "巨蟹座";
			nameView.setText("巨蟹座");
			headImage.setImageResource(Utils.getHoroscopeImageDetail("巨蟹座"));
			dateView.setText(Utils.getHoroscopeDate("巨蟹座"));
			viewPager.setCurrentItem(viewPager.getCurrentItem());
			sendRefreshBroadcast();
			break;
		case R.id.text_shizi:
			SharedPreferencesUtil.setString(
					SharedPreferencesUtil
							.getDefaultSharedPreferences(HoroscopeActivity.this),
					"horoscopeName", "狮子座");
			SharedPreferencesUtil.setString(
					SharedPreferencesUtil
							.getDefaultSharedPreferences(HoroscopeActivity.this),
					"horoscopeCode", "leo");
			choosePopup.dismiss();
			horoscopeCode = "leo";
			horoscopeName = "狮子座";
			nameView.setText("狮子座");
			headImage.setImageResource(Utils.getHoroscopeImageDetail("狮子座"));
			dateView.setText(Utils.getHoroscopeDate("狮子座"));
			viewPager.setCurrentItem(viewPager.getCurrentItem());
			sendRefreshBroadcast();
			break;
		case R.id.text_chunv:
			SharedPreferencesUtil.setString(
					SharedPreferencesUtil
							.getDefaultSharedPreferences(HoroscopeActivity.this),
					"horoscopeName", "处女座");
			SharedPreferencesUtil.setString(
					SharedPreferencesUtil
							.getDefaultSharedPreferences(HoroscopeActivity.this),
					"horoscopeCode", "virgo");
			choosePopup.dismiss();
			horoscopeCode = "virgo";
			horoscopeName = "处女座";
			nameView.setText("处女座");
			headImage.setImageResource(Utils.getHoroscopeImageDetail("处女座"));
			dateView.setText(Utils.getHoroscopeDate("处女座"));
			viewPager.setCurrentItem(viewPager.getCurrentItem());
			sendRefreshBroadcast();
			break;
		case R.id.text_tianping:
			SharedPreferencesUtil.setString(
					SharedPreferencesUtil
							.getDefaultSharedPreferences(HoroscopeActivity.this),
					"horoscopeName", "天秤座");
			SharedPreferencesUtil.setString(
					SharedPreferencesUtil
							.getDefaultSharedPreferences(HoroscopeActivity.this),
					"horoscopeCode", "libra");
			choosePopup.dismiss();
			horoscopeCode = "libra";
			horoscopeName = "天秤座";
			nameView.setText("天秤座");
			headImage.setImageResource(Utils.getHoroscopeImageDetail("天秤座"));
			dateView.setText(Utils.getHoroscopeDate("天秤座"));
			viewPager.setCurrentItem(viewPager.getCurrentItem());
			sendRefreshBroadcast();
			break;
		case R.id.text_tianxie:
			SharedPreferencesUtil.setString(
					SharedPreferencesUtil
							.getDefaultSharedPreferences(HoroscopeActivity.this),
					"horoscopeName", "天蝎座");
			SharedPreferencesUtil.setString(
					SharedPreferencesUtil
							.getDefaultSharedPreferences(HoroscopeActivity.this),
					"horoscopeCode", "scorpio");
			choosePopup.dismiss();
			horoscopeCode = "scorpio";
			horoscopeName = "天蝎座";
			nameView.setText("天蝎座");
			headImage.setImageResource(Utils.getHoroscopeImageDetail("天蝎座"));
			dateView.setText(Utils.getHoroscopeDate("天蝎座"));
			viewPager.setCurrentItem(viewPager.getCurrentItem());
			sendRefreshBroadcast();
			break;
		case R.id.text_sheshou:
			SharedPreferencesUtil.setString(
					SharedPreferencesUtil
							.getDefaultSharedPreferences(HoroscopeActivity.this),
					"horoscopeName", "射手座");
			SharedPreferencesUtil.setString(
					SharedPreferencesUtil
							.getDefaultSharedPreferences(HoroscopeActivity.this),
					"horoscopeCode", "sagittarius");
			choosePopup.dismiss();
			horoscopeCode = "sagittarius";
			horoscopeName = "射手座";
			nameView.setText("射手座");
			headImage.setImageResource(Utils.getHoroscopeImageDetail("射手座"));
			dateView.setText(Utils.getHoroscopeDate("射手座"));
			viewPager.setCurrentItem(viewPager.getCurrentItem());
			sendRefreshBroadcast();
			break;
		case R.id.text_mojie:
			SharedPreferencesUtil.setString(
					SharedPreferencesUtil
							.getDefaultSharedPreferences(HoroscopeActivity.this),
					"horoscopeName", "摩羯座");
			SharedPreferencesUtil.setString(
					SharedPreferencesUtil
							.getDefaultSharedPreferences(HoroscopeActivity.this),
					"horoscopeCode", "capricorn");
			choosePopup.dismiss();
			horoscopeCode = "capricorn";
			horoscopeName = "摩羯座";
			nameView.setText("摩羯座");
			headImage.setImageResource(Utils.getHoroscopeImageDetail("摩羯座"));
			dateView.setText(Utils.getHoroscopeDate("摩羯座"));
			viewPager.setCurrentItem(viewPager.getCurrentItem());
			sendRefreshBroadcast();
			break;
		case R.id.text_shuiping:
			SharedPreferencesUtil.setString(
					SharedPreferencesUtil
							.getDefaultSharedPreferences(HoroscopeActivity.this),
					"horoscopeName", "水瓶座");
			SharedPreferencesUtil.setString(
					SharedPreferencesUtil
							.getDefaultSharedPreferences(HoroscopeActivity.this),
					"horoscopeCode", "aquarius");
			choosePopup.dismiss();
			horoscopeCode = "aquarius";
			horoscopeName = "水瓶座";
			nameView.setText("水瓶座");
			headImage.setImageResource(Utils.getHoroscopeImageDetail("水瓶座"));
			dateView.setText(Utils.getHoroscopeDate("水瓶座"));
			viewPager.setCurrentItem(viewPager.getCurrentItem());
			sendRefreshBroadcast();
			break;
		case R.id.text_shuangyu:
			SharedPreferencesUtil.setString(
					SharedPreferencesUtil
							.getDefaultSharedPreferences(HoroscopeActivity.this),
					"horoscopeName", "双鱼座");
			SharedPreferencesUtil.setString(
					SharedPreferencesUtil
							.getDefaultSharedPreferences(HoroscopeActivity.this),
					"horoscopeCode", "pisces");
			choosePopup.dismiss();
			horoscopeCode = "pisces";
			horoscopeName = "双鱼座";
			nameView.setText("双鱼座");
			headImage.setImageResource(Utils.getHoroscopeImageDetail("双鱼座"));
			dateView.setText(Utils.getHoroscopeDate("双鱼座"));
			viewPager.setCurrentItem(viewPager.getCurrentItem());
			sendRefreshBroadcast();
			break;
		}

	}

	/**
	 * Inflates a new popup layout and a new PopupWindow on every call, binds the twelve sign items
	 * to this activity's onClick, and shows the popup under the sign header. The horoscopeName
	 * argument is not read here.
	 */
	private void showHoroscopePopup(String horoscopeName) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View content = inflater.inflate(R.layout.choose_horoscope, null);
		// The final argument makes the popup focusable, so it takes input focus while shown. Both
		// dimensions wrap the inflated content.
		choosePopup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 各个item的点击事件
		ariesItem = (LinearLayout) content.findViewById(R.id.text_baiyang);
		ariesItem.setOnClickListener(this);
		taurusItem = (LinearLayout) content.findViewById(R.id.text_jinniu);
		taurusItem.setOnClickListener(this);
		geminiItem = (LinearLayout) content.findViewById(R.id.text_shuangzi);
		geminiItem.setOnClickListener(this);
		cancerItem = (LinearLayout) content.findViewById(R.id.text_juxie);
		cancerItem.setOnClickListener(this);
		leoItem = (LinearLayout) content.findViewById(R.id.text_shizi);
		leoItem.setOnClickListener(this);
		virgoItem = (LinearLayout) content.findViewById(R.id.text_chunv);
		virgoItem.setOnClickListener(this);
		libraItem = (LinearLayout) content.findViewById(R.id.text_tianping);
		libraItem.setOnClickListener(this);
		scorpioItem = (LinearLayout) content.findViewById(R.id.text_tianxie);
		scorpioItem.setOnClickListener(this);
		sagittariusItem = (LinearLayout) content.findViewById(R.id.text_sheshou);
		sagittariusItem.setOnClickListener(this);
		capricornItem = (LinearLayout) content.findViewById(R.id.text_mojie);
		capricornItem.setOnClickListener(this);
		aquariusItem = (LinearLayout) content.findViewById(R.id.text_shuiping);
		aquariusItem.setOnClickListener(this);
		piscesItem = (LinearLayout) content.findViewById(R.id.text_shuangyu);
		piscesItem.setOnClickListener(this);

		// The popup is anchored just below chooseLayout, the same view whose click opened it.
		choosePopup.showAsDropDown(chooseLayout);
		// 监听触摸事件
		content.setOnTouchListener(new PopupTouchListener(this));
		// 监听欲dismiss事件
		choosePopup.setOnDismissListener(new PopupDismissListener(this));
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha 透明度
	 */
	private void setWindowAlpha(float bgAlpha) {
		// Alpha is set on this activity's window attributes, so the whole activity fades except
		// the popup drawn above it. A value of 1.0 would be fully opaque.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * 发送刷新星座的广播
	 */
	private void sendRefreshBroadcast() {
		// An implicit broadcast identified only by its action string. Any receiver registered for
		// that action is notified.
		Intent intent = new Intent("com.lxc.broadcast.reflushscope");
		sendBroadcast(intent);
	}

	/** 页面切换时更新标签 */
	private class PageChangeListener2 implements ViewPager.OnPageChangeListener {

		/**
		 * Keeps the activity passed in so that page selections can call its private selectTab.
		 */
		private HoroscopeActivity activity;

		public PageChangeListener2(HoroscopeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Position equals the fragment index (0–3), which matches the cases in selectTab. For
			// example, swiping to the year page gives position 3 and highlights the year tab.
			activity.selectTab(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}

}
