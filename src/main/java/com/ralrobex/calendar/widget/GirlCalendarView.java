/*
 * Draws a month grid of 7 columns and 5 or 6 rows, marking each day by its place in the month and
 * by menstrual and ovulation ranges taken from a list of Menses entries, and reports taps and
 * selections through a CalendarListener. refreshMenses is the central step: it filters the static
 * allMenses into monthMenses for the shown month, rebuilds the Row and Cell objects with one of
 * two fill methods chosen by the week-start preference, and notifies the listener. setCurrentDate,
 * reloadMonth, nextMonth, previousMonth and every constructor reach it before the next draw. The
 * static currentDate, allMenses and monthMenses are shared by all instances and by the static
 * hasMensesOn. onSizeChanged sets the cell sizes that onTouchEvent uses to map a tap to a cell and
 * that Cell.draw uses to place circles, bands and text, while period and cycle settings are read
 * from SharedPreferences during filling and drawing.
 */
package com.ralrobex.calendar.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ralrobex.calendar.date.CalendarDate;
import com.ralrobex.calendar.model.Menses;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class GirlCalendarView extends View {
    //尺寸相关的
    private int cellWidth;//单元格宽
    /**
     * Height of one row, derived from viewHeight divided by 5 or 6; it is 0 until the first layout
     * because viewHeight is still 0 then.
     */
    private int cellHeight;//单元格高
    private int viewWidth;//视图宽度
    private int viewHeight;//视图高度
    /**
     * Grid position of the selected cell; the fills move it to the 1st and then to today, and
     * onCellClicked moves it to the tapped cell after resetting the old one.
     */
    private int selectedRow, selectedCol;
    /**
     * Static, so every instance shows and changes the same month; nextMonth and previousMonth
     * change its fields in place, and setCurrentDate stores the caller's object itself.
     */
    public static CalendarDate currentDate;//日历中的日期
    //工具相关
    private CalendarDate todayDate;//今天的日期
    private Context context;
    /**
     * refreshMenses calls this on every refresh, including the one reached from initView; of the
     * constructors only the three-argument one sets it.
     */
    private CalendarListener listener;//日历改变的回调
    //绘制相关的
    private Paint textPaint;//数字
    private Paint highlightPaint;//高亮
    /**
     * Rows in use, 5 or 6; onDraw, the fill loops and the click bounds all read it, and it starts
     * at 6 so the rows array gets six slots.
     */
    public int rowCount = 6;
    private int fiveRows = 5;
    /**
     * Fixed at six entries; in a five-row month row 5 keeps its Row from an earlier month, but it
     * is neither drawn nor accepted for clicks because rowCount is 5.
     */
    private Row[] rows = new Row[rowCount];
    /**
     * While true, the fills mark today without calling onCellSelected for it; reloadMonth clears
     * it, so later refreshes report today's cell as selected.
     */
    private boolean initialDraw = true;

    /**
     * Stays -1 until today is placed; the fills set it only where today appears and onCellClicked
     * only when the old selection was today, so other months leave the last value in place.
     */
    private int todayRow = -1;
    //记录下触摸坐标，用以区分滑动，点击事件
    private float downX, downY;
    /**
     * 触发为滑动的最小距离
     */
    private int touchSlop;
    /**
     * onSizeChanged()是否已执行过
     */
    private boolean sizeReady;
    /**
     * Loaded lazily from the file named menses_name by whichever of hasMensesDays,
     * isSingleDayMenses or hasOvulationPhase runs first, then reused.
     */
    private SharedPreferences prefs;
    /**
     * Static source list that refreshMenses scans in full for each month; the three-argument
     * constructor casts its list to ArrayList, so another List type throws ClassCastException
     * there.
     */
    public static ArrayList<Menses> allMenses = new ArrayList<>();
    /**
     * Subset of allMenses touching the shown month, cleared and refilled by refreshMenses and read
     * by getDayType and hasMensesOn.
     */
    public static ArrayList<Menses> monthMenses = new ArrayList<>();//每月的经期
    /**
     * Written by onCellClicked and read right after it by onTouchEvent: false means the tap hit a
     * day of the previous or next month, and clickedPrevMonth then tells which.
     */
    boolean clickedInMonth = true;
    boolean clickedPrevMonth = false;
    public static List<Menses> cachedMenses = null;
    /**
     * Overwritten with the stored menses_days value each time hasMensesDays or isSingleDayMenses
     * runs.
     */
    private String menstrualDays = "5";
    private String defaultCycleDays = "28"; //默认周期天数

    /**
     * Used when the view is inflated from layout XML; initView builds the grid for the month right
     * away.
     */
    public GirlCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public GirlCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    /**
     * Creates the view in code; the callback and the entry list are stored before initView so the
     * first refresh can filter the list and notify the listener.
     */
    public GirlCalendarView(Context context, CalendarListener listener, List<Menses> list) {
        super(context);
        this.context = context;
        this.listener = listener;
        GirlCalendarView.allMenses = (ArrayList<Menses>) list;
        initialDraw = true;
        initView(context);
    }

    /**
     * get average height of cells
     *
     * @return int
     */
    public float getCellY() {
        return cellHeight;
    }

    public int getTodayRow() {
        return todayRow;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the first rowCount rows are drawn, which hides a leftover sixth Row in five-row
        // months; null rows are skipped.
        for (int i = 0; i < rowCount; i++) {
            if (rows[i] != null)
                rows[i].draw(canvas);
        }
    }

    /**
     * Sets up paints and the touch slop, records todayDate once, then fills the grid; todayDate is
     * not updated afterwards.
     */
    private void initView(Context context) {
        //初始化画笔
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setColor(Color.parseColor("#ff6666"));
        //初始化一些页面必要信息
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (todayDate == null)
            todayDate = new CalendarDate();
        resetCalendar();
    }

    /**
     * Because currentDate is static, constructing another instance also resets the month that
     * every existing instance shows.
     */
    private void resetCalendar() {
        currentDate = new CalendarDate();
        refreshMenses();
    }

    /**
     * Sets rowCount from getRowFiveOrSix and derives the row height from it, e.g. a 600 pixel tall
     * view gives 120 per row with five rows and 100 with six. Text size is half the cell width
     * minus 7, so a 150 pixel cell gets 68.
     */
    public void adjustRowCount() {
        if (getRowFiveOrSix()) rowCount = 5;
        else {
            rowCount = 6;
            cellHeight = viewHeight / rowCount;
        }
        cellHeight = viewHeight / rowCount;
        textPaint.setTextSize(cellWidth / 2 - 7);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // A seventh of the view width per column, e.g. 1050 pixels gives 150.
        cellWidth = viewWidth / 7;
        cellHeight = viewHeight / rowCount;
        // The row height is recomputed for the shown month, replacing the value assigned just
        // above in both branches.
        if (getRowFiveOrSix()) {
            rowCount = 5;
            cellHeight = viewHeight / fiveRows;
        } else {
            rowCount = 6;
            cellHeight = viewHeight / rowCount;
        }
        if (!sizeReady) {
            sizeReady = true;
        }
        textPaint.setTextSize(cellWidth / 2 - 7);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down and up are handled: the down point is stored, and on up the gesture is a tap
        // when it moved less than touchSlop on both axes. Returning true for every event keeps the
        // view receiving the rest of the gesture after ACTION_DOWN.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();
                float deltaX = upX - downX;
                float deltaY = upY - downY;
                if (Math.abs(deltaX) < touchSlop && Math.abs(deltaY) < touchSlop) {
                    //是点击事件,找到选中了哪个单元格
                    int col = (int) (downX / cellWidth);
                    // The cell is found from the down position, not the up one, by integer
                    // division by the cell size, e.g. y 250 with 120 pixel rows gives row 2.
                    int row = (int) (downY / cellHeight);
                    //500毫秒内的点击算快速点击
                    if (!UIUtils.isFastClick(500L)) {
                        onCellClicked(col, row, true);
                        // onCellClicked has just set clickedInMonth; after a tap on a grayed day
                        // of a neighbouring month the listener is told which way to move, with the
                        // tapped column and row.
                        if (!clickedInMonth) {
                            if (clickedPrevMonth) {
                                listener.onPrevMonthClicked(col, row);
                            } else {
                                listener.onNextMonthClicked(col, row);
                            }
                        }
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Replaces only the first row's cells; rows[0] must already exist, which it does after the
     * first refresh.
     */
    public void setCells(GirlCalendarView.Cell[] cells) {
        rows[0].cells = cells;
    }

    /**
     * Returns the first row's array itself, so changes made to it show on the next draw.
     */
    public GirlCalendarView.Cell[] getCellsWeek() {
        return rows[0].cells;
    }

    public Row[] getRows() {
        // Returns the live array; callers see and can change the very cells this view draws.
        return rows;
    }


    public int getCol() {
        return selectedCol;
    }

    public int getRow() {
        return selectedRow;
    }

    /**
     * Keeps the caller's object as the shared currentDate, so later nextMonth or previousMonth
     * calls change that object's fields too.
     */
    public void setCurrentDate(CalendarDate date) {
        //更新日历
        currentDate = date;
        refreshMenses();
        invalidate();
    }

    /**
     * Moves the selection to the cell at col and row. A neighbour-month tap inside the allowed
     * year span marks that cell and sets clickedInMonth false; one outside the span returns
     * without change. A tap inside the month first gives the old selected cell back its TODAY,
     * PAST_MONTH_DAY or NORMAL value, then marks the new cell CLICK_DAY and reports it.
     */
    public void onCellClicked(int col, int row, boolean isFromUser) {
        //根据当月总天数和当月第一天是星期几计算行数
        int firstvisiblecell;
        int countMonthDays = 0;//当月总天数
        int weekDayStart = 0;//当月第一天是星期几
        // Fixed overrides for December 1949, and for January 1950 when currentDate.day is -5,
        // force the tapped column to 6 and, in the second case, the row to 0.
        if (currentDate.year == 1949 && currentDate.month == 12) {
            col = 6;//1949.12 特殊处理
        }
        if (currentDate.year == 1950 && currentDate.month == 1 && currentDate.day == -5) {
            row = 0;//1950.01 特殊处理
            col = 6;
        }
        countMonthDays = DateUtil.getDaysOfMonth(currentDate.year, currentDate.month);
        weekDayStart = DateUtil.getWeekDayFromDate(currentDate.year, currentDate.month);
        // Column of the 1st: the weekday value itself for Sunday-first weeks, otherwise shifted
        // left by one with -1 wrapping to 6, e.g. value 3 lands in column 2.
        firstvisiblecell = weekDayStart;
        if (!isSundayFirst()) {
            firstvisiblecell--;
            if (firstvisiblecell == -1)
                firstvisiblecell += 7;
        }
        clickedInMonth = true;
        // Five rows suffice when the leading cells plus the month fit in 35, e.g. column 2 plus 31
        // days is 33; this step only lowers rowCount, never raises it.
        if (countMonthDays + firstvisiblecell <= 35) {
            rowCount = 5;
        }
        // Taps below the last used row or right of column 6 are ignored.
        if (col < 7 && row < rowCount) {
            if (rows[row].cells[col].dayType == DayType.NEXT_MONTH_DAY ||
                    rows[row].cells[col].dayType == DayType.PAST_MONTH_DAY) {
                // Neighbour-month days are accepted only when both isAfterDate checks against
                // 2050-01-01 and 1949-12-31 pass; otherwise the method returns and nothing is
                // selected or reported.
                if (CalendarDate.isAfterDate(new CalendarDate(2050, 1, 1), rows[row].cells[col].date)
                        && CalendarDate.isAfterDate(rows[row].cells[col].date, new CalendarDate(1949, 12, 31))) {
                    if (rows[row].cells[col].dayType == DayType.NEXT_MONTH_DAY) {
                        clickedPrevMonth = false;
                    } else if (rows[row].cells[col].dayType == DayType.PAST_MONTH_DAY) {
                        clickedPrevMonth = true;
                    }
                    clickedInMonth = false;
                } else {
                    return;
                }
            } else {
                //上一次选中的
                if (DateUtil.isToday(rows[selectedRow].cells[selectedCol].date)) {
                    //如果是今天
                    rows[selectedRow].cells[selectedCol].state = CellState.TODAY;
                    todayRow = selectedRow;
                } else if (CalendarDate.isAfterDate(new CalendarDate(currentDate.year, currentDate.month, 1), rows[selectedRow].cells[selectedCol].date)) {
                    //这个月以前的日期
                    rows[selectedRow].cells[selectedCol].dayType = DayType.PAST_MONTH_DAY;
                } else {
                    // Any other earlier selection in the shown month loses its highlight.
                    rows[selectedRow].cells[selectedCol].state = CellState.NORMAL;
                }
            }
            //这次选中的
            if (rows[row] != null) {
                if (rows[row].cells != null) {
                    if (rows[row].cells[col] != null) {
                        // The tapped cell, in or out of the month, becomes CLICK_DAY and the new
                        // selection; its date records the column in selectedIndex before the
                        // listener sees it. For a neighbour-month tap the previous cell is not
                        // reset first.
                        rows[row].cells[col].state = CellState.CLICK_DAY;
                        selectedCol = col;
                        selectedRow = row;
                        rows[row].cells[col].date.selectedIndex = col;
                        listener.onCellSelected(rows[row].cells[col]);
                        invalidate();
                    }
                }
            }

        }
    }

    /**
     * Takes any date string and returns true when some entry of the shown month has exactly that
     * string as its getmPailuanri value; an empty list gives false. Cell.draw uses it to put a dot
     * on ovulation-window days.
     */
    public static boolean hasMensesOn(String todayDate) {
        boolean hasPailuan = false;
        if (monthMenses != null && monthMenses.size() > 0) {
            for (int i = 0; i < monthMenses.size(); i++) {
                if (monthMenses.get(i).getmPailuanri().equals(todayDate)) {
                    hasPailuan = true;
                    break;
                }
            }
        }
        return hasPailuan;
    }


    /**
     * monthMenses must be rebuilt before the rows, because getDayType reads it while each cell is
     * created. An entry is kept when its menses start or end, or its ovulation start or end, begins
     * with this month in any of the three formats. The listener is called every time, so it must be set
     * before the first call, which happens from the constructor.
     */
    public void refreshMenses() {
        // Clearing first keeps entries of the previously shown month out of getDayType.
        if (monthMenses.size() > 0) {
            monthMenses.clear();
        }
        for (int i = 0; i < allMenses.size(); i++) {
            Menses menses = allMenses.get(i);
            // Each of the four date strings is tested separately, so a range that starts in the
            // previous month but ends in this one is still kept.
            if (isInShownMonth(menses.getmStartMenses())
                    || isInShownMonth(menses.getmEndMenses())
                    || isInShownMonth(menses.getmStartweixianqi())
                    || isInShownMonth(menses.getmEndweixianqi())) {
                monthMenses.add(menses);
            }
        }
        // The week-start preference is read on every refresh, so a changed setting shows on the
        // next month change or reload.
        if (isSundayFirst()) {
            fillSundayFirstRows();
            listener.onWeekStartChanged(1);
        } else {
            fillMondayFirstRows();
            listener.onWeekStartChanged(0);
        }
        // onMonthChanged comes last, after any onCellSelected or onTodayFound calls made while
        // filling.
        listener.onMonthChanged(currentDate);
    }

    private boolean isInShownMonth(String day) {
        // Matches a prefix in three forms; the first is plain concatenation without zero padding,
        // e.g. year 2024 and month 3 give 2024-3. A null string never matches.
        return day != null && (day.startsWith(currentDate.year + "-" + currentDate.month)
                || day.startsWith(CalendarDate.toSlashDate(currentDate))
                || day.startsWith(CalendarDate.toCompactDate(currentDate)));
    }

    /**
     * A true result selects the Sunday-first layout; refreshMenses, onCellClicked, getRowFiveOrSix
     * and getFirstDayPostion all branch on it, and the callback then receives 1.
     */
    private boolean isSundayFirst() {
        return SharedPreferencesUtil.getSundayOrMonday();
    }

    /**
     * False only while menses_days is missing or stored as -1; Cell.draw then skips the pink bands
     * and the green ovulation text.
     */
    private boolean hasMensesDays() {
        if (prefs == null) {
            prefs = SharedPreferencesUtil.getSharedPreferences(context, "menses_name");
        }
        menstrualDays = prefs.getString("menses_days", "-1");
        if (menstrualDays.equals("-1")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * True when the stored period length is exactly 1; START_MENSES then draws only the circle,
     * without the band reaching toward the next day.
     */
    private boolean isSingleDayMenses() {
        if (prefs == null) {
            prefs = SharedPreferencesUtil.getSharedPreferences(context, "menses_name");
        }
        menstrualDays = prefs.getString("menses_days", "-1");
        if (menstrualDays.equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Walks the grid with a running index i*7+j: indices before weekDayStart get trailing days of
     * the previous month, the next countCurrentMonthDays indices get days from 1 on, and later
     * ones get days of the next month. Each in-month cell's dayType is then replaced by
     * getDayType.
     */
    private void fillSundayFirstRows() {
        int countCurrentMonth = 0;
        int currentMonthDay = DateUtil.getCurrentMonthDay();
        int countPreviousMonth = DateUtil.getDaysOfMonth(currentDate.year, currentDate.month - 1);//上一个月的天数
        int countCurrentMonthDays = DateUtil.getDaysOfMonth(currentDate.year, currentDate.month);//当月总天数
        int weekDayStart = DateUtil.getWeekDayFromDate(currentDate.year, currentDate.month);//当月第一天是星期几
        boolean isCurrentMonth = DateUtil.isCurrentMonth(currentDate);
        /**
         * 每行7个，这个月从weekDayStart处开始排，本月天数为countCurrentMonthDays，总天数countTotalDays也知道
         * weekDayStart,countCurrentMonthDays,两个条件都是与之前还是这之后确定位置的关键
         */
        adjustRowCount();
        for (int i = 0; i < rowCount; i++) {
            rows[i] = new Row(i);
            for (int j = 0; j < 7; j++) {
                int countTotalDays = i * 7 + j;
                // Example: a month starting at column 3 with 30 days fills indices 3 to 32 with
                // days 1 to 30.
                if (countTotalDays >= weekDayStart && countTotalDays < weekDayStart + countCurrentMonthDays) {
                    countCurrentMonth++;
                    // Because weekDayStart is always below 7, this branch only runs in row 0 with
                    // j equal to weekDayStart, so the column passed to Cell matches j. The first
                    // day becomes the default selection. In today's month it stays NORMAL so that
                    // today can take the highlight further down, unless today is the 1st.
                    if (countTotalDays == weekDayStart) {
                        CalendarDate date = CalendarDate.withDay(currentDate, 1);//当月的第一天
                        date.selectedIndex = j;
                        if (date.year == todayDate.year && date.month == todayDate.month) {
                            rows[i].cells[j] = new Cell(date, DayType.CURRENT_MONTH_DAY, weekDayStart, i, isCurrentMonth && currentMonthDay == 1 ? CellState.TODAY : CellState.NORMAL);
                            selectedCol = j;
                            selectedRow = i;
                            rows[i].cells[j].dayType = getDayType(date);
                            if (isCurrentMonth && currentMonthDay == 1) {
                                todayRow = i;
                                listener.onTodayFound(j, i);
                                if (!initialDraw)
                                    listener.onCellSelected(rows[i].cells[j]);
                            }
                        } else {
                            // In any month other than today's, the 1st is drawn as clicked and
                            // reported to the listener on every fill, including the first one.
                            rows[i].cells[j] = new Cell(date, DayType.CURRENT_MONTH_DAY, weekDayStart, i, CellState.CLICK_DAY);
                            selectedCol = j;
                            selectedRow = i;
                            rows[i].cells[j].dayType = getDayType(date);
                            listener.onCellSelected(rows[i].cells[j]);
                        }
                    } else {
                        // When today is the 1st, the branch above handles it and gives that cell
                        // the TODAY state.
                        if (isCurrentMonth && countCurrentMonth == currentMonthDay) {
                            //今天
                            CalendarDate date = CalendarDate.withDay(currentDate, countCurrentMonth);
                            // This recomputes the day type of the cell selected so far, which is the
                            // first of the month, before the selection moves to today.
                            rows[selectedRow].cells[selectedCol].dayType = getDayType(rows[selectedRow].cells[selectedCol].date);
                            date.selectedIndex = j;
                            rows[i].cells[j] = new Cell(date, DayType.CURRENT_MONTH_DAY, j, i, CellState.TODAY);
                            todayRow = i;
                            listener.onTodayFound(j, i);
                            selectedCol = j;
                            selectedRow = i;
                            rows[i].cells[j].dayType = getDayType(date);
                            //第一次监听不回调
                            if (!initialDraw)
                                listener.onCellSelected(rows[i].cells[j]);
                        } else {
                            // Ordinary in-month days start NORMAL and then take their phase type.
                            rows[i].cells[j] = new Cell(CalendarDate.withDay(currentDate, countCurrentMonth), DayType.CURRENT_MONTH_DAY, j, i, CellState.NORMAL);
                            rows[i].cells[j].dayType = getDayType(rows[i].cells[j].date);
                        }
                    }
                } else if (countTotalDays < weekDayStart) {
                    //前一个月
                    CalendarDate date = new CalendarDate(currentDate.year, currentDate.month - 1, countPreviousMonth - (weekDayStart - countTotalDays - 1));
                    // The date above counts back from the previous month's length, e.g. a 30-day
                    // previous month with weekDayStart 3 gives days 28, 29 and 30 at indices 0 to
                    // 2. The fill never passes these cells to getDayType.
                    rows[i].cells[j] = new Cell(date, DayType.PAST_MONTH_DAY, j, i, CellState.NORMAL);
                } else if (countTotalDays >= weekDayStart + countCurrentMonthDays) {
                    // When the month spills past 35 cells, all six rows are completed, e.g. start
                    // 5 with 31 days fills indices 36 to 41 with next-month days 1 to 6. Otherwise
                    // next-month days stop at index 34 and the inner loop breaks.
                    if (weekDayStart + countCurrentMonthDays > 35) {
                        //下一个月
                        CalendarDate date = new CalendarDate(currentDate.year, currentDate.month + 1, countTotalDays - weekDayStart - countCurrentMonthDays + 1);
                        rows[i].cells[j] = new Cell(date, DayType.NEXT_MONTH_DAY, j, i, CellState.NORMAL);
                    } else {
                        if (countTotalDays <= 34) {
                            //下一个月
                            CalendarDate date = new CalendarDate(currentDate.year, currentDate.month + 1, countTotalDays - weekDayStart - countCurrentMonthDays + 1);
                            rows[i].cells[j] = new Cell(date, DayType.NEXT_MONTH_DAY, j, i, CellState.NORMAL);
                        } else {
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Scans the shown month's entries in order and returns on the first one involving the date:
     * menses start, end or inside the range first, then ovulation start, end or inside. When
     * hasOvulationPhase is false an ovulation match returns CURRENT_MONTH_DAY at once, without
     * checking later entries. Matching compares date.toString() with the stored strings.
     */
    private DayType getDayType(CalendarDate date) {
        DayType mayType = DayType.CURRENT_MONTH_DAY;
        if (monthMenses != null && monthMenses.size() > 0) {
            for (int i = 0; i < monthMenses.size(); i++) {
                Menses mMenses = monthMenses.get(i);
                if (mMenses != null) {
                    if (date.toString().equals(mMenses.getmStartMenses())) {
                        return DayType.START_MENSES;
                    } else if (date.toString().equals(mMenses.getmEndMenses())) {
                        return DayType.END_MENSES;
                    } else if (CalendarDate.isBetweenDates(date.toString(), mMenses.getmStartMenses(), mMenses.getmEndMenses())) {
                        return DayType.MENSES_DURING;
                    } else if (date.toString().equals(mMenses.getmStartweixianqi())) {
                        if (hasOvulationPhase()) {
                            return DayType.START_PAILUAN;
                        } else {
                            return mayType;
                        }
                    } else if (date.toString().equals(mMenses.getmEndweixianqi())) {
                        if (hasOvulationPhase()) {
                            return DayType.END_PAILUAN;
                        } else {
                            return mayType;
                        }
                    } else if (CalendarDate.isBetweenDates(date.toString(), mMenses.getmStartweixianqi(), mMenses.getmEndweixianqi())) {
                        if (hasOvulationPhase()) {
                            return DayType.PAILUAN_DURING;
                        } else {
                            return mayType;
                        }
                    }
                }
            }
        }
        return mayType;
    }

    /**
     * Reads period and cycle length, defaulting to 5 and 30, and allows ovulation marks only when
     * the cycle exceeds the period by at least 14: 28 and 5 give 23, true; 18 and 5 give 13,
     * false. A non-numeric stored value makes Integer.parseInt throw NumberFormatException.
     */
    public boolean hasOvulationPhase() {
        if (prefs == null) {
            prefs = SharedPreferencesUtil.getSharedPreferences(context, "menses_name");
        }
        String days = prefs.getString("menses_days", "5");
        String nextCycles = prefs.getString("menses_cycle", "30");
        int daysInt = Integer.parseInt(days);
        int cycleInt = Integer.parseInt(nextCycles);
        if (cycleInt - daysInt >= 14) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true when the shown month fits in five rows. For Sunday-first the 1st sits at column
     * weekDayStart, so column 5 with 30 days is 35 and fits, while 31 days needs six.
     */
    public boolean getRowFiveOrSix() {
        int weekDayStart = DateUtil.getWeekDayFromDate(currentDate.year, currentDate.month);//当月第一天是星期几
        int countCurrentMonthDays = DateUtil.getDaysOfMonth(currentDate.year, currentDate.month);//当月总天数
        if (isSundayFirst()) {
            if (weekDayStart + countCurrentMonthDays <= 35) {
                return true;
            } else {
                return false;
            }
        } else {
            // For Monday-first the value becomes 1 to 7, with 0 turned into 7, so the 1st sits at
            // column value minus 1 and five rows fit when value plus days is at most 36. The final
            // test with 35 only differs at a sum of 36, which for 28 to 31 day months needs 31
            // days, value 6 with 30, or value 7 with 29, all caught above.
            if (weekDayStart == 0) {
                weekDayStart += 7;
            }
            if (countCurrentMonthDays == 31) {
                if (weekDayStart + countCurrentMonthDays <= 36) {
                    return true;
                }
                return false;

            } else if (weekDayStart == 7) {
                if (weekDayStart + countCurrentMonthDays <= 36) {
                    return true;
                }
                return false;
            } else if (weekDayStart == 6) {
                if (weekDayStart + countCurrentMonthDays <= 36) {
                    return true;
                }
                return false;
            }
            if (weekDayStart + countCurrentMonthDays <= 35) {
                return true;
            }
            return false;
        }
    }

    /**
     * Same walk as fillSundayFirstRows, with the 1st placed one column further left, so weekday
     * value 1 starts in column 0 and value 0 in column 6.
     */
    private void fillMondayFirstRows() {
        int countCurrentMonth = 0;
        int currentMonthDay = DateUtil.getCurrentMonthDay();
        int countPreviousMonth = DateUtil.getDaysOfMonth(currentDate.year, currentDate.month - 1);//上一个月的天数
        int countCurrentMonthDays = DateUtil.getDaysOfMonth(currentDate.year, currentDate.month);//当月总天数
        int weekDayStart = DateUtil.getWeekDayFromDate(currentDate.year, currentDate.month) - 1;
        // Example: value 0 gives -1 above and becomes 6 here, so six previous-month days lead the
        // first row.
        if (weekDayStart == -1) {
            weekDayStart += 7;
        }
        boolean isCurrentMonth = DateUtil.isCurrentMonth(currentDate);
        /**
         * 每行7个，这个月从weekDayStart处开始排，本月天数为countCurrentMonthDays，总天数countTotalDays也知道
         * weekDayStart,countCurrentMonthDays,两个条件都是与之前还是这之后确定位置的关键
         */
        adjustRowCount();
        for (int i = 0; i < rowCount; i++) {
            rows[i] = new Row(i);
            for (int j = 0; j < 7; j++) {
                int countTotalDays = i * 7 + j;
                if (countTotalDays >= weekDayStart && countTotalDays < weekDayStart + countCurrentMonthDays) {
                    countCurrentMonth++;
                    if (countTotalDays == weekDayStart) {
                        CalendarDate date = CalendarDate.withDay(currentDate, 1);//当月的第一天
                        date.selectedIndex = j;
                        if (date.year == todayDate.year && date.month == todayDate.month) {
                            rows[i].cells[j] = new Cell(date, DayType.CURRENT_MONTH_DAY, weekDayStart, i, isCurrentMonth && currentMonthDay == 1 ? CellState.TODAY : CellState.NORMAL);
                            selectedCol = j;
                            selectedRow = i;
                            rows[i].cells[j].dayType = getDayType(date);
                            if (isCurrentMonth && currentMonthDay == 1) {
                                todayRow = i;
                                listener.onTodayFound(j, i);
                                if (!initialDraw)
                                    listener.onCellSelected(rows[i].cells[j]);
                            }
                        } else {
                            rows[i].cells[j] = new Cell(date, DayType.CURRENT_MONTH_DAY, weekDayStart, i, CellState.CLICK_DAY);
                            selectedCol = j;
                            selectedRow = i;
                            rows[i].cells[j].dayType = getDayType(date);
                            listener.onCellSelected(rows[i].cells[j]);
                        }
                    } else {
                        if (isCurrentMonth && countCurrentMonth == currentMonthDay) {
                            //今天
                            CalendarDate date = CalendarDate.withDay(currentDate, countCurrentMonth);
                            // As in the Sunday-first fill, the earlier selection on the 1st gets
                            // its phase type recomputed before the selection moves on to today.
                            rows[selectedRow].cells[selectedCol].dayType = getDayType(rows[selectedRow].cells[selectedCol].date);
                            date.selectedIndex = j;
                            rows[i].cells[j] = new Cell(date, DayType.CURRENT_MONTH_DAY, j, i, CellState.TODAY);
                            todayRow = i;
                            listener.onTodayFound(j, i);
                            selectedCol = j;
                            selectedRow = i;
                            rows[i].cells[j].dayType = getDayType(date);
                            //第一次监听不回调
                            if (!initialDraw)
                                listener.onCellSelected(rows[i].cells[j]);
                        } else {
                            rows[i].cells[j] = new Cell(CalendarDate.withDay(currentDate, countCurrentMonth), DayType.CURRENT_MONTH_DAY, j, i, CellState.NORMAL);
                            rows[i].cells[j].dayType = getDayType(rows[i].cells[j].date);
                        }
                    }
                } else if (countTotalDays < weekDayStart) {
                    //前一个月
                    CalendarDate date = new CalendarDate(currentDate.year, currentDate.month - 1, countPreviousMonth - (weekDayStart - countTotalDays - 1));
                    rows[i].cells[j] = new Cell(date, DayType.PAST_MONTH_DAY, j, i, CellState.NORMAL);
                } else if (countTotalDays >= weekDayStart + countCurrentMonthDays) {
                    // Same trailing rule: a month starting at column 6 with 31 days uses indices 6
                    // to 36, so indices 37 to 41 become next-month days 1 to 5.
                    if (weekDayStart + countCurrentMonthDays > 35) {
                        //下一个月
                        CalendarDate date = new CalendarDate(currentDate.year, currentDate.month + 1, countTotalDays - weekDayStart - countCurrentMonthDays + 1);
                        rows[i].cells[j] = new Cell(date, DayType.NEXT_MONTH_DAY, j, i, CellState.NORMAL);
                    } else {
                        if (countTotalDays <= 34) {
                            //下一个月
                            CalendarDate date = new CalendarDate(currentDate.year, currentDate.month + 1, countTotalDays - weekDayStart - countCurrentMonthDays + 1);
                            rows[i].cells[j] = new Cell(date, DayType.NEXT_MONTH_DAY, j, i, CellState.NORMAL);
                        } else {
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Run from Cell.draw before each cell is painted; it only refreshes the phase type of the cell
     * at row 0, column 0 when that cell is in today's year and month and is not a previous-month
     * day, which means the 1st lies in the first column.
     */
    private void updateCellType(Cell cell) {
        if (cell.date.year == todayDate.year && cell.date.month == todayDate.month && cell.column == 0 && cell.row == 0 && cell.dayType != DayType.PAST_MONTH_DAY) {
            cell.dayType = getDayType(cell.date);
        }
    }

    /**
     * Clearing initialDraw before the refill makes this and later fills report today's cell
     * through onCellSelected, which the first fill skips.
     */
    public void reloadMonth() {
        initialDraw = false;
        refreshMenses();
        invalidate();
    }

    public void nextMonth() {
        // rowCount goes back to 6 before the refill, and adjustRowCount inside the fill then
        // settles 5 or 6; the shared currentDate changes in place, with December wrapping to
        // January of the next year.
        rowCount = 6;
        if (currentDate.month == 12) {
            currentDate.month = 1;
            currentDate.year++;
        } else {
            currentDate.month++;
        }
        reloadMonth();
    }

    public void previousMonth() {
        // Mirror of nextMonth: January wraps to December of the previous year.
        rowCount = 6;
        if (currentDate.month == 1) {
            currentDate.month = 12;
            currentDate.year--;
        } else {
            currentDate.month--;
        }
        reloadMonth();
    }

    /**
     * 日期类型
     */
    public enum DayType {
        /**
         * 当前月的天
         */
        CURRENT_MONTH_DAY,
        /**
         * 前一个月的天
         */
        PAST_MONTH_DAY,
        /**
         * 下一个月的天
         */
        NEXT_MONTH_DAY,

        /**
         * Phase types replace CURRENT_MONTH_DAY on in-month cells through getDayType;
         * START_PAILUAN, END_PAILUAN and PAILUAN_DURING appear only when hasOvulationPhase allows
         * them.
         */
        START_MENSES, END_MENSES, START_PAILUAN, END_PAILUAN, MENSES_DURING, PAILUAN_DURING
    }


    /**
     * 点击状态（选中单元格的状态）
     */
    public enum CellState {
        /**
         * 一般状态
         */
        NORMAL,
        /**
         * 今天
         */
        TODAY,
        /**
         * 点击日期
         */
        CLICK_DAY
    }

    /**
     * 单元格
     */
    public class Cell {
        /**
         * column is the grid column; for the 1st the fills pass weekDayStart, which equals that
         * column.
         */
        public Cell(CalendarDate date, DayType dayType, int column, int row, CellState state) {
            this.date = date;
            this.dayType = dayType;
            this.column = column;
            this.row = row;
            this.state = state;
        }

        /**
         * 日期类型
         */
        public DayType dayType;
        /**
         * 表示日期
         */
        public CalendarDate date;
        /**
         * 列
         */
        public int column;
        /**
         * 行
         */
        public int row;
        /**
         * 状态
         */
        public CellState state;

        /**
         * Sizes come from the cell: width plus height divided by 5 gives the band half-height and
         * outer circle radius, 8 less gives the inner circle, and divided by 36 gives the dot
         * radius, e.g. 150 and 130 give 56, 48 and 7. The integer division happens before the
         * float conversion.
         */
        public void draw(Canvas canvas) {
            float avg = (cellWidth + cellHeight) / 5;
            float minus = (cellWidth + cellHeight) / 5 - 8;
            int pailuanyuandian = (cellWidth + cellHeight) / 36;
            int cy;
            // The circle centre sits lower in five-row months, at 0.65 of the row height instead
            // of 0.6.
            if (rowCount == 5) {
                cy = (int) ((row + 0.65) * cellHeight);
            } else {
                cy = (int) ((row + 0.6) * cellHeight);
            }
            int cx = (int) ((column + 0.5) * cellWidth);
            // A fresh Paint per cell starts in the light pink of the menses band; branches recolor
            // it before drawing the circles.
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setStyle(Paint.Style.FILL);
            p.setColor(Color.parseColor("#FFDEEF"));
            // Full-width band of height 2*avg around the centre for days inside the menses range;
            // the extra pixel on the right makes neighbouring bands overlap by one pixel.
            Rect rect = new Rect(cx - cellWidth / 2, (int) (cy - avg), cx + cellWidth / 2 + 1, (int) (cy + avg));
            // Must run before the switch so the first cell's phase type is current when its style
            // is chosen.
            updateCellType(Cell.this);
            switch (dayType) {
                case CURRENT_MONTH_DAY:
                    if (state.equals(CellState.CLICK_DAY)) {
                        p.setColor(Color.parseColor("#FCC932"));
                        canvas.drawCircle(cx, cy, minus, p);
                        textPaint.setColor(Color.parseColor("#ffffff"));
                    } else if (state.equals(CellState.TODAY)) {
                        p.setColor(Color.parseColor("#FCC932"));
                        canvas.drawCircle(cx, cy, minus, p);
                        textPaint.setColor(Color.parseColor("#ffffff"));
                    } else {
                        textPaint.setColor(Color.parseColor("#444444"));
                    }
                    break;
                // Only the right half of the band plus a full circle is drawn, so the first period
                // day is rounded on the left and joins the next day; a one-day period gets only
                // the circle.
                case START_MENSES:
                    if (hasMensesDays()) {
                        Rect mRect = new Rect(cx, (int) (cy - avg), cx + cellWidth / 2 + 1, (int) (cy + avg));
                        if (!isSingleDayMenses()) {
                            canvas.drawRect(mRect, p);
                        }
                        canvas.drawCircle(cx, cy, avg, p);
                        if (state.equals(CellState.CLICK_DAY) || state.equals(CellState.TODAY)) {
                            textPaint.setColor(Color.parseColor("#FFFFFF"));
                            p.setColor(Color.parseColor("#FF7DBF"));
                            canvas.drawCircle(cx, cy, minus, p);
                        } else {
                            textPaint.setColor(Color.parseColor("#FF7CBE"));
                        }
                    } else {
                        if (state.equals(CellState.CLICK_DAY) || state.equals(CellState.TODAY)) {
                            p.setColor(Color.parseColor("#FF7DBF"));
                            canvas.drawCircle(cx, cy, minus, p);
                        }
                    }
                    break;
                case MENSES_DURING:
                    if (hasMensesDays()) {
                        canvas.drawRect(rect, p);
                        if (state.equals(CellState.CLICK_DAY) || state.equals(CellState.TODAY)) {
                            p.setColor(Color.parseColor("#FF7DBF"));
                            canvas.drawCircle(cx, cy, minus, p);
                            textPaint.setColor(Color.parseColor("#FFFFFF"));
                        } else {
                            textPaint.setColor(Color.parseColor("#FF7CBE"));
                        }
                    } else {
                        if (state.equals(CellState.CLICK_DAY) || state.equals(CellState.TODAY)) {
                            p.setColor(Color.parseColor("#FF7DBF"));
                            canvas.drawCircle(cx, cy, minus, p);
                        }
                    }
                    break;
                // Mirror of START_MENSES: the left half band ends in a circle, closing the range
                // on the right.
                case END_MENSES:
                    if (hasMensesDays()) {
                        Rect mRect = new Rect(cx - cellWidth / 2, (int) (cy - avg), cx + 1, (int) (cy + avg));
                        canvas.drawRect(mRect, p);
                        canvas.drawCircle(cx, cy, avg, p);
                        if (state.equals(CellState.CLICK_DAY) || state.equals(CellState.TODAY)) {
                            p.setColor(Color.parseColor("#FF7DBF"));
                            canvas.drawCircle(cx, cy, minus, p);
                            textPaint.setColor(Color.parseColor("#FFFFFF"));
                        } else {
                            textPaint.setColor(Color.parseColor("#FF7CBE"));
                        }
                    } else {
                        if (state.equals(CellState.CLICK_DAY) || state.equals(CellState.TODAY)) {
                            p.setColor(Color.parseColor("#FF7DBF"));
                            canvas.drawCircle(cx, cy, minus, p);
                        }
                    }
                    break;
                // Ovulation days get green text only when a period length is stored, and a light
                // green circle when selected or today; no band is drawn.
                case START_PAILUAN:
                    if (hasMensesDays()) {
                        textPaint.setColor(Color.parseColor("#00CC65"));
                    }
                    if (state.equals(CellState.CLICK_DAY) || state.equals(CellState.TODAY)) {
                        p.setColor(Color.parseColor("#BEF2D9"));
                        canvas.drawCircle(cx, cy, minus, p);
                    }
                    break;
                case PAILUAN_DURING:
                    if (hasMensesDays()) {
                        if (state.equals(CellState.CLICK_DAY) || state.equals(CellState.TODAY)) {
                            p.setColor(Color.parseColor("#BEF2D9"));
                            canvas.drawCircle(cx, cy, minus, p);
                        }
                        textPaint.setColor(Color.parseColor("#00CC65"));
                        // A small purple dot below the number marks a date equal to some entry's
                        // getmPailuanri value.
                        if (hasMensesOn(date.toString())) {
                            Paint ppp = new Paint(Paint.ANTI_ALIAS_FLAG);
                            ppp.setStyle(Paint.Style.FILL);
                            ppp.setColor(Color.parseColor("#BC78DF"));
                            canvas.drawCircle(cx, cy + minus - 10, pailuanyuandian, ppp);
                        }
                    } else {
                        if (state.equals(CellState.CLICK_DAY) || state.equals(CellState.TODAY)) {
                            p.setColor(Color.parseColor("#BEF2D9"));
                            canvas.drawCircle(cx, cy, minus, p);
                        }
                    }
                    break;
                case END_PAILUAN:
                    if (hasMensesDays()) {
                        textPaint.setColor(Color.parseColor("#00CC65"));
                    }
                    if (state.equals(CellState.CLICK_DAY) || state.equals(CellState.TODAY)) {
                        p.setColor(Color.parseColor("#BEF2D9"));
                        canvas.drawCircle(cx, cy, minus, p);
                    }
                    break;
                case NEXT_MONTH_DAY:
                    // Neighbour-month days get translucent black text and no background.
                    textPaint.setColor(Color.parseColor("#40000000"));
                    break;
                case PAST_MONTH_DAY:
                    textPaint.setColor(Color.parseColor("#40000000"));
                    break;
            }
            // Non-positive days are relabelled: days 0 to -6 take the third slash-separated part
            // of DateUtil.parseRangeday with a last argument of 1 minus the day, e.g. day -2 uses
            // 3. Other negative days would show with a leading 0.
            String textThisMonth = date.day < 0 ? "0" + date.day : "" + date.day;
            switch (date.day) {
                case 0:
                    textThisMonth = DateUtil.parseRangeday(date.year, date.month, 1, 1).split("/")[2];
                    break;
                case -1:
                    textThisMonth = DateUtil.parseRangeday(date.year, date.month, 1, 2).split("/")[2];
                    break;
                case -2:
                    textThisMonth = DateUtil.parseRangeday(date.year, date.month, 1, 3).split("/")[2];
                    break;
                case -3:
                    textThisMonth = DateUtil.parseRangeday(date.year, date.month, 1, 4).split("/")[2];
                    break;
                case -4:
                    textThisMonth = DateUtil.parseRangeday(date.year, date.month, 1, 5).split("/")[2];
                    break;
                case -5:
                    textThisMonth = DateUtil.parseRangeday(date.year, date.month, 1, 6).split("/")[2];
                    break;
                case -6:
                    textThisMonth = DateUtil.parseRangeday(date.year, date.month, 1, 7).split("/")[2];
                    break;
            }
            // Today's cell shows 今 instead of its number. Text is centred on the column and placed
            // near 0.95 or 0.9 of the row, using the measured width of the first character as its
            // height, then raised 5 pixels.
            if (DateUtil.isToday(date)) {
                canvas.drawText("今", (float) ((column + 0.5) * cellWidth - textPaint.measureText("今") / 2),
                        (float) ((row + 0.95) * cellHeight - textPaint.measureText("今", 0, 1) / 2) - 5, textPaint);
            } else {
                canvas.drawText(textThisMonth, (float) ((column + 0.5) * cellWidth - textPaint.measureText(textThisMonth) / 2), (float) ((row + 0.9) * cellHeight - textPaint.measureText(textThisMonth, 0, 1) / 2) - 5, textPaint);
            }
        }
    }

    /**
     * Seven cells of one grid row; entries may stay null, and draw skips them.
     */
    public class Row {
        public int index;
        public Cell[] cells = new Cell[7];

        Row(int index) {
            this.index = index;
        }

        public void draw(Canvas canvas) {
            for (int i = 0; i < cells.length; i++) {
                if (cells[i] != null)
                    cells[i].draw(canvas);
            }
        }
    }

    /**
     * onCellSelected comes from the fills and onCellClicked, onTodayFound from the fills,
     * onNextMonthClicked and onPrevMonthClicked from onTouchEvent after a neighbour-month tap, and
     * onMonthChanged and onWeekStartChanged at the end of every refreshMenses.
     */
    public interface CalendarListener {
        /**
         * 选中了某个单元格
         */
        void onCellSelected(Cell cell);

        /**
         * 找到了当前月份的“今天”
         *
         * @param column
         * @param row
         */
        void onTodayFound(int column, int row);

        /**
         * 点击了下个月份天数跳到下一个月
         */
        void onNextMonthClicked(int column, int row);

        /**
         * 点击了上一个月天数跳到上一个月
         */
        void onPrevMonthClicked(int column, int row);

        /**
         * 月份改变
         */
        void onMonthChanged(CalendarDate date);

        /**
         * 一周的起始day改变
         *
         * @param WeekDay 1 表示周日开始，0 表示周一开始
         */
        void onWeekStartChanged(int WeekDay);
    }

    /**
     * 获取每月第一天在一周中应占的位置
     */
    public int getFirstDayPostion() {
        // Uses the same mapping as the Monday-first fill, e.g. weekday value 0 gives column 6 and
        // 3 gives 2; for Sunday-first the value is already the column.
        int firstDayPosition;
        if (isSundayFirst()) {
             int firstWeekDay = DateUtil.getWeekDayFromDate(currentDate.year, currentDate.month);
             firstDayPosition = firstWeekDay;
        } else {
            int firstWeekDay = DateUtil.getWeekDayFromDate(currentDate.year, currentDate.month);
            if (firstWeekDay == 0) {
                firstWeekDay = 6;
            } else {
                firstWeekDay -= 1;
            }
            firstDayPosition = firstWeekDay;
        }
       return firstDayPosition;
    }
}
