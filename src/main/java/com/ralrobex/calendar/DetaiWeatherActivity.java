/*
 * Shows weather for each saved city as a swipeable page, one DetaiWeatherFragment per city code,
 * with up to nine dots and a title naming the current city. cityCodes and cityNames are parallel
 * lists filled by loadCities from CityDao; when no city is saved, they fall back to the located
 * city stored in default preferences. Every later step reads these lists, so loadCities must run
 * first. initData and the result-100 branch of onActivityResult run the same sequence: reload
 * cities, show one dot per city, rebuild the fragments and adapter, then select currentIndex. The
 * right tab opens CityAddActivity to change the list.
 */
package com.ralrobex.calendar;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.calendar.adapter.MyFragmentPagerAdapter;
import com.ralrobex.calendar.db.CityDao;
import com.ralrobex.calendar.fragment.DetaiWeatherFragment;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * 详细天气页面
 * 
 */

public class DetaiWeatherActivity extends FragmentActivity implements View.OnClickListener {
	private ViewPager viewPager;
	private TextView backText;// 返回
	private TextView cityText;// 当前城市
	private TextView addCityText;// 右上角添加城市
	/**
	 * Nine fixed dots: showIndicators hides those past the city count, and updateIndicator marks
	 * one as focused, so only the first nine pages have their own dot.
	 */
	private ImageView indicator1, indicator2, indicator3, indicator4, indicator5, indicator6, indicator7, indicator8, indicator9;// 当前页指示点

	private CityDao cityDao;
	/**
	 * Parallel to cityNames: index i of each list describes the same city and the same pager page.
	 */
	private ArrayList<String> cityCodes = new ArrayList<String>();
	private ArrayList<String> cityNames = new ArrayList<String>();
	private ArrayList<Fragment> fragments;
	private MyFragmentPagerAdapter pagerAdapter;

