/*
 * Decides on each scroll of the activity's ObservableScrollView whether the calendar header
 * collapses or expands, and records the choice in the static CalendarActivity.needRefresh: 1 for
 * collapsed, 2 for expanded. It takes the month pager's top on screen and the row height from the
 * first month view's getCellY. From these it builds a threshold and compares it with the combined
 * heights of the top and week layouts. The formula depends on the selected row (4, 5 or any
 * other), on one device model, and on the month view's getRowFiveOrSix flag.
 */
package com.ralrobex.calendar.fragment;

import android.os.Build;
import android.view.View;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.widget.ObservableScrollView;
import com.ralrobex.calendar.widget.ScrollListener;

class ScrollVisibilityListener implements ScrollListener {

    final CalendarActivity activity;

    ScrollVisibilityListener(CalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(ObservableScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        int[] weekPagerXY = new int[2];
        int[] monthPagerXY = new int[2];
        // Work is skipped only for the single pair scrollY 418 with oldScrollY 462. Any other pair
        // is evaluated, including 418 reached from a different old value.
        if (scrollY != 418 || oldScrollY != 462) {
            activity. weekPager.getLocationOnScreen(weekPagerXY);
            activity.monthPager.getLocationOnScreen(monthPagerXY);
            // Refreshed from monthViews[0] on every evaluated scroll, so the first month view must
            // exist by then.
            activity.scrollOffset = CalendarActivity.monthViews[0].getCellY();
            if (CalendarActivity.selectedRow == 4) {
                // On that device model the row-4 test scales the offset by the selected row. For
                // example, a top of 300 and an offset of 100 give 300 + 400 - 50 - 144 = 506. Here
                // the week pager is hidden or shown directly and the guide image is swapped,
                // instead of calling collapseHeader or expandHeader.
                if (Build.MODEL.equals("PE-TL20")) {
                    if (monthPagerXY[1] + CalendarActivity.selectedRow * activity.scrollOffset - activity.scrollOffset / 2.0f - 144 > activity.topLayout.getHeight() + activity.weekLayout.getHeight()) {
                        activity.weekPager.setVisibility(View.GONE);
                        activity.monthGuideImage.setImageResource(R.drawable.shang);
                        CalendarActivity.needRefresh = 1;
                    } else {
                        CalendarActivity.needRefresh = 2;
                        activity.weekPager.setVisibility(View.VISIBLE);
                        activity.monthGuideImage.setImageResource(R.drawable.xia);
                    }
                } else {
                    // Elsewhere the threshold ignores the row: it adds 3.5 offsets when
                    // getRowFiveOrSix() is true and 3.7 otherwise. For example, a top of 200 and
                    // an offset of 100 give 550 or 570.
                    if (CalendarActivity.monthViews[0].getRowFiveOrSix()) {
                        if (monthPagerXY[1] + activity.scrollOffset * 3.5 > activity.topLayout.getHeight() + activity.weekLayout.getHeight()) {
                            activity.collapseHeader();
                            CalendarActivity.needRefresh = 1;
                        } else {
                            CalendarActivity.needRefresh = 2;
                            activity.expandHeader();
                        }
                    } else {
                        if (monthPagerXY[1] + activity.scrollOffset * 3.7 > activity.topLayout.getHeight() + activity.weekLayout.getHeight()) {
                            activity.collapseHeader();
                            CalendarActivity.needRefresh = 1;
                        } else {
                            CalendarActivity.needRefresh = 2;
                            activity.expandHeader();
                        }
                    }
                }
            } else if (CalendarActivity.selectedRow == 5) {
                if (Build.MODEL.equals("PE-TL20")) {
                    // For row 5 on that model, the sum less a third of an offset is scaled by 0.6,
                    // and then 144 is subtracted. For example, a top of 300 and an offset of 100
                    // give (300 + 500 - 33.3) * 0.6 - 144 ≈ 316.
                    if ((monthPagerXY[1] + CalendarActivity.selectedRow * activity.scrollOffset - activity.scrollOffset / 3.0f) * 0.6 - 144 > activity.topLayout.getHeight() + activity.weekLayout.getHeight()) {
                        activity.collapseHeader();
                        CalendarActivity.needRefresh = 1;
                    } else {
                        CalendarActivity.needRefresh = 2;
                        activity.expandHeader();
                    }
                } else {
                    // Same 3.5 and 3.7 offset tests as in the row-4 branch.
                    if (CalendarActivity.monthViews[0].getRowFiveOrSix()) {
                        if (monthPagerXY[1] + activity.scrollOffset * 3.5 > activity.topLayout.getHeight() + activity.weekLayout.getHeight()) {
                            activity.collapseHeader();
                            CalendarActivity.needRefresh = 1;
                        } else {
                            CalendarActivity.needRefresh = 2;
                            activity.expandHeader();
                        }
                    } else {
                        if (monthPagerXY[1] + activity.scrollOffset * 3.7 > activity.topLayout.getHeight() + activity.weekLayout.getHeight()) {
                            activity.collapseHeader();
                            CalendarActivity.needRefresh = 1;
                        } else {
                            CalendarActivity.needRefresh = 2;
                            activity.expandHeader();
                        }
                    }
                }

            } else {
                // For the remaining rows that model uses the row-scaled sum without the 0.6 factor
                // or the 144 subtraction. For example, row 3 with a top of 300 and an offset of 90
                // gives 300 + 270 - 30 = 540.
                if (Build.MODEL.equals("PE-TL20")) {
                    if ((monthPagerXY[1] + CalendarActivity.selectedRow * activity.scrollOffset - activity.scrollOffset / 3.0f) > activity.topLayout.getHeight() + activity.weekLayout.getHeight()) {
                        activity.collapseHeader();
                        CalendarActivity.needRefresh = 1;
                    } else {
                        CalendarActivity.needRefresh = 2;
                        activity.expandHeader();
                    }
                } else {
                    if (CalendarActivity.monthViews[0].getRowFiveOrSix()) {
                        if (monthPagerXY[1] + activity.scrollOffset * 3.5 > activity.topLayout.getHeight() + activity.weekLayout.getHeight()) {
                            activity.collapseHeader();
                            CalendarActivity.needRefresh = 1;
                        } else {
                            CalendarActivity.needRefresh = 2;
                            activity.expandHeader();
                        }
                    } else {
                        if (monthPagerXY[1] + activity.scrollOffset * 3.7 > activity.topLayout.getHeight() + activity.weekLayout.getHeight()) {
                            activity.collapseHeader();
                            CalendarActivity.needRefresh = 1;
                        } else {
                            CalendarActivity.needRefresh = 2;
                            activity.expandHeader();
                        }
                    }
                }
            }
        }
    }
}
