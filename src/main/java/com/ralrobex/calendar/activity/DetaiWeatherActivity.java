/*
 * Weather center that pages through one DetaiWeatherFragment per saved city, with a row of up to
 * nine dots and the current city name. loadCities fills two parallel lists of codes and names from
 * WeatherDBManager. When the database has no cities, it falls back to the located city from
 * preferences. Creation and a returning city-add screen both run the same sequence: load, set dot
 * visibility, reset dots, rebuild fragments, select a page. Swipes are reported to
 * DetailWeatherPageChangeListener, and the add button opens CityAddActivity for a result.
 */
package com.ralrobex.calendar.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.adapter.MyFragmentPagerAdapter;
import com.ralrobex.calendar.base.BaseFragmentActivity;
import com.ralrobex.calendar.db.WeatherDBManager;
import com.ralrobex.calendar.fragment.DetaiWeatherFragment;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * 功能描述: 天气中心页面
 */
public class DetaiWeatherActivity extends BaseFragmentActivity implements
		OnClickListener {

	// View对象
	private ViewPager pager;

	/**
	 * Nine fixed dots; updateIndicatorVisibility shows the first cityCodes.size() of them, and a
	 * page at index 9 or beyond has no dot.
	 */
	private ImageView indicator1;
	private ImageView indicator2;
	private ImageView indicator3;
	private ImageView indicator4;
	private ImageView indicator5;
	private ImageView indicator6;
	private ImageView indicator7;
	private ImageView indicator8;
	private ImageView indicator9;

	private TextView backView;
	private TextView cityView;
	private TextView addView;

	// Model对象
	private MyFragmentPagerAdapter pagerAdapter;
	/**
	 * The same list instance is given to the pager adapter; refreshPages clears and refills it, so
	 * the adapter sees new contents without being recreated.
	 */
	private ArrayList<Fragment> fragments;
	private WeatherDBManager cityDao;
	/**
	 * Parallel to cityNames: index i in both refers to the same city and to page i.
	 */
	private ArrayList<String> cityCodes = new ArrayList<String>();
	private ArrayList<String> cityNames = new ArrayList<String>();

	/**
	 * Page to select after loading; reset to 0 before each lookup in onActivityResult.
	 */
	private int currentIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detaiweather);
		initViews();
		initPages();
		// Set at creation, so the caller receives result code 20002 when this screen finishes,
		// unless it is changed later.
		setResult(20002);
	}

	private void initViews() {
		fragments = new ArrayList<Fragment>();
		backView = (TextView) findViewById(R.id.tv_back);
		cityView = (TextView) findViewById(R.id.tv_nowcity);
		addView = (TextView) findViewById(R.id.tv_right);
		addView.setOnClickListener(this);
		indicator1 = (ImageView) findViewById(R.id.iv_1);
		indicator2 = (ImageView) findViewById(R.id.iv_2);
		indicator3 = (ImageView) findViewById(R.id.iv_3);
		indicator4 = (ImageView) findViewById(R.id.iv_4);
		indicator5 = (ImageView) findViewById(R.id.iv_5);
		indicator6 = (ImageView) findViewById(R.id.iv_6);
		indicator7 = (ImageView) findViewById(R.id.iv_7);
		indicator8 = (ImageView) findViewById(R.id.iv_8);
		indicator9 = (ImageView) findViewById(R.id.iv_9);
		pager = (ViewPager) findViewById(R.id.vp);
		backView.setOnClickListener(this);
		pager.setOnPageChangeListener(new DetailWeatherPageChangeListener(this));

	}

	/**
	 * 加载天气Page
	 */
	private void initPages() {
		loadCities();
		updateIndicatorVisibility(cityCodes.size());
		// updateIndicators reads cityNames.get(0), so loadCities must run first; its fallback
		// keeps the list non-empty.
		updateIndicators(0);
		refreshPages();
		selectPage(currentIndex);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on the result code, not the request code; result 100 requires a non-null
		// intent carrying a "position" extra.
		switch (resultCode) {
		case 100:
			String position = data.getStringExtra("position");
			currentIndex = 0;
			loadCities();
			// Finds the returned city code; e.g. codes [A, B, C] with position B select page 1. If
			// several match the last wins, and if none match page 0 stays.
			for (int i = 0; i < cityCodes.size(); i++) {
				if (cityCodes.get(i).equals(position)) {
					currentIndex = i;
				}
			}
			updateIndicatorVisibility(cityCodes.size());
			updateIndicators(0);
			refreshPages();
			selectPage(currentIndex);
			break;
		}
	}

	/**
	 * 加载城市信息
	 */
	private void loadCities() {
		// Created on first load and reused for later reloads.
		if (cityDao == null)
			cityDao = new WeatherDBManager(this);
		// 查询收藏城市
		Cursor cursor = cityDao.queryAll();
		cityCodes.clear();
		cityNames.clear();
		// Rows are read in cursor order, which becomes page and dot order.
		while (cursor.moveToNext()) {
			cityCodes
					.add(cursor.getString(cursor.getColumnIndex("city_code")));
			cityNames.add(cursor.getString(cursor.getColumnIndex("city")));
		}
		if (cursor != null) {
			cursor.close();
		}
		// 如果没有收藏城市
		if (cityCodes.size() == 0 && cityNames.size() == 0) {
			cityCodes.add(SharedPreferencesUtil.getLocateCityCode());
			cityNames.add(SharedPreferencesUtil.getLocateCityName());
		}
	}

	/**
	 * 刷新Page
	 */
	private void refreshPages() {
		fragments.clear();
		int cityNum = cityCodes.size();
		for (int i = 0; i < cityNum; i++) {
			String cityCode = cityCodes.get(i);
			Bundle bundle = new Bundle();
			bundle.putString("cityCode", cityCode);
			DetaiWeatherFragment fragment = new DetaiWeatherFragment();
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
		// The first call builds the adapter over the fragments list; later calls only notify it,
		// since the list was refilled in place.
		if (pagerAdapter == null)
			pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		else
			pagerAdapter.notifyDataSetChanged();
		// ViewPager treats values below 1 as 1, so one neighbouring page on each side is still
		// kept.
		pager.setOffscreenPageLimit(0);
		// Setting the adapter resets the pager, which is why selectPage runs afterwards.
		pager.setAdapter(pagerAdapter);
	}

	/* 页面点击事件处理 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			Intent intent = new Intent(DetaiWeatherActivity.this,
					CityAddActivity.class);
			// Request code 1; the answer is handled in onActivityResult by its result code 100.
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		}
	}

	/**
	 * 选择指定Page
	 * 
	 * @param page
	 */
	public void selectPage(int page) {
		// Moves the pager and then redraws the dots and the city name for that index.
		pager.setCurrentItem(page);
		updateIndicators(page);
	}

	/**
	 * 更新指示器
	 * 
	 * @param page
	 */
	final void updateIndicators(int page) {
		// Every dot is cleared first so at most one is focused after the call.
		indicator1.setImageResource(R.drawable.page_indicator_unfocused);
		indicator2.setImageResource(R.drawable.page_indicator_unfocused);
		indicator3.setImageResource(R.drawable.page_indicator_unfocused);
		indicator4.setImageResource(R.drawable.page_indicator_unfocused);
		indicator5.setImageResource(R.drawable.page_indicator_unfocused);
		indicator6.setImageResource(R.drawable.page_indicator_unfocused);
		indicator7.setImageResource(R.drawable.page_indicator_unfocused);
		indicator8.setImageResource(R.drawable.page_indicator_unfocused);
		indicator9.setImageResource(R.drawable.page_indicator_unfocused);
		// page must be below cityNames.size(), otherwise get throws IndexOutOfBoundsException.
		cityView.setText(cityNames.get(page));
		// Pages 9 and above leave every dot unfocused.
		if (page == 0)
			indicator1.setImageResource(R.drawable.page_indicator_focused);
		else if (page == 1)
			indicator2.setImageResource(R.drawable.page_indicator_focused);
		else if (page == 2)
			indicator3.setImageResource(R.drawable.page_indicator_focused);
		else if (page == 3)
			indicator4.setImageResource(R.drawable.page_indicator_focused);
		else if (page == 4)
			indicator5.setImageResource(R.drawable.page_indicator_focused);
		else if (page == 5)
			indicator6.setImageResource(R.drawable.page_indicator_focused);
		else if (page == 6)
			indicator7.setImageResource(R.drawable.page_indicator_focused);
		else if (page == 7)
			indicator8.setImageResource(R.drawable.page_indicator_focused);
		else if (page == 8)
			indicator9.setImageResource(R.drawable.page_indicator_focused);
	}

	/**
	 * 更新指示器的可见性
	 * 
	 * @param dataSize
	 *            页面个数
	 */
	private void updateIndicatorVisibility(int dataSize) {
		// Shows exactly dataSize dots, e.g. 3 cities leave dots 1 to 3 visible and 4 to 9 gone. A
		// size of 0 or above 9 falls to default and keeps the previous visibility.
		switch (dataSize) {
		case 1:
			indicator1.setVisibility(View.VISIBLE);
			indicator2.setVisibility(View.GONE);
			indicator3.setVisibility(View.GONE);
			indicator4.setVisibility(View.GONE);
			indicator5.setVisibility(View.GONE);
			indicator6.setVisibility(View.GONE);
			indicator7.setVisibility(View.GONE);
			indicator8.setVisibility(View.GONE);
			indicator9.setVisibility(View.GONE);
			break;
		case 2:
			indicator1.setVisibility(View.VISIBLE);
			indicator2.setVisibility(View.VISIBLE);
			indicator3.setVisibility(View.GONE);
			indicator4.setVisibility(View.GONE);
			indicator5.setVisibility(View.GONE);
			indicator6.setVisibility(View.GONE);
			indicator7.setVisibility(View.GONE);
			indicator8.setVisibility(View.GONE);
			indicator9.setVisibility(View.GONE);
			break;
		case 3:
			indicator1.setVisibility(View.VISIBLE);
			indicator2.setVisibility(View.VISIBLE);
			indicator3.setVisibility(View.VISIBLE);
			indicator4.setVisibility(View.GONE);
			indicator5.setVisibility(View.GONE);
			indicator6.setVisibility(View.GONE);
			indicator7.setVisibility(View.GONE);
			indicator8.setVisibility(View.GONE);
			indicator9.setVisibility(View.GONE);
			break;
		case 4:
			indicator1.setVisibility(View.VISIBLE);
			indicator2.setVisibility(View.VISIBLE);
			indicator3.setVisibility(View.VISIBLE);
			indicator4.setVisibility(View.VISIBLE);
			indicator5.setVisibility(View.GONE);
			indicator6.setVisibility(View.GONE);
			indicator7.setVisibility(View.GONE);
			indicator8.setVisibility(View.GONE);
			indicator9.setVisibility(View.GONE);
			break;
		case 5:
			indicator1.setVisibility(View.VISIBLE);
			indicator2.setVisibility(View.VISIBLE);
			indicator3.setVisibility(View.VISIBLE);
			indicator4.setVisibility(View.VISIBLE);
			indicator5.setVisibility(View.VISIBLE);
			indicator6.setVisibility(View.GONE);
			indicator7.setVisibility(View.GONE);
			indicator8.setVisibility(View.GONE);
			indicator9.setVisibility(View.GONE);
			break;
		case 6:
			indicator1.setVisibility(View.VISIBLE);
			indicator2.setVisibility(View.VISIBLE);
			indicator3.setVisibility(View.VISIBLE);
			indicator4.setVisibility(View.VISIBLE);
			indicator5.setVisibility(View.VISIBLE);
			indicator6.setVisibility(View.VISIBLE);
			indicator7.setVisibility(View.GONE);
			indicator8.setVisibility(View.GONE);
			indicator9.setVisibility(View.GONE);
			break;
		case 7:
			indicator1.setVisibility(View.VISIBLE);
			indicator2.setVisibility(View.VISIBLE);
			indicator3.setVisibility(View.VISIBLE);
			indicator4.setVisibility(View.VISIBLE);
			indicator5.setVisibility(View.VISIBLE);
			indicator6.setVisibility(View.VISIBLE);
			indicator7.setVisibility(View.VISIBLE);
			indicator8.setVisibility(View.GONE);
			indicator9.setVisibility(View.GONE);
			break;
		case 8:
			indicator1.setVisibility(View.VISIBLE);
			indicator2.setVisibility(View.VISIBLE);
			indicator3.setVisibility(View.VISIBLE);
			indicator4.setVisibility(View.VISIBLE);
			indicator5.setVisibility(View.VISIBLE);
			indicator6.setVisibility(View.VISIBLE);
			indicator7.setVisibility(View.VISIBLE);
			indicator8.setVisibility(View.VISIBLE);
			indicator9.setVisibility(View.GONE);
			break;
		case 9:
			indicator1.setVisibility(View.VISIBLE);
			indicator2.setVisibility(View.VISIBLE);
			indicator3.setVisibility(View.VISIBLE);
			indicator4.setVisibility(View.VISIBLE);
			indicator5.setVisibility(View.VISIBLE);
			indicator6.setVisibility(View.VISIBLE);
			indicator7.setVisibility(View.VISIBLE);
			indicator8.setVisibility(View.VISIBLE);
			indicator9.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

}
