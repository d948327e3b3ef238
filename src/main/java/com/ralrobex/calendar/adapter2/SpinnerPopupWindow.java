/*
 * Wraps a ListView in a focusable, transparent popup and reports the tapped row's position to an
 * optional listener. The constructor inflates the layout and wires up the list, so setAdapter can
 * be called right after construction. A tap first dismisses the popup and then calls the listener.
 */
package com.ralrobex.calendar.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralrobex.calendar.R;

public class SpinnerPopupWindow extends PopupWindow implements
		AdapterView.OnItemClickListener {

	private ListView listView;
	private Context context;
	private SpinnerListAdapter adapter;
	private SpinnerListAdapter.OnItemSelectedListener listener;

	public SpinnerPopupWindow(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	// 加载布局文件
	private void initView() {
		// Called from the constructor, so listView is already set when setAdapter runs.
		View view = LayoutInflater.from(context).inflate(R.layout.spiner_window_layout, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		listView = (ListView) view.findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
	}

	// 设置适配器
	public void setAdapter(SpinnerListAdapter adapter) {
		this.adapter = adapter;
		listView.setAdapter(this.adapter);
	}

	// 设置选择监听
	public void setItemListener(SpinnerListAdapter.OnItemSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The popup is closed before the callback runs; with no listener set, a tap only closes
		// it.
		dismiss();
		if (listener != null) {
			listener.onItemSelected(position);
		}
	}


}
