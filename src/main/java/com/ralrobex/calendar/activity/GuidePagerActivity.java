/*
 * Shows a four-page swipeable introduction and, as soon as it is created, records in the default
 * shared preferences that the guide has been shown and for which app version name. The fragment
 * list is filled once in onCreate and handed to the pager adapter, so page order follows the order
 * of the add calls.
 */
package com.ralrobex.calendar.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.adapter.GuideViewPagerAdapter;
import com.ralrobex.calendar.base.BaseFragmentActivity;
import com.ralrobex.calendar.fragment.GuideFragment1;
import com.ralrobex.calendar.fragment.GuideFragment2;
import com.ralrobex.calendar.fragment.GuideFragment3;
import com.ralrobex.calendar.fragment.GuideFragment4;
import com.ralrobex.calendar.util.ApkUtils;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class GuidePagerActivity extends BaseFragmentActivity {

	private List<Fragment> fragments = new ArrayList<Fragment>();
	private ViewPager viewPager;
	private GuideViewPagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_pager);
		// Both flags are written when the screen opens, not when the last page is reached, so
		// leaving the guide early still counts as having seen it.
		SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), "bHasShowedGuide", "true");
		SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), "version_lastShowedGuide", ApkUtils.getVersionName(this));
		fragments.add(new GuideFragment1());
		fragments.add(new GuideFragment2());
		fragments.add(new GuideFragment3());
		fragments.add(new GuideFragment4());
		viewPager = (ViewPager)findViewById(R.id.guidePager);
		pagerAdapter = new GuideViewPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
	} 
}
