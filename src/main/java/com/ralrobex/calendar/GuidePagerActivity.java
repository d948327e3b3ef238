/*
 * Hosts the guide pages. On creation it records that the guide was shown and under which app
 * version, then shows four guide fragments in a ViewPager through GuideViewPagerAdapter.
 */
package com.ralrobex.calendar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.ralrobex.calendar.adapter.GuideViewPagerAdapter;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.VersionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页的ViewPager控制
 * 
 */
public class GuidePagerActivity extends FragmentActivity {
	private ViewPager pager;
	private List<Fragment> fragments=new ArrayList<Fragment>();
	private GuideViewPagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_pager);
		// Written before any page is viewed, so leaving early still counts as shown; GuideActivity
		// reads both values to decide whether to show the guide again.
		SharedPreferencesUtil.setString(
				SharedPreferencesUtil.getDefaultSharedPreferences(this),
				"bHasShowedGuide", "true");
		SharedPreferencesUtil.setString(
				SharedPreferencesUtil.getDefaultSharedPreferences(this),
				"version_lastShowedGuide", VersionUtil.getAppVersionName(this));
		// 加入引导页面
		fragments.add(new GuideFragment1());
		// List order is page order, so GuideFragment4 with the enter button comes last.
		fragments.add(new GuideFragment2());
		fragments.add(new GuideFragment3());
		fragments.add(new GuideFragment4());
		pager=(ViewPager) findViewById(R.id.guidePager);
		pagerAdapter=new GuideViewPagerAdapter(getSupportFragmentManager(),fragments);
		pager.setAdapter(pagerAdapter);
		
	}
}
