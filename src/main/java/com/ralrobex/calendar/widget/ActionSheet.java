/*
 * Builds and shows a dialog listing tappable text rows, one per added item. build() must run
 * before setCancelable, setCanceledOnTouchOutside or show(), because those methods use the dialog
 * and views that build() creates. After build(), callers queue rows with addItem() and then call
 * show(). The queued SheetItem list is the only state shared between addItem() and show(). Each
 * show() rebuilds the rows from that list, choosing each background by row position and giving
 * each row a click listener built with its 1-based position.
 */
package com.ralrobex.calendar.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrobex.calendar.R;

import java.util.ArrayList;
import java.util.List;

public class ActionSheet {

    Dialog dialog;

    private TextView titleView;
    private ScrollView scrollView;
    private LinearLayout contentLayout;

    private List<SheetItem> items;
    private Display display;
    private Context context;

    private boolean roundedBottom = false;

    /**
     * Only the default display is looked up here; build() later uses its width and addItemViews()
     * uses its height.
     */
    public ActionSheet(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    @SuppressLint("InflateParams")
    public ActionSheet build() {
        View view = LayoutInflater.from(context).inflate(R.layout.toast_view_actionsheet, null);

        // Stretches the sheet to at least the full display width, for example 1080 px on a 1080 px
        // wide screen.
        view.setMinimumWidth(display.getWidth());

        scrollView = (ScrollView) view.findViewById(R.id.sLayout_content);
        contentLayout = (LinearLayout) view.findViewById(R.id.lLayout_content);
        titleView = (TextView) view.findViewById(R.id.txt_title);

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);

        // The zero x and y offsets leave the window flush against the left, vertically centred
        // anchor set just above.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);

        return this;
    }

    /**
     * Requires build() first, since dialog stays null until then.
     */
    public ActionSheet setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheet setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheet addItem(String strItem, ButtonColor color,
                               OnItemClickListener listener) {
        // The list is created lazily, so a sheet with no addItem() calls keeps items null and
        // addItemViews() adds no rows.
        if (items == null) {
            items = new ArrayList<SheetItem>();
        }
        items.add(new SheetItem(strItem, color, listener));
        return this;
    }

    private void addItemViews() {
        if (items == null || items.size() <= 0) {
            return;
        }

        int itemSize = items.size();
        // scrollview高度
        if (itemSize >= 7) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
            params.height = display.getHeight() / 2;
            scrollView.setLayoutParams(params);
        }

        // i counts from 1, so the first and last tests below and the position given to
        // ItemClickListener are 1-based.
        for (int i = 1; i <= itemSize; i++) {
            SheetItem sheetItem = items.get(i - 1);
            String strItem = sheetItem.text;
            ButtonColor color = sheetItem.color;
            final OnItemClickListener listener = sheetItem.listener;

            TextView textView = new TextView(context);
            textView.setText(strItem);
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);

            // One row gets the single shape. With roundedBottom false, three rows get top, middle
            // and bottom. With it true, every row but the last gets the middle shape.
            if (itemSize == 1) {
                if (roundedBottom) {
                    textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                } else {
                    textView.setBackgroundResource(R.drawable.actionsheet_single_selector);
                }
            } else {
                if (roundedBottom) {
                    if (i >= 1 && i < itemSize) {
                        textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
                    } else {
                        textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                    }
                } else {
                    if (i == 1) {
                        textView.setBackgroundResource(R.drawable.actionsheet_top_selector);
                    } else if (i < itemSize) {
                        textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
                    } else {
                        textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                    }
                }
            }

            // Items added with a null color fall back to a fixed default color.
            if (color == null) {
                textView.setTextColor(Color.parseColor("#999999"));
            } else {
                textView.setTextColor(Color.parseColor(color.getColorValue()));
            }

            float scale = context.getResources().getDisplayMetrics().density;
            // Converts 45 dp to pixels, rounding to the nearest pixel: density 2.0 gives 90.5,
            // which truncates to 90, and density 1.5 gives 68.
            int height = (int) (45 * scale + 0.5f);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            textView.setLayoutParams(layoutParams);

            textView.setOnClickListener(new ItemClickListener(this, listener, i));
            contentLayout.addView(textView);
        }
    }

    public void show() {
        // Clears the rows from an earlier show(), so calling it again does not duplicate them.
        contentLayout.removeAllViews();
        addItemViews();
        dialog.show();
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * Each constant carries a hex color string that addItemViews() parses into the row's text
     * color.
     */
    public static enum ButtonColor {
        Blue("#037BFF"), Red("#FD4A2E");

        private String colorHex;

        private ButtonColor(String colorHex) {
            this.colorHex = colorHex;
        }

        public String getColorValue() {
            return this.colorHex;
        }
    }

    /**
     * Holds the text, color and listener of one addItem() call until show() turns it into a row.
     */
    public class SheetItem {
        String text;
        OnItemClickListener listener;
        ButtonColor color;

        public SheetItem(String text, ButtonColor color, OnItemClickListener listener) {
            this.text = text;
            this.color = color;
            this.listener = listener;
        }
    }

}
