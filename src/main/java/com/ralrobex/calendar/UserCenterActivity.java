/*
 * Shows the signed-in user's profile and lets them edit it before sending it back. loadUserInfo
 * fills the views from default shared preferences. Each editor then changes only what is on
 * screen: the avatar via camera or gallery and a crop, nickname and email via
 * PersonCommonActivity, sex via a popup, and birthday via three wheels. Confirm reads the visible
 * texts in submitInfo. When a new avatar was cropped, uploadAvatar runs first, and its callback
 * calls submitInfo whether the upload works or fails. The shared progressDialog is created lazily
 * and must exist before any callback is built, since the callbacks take it in their constructors.
 */
package com.ralrobex.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ralrobex.calendar.datepicker.wheelview.WheelView;
import com.ralrobex.calendar.datepicker.wheelview.OnWheelChangedListener;
import com.ralrobex.calendar.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.ralrobex.calendar.help.HttpHelper;
import com.ralrobex.calendar.help.ImageUploader;
import com.ralrobex.calendar.help.ResponseCallback;
import com.ralrobex.calendar.help.ToastUtils;
import com.ralrobex.calendar.popup.PhotoSelectPopup;
import com.ralrobex.calendar.util.LoginInfo;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.util.Utils;
import com.ralrobex.calendar.util.WProgressDialog;
import com.ralrobex.calendar.widget.ActionSheetDialog;
import com.ralrobex.calendar.widget.CircleTransform;
import com.ralrobex.calendar.widget.XCRoundImageView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Calendar;

public class UserCenterActivity extends Activity implements View.OnClickListener {

	private static final String PHOTO_FILE_NAME = "tmpimg.jpg";
	/**
	 * Request code for the crop activity; its output is always PHOTO_FILE_NAME in photoDir.
	 */
	static int REQUEST_CROP = 1001;
	static int REQUEST_CAMERA = 1002;

	/**
	 * 用户昵称图片图层
	 */
	private RelativeLayout iconLayout, nickLayout;
	private LinearLayout emailLayout;
	private TextView cancelText, confirmText;

	private LinearLayout startDaytLayout, startDatetLayout;
	private TextView birthdayText, constellationText;
	private RelativeLayout birthdayLayout, sexLayout;
	WheelView yearWheel, monthWheel;
	private WheelView dayWheel;
	private String photoUrl, nickname, email;

	String photoDir = "";
	private String account;

	private int sex;

	private XCRoundImageView iconImage;

	private TextView nickText, emailText;
	TextView sexText;

	/**
	 * Birthday parsed from the shown text, or today when the text is blank; used as the picker's
	 * start date when there is no birthday.
	 */
	private int bYear;
	private int bMonth;
	private int bDay;

