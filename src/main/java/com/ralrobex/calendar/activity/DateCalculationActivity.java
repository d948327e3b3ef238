/*
 * Hosts three date tools in a ViewPager and keeps a row of three tab labels in step with it.
 * bindViews builds the pages in a fixed order: ChangeDateFragment, SpaceDateFragment, then
 * CalculationDateFragment. onClick moves the pager and relies on that order to reach the
 * calculation fragment's keyboard. Each page change restyles the tabs and hides the keyboard, and
 * onResume and onPause report the session to the MobclickAgent analytics library.
 */
package com.ralrobex.calendar.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.adapter.MyFragmentPagerAdapter;
import com.ralrobex.calendar.base.BaseFragmentActivity;
import com.ralrobex.calendar.fragment.CalculationDateFragment;
import com.ralrobex.calendar.fragment.ChangeDateFragment;
import com.ralrobex.calendar.fragment.SpaceDateFragment;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.util.UIUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class DateCalculationActivity extends BaseFragmentActivity
        implements View.OnClickListener {

    private ViewPager viewPager;
    private TextView changeDateTab, calculateDateTab, intervalDateTab, returnTab;
    /**
     * Page order is fixed: index 0 is ChangeDateFragment, 1 is SpaceDateFragment, 2 is
     * CalculationDateFragment; onClick casts index 2.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.date_calculation);
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must stay paired with the MobclickAgent call in onPause so the analytics library sees
        // matching session start and end.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    // 初始化控件
    private void bindViews() {

        changeDateTab = (TextView) findViewById(R.id.change_date);
        changeDateTab.setOnClickListener(this);
        intervalDateTab = (TextView) findViewById(R.id.jiange_date);
        intervalDateTab.setOnClickListener(this);
        calculateDateTab = (TextView) findViewById(R.id.jisuan_date);
        calculateDateTab.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_tab_center)).setText(StringUtils.getString(R.string.girl_days_tuisuan));

        // 返回按钮
        returnTab = (TextView) findViewById(R.id.tv_tab_left);
        returnTab.setText(StringUtils.getString(this, R.string.city_add_return));
        returnTab.setOnClickListener(this);

        fragments.clear();
        viewPager = (ViewPager) findViewById(R.id.mPager);
        fragments = new ArrayList<Fragment>();
        fragments.add(new ChangeDateFragment());

        fragments.add(new SpaceDateFragment());
        fragments.add(new CalculationDateFragment());

        viewPager.setAdapter(new MyFragmentPagerAdapter(
                getSupportFragmentManager(), fragments));
        // The listener is set after this call, so no onPageSelected fires for page 0, and the
        // first tab's look comes from the layout.
        viewPager.setCurrentItem(0); // 设置当前显示标签页为第一页
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());// 页面变化时的监听器
    }

    @Override
    public void onClick(View v) {
        // Cast by position, so reordering fragments would make this throw ClassCastException on
        // every tap.
        CalculationDateFragment calculationDateFragment = (CalculationDateFragment) fragments.get(2);
        switch (v.getId()) {
            // Back, and switching to page 0 or 1, first hide the calculation page's keyboard; the
            // calculation tab itself does not.
            case R.id.tv_tab_left:
                if (calculationDateFragment != null) {
                    calculationDateFragment.hideKeyboard();
                }
                DateCalculationActivity.this.finish();
                break;
            case R.id.change_date:
                if (calculationDateFragment != null) {
                    calculationDateFragment.hideKeyboard();
                }
                viewPager.setCurrentItem(0);
                break;
            case R.id.jiange_date:
                if (calculationDateFragment != null) {
                    calculationDateFragment.hideKeyboard();
                }
                viewPager.setCurrentItem(1);
                break;
            case R.id.jisuan_date:
                viewPager.setCurrentItem(2);
                break;

        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Each page change, whether by swipe or by tab tap, restyles the tabs and hides the
            // keyboard through UIUtils.
            updateTabStyle(position);
            UIUtils.hintKbTwo(DateCalculationActivity.this);
        }
    }

    // 标签被选中时改变样式
    private void updateTabStyle(int i) {
        // The selected tab gets white text and a blue drawable for its slot (left, middle or
        // right); the other two get #ff6666 text on white drawables. A position outside 0 to 2
        // leaves the styles unchanged.
        switch (i) {
            case 0:
                changeDateTab.setTextColor(Color.parseColor("#ffffff"));
                intervalDateTab.setTextColor(Color.parseColor("#ff6666"));
                calculateDateTab.setTextColor(Color.parseColor("#ff6666"));

                changeDateTab.setBackgroundResource(R.drawable.blue_textview_bg_left);
                intervalDateTab.setBackgroundResource(R.drawable.white_textview_bg_middle);
                calculateDateTab.setBackgroundResource(R.drawable.white_textview_bg_right);

                break;
            case 1:
                changeDateTab.setTextColor(Color.parseColor("#ff6666"));
                intervalDateTab.setTextColor(Color.parseColor("#ffffff"));
                calculateDateTab.setTextColor(Color.parseColor("#ff6666"));
                changeDateTab.setBackgroundResource(R.drawable.white_textview_bg_left);
                intervalDateTab.setBackgroundResource(R.drawable.blue_textview_bg_middle);
                calculateDateTab.setBackgroundResource(R.drawable.white_textview_bg_right);

                break;
            case 2:
                changeDateTab.setTextColor(Color.parseColor("#ff6666"));
                intervalDateTab.setTextColor(Color.parseColor("#ff6666"));
                calculateDateTab.setTextColor(Color.parseColor("#ffffff"));
                changeDateTab.setBackgroundResource(R.drawable.white_textview_bg_left);
                intervalDateTab.setBackgroundResource(R.drawable.white_textview_bg_middle);
                calculateDateTab.setBackgroundResource(R.drawable.blue_textview_bg_right);
        }
    }
}
