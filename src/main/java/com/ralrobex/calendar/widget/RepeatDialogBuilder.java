/*
 * Builds and shows a dialog anchored to the bottom of the screen, in which the user picks one of
 * five repeat rows or a custom row. Callers run the constructor, then build(), then the setters,
 * then show(), because build() creates the dialog and every view the other methods touch. A row
 * click updates selectedIndex and the highlighting, and the custom row also calls the
 * ChooseListener. Any dismissal runs the Callback through RepeatDismissListener, and selectedIndex
 * then still holds the last choice.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.calendar.R;

public class RepeatDialogBuilder implements View.OnClickListener {
	private Context context;
	private Dialog dialog;
	private Display display;
	/**
	 * Index of the highlighted row: 0 to 4 for the five rows in the order of updateSelection, and
	 * 5 for the custom row. It is public and is left unchanged on dismissal.
	 */
	public int selectedIndex;
	private LinearLayout neverLayout;
	private LinearLayout everyDayLayout;
	private LinearLayout everyWeekLayout;
	private LinearLayout everyMonthLayout;
	private LinearLayout everyYearLayout;
	private LinearLayout chooseLayout;
	private TextView neverText;
	private TextView everyDayText;
	private TextView everyWeekText;
	private TextView everyMonthText;
	private TextView everyYearText;
	private ImageView neverImage;
	private ImageView everyDayImage;
	private ImageView everyWeekImage;
	private ImageView everyMonthImage;
	private ImageView everyYearImage;
	/**
	 * Package-private so that RepeatDismissListener can call it. It must be set before the dialog
	 * is dismissed.
	 */
	Callback callback;
	/**
	 * Used only when the custom row is clicked, so it must be set before that row can be tapped.
	 */
	private ChooseListener chooseListener;

	/**
	 * value is the starting row index, which show() applies. The window manager is fetched here
	 * because build() needs the display width.
	 */
	public RepeatDialogBuilder(Context context, int value) {
		this.context = context;
		selectedIndex = 0;
		selectedIndex = value;
		// The string "window" is the value of Context.WINDOW_SERVICE, so this call returns the
		// WindowManager.
		WindowManager windowManager = (WindowManager) context.getSystemService("window");
		display = windowManager.getDefaultDisplay();
	}
	

	/**
	 * build() must have run first, because dialog is created only there.
	 */
	public RepeatDialogBuilder setCancelable(boolean cancel) {
		 dialog.setCancelable(cancel);
		return this;
	}
	

	/**
	 * Has the same precondition as setCancelable: build() must have run.
	 */
	public RepeatDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
		 dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}
	

	@SuppressLint("InflateParams")
	public RepeatDialogBuilder build() {
		View layoutView = LayoutInflater.from(context).inflate(R.layout.activity_repeat, null);
		// Makes the sheet at least as wide as the default display.
		layoutView.setMinimumWidth(display.getWidth());
		neverLayout= (LinearLayout) layoutView.findViewById(R.id.linear_never);
		
		everyDayLayout= (LinearLayout) layoutView.findViewById(R.id.linear_everyDay);
		everyWeekLayout= (LinearLayout) layoutView.findViewById(R.id.linear_everyWeek);
		everyMonthLayout= (LinearLayout) layoutView.findViewById(R.id.linear_everyMonth);
		everyYearLayout= (LinearLayout) layoutView.findViewById(R.id.linear_everyYear);
		chooseLayout= (LinearLayout) layoutView.findViewById(R.id.linear_chooseForYourself);
		neverText=(TextView) layoutView.findViewById(R.id.text_never);
		everyDayText=(TextView) layoutView.findViewById(R.id.text_everyDay);
		everyWeekText=(TextView) layoutView.findViewById(R.id.text_everyWeek);
		everyMonthText=(TextView) layoutView.findViewById(R.id.text_everyMonth);
		everyYearText=(TextView) layoutView.findViewById(R.id.text_everyYear);
		neverImage=(ImageView) layoutView.findViewById(R.id.image_never);
		everyDayImage=(ImageView) layoutView.findViewById(R.id.image_everyDay);
		everyWeekImage=(ImageView) layoutView.findViewById(R.id.image_everyWeek);
		everyMonthImage=(ImageView) layoutView.findViewById(R.id.image_everyMonth);
		everyYearImage=(ImageView) layoutView.findViewById(R.id.image_everyYear);
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(layoutView);
		// Dismissal is the one point at which the Callback learns the choice.
		dialog.setOnDismissListener(new RepeatDismissListener(this));
		Window dialogWindow = dialog.getWindow();
		// Bottom plus left gravity, with x and y both 0, puts the sheet flush against the
		// bottom-left corner.
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		dialogWindow.setAttributes(lp);
		return this;
	}
	

	public RepeatDialogBuilder setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}
	
	public RepeatDialogBuilder setChooseListener(ChooseListener listener) {
		this.chooseListener = listener;
		return this;
	}

	public void show() {
		// The order is highlight, then listeners, then show, so the dialog first appears with the
		// stored row already marked.
		updateSelection(selectedIndex);
		setClickListeners();
		dialog.show();
	}
	

	/**
	 * All six rows share this builder as their click listener, and onClick tells them apart by
	 * view id.
	 */
	public void setClickListeners() {
		neverLayout.setOnClickListener(this);
		everyDayLayout.setOnClickListener(this);
		everyWeekLayout.setOnClickListener(this);
		everyMonthLayout.setOnClickListener(this);
		everyYearLayout.setOnClickListener(this);
		chooseLayout.setOnClickListener(this);
	}


	/**
	 * Recolours the labels and toggles the check images so that one row stands out. The chosen
	 * label turns #FF6666 and shows its image, and the others get #333333 with their images gone;
	 * for example, index 2 marks only the week row. Index 5 resets all five rows, since no label
	 * or image field exists for the custom row. Any other index changes nothing.
	 */
	public void updateSelection(int index) {
		switch (index) {
		case 0:
			neverText.setTextColor(Color.parseColor("#FF6666"));
			everyDayText.setTextColor(Color.parseColor("#333333"));
			everyWeekText.setTextColor(Color.parseColor("#333333"));
			everyMonthText.setTextColor(Color.parseColor("#333333"));
			everyYearText.setTextColor(Color.parseColor("#333333"));
			neverImage.setVisibility(View.VISIBLE);
			everyDayImage.setVisibility(View.GONE);
			everyWeekImage.setVisibility(View.GONE);
			everyMonthImage.setVisibility(View.GONE);
			everyYearImage.setVisibility(View.GONE);
			break;
		case 1:
			neverText.setTextColor(Color.parseColor("#333333"));
			everyDayText.setTextColor(Color.parseColor("#FF6666"));
			everyWeekText.setTextColor(Color.parseColor("#333333"));
			everyMonthText.setTextColor(Color.parseColor("#333333"));
			everyYearText.setTextColor(Color.parseColor("#333333"));
			neverImage.setVisibility(View.GONE);
			everyDayImage.setVisibility(View.VISIBLE);
			everyWeekImage.setVisibility(View.GONE);
			everyMonthImage.setVisibility(View.GONE);
			everyYearImage.setVisibility(View.GONE);
			break;
		case 2:
			neverText.setTextColor(Color.parseColor("#333333"));
			everyDayText.setTextColor(Color.parseColor("#333333"));
			everyWeekText.setTextColor(Color.parseColor("#FF6666"));
			everyMonthText.setTextColor(Color.parseColor("#333333"));
			everyYearText.setTextColor(Color.parseColor("#333333"));
			neverImage.setVisibility(View.GONE);
			everyDayImage.setVisibility(View.GONE);
			everyWeekImage.setVisibility(View.VISIBLE);
			everyMonthImage.setVisibility(View.GONE);
			everyYearImage.setVisibility(View.GONE);
			break;
		case 3:
			neverText.setTextColor(Color.parseColor("#333333"));
			everyDayText.setTextColor(Color.parseColor("#333333"));
			everyWeekText.setTextColor(Color.parseColor("#333333"));
			everyMonthText.setTextColor(Color.parseColor("#FF6666"));
			everyYearText.setTextColor(Color.parseColor("#333333"));
			neverImage.setVisibility(View.GONE);
			everyDayImage.setVisibility(View.GONE);
			everyWeekImage.setVisibility(View.GONE);
			everyMonthImage.setVisibility(View.VISIBLE);
			everyYearImage.setVisibility(View.GONE);
			break;
		case 4:
			neverText.setTextColor(Color.parseColor("#333333"));
			everyDayText.setTextColor(Color.parseColor("#333333"));
			everyWeekText.setTextColor(Color.parseColor("#333333"));
			everyMonthText.setTextColor(Color.parseColor("#333333"));
			everyYearText.setTextColor(Color.parseColor("#FF6666"));
			neverImage.setVisibility(View.GONE);
			everyDayImage.setVisibility(View.GONE);
			everyWeekImage.setVisibility(View.GONE);
			everyMonthImage.setVisibility(View.GONE);
			everyYearImage.setVisibility(View.VISIBLE);
			break;
		case 5:
			neverText.setTextColor(Color.parseColor("#333333"));
			everyDayText.setTextColor(Color.parseColor("#333333"));
			everyWeekText.setTextColor(Color.parseColor("#333333"));
			everyMonthText.setTextColor(Color.parseColor("#333333"));
			everyYearText.setTextColor(Color.parseColor("#333333"));
			neverImage.setVisibility(View.GONE);
			everyDayImage.setVisibility(View.GONE);
			everyWeekImage.setVisibility(View.GONE);
			everyMonthImage.setVisibility(View.GONE);
			everyYearImage.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Maps the tapped row's id to its index, stores the index and repaints; the dialog stays open
	 * after the click.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.linear_never:
			selectedIndex = 0;
			updateSelection(0);
			break;
		case R.id.linear_everyDay:
			selectedIndex = 1;
			updateSelection(1);
			break;
		case R.id.linear_everyWeek:
			selectedIndex = 2;
			updateSelection(2);
			break;
		case R.id.linear_everyMonth:
			selectedIndex = 3;
			updateSelection(3);
			break;
		case R.id.linear_everyYear:
			selectedIndex = 4;
			updateSelection(4);
			break;
		case R.id.linear_chooseForYourself:
			selectedIndex = 5;
			updateSelection(5);
			// Runs after the five rows are reset, with selectedIndex already set to 5.
			chooseListener.onChosen();
			break;
		default:
			break;
		}
	}
	

	/**
	 * Notified when the custom row is tapped.
	 */
	public interface ChooseListener {
		void onChosen();
	}

}
