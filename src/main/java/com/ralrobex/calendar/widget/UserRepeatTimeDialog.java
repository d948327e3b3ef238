/*
 * Shows a bottom-anchored dialog where the user picks how an event repeats: every N days, every N
 * weeks on chosen weekdays, every N months on chosen dates or on an ordinal weekday, or every N
 * years in chosen months. One of the five constructors seeds the state for the starting repeat
 * type. build() must then run before any setter or show(), because it inflates the layout, creates
 * all four pages up front and creates the Dialog that those calls use. The pages sit in a
 * ViewPager in the fixed order day, week, month, year, and selecting a page recolors the tab strip
 * and rewrites repeatType. Selections live in public fields (intervals, 0/1 flag lists, weekday
 * strings), which the update*Text methods turn into a summary sentence on each page; show()
 * attaches the listeners, each given this dialog, and then displays it.
 */
package com.ralrobex.calendar.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.adapter.MonthGridAdapter;
import com.ralrobex.calendar.adapter.MyMonthAdapter;
import com.ralrobex.calendar.util.AdapterUtils;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The suppression covers the touch listeners that bindListeners attaches to the pickers.
 */
@SuppressLint("ClickableViewAccessibility")
public class UserRepeatTimeDialog {
	Context context;
	/**
	 * Default display, read in every constructor; build() uses its width as the dialog's minimum
	 * width.
	 */
	private Display display;
	private RelativeLayout dayTab;
	private View dayTabLine;
	private TextView dayTabText;
	private RelativeLayout weekTab;
	private View weekTabLine;
	private TextView weekTabText;
	private RelativeLayout monthTab;
	private View monthTabLine;
	private TextView monthTabText;
	private RelativeLayout yearTab;
	private View yearTabLine;
	private TextView yearTabText;
	/**
	 * Holds the four pages; its current index, 0 to 3, matches the tab indexes used by
	 * highlightTab and selectRepeatType.
	 */
	ViewPager viewPager;
	private Dialog dialog;
	/**
	 * Inflated in build(); every view lookup in initViews goes through it, so it is null until
	 * build() runs.
	 */
	private View rootView;
	
	private PickerView yearPicker;
	private PickerView yearWeekPicker1, yearWeekPicker2;
	GridView yearMonthGrid;
	LinearLayout yearWeekLayout;
	private CheckBox yearCheckbox;
	private TextView yearText;
	public List<Integer> yearMonths = new ArrayList<Integer>();	// 被选中的月份（数字）
	/**
	 * Comma-separated month numbers, each optionally followed by the date_month suffix;
	 * createYearPage strips the suffix and parses the rest, so each entry must then be an integer
	 * from 1 to 12.
	 */
	private String yearMonthString;	// 被选中的月份（xx月）
	/**
	 * Empty until a constructor sets it; highlightTab overwrites it with day, week, month or year
	 * whenever a tab becomes current.
	 */
	public String repeatType = "";
	/**
	 * Intervals are kept as strings because the pickers select by label; the year picker offers 1
	 * to 30.
	 */
	public String yearInterval = "1";
	/**
	 * These default to the first entries of the year page's ordinal and weekday pickers; the year
	 * constructor only replaces them with non-empty arguments.
	 */
	public String yearOrdinal = StringUtils.getString(R.string.the_first);
	public String yearWeekday = StringUtils.getString(R.string.monday);
	public MonthGridAdapter yearMonthAdapter;
	/**
	 * When true, the year summary appends yearOrdinal and yearWeekday after the month list.
	 */
	public boolean yearByWeekday = false;	// 选中按周重复
	/**
	 * Captured once at construction, so today's month, day of month and weekday are the defaults
	 * the constructors read.
	 */
	private Calendar calendar = Calendar.getInstance();
	
	/**
	 * Month page interval; its picker offers 1 to 12.
	 */
	public String monthInterval = "1";
	/**
	 * The month constructor assigns these without an emptiness check; updateMonthText then falls
	 * back to literal defaults when they are empty and by-weekday mode is on.
	 */
	public String monthOrdinal = StringUtils.getString(R.string.the_first);
	public String monthWeekday = StringUtils.getString(R.string.monday);
	private PickerView monthWeekPicker1, monthWeekPicker2;
	GridView monthGrid;
	MyMonthAdapter monthDayAdapter;
	LinearLayout monthWeekLayout;
	private CheckBox monthCheckbox;
	private PickerView monthPicker;
	/**
	 * Created in createMonthPage as 31 entries, index 0 standing for day 1, each entry 0 or 1.
	 */
	public List<Integer> monthDays;	// 被选中的日期（数字）
	/**
	 * Comma-separated day numbers from 1 to 31; each is parsed and used, minus one, as an index
	 * into monthDays.
	 */
	private String monthDayString;	// 被选中的日期（xx日）
	private TextView monthText;
	public boolean monthByWeekday = false;	// 选中按周重复(n月第x个星期x)
	
	private PickerView weekPicker;
	/**
	 * Week page interval; its picker offers 1 to 53.
	 */
	public String weekInterval = "1";
	TextView weekText;
	/**
	 * One toggle per weekday, Monday first, in the same order as the weekFlags indexes.
	 */
	ToggleButton mondayToggle, tuesdayToggle, wednesdayToggle, thursdayToggle, 
		fridayToggle, saturdayToggle, sundayToggle;
	/**
	 * Weekday names joined by the separator 、; createWeekPage splits it to preselect toggles, and
	 * updateWeekText rebuilds it from selectedWeekNames.
	 */
	public StringBuffer weekString = new StringBuffer();
	/**
	 * Labels of the checked toggles, in the order they were matched.
	 */
	List<String> selectedWeekNames = new ArrayList<String>();
	/**
	 * Seven 0/1 flags, index 0 for Monday through 6 for Sunday, filled in createWeekPage.
	 */
	List<Integer> weekFlags = new ArrayList<Integer>();
	
