/*
 * Edits the name and colour of one event type passed in the "type" intent extra, or deletes it
 * after confirming in an action sheet. onCreate reads the user's active types from the database
 * for duplicate-name checks and shows a fixed palette of colours 2 to 9. The colour choice is held
 * in the static colorName, which save reads back. With a stored user id, saving goes through
 * ColorTypeEditSync, whose outcome reaches the callback objects created in the fields. Without
 * one, it writes the local table and CalendarDao directly and finishes in onColorTypeResult, which
 * refreshes the lists, reports the outcome and closes the screen.
 */
package com.ralrobex.calendar.activity;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.adapter2.ColorTypeAdapter;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.colortype.ColorTypeDeleteSync;
import com.ralrobex.calendar.colortype.ColorTypeEditSync;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.db.ColorTypeDbManager;
import com.ralrobex.calendar.model.ColorType;
import com.ralrobex.calendar.util.AdapterUtils;
import com.ralrobex.calendar.util.CalenderInfoUtils;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.Name2ColorUtils;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.ActionSheet;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改添加类型
 */
public class EditTypeActivity extends BaseActivity implements View.OnClickListener {
	private TextView cancelButton, saveButton, deleteButton;
	private ListView colorListView;
	private ColorTypeAdapter colorAdapter;
	private EditText nameEdit;
	private RelativeLayout deleteLayout;
	/**
	 * Fixed colour palette shown in the list, filled by addDefaultColorTypes.
	 */
	private List<ColorType> colorTypes = new ArrayList<ColorType>();
	/**
	 * Active types of the current user, read once in onCreate; save compares the new name against
	 * these to reject duplicates.
	 */
	private List<ColorType> colorTypes2 = new ArrayList<ColorType>();
	ColorTypeDbManager typeDao;
	/**
	 * Reused: a scratch object per row while reading the cursor, then the updated type handed to
	 * the update calls on save.
	 */
	private ColorType newType;// 新生成的type

	ColorType type;
	private ColorTypeEditSync typeUpdater;
	ColorTypeDeleteSync typeDeleter;
	String uid;

