/*
 * Edits a shared calendar team's name, description and icon, starting from the team passed in the
 * Intent extra "team". The icon is chosen through a full-screen popup: either a camera shot saved
 * as otherTeamIcon.jpg or a gallery image goes through a 1:1 crop that writes teamIcon.jpg to the
 * external storage root. onActivityResult then reloads that file into the round icon view. Saving
 * checks both fields, copies them into the team and hands the team and icon directory to
 * EditTeamPresenter, whose result returns through a callback built with this activity. The return
 * tab and the back key both open a confirm popup instead of leaving directly.
 */
package com.ralrobex.calendar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.share2.EditTeamPresenter;
import com.ralrobex.calendar.share2.EditTeamPresenter.EditTeamCallback;
import com.ralrobex.calendar.model.ShareCalendarTeam;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.CircleTransform;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * @ClassName: EditShareCalendarActivity
 * @Description: 编辑共享日历的界面
 */
@SuppressLint("InflateParams")
public class EditShareCalendarActivity extends BaseActivity implements
		View.OnClickListener {

	private final String logTag = "EditShareCalendarActivity";

	/**
	 * requestPick covers every crop or pick that writes teamIcon.jpg, and requestCamera covers the
	 * camera shot to otherTeamIcon.jpg. The MX4 Pro gallery route uses the literal 100.
	 */
	private final int requestPick = 1001;
	private final int requestCamera = 1002;

	private TextView tabLeft, tabRight, tabCenter;

	private PopupWindow popupWindow;

	EditText nameEdit, describeEdit;
	private ImageView iconView;

	private ShareCalendarTeam team;

	/**
	 * Root of external storage with a trailing slash, or "" when storage is not mounted. Both
	 * image files sit directly in it, and the presenter receives it on save.
	 */
	private String iconDirPath = "";

	/**
	 * Compared with "MX4 Pro" to choose the GET_CONTENT gallery route.
	 */
	private String deviceModel = Build.MODEL;

	private EditTeamPresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_share_calendar);
		
		presenter = new EditTeamPresenter(this);
		presenter.setCallback(presenterCallback);
		
		team = (ShareCalendarTeam) getIntent().getSerializableExtra("team");

		iconDirPath = getIconDirectory();
		LogUtil.i(logTag, "path:" + iconDirPath);
		// Any teamIcon.jpg already in storage is deleted on entry and again before each crop, so a
		// file present at save time was produced by this screen's own picking.
		File fileDelete = new File(iconDirPath + "teamIcon.jpg");
		if (fileDelete.exists()) {
			fileDelete.delete();
		}

		tabLeft = (TextView) findViewById(R.id.tv_tab_left);
		tabLeft.setText(StringUtils.getString(R.string.return_));
		tabLeft.setOnClickListener(this);

		tabCenter = (TextView) findViewById(R.id.tv_tab_center);
		tabCenter.setText(StringUtils.getString(R.string.edit));

		tabRight = (TextView) findViewById(R.id.tv_tab_right);
		tabRight.setText(StringUtils.getString(R.string.save_));
		tabRight.setOnClickListener(this);

		nameEdit = (EditText) findViewById(R.id.edit_name);
		nameEdit.addTextChangedListener(nameWatcher);
		describeEdit = (EditText) findViewById(R.id.edit_discribe);
		describeEdit.addTextChangedListener(describeWatcher);
		iconView = (ImageView) findViewById(R.id.image_icon);
		iconView.setOnClickListener(this);

		// The team's icon value is a path appended to a fixed host. NO_CACHE makes Picasso skip
		// its disk cache, so a recently changed icon is fetched again.
		Picasso.with(this).load("http://api.calendar.example" + team.getIcon())
				.networkPolicy(NetworkPolicy.NO_CACHE)
				.placeholder(R.drawable.default_share_calendar_icon)
				.error(R.drawable.default_share_calendar_icon)
				.transform(new CircleTransform()).into(iconView);

		nameEdit.setText(team.getName());
		// Puts the cursor at the end of the prefilled name.
		nameEdit.setSelection(nameEdit.getText().toString().length());
		describeEdit.setText(team.getBrief());
	}

	private String getIconDirectory() {
		String state = Environment.getExternalStorageState();
		// Returns "" rather than null, so later string concatenation and File(parent, child) calls
		// still receive a string.
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			return "";
		}

		return ensureTrailingSlash(Environment.getExternalStorageDirectory());
	}

	private String ensureTrailingSlash(File path) {
		String filepath = path.getPath();
		// For example, "/storage/emulated/0" becomes "/storage/emulated/0/", while a path already
		// ending in "/" is returned as is.
		if (filepath.endsWith("/")) {
			return filepath;
		}
		return filepath + "/";
	}
	
	private void showPopup(View v) {
		// Full-screen focusable popup anchored at the bottom of the root layout. The int 0x000000
		// has zero alpha, so the popup background is transparent; callers dim the window with
		// setWindowAlpha before calling this.
		popupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		ColorDrawable cd = new ColorDrawable(0x000000);
		popupWindow.setBackgroundDrawable(cd);
		popupWindow.showAtLocation((View) findViewById(R.id.activity_add_share_calendar), Gravity.BOTTOM, 0, 0);
		popupWindow.setOnDismissListener(new EditShareCalendarDismissListener(this));
	}

	private View buildCancelView() {
		// Every popup view routes its clicks to onClick by view id; the empty area around the
		// buttons only dismisses.
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View view = layoutInflater.inflate(R.layout.pop_cancle_found_share,
				null);

		// 确定按钮
		TextView cancleFound = (TextView) view
				.findViewById(R.id.button_cancle_found);
		cancleFound.setText(StringUtils.getString(R.string.cancle_edit_share_calendar));
		cancleFound.setOnClickListener(this);
		// 取消按钮
		TextView cancle = (TextView) view.findViewById(R.id.button_cancle);
		cancle.setOnClickListener(this);
		// 用户触碰空白处事件
		LinearLayout popEmpty = (LinearLayout) view
				.findViewById(R.id.linear_empty_cancle);
		popEmpty.setOnClickListener(this);
		return view;
	}

	private View buildPickPictureView() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View view = layoutInflater.inflate(R.layout.pop_choose_picture_share,
				null);

		// Take Photos
		TextView oneButton = (TextView) view.findViewById(R.id.text_take_photos);
		oneButton.setOnClickListener(this);

		// Choose Photos
		TextView twoButton = (TextView) view.findViewById(R.id.text_choose_photos);
		twoButton.setOnClickListener(this);

		// 取消按钮
		TextView cancle = (TextView) view
				.findViewById(R.id.button_cancle_choose_picture);
		cancle.setOnClickListener(this);
		// 用户触碰空白处事件
		LinearLayout popEmpty = (LinearLayout) view
				.findViewById(R.id.linear_empty_picture);

		popEmpty.setOnClickListener(this);

		return view;
	}

	private void dismissPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	private Intent buildCropIntent(Uri uri) {
		File fileDelete = new File(iconDirPath, "teamIcon.jpg");
		if (fileDelete.exists()) {
			fileDelete.delete();
		}

		Intent intent = new Intent();
		// A null uri means picking from the gallery with crop extras attached; otherwise the uri
		// is an existing image handed to the system crop action. Either way the 1:1 crop is
		// written to teamIcon.jpg.
		if (uri == null) {
			//手机相册
			intent.setAction("android.intent.action.PICK");
			intent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		} else {
			intent.setAction("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
		}
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("output",
				Uri.fromFile(new File(iconDirPath, "teamIcon.jpg")));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection

		return intent;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == requestCamera && resultCode == Activity.RESULT_OK) {
			// 拍照的情况
			Intent intent = buildCropIntent(Uri.fromFile(new File(iconDirPath, "otherTeamIcon.jpg")));
			startActivityForResult(intent, requestPick);

		} else if (requestCode == requestPick && resultCode == Activity.RESULT_OK) {
			// 先清除缓存
			Picasso.with(this).invalidate(new File(iconDirPath, "teamIcon.jpg"));
			Picasso.with(this)
					.load(new File(iconDirPath, "teamIcon.jpg"))
					.placeholder(R.drawable.default_share_calendar_icon)
					.error(R.drawable.default_share_calendar_icon)
					.transform(new CircleTransform()).into(this.iconView);
		} else if (requestCode == 100 && resultCode == Activity.RESULT_OK && "MX4 Pro".equals(deviceModel)) {
			// 处理MX4 Pro从手机相册中选择图片的情况
			Intent cropIntent = buildCropIntent(data.getData());
			startActivityForResult(cropIntent, requestPick);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tab_left:
			hideSoftInput();
			setWindowAlpha(0.8f);
			showPopup(buildCancelView());
			break;
		case R.id.tv_tab_right:
			// Both fields must contain non-whitespace text, but the team receives the untrimmed
			// text.
			if (nameEdit.getText().toString().trim().length() == 0
					|| describeEdit.getText().toString().trim().length() == 0) {
				Toast.makeText(this, StringUtils.getString(R.string.name_or_describe_cannot_be_null), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			showProgress(StringUtils.getString(R.string.loading_edit_share_calendar));
			applyFieldsToTeam();
			// The fields are copied into the team before the presenter starts, and the presenter
			// also receives the icon directory.
			presenter.start(team, iconDirPath);
			break;
		case R.id.linear_empty_cancle:
			// 用户触碰空白处，需直接break
			dismissPopup();
			break;
		case R.id.button_cancle_found:
			dismissPopup();
			finish();
			break;
		case R.id.button_cancle:
			dismissPopup();
			break;

		// 处理头像的点击事件
		case R.id.image_icon:
			hideSoftInput();
			setWindowAlpha(0.8f);
			showPopup(buildPickPictureView());
			break;
		case R.id.linear_empty_picture:
			dismissPopup();
			break;
		case R.id.text_take_photos:
			dismissPopup();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("aspectX", 70);
			intent.putExtra("aspectY", 70);
			intent.putExtra("outputX", 70);
			intent.putExtra("outputY", 70);

			// Intent extras are keyed, so these calls replace the earlier aspectX and aspectY of
			// 70 with 1, while outputX and outputY stay 70. The photo goes to otherTeamIcon.jpg,
			// not teamIcon.jpg, so it can then be cropped into the latter.
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

			intent.putExtra("output",
					Uri.fromFile(new File(iconDirPath, "otherTeamIcon.jpg")));
			startActivityForResult(intent, requestCamera);
			break;
		case R.id.text_choose_photos:
			dismissPopup();
			if ("MX4 Pro".equals(deviceModel)) {
				Intent innerIntent = new Intent();
				innerIntent.setType("image/*");
				innerIntent.setAction("android.intent.action.GET_CONTENT");
				startActivityForResult(innerIntent, 100);
			} else {
				// Sets this activity's own result for its caller, then starts the pick-and-crop
				// intent.
				setResult(Activity.RESULT_OK);
				startActivityForResult(buildCropIntent(null), requestPick);
			}
			break;
		case R.id.button_cancle_choose_picture:
			dismissPopup();
			break;
		default:
			break;
		}
	}

	/**
	 * 将输入框中的信息更新到分享的信息中
	 */
	private void applyFieldsToTeam() {
		// Only the save path calls this, and the text is stored as typed, including surrounding
		// whitespace.
		team.setName(nameEdit.getText().toString());
		team.setBrief(describeEdit.getText().toString());
	}

	/**
	 * These field initializers receive this activity during construction, before onCreate runs.
	 */
	private TextWatcher nameWatcher = new EditShareNameWatcher(this);
	private TextWatcher describeWatcher = new EditShareDescribeWatcher(this);
	
	private EditTeamCallback presenterCallback = new EditShareCalendarTeamCallback(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The cancel popup is shown and the back key is consumed; other keys go on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hideSoftInput();
			setWindowAlpha(0.8f);
			showPopup(buildCancelView());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