	private PickerView dayPicker;
	/**
	 * Day page interval; its picker offers 1 to 30.
	 */
	public String dayInterval = "1";
	TextView dayText;
	ScrollView dayScroll, yearScroll;
	ScrollView monthScroll, weekScroll;
	
	Callback dialogListener;
	/**
	 * year-month-day-week
	 * **/
	public UserRepeatTimeDialog(Context context) {
		// Leaves repeatType empty, so selectRepeatType opens the day page; every page is seeded
		// from today: the current month on the year page, the current day of month on the month
		// page and the current weekday on the week page.
		super();
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		// Calendar.MONTH is zero-based, hence the plus one: in March it is 2, giving 3 plus the
		// date_month suffix, which createYearPage strips back to 3 and marks as yearMonths index
		// 2.
		yearMonthString = calendar.get(Calendar.MONTH) + 1
				+ StringUtils.getString(R.string.date_month);
		monthDayString = calendar.get(Calendar.DAY_OF_MONTH) + "";
		// Maps today's weekday to weather_one through weather_seven, Monday to Sunday;
		// createWeekPage matches these same strings to check a toggle, so a dialog created on a
		// Wednesday opens with the Wednesday toggle checked and weekFlags index 2 set.
		if (Calendar.MONDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
			weekString = new StringBuffer(
					StringUtils.getString(R.string.weather_one));
		} else if (Calendar.TUESDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
			weekString = new StringBuffer(
					StringUtils.getString(R.string.weather_two));
		} else if (Calendar.WEDNESDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
			weekString = new StringBuffer(
					StringUtils.getString(R.string.weather_three));
		} else if (Calendar.THURSDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
			weekString = new StringBuffer(
					StringUtils.getString(R.string.weather_four));
		} else if (Calendar.FRIDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
			weekString = new StringBuffer(
					StringUtils.getString(R.string.weather_five));
		} else if (Calendar.SATURDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
			weekString = new StringBuffer(
					StringUtils.getString(R.string.weather_six));
		} else if (Calendar.SUNDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
			weekString = new StringBuffer(
					StringUtils.getString(R.string.weather_seven));
		}
	}
	
	/***
	 * 每N天
	 ***/
	public UserRepeatTimeDialog(Context context, String repeatType, String dayInterval) {
		// Seeds the day page with the given type and interval; the other pages still default to
		// today, as in the one-argument constructor.
		super();
		this.context = context;
		this.repeatType = repeatType;
		this.dayInterval = dayInterval;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		yearMonthString = calendar.get(Calendar.MONTH) + 1
				+ StringUtils.getString(R.string.date_month);
		monthDayString = calendar.get(Calendar.DAY_OF_MONTH) + "";
		// Same weekday mapping as in the one-argument constructor, so the week page opens on
		// today's weekday.
		if (Calendar.MONDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
			weekString = new StringBuffer(
					StringUtils.getString(R.string.weather_one));
		} else if (Calendar.TUESDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
			weekString = new StringBuffer(
					StringUtils.getString(R.string.weather_two));
		} else if (Calendar.WEDNESDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
			weekString = new StringBuffer(
					StringUtils.getString(R.string.weather_three));
		} else if (Calendar.THURSDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
			weekString = new StringBuffer(
					StringUtils.getString(R.string.weather_four));
		} else if (Calendar.FRIDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
			weekString = new StringBuffer(
					StringUtils.getString(R.string.weather_five));
		} else if (Calendar.SATURDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
			weekString = new StringBuffer(
					StringUtils.getString(R.string.weather_six));
		} else if (Calendar.SUNDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
			weekString = new StringBuffer(
					StringUtils.getString(R.string.weather_seven));
		}
	}
	
