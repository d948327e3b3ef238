/*
 * Shows a bottom sheet of five reminder-time rows and keeps the chosen row in the public type
 * field, 0 to 4. After the constructor, create() must run before the other setters and show().
 * setSelection sets the starting row and whether the first three labels are swapped for resource
 * text. show() fills the labels, paints the highlight for the current type and gives each row its
 * own click listener. Rows one to four only reselect, while the fifth also clears the four
 * highlights and fires the ConfirmCallback. Any close of the dialog calls the Callback.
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;

public class RemindTimeDialog {

	private Context context;
	private Dialog dialog;
	private Display display;

	private RelativeLayout option1Layout;
	private RelativeLayout option2Layout;
	private RelativeLayout option3Layout;
	private RelativeLayout option4Layout;
	private RelativeLayout option5Layout;

	private ScrollView contentScroll;

	private TextView option1Text;
	private TextView option2Text;
	private TextView option3Text;
	private TextView option4Text;
	private TextView option5Text;

	private ImageView option1Radio;
	private ImageView option2Radio;
	private ImageView option3Radio;
	private ImageView option4Radio;
	private ImageView option5Radio;
	
	/**
	 * Set from the second argument of setSelection. When true, fillTexts gives the first three
	 * rows resource labels; otherwise the layout's labels stay.
	 */
	private boolean withNames = false;
	private boolean enabled = false;
	
	/**
	 * Index of the chosen row, 0 for the first up to 4 for the fifth. show() paints it, and each
	 * row's click listener rewrites it.
	 */
	public int type = 0;
	
	/**
	 * Fired only by the fifth row's listener, so setConfirmCallback must be called before that row
	 * is tapped.
	 */
	public interface ConfirmCallback{
		void onConfirm();
	}

	/**
	 * Called from the dismiss listener, so it must be set before the dialog can close.
	 */
	Callback callback;
	ConfirmCallback confirmCallback;

	public RemindTimeDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Inflates the layout, finds each row's container, label and check mark, and builds the
	 * bottom-anchored Dialog. setCancelable, setCanceledOnTouchOutside and show() use what it
	 * assigns, so it must run first.
	 */
	@SuppressLint("InflateParams")
	public RemindTimeDialog create() {
		View view = LayoutInflater.from(context).inflate(R.layout.remind_time_dialog, null);

		view.setMinimumWidth(display.getWidth());

		contentScroll = (ScrollView) view.findViewById(R.id.sLayout_content);

		option1Layout = (RelativeLayout) view.findViewById(R.id.search_user_list_item1);
		option1Text = (TextView) view.findViewById(R.id.remind_name_value1);
		option1Radio = (ImageView) view.findViewById(R.id.radio_btn1);

		option2Layout = (RelativeLayout) view.findViewById(R.id.search_user_list_item2);
		option2Text = (TextView) view.findViewById(R.id.remind_name_value2);
		option2Radio = (ImageView) view.findViewById(R.id.radio_btn2);

		option3Layout = (RelativeLayout) view.findViewById(R.id.search_user_list_item3);
		option3Text = (TextView) view.findViewById(R.id.remind_name_value3);
		option3Radio = (ImageView) view.findViewById(R.id.radio_btn3);

		option4Layout = (RelativeLayout) view.findViewById(R.id.search_user_list_item4);
		option4Text = (TextView) view.findViewById(R.id.remind_name_value4);
		option4Radio = (ImageView) view.findViewById(R.id.radio_btn4);

		option5Layout = (RelativeLayout) view.findViewById(R.id.search_user_list_item5);
		option5Text = (TextView) view.findViewById(R.id.remind_name_value5);
		option5Radio = (ImageView) view.findViewById(R.id.radio_btn5);

		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);

		dialog.setContentView(view);
		dialog.setOnDismissListener(new RemindTimeDismissListener(this));

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		return this;
	}

	public RemindTimeDialog setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}
	
	public RemindTimeDialog setConfirmCallback(ConfirmCallback callback) {
		this.confirmCallback = callback;
		return this;
	}
	
	/**
	 * Only stores the values; they take effect at the next show(), when fillTexts reads them. The
	 * flag is saved in withNames.
	 */
	public RemindTimeDialog setSelection(int type,boolean scrollable) {
		this.type = type;
		this.withNames = scrollable;
		return this;
	}
	
	public RemindTimeDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public RemindTimeDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * Labels and highlight are applied before the listeners are attached and the window appears.
	 * Listeners are rebuilt on every call.
	 */
	public void show() {
		fillTexts();
		bindListeners();
		dialog.show();
	}

	public void bindListeners() {
		option1Layout.setOnClickListener(new FirstOptionClickListener(this));
		option2Layout.setOnClickListener(new SecondOptionClickListener(this));
		option3Layout.setOnClickListener(new ThirdOptionClickListener(this));
		option4Layout.setOnClickListener(new FourthOptionClickListener(this));
		option5Layout.setOnClickListener(new FifthOptionClickListener(this));
	}

	private void fillTexts() {
		if (withNames) {
			option1Text.setText(StringUtils.getString(R.string.add_common_notice_eight_today));
			option2Text.setText(StringUtils.getString(R.string.add_common_notice_21_yesteday));
			option3Text.setText(StringUtils.getString(R.string.add_common_notice_17_yesteday));
		} 
		updateOptionColors(type);
	}
	
	/**
	 * Gives the row at the given index a red label and a visible check mark, and gives the other
	 * rows among the first four grey labels and hidden marks. For 4, all four are grey and hidden,
	 * and the fifth row's views stay as they are. An index outside 0 to 4 changes nothing.
	 */
	public void updateOptionColors(int option){
		switch (option) {
		case 0:
			option1Text.setTextColor(Color.parseColor("#FF6666"));
			option1Radio.setVisibility(View.VISIBLE);
			option2Text.setTextColor(Color.parseColor("#333333"));
			option2Radio.setVisibility(View.GONE);
			option3Text.setTextColor(Color.parseColor("#333333"));
			option3Radio.setVisibility(View.GONE);
			option4Text.setTextColor(Color.parseColor("#333333"));
			option4Radio.setVisibility(View.GONE);
			break;
		case 1:
			option1Text.setTextColor(Color.parseColor("#333333"));
			option1Radio.setVisibility(View.GONE);
			option2Text.setTextColor(Color.parseColor("#FF6666"));
			option2Radio.setVisibility(View.VISIBLE);
			option3Text.setTextColor(Color.parseColor("#333333"));
			option3Radio.setVisibility(View.GONE);
			option4Text.setTextColor(Color.parseColor("#333333"));
			option4Radio.setVisibility(View.GONE);
			break;
		case 2:
			option1Text.setTextColor(Color.parseColor("#333333"));
			option1Radio.setVisibility(View.GONE);
			option2Text.setTextColor(Color.parseColor("#333333"));
			option2Radio.setVisibility(View.GONE);
			option3Text.setTextColor(Color.parseColor("#FF6666"));
			option3Radio.setVisibility(View.VISIBLE);
			option4Text.setTextColor(Color.parseColor("#333333"));
			option4Radio.setVisibility(View.GONE);
			break;
		case 3:
			option1Text.setTextColor(Color.parseColor("#333333"));
			option1Radio.setVisibility(View.GONE);
			option2Text.setTextColor(Color.parseColor("#333333"));
			option2Radio.setVisibility(View.GONE);
			option3Text.setTextColor(Color.parseColor("#333333"));
			option3Radio.setVisibility(View.GONE);
			option4Text.setTextColor(Color.parseColor("#FF6666"));
			option4Radio.setVisibility(View.VISIBLE);
			break;
		case 4:
			option1Text.setTextColor(Color.parseColor("#333333"));
			option1Radio.setVisibility(View.GONE);
			option2Text.setTextColor(Color.parseColor("#333333"));
			option2Radio.setVisibility(View.GONE);
			option3Text.setTextColor(Color.parseColor("#333333"));
			option3Radio.setVisibility(View.GONE);
			option4Text.setTextColor(Color.parseColor("#333333"));
			option4Radio.setVisibility(View.GONE);
			break;
		}
	}
}
