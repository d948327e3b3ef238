/*
 * Draws either a month grid or a single week row of day cells, and turns taps, paging and mode
 * switches into selection changes reported through CalendarListener. A builder chosen by viewMode
 * and the stored week-start preference fills rows with DayCell objects, each holding a
 * CalendarDate and a CellState. onDraw then asks every WeekRow to paint its cells and then their
 * marks through the canvas saved in a field. Navigation methods (setDate, goNext, goPrevious,
 * setViewMode) rewrite the shared static currentDate, rebuild rows and request a redraw, while
 * selectCell only changes cell states. The listener must exist before any rows are built, because
 * buildRows and updateCellSize call it directly.
 */
package com.ralrobex.calendar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ralrobex.calendar.date.CalendarDate;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.help.ThreadPoolManager;
import com.ralrobex.calendar.util.CalendarUtil;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.UIUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CalendarView extends View {
    /**
     * Set at the start of every onDraw; DayCell paints through this field, so it always holds the
     * canvas of the most recent draw pass.
     */
    private Canvas canvas;

    private Context context;
    /**
     * textPaint draws day numbers, lunarPaint the lunar line and holidayPaint the holiday label;
     * highlightPaint fills the background rectangles of today's cell and of a selected today.
     */
    private Paint textPaint, lunarPaint, lunarAccentPaint, holidayPaint,
            highlightPaint;
    /**
     * Row count of the month grid, always set to 5 or 6: updateCellSize, the Fit builders and both
     * select methods change it, and goNext and goPrevious put it back to 6. It therefore never
     * exceeds the rows array length, which is fixed at 6 when the array is created.
     */
    public int rowCount = 6;// 总行数
    /**
     * Divisor onSizeChanged uses when getRowFiveOrSix reports a five-row month.
     */
    private int fiveRowCount = 5;

    private CalendarListener listener;
    /**
     * Static, so every CalendarView instance reads and writes the same object. Month builders use
     * only its year and month; the week builders count their cells from its day field.
     */
    public static CalendarDate currentDate;// 代表此刻正在操作上下翻页等

    /**
     * Allocated once, using the initial rowCount of 6. Month builders fill rows 0 to rowCount - 1;
     * week builders fill only rows[0].
     */
    WeekRow[] rows = new WeekRow[rowCount];

    /**
     * width / 7 by integer division, so up to 6 pixels at the right edge lie past column 6;
     * onTouchEvent clamps taps there.
     */
    private int cellWidth;
    /**
     * System touch slop in pixels; a press that moves this far or more on either axis is not
     * treated as a click.
     */
    private int touchSlop;
    /**
     * Full view height in week mode, and height divided by the row count in month mode.
     */
    private int cellHeight;
    private int width;
    private int height;
    /**
     * Defaults to week mode. The constructor that takes a mode assigns it before initPaints builds
     * the first layout.
     */
    public int viewMode = 1; // 0-month 1-week

    /**
     * Grid position of the selected cell. The select methods read it to restore the old cell's
     * state before overwriting it, so it must point at a built cell.
     */
    private int selectedRow;
    private int selectedCol;
    /**
     * Date object of the selected cell. Week builders compare against it to place CLICK_DAY, and
     * the Fit builders use it to restore the selection.
     */
    private CalendarDate selectedDate;
    /**
     * Assigned only in initPaints, so drawCell compares adjacent-month cells against the value
     * captured when the view was constructed.
     */
    private CalendarDate todayDate; // 今天

    /**
     * Lets onSizeChanged report to the listener only on the first size change; later reports come
     * from updateCellSize.
     */
    private boolean sizeReported;

    /**
     * Re-read from CalendarUtil in every onDraw and passed into the lunar text lookup in
     * drawLunar.
     */
    private int areaCode = 0;// 城市地区
    /**
     * Passed to onViewSelected from inside DayCell, where plain this would refer to the cell
     * rather than to the view.
     */
    private CalendarView self;
    /**
     * Stays -1 until a month builder or selectCell places today's cell.
     */
    private int todayRow = -1;
    /**
     * drawCell compares its keys against year, month and day strings joined without padding; for
     * example month 3 day 5 gives a key ending in 35. A value of 0 selects one label and any other
     * value the second. Labels are drawn only when the map is non-null and non-empty.
     */
    private HashMap<String,String> holidayMap;

    /**
     * Holds the most recent SetPointsTask; every buildRows replaces it with a new one.
     */
    private Runnable refreshTask;

    /**
     * Layout-inflation constructor. It leaves viewMode at week mode and sets no listener before
     * initPaints builds the first layout.
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        self = this;
        initPaints(context);
    }

    /**
     * Mode and listener are assigned before initPaints, because initPaints builds rows and
     * buildRows calls the listener. Reversing these steps would build in the default week mode
     * with no listener present.
     */
    public CalendarView(Context context, int mode, CalendarListener listener) {
        super(context);
        this.context = context;
        viewMode = mode;
        this.listener = listener;
        self = this;
        initPaints(context);
    }

    /**
     * Same setup as the inflation constructor, with a default style attribute added.
     */
    public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        self = this;
        initPaints(context);
    }

    /**
     * Returns the current cell height as a float.
     */
    public float getCellY() {
        return cellHeight;
    }

    public int getTodayRow() {
        return todayRow;
    }

    /**
     * Saves the canvas into the field DayCell draws through. It then draws every row's cells first
     * and every row's marks second, so each dot lies above all cell backgrounds. Only the first
     * rowCount rows are visited and null rows are skipped.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        areaCode = CalendarUtil.getInstance().getAreas(
                BaseApplication.getAppContext());
        this.canvas = canvas;
        for (int i = 0; i < rowCount; i++) {
            if (rows[i] != null) {
                rows[i].drawCells();
            }
        }

        for (int i = 0; i < rowCount; i++) {
            if (rows[i] != null) {
                rows[i].drawMarks();
            }
        }

    }

    /**
     * Creates the paints, reads the touch slop, captures todayDate once, then lets resetCalendar
     * build the first layout. Text size is not set here; onSizeChanged and updateCellSize set it.
     */
    private void initPaints(Context context) {

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lunarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lunarAccentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        holidayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setColor(Color.parseColor("#ff6666"));

        // Scaled for the device density, so the click threshold keeps the same physical distance
        // on every screen.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        if (todayDate == null) {
            todayDate = new CalendarDate();
        }
        resetCalendar();
    }

    /**
     * Both modes start from a fresh no-argument CalendarDate, the same form initPaints uses for
     * todayDate. This replaces the static currentDate for every instance, and buildRows then lays
     * it out.
     */
    private void resetCalendar() {

        if (viewMode == 0) {
            currentDate = new CalendarDate();
        } else if (viewMode == 1) {
            currentDate = new CalendarDate();
        }
        buildRows();
    }

    /**
     * Month mode takes 5 or 6 rows from getRowFiveOrSix and divides the height, for example 900 /
     * 5 = 180; week mode uses the full height. The size hint is computed in floating point: (154 +
     * 180) / 5.5 ≈ 60.7. Text size uses integer division: 154 / 3 + 3 = 54. Builders can call this
     * before onSizeChanged, while width and height are still 0; it then reports zeros and sets a
     * text size of 3.
     */
    public void updateCellSize() {
        if (viewMode == 0) {
            if(getRowFiveOrSix()){
                rowCount = 5;
            }else{
                rowCount = 6;
            }
            cellHeight = height / rowCount;
        } else {
            cellHeight = height;
        }

        listener.onCellSizeChanged(width, cellHeight,
                (float) ((cellWidth + cellHeight) / 5.5));
        textPaint.setTextSize(cellWidth / 3 + 3);

    }

    /**
     * cellWidth = w / 7, for example 1080 / 7 = 154. In month mode the first division by rowCount
     * is overwritten by the branch below, so getRowFiveOrSix decides the height: a height of 900
     * gives 180 for five rows and 150 for six.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;

        cellWidth = width / 7;
        if (viewMode == 1) {
            cellHeight = height;
        } else {
            cellHeight = height / rowCount;
            if(getRowFiveOrSix()){
                rowCount = 5;
                cellHeight = height / fiveRowCount;
            }else{
                rowCount = 6;
                cellHeight = height / rowCount;
            }
        }
        // Later resizes update the sizes without telling the listener, until a builder calls
        // updateCellSize.
        if (!sizeReported) {
            listener.onCellSizeChanged(width, cellHeight,
                    (float) ((cellWidth + cellHeight) / 5.5));
            sizeReported = true;
        }
        textPaint.setTextSize(cellWidth / 3 + 3);
    }

    /**
     * Position recorded at ACTION_DOWN. A click is judged and located from this point, not from
     * where the finger lifts.
     */
    private float touchDownX;
    private float touchDownY;

    /**
     * Returns true for every event so the view keeps receiving the gesture through ACTION_UP. Only
     * an ACTION_UP that stayed within the touch slop counts as a click.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - touchDownX;
                float dy = event.getY() - touchDownY;
                if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    // Click event
                    int col = Math.min((int) (touchDownX / cellWidth), 6);
                    // The row comes from plain division without clamping; in week mode cellHeight
                    // is the full height, so any touch inside the view gives row 0. The column
                    // above is clamped: with cellWidth 154, x = 1079 gives 7, which becomes 6.
                    int row = (int) (touchDownY / cellHeight);

                    // Taps that UIUtils.isFastClick(500L) flags are dropped before any selection
                    // change.
                    if(UIUtils.isFastClick(500L)){// 快速触发
                        break;
                    }

                    // The month branch runs only when the tapped date lies in currentDate's year
                    // and month, so in month mode taps on leading or trailing days of neighbouring
                    // months change nothing.
                    CalendarDate date = rows[row].cells[col].date;
                    if (date.year == currentDate.year
                            && date.month == currentDate.month
                            && viewMode == 0) {
                        // clicked on current month day
                        selectCell(col, row, true);
                        // selectCell may have cleared notifyEnabled. When it is still true, the
                        // listener receives the whole tapped row.
                        if (notifyEnabled) {
                            listener.onCellsSelected(viewMode, col, row,
                                    rows[row].cells);
                            listener.onRowCellsChanged(rows[row].cells,
                                    viewMode);
                        } else {
                            if (viewMode == 1) {
                                if (pastSelected) {
                                    listener.onAlternateCellClicked(col, row);
                                } else {
                                    listener.onCellClicked(col, row);
                                }
                            }
                        }
                    } else if(viewMode == 1){
                        // week view
                        selectCell(col, row, true);
                        // When selectCell leaves notifyEnabled true, the row is reported. When it
                        // clears it, the tap goes to onAlternateCellClicked if pastSelected is
                        // set, and to onCellClicked otherwise.
                        if (notifyEnabled) {
                            listener.onCellsSelected(viewMode, col, row,
                                    rows[row].cells);
                            listener.onRowCellsChanged(rows[row].cells,
                                    viewMode);
                        } else {
                            if (viewMode == 1) {
                                if (pastSelected) {
                                    listener.onAlternateCellClicked(col, row);
                                } else {
                                    listener.onCellClicked(col, row);
                                }
                            }
                        }
                    }
                }
        }
        return true;
    }

    /**
     * Replaces row 0's cell array, the only row used in week mode. The array is stored by
     * reference and no redraw is requested.
     */
    public void setCells(DayCell[] cells) {
        rows[0].cells = cells;
    }

    public DayCell[] getCellsWeek() {
        return rows[0].cells;
    }

    /**
     * Returns the internal array itself, so callers can change cells in place.
     */
    public WeekRow[] getRows() {
        return rows;
    }

    public int getCol() {
        return selectedCol;
    }

    public int getRow() {
        return selectedRow;
    }

    /**
     * Stores the caller's object as the shared static currentDate, so later goNext and goPrevious
     * modify that same object. It then rebuilds the rows and redraws.
     */
    public void setDate(CalendarDate date) {
        currentDate = date;
        buildRows();
        invalidate();
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    /**
     * Moves the highlight to (col, row). The old selected cell gets its normal state back: in
     * month mode TODAY, PAST_MONTH_DAY or CURRENT_MONTH_DAY, in week mode TODAY,
     * CURRENT_MONTH_DAY, PAST_MONTH_DAY_WEEK or NEXT_MONTH_DAY_WEEK. The new cell becomes
     * CLICK_DAY. It also sets notifyEnabled and pastSelected, which onTouchEvent reads right
     * afterwards. callListener is consulted only for week-mode next-month cells.
     */
    public void selectCell(int col, int row, boolean callListener) {

        // These overrides for year 1949 month 12, and for year 1950 month 1 day -5, run before any
        // bounds check. The second matches the value buildMonthGridMondayFit writes into
        // currentDate.
        if (currentDate.year == 1949
                && currentDate.month == 12) {
            col = 6;
        }
        if (currentDate.year == 1950
                && currentDate.month ==1
                && currentDate.day == -5) {
            col = 6;
            row = 0;
        }
        // firstDayPos is the column of the 1st; for Monday start it shifts left by one, with -1
        // wrapping to 6. If the month fits in 35 cells, rowCount drops to 5; for example column 4
        // plus 31 days gives 35. Nothing here raises rowCount.
        int currentDayCount = DateUtil.getDaysOfMonth(currentDate.year,
                currentDate.month);

        int firstDayPos = DateUtil.getWeekDayFromDate(currentDate.year,
                currentDate.month);
        if (!isSundayStart()) {
            firstDayPos = firstDayPos-1;
            if (firstDayPos == -1) {
                firstDayPos = firstDayPos + 7;
            }
        }
        // Starts true on every call and is cleared only in branches that handle cells from a
        // neighbouring month.
        notifyEnabled = true;
        if (firstDayPos + currentDayCount <= 35) {
            rowCount = 5;
        }

        // Columns 7 and above, and rows at or beyond rowCount, return without any redraw.
        if (col >= 7 || row >= rowCount)
            return;
        // A neighbouring-month cell inside the supported range only sets pastSelected: true for a
        // previous-month cell, false for a next-month cell. It then returns without moving the
        // selection or redrawing. A date outside the range returns at once.
        if (viewMode == 0) {
            if (rows[row].cells[col].state == CellState.NEXT_MONTH_DAY
                    || rows[row].cells[col].state == CellState.PAST_MONTH_DAY) {
                // Range test: the date must come before the upper fixed bound and after the lower
                // one, as reported by isAfterDate.
                if (CalendarDate.isAfterDate(new CalendarDate(2050, 1, 1), rows[row].cells[col].date)
                        && CalendarDate.isAfterDate(rows[row].cells[col].date, new CalendarDate(1949, 12, 31))) {// 最大限度的日子处理
                    // 如果上一个月的时间或者下个月的时间
                    if(rows[row].cells[col].state == CellState.NEXT_MONTH_DAY){
                        pastSelected = false;
                        return;
                    }
                    if (rows[row].cells[col].state == CellState.PAST_MONTH_DAY) {
                        pastSelected = true;
                        return;
                    }
                    notifyEnabled = false;
                } else {
                    return;
                }
            } else if (DateUtil.isToday(rows[selectedRow].cells[selectedCol].date)) {
                rows[selectedRow].cells[selectedCol].state = CellState.TODAY;
                todayRow = selectedRow;
            } else {
                // The old cell becomes PAST_MONTH_DAY when isAfterDate reports the 1st of
                // currentDate's month as after its date, and CURRENT_MONTH_DAY otherwise.
                CalendarDate firstNewDay = new CalendarDate(currentDate.year,
                        currentDate.month, 1);
                if (CalendarDate
                        .isAfterDate(
                                firstNewDay,
                                rows[selectedRow].cells[selectedCol].date)) {

                    rows[selectedRow].cells[selectedCol].state = CellState.PAST_MONTH_DAY;
                } else {
                    rows[selectedRow].cells[selectedCol].state = CellState.CURRENT_MONTH_DAY;
                }
            }
            if (rows[row] == null || rows[row].cells == null
                    || rows[row].cells[col] == null) {
                return;
            }
            // The new cell becomes CLICK_DAY, and its date object records the column in
            // selectedIndex. That same object becomes selectedDate and is handed to
            // onDateSelected.
            rows[row].cells[col].state = CellState.CLICK_DAY;
            selectedCol = col;
            selectedRow = row;
            CalendarDate date = rows[row].cells[col].date;
            date.selectedIndex = col;
            selectedDate = date;
            listener.onDateSelected(date);
        } else if (viewMode == 1) {
            // A previous-month week cell inside the range is selected with notifyEnabled cleared
            // and pastSelected set, so onTouchEvent routes the tap to onAlternateCellClicked.
            if (rows[row].cells[col].state == CellState.PAST_MONTH_DAY_WEEK) {
                CalendarDate compare1 = new CalendarDate(2050, 1, 1);
                CalendarDate compare2 = rows[row].cells[col].date;
                if (CalendarDate.isAfterDate(compare1, compare2)
                        && CalendarDate.isAfterDate(rows[row].cells[col].date, new CalendarDate(1949, 12, 31))) {
                    notifyEnabled = false;
                    pastSelected = true;
                } else {
                    return;
                }
            } else if (rows[row].cells[col].state == CellState.NEXT_MONTH_DAY_WEEK
                    || rows[row].cells[col].state == CellState.PAST_MONTH_DAY) {
                if (CalendarDate.isAfterDate(new CalendarDate(2050, 1, 1), rows[row].cells[col].date)
                        && CalendarDate.isAfterDate(rows[row].cells[col].date, new CalendarDate(1949, 12, 31))) {
                    if (callListener) {
                        pastSelected = false;
                        notifyEnabled = false;
                    }
                } else {
                    return;
                }
            } else if (rows[0].cells[selectedCol].date.month == rows[0].cells[col].date.month) {
                if (DateUtil.isToday(rows[0].cells[selectedCol].date)) {
                    rows[0].cells[selectedCol].state = CellState.TODAY;
                } else {
                    rows[0].cells[selectedCol].state = CellState.CURRENT_MONTH_DAY;
                }
            } else {
                CalendarDate firstNewDay = rows[0].cells[selectedCol].date;
                if (CalendarDate.isAfterDate(rows[0].cells[col].date, firstNewDay)) {
                    rows[0].cells[selectedCol].state = CellState.PAST_MONTH_DAY_WEEK;
                } else {
                    rows[0].cells[selectedCol].state = CellState.NEXT_MONTH_DAY_WEEK;
                }
            }
            rows[0].cells[col].state = CellState.CLICK_DAY;

            CalendarDate date = rows[0].cells[col].date;
            date.selectedIndex = col;
            selectedDate = date;
            selectedCol = col;
        }
        // A single redraw after all state changes; the early returns above skip it.
        invalidate();
    }

    /**
     * Selects and notifies in one call. In month mode, neighbouring-month cells are refused
     * outright, the new cell gets TODAY instead of CLICK_DAY, and onCellsSelected and
     * onRowCellsChanged follow onDateSelected. In week mode it ends by calling onDateChanged with
     * currentDate.
     */
    public void selectCellAndNotify(int col, int row, boolean callListener,
                                    boolean changeWeekStart) {

        int currentDayCount = DateUtil.getDaysOfMonth(currentDate.year,
                currentDate.month);

        // Unlike selectCell, firstDayPos is not shifted for the week start; a value of 0 becomes 7
        // instead. A 28-day month with that value then gives 7 + 28 = 35, so five rows.
        int firstDayPos = DateUtil.getWeekDayFromDate(currentDate.year,
                currentDate.month);
        if (firstDayPos == 0) {
            firstDayPos = firstDayPos + 7;
        }
        notifyEnabled = true;
        if (firstDayPos + currentDayCount <= 35) {
            rowCount = 5;
        }

        if (col >= 7 || row >= rowCount)
            return;
        if (viewMode == 0) {
            if (rows[row].cells[col].state == CellState.NEXT_MONTH_DAY
                    || rows[row].cells[col].state == CellState.PAST_MONTH_DAY) {
                notifyEnabled = false;
                return;
            } else if (DateUtil.isToday(rows[selectedRow].cells[selectedCol].date)) {
                rows[selectedRow].cells[selectedCol].state = CellState.TODAY;
                todayRow = selectedRow;
            } else {
                CalendarDate firstNewDay = new CalendarDate(currentDate.year,
                        currentDate.month, 1);
                if (CalendarDate
                        .isAfterDate(
                                firstNewDay,
                                rows[selectedRow].cells[selectedCol].date)) {

                    rows[selectedRow].cells[selectedCol].state = CellState.PAST_MONTH_DAY;
                } else {
                    rows[selectedRow].cells[selectedCol].state = CellState.CURRENT_MONTH_DAY;
                }
            }
            if (rows[row] == null || rows[row].cells == null
                    || rows[row].cells[col] == null) {
                return;
            }
            rows[row].cells[col].state = CellState.TODAY;
            selectedCol = col;
            selectedRow = row;
            CalendarDate date = rows[row].cells[col].date;
            date.selectedIndex = col;
            selectedDate = date;
            listener.onDateSelected(date);
            if (notifyEnabled) {
                listener.onCellsSelected(viewMode, col, row, rows[row].cells);
                listener.onRowCellsChanged(rows[row].cells, viewMode);
            }
        } else if (viewMode == 1) {
            // Previous-month week cells are refused, and next-month week cells are refused when
            // callListener is true, each with notifyEnabled cleared. With callListener false, a
            // next-month cell is selected.
            if (rows[row].cells[col].state == CellState.PAST_MONTH_DAY_WEEK) {
                notifyEnabled = false;
                return;
            } else if (rows[row].cells[col].state == CellState.NEXT_MONTH_DAY_WEEK) {
                if (callListener) {
                    notifyEnabled = false;
                    return;
                }
            } else if (rows[0].cells[selectedCol].date.month == rows[0].cells[col].date.month) {
                if (DateUtil.isToday(rows[0].cells[selectedCol].date)) {
                    rows[0].cells[selectedCol].state = CellState.TODAY;
                } else {
                    rows[0].cells[selectedCol].state = CellState.CURRENT_MONTH_DAY;
                }
            } else {
                CalendarDate firstNewDay = rows[0].cells[selectedCol].date;
                if (CalendarDate.isAfterDate(rows[0].cells[col].date, firstNewDay)) {
                    rows[0].cells[selectedCol].state = CellState.PAST_MONTH_DAY_WEEK;
                } else {
                    rows[0].cells[selectedCol].state = CellState.NEXT_MONTH_DAY_WEEK;
                }
            }
            rows[0].cells[col].state = CellState.CLICK_DAY;

            CalendarDate date = rows[0].cells[col].date;
            date.selectedIndex = col;
            selectedDate = date;
            selectedCol = col;
            listener.onDateChanged(currentDate, viewMode);

        }
        invalidate();
    }

    /**
     * Reset to true at the start of both select methods. onTouchEvent reads it right after
     * selectCell to choose between reporting the row and the single-click callbacks.
     */
    boolean notifyEnabled = true;// 控制是否需要去刷新内容

    /**
     * Written only by selectCell, for cells from a neighbouring month; it keeps its value between
     * calls until a branch writes it again.
     */
    boolean pastSelected = false;

    /**
     * Returns NORMAL_DAY for every date, so each cell built here starts unmarked. drawMark paints
     * a dot only for cells whose public style field holds MARK_DAY.
     */
    public DayStyle getCellStyle(CalendarDate date) {
        DayStyle style = DayStyle.NORMAL_DAY;
        return style;
    }

    /**
     * Returns the same constant for every date.
     */
    public DayStyle getMarkStyle(CalendarDate date) {
        DayStyle style = DayStyle.NORMAL_DAY;
        return style;
    }

    /**
     * Chooses a builder by viewMode and the week-start preference, reports the week start (1 for
     * Sunday, 0 for Monday), submits a new SetPointsTask, and finally reports currentDate. It does
     * not redraw; refreshView and setDate call invalidate afterwards.
     */
    public void buildRows() {

        if (viewMode == 0) {
            if(isSundayStart()){
                buildMonthGridSunday();
                listener.onWeekStartChanged(1);
            }else{
                buildMonthGridMonday();
                listener.onWeekStartChanged(0);
            }
        } else if (viewMode == 1) {
            if (isSundayStart()) {
                buildWeekRow();
                listener.onWeekStartChanged(1);
            } else {
                buildWeekRowPrevMonth();
                listener.onWeekStartChanged(0);
            }
        }
        registerAdRefresh();
        listener.onDateChanged(currentDate, viewMode);
    }

    /**
     * Constructs a SetPointsTask with this view and hands it to the ThreadPoolManager singleton;
     * every rebuild submits a fresh task.
     */
    public void registerAdRefresh(){
        refreshTask = new SetPointsTask(this);
        ThreadPoolManager.getInstance().execute(refreshTask);
    }

    /**
     * 是否是周日为开始
     */
    private boolean isSundayStart(){
        // Asks SharedPreferencesUtil on every call, so builders and layout checks always see the
        // current setting.
        return SharedPreferencesUtil.getSundayOrMonday();
    }

    /**
     * 星期日开始 同步的导航周 视图
     */
    private void buildWeekRow() {
        // Fills rows[0] with seven consecutive dates, starting at currentDate.day in column 0.
        // Past the month's end it wraps into next-month dates: with 30 days and a start of 27,
        // columns 0 to 3 hold 27 to 30 and columns 4 to 6 hold next-month 1 to 3 as
        // NEXT_MONTH_DAY_WEEK. Today's cell is built as CLICK_DAY.
        int days = DateUtil.getDaysOfMonth(currentDate.year, currentDate.month);

        rows[0] = new WeekRow(0);
        int day = currentDate.day,col = 0;
        for (; col < 7; col++) {
            if (day > days) {
                // to next month
                CalendarDate date = CalendarDate.nextMonthWithDay(currentDate, day - days);
                date.selectedIndex = col;
                rows[0].cells[col] = new DayCell(date,
                        CellState.NEXT_MONTH_DAY_WEEK, col, 0,
                        getCellStyle(date));
            } else {
                CalendarDate date = CalendarDate.withDay(currentDate, day);
                if (DateUtil.isToday(date)) {
                    date.selectedIndex = col;
                    rows[0].cells[col] = new DayCell(date,
                            CellState.CLICK_DAY, col, 0,
                            getCellStyle(date));
                } else {
                    rows[0].cells[col] = new DayCell(date,
                            CellState.CURRENT_MONTH_DAY, col, 0,
                            getCellStyle(date));
                }
            }
            day++;
        }
    }

    /**
     * 周一开始 同步的导航周 视图
     */
    private void buildWeekRowPrevMonth() {
        // Monday-start counterpart of buildWeekRow that also counts forward from currentDate.day
        // in column 0. It builds next-month dates directly, rolling month 12 over to month 1 of
        // the following year.
        int days = DateUtil.getDaysOfMonth(currentDate.year, currentDate.month);
        rows[0] = new WeekRow(0);
        int day = currentDate.day,col = 0;
        // For year 1949 month 12 the states are swapped: in-month days get PAST_MONTH_DAY_WEEK and
        // overflow days CURRENT_MONTH_DAY, so drawCell colours them the other way round.
        if (currentDate.year == 1949
                && currentDate.month == 12) {
            for (; col < 7; col++) {
                if (day > days) {
                    // to next month
                    int year = currentDate.year;
                    int month = currentDate.month;
                    int allday = day - days;
                    if(currentDate.month == 12){
                        year = currentDate.year+1;
                        month =1;
                    }else{
                        month = currentDate.month+1;
                    }
                    CalendarDate date = new CalendarDate(year, month, allday);
                    date.selectedIndex = col;
                    rows[0].cells[col] = new DayCell(date,
                            CellState.CURRENT_MONTH_DAY, col, 0,
                            getCellStyle(date));
                } else {
                    CalendarDate date = CalendarDate.withDay(currentDate, day);
                    if (DateUtil.isToday(date)) {
                        date.selectedIndex = col;
                        rows[0].cells[col] = new DayCell(date,
                                CellState.CLICK_DAY, col, 0,
                                getCellStyle(date));
                    } else {
                        rows[0].cells[col] = new DayCell(date,
                                CellState.PAST_MONTH_DAY_WEEK, col, 0,
                                getCellStyle(date));
                    }
                }
                day++;
            }
        } else {
            for (; col < 7; col++) {
                if (day > days) {
                    // to next month
                    int year = currentDate.year;
                    int month = currentDate.month;
                    int allday = day - days;
                    if(currentDate.month == 12){
                        year = currentDate.year+1;
                        month =1;
                    }else{
                        month = currentDate.month+1;
                    }
                    CalendarDate date = new CalendarDate(year, month, allday);
                    date.selectedIndex = col;
                    rows[0].cells[col] = new DayCell(date,
                            CellState.NEXT_MONTH_DAY_WEEK, col, 0,
                            getCellStyle(date));
                } else {
                    CalendarDate date = CalendarDate.withDay(currentDate, day);
                    if (DateUtil.isToday(date)) {
                        date.selectedIndex = col;
                        rows[0].cells[col] = new DayCell(date,
                                CellState.CLICK_DAY, col, 0,
                                getCellStyle(date));
                    } else {
                        rows[0].cells[col] = new DayCell(date,
                                CellState.CURRENT_MONTH_DAY, col, 0,
                                getCellStyle(date));
                    }
                }
                day++;
            }
        }


    }

    /**
     * 星期日开始
     */
    private void buildMonthGridSunday() {

        // Today's day of the month, compared only when DateUtil.isCurrentMonth(currentDate) has
        // set found.
        int dayNumber = DateUtil.getCurrentMonthDay();

        int preMonthCount = DateUtil.getDaysOfMonth(currentDate.year,
                currentDate.month - 1);

        int currentDayCount = DateUtil.getDaysOfMonth(currentDate.year,
                currentDate.month);

        // Used directly as the column of the 1st. Each cell has cursor = row * 7 + col, so cursors
        // firstDayPos through firstDayPos + days - 1 hold the current month; with a firstDayPos of
        // 5 and 30 days, cursors 5 to 34 hold days 1 to 30.
        int firstDayPos = DateUtil.getWeekDayFromDate(currentDate.year,
                currentDate.month);

        // Must run before the loop, because it fixes the rowCount that bounds the loop.
        updateCellSize();

        int cursor = 0;
        boolean found = false;
        if (DateUtil.isCurrentMonth(currentDate)) {
            found = true;
        }
        for (int row = 0; row < rowCount; row++) {
            int col = 0;
            rows[row] = new WeekRow(row);
            for (; col < 7; col++) {
                cursor = row * 7 + col;

                if (cursor >= firstDayPos
                        && cursor < firstDayPos + currentDayCount) {
                    // current month
                    int day = cursor - firstDayPos + 1;
                    // The 1st always lands in row 0, since firstDayPos is at most 6, so the
                    // firstDayPos passed as the column equals col. The 1st is auto-selected and
                    // reported through onSelectionPositioned.
                    if (cursor == firstDayPos) {
                        // auto selected 1st day
                        CalendarDate date = CalendarDate.withDay(currentDate, 1);
                        date.selectedIndex = col;
                        rows[row].cells[col] = new DayCell(date,
                                CellState.CLICK_DAY, firstDayPos, row,
                                getCellStyle(date));
                        selectedCol = col;
                        selectedRow = row;
                        selectedDate = CalendarDate.withDay(currentDate, 1);
                        listener.onSelectionPositioned(col, row);
                    } else if (found && day == dayNumber) {
                        // today
                        CalendarDate date = CalendarDate.withDay(currentDate, day);
                        // In cursor order today comes after the 1st, so the auto-selected 1st is
                        // set back to CURRENT_MONTH_DAY here and today takes TODAY. If today is
                        // the 1st, the first branch wins and the cell stays CLICK_DAY.
                        rows[selectedRow].cells[selectedCol].state = CellState.CURRENT_MONTH_DAY;
                        date.selectedIndex = col;
                        rows[row].cells[col] = new DayCell(date,
                                CellState.TODAY, col, row, getCellStyle(date));
                        todayRow = row;
                        listener.onTodayPositioned(col, row);
                    } else {
                        // current month day
                        rows[row].cells[col] = new DayCell(CalendarDate
                                .withDay(currentDate, day),
                                CellState.CURRENT_MONTH_DAY, col, row,
                                getCellStyle(CalendarDate
                                        .withDay(currentDate, day)));
                    }
                } else if (cursor < firstDayPos) {
                    // pre month
                    int day = preMonthCount - (firstDayPos - cursor - 1);
                    // Leading cells count back from the previous month's length: with a
                    // firstDayPos of 3 and 31 days in that month, cursors 0, 1 and 2 give 29, 30
                    // and 31.
                    rows[row].cells[col] = new DayCell(new CalendarDate(
                            currentDate.year, currentDate.month - 1, day),
                            CellState.PAST_MONTH_DAY, col, row,
                            getCellStyle(new CalendarDate(
                                    currentDate.year,
                                    currentDate.month - 1, day)));

                } else if (cursor >= firstDayPos + currentDayCount) {
                    // next Month
                    int day = cursor - firstDayPos - currentDayCount + 1;

                    // When the month needs more than 35 cells, every trailing cell is filled; a
                    // firstDayPos of 6 with 31 days fills cursors 37 to 41 with next-month 1 to 5.
                    // Otherwise cells past cursor 34 stay null, and the draw loops skip them.
                    if (firstDayPos + currentDayCount > 35) {
                        rows[row].cells[col] = new DayCell(new CalendarDate(
                                currentDate.year, currentDate.month + 1, day),
                                CellState.NEXT_MONTH_DAY, col, row,
                                getCellStyle(new CalendarDate(
                                        currentDate.year,
                                        currentDate.month + 1, day)));
                    }else{
                        if(cursor > 34){continue;}
                        rows[row].cells[col] = new DayCell(new CalendarDate(
                                currentDate.year, currentDate.month + 1, day),
                                CellState.NEXT_MONTH_DAY, col, row,
                                getCellStyle(new CalendarDate(
                                        currentDate.year,
                                        currentDate.month + 1, day)));
                    }
                }
            }
        }
    }

    /**
     * 获取当前月是5行还是6行
     */
    public boolean getRowFiveOrSix(){
        // True when the month fits in five rows. Sunday start tests the column of the 1st plus the
        // day count against 35. Monday start turns 0 into 7, then uses 36 as the limit for 31-day
        // months and for values 7 and 6, and 35 otherwise. A 31-day month with value 5 gives 36,
        // so five rows; a 30-day month with value 7 gives 37, so six.
        boolean result =false;
        int firstDayWeek = DateUtil.getWeekDayFromDate(currentDate.year,
                currentDate.month);
        int nOfDaysPerMonth = DateUtil.getDaysOfMonth(currentDate.year,
                currentDate.month);
        if(isSundayStart()){
            if ((firstDayWeek+nOfDaysPerMonth)<=35){
                result =true;
            }else {
                result =false;
            }
        }else {
            if (firstDayWeek==0){
                firstDayWeek +=7;
            }
            if (nOfDaysPerMonth==31){
                if ((firstDayWeek+nOfDaysPerMonth)<=36){
                    result =true;
                }else {
                    result =false;
                }
            }else if (firstDayWeek ==7){
                if ((firstDayWeek+nOfDaysPerMonth)<=36){
                    result =true;
                }else {
                    result =false;
                }
            }else if( firstDayWeek==6){
                if ((firstDayWeek+nOfDaysPerMonth)<=36){
                    result =true;
                }else {
                    result =false;
                }
            }else{
                if ((firstDayWeek+nOfDaysPerMonth)<=35){
                    result =true;
                }else {
                    result =false;
                }
            }
        }
        return result;

    }

    /**
     * 周一为开头的数据日历
     */
    private void buildMonthGridMonday() {

        int dayNumber = DateUtil.getCurrentMonthDay();

        int preMonthCount = DateUtil.getDaysOfMonth(currentDate.year,
                currentDate.month - 1);

        int currentDayCount = DateUtil.getDaysOfMonth(currentDate.year,
                currentDate.month);

        int firstDayPos = DateUtil.getWeekDayFromDate(currentDate.year,
                currentDate.month);
        // Monday start shifts the column of the 1st left by one, with -1 wrapping to 6. Unlike the
        // Sunday builder, this one calls updateCellSize after computing positions, skips
        // onSelectionPositioned, and uses one date object for both the cell and selectedDate.
        firstDayPos = firstDayPos-1;
        if(firstDayPos==-1){
            firstDayPos = firstDayPos+7;
        }
        int cursor = 0;
        boolean found = false;
        if (DateUtil.isCurrentMonth(currentDate)) {
            found = true;
        }
        updateCellSize();
        for (int row = 0; row < rowCount; row++) {
            int col = 0;
            rows[row] = new WeekRow(row);
            for (; col < 7; col++) {
                cursor = row * 7 + col;

                if (cursor >= firstDayPos
                        && cursor < firstDayPos + currentDayCount) {
                    // current month
                    int day = cursor - firstDayPos + 1;
                    if (cursor == firstDayPos) {
                        // auto selected 1st day
                        CalendarDate date = CalendarDate.withDay(currentDate, 1);
                        date.selectedIndex = col;
                        rows[row].cells[col] = new DayCell(date,
                                CellState.CLICK_DAY, firstDayPos, row,
                                getCellStyle(date));
                        selectedCol = col;
                        selectedRow = row;
                        selectedDate = date;
                    } else if (found && day == dayNumber) {
                        // today
                        CalendarDate date = CalendarDate.withDay(currentDate, day);
                        rows[selectedRow].cells[selectedCol].state = CellState.CURRENT_MONTH_DAY;
                        date.selectedIndex = col;
                        rows[row].cells[col] = new DayCell(date,
                                CellState.TODAY, col, row, getCellStyle(date));
                        todayRow = row;
                        listener.onTodayPositioned(col, row);
                    } else {
                        // current month day
                        rows[row].cells[col] = new DayCell(CalendarDate
                                .withDay(currentDate, day),
                                CellState.CURRENT_MONTH_DAY, col, row,
                                getCellStyle(CalendarDate
                                        .withDay(currentDate, day)));
                    }

                } else if (cursor < firstDayPos) {
                    // pre month
                    int day = preMonthCount - (firstDayPos - cursor - 1);
                    rows[row].cells[col] = new DayCell(new CalendarDate(
                            currentDate.year, currentDate.month - 1, day),
                            CellState.PAST_MONTH_DAY, col, row,
                            getCellStyle(new CalendarDate(
                                    currentDate.year,
                                    currentDate.month - 1, day)));

                } else if (cursor >= firstDayPos + currentDayCount) {
                    // next Month
                    int day = cursor - firstDayPos - currentDayCount + 1;
                    if (firstDayPos + currentDayCount > 35) {
                        rows[row].cells[col] = new DayCell(new CalendarDate(
                                currentDate.year, currentDate.month + 1, day),
                                CellState.NEXT_MONTH_DAY, col, row,
                                getCellStyle(new CalendarDate(
                                        currentDate.year,
                                        currentDate.month + 1, day)));
                    }else{
                        if(cursor > 34){continue;}
                        rows[row].cells[col] = new DayCell(new CalendarDate(
                                currentDate.year, currentDate.month + 1, day),
                                CellState.NEXT_MONTH_DAY, col, row,
                                getCellStyle(new CalendarDate(
                                        currentDate.year,
                                        currentDate.month + 1, day)));
                    }
                }
            }
        }
    }

    /**
     * 根据指定的周 布局
     */
    private void buildWeekRowAroundSelection() {
        // Builds the week row that sits at selectedRow of the month grid. setViewMode stores the
        // first day of grid row 1 in currentDate.day, so currentDate.day + selectedRow * 7 is the
        // first day of the row after the target. Columns are then filled from 6 down to 0 with day
        // - 1, day - 2 and so on. currentDate.day itself is left unchanged.
        int prevMonthDays = DateUtil.getDaysOfMonth(currentDate.year,
                currentDate.month - 1);

        int currentDayCount = DateUtil.getDaysOfMonth(currentDate.year,
                currentDate.month);

        int firstDayPos = DateUtil.getWeekDayFromDate(currentDate.year,
                currentDate.month);
        rows[0] = new WeekRow(0);
        int day = currentDate.day + selectedRow * 7;
        if (isSundayStart()) {
            // If day - 1 exceeds 7, the row lies entirely in or after the month. With
            // currentDate.day 5 and selectedRow 2, day is 19, so columns 6 to 0 hold 18 to 12;
            // days past the month's end become next-month cells.
            if (day - 1 > 7) {
                int col = 6;
                for (; col >= 0; col--) {
                    day = day - 1;
                    if (day > currentDayCount) {
                        CalendarDate date = CalendarDate.nextMonthWithDay(currentDate, day
                                - currentDayCount);
                        rows[0].cells[col] = new DayCell(date,
                                CellState.NEXT_MONTH_DAY_WEEK, col, 0,
                                getCellStyle(date));
                    } else {
                        CalendarDate date = CalendarDate.withDay(currentDate, day);
                        // Today's cell keeps TODAY unless it is also the selected date, in which
                        // case the check below replaces it with CLICK_DAY.
                        if (DateUtil.isToday(date)) {
                            date.selectedIndex = col;
                            rows[0].cells[col] = new DayCell(date,CellState.TODAY,
                                    col, 0, getCellStyle(date));
                            if (selectedDate != null && date.day != selectedDate.day) {
                                continue;
                            }
                        }
                        if (selectedDate != null
                                && date.day == selectedDate.day
                                && date.year == selectedDate.year
                                && date.month == selectedDate.month) {
                            date.selectedIndex = col;
                            rows[0].cells[col] = new DayCell(date,
                                    CellState.CLICK_DAY, col, 0,
                                    getCellStyle(date));
                        } else {
                            rows[0].cells[col] = new DayCell(date,
                                    CellState.CURRENT_MONTH_DAY, col, 0,
                                    getCellStyle(date));
                        }
                    }
                }
            } else {
                // Otherwise the row reaches back into the previous month. With day 3, columns 6
                // and 5 get 2 and 1, then day 0 wraps to that month's length, say 31, and columns
                // 4 to 0 get 31 to 27 as PAST_MONTH_DAY_WEEK. In this branch any day above 7 is
                // treated as a previous-month day.
                int col = 6;
                for (; col >= 0; col--) {
                    day = day - 1;
                    if (day < 1) {
                        day = prevMonthDays;// to pre month
                    }
                    if (day > 7) {
                        CalendarDate date = CalendarDate.previousMonthWithDay(currentDate, day);
                        date.selectedIndex = col;
                        rows[0].cells[col] = new DayCell(date,
                                CellState.PAST_MONTH_DAY_WEEK, col, 0,
                                getCellStyle(date));
                    } else {
                        CalendarDate date = CalendarDate.withDay(currentDate, day);
                        if (DateUtil.isToday(date)) {
                            date.selectedIndex = col;
                            rows[0].cells[col] = new DayCell(date, CellState.TODAY,
                                    col, 0, getCellStyle(date));
                            if (selectedDate != null && date.day != selectedDate.day) {
                                continue;
                            }
                        }
                        if (selectedDate != null
                                && date.day == selectedDate.day
                                && date.year == selectedDate.year
                                && date.month == selectedDate.month) {
                            date.selectedIndex = col;
                            rows[0].cells[col] = new DayCell(date,
                                    CellState.CLICK_DAY, col, 0,
                                    getCellStyle(date));
                        } else {
                            rows[0].cells[col] = new DayCell(date,
                                    CellState.CURRENT_MONTH_DAY, col, 0,
                                    getCellStyle(date));
                        }
                    }
                }
            }
        }else{
            // Monday start. A firstDayPos of 0 puts the 1st in the last column; both sub-branches
            // repeat the Sunday logic and depend on setViewMode having set currentDate.day for
            // Monday start.
            if (firstDayPos == 0) {
                if (day - 1 > 7) {
                    int col = 6;
                    for (; col >= 0; col--) {
                        day = day - 1;
                        if (day > currentDayCount) {
                            CalendarDate date = CalendarDate.nextMonthWithDay(currentDate, day
                                    - currentDayCount);
                            rows[0].cells[col] = new DayCell(date,
                                    CellState.NEXT_MONTH_DAY_WEEK, col, 0,
                                    getCellStyle(date));
                        } else {
                            CalendarDate date = CalendarDate.withDay(currentDate, day);
                            if (DateUtil.isToday(date)) {
                                date.selectedIndex = col;
                                rows[0].cells[col] = new DayCell(date,
                                        CellState.TODAY, col, 0,
                                        getCellStyle(date));
                                if (selectedDate != null && date.day != selectedDate.day) {
                                    continue;
                                }
                            }
                            if (selectedDate != null
                                    && date.day == selectedDate.day
                                    && date.year == selectedDate.year
                                    && date.month == selectedDate.month) {
                                date.selectedIndex = col;
                                rows[0].cells[col] = new DayCell(date,
                                        CellState.CLICK_DAY, col, 0,
                                        getCellStyle(date));
                            } else {
                                rows[0].cells[col] = new DayCell(date,
                                        CellState.CURRENT_MONTH_DAY, col, 0,
                                        getCellStyle(date));
                            }
                        }
                    }
                } else {
                    // the 1st falls on Sunday, so it sits in the last column
                    int col = 6;
                    for (; col >= 0; col--) {
                        day = day - 1;
                        if (day < 1) {
                            day = prevMonthDays;// to pre month
                        }
                        if (day > 7) {
                            CalendarDate date = CalendarDate.previousMonthWithDay(currentDate, day);
                            date.selectedIndex = col;
                            rows[0].cells[col] = new DayCell(date,
                                    CellState.PAST_MONTH_DAY_WEEK, col, 0,
                                    getCellStyle(date));
                        } else {
                            CalendarDate date = CalendarDate.withDay(currentDate, day);
                            if (DateUtil.isToday(date)) {
                                date.selectedIndex = col;
                                rows[0].cells[col] = new DayCell(date,
                                        CellState.TODAY, col, 0,
                                        getCellStyle(date));
                                if (selectedDate != null && date.day != selectedDate.day) {
                                    continue;
                                }
                            }
                            if (selectedDate != null
                                    && date.day == selectedDate.day
                                    && date.year == selectedDate.year
                                    && date.month == selectedDate.month) {
                                date.selectedIndex = col;
                                rows[0].cells[col] = new DayCell(date,
                                        CellState.CLICK_DAY, col, 0,
                                        getCellStyle(date));
                            } else {
                                rows[0].cells[col] = new DayCell(date,
                                        CellState.CURRENT_MONTH_DAY, col, 0,
                                        getCellStyle(date));
                            }
                        }
                    }
                }
            } else {
                if (day - 1 > 7) {
                    int col = 6;
                    for (; col >= 0; col--) {
                        day = day - 1;
                        if (day > currentDayCount) {
                            CalendarDate date = CalendarDate.nextMonthWithDay(currentDate, day
                                    - currentDayCount);
                            rows[0].cells[col] = new DayCell(date,
                                    CellState.NEXT_MONTH_DAY_WEEK, col, 0,
                                    getCellStyle(date));
                        } else {
                            CalendarDate date = CalendarDate.withDay(currentDate, day);
                            if (DateUtil.isToday(date)) {
                                date.selectedIndex = col;
                                rows[0].cells[col] = new DayCell(date,
                                        CellState.TODAY, col, 0,
                                        getCellStyle(date));
                                if (selectedDate != null && date.day != selectedDate.day) {
                                    continue;
                                }
                            }
                            if (selectedDate != null
                                    && date.day == selectedDate.day
                                    && date.year == selectedDate.year
                                    && date.month == selectedDate.month) {
                                date.selectedIndex = col;
                                rows[0].cells[col] = new DayCell(date,
                                        CellState.CLICK_DAY, col, 0,
                                        getCellStyle(date));
                            } else {
                                rows[0].cells[col] = new DayCell(date,
                                        CellState.CURRENT_MONTH_DAY, col, 0,
                                        getCellStyle(date));
                            }
                        }
                    }
                } else {
                    int col = 6;
                    for (; col >= 0; col--) {
                        day = day - 1;
                        if (day < 1) {
                            day = prevMonthDays;// to pre month
                        }
                        if (day > 7) {
                            CalendarDate date = CalendarDate.previousMonthWithDay(currentDate, day);
                            date.selectedIndex = col;
                            rows[0].cells[col] = new DayCell(date,
                                    CellState.PAST_MONTH_DAY_WEEK, col, 0,
                                    getCellStyle(date));
                        } else {
                            CalendarDate date = CalendarDate.withDay(currentDate, day);
                            if (DateUtil.isToday(date)) {
                                date.selectedIndex = col;
                                rows[0].cells[col] = new DayCell(date,
                                        CellState.TODAY, col, 0,
                                        getCellStyle(date));
                                if (selectedDate != null && date.day != selectedDate.day) {
                                    continue;
                                }
                            }
                            if (selectedDate != null
                                    && date.day == selectedDate.day
                                    && date.year == selectedDate.year
                                    && date.month == selectedDate.month) {
                                date.selectedIndex = col;
                                rows[0].cells[col] = new DayCell(date,
                                        CellState.CLICK_DAY, col, 0,
                                        getCellStyle(date));
                            } else {
                                rows[0].cells[col] = new DayCell(date,
                                        CellState.CURRENT_MONTH_DAY, col, 0,
                                        getCellStyle(date));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 构造指定行所在的 星期视图
     */
    private void buildWeekRowAt(int row) {
        // Builds the week row at an explicit grid row, without the week-start split. The first day
        // of the row is derived the same way as in buildWeekRowAroundSelection.
        int prevMonthDays = DateUtil.getDaysOfMonth(currentDate.year,
                currentDate.month - 1);

        int currentDayCount = DateUtil.getDaysOfMonth(currentDate.year,
                currentDate.month);

        rows[0] = new WeekRow(0);
        int day = currentDate.day + row * 7;
        // Moves currentDate.day to the first day of the displayed row, so goNext and goPrevious
        // step from this week. With currentDate.day 5 and row 2, day is 19, currentDate.day
        // becomes 12 and the row holds 12 to 18. For row 0 the stored day can fall to zero or
        // below; 5 becomes -2, and goNext's +7 brings it back to 5.
        currentDate.day = day - 7;
        if (day - 1 > 7) {
            int col = 6;
            for (; col >= 0; col--) {
                day = day - 1;
                if (day > currentDayCount) {
                    CalendarDate date = CalendarDate.nextMonthWithDay(currentDate, day
                            - currentDayCount);
                    rows[0].cells[col] = new DayCell(date,
                            CellState.NEXT_MONTH_DAY_WEEK, col, 0,
                            getCellStyle(date));
                } else {
                    CalendarDate date = CalendarDate.withDay(currentDate, day);
                    if (DateUtil.isToday(date)) {
                        date.selectedIndex = col;
                        rows[0].cells[col] = new DayCell(date, CellState.TODAY,
                                col, 0, getCellStyle(date));
                        if (selectedDate != null && date.day != selectedDate.day) {
                            continue;
                        }
                    }
                    if (selectedDate != null && date.day == selectedDate.day
                            && date.year == selectedDate.year
                            && date.month == selectedDate.month) {
                        date.selectedIndex = col;
                        rows[0].cells[col] = new DayCell(date, CellState.CLICK_DAY,
                                col, 0, getCellStyle(date));
                    } else {
                        rows[0].cells[col] = new DayCell(date,
                                CellState.CURRENT_MONTH_DAY, col, 0,
                                getCellStyle(date));
                    }
                }
            }
        } else {
            int col = 6;
            for (; col >= 0; col--) {
                day = day - 1;
                if (day < 1) {
                    day = prevMonthDays;// to pre month
                }
                if (day > 7) {
                    CalendarDate date = CalendarDate.previousMonthWithDay(currentDate, day);
                    date.selectedIndex = col;
                    rows[0].cells[col] = new DayCell(date,
                            CellState.PAST_MONTH_DAY_WEEK, col, 0,
                            getCellStyle(date));
                } else {
                    CalendarDate date = CalendarDate.withDay(currentDate, day);
                    if (DateUtil.isToday(date)) {
                        date.selectedIndex = col;
                        rows[0].cells[col] = new DayCell(date, CellState.TODAY,
                                col, 0, getCellStyle(date));
                        if (selectedDate != null && date.day != selectedDate.day) {
                            continue;
                        }
                    }
                    if (selectedDate != null && date.day == selectedDate.day
                            && date.year == selectedDate.year
                            && date.month == selectedDate.month) {
                        date.selectedIndex = col;
                        rows[0].cells[col] = new DayCell(date, CellState.CLICK_DAY,
                                col, 0, getCellStyle(date));
                    } else {
                        rows[0].cells[col] = new DayCell(date,
                                CellState.CURRENT_MONTH_DAY, col, 0,
                                getCellStyle(date));
                    }
                }
            }
        }
    }

    /**
     * 填满该自定义VIEW显示的月视图  星期日开头
     */
    private void buildMonthGridSundayFit() {

        // Rebuilds the Sunday-start month grid while keeping the current selection instead of
        // auto-selecting the 1st. setViewMode and setViewModeAtRow call it.
        int dayNumber = DateUtil.getCurrentMonthDay();

        int preMonthCount = DateUtil.getDaysOfMonth(currentDate.year,
                currentDate.month - 1);

        int currentDayCount = DateUtil.getDaysOfMonth(currentDate.year,
                currentDate.month);

        int firstDayPos = DateUtil.getWeekDayFromDate(currentDate.year,
                currentDate.month);

        int cursor = 0;
        boolean found = false;
        if (DateUtil.isCurrentMonth(currentDate)) {
            found = true;
        }

        // This sets rowCount from the 35-cell test, but updateCellSize right after recomputes it
        // from getRowFiveOrSix, which decides the final count.
        if (firstDayPos + currentDayCount <= 35) {
            rowCount = 5;
        } else {
            rowCount = 6;
        }
        updateCellSize();
        for (int row = 0; row < rowCount; row++) {
            int col = 0;
            rows[row] = new WeekRow(row);
            for (; col < 7; col++) {
                cursor = col + (row * 7);
                if (cursor >= firstDayPos
                        && cursor < firstDayPos + currentDayCount) {
                    // current month
                    int day = cursor - firstDayPos + 1;
                    // Today gets TODAY and keeps it unless it is also the selected day. The
                    // selection is matched by day number only, and only while found is true.
                    if (found && day == dayNumber) {
                        // today
                        CalendarDate date = CalendarDate.withDay(currentDate, day);
                        date.selectedIndex = col;
                        rows[row].cells[col] = new DayCell(date,
                                CellState.TODAY, col, row, getCellStyle(date));
                        todayRow = row;
                        if (day != selectedDate.day) {
                            continue;
                        }
                    }
                    if (found && day == selectedDate.day) {
                        CalendarDate date = CalendarDate.withDay(currentDate, day);
                        date.selectedIndex = col;
                        rows[row].cells[col] = new DayCell(date,
                                CellState.CLICK_DAY, col, row, getCellStyle(date));
                        selectedCol = col;
                        selectedRow = row;
                        selectedDate = date;
                    } else {
                        // current month day
                        rows[row].cells[col] = new DayCell(CalendarDate
                                .withDay(currentDate, day),
                                CellState.CURRENT_MONTH_DAY, col, row,
                                getCellStyle(CalendarDate
                                        .withDay(currentDate, day)));
                    }

                } else if (cursor < firstDayPos) {
                    // pre month
                    int day = preMonthCount - (firstDayPos - cursor - 1);
                    rows[row].cells[col] = new DayCell(new CalendarDate(
                            currentDate.year, currentDate.month - 1, day),
                            CellState.PAST_MONTH_DAY, col, row,
                            getCellStyle(new CalendarDate(
                                    currentDate.year,
                                    currentDate.month - 1, day)));

                } else if (cursor >= firstDayPos + currentDayCount) {
                    // next Month
                    int day = cursor - firstDayPos - currentDayCount + 1;
                    if (firstDayPos + currentDayCount > 35) {
                        rows[row].cells[col] = new DayCell(new CalendarDate(
                                currentDate.year, currentDate.month + 1, day),
                                CellState.NEXT_MONTH_DAY, col, row,
                                getCellStyle(new CalendarDate(
                                        currentDate.year,
                                        currentDate.month + 1, day)));
                    }else{
                        if(cursor > 34){continue;}
                        rows[row].cells[col] = new DayCell(new CalendarDate(
                                currentDate.year, currentDate.month + 1, day),
                                CellState.NEXT_MONTH_DAY, col, row,
                                getCellStyle(new CalendarDate(
                                        currentDate.year,
                                        currentDate.month + 1, day)));
                    }
                }
            }
        }
    }

    /**
     * 填满该自定义VIEW显示的月视图        周一开头
     */
    private void buildMonthGridMondayFit() {
        // Monday-start counterpart of buildMonthGridSundayFit. Here the selection is matched by
        // day number whenever selectedDate exists, without requiring found.
        int dayNumber = DateUtil.getCurrentMonthDay();
        int preMonthCount,currentDayCount,firstDayPos;
        // For year 1949 month 12 the shared currentDate is rewritten in place to year 1950, month
        // 1, day -5 before positions are computed. The grid is therefore laid out from month 1 of
        // 1950, and selectCell's special case later sees this value.
        if(currentDate.year == 1949 && currentDate.month == 12 ){
            currentDate.year = 1950;
            currentDate.month = 1;
            currentDate.day = -5;
            preMonthCount = DateUtil.getDaysOfMonth(currentDate.year,
                    currentDate.month - 1);
            currentDayCount = DateUtil.getDaysOfMonth(currentDate.year,
                    currentDate.month);

            firstDayPos = DateUtil.getWeekDayFromDate(currentDate.year,
                    currentDate.month);
            firstDayPos = firstDayPos-1;
        }else {
            preMonthCount = DateUtil.getDaysOfMonth(currentDate.year,
                    currentDate.month - 1);

            currentDayCount = DateUtil.getDaysOfMonth(currentDate.year,
                    currentDate.month);

            firstDayPos = DateUtil.getWeekDayFromDate(currentDate.year,
                    currentDate.month);
            firstDayPos = firstDayPos-1;
        }
        // Monday-start column adjustment: a shifted value of -1 wraps to 6, the last column.
        if(firstDayPos== -1){
            firstDayPos = firstDayPos+7;
        }    // 从周一开始天数位置的调整

        if (firstDayPos + currentDayCount <= 35) {
            rowCount = 5;
        } else {
            rowCount = 6;
        }

        updateCellSize();

        int cursor = 0;
        boolean found = false;
        if (DateUtil.isCurrentMonth(currentDate)) {
            found = true;
        }

        for (int row = 0; row < rowCount; row++) {
            int col = 0;
            rows[row] = new WeekRow(row);
            for (; col < 7; col++) {
                cursor = col + (row * 7);
                if (cursor >= firstDayPos
                        && cursor < firstDayPos + currentDayCount) {
                    // current month
                    int day = cursor - firstDayPos + 1;
                    if (found && day == dayNumber) {
                        // today
                        CalendarDate date = CalendarDate.withDay(currentDate, day);
                        date.selectedIndex = col;
                        rows[row].cells[col] = new DayCell(date,
                                CellState.TODAY, col, row, getCellStyle(date));
                        todayRow = row;
                        if (selectedDate == null || day != selectedDate.day) {
                            continue;
                        }
                    }
                    if (selectedDate != null && day == selectedDate.day) {
                        CalendarDate date = CalendarDate.withDay(currentDate, day);
                        date.selectedIndex = col;
                        rows[row].cells[col] = new DayCell(date,
                                CellState.CLICK_DAY, col, row, getCellStyle(date));
                        selectedCol = col;
                        selectedRow = row;
                        selectedDate = date;
                    } else {
                        // current month day
                        rows[row].cells[col] = new DayCell(CalendarDate
                                .withDay(currentDate, day),
                                CellState.CURRENT_MONTH_DAY, col, row,
                                getCellStyle(CalendarDate
                                        .withDay(currentDate, day)));
                    }

                } else if (cursor < firstDayPos) {

                    // pre month
                    int day = preMonthCount - (firstDayPos - cursor - 1);
                    rows[row].cells[col] = new DayCell(new CalendarDate(
                            currentDate.year, currentDate.month - 1, day),
                            CellState.PAST_MONTH_DAY, col, row,
                            getCellStyle(new CalendarDate(
                                    currentDate.year,
                                    currentDate.month - 1, day)));

                } else if (cursor >= firstDayPos + currentDayCount) {
                    // next Month
                    int day = cursor - firstDayPos - currentDayCount + 1;
                    if (firstDayPos + currentDayCount > 35) {
                        rows[row].cells[col] = new DayCell(new CalendarDate(
                                currentDate.year, currentDate.month + 1, day),
                                CellState.NEXT_MONTH_DAY, col, row,
                                getCellStyle(new CalendarDate(
                                        currentDate.year,
                                        currentDate.month + 1, day)));
                    }else{
                        if(cursor > 34){continue;}
                        rows[row].cells[col] = new DayCell(new CalendarDate(
                                currentDate.year, currentDate.month + 1, day),
                                CellState.NEXT_MONTH_DAY, col, row,
                                getCellStyle(new CalendarDate(
                                        currentDate.year,
                                        currentDate.month + 1, day)));
                    }
                }
            }
        }
    }



    /**
     * Rebuilds from the unchanged currentDate and redraws.
     */
    public void refreshView() {
        buildRows();
        invalidate();
    }

    /**
     * Replaces currentDate with a fresh date through resetCalendar, then redraws.
     */
    public void resetView() {
        resetCalendar();
        invalidate();
    }

    /**
     * Switching to month mode rebuilds with a Fit builder that keeps the selection. Switching to
     * week mode sets currentDate.day to the first day of grid row 1, then builds the week row at
     * selectedRow. No redraw is requested here, unlike in setViewModeAtRow.
     */
    public void setViewMode(int mode) {
        viewMode = mode;
        if (mode == 0) {
            if(isSundayStart()){
                buildMonthGridSundayFit();
            }else {
                buildMonthGridMondayFit();
            }
        } else if (mode == 1) {
            // With Sunday start, a 1st in column 3 gives 8 - 3 = 5. With Monday start, a value of
            // 0 gives 2, and any other value v gives 9 - v, so 3 gives 6.
            int firstDayWeek = DateUtil.getWeekDayFromDate(currentDate.year,
                    currentDate.month);
            if (isSundayStart()) {
                currentDate.day = 8 - firstDayWeek;
            } else {
                if (firstDayWeek == 0) {
                    currentDate.day = 2;
                } else {
                    currentDate.day = 8 - (firstDayWeek - 1);
                }
            }
            buildWeekRowAroundSelection();
        }
        listener.onDateChanged(currentDate, mode);
    }

    /**
     * Like setViewMode, but it builds the row given by index, lets buildWeekRowAt move
     * currentDate.day to that row's first day, and redraws before notifying.
     */
    public void setViewModeAtRow(int mode, int index) {
        viewMode = mode;
        if (mode == 0) {
            if(isSundayStart()){
                buildMonthGridSundayFit();
            }else {
                buildMonthGridMondayFit();
            }
        } else if (mode == 1) {
            // Turning 0 into 7 yields 8 - 6 = 2, the same day setViewMode assigns for that case.
            int firstDayWeek = DateUtil.getWeekDayFromDate(currentDate.year,
                    currentDate.month);
            if (isSundayStart()) {
                currentDate.day = 8 - firstDayWeek;
            } else {
                if (firstDayWeek == 0) {
                    firstDayWeek = firstDayWeek + 7;
                }
                currentDate.day = 8 - (firstDayWeek - 1);
            }
            buildWeekRowAt(index);
        }
        invalidate();
        listener.onDateChanged(currentDate, mode);
    }

    /**
     * Advances one month or one week in place on the shared currentDate, then rebuilds and
     * redraws. rowCount is put back to 6 before the rebuild.
     */
    public void goNext() {
        rowCount = 6;
        if (viewMode == 0) {
            if (currentDate.month == 12) {
                currentDate.month = 1;
                currentDate.year += 1;
            } else {
                currentDate.month += 1;
            }
        } else if (viewMode == 1) {
            // In week mode, if a 7-day step passes the month's end, the day wraps into the next
            // month: with 30 days and day 27, 34 exceeds 30, so the new day is 7 - 30 + 27 = 4.
            // Month 12 rolls over to month 1 of the next year.
            int days = DateUtil.getDaysOfMonth(currentDate.year,
                    currentDate.month);
            if (currentDate.day + 7 > days) {
                if (currentDate.month == 12) {
                    currentDate.month = 1;
                    currentDate.year += 1;
                } else {
                    currentDate.month += 1;
                }
                currentDate.day = 7 - days + currentDate.day;
            } else {
                currentDate.day += 7;
            }
        }
        refreshView();
    }

    /**
     * Mirror of goNext: steps back one month, or one week, then rebuilds and redraws.
     */
    public void goPrevious() {
        rowCount = 6;
        if (viewMode == 0) {
            if (currentDate.month == 1) {
                currentDate.month = 12;
                currentDate.year -= 1;
            } else {
                currentDate.month -= 1;
            }
        } else if (viewMode == 1) {
            // A step below day 1 moves to the previous month and adds that month's length. From
            // day 3, with a 31-day previous month, the new day is 31 - 7 + 3 = 27.
            if (currentDate.day - 7 < 1) {
                if (currentDate.month == 1) {
                    currentDate.month = 12;
                    currentDate.year -= 1;
                } else {
                    currentDate.month -= 1;
                }
                int days = DateUtil.getDaysOfMonth(currentDate.year,
                        currentDate.month);
                currentDate.day = days - 7 + currentDate.day;
            } else {
                currentDate.day = currentDate.day - 7;
            }

        }
        refreshView();
    }

    /**
     * Column of the 1st in the current week-start layout. With Sunday start the raw value is used;
     * with Monday start 0 becomes 6 and any other value drops by one.
     */
    public int getFirstDayPostion() {
        int firstDayPos;
        if (isSundayStart()) {
            firstDayPos = DateUtil.getWeekDayFromDate(currentDate.year,
                    currentDate.month);
        } else {
            firstDayPos = DateUtil.getWeekDayFromDate(currentDate.year,
                    currentDate.month);
            if(firstDayPos == 0){
                firstDayPos =6;
            }else{
                firstDayPos = firstDayPos -1;
            }
        }
        return firstDayPos;
    }

    /**
     * Callbacks fired directly from this view's building, selection, sizing and drawing methods.
     */
    public interface CalendarListener {

        /**
         * Called by both select methods in month mode, with the newly selected date object.
         */
        void onDateSelected(CalendarDate date);

        /**
         * Fired at the end of buildRows, setViewMode and setViewModeAtRow, and by
         * selectCellAndNotify in week mode, always with the shared currentDate.
         */
        void onDateChanged(CalendarDate date, int mode);

        /**
         * width is the view width, height is one cell's height, and size is (cellWidth +
         * cellHeight) / 5.5.
         */
        void onCellSizeChanged(int width, int height, float size);

        /**
         * Reported by buildRows: 1 for Sunday start, 0 for Monday start.
         */
        void onWeekStartChanged(int mode);


        /**
         * Notify a cell was clicked; mode 0 for month, mode 1 for week
         */
        void onCellsSelected(int mode, int columnClicked,int rowClicked, DayCell[] cells);

        /**
         * Notify row cell changed
         */
        void onRowCellsChanged(DayCell[] cells, int mode);

        /**
         * Reported by buildMonthGridSunday and buildMonthGridMonday when today's cell is placed.
         */
        void onTodayPositioned(int col, int row);


        /**
         * Reported only by buildMonthGridSunday, when it auto-selects the 1st.
         */
        void onSelectionPositioned(int col, int row);

        /**
         * Week-mode tap after selectCell cleared notifyEnabled while pastSelected was false.
         */
        void onCellClicked(int col, int row);

        /**
         * Week-mode tap after selectCell cleared notifyEnabled while pastSelected was true.
         */
        void onAlternateCellClicked(int col, int row);

        /**
         * Called from drawCell each time a CLICK_DAY cell is drawn, so it fires on every redraw,
         * passing this view.
         */
        void onViewSelected(CalendarView calendarView);
    }

    /**
     * MARK_DAY makes drawMark paint a dot under the day; NORMAL_DAY draws none.
     */
    enum DayStyle {
        NORMAL_DAY, MARK_DAY
    }

    /**
     * drawCell picks colours and backgrounds from this state. In month mode drawCell and drawMark
     * skip the four neighbouring-month states entirely; the _WEEK variants come from the week
     * builders.
     */
    enum CellState {
        NORMAL_DAY, CURRENT_MONTH_DAY, PAST_MONTH_DAY, NEXT_MONTH_DAY, TODAY, CLICK_DAY, PAST_MONTH_DAY_WEEK, NEXT_MONTH_DAY_WEEK
    }

    /**
     * representation of a cell on calendar
     */
    public class DayCell {
        /**
         * When the cell is selected, this object is also selectedDate, and the select methods
         * write selectedIndex into it.
         */
        public CalendarDate date; // date represnetation
        /**
         * Changed in place by the select methods, and read by drawCell and drawMark on the next
         * draw.
         */
        public CellState state; // different state
        /**
         * Column and row drive all pixel positions. For the auto-selected 1st, the builders pass
         * firstDayPos, which equals its column.
         */
        public int column; // column index
        public int row; // row index
        /**
         * Checked only by drawMark; only MARK_DAY produces a dot.
         */
        public DayStyle style;

        public DayCell(CalendarDate date, CellState state, int column, int row,
                       DayStyle style) {
            this.date = date;
            this.state = state;
            this.column = column;
            this.row = row;
            this.style = style;

        }

        /**
         * Paints one cell through the view's saved canvas and shared paints. It first computes a
         * background rectangle around the cell centre, then sets text colours and draws any
         * background according to state. Finally it draws the holiday label and the day number,
         * plus the lunar text when that preference is on.
         */
        public void drawCell() {
            if (viewMode == 0) {
                if (state == CellState.NEXT_MONTH_DAY
                        || state == CellState.PAST_MONTH_DAY|| state == CellState.PAST_MONTH_DAY_WEEK|| state == CellState.NEXT_MONTH_DAY_WEEK) {
                    return;
                }
            }
            // Default rectangle: a box of half-size (cellWidth + cellHeight) / 4 around the cell
            // centre, with small edge offsets. With 154 and 150 the sum is 304 and the quarter is
            // 76, so column 0, row 0 gives left 9, top -1, right 151, bottom 141.
            int left = (int) (cellWidth *(column + 0.5)) - (cellWidth + cellHeight) / 4 + 8;
            int top = (int) ((row + 0.5) * cellHeight) - (cellWidth + cellHeight) / 4;
            int right = (int) (cellWidth *(column + 0.5)) + (cellWidth + cellHeight) / 4 - 2;
            int bottom = (int) ((row + 0.5) * cellHeight) + (cellWidth + cellHeight) / 4 - 10;

            // Larger cells switch to a fifth of the sum: 200 and 220 give 420 and a half-size of
            // 84. Sums above 310 also use the fifth, with extra padding, and cells of exactly 145
            // by 145 keep the quarter with their own offsets.
            if (cellWidth + cellHeight > 400) {
                left = (int) (cellWidth * (column + 0.5))
                        - (cellWidth + cellHeight) / 5;
                top = (int) ((row + 0.5) * cellHeight)
                        - (cellWidth + cellHeight) / 5;
                right = (int) (cellWidth * (column + 0.5))
                        + (cellWidth + cellHeight) / 5 + 6;
                bottom = (int) ((row + 0.5) * cellHeight)
                        + (cellWidth + cellHeight) / 5;
            } else if (cellWidth + cellHeight > 310) {
                left = (int) (cellWidth * (column + 0.5))
                        - (cellWidth + cellHeight) / 5 - 5 ;
                top = (int) ((row + 0.5) * cellHeight)
                        - (cellWidth + cellHeight) / 5 -7 ;

                right = (int) (cellWidth * (column + 0.5))
                        + (cellWidth + cellHeight) / 5 + 6;
                bottom = (int) ((row + 0.5) * cellHeight)
                        + (cellWidth + cellHeight) / 5;
            } else if (cellWidth == 145 && cellHeight == 145) {

                left = (int) (cellWidth * (column + 0.5))
                        - (cellWidth + cellHeight) / 4 + 11;
                top = (int) ((row + 0.5) * cellHeight)
                        - (cellWidth + cellHeight) / 4 + 6;
                right = (int) (cellWidth * (column + 0.5))
                        + (cellWidth + cellHeight) / 4 - 7 ;
                bottom = (int) ((row + 0.5) * cellHeight)
                        + (cellWidth + cellHeight) / 4 - 15;
            }

            switch (state) {
                case CURRENT_MONTH_DAY:
                    textPaint.setColor(Color.parseColor("#555555"));
                    lunarPaint.setColor(Color.parseColor("#888888"));
                    break;
                case NEXT_MONTH_DAY:
                    textPaint.setColor(Color.parseColor("#cccccc"));
                    lunarPaint.setColor(Color.parseColor("#e0e0e0"));
                    break;
                case PAST_MONTH_DAY:
                    textPaint.setColor(Color.parseColor("#cccccc"));
                    lunarPaint.setColor(Color.parseColor("#e0e0e0"));
                    // Reached only in week mode, since month mode returned above for this state.
                    // If this previous-month cell matches todayDate, it still gets the highlighted
                    // background and near-white text.
                    if(date.year == todayDate.year && date.month == todayDate.month && date.day == todayDate.day){
                        textPaint.setColor(Color.parseColor("#fffffe"));
                        lunarPaint.setColor(Color.parseColor("#fffffe"));
                        RectF rectF = new RectF(left, top, right, bottom);
                        canvas.drawRoundRect(rectF, 15, 15, highlightPaint);
                    }
                    break;
                case PAST_MONTH_DAY_WEEK:
                    textPaint.setColor(Color.parseColor("#cccccc"));
                    lunarPaint.setColor(Color.parseColor("#e0e0e0"));
                    if(date.year == todayDate.year && date.month == todayDate.month && date.day == todayDate.day){
                        textPaint.setColor(Color.parseColor("#fffffe"));
                        lunarPaint.setColor(Color.parseColor("#fffffe"));
                        RectF rectF = new RectF(left, top, right, bottom);
                        canvas.drawRoundRect(rectF, 15, 15, highlightPaint);
                    }
                    break;
                case NEXT_MONTH_DAY_WEEK:
                    textPaint.setColor(Color.parseColor("#cccccc"));
                    lunarPaint.setColor(Color.parseColor("#e0e0e0"));
                    break;
                // Today's cell gets the highlight background under near-white text.
                case TODAY:
                    textPaint.setColor(Color.parseColor("#fffffe"));
                    lunarPaint.setColor(Color.parseColor("#fffffe"));
                    int bottomY =  bottom - 0;
                    // On one hard-coded device model, in a six-row layout, the rectangle's bottom
                    // edge is raised by 8 pixels.
                    if("MX4 Pro".equals(Build.MODEL) && !getRowFiveOrSix()) {
                        bottomY =  bottom - 8;
                    }

                    RectF rectF = new RectF(left, top, right, bottomY);
                    canvas.drawRoundRect(rectF, 15, 15, highlightPaint);
                    break;
                case CLICK_DAY:
                    textPaint.setColor(Color.parseColor("#ffffff"));
                    lunarPaint.setColor(Color.parseColor("#ffffff"));

                    // The background uses highlightPaint only when this date equals a fresh
                    // no-argument CalendarDate; otherwise it uses a fill paint created for this
                    // draw. Both paths call onViewSelected with this view.
                    CalendarDate calendarDate = new CalendarDate();
                    int bottomYClickDay =  bottom - 0;
                    if("MX4 Pro".equals(Build.MODEL) && !getRowFiveOrSix()) {
                        bottomYClickDay =  bottom - 8;
                    }
                    RectF rectFClicked = new RectF(left, top, right,bottomYClickDay);

                    // clicked day is today
                    if (calendarDate.year == date.year && calendarDate.month  == date.month && calendarDate.day  == date.day) {
                        canvas.drawRoundRect(rectFClicked, 15, 15, highlightPaint);
                        listener.onViewSelected(self);
                    }else{// clicked day is not today
                        Paint paintClicked = new Paint(Paint.ANTI_ALIAS_FLAG);
                        paintClicked.setStyle(Paint.Style.FILL);
                        paintClicked.setColor(Color.parseColor("#cccccc"));
                        canvas.drawRoundRect(rectFClicked, 15, 15, paintClicked);
                        listener.onViewSelected(self);
                    }
                    break;
            }

            // Non-negative days print as plain numbers. Days from -6 to 0 are replaced by the
            // third slash-separated field of DateUtil.parseRangeday with offset 1 - day, so -5
            // asks for offset 6 and 0 for offset 1. Other negative days keep a leading 0, so -7
            // gives 0-7.
            String day = date.day < 0 ? "0" + date.day : "" + date.day;
            switch (date.day) {
                case -6:
                    day = DateUtil.parseRangeday(date.year, date.month, 1, 7).split("/")[2];
                    break;
                case -5:
                    day = DateUtil.parseRangeday(date.year, date.month, 1, 6).split("/")[2];
                    break;
                case -4:
                    day = DateUtil.parseRangeday(date.year, date.month, 1, 5).split("/")[2];
                    break;
                case -3:
                    day = DateUtil.parseRangeday(date.year, date.month, 1, 4).split("/")[2];
                    break;
                case -2:
                    day = DateUtil.parseRangeday(date.year, date.month, 1, 3).split("/")[2];
                    break;
                case -1:
                    day = DateUtil.parseRangeday(date.year, date.month, 1, 2).split("/")[2];
                    break;
                case 0:
                    day = DateUtil.parseRangeday(date.year, date.month, 1, 1).split("/")[2];
                    break;
            }
            String year = date.year+"";
            // Positive months are not zero-padded, so the holiday key for month 3 day 5 ends in
            // 35.
            String month = date.month < 0 ? "0" + date.month : "" + date.month;

            // Both switches are read from preferences for every cell drawn.
            boolean holiday_switch = SharedPreferencesUtil.getHoliday();
            SharedPreferencesUtil.getHolidayType();

            boolean lunar_switch = SharedPreferencesUtil.getLunar();
            // Vertical position of the holiday label as a fraction of the cell: 0.4, or 0.46 when
            // the size sum exceeds 310.
            float nily = 0.4f;
            if (cellWidth + cellHeight > 310) {
                nily = 0.46f;
            }
            // Scans every holidayMap entry for each drawn cell and draws a label when the key
            // equals year + month + day. A value of 0 draws 班 in the highlight colour, any other
            // value 休 in a second colour. The label sits at 0.74 of the cell width for
            // single-digit days and at 0.9 for longer ones, shifted left by half the day text
            // width, so it stays beside the number.
            if (holiday_switch) {

                holidayPaint.setTextSize((cellWidth + cellHeight) / 10);
                if (holidayMap!=null&&holidayMap.size()>0){
                    Iterator<Map.Entry<String, String>> iterator =holidayMap.entrySet()
                            .iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        String key = entry.getKey();
                        String value = entry.getValue();
                        if (key.equals((year+month+day))){
                            if (value.equals("0")){
                                holidayPaint.setColor(Color.parseColor("#ff6666"));
                                if (Integer.parseInt(day)<10){
                                    canvas.drawText(
                                            "班",
                                            (float) ((column + 0.74)
                                                    * cellWidth
                                                    - textPaint.measureText(day)
                                                    / 2),
                                            (row + nily)
                                                    * cellHeight
                                                    - textPaint.measureText(day, 0, 1)
                                                    / 2, holidayPaint);
                                }else {
                                    canvas.drawText(
                                            "班",
                                            (float) ((column + 0.9)
                                                    * cellWidth
                                                    - textPaint.measureText(day)
                                                    / 2),
                                            (row + nily)
                                                    * cellHeight
                                                    - textPaint.measureText(day, 0, 1)
                                                    / 2, holidayPaint);

                                }
                            } else {
                                holidayPaint.setColor(Color.parseColor("#04aaef"));
                                if (Integer.parseInt(day)<10){
                                    canvas.drawText(
                                            "休",
                                            (float) ((column + 0.74)
                                                    * cellWidth
                                                    - textPaint.measureText(day)
                                                    / 2),
                                            (row + nily)
                                                    * cellHeight
                                                    - textPaint.measureText(day, 0, 1)
                                                    / 2, holidayPaint);
                                }else {
                                    canvas.drawText(
                                            "休",
                                            (float) ((column + 0.9)
                                                    * cellWidth
                                                    - textPaint.measureText(day)
                                                    / 2),
                                            (row + nily)
                                                    * cellHeight
                                                    - textPaint.measureText(day, 0, 1)
                                                    / 2, holidayPaint);
                                }
                            }
                        }

                    }

                }

            }

            // With lunar text on, the day number sits at 0.6 of the cell height and drawLunar adds
            // the lunar line at 0.8. Lunar text size is sum / 9 - 5, so 304 gives 33 - 5 = 28.
            // Without lunar text the number sits lower, at 0.7.
            if (lunar_switch) {
                lunarPaint.setTextSize((cellWidth + cellHeight) / 9 - 5);
                lunarPaint.setTextAlign(Paint.Align.CENTER);

                lunarAccentPaint.setTextSize((cellWidth + cellHeight) / 9 - 5);
                lunarAccentPaint.setTextAlign(Paint.Align.CENTER);
                lunarAccentPaint.setColor(Color.parseColor("#ff6666"));

                canvas.drawText(
                        day,
                        (float) ((column + 0.5)
                                * cellWidth
                                - textPaint.measureText(day)
                                / 2),
                        (float) ((row + 0.6)
                                * cellHeight
                                - textPaint
                                .measureText(day, 0, 1)
                                / 2) - 5, textPaint);
                if (cellWidth + cellHeight > 400) {
                    drawLunar(day);
                } else {
                    drawLunar(day);
                }

            } else {
                canvas.drawText(
                        day,
                        (float) ((column + 0.5)
                                * cellWidth
                                - textPaint.measureText(day)
                                / 2),
                        (float) ((row + 0.7)
                                * cellHeight
                                - textPaint
                                .measureText(day, 0, 1)
                                / 2) - 5, textPaint);
            }
        }

        /**
         * 显示画点
         */
        public void drawMark() {
            // Draws a dot near the bottom of the cell, at 0.95 of its height, for MARK_DAY cells
            // only. In month mode, neighbouring-month cells are skipped.
            if (viewMode == 0) {
                if (state == CellState.NEXT_MONTH_DAY
                        || state == CellState.PAST_MONTH_DAY|| state == CellState.PAST_MONTH_DAY_WEEK|| state == CellState.NEXT_MONTH_DAY_WEEK) {
                    return;
                }
            }
            float cx = (float) ((column + 0.5) * cellWidth);
            float cy = (float) ((row + 0.95) * cellHeight) - 3;
            // Radius is 12 when the size sum exceeds 400 and 7 above 310; otherwise it is sum / 24
            // - 4, with the centre one pixel lower. For 154 and 150 that gives 304 / 24 - 4 = 8.
            // Every branch replaces the initial sum / 24 - 3.
            int radius = (cellWidth + cellHeight) / 24 - 3;
            if (cellWidth + cellHeight > 400) {
                radius = 12;
            } else if (cellWidth + cellHeight > 310) {
                radius = 7;
            } else if (cellWidth == 145 && cellHeight == 145) {
                radius = (cellWidth + cellHeight) / 24 - 4;
                cy = (float) ((row + 0.95) * cellHeight) -1;
            } else {
                radius = (cellWidth + cellHeight) / 24 - 4;
                cy = (float) ((row + 0.95) * cellHeight) -1;
            }
            // In six-row months the dot moves down one pixel. getRowFiveOrSix is recomputed from
            // currentDate and the preferences for every cell drawn.
            if(!getRowFiveOrSix()){
                cy = cy+1;
            }
            if (DayStyle.MARK_DAY == style) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.parseColor("#ff6666"));
                int newRadius = radius;
                // The same hard-coded device model gets a radius 2 pixels smaller.
                if("MX4 Pro".equals(Build.MODEL)) {
                    newRadius-=2;
                }
                canvas.drawCircle(cx, cy, newRadius, paint);
            }

        }

        /**
         * Draws CalendarUtil's lunar text for this cell's date and the areaCode read in onDraw,
         * centre-aligned with lunarPaint at 0.8 of the cell height, offset 8 pixels right of the
         * column centre. The day argument is used only for text measurements.
         */
        private void drawLunar(String day) {
            canvas.drawText(CalendarUtil.getInstance().getNongli2(date.year,
                            date.month, date.day, areaCode),
                    (float) ((column + 0.5)
                            * cellWidth
                            - textPaint.measureText(day) / 18f) + 8,
                    (float) ((row + 0.8)
                            * cellHeight
                            - textPaint
                            .measureText(day, 0, 1)
                            / 2) - 5, lunarPaint);
        }

    }

    /**
     * represent a week container
     */
    public class WeekRow {
        /**
         * Seven slots, one per column. Slots can be null, such as trailing cells of a five-row
         * month, and both draw loops skip them.
         */
        public DayCell[] cells = new DayCell[7];
        public int index;

        WeekRow(int index) {
            this.index = index;
        }

        /**
         * Draws the non-null cells left to right; it must run inside onDraw, because the cells
         * paint through the saved canvas.
         */
        public void drawCells() {
            for (int i = 0; i < cells.length; i++) {
                if (cells[i] != null)
                    cells[i].drawCell();
            }
        }

        public void drawMarks() {
            for (int i = 0; i < cells.length; i++) {
                if (cells[i] != null)
                    cells[i].drawMark();
            }
        }
    }
}
