/*
 * Adds a user-defined event type made of a name and one of eight preset colours. onCreate builds
 * the colour list and loads the user's active types from the local database, and the save handler
 * checks a new name against those types and against the built-in type names. The colour choice
 * travels through the public static selectedColorName, which colorIdForName turns into a colour
 * number from 2 to 9. With no stored uid the type is inserted locally through saveNewType;
 * otherwise it goes to ColorTypeSync, whose listener is built from this activity. onAddFinished
 * shows the outcome, returns the OK result and closes the screen.
 */
package com.ralrobex.calendar.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.adapter2.ColorTypeAdapter;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.db.ColorTypeDbManager;
import com.ralrobex.calendar.colortype.ColorTypeSync;
import com.ralrobex.calendar.model.ColorType;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AddTypeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 完成按钮
	 */
	private TextView saveView;
	/**
	 * 取消按钮
	 */
	private TextView cancelView;
	/**
	 * 类型名称
	 */
	private EditText nameEdit;
	/**
	 * 选中的颜色名称
	 */
	public static String selectedColorName;
	/**
	 * 选择颜色的ListView
	 */
	private ListView colorListView;
	/**
	 * 预设颜色类型集合
	 */
	private List<ColorType> presetColors = new ArrayList<ColorType>();
	/**
	 * 用户自定义颜色类型集合
	 */
	private List<ColorType> userTypes = new ArrayList<ColorType>();
	/**
	 * 临时记录一条颜色记录的属性
	 */
	private ColorType currentType;
	/**
	 * 颜色列表的适配器
	 */
	private ColorTypeAdapter colorAdapter;
	/**
	 * 新建类型
	 */
	private ColorType newType;
	/**
	 * 颜色类型数据操作管理器
	 */
	private ColorTypeDbManager colorTypeDao;
	/**
	 * 颜色类型同步管理器
	 */
	private ColorTypeSync colorTypeManager;

	/**
	 * Read once in onCreate from the "user.uid" preference; an empty value selects the local-only
	 * save path.
	 */
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_addtype);
		// The listener is attached before any sync can start from the save button.
		this.colorTypeManager = new ColorTypeSync(this);
		this.colorTypeManager.setListener(this.managerCallback);
		// Preselects the first preset colour; being public and static, the value is shared by
		// every instance and can be changed from other classes.
		selectedColorName = StringUtils.getString(this,R.string.add_type_colorname_2);
		this.uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(
				AddTypeActivity.this, "user.uid");
		this.colorTypeDao = new ColorTypeDbManager(this);

		// 加载控件
		this.nameEdit = (EditText) this.findViewById(R.id.edit_name);
		this.cancelView = (TextView) this.findViewById(R.id.tv_tab_left);
		this.cancelView.setText(StringUtils.getString(this,R.string.add_type_cancle));
		this.cancelView.setOnClickListener(this);
		this.saveView = (TextView) this.findViewById(R.id.tv_tab_right);
		this.saveView.setText(StringUtils.getString(this,R.string.add_type_save));
		this.saveView.setOnClickListener(this);
		((TextView) this.findViewById(R.id.tv_tab_center)).setText(StringUtils.getString(this,R.string.add_type_addtype));
		
		this.colorListView = (ListView) this.findViewById(R.id.listview_colortype);

		// 设置颜色item
		addPresetColors();
		// The list shows presetColors only; the user's own types loaded below are used just for
		// the limit and duplicate checks on save.
		this.colorAdapter = new ColorTypeAdapter(this, this.presetColors, "0", 0);
		this.colorListView.setAdapter(colorAdapter);

		// 查出当前用户的自定义颜色类型集合
		Cursor cursor = this.colorTypeDao.queryActiveByUid(this.uid);
		while (cursor.moveToNext()) {
			this.currentType = new ColorType();
			this.currentType
					.set_id(cursor.getInt(cursor
							.getColumnIndex("_id")));
			this.currentType
					.setType_name(cursor.getString(cursor
							.getColumnIndex("type_name")));
			this.currentType
					.setType_color(cursor.getInt(cursor
							.getColumnIndex("type_color")));
			this.userTypes.add(currentType);
		}
		// getCount is read before the cursor is closed below.
		LogUtil.i("AddTypeActivity","类型条目数："+cursor.getCount());
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * 加载预设的8种颜色
	 */
	private void addPresetColors() {
		// Each preset pairs a colour name with the same number that colorIdForName returns for
		// that name.
		this.presetColors.add(new ColorType(StringUtils.getString(R.string.add_type_colorname_2), 2));
		this.presetColors.add(new ColorType(StringUtils.getString(R.string.add_type_colorname_3), 3));
		this.presetColors.add(new ColorType(StringUtils.getString(R.string.add_type_colorname_4), 4));
		this.presetColors.add(new ColorType(StringUtils.getString(R.string.add_type_colorname_5), 5));
		this.presetColors.add(new ColorType(StringUtils.getString(R.string.add_type_colorname_6), 6));
		this.presetColors.add(new ColorType(StringUtils.getString(R.string.add_type_colorname_7), 7));
		this.presetColors.add(new ColorType(StringUtils.getString(R.string.add_type_colorname_8), 8));
		this.presetColors.add(new ColorType(StringUtils.getString(R.string.add_type_colorname_9), 9));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tab_left:
			// Clears the static choice so the abandoned selection is not left behind in the shared
			// field.
			AddTypeActivity.selectedColorName = "";
			this.finish();
			break;
		case R.id.tv_tab_right:
			// Checks run in order and the first failure shows its message and stops: blank name,
			// length, count limit, built-in name, existing name, no colour.
			if (this.nameEdit.getText().toString().trim().length() <= 0) {
				Toast.makeText(this, StringUtils.getString(this,R.string.add_type_title_input),
						Toast.LENGTH_SHORT).show();
				break;
			}
			
			// Example: an 11-character trimmed name is rejected, while exactly 10 characters
			// passes.
			if(this.nameEdit.getText().toString().trim().length() > 10){
				Toast.makeText(this, StringUtils.getString(this,R.string.add_type_length_cannot_10),
						Toast.LENGTH_SHORT).show();
				break;
			}
			
			// Ten existing active types already block an eleventh, so a user can hold at most ten.
			if(this.userTypes.size()>=10){
				Toast.makeText(this, StringUtils.getString(this,R.string.add_type_number_max_10),
						Toast.LENGTH_SHORT).show();
				break;
			}
			
			// The built-in names from R.array.default_type are copied into a list so contains can
			// test the new name against them.
			String[] chineseString=StringUtils.getStringArray(R.array.default_type);
			List<String> names=new ArrayList<String>();
			
			for(int  i=0;i<chineseString.length;i++){
				names.add(chineseString[i]);
			}
			
			// The name checks compare the trimmed text, as the length checks above do.
			if(names.contains(this.nameEdit.getText().toString().trim())){
				Toast.makeText(this, StringUtils.getString(this,R.string.add_type_type_existed),
						Toast.LENGTH_SHORT).show();
				break;
			}
			/* 判断类型名的重复性 */
			for (ColorType itemType : this.userTypes) {
				if (this.nameEdit.getText().toString().trim()
						.equals(itemType.getType_name())) {
					Toast.makeText(this, StringUtils.getString(this,R.string.add_type_type_existed),
							Toast.LENGTH_SHORT).show();
					// return ends onClick just as break would, since nothing follows the switch.
					return;
				}
			}
			// Also triggers when the static name has been cleared to "".
			if(StringUtils.isEmpty(AddTypeActivity.selectedColorName)){
				Toast.makeText(this, StringUtils.getString(this,R.string.add_type_color_chose),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The trimmed name is stored; a colour name that matches no preset gives colour number
			// 0.
			this.newType = new ColorType(this.nameEdit.getText().toString().trim(),
					colorIdForName(AddTypeActivity.selectedColorName));
			this.newType.setUid(SharedPreferencesUtil
					.getDefaultSharedPreferencesString(this, "user.uid"));
			// Both flags start at "0" for a new row.
			this.newType.setIs_delete("0");
			this.newType.setIs_update("0");
			showProgress(StringUtils.getString(this,R.string.add_type_adding));
			// Without a uid the type is only inserted into the local database; with one,
			// ColorTypeSync takes the new type and the result comes back through managerCallback.
			if (StringUtils.isEmpty(this.uid)) {
				saveNewType();
			} else {
				this.colorTypeManager.syncColorType(this.newType);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 保存到数据库中
	 */
	private void saveNewType() {
		// A row id above 0 counts as a successful insert; zero or a negative id dismisses the
		// progress and shows the failure message while the screen stays open.
		long typeID = this.colorTypeDao.insertColorType(this.newType);
		if (typeID > 0) {
			onAddFinished(0);
		} else {
			dismissProgress();
			Toast.makeText(this, StringUtils.getString(R.string.add_type_fail_add),Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 完成新建颜色类型
	 * 
	 * @param errorFlag
	 *            错误标识
	 */
	void onAddFinished(int errorFlag) {
		/** 关闭进度提示 */
		dismissProgress();
		/** 操作提示 */
		if (errorFlag == 0) {
			// errorFlag 0 shows the add-success message and any other value shows the
			// event_add_local_success text; in both cases the result -1, equal to RESULT_OK, is
			// set, the colour choice is cleared and the screen closes.
			Toast.makeText(this, StringUtils.getString(R.string.add_type_success_add),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, StringUtils.getString(R.string.event_add_local_success),
					Toast.LENGTH_SHORT).show();
		}
		/** 返回至上一层界面 */
		setResult(-1);
		AddTypeActivity.selectedColorName = "";
		this.finish();
	}

	/**
	 * 根据颜色类型名称得到颜色类型ID
	 * 
	 * @param name
	 *            颜色类型名称
	 * @return 颜色类型ID
	 */
	private int colorIdForName(String name) {
		// Compares name with each preset's localised string in turn; example: the text of
		// add_type_colorname_5 gives 5, and no match leaves 0.
		int typeColor=0;
		if(StringUtils.getString(this,R.string.add_type_colorname_2).equals(name)){
			typeColor=2;
		}else if(StringUtils.getString(this,R.string.add_type_colorname_3).equals(name)){
			typeColor=3;
		}else if(StringUtils.getString(this,R.string.add_type_colorname_4).equals(name)){
			typeColor=4;
		}else if(StringUtils.getString(this,R.string.add_type_colorname_5).equals(name)){
			typeColor=5;
		}else if(StringUtils.getString(this,R.string.add_type_colorname_6).equals(name)){
			typeColor=6;
		}else if(StringUtils.getString(this,R.string.add_type_colorname_7).equals(name)){
			typeColor=7;
		}else if(StringUtils.getString(this,R.string.add_type_colorname_8).equals(name)){
			typeColor=8;
		}else if(StringUtils.getString(this,R.string.add_type_colorname_9).equals(name)){
			typeColor=9;
		}
		return typeColor;
	}


	/**
	 * Built at construction with this activity, so it exists before onCreate passes it to
	 * setListener.
	 */
	private ColorTypeSync.ColorTypeSyncListener managerCallback = new AddTypeOperationListener(
			this);
}
