/*
 * Shows a list of color types read from the local database and lets the user add more through
 * AddTypeActivity. loadColorTypes rebuilds the shared colorTypeList and a fresh adapter from two
 * queries: the user's own types first, then the default types. onCreate loads the list once.
 * onActivityResult reloads it after a RESULT_OK under request 1001 or 1002 and records the change
 * in isChanged. Leaving by the left tab or the back key reports RESULT_OK only when isChanged is
 * set, so the caller can tell whether anything was added.
 */
package com.ralrobex.calendar.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.adapter2.ColorTypeAdapter3;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.db.ColorTypeDbManager;
import com.ralrobex.calendar.model.ColorType;
import com.ralrobex.calendar.util.AdapterUtils;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑类型
 */
public class MyTypeActivity extends BaseActivity implements OnClickListener{

	private TextView tv_tab_left;
	private LinearLayout linear_add_type;
	private ListView listview_colortype;
	
	/**
	 * User id read from preferences under "user.uid"; it is the filter for the personal-type
	 * query.
	 */
	private String uid;
	private ColorTypeAdapter3 colorTypeAdapter;
	
	private ColorTypeDbManager colorTypeManager;
	/**
	 * Rebuilt from scratch by each loadColorTypes call, with personal rows always ahead of default
	 * rows.
	 */
	List<ColorType> colorTypeList = new ArrayList<>();
	/**
	 * Set once an add or edit screen returns RESULT_OK; it decides the result sent back on exit.
	 */
	private boolean isChanged;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mytype);
		uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.uid");
		
		TextView tv_tab_center = (TextView) findViewById(R.id.tv_tab_center);
		tv_tab_center.setText(StringUtils.getString(R.string.edit_type));
		tv_tab_left = (TextView) findViewById(R.id.tv_tab_left);
		tv_tab_left.setText(StringUtils.getString(R.string.return_));
		tv_tab_left.setOnClickListener(this);
		linear_add_type = (LinearLayout) findViewById(R.id.linear_add_type);
		linear_add_type.setOnClickListener(this);
		listview_colortype = (ListView) findViewById(R.id.listview_colortype);
		
		listview_colortype.setOnItemClickListener(new ColorTypeItemClickListener(this));
		
		loadColorTypes();
	}

	
	// 从本地数据库加载个人类型
	private void loadColorTypes() {
		// Cleared first so that a reload after adding a type does not append second copies of rows
		// already shown.
		colorTypeList.clear();
		ColorType colorType = null;
		colorTypeManager = new ColorTypeDbManager(this);
		
		// 个人类型
		Cursor cursor = colorTypeManager.queryPendingByUid(uid);
		while (cursor.moveToNext()) {
			colorType = new ColorType();
			colorType.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
			colorType.setType_name(cursor.getString(cursor.getColumnIndex("type_name")));
			colorType.setType_color(cursor.getInt(cursor.getColumnIndex("type_color")));
			
			// Only personal rows get a server id, owner uid and delete flag; the default-type loop
			// below never calls these setters.
			colorType.setId(cursor.getString(cursor.getColumnIndex("server_id")));
			colorType.setUid(cursor.getString(cursor.getColumnIndex("uid")));
			colorType.setIs_delete(cursor.getString(cursor.getColumnIndex("is_delete")));
			colorTypeList.add(colorType);
		}
		if (cursor != null) {
			cursor.close();
		}
		
		// 默认类型
		Cursor cursor2 = colorTypeManager.queryDefaultTypes();
		while (cursor2.moveToNext()) {
			colorType = new ColorType();
			colorType.set_id(cursor2.getInt(cursor2.getColumnIndex("_id")));
			colorType.setType_name(cursor2.getString(cursor2.getColumnIndex("type_name")));
			colorType.setType_color(cursor2.getInt(cursor2.getColumnIndex("type_color")));
			colorTypeList.add(colorType);
		}
		if (cursor2 != null) {
			cursor2.close();
		}
		
		// A new adapter is bound on every load instead of notifying the old one, so the list
		// always shows the rebuilt colorTypeList; the list height is then recomputed for the new
		// rows.
		colorTypeAdapter = new ColorTypeAdapter3(this, colorTypeList);
		listview_colortype.setAdapter(colorTypeAdapter);
		AdapterUtils.setListViewHeightBasedOnChildren(listview_colortype);
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_tab_left:
			// With no change, no result is set and the caller receives the Android default,
			// RESULT_CANCELED.
			if (isChanged) {
				setResult(RESULT_OK);
			}
			finish();
			break;
		case R.id.linear_add_type:
			Intent intent = new Intent(this, AddTypeActivity.class);
			startActivityForResult(intent, 1001);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (isChanged) {
				setResult(RESULT_OK);
			}
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 添加类型回调
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			loadColorTypes();
			isChanged = true;
		}
		// Request 1002 gets the same reload and change flag as an added type.
		if (requestCode == 1002 && resultCode == RESULT_OK) {
			loadColorTypes();
			isChanged = true;
		}
	}
}
