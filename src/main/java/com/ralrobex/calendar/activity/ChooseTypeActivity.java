/*
 * Lists colour types so the user can pick one, then returns the choice to the caller as an
 * activity result. The entries come from ColorTypeDbManager: either the user's types or the types
 * still pending upload, chosen by the "select_type" extra, with the default types always appended
 * after them. The selected name and id are held in static fields shared by every instance. The
 * back button, the back key and save all reset these fields before finishing. Returning OK from
 * MyTypeActivity reloads the list.
 */
package com.ralrobex.calendar.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.adapter2.ColorTypeAdapter2;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.db.ColorTypeDbManager;
import com.ralrobex.calendar.model.ColorType;
import com.ralrobex.calendar.util.AdapterUtils;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择类型
 */
public class ChooseTypeActivity extends BaseActivity implements View.OnClickListener {
	
	private final String TAG = "ChooseTypeActivity";
	
	/**
	 * Static, so the current choice is visible outside this instance; each of the three exit paths
	 * resets it.
	 */
	public static String typeName = StringUtils.getString(R.string.default_);
	public static String typeId = "0";
	private String uid;
	
	private TextView backView;
	private TextView saveView;
	private LinearLayout editTypeLayout;
	
	private ListView typeListView;
	private ColorTypeAdapter2 typeAdapter;
	
	public static String startTypeName;
	public static boolean isUpdate = false;
	private final int requestEditType = 100;
	List<ColorType> colorTypes = new ArrayList<ColorType>();
	public HashMap<String, String> typeIdMap = new HashMap<String, String>();
	
	private ColorTypeDbManager colorTypeDao;
	
	private int selectType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosetype);
		// These extras overwrite the static defaults on every launch.
		typeName = getIntent().getStringExtra("typeName");
		typeId = getIntent().getStringExtra("typeId");
		selectType = getIntent().getIntExtra("select_type", 0);
		// startTypeName falls back to the incoming typeName when no "startName" extra is given.
		if (!StringUtils.isEmpty(getIntent().getStringExtra("startName"))) {
			startTypeName = getIntent().getStringExtra("startName");
		} else {
			startTypeName = getIntent().getStringExtra("typeName");
		}
		uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.uid");
		editTypeLayout = (LinearLayout) findViewById(R.id.linear_edit_type);
		editTypeLayout.setOnClickListener(this);
		backView = (TextView) findViewById(R.id.textview_back);
		backView.setOnClickListener(this);
		saveView = (TextView) findViewById(R.id.textview_save);
		saveView.setOnClickListener(this);
		typeListView = (ListView) findViewById(R.id.listview_colortype);
		typeListView.setOnItemClickListener(new TypeItemClickListener(this));
		loadTypes();
	}

	/**
	 * 加载类型
	 */
	private void loadTypes() {
		colorTypes.clear();
		colorTypeDao = new ColorTypeDbManager(this);
		
		Cursor typeCursor = null;
		// selectType 0 shows the edit row and loads types by user id; 1 hides the edit row and
		// loads the types pending upload.
		if (selectType == 0) {
			editTypeLayout.setVisibility(View.VISIBLE);
			typeCursor = colorTypeDao.queryPendingByUid(uid);
		} else if (selectType == 1) {//查询待上传
			editTypeLayout.setVisibility(View.GONE);
			typeCursor = colorTypeDao.queryPendingUpload();
		}
		while (typeCursor.moveToNext()) {
			ColorType colorType = new ColorType();
			colorType.set_id(typeCursor.getInt(typeCursor.getColumnIndex("_id")));
			colorType.setType_name(typeCursor.getString(typeCursor.getColumnIndex("type_name")));
			colorType.setType_color(typeCursor.getInt(typeCursor.getColumnIndex("type_color")));
			colorType.setId(typeCursor.getString(typeCursor.getColumnIndex("server_id")));
			colorTypes.add(colorType);
		}
		if (typeCursor != null) {
			typeCursor.close();
		}
		// Keys are "name-serverId" and values are list positions as strings. For example,
		// "Work"/"12" at index 0 and "Home"/"15" at index 1 map "Home-15" to "1". Only the first
		// cursor's rows are keyed, so default types never match.
		typeIdMap.clear();
		for (int i = 0; i < colorTypes.size(); i++) {
			typeIdMap.put(colorTypes.get(i).getType_name() + "-" + colorTypes.get(i).getId(), String.valueOf(i));
		}
		for (String key : typeIdMap.keySet()) {
			LogUtil.i(TAG, key + ">>>" + typeIdMap.get(key));
		}
		
		// Default types are appended after the keyed rows and carry no server id.
		Cursor defaultCursor = colorTypeDao.queryDefaultTypes();
		while (defaultCursor.moveToNext()) {
			ColorType colorType2 = new ColorType();
			colorType2.set_id(defaultCursor.getInt(defaultCursor.getColumnIndex("_id")));
			colorType2.setType_name(defaultCursor.getString(defaultCursor.getColumnIndex("type_name")));
			colorType2.setType_color(defaultCursor.getInt(defaultCursor.getColumnIndex("type_color")));
			colorTypes.add(colorType2);
		}
		if (defaultCursor != null) {
			defaultCursor.close();
		}
		// The selected position comes from looking up "typeName-typeId" in the map; a missing or
		// empty result falls back to "0", the first row.
		typeAdapter = new ColorTypeAdapter2(this, colorTypes, StringUtils.isEmpty(typeIdMap.get(typeName + "-" + typeId)) ? "0" : typeIdMap.get(typeName + "-" + typeId));
		typeListView.setAdapter(typeAdapter);
		// Sizes the list to fit all of its rows.
		AdapterUtils.setListViewHeightBasedOnChildren(typeListView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_edit_type://类型编辑
			Intent intent = new Intent(this, MyTypeActivity.class);
			// The request code 100 is checked in onActivityResult to reload after the types are
			// edited.
			startActivityForResult(intent, requestEditType);
			break;
			
		case R.id.textview_back:
			// Returns only the isUpdate flag, not a chosen type.
			Intent intent3 = new Intent();
			intent3.putExtra("isUpdate", isUpdate);
			setResult(Activity.RESULT_OK, intent3);
			
			typeName = "";
			typeId = "0";
			isUpdate = false;
			
			finish();
			break;
			
		case R.id.textview_save:
			Intent intent2 = new Intent();
			// The name is returned under "type_name", while it arrives under "typeName"; the id
			// key is the same both ways.
			intent2.putExtra("type_name", typeName);
			intent2.putExtra("typeId", typeId);
			setResult(Activity.RESULT_OK, intent2);
			
			typeName = "";
			typeId = "0";
			isUpdate = false;
			
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case requestEditType:
			if (resultCode == RESULT_OK) {
				loadTypes();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 重写返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Same result and reset as the back button; the key event is still passed on to the
			// superclass after finish.
			Intent intent3 = new Intent();
			intent3.putExtra("isUpdate", isUpdate);
			setResult(Activity.RESULT_OK, intent3);
			
			typeName = "";
			typeId = "0";
			isUpdate = false;
			
			finish();
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
