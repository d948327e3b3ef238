/*
 * Creates a shared calendar team from a name, a description and an optional round icon. Two text
 * watchers drive updateCompleteButton, so the complete button only works when both fields hold
 * non-blank text. Tapping the icon opens a popup: the camera writes otherTeamIcon.jpg, which is
 * then cropped into teamIcon.jpg, while the gallery path picks and crops straight into
 * teamIcon.jpg, or on one device model picks first and crops afterwards. onActivityResult chains
 * these steps by request code and finally shows the cropped file. Completing hands a
 * ShareCalendarTeam and the storage folder to AddTeamPresenter, and the left tab and the back key
 * both show a cancel confirmation popup instead of leaving at once.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.share2.AddTeamPresenter;
import com.ralrobex.calendar.model.ShareCalendarTeam;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.CircleTransform;
import com.squareup.picasso.Picasso;

import java.io.File;

/*
 * 创建团队功能Activity
 */
@SuppressLint("InflateParams")
public class AddShareCalendarActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = AddShareCalendarActivity.class.getSimpleName();
	// 页面控件
	EditText nameEdit;
	EditText briefEdit;
	Button completeButton;
	// 请求码定义
	private final int cropRequestCode = 1001;
	private final int cameraRequestCode = 1002;
	// 图片存储路径
	private String storagePath = "";
	private PopupWindow popupWindow;	
	/**
	 * Compared with "MX4 Pro" to choose the GET_CONTENT pick followed by a separate crop.
	 */
	private String deviceModel = Build.MODEL;
	private TextView leftTab, centerTab;
	private ImageView iconView;
	
	// 创建团队的业务处理
	private AddTeamPresenter shareManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_add_share_calendar);
		this.initialization();
	}
	/*
	 * 控件与方法初始化
	 */
	private void initialization() {
		// managerCallback is assigned by its field initializer when the object is built, so it is
		// already set here even though it is declared at the end of the class.
		this.shareManager = new AddTeamPresenter(this);
		this.shareManager.setCallback(managerCallback);
		this.storagePath = getStoragePath();
		LogUtil.i(TAG, "path:" + this.storagePath);
		// Plain concatenation relies on the trailing slash from getStoragePath; an old
		// teamIcon.jpg is removed before any crop on this screen writes there.
		File file = new File(this.storagePath + "teamIcon.jpg");
		if (file.exists()) {
			file.delete();
		}
		// 标题栏操作
		leftTab = (TextView) this.findViewById(R.id.tv_tab_left);
		leftTab.setText(StringUtils.getString(R.string.return_));
		leftTab.setOnClickListener(this);
		centerTab = (TextView) this.findViewById(R.id.tv_tab_center);
		centerTab.setText(StringUtils.getString(R.string.found));

		// 各信息操作
		nameEdit = (EditText) this.findViewById(R.id.edit_name);
		nameEdit.addTextChangedListener(this.nameWatcher);
		briefEdit = (EditText) this.findViewById(R.id.edit_discribe);
		briefEdit.addTextChangedListener(this.briefWatcher);
		iconView = (ImageView) this.findViewById(R.id.image_icon);
		iconView.setOnClickListener(this);
		completeButton = (Button) this.findViewById(R.id.button_complete);
		completeButton.setOnClickListener(this);
	}
	/**
	 * 获取图片存储的路径
	 * 
	 * @return 图片存储路径
	 */
	private String getStoragePath() {
		// Only a mounted external volume gives a folder; for any other state the empty string is
		// returned.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return withTrailingSlash(Environment
					.getExternalStorageDirectory());
		}
		return "";
	}

	/**
	 * 返回目录加上斜杠
	 * 
	 * @param file 目录
	 * @return 加上斜杠(‘/‘)的目录
	 */
	private String withTrailingSlash(File file) {
		// Example: "/storage/emulated/0" becomes "/storage/emulated/0/", while a path already
		// ending in '/' is kept as it is.
		String path = file.getPath();
		if(!path.endsWith("/")) {
			path += "/";
		}
		return path;
	}
	/**
	 * 监听名称和描述变化的实例
	 */
	private TextWatcher nameWatcher = new ShareNameWatcher(this);
	private TextWatcher briefWatcher = new ShareDescribeWatcher(this);
	/*
	 * 设置完成按钮状态
	 */
	final void updateCompleteButton() {
		// Both trimmed texts must be non-empty: a name of "  " trims to length 0, so the button
		// stays disabled with the grey background even when a description is filled.
		if (this.nameEdit.getText().toString().trim().length() > 0 && this.briefEdit.getText().toString().trim().length() > 0) {
			this.completeButton.setBackgroundResource(R.drawable.bg_share_btn_true);
			this.completeButton.setEnabled(true);
		} else {
			this.completeButton.setBackgroundResource(R.drawable.bg_share_btn_false);
			this.completeButton.setEnabled(false);
		}
	}
	// 显示弹出窗口
	private void showPopup(View contentView) {
		// Full-screen and focusable, anchored at the bottom of the activity root; the transparent
		// drawable leaves the content's empty layout as the visible tap area that onClick treats
		// as dismiss.
		this.popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		ColorDrawable dw = new ColorDrawable(
				android.graphics.Color.TRANSPARENT);
		this.popupWindow.setBackgroundDrawable(dw);
		this.popupWindow.showAtLocation((View) this.findViewById(R.id.activity_add_share_calendar),
				android.view.Gravity.BOTTOM, 0, 0);
		this.popupWindow.setOnDismissListener(new ShareDismissListener(this));
	}
	
	/**
	 * Every clickable view inside is routed to this activity's onClick by its id: confirm leaving,
	 * keep editing, or tap outside.
	 */
	private View buildCancelPopupView() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.pop_cancle_found_share, null);
		TextView cancelButton = (TextView) contentView.findViewById(R.id.button_cancle_found);
		cancelButton.setOnClickListener(this);
		TextView cancelFoudButton = (TextView) contentView
				.findViewById(R.id.button_cancle);
		cancelFoudButton.setOnClickListener(this);
		LinearLayout emptyLayout = (LinearLayout) contentView
				.findViewById(R.id.linear_empty_cancle);
		emptyLayout.setOnClickListener(this);
		return contentView;
	}
	/**
	 * Take a photo, choose from the gallery, cancel, or tap the empty area; all are handled in
	 * onClick.
	 */
	private View buildPhotoPopupView() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.pop_choose_picture_share, null);
		TextView takePhotosTextView = (TextView) contentView
				.findViewById(R.id.text_take_photos);
		takePhotosTextView.setOnClickListener(this);
		TextView choosePhotosTextView = (TextView) contentView
				.findViewById(R.id.text_choose_photos);
		choosePhotosTextView.setOnClickListener(this);
		TextView cancleLayout = (TextView) contentView
				.findViewById(R.id.button_cancle_choose_picture);
		cancleLayout.setOnClickListener(this);
		LinearLayout emptyLayout = (LinearLayout) contentView
				.findViewById(R.id.linear_empty_picture);
		emptyLayout.setOnClickListener(this);
		return contentView;
	}
	private void dismissPopup() {
		// popupWindow stays null until the first showPopup, so this check makes a call before any
		// popup has been shown do nothing.
		if (this.popupWindow != null) {
			this.popupWindow.dismiss();
		}
	}

	private Intent buildCropIntent(Uri uri) {
		// Clears the previous output so a failed or cancelled crop does not leave an earlier icon
		// at the output path.
		if (new File(this.storagePath, "teamIcon.jpg").exists()) {
			new File(this.storagePath, "teamIcon.jpg").delete();
		}
		Intent cropIntent = new Intent();
		// With no source image the intent is a gallery pick carrying crop extras, so choosing and
		// cropping happen in one activity; with a uri it asks the camera crop action to crop that
		// image.
		if (uri == null) {
			cropIntent.setAction(Intent.ACTION_PICK);
			cropIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
		} else {
			cropIntent.setAction("com.android.camera.action.CROP");
			cropIntent.setDataAndType(uri, "image/*");
		}
		// Asks for a square crop (aspect 1:1), saved as JPEG to teamIcon.jpg in storagePath.
		cropIntent.putExtra("crop", "true");
		cropIntent.putExtra("scale", true);
		cropIntent.putExtra("aspectX", 1);
		cropIntent.putExtra("aspectY", 1);
		cropIntent.putExtra("output", Uri.fromFile(new File(
		this.storagePath, "teamIcon.jpg")));
		cropIntent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		cropIntent.putExtra("noFaceDetection", true);
		return cropIntent;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera wrote its photo to otherTeamIcon.jpg through the "output" extra, so that file
		// is sent on to be cropped.
		if (requestCode == cameraRequestCode && resultCode == Activity.RESULT_OK) {
			File file = new File(this.storagePath, "otherTeamIcon.jpg");
			Uri imageUri = Uri.fromFile(file);
			Intent cropIntent = buildCropIntent(imageUri);
			startActivityForResult(cropIntent, this.cropRequestCode);
		} else if (requestCode == this.cropRequestCode	&& resultCode == Activity.RESULT_OK) {
			// Every crop writes to the same path, so Picasso's cached image for that file is
			// dropped first; otherwise the previous picture could be shown.
			Picasso.with(this).invalidate(
					new File(this.storagePath, "teamIcon.jpg"));
			Picasso.with(this)
			.load(new File(this.storagePath, "teamIcon.jpg"))
			.placeholder(R.drawable.default_share_calendar_icon)
			.error(R.drawable.default_share_calendar_icon)
			.transform(new CircleTransform()).into(this.iconView);
		} else if (requestCode == 100 && resultCode == Activity.RESULT_OK && "MX4 Pro".equals(this.deviceModel)) {
			Uri imageUri = data.getData();
			Intent cropIntent = buildCropIntent(imageUri);
			startActivityForResult(cropIntent, this.cropRequestCode);
		}
	}

	// 实现点击事件相关接口
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_icon:
			hideSoftInput();
			setWindowAlpha(0.8f);
			showPopup(buildPhotoPopupView());
			break;
		case R.id.button_complete:
			// Disabled before the request starts, so a second tap cannot start another while the
			// progress shows.
			this.completeButton.setEnabled(false);
			showProgress(StringUtils.getString(R.string.loading_add_share_calendar));
			ShareCalendarTeam info = new ShareCalendarTeam();
			info.setName(this.nameEdit.getText().toString());
			info.setBrief(this.briefEdit.getText().toString());
			// The presenter gets the typed texts as they are, untrimmed, plus the folder holding
			// any cropped icon; its result arrives through managerCallback.
			this.shareManager.start(info, this.storagePath);
			break;
		case R.id.tv_tab_left:
			hideSoftInput();
			setWindowAlpha(0.8f);
			showPopup(buildCancelPopupView());
			break;
		case R.id.linear_empty_cancle:
			dismissPopup();
			break;
		case R.id.button_cancle_found:
			dismissPopup();
			this.finish();
			break;
		case R.id.button_cancle:
			dismissPopup();
			break;
		case R.id.linear_empty_picture:
			dismissPopup();
			break;
		case R.id.text_take_photos:
			dismissPopup();
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// aspectX and aspectY are put twice; the later puts below replace these values, so the
			// intent carries 1 and 1, with outputX and outputY at 70.
			cameraIntent.putExtra("aspectX", 70);// 宽高
			cameraIntent.putExtra("aspectY", 70);
			cameraIntent.putExtra("outputX", 70);
			cameraIntent.putExtra("outputY", 70);
			cameraIntent.putExtra("aspectX", 1);
			cameraIntent.putExtra("aspectY", 1);
			cameraIntent.putExtra("scale", true);
			cameraIntent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			// The full photo goes to otherTeamIcon.jpg, which the camera branch of
			// onActivityResult reads back.
			cameraIntent.putExtra("output",
					Uri.fromFile(new File(this.storagePath, "otherTeamIcon.jpg")));
			startActivityForResult(cameraIntent, this.cameraRequestCode);
			break;
		case R.id.text_choose_photos:
			dismissPopup();
			// This model gets a plain GET_CONTENT pick, cropped later under code 100; all other
			// devices use the pick-and-crop intent from buildCropIntent(null).
			if ("MX4 Pro".equals(this.deviceModel)) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, 100);
			} else {
				// Sets this activity's own result for its caller before the gallery opens.
				setResult(Activity.RESULT_OK);
				Intent cropIntent = buildCropIntent(null);
				startActivityForResult(cropIntent, this.cropRequestCode);
			}
			break;
		case R.id.button_cancle_choose_picture:
			dismissPopup();
			break;
		default:
			break;
		}
	}
	/*
	 * 拦截返回键，弹出取消创建的确认窗口
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the screen only closes through the confirm
		// button in the cancel popup; other keys keep their usual handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hideSoftInput();
			setWindowAlpha(0.8f);
			showPopup(buildCancelPopupView());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/*
	 * 创建团队的结果回调
	 */
	private AddTeamPresenter.AddTeamCallback managerCallback = new ShareTeamCallback(this);
}