	/**
	 * Date last confirmed on the wheels; refreshBirthdayText formats it into the birthday text.
	 */
	private int pYear;
	private int pMonth;
	private int pDay;
	// 等待框
	private WProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center);
		AQuery aa = new AQuery(this);
		initViews();
		loadUserInfo();
		// Needed before any camera or crop intent is built, because every temp image path is
		// resolved against photoDir.
		photoDir = getPhotoDirectory();

	}

	/**
	 * Umeng session tracking is paired with onPause so each visible period is counted.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	};

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};

	/**
	 * The string "null" in the stored nickname or birthday is treated like an empty value, so the
	 * account name or a blank birthday is shown.
	 */
	private void loadUserInfo() {
		// 账户
		account = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.account");
		// 昵称
		nickname = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.nick");
		// 生日
		String birth = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.birth");
		// 邮箱
		email = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.email");
		// 头像地址
		photoUrl = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.photo");
		// 设置性别
		sex = Integer.parseInt(SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.sex"));

		// 设置昵称
		if (StringUtil.isEmpty(nickname) || nickname.equals("null")) {
			nickText.setText(account);
		} else {
			nickText.setText(nickname);
		}

		// 设置生日
		if (StringUtils.isEmpty(birth) || birth.equals("null")) {
			birthdayText.setText("");
		} else {
			birthdayText.setText(birth);
		}
		// 设置邮箱账户
		if (StringUtils.isEmpty(email)) {
			emailText.setText("");
		} else {
			emailText.setText(email);
		}

		// 显示用户头像
		if (StringUtils.isEmpty(photoUrl) || photoUrl.equals("null") || photoUrl.equals("ull")) {
			iconImage.setImageResource(R.drawable.default_personal2);
		} else {
			Picasso.with(this)
					.load("http://api.calendar.example" + SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.photo"))
					.transform(new CircleTransform()).placeholder(R.drawable.default_personal2).error(R.drawable.default_personal2).into(iconImage);
		}

		// A stored 1 shows 男, 0 shows 女 and 2 shows blank; submitInfo maps the text back the same
		// way.
		if (sex == 1) {
			sexText.setText("男");
		} else if (sex == 0) {
			sexText.setText("女");
		} else if (sex == 2) {
			sexText.setText("");
		}
		// Parsed from the just-set text, so a blank or "null" birthday seeds bYear, bMonth and
		// bDay with today.
		parseBirthdayText(birthdayText.getText().toString());

	}

	/**
	 * Expects the 年/月/日 format written by refreshBirthdayText: the year is the text before the
	 * first 年, the month lies between the last 年 and the last 月, and the day lies between the last
	 * 月 and the last 日. For example, 12年3月4日 gives 12, 3 and 4.
	 */
	private void parseBirthdayText(String dateString) {
		if (StringUtils.isEmpty(dateString)) {
			constellationText.setText("");
			// 设置最近当前的
			Calendar calendar = Calendar.getInstance();
			bYear = calendar.get(Calendar.YEAR);
			bMonth = calendar.get(Calendar.MONTH) + 1;
			bDay = calendar.get(Calendar.DAY_OF_MONTH);
		} else {
			String strYear = dateString.split("年")[0];
			String strMonth = dateString.substring(dateString.lastIndexOf("年") + 1, dateString.lastIndexOf("月"));
			String strday = dateString.substring(dateString.lastIndexOf("月") + 1, dateString.lastIndexOf("日"));
			bYear = Integer.parseInt(strYear);
			bMonth = Integer.parseInt(strMonth);
			bDay = Integer.parseInt(strday);
			// 设置星座
			constellationText.setText(Utils.getAstro(bMonth, bDay));
		}
	}

	private void initViews() {
		cancelText = (TextView) findViewById(R.id.cancel_tv);
		cancelText.setOnClickListener(this);
		iconLayout = (RelativeLayout) findViewById(R.id.icon_layout);
		iconLayout.setOnClickListener(this);
		birthdayLayout = (RelativeLayout) findViewById(R.id.birthday_layout);
		birthdayLayout.setOnClickListener(this);
		startDatetLayout = (LinearLayout) findViewById(R.id.layout_start_date);
		startDaytLayout = (LinearLayout) findViewById(R.id.layout_start_date_day);
		yearWheel = (WheelView) findViewById(R.id.startYear);
		monthWheel = (WheelView) findViewById(R.id.startMonth);
		dayWheel = (WheelView) findViewById(R.id.startDay);
		birthdayText = (TextView) findViewById(R.id.person_birthday);
		iconImage = (XCRoundImageView) findViewById(R.id.icon_picture);
		constellationText = (TextView) findViewById(R.id.person_constellation);
		sexLayout = (RelativeLayout) findViewById(R.id.sex_layout);
		sexLayout.setOnClickListener(this);
		sexText = (TextView) findViewById(R.id.person_sex);
		nickLayout = (RelativeLayout) findViewById(R.id.nick_layout);
		nickLayout.setOnClickListener(this);
		nickText = (TextView) findViewById(R.id.nick_name);
		emailLayout = (LinearLayout) findViewById(R.id.email_layout);
		emailLayout.setOnClickListener(this);
		emailText = (TextView) findViewById(R.id.person_email);
		confirmText = (TextView) findViewById(R.id.confirm_tv);
		confirmText.setOnClickListener(this);
	}

	@Override
	public void finish() {
		super.finish();
	}

	private boolean pickerVisible = false;

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.cancel_tv:
			finish();
			break;
		case R.id.confirm_tv:
			// A new cropped avatar is uploaded before the profile; the upload callback then calls
			// submitInfo itself, so submitInfo runs only once either way.
			if (photoChanged) {
				this.uploadAvatar();
			} else {
				submitInfo();
			}
			break;
		case R.id.icon_layout:
			// Camera and gallery choices go to their listeners, which start the intents whose
			// results arrive in onActivityResult.
			new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true).setTitle("修改头像").addSheetItem("拍照", null, new CameraOptionListener(this), 1)
					.addSheetItem("从相册选择", null, new GalleryOptionListener(this), 0).show();
			break;
		case R.id.nick_layout:
			intent = new Intent(this, PersonCommonActivity.class);
			intent.putExtra("type", "nickname");
			intent.putExtra("default_value", nickText.getText());
			// Nickname and email both use request code 102; onActivityResult tells the replies
			// apart only by result code: 102 for nickname and 103 for email.
			startActivityForResult(intent, 102);
			break;
		case R.id.sex_layout:
			showSexPopup();
			break;
		case R.id.birthday_layout:
			// The same row toggles the picker: the first tap opens the wheels and the next tap
			// confirms and hides them.
			pickerVisible = !pickerVisible ? true : false;
			if (pickerVisible) {
				showDatePicker();
			} else {
				confirmBirthday();
			}
			break;
		case R.id.email_layout:
			intent = new Intent(this, PersonCommonActivity.class);
			intent.putExtra("type", "email");
			intent.putExtra("default_value", emailText.getText());
			startActivityForResult(intent, 102);
			break;
		}
	}

	/**
	 * Sends the fields as they are currently shown. Sex is 1 for "男", 0 for "女" and 2 for any
	 * other text, such as a blank sex.
	 */
	private void submitInfo() {
		if (progressDialog == null) {
			progressDialog = WProgressDialog.createDialog(this);
		}
		progressDialog.show();
		String astro;
		String email;
		String birthday;
		// The account is read again from preferences rather than from the field, so it matches
		// what is stored.
		LoginInfo loginInfo = new LoginInfo();
		String account = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.account");
		// 提交参数
		String nickname = nickText.getText().toString();
		int sex = sexText.getText().toString().equals("男") ? 1 : sexText.getText().toString().equals("女") ? 0 : 2;
		astro = constellationText.getText().toString();
		email = emailText.getText().toString();
		birthday = birthdayText.getText().toString();

		loginInfo.setAccount(account);
		loginInfo.setNickname(nickname);
		loginInfo.setSex(sex);
		loginInfo.setConstell(astro);
		loginInfo.setEmail(email);
		loginInfo.setBrithday(birthday);
		// The filled LoginInfo travels to SubmitCallback together with this activity; the dialog
		// shown above is the one the callback receives.
		HttpHelper.request("http://stats.calendar.example/statistics/timestamp", new SubmitCallback(this, this, loginInfo));
	}

	// 生日确认点击
	private void confirmBirthday() {
		// Year wheel index 0 is 150 years before the current year and index 150 is the current
		// year, matching the range set in setupDatePicker.
		pYear = (Calendar.getInstance().get(Calendar.YEAR) - 150 + yearWheel.getCurrentItem());
		pMonth = monthWheel.getCurrentItem() + 1;
		pDay = dayWheel.getCurrentItem() + 1;
		// 日期判断
		if (pDay > getDaysInMonth(pYear, pMonth)) {
			pDay = pDay - getDaysInMonth(pYear, pMonth);
		}
		startDatetLayout.setVisibility(View.GONE);
		startDaytLayout.setVisibility(View.GONE);
		// 刷新生日文本显示
		refreshBirthdayText();
	}

	// 刷新生日文本显示
	private void refreshBirthdayText() {
		birthdayText.setText(pYear + "年" + pMonth + "月" + pDay + "日");
		constellationText.setText(Utils.getAstro(pMonth, pDay));
	}

	private void showDatePicker() {
		startDaytLayout.setVisibility(View.GONE);
		startDatetLayout.setVisibility(View.VISIBLE);
		String dateStr = birthdayText.getText().toString();
		if (StringUtils.isEmpty(dateStr)) {
			setupDatePicker(bYear, bMonth, bDay);
		} else {
			int year, month, day;
			String strYear = dateStr.split("年")[0];
			String strMonth = dateStr.substring(dateStr.lastIndexOf("年") + 1, dateStr.lastIndexOf("月"));
			String strday = dateStr.substring(dateStr.lastIndexOf("月") + 1, dateStr.lastIndexOf("日"));
			year = Integer.parseInt(strYear);
			month = Integer.parseInt(strMonth);
			day = Integer.parseInt(strday);
			setupDatePicker(year, month, day);
		}
	}

	// 初始化日期控件
	OnWheelChangedListener wheelListener = new WheelChangeHandler(this);

	/**
	 * The year and month wheels are rebuilt on each opening. The day wheel is built for the given
	 * month before the current items are set, so day - 1 is a valid index.
	 */
	private void setupDatePicker(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		NumericWheelAdapter numericWheelAdapter;

		// 年
		numericWheelAdapter = new NumericWheelAdapter(this, calendar.get(Calendar.YEAR) - 150, calendar.get(Calendar.YEAR));
		numericWheelAdapter.setLabel("年");
		this.yearWheel.setViewAdapter(numericWheelAdapter);

		// 月
		numericWheelAdapter = new NumericWheelAdapter(this, 1, 12, "%02d");
		numericWheelAdapter.setLabel("月");
		this.monthWheel.setViewAdapter(numericWheelAdapter);

		// 年、月滚动监听
		this.yearWheel.addChangingListener(wheelListener);
		this.monthWheel.addChangingListener(wheelListener);

		// Set current date
		setupDayWheel(year, month);

		// Turns a year into a wheel index. For example, a year 30 before the current one gives -30
		// + 150 = 120.
		this.yearWheel.setCurrentItem((year - calendar.get(Calendar.YEAR)) + 150);
		this.monthWheel.setCurrentItem(month - 1);
		this.dayWheel.setCurrentItem(day - 1);
	}

	// 月改变是设置日期显示
	final void setupDayWheel(int year, int month) {
		NumericWheelAdapter numericWheelAdapter2 = null;

		// 日
		numericWheelAdapter2 = new NumericWheelAdapter(this, 1, getDaysInMonth(year, month), "%02d");
		numericWheelAdapter2.setLabel("日");
		this.dayWheel.setViewAdapter(numericWheelAdapter2);

		// A cyclic day wheel lets the user scroll past the month's last day back to 01.
		this.dayWheel.setCyclic(true);
	}

	/**
	 * Gregorian rule: a year divisible by 4 is leap unless it is divisible by 100 and not by 400,
	 * so such a century year gets 28 days in February. Months other than the listed 31-day months
	 * and February get 30.
	 */
	private int getDaysInMonth(int year, int month) {
		int dayday = 0;
		boolean isLeapYear = false;

		// 闰年处理
		switch (year % 4) {
		case 0:
			isLeapYear = year % 100 != 0 || year % 400 == 0;
			break;
		default:
			isLeapYear = false;
			break;
		}

		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			dayday = 31;
			break;
		case 2:
			dayday = isLeapYear ? 29 : 28;
			break;
		default:
			dayday = 30;
			break;
		}
		return dayday;
	}

	private View.OnClickListener popupListener = new PopupClickListener(this);
	PhotoSelectPopup avatarPopup;

	private void showSexPopup() {
		// On models whose name starts with M355, the popup is placed at the main view's screen
		// position, 200 pixels higher; elsewhere it sits bottom-centre.
		if (android.os.Build.MODEL.startsWith("M355")) {
			int[] location = new int[2];
			findViewById(R.id.main).getLocationOnScreen(location);
			avatarPopup = new PhotoSelectPopup(this, popupListener, 1, 1);
			avatarPopup.showAtLocation(findViewById(R.id.main), Gravity.NO_GRAVITY, location[0], location[1] - 200);
		} else {
			avatarPopup = new PhotoSelectPopup(this, popupListener, 1, 0);
			avatarPopup.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/**
	 * A null uri builds a gallery pick with crop extras; a non-null uri builds a crop of that
	 * image. Both write a square JPEG to PHOTO_FILE_NAME in photoDir.
	 */
	private Intent buildImageIntent(Uri uri) {
		// Deleting the old output first means uploadAvatar's existence check only passes for a
		// file from the latest crop.
		if (new File(photoDir, PHOTO_FILE_NAME).exists()) {
			new File(photoDir, PHOTO_FILE_NAME).delete();
		}
		Intent intent = new Intent();
		if (uri == null) {
			intent.setAction(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		} else {
			intent.setAction("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
		}
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("output", Uri.fromFile(new File(photoDir, PHOTO_FILE_NAME)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		return intent;
	}

	/**
	 * Returns the external storage root with a trailing slash when it is mounted, otherwise an
	 * empty string.
	 */
	private String getPhotoDirectory() {
		String directory = "";
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			directory = toDirPath(Environment.getExternalStorageDirectory());
		}
		return directory;
	}

	private String toDirPath(File file) {
		String path = file.getPath();
		if (!path.endsWith("/")) {
			path += "/";
		}
		return path;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String model = android.os.Build.MODEL;
		// A result of -1 is RESULT_OK; a finished camera shot is passed on to be cropped from
		// othertmpimg.jpg in photoDir.
		if (requestCode == REQUEST_CAMERA && resultCode == -1) {
			startActivityForResult(buildImageIntent(Uri.fromFile(new File(photoDir, "othertmpimg.jpg"))), REQUEST_CROP);
		} else if (requestCode == REQUEST_CROP && resultCode == -1) {
			photoChanged = true;
			// The crop output reuses the same path, so Picasso's cache entry is dropped; otherwise
			// the previous avatar bitmap could be shown.
			Picasso.with(this).invalidate(new File(photoDir, PHOTO_FILE_NAME));
			Picasso.with(this).load(new File(photoDir, PHOTO_FILE_NAME)).placeholder(R.drawable.default_personal2).error(R.drawable.default_personal2)
					.transform(new CircleTransform()).into(iconImage);
		} else if (resultCode == 102) {// 显示昵称
			String result_content;
			if (data != null) {
				result_content = data.getStringExtra("result_content");
				// An empty reply keeps the current text.
				if (!result_content.equals("")) {
					nickText.setText(result_content);
				}
			}
		} else if (resultCode == 103) {// 显示邮箱账户
			String result_content;
			if (data != null) {
				result_content = data.getStringExtra("result_content");
				if (!result_content.equals("")) {
					emailText.setText(result_content);
				}
			}

		} else if (requestCode == 100 && "MX4 Pro".equals(model)) {
			Uri mUri = data.getData();
			Cursor c = getContentResolver().query(mUri, null, null, null, null);
			c.moveToFirst();
			String file_path = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			c.close();
			startActivityForResult(buildImageIntent(mUri), REQUEST_CROP);
		}
	}

	private Boolean photoChanged = false;

	/**
	 * Uploads the cropped file only if it exists; otherwise a toast asks the user to choose
	 * another way to upload the picture.
	 */
	private void uploadAvatar() {
		ImageUploader imageUploader = new ImageUploader();
		File imgFile = new File(photoDir, PHOTO_FILE_NAME);
		if (imgFile.exists()) {
			if (progressDialog == null) {
				// Created before the callback is constructed, because the callback takes the
				// dialog from this field at construction.
				progressDialog = WProgressDialog.createDialog(this);
			}
			progressDialog.show();
			imageUploader.upload(this, account, imgFile, new PhotoUploadCallback(this, imgFile));
		} else {
			ToastUtils.show(this, "图片不能进行裁剪，请换其他方式上传图片", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Both outcomes call submitInfo, so the profile texts are still sent when the avatar upload
	 * fails.
	 */
	class PhotoUploadCallback extends ResponseCallback {
		private File photoFile;

		public PhotoUploadCallback(Context context, File photoFile) {
			super(context, UserCenterActivity.this.progressDialog);
			this.photoFile = photoFile;
		}

		@Override
		public boolean onError(int errorCode) {
			progressDialog.dismiss();
			submitInfo();
			ToastUtils.show(UserCenterActivity.this, getString(R.string.upload_fail), Toast.LENGTH_SHORT);
			return true;
		}

		@Override
		public boolean onResult(Object result) {
			super.onSuccess();
			submitInfo();
			ToastUtils.show(UserCenterActivity.this, getString(R.string.upload_success), Toast.LENGTH_SHORT);
			if (result != null) {
				String[] headUrl = ((String) result).split("[*]");
				if (headUrl.length > 0) {
					String fileName = headUrl[headUrl.length - 1].substring(1, headUrl[headUrl.length - 1].length());
				}
			} else {
				if (!photoFile.exists()) {
					photoFile = new File(photoDir, PHOTO_FILE_NAME);
				}
			}
			return true;
		}
	}

	/**
	 * Shows upload_data_fail for any error code that the base class does not handle. On success it
	 * issues the statistics request with a StatisticsCallback.
	 */
	class UploadFailureCallback extends ResponseCallback {
		public UploadFailureCallback(Context context) {
			super(context, UserCenterActivity.this.progressDialog);
		}

		@Override
		public boolean onError(int errorCode) {
			progressDialog.dismiss();
			if (!super.onError(errorCode)) {
				switch (errorCode) {
				case 4:
					ToastUtils.show(UserCenterActivity.this, getString(R.string.upload_data_fail), Toast.LENGTH_SHORT);
					break;
				default:
					ToastUtils.show(UserCenterActivity.this, getString(R.string.upload_data_fail), Toast.LENGTH_SHORT);
					break;
				}
			}
			return true;
		}

		@Override
		public boolean onSuccess() {
			super.onSuccess();
			HttpHelper.request("http://stats.calendar.example/statistics/timestamp", new StatisticsCallback(this, UserCenterActivity.this));
			return true;
		}

	}

	/**
	 * On success it shows a toast, returns result code 100 to the caller and closes the screen. On
	 * error it only dismisses the dialog.
	 */
	class UploadSuccessCallback extends ResponseCallback {
		public UploadSuccessCallback(Context context) {
			super(context, UserCenterActivity.this.progressDialog);
		}

		@Override
		public boolean onSuccess() {
			super.onSuccess();
			ToastUtils.show(UserCenterActivity.this, getString(R.string.upload_data_success), Toast.LENGTH_SHORT);
			progressDialog.dismiss();
			setResult(100);
			finish();
			return true;
		}

		@Override
		public boolean onError(int errorCode) {
			progressDialog.dismiss();
			if (super.onError(errorCode)) {
				return true;
			}
			return true;
		}
	}
}