	/**
	 * Name of the selected colour, public and static so code outside this class can change it.
	 * onCreate seeds it from the type's colour, save turns it back into a number, and cancel and
	 * onColorTypeResult reset it to an empty string.
	 */
	public static String colorName;
	private ColorTypeEditSync.EditSyncListener updateCallback = new EditTypeUpdateCallback(
			this);
	private ColorTypeDeleteSync.DeleteSyncListener deleteCallback = new EditTypeDeleteCallback(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_type);
		typeUpdater = new ColorTypeEditSync(this);
		typeUpdater.setListener(updateCallback);
		typeDeleter = new ColorTypeDeleteSync(this);
		typeDeleter.setListener(deleteCallback);
		type = (ColorType) getIntent().getSerializableExtra("type");
		uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(this,
				"user.uid");
		typeSyncManager = CalendarDao.getInstance(this);
		// typeName and typeId keep the values from before any editing; they are passed as the old
		// identity to the update calls alongside the new type.
		colorName = Name2ColorUtils.getColorName(type.getType_color());
		typeName = type.getType_name();
		typeId = type.getId();
		typeDao = new ColorTypeDbManager(this);
		// Only the user's active rows are read, and the cursor is closed once every row has been
		// copied.
		Cursor cursor = typeDao.queryActiveByUid(uid);
		while (cursor.moveToNext()) {
			newType = new ColorType();
			newType.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
			newType.setType_name(cursor.getString(cursor
					.getColumnIndex("type_name")));
			newType.setType_color(cursor.getInt(cursor
					.getColumnIndex("type_color")));
			colorTypes2.add(newType);
		}
		LogUtil.i("EditTypeActivity", "类型条目数：" + cursor.getCount());
		cursor.close();
		nameEdit = (EditText) findViewById(R.id.edit_name);
		nameEdit.setText(type.getType_name());
		nameEdit.setSelection(nameEdit.getText().toString().length());// 将光标位置设置到最后
		// A colour value of 0 marks a type that can be neither renamed nor deleted: the name field
		// is locked and greyed, and the delete row below is hidden.
		if (type.getType_color() == 0) {
			nameEdit.setFocusable(false);
			nameEdit.setFocusableInTouchMode(false);
			nameEdit.setEnabled(false);
			nameEdit.setTextColor(Color.GRAY);
		} else {
			nameEdit.setEnabled(true);
		}
		deleteLayout = (RelativeLayout) findViewById(R.id.delete_layout);
		if (type.getType_color() == 0) {
			deleteLayout.setVisibility(View.GONE);
		} else {
			deleteLayout.setVisibility(View.VISIBLE);
		}
		cancelButton = (TextView) findViewById(R.id.tv_tab_left);
		cancelButton.setText(StringUtils.getString(R.string.cancle));
		cancelButton.setOnClickListener(this);
		saveButton = (TextView) findViewById(R.id.tv_tab_right);
		saveButton.setText(StringUtils.getString(R.string.save_));
		saveButton.setOnClickListener(this);
		deleteButton = (TextView) findViewById(R.id.delete_button);
		deleteButton.setOnClickListener(this);
		colorListView = (ListView) findViewById(R.id.listview_colortype);
		addDefaultColorTypes();
		// The selected entry is passed as a string position: the palette starts at colour 2, so
		// colour 5 becomes "3", the fourth item.
		colorAdapter = new ColorTypeAdapter(this, colorTypes,
				String.valueOf(type.getType_color() - 2), 1);
		colorListView.setAdapter(colorAdapter);
		AdapterUtils.setListViewHeightBasedOnChildren(colorListView);
	}

	private void addDefaultColorTypes() {
		colorTypes.add(new ColorType(StringUtils
				.getString(R.string.add_type_colorname_2), 2));
		colorTypes.add(new ColorType(StringUtils
				.getString(R.string.add_type_colorname_3), 3));
		colorTypes.add(new ColorType(StringUtils
				.getString(R.string.add_type_colorname_4), 4));
		colorTypes.add(new ColorType(StringUtils
				.getString(R.string.add_type_colorname_5), 5));
		colorTypes.add(new ColorType(StringUtils
				.getString(R.string.add_type_colorname_6), 6));
		colorTypes.add(new ColorType(StringUtils
				.getString(R.string.add_type_colorname_7), 7));
		colorTypes.add(new ColorType(StringUtils
				.getString(R.string.add_type_colorname_8), 8));
		colorTypes.add(new ColorType(StringUtils
				.getString(R.string.add_type_colorname_9), 9));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.delete_button:// 删除类型
				// Deletion is only reached through this sheet; its first item hands over to
				// EditTypeDeleteItemListener, and the second is the cancel entry.
				ActionSheet mActionSheet = new ActionSheet(this)
						.build()
						.setCancelable(true)
						.setCanceledOnTouchOutside(true)
						.addItem(StringUtils.getString(R.string.delete_this_style),
								null, new EditTypeDeleteItemListener(this))
						.addItem(StringUtils.getString(R.string.cancle), null,
								new EditTypeNoopItemListener(this));
				mActionSheet.show();
				break;
			case R.id.tv_tab_left: // 取消
				// Clears the shared colour choice before leaving, so it does not outlive this
				// screen.
				colorName = "";
				finish();
				break;
			case R.id.tv_tab_right:
					// Names are checked after trimming: empty or longer than 10 characters is
					// rejected, and "  Work  " is saved as "Work".
					if (nameEdit.getText().toString().trim().length() <= 0) {
						Toast.makeText(this, StringUtils.getString(R.string.title_input_please),
								Toast.LENGTH_SHORT).show();
					} else if (nameEdit.getText().toString().trim().length() > 10) {
						Toast.makeText(this, StringUtils.getString(R.string.add_type_length_cannot_10), Toast.LENGTH_SHORT).show();
					} else {
						// Names from the built-in default_type array cannot be taken by a user
						// type.
						String[] stringArray = StringUtils.getStringArray(R.array.default_type);
						List<String> defaultTypes = new ArrayList<String>();
						for (int i = 0; i < stringArray.length; i++) {
							defaultTypes.add(stringArray[i]);
						}
						// The trimmed text is compared against the built-in names. This break
						// leaves the whole switch, so nothing is saved.
						if (defaultTypes.contains(nameEdit.getText().toString().trim())) {
							Toast.makeText(this, StringUtils.getString(this, R.string.add_type_type_existed), Toast.LENGTH_SHORT).show();
							break;
						} else {
							// An unchanged name always passes, so saving only a new colour never
							// trips this check; otherwise a match with any active name sets flag,
							// and the break below leaves the switch without saving.
							int flag = 0;
							// The loop variable shadows the field, which is why the type being
							// edited is read as this.type.
							for (ColorType type : colorTypes2) {
								if (this.type.getType_name().equals(nameEdit.getText().toString().trim())) {
									//可以编辑，名字相同
								} else if (nameEdit.getText().toString().trim().equals(type.getType_name())) {
									Toast.makeText(this, StringUtils.getString(R.string.add_type_type_existed), Toast.LENGTH_SHORT).show();
									flag++;
									break;
								}
							}
							if (flag > 0) {
								break;
							}
						}
						// A colour must be chosen; an empty choice stops here with a prompt.
						if (StringUtils.isEmpty(colorName)) {
							Toast.makeText(this,
									StringUtils.getString(R.string.add_type_color_chose),
									Toast.LENGTH_SHORT).show();
							return;
						}
						// The loop variable is out of scope here, so type is the field again and
						// the edited type keeps its own _id.
						newType = new ColorType(type.get_id(), nameEdit.getText().toString().trim(),
								Name2ColorUtils
										.getColorNumber(colorName));
						showProgress(StringUtils.getString(R.string.add_type_modify));
						// With a stored user id, the change goes through the sync class and its
						// result arrives in updateCallback. Otherwise only the local table is
						// updated, CalendarDao gets the old name and id with the new name and
						// colour, and the success path runs with code 0.
						if (!StringUtils.isEmpty(uid)) {
							typeUpdater.editColorType(typeName, typeId, newType);
						} else {
							long result = typeDao.updateColorType(newType);
							// A positive result from the table update is required before the
							// calendar entries are touched.
							if (result > 0) {
								typeSyncManager.updateColorByType(typeName, typeId,
										newType.getType_name(), String.valueOf(newType.getType_color()));
								onColorTypeResult(0);
							}
						}
					}
				break;
			default:
				break;
		}

	}

	/**
	 * 关闭进度框
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgress();
	}

	/**
	 * Identity of the type as it was when the screen opened, set in onCreate.
	 */
	private String typeName, typeId;
	CalendarDao typeSyncManager;

	/**
	 * 修改或删除完成后执行
	 */
	void onColorTypeResult(int result) {
		CalenderInfoUtils.refreshCalnedarAndPlanList();
		dismissProgress();
		// isUpdate is raised only when the edited type is the one ChooseTypeActivity started with
		// (startTypeName is null when that screen was never opened).
		if (typeName.equals(ChooseTypeActivity.startTypeName)) {
			ChooseTypeActivity.isUpdate = true;
		}
		// Judging by the messages, codes 0 and 1 report an edit and 2 and 3 a deletion. Only 2
		// also starts EditTypeRefreshTask on a new thread, and any other value shows no message
		// but still closes the screen.
		if (result == 0) {
			Toast.makeText(this, StringUtils.getString(R.string.modify_successed),
					Toast.LENGTH_SHORT).show();
		} else if (result == 1) {
			Toast.makeText(this, StringUtils.getString(R.string.modify_local_successed),
					Toast.LENGTH_SHORT).show();
		} else if (result == 2) {
			Toast.makeText(this, StringUtils.getString(R.string.delete_successed),
					Toast.LENGTH_SHORT).show();
			new Thread(new EditTypeRefreshTask(this)).start();
		} else if (result == 3) {
			Toast.makeText(this,StringUtils.getString(R.string.delete_local_successed),
					Toast.LENGTH_SHORT).show();
		}
		// The caller receives RESULT_OK whichever code arrived.
		setResult(RESULT_OK);
		colorName = "";
		finish();
	}
}
