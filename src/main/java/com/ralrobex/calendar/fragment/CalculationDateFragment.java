/*
 * Lets the user pick a start date on solar or lunar year/month/day wheels, type a day count of at
 * most 365, and shows the date that many days before or after the start. The start date is held
 * twice, as solarYear/Month/Day and as selectedLunarYear/Month/Day, and isSolarMode says which set
 * is live. The same three WheelViews are rebuilt with solar or lunar adapters whenever the panel
 * opens or the mode switches. Closing the panel reads the wheel indexes back into the live set.
 * Panel close, direction clicks and text edits all end in updateEndDate, which converts a lunar
 * start to solar before doing the day arithmetic on a Calendar.
 */
package com.ralrobex.calendar.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.base.BaseFragment;
import com.ralrobex.calendar.datepicker.wheelview.WheelScrollListener;
import com.ralrobex.calendar.mychoosedate.WheelView;
import com.ralrobex.calendar.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.ralrobex.calendar.util.CalendarUtil;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.LunarCalendar;
import com.ralrobex.calendar.util.StringUtils;

import java.util.Calendar;

/**
 *
 * 日期计算
 *
 */
public class CalculationDateFragment extends BaseFragment implements
        TextWatcher, View.OnClickListener {

    /**
     * 起始日期布局，点击显示或隐藏拨轮
     */
    private RelativeLayout gongliTimeLayout;
    /**
     * 拨轮布局
     */
    private RelativeLayout spaceLayout;
    /**
     * 起始日期文本
     */
    private TextView startPlanTimeText;

    /**
     * 起始年拨轮
     */
    WheelView startYearWheel;
    /**
     * 起始月拨轮
     */
    WheelView startMonthWheel;
    /**
     * 起始日拨轮
     */
    private WheelView startDayWheel;
    /**
     * 向前时间图标
     */
    private ImageView dateFrontIcon;
    /**
     * 向后时间图标
     */
    private ImageView dateBeforeIcon;

    /**
     * 输入天数文本框
     */
    private EditText inputDayNum;
    /**
     * 结束日期
     */
    private TextView endDateText;
    /**
     * 公历选择
     */
    private TextView gongliChooseText;
    /**
     * 农历选择
     */
    private TextView nongliChooseText;
    /**
     * Today's solar year and the centre of the solar year wheel, whose item 0 is currentYear -
     * yearRange.
     */
    int currentYear;
    /**
     * 当前的月、日
     */
    private int currentMonth, currentDay;
    /**
     * 当前农历年
     */
    int lunarYear;
    /**
     * 公历的年、月、日
     */
    private int solarYear, solarMonth, solarDay;
    /**
     * 选择的农历的年、月、日
     */
    private int selectedLunarYear, selectedLunarMonth, selectedLunarDay;
    /**
     * Kept after the first inflation, so later onCreateView calls reuse it instead of inflating
     * again.
     */
    private View rootView;

    // 年份前后的范围，最终的范围基于当前年份
    int yearRange = 50;
    /**
     * Created with the fragment, so the date that initDate reads from it as "today" is fixed at
     * that moment.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * True when the end date is the start minus the day count, false when it is the start plus the
     * count; see updateEndDate.
     */
    private boolean isForward = true;
    /**
     * Tracks whether spaceLayout is open: the gongli_time click toggles it, and a click on the day
     * field forces it closed.
     */
    private boolean isWheelShown = false;
    // 当前显示选择的是公历还是农历
    private boolean isSolarMode = true;

    /**
     * 滚动监听，当滚动完成，要执行的方法
     */
    private WheelScrollListener solarChangeListener = new CalculationDateWheelListener(
            this);

    /**
     * 农历拨轮的滚动监听
     */
    private WheelScrollListener lunarChangeListener = new WheelDateListener(
            this);

    /**
     * On a repeat call the cached view is first detached from its old parent, because Android
     * refuses to add a view that already has a parent. initViews and initDate run every time, so
     * each new view starts again from today's date with the end date equal to the start.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.calculator_date_fragment,
                    null);
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        initViews();
        initDate();

        return rootView;
    }


    /**
     * 初始化控件
     */
    private void initViews() {
        gongliTimeLayout = (RelativeLayout) rootView
                .findViewById(R.id.gongli_time);
        gongliTimeLayout.setOnClickListener(this);
        spaceLayout = (RelativeLayout) rootView.findViewById(R.id.space_layout);
        startPlanTimeText = (TextView) rootView
                .findViewById(R.id.start_plan_time_tv);

        startYearWheel = (WheelView) rootView.findViewById(R.id.startYear);
        startMonthWheel = (WheelView) rootView.findViewById(R.id.startMonth);
        startDayWheel = (WheelView) rootView.findViewById(R.id.startDay);

        dateFrontIcon = (ImageView) rootView.findViewById(R.id.date_front_icon);
        dateFrontIcon.setOnClickListener(this);
        dateBeforeIcon = (ImageView) rootView.findViewById(R.id.date_before_icon);
        dateBeforeIcon.setOnClickListener(this);
        rootView.findViewById(R.id.date_before).setOnClickListener(this);
        rootView.findViewById(R.id.date_front).setOnClickListener(this);

        inputDayNum = (EditText) rootView.findViewById(R.id.input_day_num);
        // Removing before adding keeps the fragment registered only once as a watcher when the
        // cached rootView, and so the same EditText, is wired up again.
        inputDayNum.removeTextChangedListener(this);
        inputDayNum.addTextChangedListener(this);
        inputDayNum.setOnClickListener(this);
        endDateText = (TextView) rootView.findViewById(R.id.end_date);
        gongliChooseText = (TextView) rootView.findViewById(R.id.gongli_choose);
        gongliChooseText.setOnClickListener(this);
        nongliChooseText = (TextView) rootView.findViewById(R.id.nongli_choose);
        nongliChooseText.setOnClickListener(this);
    }

    /**
     * 初始化日期
     */
    private void initDate() {
        // Sets the year wheels to span currentYear - yearRange to currentYear + yearRange, so the
        // top year is 2050. For example, 26 years before 2050 gives yearRange 26 and a wheel of 53
        // years.
        yearRange = 2050 - calendar.get(Calendar.YEAR);


        currentYear = calendar.get(Calendar.YEAR);
        solarYear = currentYear;

        currentMonth = calendar.get(Calendar.MONTH) + 1;
        solarMonth = currentMonth;

        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        solarDay = currentDay;

        // getAllNongli's result is split on "-" into three numbers. Only the year is kept, as the
        // centre of the lunar year wheel.
        String[] nongli = CalendarUtil.getInstance()
                .getAllNongli(currentYear, currentMonth, currentDay).split("-");
        // 当前农历年
        lunarYear = Integer.parseInt(nongli[0]);
        Integer.parseInt(nongli[1]);
        Integer.parseInt(nongli[2]);

        // Month and day are zero-padded by hand, so 3 and 7 become "03" and "07". The end text
        // starts out equal to the start.
        startPlanTimeText.setText(solarYear + "-"
                + (solarMonth > 9 ? solarMonth : "0" + solarMonth) + "-"
                + (solarDay < 10 ? "0" + solarDay : solarDay));
        endDateText.setText(solarYear + "-"
                + (solarMonth > 9 ? solarMonth : "0" + solarMonth) + "-"
                + (solarDay < 10 ? "0" + solarDay : solarDay));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gongli_time:
                inputDayNum.clearFocus();
                hideKeyboard();

                // Each click on the start row flips the panel. Closing it commits the wheel values
                // and recomputes the result.
                isWheelShown = !isWheelShown;
                if (isWheelShown) {
                    // 显示选择轮盘
                    showWheelPanel();
                } else {
                    hideWheelPanel();
                }
                break;
            // The label and the icon for each direction act the same way: they close the keyboard,
            // set the direction and recompute.
            case R.id.date_before:
                inputDayNum.clearFocus();
                hideKeyboard();

                isForward = false;
                refreshDateResult();
                break;
            case R.id.date_before_icon:
                inputDayNum.clearFocus();
                hideKeyboard();

                isForward = false;
                refreshDateResult();
                break;
            case R.id.date_front:
                inputDayNum.clearFocus();
                hideKeyboard();

                isForward = true;
                refreshDateResult();
                break;
            case R.id.date_front_icon:
                inputDayNum.clearFocus();
                hideKeyboard();

                isForward = true;
                refreshDateResult();
                break;
            case R.id.input_day_num:
                if (isWheelShown) {
                    isWheelShown = false;
                    hideWheelPanel();
                }
                // hideKeyboard leaves the field unfocusable, so focusability is restored here
                // before focus and the soft keyboard are requested.
                inputDayNum.setFocusable(true);
                inputDayNum.setFocusableInTouchMode(true);
                inputDayNum.requestFocus();

                showKeyboard(inputDayNum, getActivity());

                // A lone "0" is cleared so that typed digits do not end up after it.
                if ("0".equals(inputDayNum.getText().toString())) {
                    inputDayNum.setText("");
                }
                break;
            case R.id.gongli_choose:
                // Converts only when the mode actually changes, so a repeated click on the active
                // tab does not convert the date again.
                if (!isSolarMode) {
                    isSolarMode = true;
                    switchToSolarMode();
                }
                break;
            case R.id.nongli_choose:
                if (isSolarMode) {
                    isSolarMode = false;
                    switchToLunarMode();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 刷新日期
     */
    private void refreshDateResult() {

        // Highlights the chosen direction icon, then recomputes from the current field text. An
        // empty field counts as 0 days.
        if (isForward) {
            dateFrontIcon.setBackgroundResource(R.drawable.date_choose);
            dateBeforeIcon.setBackgroundResource(R.drawable.date_no_choose);
        } else {
            dateFrontIcon.setBackgroundResource(R.drawable.date_no_choose);
            dateBeforeIcon.setBackgroundResource(R.drawable.date_choose);
        }

        String dayString = inputDayNum.getText().toString();
        if ("".equals(dayString)) {
            dayString = "0";
        }
        try {
            updateEndDate(Integer.parseInt(dayString));
        } catch (Exception e) {
            // 计算结束时间发生异常不处理
        }
    }

    /**
     * 将选择模式切换到公历
     */
    private void switchToSolarMode() {
        // Reads the wheels back into the lunar fields against the base lunarYear - yearRange. Item
        // 0 is lunarYear - yearRange, and month item 0 is month 1.
        selectedLunarYear = lunarYear - yearRange + startYearWheel.getCurrentItem();
        selectedLunarMonth = startMonthWheel.getCurrentItem() + 1;
        selectedLunarDay = startDayWheel.getCurrentItem() + 1;

        inputDayNum.clearFocus();
        hideKeyboard();

        gongliChooseText
                .setBackgroundResource(R.drawable.gray_textview_bg_left);
        gongliChooseText.setTextColor(Color.parseColor("#ffffff"));

        nongliChooseText
                .setBackgroundResource(R.drawable.gray_white_textview_bg_right);
        nongliChooseText.setTextColor(Color.parseColor("#d7d7d7"));

        // The lunar start is converted to solar, and the wheels are rebuilt as solar wheels
        // showing that date.
        String[] solarStrings = LunarCalendar
                .lunarToSolar(
                        selectedLunarYear,
                        selectedLunarMonth,
                        selectedLunarDay,
                        false).split("-");
        solarYear = Integer.parseInt(solarStrings[0]);
        solarMonth = Integer.parseInt(solarStrings[1]);
        solarDay = Integer.parseInt(solarStrings[2]);

        setupSolarWheels(solarYear, solarMonth, solarDay);
    }

    /**
     * 切换到农历
     */
    private void switchToLunarMode() {
        // While the panel is open, reads the wheels as solar values, with base
        // currentYear - yearRange, before setupLunarWheels replaces them with lunar adapters.
        if (isWheelShown) {
            solarYear = currentYear - yearRange + startYearWheel.getCurrentItem();
            solarMonth = startMonthWheel.getCurrentItem() + 1;
            solarDay = startDayWheel.getCurrentItem() + 1;
        }

        // If getAllNongli fails or its parts cannot be parsed, a toast is shown and isSolarMode,
        // which onClick had already set to false, goes back to true. The tab styling below is
        // reached only when the conversion succeeds.
        try {
            String[] strs = CalendarUtil.getInstance()
                    .getAllNongli(solarYear, solarMonth, solarDay).split("-");

            selectedLunarYear = Integer.parseInt(strs[0]);
            selectedLunarMonth = Integer.parseInt(strs[1]);
            selectedLunarDay = Integer.parseInt(strs[2]);

            setupLunarWheels(selectedLunarYear, selectedLunarMonth, selectedLunarDay);

            inputDayNum.clearFocus();
            hideKeyboard();

            gongliChooseText
                    .setBackgroundResource(R.drawable.gray_white_textview_bg_left);
            gongliChooseText.setTextColor(Color.parseColor("#d7d7d7"));

            nongliChooseText
                    .setBackgroundResource(R.drawable.gray_textview_bg_right);
            nongliChooseText.setTextColor(Color.parseColor("#ffffff"));
        } catch (Exception e) {
            Toast.makeText(
                    getActivity(),
                    StringUtils
                            .getString(R.string.huanli_bunenhjisuan),
                    Toast.LENGTH_SHORT).show();
            isSolarMode = true;
        }

    }

    /**
     * 隐藏拨轮
     */
    private void hideWheelPanel() {
        // Commits the wheel indexes into whichever date set is live, then hides the panel and
        // refreshes both texts.
        if (isSolarMode) {
            // 公历
            solarYear = currentYear - yearRange + startYearWheel.getCurrentItem();
            solarMonth = startMonthWheel.getCurrentItem() + 1;
            solarDay = startDayWheel.getCurrentItem() + 1;
            // A day index past the month's length wraps around: item 30 (day 31) in a 30-day month
            // gives day 1.
            if (solarDay > DateUtil.getDaysOfMonth(solarYear, solarMonth)) {
                solarDay = solarDay - DateUtil.getDaysOfMonth(solarYear, solarMonth);
            }
        } else {
            // 农历
            selectedLunarYear = lunarYear - yearRange + startYearWheel.getCurrentItem();
            selectedLunarMonth = startMonthWheel.getCurrentItem() + 1;
            selectedLunarDay = startDayWheel.getCurrentItem() + 1;
            // Same wrap as the solar branch, but with the month length taken from
            // LunarCalendar.daysInMonth.
            if (selectedLunarDay > LunarCalendar.daysInMonth(selectedLunarYear,
                    selectedLunarMonth)) {
                selectedLunarDay = selectedLunarDay
                        - LunarCalendar.daysInMonth(selectedLunarYear,
                        selectedLunarMonth);
            }
        }
        spaceLayout.setVisibility(View.GONE);
        updateResultText();
    }

    /**
     * 显示轮盘布局
     */
    private void showWheelPanel() {
        // The wheels are rebuilt from the stored fields each time the panel opens, so they start
        // at the committed date of the live calendar.
        spaceLayout.setVisibility(View.VISIBLE);
        if (isSolarMode) {
            setupSolarWheels(solarYear, solarMonth, solarDay);
        } else {
            setupLunarWheels(selectedLunarYear, selectedLunarMonth, selectedLunarDay);
        }
    }

    /**
     * 设置农历的每月的天数
     *
     * @param lunarDYear
     */
    void setLunarDayWheel(final int lunarDYear, final int lunarDMonth) {
        // The day wheel runs from 1 to the lunar month length given by LunarCalendar.daysInMonth.
        // Its label is null, so no day suffix is shown, unlike the solar day wheel.
        NumericWheelAdapter numericWheelAdapterDay = new NumericWheelAdapter(
                getActivity(), 1, LunarCalendar.daysInMonth(lunarDYear,
                lunarDMonth), false, true, true);
        numericWheelAdapterDay.setLabel((String) null);
        startDayWheel.setViewAdapter(numericWheelAdapterDay);
        startDayWheel.setCyclic(true);
    }

    /**
     * 初始化农历拨轮
     *
     * @param lunarStartYear
     */
    private void setupLunarWheels(int lunarStartYear, int selectedLunarMonth,
                                  int selectedLunarDay) {
        // The month and day parameters shadow the fields of the same names; only the arguments are
        // read. A year maps to item year - (lunarYear - yearRange), so lunarYear itself is item
        // yearRange.
        NumericWheelAdapter startYearNumWheel = new NumericWheelAdapter(
                getActivity(), lunarYear - yearRange, lunarYear + yearRange);
        startYearNumWheel.setLabel(StringUtils.getString(R.string.date_year));
        startYearWheel.setViewAdapter(startYearNumWheel);
        startYearWheel.setCyclic(true);

        // Twelve items, 0 to 11, where item i stands for lunar month i + 1, matching the +1
        // applied when the wheel is read back.
        NumericWheelAdapter mothNumWheel = new NumericWheelAdapter(
                getActivity(), 0, 11, false, true);
        mothNumWheel.setLabel(StringUtils.getString(R.string.date_month));
        startMonthWheel.setViewAdapter(mothNumWheel);
        startMonthWheel.setCyclic(true);

        // The day wheel is built for the given year and month before any index is set, so the day
        // index is applied to the adapter for that month.
        startMonthWheel.addScrollingListener(lunarChangeListener);
        startYearWheel.addScrollingListener(lunarChangeListener);
        setLunarDayWheel(lunarStartYear, selectedLunarMonth);
        startYearWheel.setCurrentItem(lunarStartYear - (lunarYear - yearRange));
        startMonthWheel.setCurrentItem(selectedLunarMonth - 1);
        startDayWheel.setCurrentItem(selectedLunarDay - 1);
    }

    /**
     * 设置公历的拨轮
     *
     * @param solarStartYear
     * @param solarStartMonth
     * @param solarStartDay
     */
    private void setupSolarWheels(int solarStartYear, int solarStartMonth,
                                  int solarStartDay) {

        // Centred on currentYear, so a solar year maps to item year - (currentYear - yearRange).
        NumericWheelAdapter startYearNumWheel = new NumericWheelAdapter(
                getActivity(), currentYear - yearRange, currentYear + yearRange);
        startYearNumWheel.setLabel(StringUtils
                .getString(R.string.date_year));
        startYearWheel.setViewAdapter(startYearNumWheel);
        startYearWheel.setCyclic(true);

        // Months 1 to 12, shown as two digits; item i is month i + 1.
        NumericWheelAdapter mothNumWheel = new NumericWheelAdapter(
                getActivity(), 1, 12, "%02d");
        mothNumWheel.setLabel(StringUtils
                .getString(R.string.date_month));
        startMonthWheel.setViewAdapter(mothNumWheel);
        startMonthWheel.setCyclic(true);

        startMonthWheel.addScrollingListener(solarChangeListener);
        startYearWheel.addScrollingListener(solarChangeListener);
        setSolarDayWheel(solarStartYear, solarStartMonth);
        startYearWheel.setCurrentItem(solarStartYear
                - (currentYear - yearRange));
        startMonthWheel.setCurrentItem(solarStartMonth - 1);
        startDayWheel.setCurrentItem(solarStartDay - 1);
    }

    /**
     * 设置公历的每月的天数
     *
     * @param solarYear
     */
    final void setSolarDayWheel(int solarYear, int solarMonth) {
        // The parameters shadow the solarYear and solarMonth fields. The day wheel runs from 1 to
        // DateUtil.getDaysOfMonth for that month, shown as two digits with the day label.
        NumericWheelAdapter numericWheelAdapterDay = new NumericWheelAdapter(
                getActivity(), 1, DateUtil.getDaysOfMonth(solarYear, solarMonth),
                "%02d");
        numericWheelAdapterDay.setLabel(StringUtils
                .getString(R.string.date_day));
        startDayWheel.setViewAdapter(numericWheelAdapterDay);
        startDayWheel.setCyclic(true);
    }

    /**
     * 更新日期文本框
     */
    private void updateResultText() {
        // The lunar text is the year, then the month from CHINESE_NUMBER indexed by month - 1 (so
        // the month must be 1 to 12), then getChinaDayString for the day.
        if (isSolarMode) {
            startPlanTimeText.setText(solarYear + "-"
                    + (solarMonth > 9 ? solarMonth : "0" + solarMonth) + "-"
                    + (solarDay < 10 ? "0" + solarDay : solarDay));
        } else {
            startPlanTimeText.setText(selectedLunarYear
                    + StringUtils
                    .getString(R.string.date_year)
                    + CalendarUtil.CHINESE_NUMBER[selectedLunarMonth - 1]
                    + StringUtils.getString(R.string.date_month)
                    + CalendarUtil.getChinaDayString(selectedLunarDay));
        }

        // After the start text changes, the end date is recomputed with the current count, and an
        // empty field counts as 0.
        String dayString = inputDayNum.getText().toString();
        if ("".equals(dayString)) {
            dayString = "0";
        }
        try {
            updateEndDate(Integer.parseInt(dayString));
        } catch (Exception e) {
            // 计算结束时间发生异常不处理
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit. An empty field counts as 0, and the length check runs first, so a
        // string of ten or more digits is reset without Integer.valueOf having to read a number
        // that may not fit in an int.
        String dayString = inputDayNum.getText().toString();
        if ("".equals(dayString)) {
            dayString = "0";
        }
        // Counts above 365 are reset to "0" with a toast, and the end date is computed for 0 too.
        if (dayString.length() > 9 || Integer.valueOf(dayString) > 365) {
            // This setText fires afterTextChanged again with "0", which passes the check.
            // setSelection puts the cursor after the 0.
            inputDayNum.setText("0");
            inputDayNum.setSelection("0".length());
            Toast.makeText(getActivity(), StringUtils.getString(R.string.huanli_under_365),
                    Toast.LENGTH_SHORT).show();
            dayString = "0";
        }

        try {
            updateEndDate(Integer.parseInt(dayString));
        } catch (Exception e) {
            // 计算结束时间发生异常不处理
        }
    }

    /**
     * 更新结束时间
     *
     * @param interval 天数
     */
    private void updateEndDate(int interval) {


        // Starts from the current moment and replaces only the date fields. Calendar months are
        // zero-based, hence solarMonth - 1.
        Calendar c = Calendar.getInstance();

        if (isSolarMode) {
            c.set(solarYear, solarMonth - 1,
                    solarDay);
        } else {
            //农历-公历
            String[] temp = LunarCalendar.lunarToSolar(
                    selectedLunarYear,
                    selectedLunarMonth,
                    selectedLunarDay,
                    false).split("-");
            c.set(Integer.parseInt(temp[0]), Integer.parseInt(temp[1]) - 1,
                    Integer.parseInt(temp[2]));
        }
        // isForward subtracts the count and otherwise it is added. Calendar.add rolls over months
        // and years, so the 1st of March with a count of 1 and isForward set gives the last day of
        // February.
        if (isForward) {
            c.add(Calendar.DAY_OF_MONTH, -interval);
        } else {
            c.add(Calendar.DAY_OF_MONTH, interval);
        }
        // Formatted as year-MM-dd, padded by hand the same way as the start text.
        endDateText.setText(c.get(Calendar.YEAR) + "-"
                + ((c.get(Calendar.MONTH) + 1) > 9 ? c.get(Calendar.MONTH) + 1 : ("0" + (c.get(Calendar.MONTH) + 1))) + "-"
                + (c.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + c.get(Calendar.DAY_OF_MONTH) : c.get(Calendar.DAY_OF_MONTH)));

    }

    /**
     * showSoftInput asks for the keyboard on this field, and toggleSoftInput with SHOW_FORCED
     * forces it up as well.
     */
    public void showKeyboard(EditText editText, Context context) {
        // 得到InputMethodManager的实例
        InputMethodManager imm = ((InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE));

        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);

    }

    /**
     * Does nothing when the fragment has no activity. Besides hiding the keyboard, it makes the
     * field unfocusable, which the input_day_num click handler undoes.
     */
    public void hideKeyboard() {
        if (getActivity() != null) {
            ((InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    inputDayNum.getWindowToken(), 0);
            inputDayNum.setFocusable(false);
            inputDayNum.setFocusableInTouchMode(false);
        }
    }
}