	/**
	 * year
	 * **/
	public UserRepeatTimeDialog(Context context, String repeatType, String yearInterval, String selectMonth, 
			String yearOrdinal, String yearWeekday, String monthDayString, boolean yearByWeekday) {
		// Takes the month selection as given, with no fallback to today's month, so an empty
		// selectMonth leaves all twelve months unflagged; the month page still uses today's day of
		// month.
		super();
		this.context = context;
		this.repeatType = repeatType;
		this.yearInterval = yearInterval;
		this.yearMonthString = selectMonth;
		// Empty ordinal or weekday arguments keep the field defaults, the first ordinal and
		// Monday.
		if(!StringUtils.isEmpty(yearOrdinal)){
			this.yearOrdinal = yearOrdinal;
		}
		if(!StringUtils.isEmpty(yearWeekday)){
			this.yearWeekday = yearWeekday;
		}
		this.yearByWeekday = yearByWeekday;
		this.monthDayString = calendar.get(Calendar.DAY_OF_MONTH) + "";
		// The week page again defaults to today's weekday.
		if (Calendar.MONDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
			weekString = new StringBuffer(
					StringUtils.getString(R.string.weather_one));
		} else if (Calendar.TUESDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
			weekString = new StringBuffer(
					StringUtils.getString(R.string.weather_two));
		} else if (Calendar.WEDNESDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
			weekString = new StringBuffer(
					StringUtils.getString(R.string.weather_three));
		} else if (Calendar.THURSDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
			weekString = new StringBuffer(
					StringUtils.getString(R.string.weather_four));
		} else if (Calendar.FRIDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
			weekString = new StringBuffer(
					StringUtils.getString(R.string.weather_five));
		} else if (Calendar.SATURDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
			weekString = new StringBuffer(
					StringUtils.getString(R.string.weather_six));
		} else if (Calendar.SUNDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
			weekString = new StringBuffer(
					StringUtils.getString(R.string.weather_seven));
		}
		LogUtil.i("UserRepeatTimeDialog", "SelectMonth: " + selectMonth);
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * month
	 * **/
	public UserRepeatTimeDialog(Context context, String repeatType, String monthInterval, 
			String selectDay, String monthOrdinal, String monthWeekday, boolean monthByWeekday) {
		// Seeds the month page; the date list falls back to today's day of month when selectDay is
		// empty, while the ordinal and weekday are stored even when empty.
		super();
		this.context = context;
		this.repeatType = repeatType;
		this.monthInterval = monthInterval;
		this.monthDayString = selectDay;
		this.monthOrdinal = monthOrdinal;
		this.monthWeekday = monthWeekday;
		this.monthByWeekday = monthByWeekday;
		// Overrides the assignment above: an empty selectDay becomes today's day, for example 15,
		// which createMonthPage flags as monthDays index 14.
		if (StringUtils.isEmpty(selectDay)) {
			monthDayString = calendar.get(Calendar.DAY_OF_MONTH) + "";
		} else {
			monthDayString = selectDay;
		}
		// The year page defaults to the current month.
		yearMonthString = calendar.get(Calendar.MONTH) + 1
				+ StringUtils.getString(R.string.date_month);
		if (Calendar.MONDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
			weekString = new StringBuffer(
					StringUtils.getString(R.string.weather_one));
		} else if (Calendar.TUESDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
			weekString = new StringBuffer(
					StringUtils.getString(R.string.weather_two));
		} else if (Calendar.WEDNESDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
			weekString = new StringBuffer(
					StringUtils.getString(R.string.weather_three));
		} else if (Calendar.THURSDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
			weekString = new StringBuffer(
					StringUtils.getString(R.string.weather_four));
		} else if (Calendar.FRIDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
			weekString = new StringBuffer(
					StringUtils.getString(R.string.weather_five));
		} else if (Calendar.SATURDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
			weekString = new StringBuffer(
					StringUtils.getString(R.string.weather_six));
		} else if (Calendar.SUNDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
			weekString = new StringBuffer(
					StringUtils.getString(R.string.weather_seven));
		}
		LogUtil.i("UserRepeatTimeDialog", "SelectDay: " + selectDay);
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * week
	 * **/
	public UserRepeatTimeDialog(Context context, String repeatType, String weekInterval, StringBuffer weekString) {
		// Uses the caller's weekday buffer with no fallback to today, so an empty buffer opens the
		// week page with no day checked; the year and month pages default to today's month and
		// day.
		super();
		this.context = context;
		this.repeatType = repeatType;
		this.weekInterval = weekInterval;
		this.weekString = weekString;
		yearMonthString = calendar.get(Calendar.MONTH) + 1
				+ StringUtils.getString(R.string.date_month);
		monthDayString = calendar.get(Calendar.DAY_OF_MONTH) + "";
		LogUtil.i("UserRepeatTimeDialog", "multiWeekString: " + weekString);
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Maps the stored type to a tab index in createPages order: day 0, week 1, month 2, year 3.
	 * Empty, day and any unknown value fall to the day page. highlightTab is called directly as
	 * well as through the page listener, so the tabs and repeatType are set even when the page
	 * index does not change.
	 */
	private void selectRepeatType(String repeatType){
		if(StringUtils.isEmpty(repeatType)){
			highlightTab(0);
			viewPager.setCurrentItem(0);
		} else if(repeatType.equals("month")){	// 每月
			highlightTab(2);
			viewPager.setCurrentItem(2);
		} else if(repeatType.equals("week")){	// 每周
			highlightTab(1);
			viewPager.setCurrentItem(1);
		} else if(repeatType.equals("year")){	// 每年
			highlightTab(3);
			viewPager.setCurrentItem(3);
		} else{
			highlightTab(0);
			viewPager.setCurrentItem(0);
		}
	}
	
	/**
	 * Inflates the layout with no parent, gives the root the display's full width as its minimum,
	 * and builds every page through initViews before the Dialog exists; the Dialog created here is
	 * the object the setters and show() later use.
	 */
	@SuppressLint("InflateParams")
	public UserRepeatTimeDialog build() {
		rootView = LayoutInflater.from(context).inflate(
				R.layout.user_repeat_time_dalog, null);
		rootView.setMinimumWidth(display.getWidth());
		initViews();
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(rootView);
		// The dismiss listener is handed this dialog.
		dialog.setOnDismissListener(new UserRepeatDismissListener(this));
		final Window window = dialog.getWindow();
		// Bottom-left gravity with zero offsets keeps the sheet flush with the bottom edge of the
		// screen.
		window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		final WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = 0;
		window.setAttributes(lp);
		return this;
	}

	/**
	 * Needs build() first; until then dialog is null.
	 */
	public UserRepeatTimeDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	/**
	 * Needs build() first; until then dialog is null.
	 */
	public UserRepeatTimeDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * Only stores the reference, so it works before or after build().
	 */
	public UserRepeatTimeDialog setDialogListener(Callback listener) {
		this.dialogListener = listener;
		return this;
	}
	
	// 显示
	public void show() {
		// Listeners are bound here rather than in build(), so every view they target already
		// exists; each call attaches fresh listener objects that replace the previous ones.
		bindListeners();
		dialog.show();
	}

	// 初始化标签页面
	private void initViews() {
		viewPager = (ViewPager) rootView.findViewById(R.id.mViewPager);
		// createPages builds all four pages at once, which also assigns every picker, grid,
		// checkbox and toggle field that bindListeners later uses.
		viewPager.setAdapter(new RepeatPagerAdapter(createPages()));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		dayTab = (RelativeLayout) rootView.findViewById(R.id.rl_btn_1);
		dayTabLine = (View) rootView.findViewById(R.id.line_1);
		dayTabText = (TextView) rootView.findViewById(R.id.tv_1);
		weekTab = (RelativeLayout) rootView.findViewById(R.id.rl_btn_2);
		weekTabLine = (View) rootView.findViewById(R.id.line_2);
		weekTabText = (TextView) rootView.findViewById(R.id.tv_2);
		monthTab = (RelativeLayout) rootView.findViewById(R.id.rl_btn_3);
		monthTabLine = (View) rootView.findViewById(R.id.line_3);
		monthTabText = (TextView) rootView.findViewById(R.id.tv_3);
		yearTab = (RelativeLayout) rootView.findViewById(R.id.rl_btn_4);
		yearTabLine = (View) rootView.findViewById(R.id.line_4);
		yearTabText = (TextView) rootView.findViewById(R.id.tv_4);
		// Must stay after the tab lookups: it calls highlightTab, which recolors all four tabs,
		// and setCurrentItem, which the change listener set above turns into another highlightTab
		// call.
		selectRepeatType(repeatType);
	}
	
	// 生成标签页面的view
	private List<View> createPages(){
		// The add order fixes the page indexes: 0 day, 1 week, 2 month, 3 year, the same indexes
		// highlightTab and selectRepeatType use.
		List<View> pageViews = new ArrayList<View>();
		pageViews.add(createDayPage());
		pageViews.add(createWeekPage());
		pageViews.add(createMonthPage());
		pageViews.add(createYearPage());
		return pageViews;
	}
	
	// 按天重复页面
	private View createDayPage(){
		// Offers intervals 1 to 30, selects the stored dayInterval and writes the summary from
		// string resources with the interval in the middle, for example the every word, 3, then
		// the day unit.
		List<String> list = new ArrayList<String>();
		final View dayPage = LayoutInflater.from(context).inflate(
				R.layout.user_repeat_time_day, null);
		dayScroll = (ScrollView) dayPage.findViewById(R.id.day_scroll);
		dayPicker = (PickerView) dayPage.findViewById(R.id.pickerView);
		dayText = (TextView) dayPage.findViewById(R.id.tv_time);
		for (int i = 1; i <= 30; i++) {
			list.add(i + "");
		}
		dayPicker.setData(list);
		dayPicker.setSelected(dayInterval);
		dayText.setText(
				StringUtils.getString(R.string.event)+
				StringUtils.getString(R.string.will)+
				StringUtils.getString(R.string.every)+dayInterval+
				StringUtils.getString(R.string.date_days)+
				StringUtils.getString(R.string.repeat_onces));
		return dayPage;
	}
	
	// 按年重复页面
	private View createYearPage(){
		// Builds the twelve month flags from yearMonthString, fills the interval picker with 1 to
		// 30 and the ordinal and weekday pickers, and shows the ordinal-weekday row only in
		// by-weekday mode.
		List<String> yearlist = new ArrayList<String>();
		List<String> yearlist1 = new ArrayList<String>();
		List<String> yearlist2 = new ArrayList<String>();
		for (int i = 1; i <= 30; i++) {
			yearlist.add(i + "");
		}
		// Appends twelve 0 flags to the initially empty field list, index 0 standing for month 1.
		for (int i = 1; i <= 12; i++) {
			yearMonths.add(0);
		}
		if(!StringUtils.isEmpty(yearMonthString)){
			// Every occurrence of the date_month suffix is removed before splitting on commas, so
			// a suffixed list and a bare list give the same numbers. Example: 3 and 11, each with
			// the suffix, become 3,11 and set indexes 2 and 10; an entry outside 1 to 12 or not an
			// integer makes parseInt or set throw.
			String[] months = yearMonthString.replace(StringUtils.getString(R.string.date_month), "").split(",");
			if(months.length > 0){
				for (int i = 0; i < months.length; i++) {
					yearMonths.set(Integer.parseInt(months[i])-1, 1);
				}
			}
		}
		yearMonthAdapter = new MonthGridAdapter(context);
		// Six ordinals and seven weekday names; the two lists feed the two pickers of the
		// by-weekday row.
		yearlist1.add(StringUtils.getString(R.string.the_first));
		yearlist1.add(StringUtils.getString(R.string.the_second));
		yearlist1.add(StringUtils.getString(R.string.third));
		yearlist1.add(StringUtils.getString(R.string.fourth));
		yearlist1.add(StringUtils.getString(R.string.fifth));
		yearlist1.add(StringUtils.getString(R.string.the_last));
		yearlist2.add(StringUtils.getString(R.string.monday));
		yearlist2.add(StringUtils.getString(R.string.tuesday));
		yearlist2.add(StringUtils.getString(R.string.wednesday));
		yearlist2.add(StringUtils.getString(R.string.thursday));
		yearlist2.add(StringUtils.getString(R.string.friday));
		yearlist2.add(StringUtils.getString(R.string.saturday));
		yearlist2.add(StringUtils.getString(R.string.sunday));
		final View yearPage = LayoutInflater.from(context).inflate(
				R.layout.user_repeat_time_year, null);
		yearScroll = (ScrollView) yearPage.findViewById(R.id.year_scroll);
		yearPicker = (PickerView) yearPage.findViewById(R.id.year_pickerView);
		yearText = (TextView) yearPage.findViewById(R.id.year_tv_time);
		yearMonthGrid = (GridView) yearPage.findViewById(R.id.month_gridview);
		yearCheckbox = (CheckBox) yearPage.findViewById(R.id.year_checkbox);
		yearWeekLayout = (LinearLayout) yearPage.findViewById(R.id.year_ll_PickerView);
		yearWeekPicker1 = (PickerView) yearPage.findViewById(R.id.year_week_pickerView1);
		yearWeekPicker2 = (PickerView) yearPage.findViewById(R.id.year_week_pickerView2);
		yearMonthGrid.setAdapter(yearMonthAdapter);
		yearMonthAdapter.setSelected(yearMonths);
		yearPicker.setData(yearlist);
		yearPicker.setSelected(yearInterval);
		yearWeekPicker1.setData(yearlist1);
		yearWeekPicker2.setData(yearlist2);
		// Outside by-weekday mode the pickers still show the first ordinal and Monday, so the
		// hidden row holds those labels if it is revealed later; the stored yearOrdinal and
		// yearWeekday are left untouched.
		if(yearByWeekday){
			yearCheckbox.setChecked(true);
			yearWeekLayout.setVisibility(View.VISIBLE);
			yearWeekPicker1.setSelected(yearOrdinal);
			yearWeekPicker2.setSelected(yearWeekday);
		}else{
			yearCheckbox.setChecked(false);
			yearWeekLayout.setVisibility(View.GONE);
			yearWeekPicker1.setSelected(StringUtils.getString(R.string.the_first));
			yearWeekPicker2.setSelected(StringUtils.getString(R.string.monday));
		}
		// Needs yearCheckbox set above, because updateYearText reads its checked state to pick the
		// sentence.
		updateYearText();
		return yearPage;
	}
	
	// 按月重复页面
	private View createMonthPage(){
		final View monthView = LayoutInflater.from(context).inflate(
				R.layout.custom_repeat_month, null);
		// A new 31-entry list replaces any previous one; entries are 0 or 1.
		monthDays = new ArrayList<Integer>();
		for (int i = 1; i <= 31; i++) {
			monthDays.add(0);
		}
		if(!StringUtils.isEmpty(monthDayString)){
			// Each comma-separated number must be 1 to 31; for example 1,15 flags indexes 0 and
			// 14.
			String[] dateNumbers = monthDayString.split(",");
			if(dateNumbers.length>0){
				for (int i = 0; i < dateNumbers.length; i++) {
					monthDays.set(Integer.parseInt(dateNumbers[i])-1, 1);
				}
			}
		}
		monthScroll = (ScrollView) monthView.findViewById(R.id.scroll_month);
		monthCheckbox = (CheckBox) monthView.findViewById(R.id.month_checkbox);
		monthGrid = (GridView) monthView.findViewById(R.id.month_myGridView);
		monthWeekLayout = (LinearLayout) monthView.findViewById(R.id.month_week_picker);
		List<String> monthlist = new ArrayList<String>();
		// Interval labels 1 to 12.
		for (int i = 1; i < 13; i++) {
			monthlist.add(String.valueOf(i));
		}
		List<String> monthlist1 = new ArrayList<String>();
		List<String> monthlist2 = new ArrayList<String>();
		monthlist1.add(StringUtils.getString(R.string.the_first));
		monthlist1.add(StringUtils.getString(R.string.the_second));
		monthlist1.add(StringUtils.getString(R.string.third));
		monthlist1.add(StringUtils.getString(R.string.fourth));
		monthlist1.add(StringUtils.getString(R.string.fifth));
		monthlist1.add(StringUtils.getString(R.string.the_last));
		monthlist2.add(StringUtils.getString(R.string.monday));
		monthlist2.add(StringUtils.getString(R.string.tuesday));
		monthlist2.add(StringUtils.getString(R.string.wednesday));
		monthlist2.add(StringUtils.getString(R.string.thursday));
		monthlist2.add(StringUtils.getString(R.string.friday));
		monthlist2.add(StringUtils.getString(R.string.saturday));
		monthlist2.add(StringUtils.getString(R.string.sunday));
		monthPicker = (PickerView) monthView.findViewById(R.id.month_picker);
		monthPicker.setData(monthlist);
		monthPicker.setSelected(monthInterval);
		monthWeekPicker1 = (PickerView) monthView.findViewById(R.id.month_week_pickerView1);
		monthWeekPicker1.setData(monthlist1);
		monthWeekPicker2 = (PickerView) monthView.findViewById(R.id.month_week_pickerView2);
		monthWeekPicker2.setData(monthlist2);
		// By-weekday mode swaps the day grid for the ordinal-weekday row; unlike the year page,
		// the grid and the row are never visible together here.
		if(monthByWeekday){
			monthCheckbox.setChecked(true);
			monthGrid.setVisibility(View.GONE);
			monthWeekLayout.setVisibility(View.VISIBLE);
			monthWeekPicker1.setSelected(monthOrdinal);
			monthWeekPicker2.setSelected(monthWeekday);
		}else{
			monthCheckbox.setChecked(false);
			monthGrid.setVisibility(View.VISIBLE);
			monthWeekLayout.setVisibility(View.GONE);
			monthWeekPicker1.setSelected(StringUtils.getString(R.string.the_first));
			monthWeekPicker2.setSelected(StringUtils.getString(R.string.monday));
		}
		monthText = (TextView) monthView.findViewById(R.id.month_text);
		List<String> mlist = new ArrayList<String>();
		for (int i = 0; i < 31; i++) {
			mlist.add(String.valueOf(i + 1));
		}
		monthDayAdapter = new MyMonthAdapter(context);
		monthGrid.setAdapter(monthDayAdapter);
		monthDayAdapter.setSelected(monthDays);
		AdapterUtils.setGridViewHeightBasedOnChildren(monthGrid);
		// Reads monthCheckbox, so it must follow the checkbox setup above.
		updateMonthText();
		return monthView;
	}
	
	// 按周重复页面
	private View createWeekPage(){
		// Appends seven 0 flags, Monday first.
		for(int i=0; i<7; i++){
			weekFlags.add(0);
		}
		final View weekView = LayoutInflater.from(context).inflate(
				R.layout.custom_repeat_week, null);
		weekScroll = (ScrollView) weekView.findViewById(R.id.scroll_week);
		List<String> weeklist = new ArrayList<String>();
		// Interval labels 1 to 53.
		for (int i = 1; i < 54; i++) {
			weeklist.add(String.valueOf(i));
		}
		weekPicker = (PickerView) weekView.findViewById(R.id.week_picker);
		weekPicker.setData(weeklist);
		weekPicker.setSelected(weekInterval);
		// weekText is looked up before the toggles are matched, because each match calls
		// updateWeekText, which writes to it.
		weekText = (TextView) weekView.findViewById(R.id.week_text);
		weekText.setText(
				StringUtils.getString(R.string.event)+
				StringUtils.getString(R.string.will)+
				StringUtils.getString(R.string.every)+weekInterval+
				StringUtils.getString(R.string.date_week)+
				StringUtils.getString(R.string.repeat_onces));
		mondayToggle = (ToggleButton) weekView.findViewById(R.id.tog_mon);
		tuesdayToggle = (ToggleButton) weekView.findViewById(R.id.tog_tues);
		wednesdayToggle = (ToggleButton) weekView.findViewById(R.id.tog_wed);
		thursdayToggle = (ToggleButton) weekView.findViewById(R.id.tog_thur);
		fridayToggle = (ToggleButton) weekView.findViewById(R.id.tog_fri);
		saturdayToggle = (ToggleButton) weekView.findViewById(R.id.tog_sat);
		sundayToggle = (ToggleButton) weekView.findViewById(R.id.tog_sun);
		// Splits the seeded list on 、 and checks the toggle whose weather_* string equals each
		// piece, giving it the selected background and white text, recording its label and setting
		// its flag. Pieces matching none of the seven strings are ignored. selectedWeekNames
		// follows the order of the pieces, so a Friday piece before a Monday piece puts Friday's
		// label first.
		String[] weeks = weekString.toString().split("、");
		if(weeks.length > 0){
			for (int i = 0; i < weeks.length; i++) {
				if(StringUtils.getString(R.string.weather_one).equals(weeks[i])){
					mondayToggle.setChecked(true);
					mondayToggle.setBackgroundResource(R.drawable.week_selected);
					mondayToggle.setTextColor(Color.parseColor("#ffffff"));
					selectedWeekNames.add(mondayToggle.getText().toString());
					weekFlags.set(0, 1);
					// After any match weekString is rebuilt from the toggle labels, not from the
					// weather_* strings it was seeded with.
					updateWeekText();
				}
				if(StringUtils.getString(R.string.weather_two).equals(weeks[i])){
					tuesdayToggle.setChecked(true);
					tuesdayToggle.setBackgroundResource(R.drawable.week_selected);
					tuesdayToggle.setTextColor(Color.parseColor("#ffffff"));
					selectedWeekNames.add(tuesdayToggle.getText().toString());
					weekFlags.set(1, 1);
					updateWeekText();
				}
				if(StringUtils.getString(R.string.weather_three).equals(weeks[i])){
					wednesdayToggle.setChecked(true);
					wednesdayToggle.setBackgroundResource(R.drawable.week_selected);
					wednesdayToggle.setTextColor(Color.parseColor("#ffffff"));
					selectedWeekNames.add(wednesdayToggle.getText().toString());
					weekFlags.set(2, 1);
					updateWeekText();
				}
				if(StringUtils.getString(R.string.weather_four).equals(weeks[i])){
					thursdayToggle.setChecked(true);
					thursdayToggle.setBackgroundResource(R.drawable.week_selected);
					thursdayToggle.setTextColor(Color.parseColor("#ffffff"));
					selectedWeekNames.add(thursdayToggle.getText().toString());
					weekFlags.set(3, 1);
					updateWeekText();
				}
				if(StringUtils.getString(R.string.weather_five).equals(weeks[i])){
					fridayToggle.setChecked(true);
					fridayToggle.setBackgroundResource(R.drawable.week_selected);
					fridayToggle.setTextColor(Color.parseColor("#ffffff"));
					selectedWeekNames.add(fridayToggle.getText().toString());
					weekFlags.set(4, 1);
					updateWeekText();
				}
				if(StringUtils.getString(R.string.weather_six).equals(weeks[i])){
					saturdayToggle.setChecked(true);
					saturdayToggle.setBackgroundResource(R.drawable.week_selected);
					saturdayToggle.setTextColor(Color.parseColor("#ffffff"));
					selectedWeekNames.add(saturdayToggle.getText().toString());
					weekFlags.set(5, 1);
					updateWeekText();
				}
				if(StringUtils.getString(R.string.weather_seven).equals(weeks[i])){
					sundayToggle.setChecked(true);
					sundayToggle.setBackgroundResource(R.drawable.week_selected);
					sundayToggle.setTextColor(Color.parseColor("#ffffff"));
					selectedWeekNames.add(sundayToggle.getText().toString());
					weekFlags.set(6, 1);
					updateWeekText();
				}
			}
			LogUtil.i("UserRepeatTimeDialog", "weekList: "+selectedWeekNames.size());
		}
		return weekView;
	}
	
	// 绑定监听器
	private void bindListeners() {
		// Each listener is handed this dialog so it can reach the fields and update methods; the
		// views must already come from build(), or these calls meet null fields.
		dayTab.setOnClickListener(new FirstTabClickListener(this));
		weekTab.setOnClickListener(new SecondTabClickListener(this));
		monthTab.setOnClickListener(new ThirdTabClickListener(this));
		yearTab.setOnClickListener(new FourthTabClickListener(this));
		// 每N年重复interval的日期选择器
		yearPicker.setOnSelectListener(new HourPickerListener(this));
		yearPicker.setOnTouchListener(new PickerTouchListener(this));
		yearWeekPicker1.setOnSelectListener(new MinutePickerListener(this));
		yearWeekPicker1.setOnTouchListener(new SecondPickerTouchListener(this));
		yearWeekPicker2.setOnSelectListener(new FirstPickerListener(this));
		yearWeekPicker2.setOnTouchListener(new PrimaryScrollTouchListener(this));
		monthPicker.setOnTouchListener(new QueueScrollTouchListener(this));
		monthWeekPicker1.setOnSelectListener(new SecondPickerListener(this));
		monthWeekPicker1.setOnTouchListener(new ListScrollTouchListener(this));
		monthWeekPicker2.setOnSelectListener(new ThirdPickerListener(this));
		monthWeekPicker2.setOnTouchListener(new PanelScrollTouchListener(this));
		yearCheckbox.setOnCheckedChangeListener(new RepeatSwitchListener(this));
		monthCheckbox.setOnCheckedChangeListener(new RepeatModeListener(this));
		
		yearMonthGrid.setOnItemClickListener(new MonthItemClickListener(this));
		monthGrid.setOnItemClickListener(new DayItemClickListener(this));
		dayPicker.setOnSelectListener(new DayCountPickerListener(this));
		dayPicker.setOnTouchListener(new ListTouchListener(this));
		monthPicker.setOnSelectListener(new IntervalPickerListener(this));
		
		weekPicker.setOnSelectListener(new WeekPickerListener(this));
		weekPicker.setOnTouchListener(new WeekListTouchListener(this));
		mondayToggle.setOnCheckedChangeListener(new FirstWeekdayCheckListener(this));
		tuesdayToggle.setOnCheckedChangeListener(new SecondWeekdayCheckListener(this));
		wednesdayToggle.setOnCheckedChangeListener(new ThirdWeekdayCheckListener(this));
		thursdayToggle.setOnCheckedChangeListener(new FourthWeekdayCheckListener(this));
		fridayToggle.setOnCheckedChangeListener(new FifthWeekdayCheckListener(this));
		saturdayToggle.setOnCheckedChangeListener(new SixthWeekdayCheckListener(this));
		sundayToggle.setOnCheckedChangeListener(new SeventhWeekdayCheckListener(this));
	}
	
	// 标签高亮显示
	void highlightTab(int tab){
		// The chosen tab gets a white background and an accent-colored underline and label, the
		// other three a grey background, grey line and dark label, and repeatType is set to the
		// matching name. Indexes outside 0 to 3 change nothing. It runs on every page change, so
		// repeatType tracks the page on screen.
		switch (tab) {
		case 0:	// 每天
			dayTab.setBackgroundColor(Color.parseColor("#ffffff"));
	        dayTabLine.setBackgroundColor(Color.parseColor("#ff6666"));
	        dayTabText.setTextColor(Color.parseColor("#ff6666"));
	        weekTab.setBackgroundColor(Color.parseColor("#f7f7f7"));
	        weekTabLine.setBackgroundColor(Color.parseColor("#e7e7e7"));
	        weekTabText.setTextColor(Color.parseColor("#323232"));
	        monthTab.setBackgroundColor(Color.parseColor("#f7f7f7"));
	        monthTabLine.setBackgroundColor(Color.parseColor("#e7e7e7"));
	        monthTabText.setTextColor(Color.parseColor("#323232"));
	        yearTab.setBackgroundColor(Color.parseColor("#f7f7f7"));
	        yearTabLine.setBackgroundColor(Color.parseColor("#e7e7e7"));
	        yearTabText.setTextColor(Color.parseColor("#323232"));
			repeatType = "day";
			break;
		case 1: // 每周
			weekTab.setBackgroundColor(Color.parseColor("#ffffff"));
	        weekTabLine.setBackgroundColor(Color.parseColor("#ff6666"));
	        weekTabText.setTextColor(Color.parseColor("#ff6666"));
	        dayTab.setBackgroundColor(Color.parseColor("#f7f7f7"));
	        dayTabLine.setBackgroundColor(Color.parseColor("#e7e7e7"));
	        dayTabText.setTextColor(Color.parseColor("#323232"));
	        monthTab.setBackgroundColor(Color.parseColor("#f7f7f7"));
	        monthTabLine.setBackgroundColor(Color.parseColor("#e7e7e7"));
	        monthTabText.setTextColor(Color.parseColor("#323232"));
	        yearTab.setBackgroundColor(Color.parseColor("#f7f7f7"));
	        yearTabLine.setBackgroundColor(Color.parseColor("#e7e7e7"));
	        yearTabText.setTextColor(Color.parseColor("#323232"));
			repeatType = "week";
			break;
		case 2: // 每月
			monthTab.setBackgroundColor(Color.parseColor("#ffffff"));
	        monthTabLine.setBackgroundColor(Color.parseColor("#ff6666"));
	        monthTabText.setTextColor(Color.parseColor("#ff6666"));
	        dayTab.setBackgroundColor(Color.parseColor("#f7f7f7"));
	        dayTabLine.setBackgroundColor(Color.parseColor("#e7e7e7"));
	        dayTabText.setTextColor(Color.parseColor("#323232"));
	        weekTab.setBackgroundColor(Color.parseColor("#f7f7f7"));
	        weekTabLine.setBackgroundColor(Color.parseColor("#e7e7e7"));
	        weekTabText.setTextColor(Color.parseColor("#323232"));
	        yearTab.setBackgroundColor(Color.parseColor("#f7f7f7"));
	        yearTabLine.setBackgroundColor(Color.parseColor("#e7e7e7"));
	        yearTabText.setTextColor(Color.parseColor("#323232"));
			repeatType = "month";
			break;
		case 3: // 每年
			yearTab.setBackgroundColor(Color.parseColor("#ffffff"));
	        yearTabLine.setBackgroundColor(Color.parseColor("#ff6666"));
	        yearTabText.setTextColor(Color.parseColor("#ff6666"));
	        dayTab.setBackgroundColor(Color.parseColor("#f7f7f7"));
	        dayTabLine.setBackgroundColor(Color.parseColor("#e7e7e7"));
	        dayTabText.setTextColor(Color.parseColor("#323232"));
	        monthTab.setBackgroundColor(Color.parseColor("#f7f7f7"));
	        monthTabLine.setBackgroundColor(Color.parseColor("#e7e7e7"));
	        monthTabText.setTextColor(Color.parseColor("#323232"));
	        weekTab.setBackgroundColor(Color.parseColor("#f7f7f7"));
	        weekTabLine.setBackgroundColor(Color.parseColor("#e7e7e7"));
	        weekTabText.setTextColor(Color.parseColor("#323232"));
			repeatType = "year";
			break;
		}
	}
	
	/**
	 * Rebuilds weekString from selectedWeekNames, joined by 、 with no separator after the last
	 * name, skipping any name already present as a substring. Example: Monday and Wednesday labels
	 * give Monday、Wednesday, and the sentence adds the to word and that list before repeat_onces.
	 * With no names the day list and the to word are left out.
	 */
	final void updateWeekText() {
		if(selectedWeekNames.size()>0){
			// A new buffer is created rather than clearing the old one, so a buffer passed in
			// through the week constructor keeps its contents.
			weekString = new StringBuffer();
			for (int i = 0; i < selectedWeekNames.size(); i++) {
				if(!weekString.toString().contains(selectedWeekNames.get(i))){
					if(selectedWeekNames.size()==1 || i==selectedWeekNames.size()-1){
						weekString.append(selectedWeekNames.get(i));
					}else{
						weekString.append(selectedWeekNames.get(i)+"、");
					}
				}
			}
			weekText.setText(
					StringUtils.getString(R.string.event)+
					StringUtils.getString(R.string.will)+
					StringUtils.getString(R.string.every)+ weekInterval +
					StringUtils.getString(R.string.date_week)+
					StringUtils.getString(R.string.to)+
					weekString.toString()+
					StringUtils.getString(R.string.repeat_onces));
		}else{
			// Here the current buffer is cleared in place instead of being replaced.
			weekString.setLength(0);
			weekText.setText(
					StringUtils.getString(R.string.event)+
					StringUtils.getString(R.string.will)+
					StringUtils.getString(R.string.every)+ weekInterval +
					StringUtils.getString(R.string.date_week)+
					StringUtils.getString(R.string.repeat_onces));
		}
	}

	/**
	 * The local monthDayString shadows the field and serves only for display: it starts with a
	 * space and appends each flagged day plus the date_day unit with no separator, so flags at
	 * indexes 0 and 14 give a space, 1 and the unit, then 15 and the unit. In by-weekday mode the
	 * day list is left out; empty ordinal or weekday values are replaced by literal defaults that
	 * are also written back to the fields.
	 */
	final void updateMonthText() {
		String monthDayString = " ";
		for (int i = 1; i <= monthDays.size(); i++) {
			if(monthDays.get(i-1) == 1){
				monthDayString += i + StringUtils.getString(R.string.date_day);
			}
		}
		if(monthCheckbox.isChecked()){
			monthOrdinal = StringUtils.isEmpty(monthOrdinal)?"第一个":monthOrdinal;
			monthWeekday = StringUtils.isEmpty(monthWeekday)?"星期一":monthWeekday;
			monthText.setText(
					StringUtils.getString(R.string.event)+
					StringUtils.getString(R.string.will)+
					StringUtils.getString(R.string.every)+ monthInterval +
					StringUtils.getString(R.string.date_month)+
					monthOrdinal + monthWeekday +
					StringUtils.getString(R.string.repeat_onces));
		}else{
			monthText.setText(
					StringUtils.getString(R.string.event)+
					StringUtils.getString(R.string.will)+
					StringUtils.getString(R.string.every)+ monthInterval +
					StringUtils.getString(R.string.date_month)+
					monthDayString +
					StringUtils.getString(R.string.repeat_onces));
		}
	}

	/**
	 * Builds the month list the same way, with the date_month unit. In by-weekday mode the
	 * sentence keeps the months and then appends yearOrdinal and yearWeekday; otherwise it ends
	 * after the months, for example every 1 year, months 3 and 9, then repeat_onces.
	 */
	final void updateYearText() {
		String nMonthString = " ";
		for (int i = 1; i <= yearMonths.size(); i++) {
			if(yearMonths.get(i-1) == 1){
				nMonthString += i + StringUtils.getString(R.string.date_month);
			}
		}
		if(yearCheckbox.isChecked()){
			yearText.setText(
					StringUtils.getString(R.string.event)+
					StringUtils.getString(R.string.will)+
					StringUtils.getString(R.string.every)+ yearInterval +
					StringUtils.getString(R.string.date_year)+
					nMonthString + yearOrdinal +
					yearWeekday +
					StringUtils.getString(R.string.repeat_onces));
		}else{
			yearText.setText(
					StringUtils.getString(R.string.event)+
					StringUtils.getString(R.string.will)+
					StringUtils.getString(R.string.every)+ yearInterval +
					StringUtils.getString(R.string.date_year)+
					nMonthString +
					StringUtils.getString(R.string.repeat_onces));
		}
	}
	
	/**
	 * Forwards page selection to highlightTab, so swiping recolors the tabs and updates
	 * repeatType; scroll progress is ignored.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			highlightTab(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	}
	
	/**
	 * Serves the four prebuilt pages instead of inflating on demand, so each page's views, and the
	 * fields that point at them, last as long as the dialog.
	 */
	private class RepeatPagerAdapter extends PagerAdapter {
		List<View> pages;

		public RepeatPagerAdapter(List<View> pages) {
			this.pages = pages;
		}

		@Override
		public int getCount() {
			return this.pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// An identity check is enough because instantiateItem returns the page view itself as
			// the key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the stored view rather than a new one; the tag records its index.
			View v = pages.get(position);
			v.setTag(position);
			container.addView(v);
			return v;
		}

		/**
		 * The view must be removed here because the same instance is added again in
		 * instantiateItem when the page returns, and Android refuses to add a view that still has
		 * a parent.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(pages.get(position));
		}
	}
}
