/*
 * Shows one almanac day passed in as a serialized HuangLi extra. onCreate binds views, then
 * fillData, which must run after them because it writes into those fields. fillData splits the
 * solar date string on "-" into year, month and day. Those three numbers drive the title, the two
 * digit images, the zodiac image, the week number and the lunar month and day. The weekday and
 * week number are derived from the full date string. The lunar year text and the remaining almanac
 * fields come straight from the HuangLi object.
 */
package com.ralrobex.calendar.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.model.HuangLi;
import com.ralrobex.calendar.util.AlarmUtils;
import com.ralrobex.calendar.util.CalendarUtil;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;

/**
 * 功能描述: 黄历详细信息页面
 */
public class DetaiHuangLiActivity extends BaseActivity implements
		OnClickListener {

	private TextView titleView;// 标题
	private TextView leftTab;// 返回按钮
	private ImageView zodiacImage;// 十二生肖标志
	private ImageView tensImage;// 日期十位
	private ImageView onesImage;// 日期个位
	private TextView lunarYearView;// 处理后的农历年份
	private TextView weekdayView;// 星期
	private TextView weekView;// 周
	private TextView lunarMonthView;// 农历月
	private TextView lunarDayView;// 农历日
	private TextView yiView;// 宜
	private TextView jiView;// 忌
	private TextView chongshaView;// 冲煞
	private TextView baijiView;// 彭祖百忌
	private TextView wuxingView;// 五行
	private TextView jishenView;// 吉神
	private TextView xiongshenView;// 凶神
	/**
	 * Set by fillData from the "huangli" extra; every later step dereferences it, so a missing
	 * extra throws NullPointerException.
	 */
	private HuangLi huangLi;// 传过来的黄历信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huangli_detail);
		initViews();
		fillData();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		titleView = (TextView) findViewById(R.id.tv_tab_center);
		leftTab = (TextView) findViewById(R.id.tv_tab_left);
		leftTab.setText(StringUtils.getString(this, R.string.city_add_return));
		zodiacImage = (ImageView) findViewById(R.id.iv_zodiacs);
		tensImage = (ImageView) findViewById(R.id.iv_day1);
		onesImage = (ImageView) findViewById(R.id.iv_day2);
		lunarYearView = (TextView) findViewById(R.id.tv_yinli);
		weekdayView = (TextView) findViewById(R.id.tv_xingqi);
		weekView = (TextView) findViewById(R.id.tv_zhou);
		lunarMonthView = (TextView) findViewById(R.id.tv_nongliyue);
		lunarDayView = (TextView) findViewById(R.id.tv_nongliri);
		yiView = (TextView) findViewById(R.id.tv_yi);
		jiView = (TextView) findViewById(R.id.tv_ji);
		chongshaView = (TextView) findViewById(R.id.tv_chongsha);
		baijiView = (TextView) findViewById(R.id.tv_baiji);
		wuxingView = (TextView) findViewById(R.id.tv_wuxing);
		jishenView = (TextView) findViewById(R.id.tv_jisheng);
		xiongshenView = (TextView) findViewById(R.id.tv_xiongsheng);
		leftTab.setOnClickListener(this);
	}

	/**
	 * 传进来值,进行控件赋值
	 */
	private void fillData() {
		// 上个页面传过来的值
		huangLi = (HuangLi) getIntent().getSerializableExtra("huangli");
		// Needs at least three dash-separated parts, e.g. "2016-03-08" gives ["2016","03","08"];
		// fewer parts throw ArrayIndexOutOfBoundsException. The title keeps the parts as written,
		// so "03" stays zero-padded.
		String[] dates = huangLi.getYangli().split("-");
		String title = dates[0] + StringUtils.getString(this, R.string.date_year)
				+ dates[1] + StringUtils.getString(this, R.string.date_month);
		titleView.setText(title);

		// Integer.valueOf drops leading zeros, so "08" becomes 8; a non-numeric part throws
		// NumberFormatException.
		int year = Integer.valueOf(dates[0]);
		int month = Integer.valueOf(dates[1]);
		int day = Integer.valueOf(dates[2]);
		// 显示日
		showDayNumber(day);
		// 显示生肖
		String allNogril = CalendarUtil.getInstance().getAllNongli(year, month, day);
		// Only the first dash-separated field of the getAllNongli result is used; it is parsed as
		// an integer and handed to showZodiac.
		int 	nianGan = Integer.valueOf((allNogril.split("-"))[0]);
		showZodiac(nianGan);
		// 显示星期
		weekdayView.setText(DateUtil.dayForWeek2(huangLi.getYangli()));
		// 显示第几周
		weekView.setText(StringUtils.getString(R.string.date_which)
				+ AlarmUtils.getTwodigit(DateUtil.weekOfYear(huangLi.getYangli(),
						SharedPreferencesUtil.getSundayOrMonday())) + StringUtils.getString(R.string.date_week));
		// 处理农历月份和天
		String monthAndDay[] = CalendarUtil.getMonthAndDayHL(year, month, day);
		lunarMonthView.setText(monthAndDay[0]);
		lunarDayView.setText(monthAndDay[1]);
		// 处理阴历
		String yin = huangLi.getYinli();
		// Split at character 3: the first three characters and the remainder are each trimmed and
		// shown with two spaces between; a string shorter than 3 characters throws
		// StringIndexOutOfBoundsException.
		String yyinli = yin.substring(0, 3).trim();
		String dizhi = yin.substring(3, yin.length()).trim();
		lunarYearView.setText(yyinli + "  " + dizhi);
		// 宜
		yiView.setText(huangLi.getYi());
		// 忌
		jiView.setText(huangLi.getJi());
		// 冲煞
		chongshaView.setText(huangLi.getChongsha());
		// 彭祖百忌
		baijiView.setText(huangLi.getBaiji());
		// 五行
		wuxingView.setText(huangLi.getWuxing());
		// 吉神
		jishenView.setText(huangLi.getJishen());
		// 凶神
		xiongshenView.setText(huangLi.getXiongshen());
		
	}

	/**
	 * 显示日期中的日
	 * 
	 * @param day
	 */
	private void showDayNumber(int day) {
		// Splits the day into two digit images, e.g. 27 gives tens 2 and ones 7; days 1 to 9 give
		// tens 0, so a leading zero image is shown.
		int ten = day / 10; // 十位
		int one = day % 10; // 个位
		// A tens value outside 0 to 9 matches no case and leaves the image unchanged.
		switch (ten) {
		case 0:
			tensImage.setImageResource(R.drawable.number_0);
			break;
		case 1:
			tensImage.setImageResource(R.drawable.number_1);
			break;
		case 2:
			tensImage.setImageResource(R.drawable.number_2);
			break;
		case 3:
			tensImage.setImageResource(R.drawable.number_3);
			break;
		case 4:
			tensImage.setImageResource(R.drawable.number_4);
			break;
		case 5:
			tensImage.setImageResource(R.drawable.number_5);
			break;
		case 6:
			tensImage.setImageResource(R.drawable.number_6);
			break;
		case 7:
			tensImage.setImageResource(R.drawable.number_7);
			break;
		case 8:
			tensImage.setImageResource(R.drawable.number_8);
			break;
		case 9:
			tensImage.setImageResource(R.drawable.number_9);
			break;
		}
		// For a non-negative day the ones digit is 0 to 9, so one case always matches.
		switch (one) {
		case 0:
			onesImage.setImageResource(R.drawable.number_0);
			break;
		case 1:
			onesImage.setImageResource(R.drawable.number_1);
			break;
		case 2:
			onesImage.setImageResource(R.drawable.number_2);
			break;
		case 3:
			onesImage.setImageResource(R.drawable.number_3);
			break;
		case 4:
			onesImage.setImageResource(R.drawable.number_4);
			break;
		case 5:
			onesImage.setImageResource(R.drawable.number_5);
			break;
		case 6:
			onesImage.setImageResource(R.drawable.number_6);
			break;
		case 7:
			onesImage.setImageResource(R.drawable.number_7);
			break;
		case 8:
			onesImage.setImageResource(R.drawable.number_8);
			break;
		case 9:
			onesImage.setImageResource(R.drawable.number_9);
			break;
		}

	}

	/* 按钮点击事件处理 */
	@Override
	public void onClick(View v) {
		// Only the back tab has this activity as its listener.
		switch (v.getId()) {
		case R.id.tv_tab_left:
			finish();
			break;
		}

	}

	/***
	 * 显示生肖
	 * 
	 * @param nYearGan
	 */
	public void showZodiac(int nYearGan) {
		StringUtils.getStringArray(R.array.lunar_zodiac);
		// Offsets by 4 and reduces mod 12 into the rat-to-pig order, e.g. 2016 gives 2012 % 12 =
		// 8, the monkey image. Inputs below 4 give a negative remainder in Java, match no case and
		// leave the image unchanged.
		switch ((nYearGan - 4) % 12) {
		case 0:
			zodiacImage.setImageResource(R.drawable.zodiacs_shu);// 鼠
			break;
		case 1:
			zodiacImage.setImageResource(R.drawable.zodiacs_niu);// 牛
			break;
		case 2:
			zodiacImage.setImageResource(R.drawable.zodiacs_hu);// 虎
			break;
		case 3:
			zodiacImage.setImageResource(R.drawable.zodiacs_tu);// 兔
			break;
		case 4:
			zodiacImage.setImageResource(R.drawable.zodiacs_long);// 龙
			break;
		case 5:
			zodiacImage.setImageResource(R.drawable.zodiacs_she);// 蛇
			break;
		case 6:
			zodiacImage.setImageResource(R.drawable.zodiacs_ma);// 马
			break;
		case 7:
			zodiacImage.setImageResource(R.drawable.zodiacs_yang);// 羊
			break;
		case 8:
			zodiacImage.setImageResource(R.drawable.zodiacs_hou);// 猴
			break;
		case 9:
			zodiacImage.setImageResource(R.drawable.zodiacs_ji);// 鸡
			break;
		case 10:
			zodiacImage.setImageResource(R.drawable.zodiacs_gou);// 狗
			break;
		case 11:
			zodiacImage.setImageResource(R.drawable.zodiacs_zhu);// 猪
			break;

		}
	}

}