	/**
	 * Page selected after a rebuild; onActivityResult resets it to 0 and then moves it to the
	 * returned city's index.
	 */
	private int currentIndex = 0;// 默认为0

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detaiweather);

		initViews();
		initData();
	}

	/** 初始化View */
	private void initViews() {
		fragments = new ArrayList<Fragment>();

		backText = (TextView) findViewById(R.id.tv_back);
		cityText = (TextView) findViewById(R.id.tv_nowcity);
		addCityText = (TextView) findViewById(R.id.tv_right);
		addCityText.setOnClickListener(this);

		indicator1 = (ImageView) findViewById(R.id.iv_1);
		indicator2 = (ImageView) findViewById(R.id.iv_2);
		indicator3 = (ImageView) findViewById(R.id.iv_3);
		indicator4 = (ImageView) findViewById(R.id.iv_4);
		indicator5 = (ImageView) findViewById(R.id.iv_5);
		indicator6 = (ImageView) findViewById(R.id.iv_6);
		indicator7 = (ImageView) findViewById(R.id.iv_7);
		indicator8 = (ImageView) findViewById(R.id.iv_8);
		indicator9 = (ImageView) findViewById(R.id.iv_9);

		viewPager = (ViewPager) findViewById(R.id.vp);

		backText.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));

	}

	/**
	 * Order matters: loadCities fills the lists that showIndicators, updateIndicator and
	 * setupPager read. The updateIndicator(0) call sets the title and dot before the adapter is
	 * attached, and setCurrentPage then repeats that for currentIndex.
	 */
	private void initData() {
		// 加载已添加的城市
		loadCities();

		// 显示小圆点
		showIndicators(cityCodes.size());

		// 设置初始页面上方指示器
		updateIndicator(0);

		// 设置ViewPager
		setupPager();

		// 设置显示的页面位置
		setCurrentPage(currentIndex);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code, not the request code, so any activity that returns 100 here
		// triggers the rebuild; other results change nothing.
		switch (resultCode) {
			case 100 :// 只处理结果码100
				// The "position" extra carries a city code, which is compared against cityCodes
				// below.
				String code = data.getStringExtra("position");
				currentIndex = 0;

				// 重新加载城市数据
				loadCities();

				// 设置新的当前选中项
				for (int i = 0; i < cityCodes.size(); i++) {
					// Every entry is checked, so if a code appeared twice the last index would
					// win; with no match, currentIndex stays 0.
					if (cityCodes.get(i).equals(code)) {
						currentIndex = i;
					}
				}

				// 显示小圆点
				showIndicators(cityCodes.size());

				// 设置初始页面上方指示器
				updateIndicator(0);

				// 设置ViewPager
				setupPager();

				// 设置显示的页面位置
				setCurrentPage(currentIndex);
				break;
		}
	}

	/** 加载城市信息 */
	private void loadCities() {
		// The DAO is created once and reused across reloads.
		if (cityDao == null) {
			cityDao = new CityDao(this);
		}

		Cursor cursor = cityDao.queryCities();

		// Both lists are cleared before refilling, so a reload after adding a city does not repeat
		// earlier entries.
		cityCodes.clear();
		cityNames.clear();
		while (cursor.moveToNext()) {
			cityCodes.add(cursor.getString(cursor.getColumnIndex("city_code")));
			cityNames.add(cursor.getString(cursor.getColumnIndex("city")));
		}

		if (cursor != null) {
			cursor.close();
		}

		// 若未添加城市，获取定位城市
		if (cityCodes.size() == 0 && cityNames.size() == 0) {
			// With no saved city, each list gets one entry from default preferences. After this
			// method the lists always hold at least one element, which updateIndicator relies on
			// when it reads cityNames.get(position).
			cityCodes.add(SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "locateCity_code"));
			cityNames.add(SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "locateCity_name"));
		}
	}

	/** 设置ViewPager适配器 */
	private void setupPager() {
		// The fragment list is rebuilt from cityCodes on each call; each fragment learns its city
		// only through the "cityCode" argument.
		fragments.clear();

		int size = cityCodes.size();
		for (int i = 0; i < size; i++) {
			String cityCode = cityCodes.get(i);
			Bundle bundle = new Bundle();
			bundle.putString("cityCode", cityCode);
			DetaiWeatherFragment detaiWeatherFragment = new DetaiWeatherFragment();
			detaiWeatherFragment.setArguments(bundle);
			fragments.add(detaiWeatherFragment);
		}

		// The adapter is built once, with the fragments list; on later calls the list returned by
		// getFragments() is cleared instead.
		if (pagerAdapter == null) {
			pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		} else {
			getSupportFragmentManager().getFragments().clear();
		}

		// ViewPager raises a limit below 1 to its default of 1, so neighbouring pages are still
		// created.
		viewPager.setOffscreenPageLimit(0);
		viewPager.setAdapter(pagerAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back :
				finish();
				// The slide transition is applied right after finish, so the page leaves with the
				// left-in, right-out animation.
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				break;
			case R.id.tv_right :
				Intent intent = new Intent(this, CityAddActivity.class);
				// Request code 1 is not checked on return; onActivityResult acts on result code
				// 100 alone.
				startActivityForResult(intent, 1);
				break;
		}
	}

	/** 设置当前页 */
	public void setCurrentPage(int position) {
		// Callers pass an index into cityCodes; the dots and title change along with the page.
		viewPager.setCurrentItem(position);
		updateIndicator(position);// 指示器位置也更新
	}

	/** 更新小圆点 */
	final void updateIndicator(int position) {
		// 初始化
		indicator1.setImageResource(R.drawable.page_indicator_unfocused);
		indicator2.setImageResource(R.drawable.page_indicator_unfocused);
		indicator3.setImageResource(R.drawable.page_indicator_unfocused);
		indicator4.setImageResource(R.drawable.page_indicator_unfocused);
		indicator5.setImageResource(R.drawable.page_indicator_unfocused);
		indicator6.setImageResource(R.drawable.page_indicator_unfocused);
		indicator7.setImageResource(R.drawable.page_indicator_unfocused);
		indicator8.setImageResource(R.drawable.page_indicator_unfocused);
		indicator9.setImageResource(R.drawable.page_indicator_unfocused);

		// Reads the title from cityNames, so position must be below its size. All dots are reset
		// to unfocused first, so at most one ends up focused.
		cityText.setText(cityNames.get(position));

		// Positions 0–8 map to dots 1–9; a larger position still changes the title but leaves
		// every dot unfocused.
		if (position == 0) {
			indicator1.setImageResource(R.drawable.page_indicator_focused);
		} else if (position == 1) {
			indicator2.setImageResource(R.drawable.page_indicator_focused);
		} else if (position == 2) {
			indicator3.setImageResource(R.drawable.page_indicator_focused);
		} else if (position == 3) {
			indicator4.setImageResource(R.drawable.page_indicator_focused);
		} else if (position == 4) {
			indicator5.setImageResource(R.drawable.page_indicator_focused);
		} else if (position == 5) {
			indicator6.setImageResource(R.drawable.page_indicator_focused);
		} else if (position == 6) {
			indicator7.setImageResource(R.drawable.page_indicator_focused);
		} else if (position == 7) {
			indicator8.setImageResource(R.drawable.page_indicator_focused);
		} else if (position == 8) {
			indicator9.setImageResource(R.drawable.page_indicator_focused);
		}

	}

	/** 显示小圆点 */
	private void showIndicators(int size) {
		// Shows the first size dots and hides the rest, so 3 cities show dots 1–3. A size of 0 or
		// above 9 matches no case and leaves visibility as it was.
		switch (size) {
			case 1 :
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
			case 2 :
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
			case 3 :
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
			case 4 :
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
			case 5 :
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
			case 6 :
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
			case 7 :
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
			case 8 :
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
			case 9 :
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
		}
	}

}
