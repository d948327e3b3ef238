/*
 * Shows the almanac (黄历) detail page for one day, built from the HuangLi object passed in the
 * launching Intent under "huangli". onCreate binds the views first and then loadData fills them,
 * so every view field must be set before any data is shown. loadData splits the solar date string,
 * draws the day as two digit images, and derives the zodiac image and the lunar month and day
 * labels from the string CalendarUtil returns. It copies the almanac text fields straight into
 * their TextViews. The week-of-year label depends on a boolean read from the "week_day"
 * preferences file, and tapping the left tab closes the page.
 */
package com.ralrobex.calendar;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.calendar.model.HuangLi;
import com.ralrobex.calendar.util.CalendarUtil;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.Utils;

/**
 * 黄历页
 * 
 */

public class DetaiHuangLiActivity extends Activity implements View.OnClickListener {
	private TextView tabCenter;
	private TextView tabLeft;
	private TextView tabRight;
	private ImageView zodiacIcon;// 生肖
	private ImageView dayTensIcon;// 日 十位
	private ImageView dayOnesIcon;// 日 个位
	private TextView yinliText;// 阴历
	private TextView weekText;// 星期
	private TextView weekOfYearText;// 第几周
	private TextView lunarMonthText;// 农历月份
	private TextView lunarDayText;// 农历日
	private TextView yiText;// 宜
	private TextView jiText;// 忌
	private TextView chongshaText;// 冲煞
	private TextView baijiText;// 百忌
	private TextView wuxingText;// 五行
	private TextView jishengText;// 吉神
	private TextView xiongshengText;// 凶神
	private HuangLi huangLi;
	/**
	 * Opened lazily in loadData from the "week_day" preferences file; its "week_day" boolean,
	 * default false, is passed to DateUtil.weekOfYear.
	 */
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huangli_detail);

		// Order matters: loadData writes into the views found in initViews, so it must run after
		// it.
		initViews();
		loadData();
	}


	private void initViews() {
		tabCenter = (TextView) findViewById(R.id.tv_tab_center);
		tabLeft = (TextView) findViewById(R.id.tv_tab_left);
		tabRight = (TextView) findViewById(R.id.tv_tab_right);

		// Only the left tab gets a label and a listener here; the center tab gets year and month
		// in loadData, and the right tab keeps whatever the layout defines.
		tabLeft.setText("返回");

		zodiacIcon = (ImageView) findViewById(R.id.iv_zodiacs);
		dayTensIcon = (ImageView) findViewById(R.id.iv_day1);
		dayOnesIcon = (ImageView) findViewById(R.id.iv_day2);

		yinliText = (TextView) findViewById(R.id.tv_yinli);
		weekText = (TextView) findViewById(R.id.tv_xingqi);
		weekOfYearText = (TextView) findViewById(R.id.tv_zhou);
		lunarMonthText = (TextView) findViewById(R.id.tv_nongliyue);
		lunarDayText = (TextView) findViewById(R.id.tv_nongliri);

		yiText = (TextView) findViewById(R.id.tv_yi);
		jiText = (TextView) findViewById(R.id.tv_ji);
		chongshaText = (TextView) findViewById(R.id.tv_chongsha);
		baijiText = (TextView) findViewById(R.id.tv_baiji);
		wuxingText = (TextView) findViewById(R.id.tv_wuxing);
		jishengText = (TextView) findViewById(R.id.tv_jisheng);
		xiongshengText = (TextView) findViewById(R.id.tv_xiongsheng);

		tabLeft.setOnClickListener(this);
	}

	private void loadData() {
		if (preferences == null) {
			preferences = SharedPreferencesUtil.getSharedPreferences(this, "week_day");
		}

		// The "huangli" extra must be present, because getYangli is called on it at once.
		// getYangli is split on '-' into year, month and day parts, and the title uses the first
		// two parts as they are.
		huangLi = (HuangLi) getIntent().getSerializableExtra("huangli");

		String[] ymd = huangLi.getYangli().split("-");
		tabCenter.setText(ymd[0] + "年" + ymd[1] + "月");

		// Integer.valueOf drops leading zeros, so a "05" part becomes 5 for the calculations
		// below.
		int year = Integer.valueOf(ymd[0]);
		int month = Integer.valueOf(ymd[1]);
		int day = Integer.valueOf(ymd[2]);

		showDayIcons(day);

		// getAllNongli returns a '-' joined string. Its first field feeds showZodiac, and its
		// second and third fields feed the lunar month and day labels through cyclicalm.
		String nongli[] = CalendarUtil.getInstance().getAllNongli(year, month, day).split("-");
		showZodiac(Integer.valueOf(nongli[0]));

		weekText.setText(DateUtil.dayForWeek2(huangLi.getYangli()));

		// DateUtil.weekOfYear receives the solar date string and the preference flag; the result
		// goes through Utils.getTwodigit before it is wrapped as 第…周.
		weekOfYearText.setText("第" + Utils.getTwodigit(DateUtil.weekOfYear(huangLi.getYangli(), SharedPreferencesUtil.getBoolean(preferences, "week_day", false))) + "周");
		lunarMonthText.setText(CalendarUtil.cyclicalm(Integer.valueOf(nongli[1])) + "月");
		lunarDayText.setText(CalendarUtil.cyclicalm(Integer.valueOf(nongli[2])) + "日");

		// The lunar text needs at least three characters. The first three and the remainder are
		// each trimmed and rejoined with two spaces, so any spacing at the split point becomes
		// exactly two spaces.
		String yinli = huangLi.getYinli();
		String yinliFront = yinli.substring(0, 3).trim();
		String yinliBehind = yinli.substring(3, yinli.length()).trim();
		yinliText.setText(yinliFront + "  " + yinliBehind);

		yiText.setText(huangLi.getYi());
		jiText.setText(huangLi.getJi());
		chongshaText.setText(huangLi.getChongsha());
		baijiText.setText(huangLi.getBaiji());
		wuxingText.setText(huangLi.getWuxing());
		jishengText.setText(huangLi.getJishen());
		xiongshengText.setText(huangLi.getXiongshen());

	}

	/**
	 * Draws a day of the month as two digit images. Day 27 gives tens 2 and ones 7, and day 5
	 * gives tens 0 and ones 5, so single-digit days show a leading zero image. A digit outside 0–9
	 * matches no case and leaves that image unchanged.
	 */
	private void showDayIcons(int day) {
		int tens = day / 10;
		int ones = day % 10;

		switch (tens) {
			case 0 :
				dayTensIcon.setImageResource(R.drawable.number_0);
				break;
			case 1 :
				dayTensIcon.setImageResource(R.drawable.number_1);
				break;
			case 2 :
				dayTensIcon.setImageResource(R.drawable.number_2);
				break;
			case 3 :
				dayTensIcon.setImageResource(R.drawable.number_3);
				break;
			case 4 :
				dayTensIcon.setImageResource(R.drawable.number_4);
				break;
			case 5 :
				dayTensIcon.setImageResource(R.drawable.number_5);
				break;
			case 6 :
				dayTensIcon.setImageResource(R.drawable.number_6);
				break;
			case 7 :
				dayTensIcon.setImageResource(R.drawable.number_7);
				break;
			case 8 :
				dayTensIcon.setImageResource(R.drawable.number_8);
				break;
			case 9 :
				dayTensIcon.setImageResource(R.drawable.number_9);
				break;
		}
		switch (ones) {
			case 0 :
				dayOnesIcon.setImageResource(R.drawable.number_0);
				break;
			case 1 :
				dayOnesIcon.setImageResource(R.drawable.number_1);
				break;
			case 2 :
				dayOnesIcon.setImageResource(R.drawable.number_2);
				break;
			case 3 :
				dayOnesIcon.setImageResource(R.drawable.number_3);
				break;
			case 4 :
				dayOnesIcon.setImageResource(R.drawable.number_4);
				break;
			case 5 :
				dayOnesIcon.setImageResource(R.drawable.number_5);
				break;
			case 6 :
				dayOnesIcon.setImageResource(R.drawable.number_6);
				break;
			case 7 :
				dayOnesIcon.setImageResource(R.drawable.number_7);
				break;
			case 8 :
				dayOnesIcon.setImageResource(R.drawable.number_8);
				break;
			case 9 :
				dayOnesIcon.setImageResource(R.drawable.number_9);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_tab_left :
				finish();
				break;
		}
	}

	/**
	 * Maps the first lunar field to a zodiac image by subtracting 4 and taking the remainder mod
	 * 12. For example, 2020 gives 2016 % 12 = 0 and the zodiacs_shu image. The case order matches
	 * the order of the local zodiac array.
	 */
	public void showZodiac(int year) {
		String zodiac[] = new String[] { "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪" };
		// A result outside 0–11 matches no case and leaves the icon as it was.
		int index = (year - 4) % 12;// 计算生肖
		switch (index) {
			case 0 :
				zodiacIcon.setImageResource(R.drawable.zodiacs_shu);
				break;
			case 1 :
				zodiacIcon.setImageResource(R.drawable.zodiacs_niu);
				break;
			case 2 :
				zodiacIcon.setImageResource(R.drawable.zodiacs_hu);
				break;
			case 3 :
				zodiacIcon.setImageResource(R.drawable.zodiacs_tu);
				break;
			case 4 :
				zodiacIcon.setImageResource(R.drawable.zodiacs_long);
				break;
			case 5 :
				zodiacIcon.setImageResource(R.drawable.zodiacs_she);
				break;
			case 6 :
				zodiacIcon.setImageResource(R.drawable.zodiacs_ma);
				break;
			case 7 :
				zodiacIcon.setImageResource(R.drawable.zodiacs_yang);
				break;
			case 8 :
				zodiacIcon.setImageResource(R.drawable.zodiacs_hou);
				break;
			case 9 :
				zodiacIcon.setImageResource(R.drawable.zodiacs_ji);
				break;
			case 10 :
				zodiacIcon.setImageResource(R.drawable.zodiacs_gou);
				break;
			case 11 :
				zodiacIcon.setImageResource(R.drawable.zodiacs_zhu);
				break;
		}
	}

}
