/*
 * Shows a list dialog whose rows are added with addItem() and drawn when show() is called. The
 * constructor keeps the context and the default display. build() inflates the layout, creates the
 * Dialog and positions its window. The chained setters configure the dialog before show(). Calls
 * must follow that order, because setTitle, setCancelable, setCanceledOnTouchOutside and show all
 * use views or the Dialog that build() creates. Each row gets an icon, a text colour from
 * SheetItemColor, a background chosen by its position and by whether a title is shown, and a click
 * handler built from its listener and its 1-based position.
 */
package com.ralrobex.calendar.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.help.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class ActionSheetDialog {

	private Context context;
	/**
	 * Null until build() creates it, so calling setCancelable or setCanceledOnTouchOutside earlier
	 * throws.
	 */
	Dialog dialog;

	private TextView titleView;
	private LinearLayout itemContainer; // 条目容器
	private ScrollView scrollView; // 中央内容布局

	private Display display;

	private List<SheetItem> items;
	/**
	 * Set only by setTitle() and never cleared. buildItemViews reads it to pick row backgrounds,
	 * so setTitle must come before show() to take effect.
	 */
	private boolean titleShown = false; // 标识是否显示标题

	// 构造函数，保存context并获取屏幕Display
	public ActionSheetDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Kept so build() can stretch the sheet to the screen width and buildItemViews can cap a
		// long list at half the screen height.
		display = windowManager.getDefaultDisplay();
	}

	// 初始化菜单控件，对控件进行设置
	@SuppressLint("InflateParams")
	public ActionSheetDialog build() {
		// 获取LayoutInflater实例
		LayoutInflater inflater = LayoutInflater.from(context);
		// 载入布局文件，使用inflate();
		View view = inflater.inflate(R.layout.toast_view_actionsheet, null);
		// 设置控件的最小宽度，使用setMinimumWidth();
		view.setMinimumWidth(display.getWidth());

		// 获取自定义布局文件actionsheet的滚动框的父布局控件
		scrollView = (ScrollView) view.findViewById(R.id.sLayout_content);
		// 获取自定义布局文件actionsheet的内容布局控件
		itemContainer = (LinearLayout) view.findViewById(R.id.lLayout_content);
		// 获取自定义布局文件actionsheet的标题栏控件
		titleView = (TextView) view.findViewById(R.id.txt_title);

		// 新建对话框
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);

		// 获取对话框窗口，设置其对齐方式和位置
		Window dialogWindow = dialog.getWindow();
		// Left-aligned and vertically centred, with zero x and y offsets so the window sits
		// against the left edge.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		WindowManager.LayoutParams var = dialogWindow.getAttributes();
		var.x = 0;
		var.y = 0;
		dialogWindow.setAttributes(var);

		return this;
	}

	// 标题栏相应内容呈现
	public ActionSheetDialog setTitle(String title) {
		// Recorded so that rows built later in show() use the middle background for the first row
		// instead of the top one.
		titleShown = true;
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(title);
		titleView.setTextColor(Color.parseColor("#333333"));
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		return this;
	}

	// 设置dialog是否可被取消
	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	// 设置此dialog点击外部是否被取消
	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	// 添加相应文本内容到items,点击相关设置，设置showIcon显示对应的图标
	public ActionSheetDialog addItem(String strItem, SheetItemColor color,
			OnSheetItemClickListener listener, int showIcon) {
		if (items == null) {
			items = new ArrayList<SheetItem>();
		}
		// Items keep insertion order, which becomes both the on-screen order and the 1-based index
		// given to each row's click handler. Duplicates are allowed.
		items.add(new SheetItem(strItem, color, listener, showIcon));
		return this;
	}

	// 根据items构建各条目的视图
	private void buildItemViews() {
		// With no items the container stays empty and the dialog shows only its layout and any
		// title.
		if (items == null || items.size() <= 0) {
			return;
		}
		int itemSize = items.size();
		// From seven items up, the scroll area is fixed to half the display height (a 1920 px
		// display gives 960 px), so long lists scroll instead of growing. Fewer items keep the
		// layout's own height.
		if (itemSize >= 7) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
			params.height = display.getHeight() / 2;
			scrollView.setLayoutParams(params);
		}
		// The counter is 1-based, so the position tests below and the index passed to the click
		// handler both start at 1.
		for (int i = 1; i <= itemSize; i++) {
			final int index = i;
			SheetItem sheetItem = items.get(i - 1);
			String strItem = sheetItem.text;
			SheetItemColor color = sheetItem.color;
			int showIcon = sheetItem.iconType;
			final OnSheetItemClickListener listener = sheetItem.listener;
			// 为当前条目载入toast_view_item布局
			LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(
					context).inflate(R.layout.toast_view_item, null);
			ImageView icon = (ImageView) linearLayout
					.findViewById(R.id.toast_view_itme_icon);
			TextView textView = (TextView) linearLayout
					.findViewById(R.id.toast_view_itme_text);
			textView.setText(strItem);
			textView.setTextSize(18);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			// 根据showIcon选择显示的图标：0为照片图标，其它为相机图标
			if (showIcon == 0) {
				Drawable leftImage = BaseApplication.getInstance()
						.getResources().getDrawable(R.drawable.photo_icon);
				leftImage.setBounds(0, 0, leftImage.getMinimumWidth(),
						leftImage.getMinimumHeight());
				icon.setImageDrawable(leftImage);
			} else {
				Drawable leftImage = BaseApplication.getInstance()
						.getResources().getDrawable(R.drawable.camera_icon);
				leftImage.setBounds(0, 0, leftImage.getMinimumWidth(),
						leftImage.getMinimumHeight());
				icon.setImageDrawable(leftImage);
			}
			// 分割界面呈现相关内容存在四种情况：(1) 相关内容项只有一项且界面无标题
			// (2)相关内容项只有一项且界面有标题(3)相关内容项有多项且界面无标题(4)相关内容项有多项且界面有标题
			if (itemSize == 1) {
				if (titleShown) {
					linearLayout
							.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
				} else {
					linearLayout
							.setBackgroundResource(R.drawable.actionsheet_single_selector);
				}
			} else {
				if (titleShown) {
					if (i >= 1 && i < itemSize) {
						linearLayout
								.setBackgroundResource(R.drawable.actionsheet_middle_selector);
					} else {
						linearLayout
								.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
					}
				} else {
					if (i == 1) {
						linearLayout
								.setBackgroundResource(R.drawable.actionsheet_top_selector);
					} else if (i < itemSize) {
						linearLayout
								.setBackgroundResource(R.drawable.actionsheet_middle_selector);
					} else {
						linearLayout
								.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
					}
				}
			}
			// A null colour falls back to grey #999999; otherwise the enum's hex string is parsed.
			if (color == null) {
				textView.setTextColor(Color.parseColor("#999999"));
			} else {
				textView.setTextColor(Color.parseColor(color.getColor()));
			}
			// 设置条目布局的高度为45dp
			float density = context.getResources().getDisplayMetrics().density;
			// 45 dp is rounded to pixels. At density 3.0, 135 + 0.5 truncates to 135 px; at
			// density 1.5, 67.5 + 0.5 gives 68 px.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, (int) (45 * density + 0.5f));
			linearLayout.setLayoutParams(params);
			// 为条目设置点击事件
			linearLayout.setOnClickListener(new DialogItemClickListener(this,
					listener, index));
			// 将条目加入条目容器布局中
			itemContainer.addView(linearLayout);
		}
	}

	// 构建菜单条目并显示对话框
	public void show() {
		// Item views are rebuilt in the container on each call, right before the dialog is shown.
		itemContainer.removeAllViews();
		// Because the container was emptied just above, a second show() lists each added item once
		// rather than twice.
		buildItemViews();
		dialog.show();
	}

	// 实现对应菜单子项的单击事件
	public interface OnSheetItemClickListener {
		/**
		 * Implemented per item and handed, together with the row's 1-based index, to that row's
		 * click handler in buildItemViews.
		 */
		void onItemClick(int which);
	}

	// 划分菜单子项条目：（内部类）
	public class SheetItem {
		String text; // 文本内容
		SheetItemColor color; // 字体颜色
		OnSheetItemClickListener listener; // 监听接口
		int iconType;

		// 构造函数的变量获取：字体内容，字体颜色，菜单子项的监听接口
		public SheetItem(String text, SheetItemColor color,
				OnSheetItemClickListener listener, int iconType) {
			this.text = text;
			this.color = color;
			this.listener = listener;
			this.iconType = iconType;
		}
	}

	// 枚举列表进行当前条目颜色信息管理
	public enum SheetItemColor {
		Blue("#037BFF"), // 蓝色枚举条目
		Red("#FD4A2E"); // 红色枚举条目

		/**
		 * Every constant passes its own hex value to the constructor, so the empty initial value
		 * is always replaced.
		 */
		private String colorValue = "";

		private SheetItemColor(String colorValue) {
			this.colorValue = colorValue;
		}

		public String getColor() {
			return colorValue;
		}
	}
}
