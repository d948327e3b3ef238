/*
 * Shows the horoscope screen for one zodiac sign: a header with the sign's name, image and date
 * range, four tabs (today, week, month, year) backed by a ViewPager of four fragments, and a
 * dropdown for switching signs. onCreate reads the sign from the launching Intent, fills the
 * header and wires every clickable view to the single onClick handler. Picking a sign in the popup
 * writes its name and code to the default SharedPreferences and to the state kept here, rebuilds
 * the header and then sends a refresh broadcast. The static horoscopeCode and horoscopeDateReq
 * fields are the state that other classes can read. The popup must first be opened through
 * showHoroscopePopup, because only that method creates popupWindow and registers the sign views
 * whose clicks the sign cases handle.
 */
package com.ralrobex.calendar.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.adapter.HoroscopeFragmentPagerAdapter;
import com.ralrobex.calendar.base.BaseFragmentActivity;
import com.ralrobex.calendar.fragment.HoroscopeMonth;
import com.ralrobex.calendar.fragment.HoroscopeToday;
import com.ralrobex.calendar.fragment.HoroscopeWeek;
import com.ralrobex.calendar.fragment.HoroscopeYear;
import com.ralrobex.calendar.util.HoroscopeUtils;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 星座模块
 *
 */
public class HoroscopeActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	
	
	private ImageView headImage;
	private TextView nameText;
	private TextView dateText;
	private LinearLayout chooseHoroscopeLayout;
	private ViewPager viewPager;
	private HoroscopeFragmentPagerAdapter pagerAdapter;
	/**
	 * Page order is fixed by onCreate: index 0 today, 1 week, 2 month, 3 year, matching the
	 * positions used by onClick and updateTabStyle.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private TextView todayText;
	private TextView weekText;
	private TextView monthText;
	private TextView yearText;
	private View todayView;
	private View weekView;
	private View monthView;
	private View yearView;
	/**
	 * Colors are kept as "#rrggbb" strings and parsed with Color.parseColor on every tab change.
	 * The selected text and the selected indicator bar use the same value, and an unselected bar
	 * is white.
	 */
	private String selectedTextColor = "#ff6666";
	private String normalTextColor = "#333333";
	private String selectedBackgroundColor = "#ff6666";
	private String normalBackgroundColor = "#ffffff";
	private TextView tabLeft;
	/**
	 * Public static, so one value is shared by all instances and readable from any class. It is
	 * set from the launching Intent in onCreate and overwritten whenever a sign is picked in the
	 * popup.
	 */
	public static String horoscopeCode = "";
	/**
	 * Filled on each onCreate from HoroscopeUtils.getHoroscopeDateReq; switching signs does not
	 * change it.
	 */
	public static String horoscopeDateReq = "";
	/**
	 * Null until the first showHoroscopePopup call, which creates a new window on every call. The
	 * sign cases of onClick dismiss whichever instance is stored here.
	 */
	PopupWindow popupWindow;
	/**
	 * The twelve sign rows are looked up inside the popup content, so these fields are reassigned
	 * on every popup and refer to the latest one.
	 */
	private LinearLayout baiyangLayout;
	private LinearLayout jinniuLayout;
	private LinearLayout shuangziLayout;
	private LinearLayout juxieLayout;
	private LinearLayout shiziLayout;
	private LinearLayout chunvLayout;
	private LinearLayout tianpingLayout;
	private LinearLayout tianxieLayout;
	private LinearLayout sheshouLayout;
	private LinearLayout mojieLayout;
	private LinearLayout shuipingLayout;
	private LinearLayout shuangyuLayout;
	/**
	 * Display name of the current sign. Unlike horoscopeCode it belongs to this instance, and it
	 * is what the chooser passes to showHoroscopePopup.
	 */
	private String horoscopeName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_horoscope);
		// 初始化星座code
		horoscopeCode = getIntent().getStringExtra("horoscopeCode");
		// getStringExtra returns null when an extra is missing, and such a null flows straight
		// into the header text and the two HoroscopeUtils lookups below.
		horoscopeName = getIntent().getStringExtra("horoscopeName");
		// Computed once here, independent of which sign was passed in.
		horoscopeDateReq = HoroscopeUtils.getHoroscopeDateReq();
		
		nameText = (TextView) findViewById(R.id.horoscope_name);
		nameText.setText(horoscopeName);
		
		headImage = (ImageView) findViewById(R.id.horoscope_headImage);
		// The header image and the date text are both looked up by display name, not by code.
		headImage.setImageResource(HoroscopeUtils.getHoroscopeImageDetail(horoscopeName));
		
		dateText = (TextView) findViewById(R.id.horoscope_date);
		dateText.setText(HoroscopeUtils.getHoroscopeDate(horoscopeName));
		
		//选择星座
		chooseHoroscopeLayout = (LinearLayout) findViewById(R.id.linear_chooseHoroscope);
		// All clickable views share this activity as listener, so onClick has to tell them apart
		// by view id.
		chooseHoroscopeLayout.setOnClickListener(this);

		tabLeft = (TextView) findViewById(R.id.tv_tab_left);
		// The left tab acts as back: its click finishes the activity.
		tabLeft.setOnClickListener(this);

		todayText = (TextView) findViewById(R.id.text_today);
		todayText.setOnClickListener(this);
		weekText = (TextView) findViewById(R.id.text_week);
		weekText.setOnClickListener(this);
		monthText = (TextView) findViewById(R.id.text_month);
		monthText.setOnClickListener(this);
		yearText = (TextView) findViewById(R.id.text_year);
		yearText.setOnClickListener(this);

		todayView = findViewById(R.id.view_today);
		weekView = findViewById(R.id.view_week);
		monthView = findViewById(R.id.view_month);
		yearView = findViewById(R.id.view_year);

		viewPager = (ViewPager) findViewById(R.id.myPager);
		// The order of these adds defines the page indices; changing it would misalign the tab
		// clicks and the tab styling, which assume 0 to 3.
		fragments.add(new HoroscopeToday());
		fragments.add(new HoroscopeWeek());
		fragments.add(new HoroscopeMonth());
		fragments.add(new HoroscopeYear());
		// The adapter is given this same list, so the pager shows these four fragments in this
		// order.
		pagerAdapter = new HoroscopeFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		// The listener is registered only after this call, so selecting page 0 here is not
		// reported to it. updateTabStyle is not called in onCreate, so the first tab highlight is
		// whatever the layout starts with.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new HoroscopePageListener(this));
	}

	// 更改Tab样式
	void updateTabStyle(int position) {
		// Marks exactly one of the four tabs as selected. For position p, the matching text and
		// indicator bar get the highlight colors and the other three get the normal ones. For
		// example, position 2 colors monthText and monthView #ff6666 and resets today, week and
		// year to #333333 text and white bars. Nothing in this class calls the method; its
		// package-private access leaves it reachable from classes in the same package.
		switch (position) {
		case 0:
			todayText.setTextColor(Color.parseColor(selectedTextColor));
			weekText.setTextColor(Color.parseColor(normalTextColor));
			monthText.setTextColor(Color.parseColor(normalTextColor));
			yearText.setTextColor(Color.parseColor(normalTextColor));
			todayView.setBackgroundColor(Color
					.parseColor(selectedBackgroundColor));
			weekView.setBackgroundColor(Color.parseColor(normalBackgroundColor));
			monthView.setBackgroundColor(Color
					.parseColor(normalBackgroundColor));
			yearView.setBackgroundColor(Color.parseColor(normalBackgroundColor));
			break;
		case 1:
			todayText.setTextColor(Color.parseColor(normalTextColor));
			weekText.setTextColor(Color.parseColor(selectedTextColor));
			monthText.setTextColor(Color.parseColor(normalTextColor));
			yearText.setTextColor(Color.parseColor(normalTextColor));
			todayView.setBackgroundColor(Color
					.parseColor(normalBackgroundColor));
			weekView.setBackgroundColor(Color
					.parseColor(selectedBackgroundColor));
			monthView.setBackgroundColor(Color
					.parseColor(normalBackgroundColor));
			yearView.setBackgroundColor(Color.parseColor(normalBackgroundColor));
			break;
		case 2:
			todayText.setTextColor(Color.parseColor(normalTextColor));
			weekText.setTextColor(Color.parseColor(normalTextColor));
			monthText.setTextColor(Color.parseColor(selectedTextColor));
			yearText.setTextColor(Color.parseColor(normalTextColor));
			todayView.setBackgroundColor(Color
					.parseColor(normalBackgroundColor));
			weekView.setBackgroundColor(Color.parseColor(normalBackgroundColor));
			monthView.setBackgroundColor(Color
					.parseColor(selectedBackgroundColor));
			yearView.setBackgroundColor(Color.parseColor(normalBackgroundColor));
			break;
		case 3:
			todayText.setTextColor(Color.parseColor(normalTextColor));
			weekText.setTextColor(Color.parseColor(normalTextColor));
			monthText.setTextColor(Color.parseColor(normalTextColor));
			yearText.setTextColor(Color.parseColor(selectedTextColor));
			todayView.setBackgroundColor(Color
					.parseColor(normalBackgroundColor));
			weekView.setBackgroundColor(Color.parseColor(normalBackgroundColor));
			monthView.setBackgroundColor(Color
					.parseColor(normalBackgroundColor));
			yearView.setBackgroundColor(Color
					.parseColor(selectedBackgroundColor));
			break;
		// A position outside 0 to 3 leaves every tab as it was.
		default:
			break;
		}
	}

	/**
	 * Single handler for the back tab, the sign chooser, the four tab labels and the twelve sign
	 * rows of the popup, dispatching on view id. Each sign case follows the same order: save name
	 * and code, dismiss the popup, update horoscopeCode and horoscopeName, redraw the header,
	 * re-select the current page and broadcast. Because the writes come before the broadcast, any
	 * receiver that reads the preferences or the static code sees the new sign.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.tv_tab_left:
			finish();
			break;
		// 选择星座
		case R.id.linear_chooseHoroscope:
			// The window is dimmed to 60% opacity before the popup appears. Nothing in this class
			// sets it back; the dismiss listener registered in showHoroscopePopup is given this
			// activity.
			setWindowAlpha(0.6f);
			showHoroscopePopup(horoscopeName);
			break;
		//切换位置
		case R.id.text_today:
			// Tab labels only move the pager; this handler does not restyle the tabs itself.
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
		//切换星座
		case R.id.text_baiyang:
			//把最新的星座存到本地缓存中
			SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), 
					"horoscopeName", StringUtils.getString(R.string.horoscope_baiyang));
			// The name comes from a string resource and the code is a fixed lowercase English sign
			// name. The other eleven cases repeat this pattern with their own pair, so adding or
			// renaming a sign means editing the case, the popup layout ids and showHoroscopePopup
			// together.
			SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), 
					"horoscopeCode", "aries");
			// popupWindow is non-null here because the sign rows exist only inside the popup that
			// showHoroscopePopup created and stored.
			popupWindow.dismiss();   
			horoscopeCode = "aries";
			horoscopeName = StringUtils.getString(R.string.horoscope_baiyang);
			//刷新星座模块
			nameText.setText(StringUtils.getString(R.string.horoscope_baiyang));
			headImage.setImageResource(HoroscopeUtils.getHoroscopeImageDetail(StringUtils.getString(R.string.horoscope_baiyang)));
			dateText.setText(HoroscopeUtils.getHoroscopeDate(StringUtils.getString(R.string.horoscope_baiyang)));
			// Sets the pager to the page it already shows, so the selected tab does not move; the
			// change of sign is announced by sendRefreshBroadcast right after.
			viewPager.setCurrentItem(viewPager.getCurrentItem());
			sendRefreshBroadcast();
			break;
		case R.id.text_jinniu:
			//把最新的星座存到本地缓存中
			SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), 
					"horoscopeName", StringUtils.getString(R.string.horoscope_jinniu));
			SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), 
					"horoscopeCode", "taurus");
			popupWindow.dismiss();   
			horoscopeCode = "taurus";
			horoscopeName = StringUtils.getString(R.string.horoscope_jinniu);
			//刷新星座模块
			nameText.setText(StringUtils.getString(R.string.horoscope_jinniu));
			headImage.setImageResource(HoroscopeUtils.getHoroscopeImageDetail(StringUtils.getString(R.string.horoscope_jinniu)));
			dateText.setText(HoroscopeUtils.getHoroscopeDate(StringUtils.getString(R.string.horoscope_jinniu)));
			viewPager.setCurrentItem(viewPager.getCurrentItem());
			sendRefreshBroadcast();
			break;
		case R.id.text_shuangzi:
			//把最新的星座存到本地缓存中
			SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), 
					"horoscopeName", StringUtils.getString(R.string.horoscope_shuangzi));
			SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), 
					"horoscopeCode", "gemini");
			popupWindow.dismiss();   
			horoscopeCode = "gemini";
			horoscopeName = StringUtils.getString(R.string.horoscope_shuangzi);
			//刷新星座模块
			nameText.setText(StringUtils.getString(R.string.horoscope_shuangzi));
			headImage.setImageResource(HoroscopeUtils.getHoroscopeImageDetail(StringUtils.getString(R.string.horoscope_shuangzi)));
			dateText.setText(HoroscopeUtils.getHoroscopeDate(StringUtils.getString(R.string.horoscope_shuangzi)));
			viewPager.setCurrentItem(viewPager.getCurrentItem());
			sendRefreshBroadcast();
			break;
		case R.id.text_juxie:
			//把最新的星座存到本地缓存中
			SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), 
					"horoscopeName", StringUtils.getString(R.string.horoscope_juxie));
			SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), 
					"horoscopeCode", "cancer");
			popupWindow.dismiss();   
			horoscopeCode = "cancer";
			horoscopeName = StringUtils.getString(R.string.horoscope_juxie);
			//刷新星座模块
			nameText.setText(StringUtils.getString(R.string.horoscope_juxie));
			headImage.setImageResource(HoroscopeUtils.getHoroscopeImageDetail(StringUtils.getString(R.string.horoscope_juxie)));
			dateText.setText(HoroscopeUtils.getHoroscopeDate(StringUtils.getString(R.string.horoscope_juxie)));
			viewPager.setCurrentItem(viewPager.getCurrentItem());
			sendRefreshBroadcast();
			break;
		case R.id.text_shizi:
			//把最新的星座存到本地缓存中
			SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), 
					"horoscopeName", StringUtils.getString(R.string.horoscope_shizi));
			SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), 
					"horoscopeCode", "leo");
			popupWindow.dismiss();   
			horoscopeCode = "leo";
			horoscopeName = StringUtils.getString(R.string.horoscope_shizi);
			//刷新星座模块
			nameText.setText(StringUtils.getString(R.string.horoscope_shizi));
			headImage.setImageResource(HoroscopeUtils.getHoroscopeImageDetail(StringUtils.getString(R.string.horoscope_shizi)));
			dateText.setText(HoroscopeUtils.getHoroscopeDate(StringUtils.getString(R.string.horoscope_shizi)));
			viewPager.setCurrentItem(viewPager.getCurrentItem());
			sendRefreshBroadcast();
			break;
		case R.id.text_chunv:
			//把最新的星座存到本地缓存中
			SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), 
					"horoscopeName", StringUtils.getString(R.string.horoscope_chunv));
			SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), 
					"horoscopeCode", "virgo");
			popupWindow.dismiss();   
			horoscopeCode = "virgo";
			horoscopeName = StringUtils.getString(R.string.horoscope_chunv);
			//刷新星座模块
			nameText.setText(StringUtils.getString(R.string.horoscope_chunv));
			headImage.setImageResource(HoroscopeUtils.getHoroscopeImageDetail(StringUtils.getString(R.string.horoscope_chunv)));
			dateText.setText(HoroscopeUtils.getHoroscopeDate(StringUtils.getString(R.string.horoscope_chunv)));
			viewPager.setCurrentItem(viewPager.getCurrentItem());
			sendRefreshBroadcast();
			break;
		case R.id.text_tianping:
			//把最新的星座存到本地缓存中
			SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), 
					"horoscopeName", StringUtils.getString(R.string.horoscope_tiancheng));
			// This case uses the horoscope_tiancheng resource for both the saved and the displayed
			// name, paired with the code libra.
			SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), 
					"horoscopeCode", "libra");
			popupWindow.dismiss();   
			horoscopeCode = "libra";
			horoscopeName = StringUtils.getString(R.string.horoscope_tiancheng);
			//刷新星座模块
			nameText.setText(StringUtils.getString(R.string.horoscope_tiancheng));
			headImage.setImageResource(HoroscopeUtils.getHoroscopeImageDetail(StringUtils.getString(R.string.horoscope_tiancheng)));
			dateText.setText(HoroscopeUtils.getHoroscopeDate(StringUtils.getString(R.string.horoscope_tiancheng)));
			viewPager.setCurrentItem(viewPager.getCurrentItem());
			sendRefreshBroadcast();
			break;
		case R.id.text_tianxie:
			//把最新的星座存到本地缓存中
			SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), 
					"horoscopeName", StringUtils.getString(R.string.horoscope_tianxie));
			SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), 
					"horoscopeCode", "scorpio");
			popupWindow.dismiss();   
			horoscopeCode = "scorpio";
			horoscopeName = StringUtils.getString(R.string.horoscope_tianxie);
			//刷新星座模块
			nameText.setText(StringUtils.getString(R.string.horoscope_tianxie));
			headImage.setImageResource(HoroscopeUtils.getHoroscopeImageDetail(StringUtils.getString(R.string.horoscope_tianxie)));
			dateText.setText(HoroscopeUtils.getHoroscopeDate(StringUtils.getString(R.string.horoscope_tianxie)));
			viewPager.setCurrentItem(viewPager.getCurrentItem());
			sendRefreshBroadcast();
			break;
		case R.id.text_sheshou:
			//把最新的星座存到本地缓存中
			SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), 
					"horoscopeName", StringUtils.getString(R.string.horoscope_sheshou));
			SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), 
					"horoscopeCode", "sagittarius");
			popupWindow.dismiss();   
			horoscopeCode = "sagittarius";
			horoscopeName = StringUtils.getString(R.string.horoscope_sheshou);
			//刷新星座模块
			nameText.setText(StringUtils.getString(R.string.horoscope_sheshou));
			headImage.setImageResource(HoroscopeUtils.getHoroscopeImageDetail(StringUtils.getString(R.string.horoscope_sheshou)));
			dateText.setText(HoroscopeUtils.getHoroscopeDate(StringUtils.getString(R.string.horoscope_sheshou)));
			viewPager.setCurrentItem(viewPager.getCurrentItem());
			sendRefreshBroadcast();
			break;
		case R.id.text_mojie:
			//把最新的星座存到本地缓存中
			SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), 
					"horoscopeName", StringUtils.getString(R.string.horoscope_mojie));
			SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), 
					"horoscopeCode", "capricorn");
			popupWindow.dismiss();   
			horoscopeCode = "capricorn";
			horoscopeName = StringUtils.getString(R.string.horoscope_mojie);
			//刷新星座模块
			nameText.setText(StringUtils.getString(R.string.horoscope_mojie));
			headImage.setImageResource(HoroscopeUtils.getHoroscopeImageDetail(StringUtils.getString(R.string.horoscope_mojie)));
			dateText.setText(HoroscopeUtils.getHoroscopeDate(StringUtils.getString(R.string.horoscope_mojie)));
			viewPager.setCurrentItem(viewPager.getCurrentItem());
			sendRefreshBroadcast();
			break;
		case R.id.text_shuiping:
			//把最新的星座存到本地缓存中
			SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), 
					"horoscopeName", StringUtils.getString(R.string.horoscope_shuiping));
			SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), 
					"horoscopeCode", "aquarius");
			popupWindow.dismiss();   
			horoscopeCode = "aquarius";
			horoscopeName = StringUtils.getString(R.string.horoscope_shuiping);
			//刷新星座模块
			nameText.setText(StringUtils.getString(R.string.horoscope_shuiping));
			headImage.setImageResource(HoroscopeUtils.getHoroscopeImageDetail(StringUtils.getString(R.string.horoscope_shuiping)));
			dateText.setText(HoroscopeUtils.getHoroscopeDate(StringUtils.getString(R.string.horoscope_shuiping)));
			viewPager.setCurrentItem(viewPager.getCurrentItem());
			sendRefreshBroadcast();
			break;
		case R.id.text_shuangyu:
			//把最新的星座存到本地缓存中
			SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), 
					"horoscopeName", StringUtils.getString(R.string.horoscope_shuangyu));
			SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), 
					"horoscopeCode", "pisces");
			popupWindow.dismiss();   
			horoscopeCode = "pisces";
			horoscopeName = StringUtils.getString(R.string.horoscope_shuangyu);
			//刷新星座模块
			nameText.setText(StringUtils.getString(R.string.horoscope_shuangyu));
			headImage.setImageResource(HoroscopeUtils.getHoroscopeImageDetail(StringUtils.getString(R.string.horoscope_shuangyu)));
			dateText.setText(HoroscopeUtils.getHoroscopeDate(StringUtils.getString(R.string.horoscope_shuangyu)));
			viewPager.setCurrentItem(viewPager.getCurrentItem());
			sendRefreshBroadcast();
			break;
		// Any other view id is ignored.
		default:
			break;
		}

	}

	// 星座选择框
	private void showHoroscopePopup(String horoscopName) {
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.choose_horoscope, null);
		// The layout was inflated with a null parent, so its root layout params are not applied,
		// and the popup size comes from the WRAP_CONTENT values given here. The final true makes
		// the popup focusable. Each call builds a new PopupWindow and replaces the previous
		// reference.
		popupWindow = new PopupWindow(contentView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);

		// Each sign row is registered with this activity, so a tap lands in the onClick case for
		// the same id; these ids and the cases must stay in step.
		baiyangLayout = (LinearLayout) contentView.findViewById(R.id.text_baiyang);
		baiyangLayout.setOnClickListener(this);
		jinniuLayout = (LinearLayout) contentView.findViewById(R.id.text_jinniu);
		jinniuLayout.setOnClickListener(this);
		shuangziLayout = (LinearLayout) contentView.findViewById(R.id.text_shuangzi);
		shuangziLayout.setOnClickListener(this);
		juxieLayout = (LinearLayout) contentView.findViewById(R.id.text_juxie);
		juxieLayout.setOnClickListener(this);
		shiziLayout = (LinearLayout) contentView.findViewById(R.id.text_shizi);
		shiziLayout.setOnClickListener(this);
		chunvLayout = (LinearLayout) contentView.findViewById(R.id.text_chunv);
		chunvLayout.setOnClickListener(this);
		tianpingLayout = (LinearLayout) contentView.findViewById(R.id.text_tianping);
		tianpingLayout.setOnClickListener(this);
		tianxieLayout = (LinearLayout) contentView.findViewById(R.id.text_tianxie);
		tianxieLayout.setOnClickListener(this);
		sheshouLayout = (LinearLayout) contentView.findViewById(R.id.text_sheshou);
		sheshouLayout.setOnClickListener(this);
		mojieLayout = (LinearLayout) contentView.findViewById(R.id.text_mojie);
		mojieLayout.setOnClickListener(this);
		shuipingLayout = (LinearLayout) contentView.findViewById(R.id.text_shuiping);
		shuipingLayout.setOnClickListener(this);
		shuangyuLayout = (LinearLayout) contentView.findViewById(R.id.text_shuangyu);
		shuangyuLayout.setOnClickListener(this);

		// 显示在选择星座栏的下方
		popupWindow.showAsDropDown(chooseHoroscopeLayout);
		// The touch and dismiss listeners are attached after the popup is already showing. Both
		// receive this activity, so they can call back into it.
		contentView.setOnTouchListener(new HoroscopeTouchListener(this));
		popupWindow.setOnDismissListener(new HoroscopeDismissListener(this));
	}

	/**
	 * 设置窗口透明度
	 * 
	 * @param f
	 */
	void setWindowAlpha(float f) {
		// Reads the current window attributes, changes only alpha and writes them back;
		// setAttributes is what makes the new value take effect. Alpha runs from 0 (transparent)
		// to 1 (opaque), so the chooser's 0.6f leaves the window at 60% opacity.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = f;
		getWindow().setAttributes(lp);
	}
	
	/**
	 * 通知change星座
	 */
	private void sendRefreshBroadcast(){
		// An implicit broadcast with only an action string and no extras. It carries no data about
		// the sign, so anything acting on it has to read the new sign elsewhere, such as the
		// static horoscopeCode or the saved preferences, both updated before this call.
		Intent intent = new Intent("com.lxc.broadcast.reflushscope");
		sendBroadcast(intent);
		
	}

}
