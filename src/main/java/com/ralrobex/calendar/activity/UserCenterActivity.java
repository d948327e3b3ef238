/*
 * Shows the signed-in user's profile (avatar, nickname, sex, birthday with its derived star sign,
 * email), lets the user edit it, and saves or signs out. onCreate builds the two third-party
 * services, binds the views, fills them from default shared preferences and then works out the
 * photo directory. Edits stay in the TextViews until confirm: a newly cropped avatar is uploaded
 * first and its callbacks then call submitUserInfo, which sends the displayed text either through
 * the third-party updater or, for own accounts, after a timestamp request. progressDialog6 is
 * shared by every save path and its callbacks, and the exit button clears the stored login and
 * closes the screen.
 */
package com.ralrobex.calendar.activity;

import android.content.ContentResolver;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ralrobex.calendar.R;
import com.ralrobex.calendar.thirdparty.ThirdHeadImageUploader;
import com.ralrobex.calendar.thirdparty.ThirdUserInfoUpdater;
import com.ralrobex.calendar.adapter2.PersonPopupWindow;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.datepicker.wheelview.WheelScrollListener;
import com.ralrobex.calendar.mychoosedate.WheelView;
import com.ralrobex.calendar.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.help.CustomToast;
import com.ralrobex.calendar.help.DocumentRequester;
import com.ralrobex.calendar.help.ErrorDialogCallback;
import com.ralrobex.calendar.help.LoginManager;
import com.ralrobex.calendar.util.CalenderInfoUtils;
import com.ralrobex.calendar.util.HoroscopeUtils;
import com.ralrobex.calendar.util.LoginInfo;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.util.WProgressDialog;
import com.ralrobex.calendar.widget.ActionSheetDialog;
import com.ralrobex.calendar.widget.CircleTransform;
import com.ralrobex.calendar.widget.XCRoundImageView;
import com.squareup.picasso.Picasso;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Calendar;

/**
 * Also serves as the click listener for every tappable row, and hosts inner callback classes that
 * reach its views and progressDialog6 directly.
 */
public class UserCenterActivity extends BaseActivity implements OnClickListener {
    private RelativeLayout iconLayout;
    TextView sexText;
    PersonPopupWindow photoPopup;

    /**
     * onActivityResult compares requestCode with these two values; REQUEST_CROP is the code used
     * here when a crop intent is started.
     */
    static int REQUEST_CROP = 1001;
    static int REQUEST_PICK = 1002;
    private TextView cancelText;
    private TextView confirmText;

    private RelativeLayout birthdayLayout;
    private LinearLayout startDateLayout, startDayLayout;

    /**
     * Read by the cancel button and the back key: if either is true, RESULT_OK is set before the
     * screen closes.
     */
    boolean infoChanged, pendingResult;
    WheelView yearWheel, monthWheel;
    private WheelView dayWheel;
    private TextView birthdayText;// 生日
    private XCRoundImageView avatarImage;
    private TextView constellationText;// 星座
    /**
     * Flipped on each tap of the birthday row: true opens the wheels through showBirthdayPicker,
     * false applies the wheel choice through confirmBirthday.
     */
    private boolean birthdayExpanded = false;
    private RelativeLayout sexLayout;
    private RelativeLayout nickLayout;
    private TextView nickText;
    private LinearLayout emailLayout;
    private TextView emailText;
    private Button exitButton;
    /**
     * Parsed by loadUserInfo from the stored text; a stored value that is not a number throws
     * there, and the catch skips every step after it.
     */
    private int sex = 2;// 性别 0代表女 1代表男 2未填
    String userId;
    WProgressDialog progressDialog6;

    /**
     * Set to true only by a successful crop result; the confirm button then uploads the avatar
     * before the profile text is saved.
     */
    private Boolean photoPicked = false;
    private ThirdUserInfoUpdater userInfoService;
    private ThirdHeadImageUploader avatarService;
    /**
     * Given its value in onCreate by getStorageDir; holds the root of mounted external storage
     * with a trailing slash, where the photo files are written.
     */
    String storageDir = "";// 照片存储路径
    Context activityContext;

    /**
     * A non-empty value marks a third-party login and routes both avatar upload and profile save
     * through the third-party services instead of the app's own requests.
     */
    private String thirdStatus;

    private Tencent tencentApi;
    /**
     * Seeded by parseBirthday from the stored birthday, or from today's date when it is empty;
     * showBirthdayPicker opens the wheels on these when no birthday is shown.
     */
    private int defaultYear, defaultMonth, defaultDay;
    /**
     * Written by confirmBirthday from the wheel positions and read by updateBirthdayDisplay.
     */
    private int selectedYear, selectedMonth, selectedDay;

    /**
     * Filled by loadUserInfo; account is also the owner key that uploadAvatar sends with the photo
     * file.
     */
    private String account, photoUrl, nick, email;

    // 性别弹窗的点击回调
    private OnClickListener popupClickListener = new GenderClickListener(this);

    /**
     * 滚轮切换的监听事件
     */
    WheelScrollListener wheelScrollListener = new BirthYearWheelListener(this);
    /**
     * Both listeners are attached to their services in onCreate, before any confirm tap can start
     * an update or upload.
     */
    private ThirdUserInfoUpdater.ThirdUserInfoListener userInfoListener = new UserCenterConfirmListener(this);
    private ThirdHeadImageUploader.ThirdHeadImageUploadListener avatarListener = new UserCenterChoiceListener(this);


    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center);

        userInfoService=new ThirdUserInfoUpdater(this);
        userInfoService.setListener(userInfoListener);

		avatarService=new ThirdHeadImageUploader(this);
		avatarService.setListener(avatarListener);


        new AQuery(this);
        // initViews must run before loadUserInfo, because loadUserInfo writes into the TextViews
        // it looks up; if the order were reversed, the fields would be null and the catch in
        // loadUserInfo would hide the failure, leaving the profile blank.
        initViews();
        loadUserInfo();
        // Only the avatar paths use storageDir, and they run on later taps, so setting it after
        // the views are filled is enough.
        storageDir = getStorageDir();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so the analytics library sees this screen's
        // session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Reads the stored profile keys and copies them into the views, then derives the star sign and
     * wheel defaults from the birthday text. Any exception, such as a non-numeric sex value, ends
     * the method at the catch, so the later views keep whatever they had.
     */
    private void loadUserInfo() {
        try {
            account = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.account");
            nick = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.nick");
            String birth = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.birth");
            email = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.email");
            photoUrl = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.photo");
            String sexString = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.sex");

            if (!StringUtils.isEmpty(sexString)) {
                sex = Integer.parseInt(sexString);
            }

            // A literal "null" string counts as no nickname, and the account name is shown in its
            // place.
            if (!StringUtils.isEmpty(nick) && !nick.equals("null")) {
                nickText.setText(nick);
            } else {
                nickText.setText(account);
            }

            if (!StringUtils.isEmpty(birth) && !birth.equals("null")) {// 生日
                birthdayText.setText(birth);
            } else {
                birthdayText.setText("");
            }
            if (StringUtils.isEmpty(email)) {// email
                emailText.setText("");
            } else {
                emailText.setText(email);
            }
            // A sex value other than 0, 1 or 2 leaves the sex text as the layout set it.
            if (sex == 1) {// 性别
                sexText.setText(StringUtils.getString(R.string.man));
            } else if (sex == 0) {
                sexText.setText(StringUtils.getString(R.string.woman));
            } else if (sex == 2) {
                sexText.setText("");
            }
            if (!StringUtils.isEmpty(photoUrl)) {
                // A stored photo that starts with "http" is loaded as it is; any other value is
                // treated as a path on the API host and gets that host prefixed.
                if (photoUrl.indexOf("http") == 0) {
                    loadAvatar(photoUrl);
                } else {
                    loadAvatar("http://api.app.example" + photoUrl);

                }
            }

            // 根据生日设置星座
            parseBirthday(birthdayText.getText().toString());

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void loadAvatar(String photoUrl2) {

        // The image is cropped to a circle, and the default portrait is shown both while loading
        // and when loading fails.
        Picasso.with(this).load(photoUrl2).transform(new CircleTransform()).placeholder(R.drawable.default_personal2).error(R.drawable.default_personal2)
                .into(avatarImage);
    }

	/**
	 * 解析生日，并设置星座
	 * 
	 * @param birth
	 */
    private void parseBirthday(String birth) {
        // Expects the format that updateBirthdayDisplay writes: year, year label, month, month
        // label, day, day label. With labels Y, M and D, "1990Y5M20D" splits to "1990", "5" and
        // "20", and the star sign is looked up for month 5, day 20. The +1 offsets assume each
        // label is one character long. Each number is parsed on its own, so a bad month keeps the
        // earlier defaultMonth, while a missing label makes substring throw out of this method.
        if (StringUtils.isEmpty(birth)) {
            constellationText.setText("");
                // 设置默认值为当前日期
            Calendar calendar = Calendar.getInstance();

                defaultYear = calendar.get(Calendar.YEAR);
                // Calendar.MONTH counts from 0, so +1 gives 1 to 12, the range the month wheel and
                // daysInMonth use.
                defaultMonth = calendar.get(Calendar.MONTH) + 1;
                defaultDay = calendar.get(Calendar.DATE);

            }
        else {
            String birthdayStringYear = birth.split(StringUtils.getString(R.string.date_year))[0];
            String birthdayStringMonth = birth.substring(birth.lastIndexOf(StringUtils.getString(R.string.date_year)) + 1,
                    birth.lastIndexOf(StringUtils.getString(R.string.date_month)));
            String birthdayStringDay = birth.substring(birth.lastIndexOf(StringUtils.getString(R.string.date_month)) + 1,
                    birth.lastIndexOf(StringUtils.getString(R.string.date_day)));
            try {
                defaultYear = Integer.parseInt(birthdayStringYear);
            } catch (Exception ex) {

            }
            try {
                defaultMonth = Integer.parseInt(birthdayStringMonth);
            } catch (Exception ex) {

            }
            try {
                defaultDay = Integer.parseInt(birthdayStringDay);
            } catch (Exception ex) {
            }
            // Uses the parsed values, or the earlier defaults for any part that failed to parse.
            constellationText.setText(HoroscopeUtils.getAstro(defaultMonth, defaultDay));
        }
    }

    /*
	 * 初始化视图
	 */
    private void initViews() {

        // Binds every view and makes this activity the click listener of each row and button. It
        // also loads the user id and the third-party status. The Tencent instance made here is
        // kept for the logout on the exit button.
        activityContext = this;
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

        userId = SharedPreferencesUtil.getDefaultSharedPreferencesString(activityContext, "user.uid");
        thirdStatus = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "third_status_validate");

        cancelText = (TextView) findViewById(R.id.cancel_tv);
        cancelText.setOnClickListener(this);

        iconLayout = (RelativeLayout) findViewById(R.id.icon_layout);
        iconLayout.setOnClickListener(this);


        birthdayLayout = (RelativeLayout) findViewById(R.id.birthday_layout);
        birthdayLayout.setOnClickListener(this);

        startDateLayout = (LinearLayout) findViewById(R.id.layout_start_date);
        startDayLayout = (LinearLayout) findViewById(R.id.layout_start_date_day);

        yearWheel = (WheelView) findViewById(R.id.startYear);

        monthWheel = (WheelView) findViewById(R.id.startMonth);

        dayWheel = (WheelView) findViewById(R.id.startDay);

        birthdayText = (TextView) findViewById(R.id.person_birthday);

        avatarImage = (XCRoundImageView) findViewById(R.id.icon_picture);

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

        exitButton = (Button) findViewById(R.id.btn_exit);
        exitButton.setOnClickListener(this);

        // The exit button appears only when a user id is stored, so signing out is offered only to
        // a signed-in user.
        if (StringUtils.isEmpty(userId)) {
            exitButton.setVisibility(View.GONE);
        } else {
            exitButton.setVisibility(View.VISIBLE);
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#finish()
     */
    @Override
    public void finish() {
        super.finish();

    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Sends each click to its own step by view id; clicks from any other view do nothing.
        switch (v.getId()) {

            case R.id.cancel_tv:
                // Without either flag no result is set, so the caller gets the Activity default
                // result.
                if (infoChanged || pendingResult) {
                    setResult(RESULT_OK);
                }
                finish();

                break;
            case R.id.confirm_tv:// 确认修改
                // Only one path starts here: after a new photo, the upload callbacks call
                // submitUserInfo themselves, so a single confirm still saves both the photo and
                // the text.
                if (photoPicked) { //修改了照片
                    uploadAvatar();
                } else {
                    submitUserInfo();
                }

                break;
            case R.id.icon_layout:// 修改头像
                // A two-item sheet, take a photo or choose one, whose listeners get this activity
                // so they can start the capture or pick flow.
                ActionSheetDialog viewDialog =
                        new ActionSheetDialog(this).build()
                                .setCancelable(true)
                                .setCanceledOnTouchOutside(true)
                                .setTitle("修改头像")
                                .addItem(StringUtils.getString(R.string.photo), null, new TakePhotoClickListener(
                                                UserCenterActivity.this),
                                        1)
                                .addItem(StringUtils.getString(R.string.chose_photo), null, new AvatarPickCallback(
                                                UserCenterActivity.this),
                                        0);
                viewDialog.show();
                break;
            case R.id.nick_layout:// 修改用户名
                // The nickname is edited in PersonCommonActivity, seeded with the current text;
                // onActivityResult tells this reply apart by resultCode 102, not by the request
                // code.
                Intent nickintent = new Intent(UserCenterActivity.this, PersonCommonActivity.class);
                nickintent.putExtra("type", "nickname");
                nickintent.putExtra("default_value", nickText.getText());
                startActivityForResult(nickintent, 102);
                break;
            case R.id.sex_layout:// 设置性别
                showSexPopup();
                break;
            case R.id.birthday_layout:// 设置生日
                birthdayExpanded = !birthdayExpanded;
                if (birthdayExpanded) {
                    showBirthdayPicker();
                } else {// 确定修改生日，改变星座
                    confirmBirthday();
                }
                break;
            case R.id.email_layout:// 设置email
                Intent emailintent = new Intent(UserCenterActivity.this, PersonCommonActivity.class);
                emailintent.putExtra("type", "email");
                emailintent.putExtra("default_value", emailText.getText());
                // Uses the same request code 102 as the nickname edit; onActivityResult applies
                // the reply to the email when the resultCode is 103.
                startActivityForResult(emailintent, 102);
                break;
            case R.id.btn_exit:// 注销当前账号
                // Sign-out runs in this order: a background clearing task starts, the Tencent
                // session is logged out, then every login, profile, third-party, timestamp and
                // points key is removed. These are the keys that initViews and loadUserInfo read,
                // so the next visit shows an empty profile with no exit button.
                new Thread(new ClearUserDataRunnable2(this)).start();

                tencentApi.logout(activityContext.getApplicationContext());

                // 清除本地登录信息
                SharedPreferencesUtil.clearSharedPreferencesKey(activityContext, "user.uid");
                SharedPreferencesUtil.clearSharedPreferencesKey(activityContext, "user.account");
                SharedPreferencesUtil.clearSharedPreferencesKey(activityContext, "user.photo");
                SharedPreferencesUtil.clearSharedPreferencesKey(activityContext, "user.nick");
                SharedPreferencesUtil.clearSharedPreferencesKey(activityContext, "user.sex");
                SharedPreferencesUtil.clearSharedPreferencesKey(activityContext, "user.birth");
                SharedPreferencesUtil.clearSharedPreferencesKey(activityContext, "user.constell");
                SharedPreferencesUtil.clearSharedPreferencesKey(activityContext, "user.email");
                SharedPreferencesUtil.clearSharedPreferencesKey(activityContext, "third_status");
                SharedPreferencesUtil.clearSharedPreferencesKey(activityContext, "third_status_validate");
                SharedPreferencesUtil.clearSharedPreferencesKey(activityContext, "mb_status");
                SharedPreferencesUtil.clearSharedPreferencesKey(activityContext, "shareName");
                SharedPreferencesUtil.clearSharedPreferencesKey(activityContext, "qq_query");
                SharedPreferencesUtil.clearSharedPreferencesKey(activityContext, "wx_query");
                SharedPreferencesUtil.clearSharedPreferencesKey(activityContext, "wb_query");

                //清除本地更新时间戳
                SharedPreferencesUtil.clearSharedPreferencesKey(activityContext, "user.updatetime");
                SharedPreferencesUtil.clearSharedPreferencesKey(this, "select_update_time");
                SharedPreferencesUtil.clearSharedPreferencesKey(this, "share_update_time");
                //清除本地积分存储
                SharedPreferencesUtil.clearSharedPreferencesKey(this, "jifen");

                // After the preferences are cleared, the login manager logs out, the calendar and
                // plan list are refreshed, a logout broadcast goes out and the screen closes.
                LoginManager manager = LoginManager.getInstance(this);
                manager.logout(this);

                CalenderInfoUtils.refreshCalnedarAndPlanList();

                sendLogoutBroadcast();

                finish();
                break;

            default:

                break;

        }

    }

    /**
     * 提交用户信息
     */
    final void submitUserInfo() {
        // The progress dialog is made once and reused; the save callbacks dismiss the same
        // instance.
        if (progressDialog6 == null) {
            progressDialog6 = WProgressDialog.createDialog(this);
        }

        progressDialog6.show();

        // The save is built from the displayed text, not from the fields loadUserInfo filled, so
        // edits made in the views are what get sent; only the account comes back from preferences.
        String account = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.account");
        String nickName = nickText.getText().toString();
        // The "man" string is sent as 1, an empty (unset) sex field as 2, and any other text as 0.
        int sex = sexText.getText().toString().equals(StringUtils.getString(R.string.man)) ? 1
                : (StringUtils.isEmpty(sexText.getText().toString()) ? 2 : 0);// 男：1
        // 女：0
        String constellation = constellationText.getText().toString();
        String email = emailText.getText().toString();
        String birthday = birthdayText.getText().toString();
        // 提交
        LoginInfo info = new LoginInfo();
        info.setAccount(account);
        info.setNickname(nickName);
        info.setSex(sex);
        info.setConstell(constellation);
        info.setEmail(email);
        info.setBrithday(birthday);

		// 第三方登录的用户通过第三方接口更新，否则先请求时间戳再提交
        if (!StringUtils.isEmpty(thirdStatus)) {
            userInfoService.startUpdate(info, thirdStatus);
        } else {
            // The handler gets this activity and the built LoginInfo and carries out the rest of
            // the own-account save.
            AsyncHttpHelper.getRequestNoParams("http://stats.app.example/statistics/timestamp", new UserCenterTimestampHandler(this, this, info));
        }
    }

    /**
     * 确定设置生日
     */
    private void confirmBirthday() {// 日历每个月的天数不相同，所以判断月份，当选择大的月份之后，小的月份中并不会存在。
        // Year item 0 is the current year minus 150, and item 150 is the current year. Month and
        // day items count from 0, so +1 gives the calendar value.
        selectedYear = Calendar.getInstance().get(Calendar.YEAR) - 150 + yearWheel.getCurrentItem();
        selectedMonth = monthWheel.getCurrentItem() + 1;
        selectedDay = dayWheel.getCurrentItem() + 1;

        // A day past the month's end wraps into the next count: day 31 in a 30-day month becomes
        // 31 − 30 = 1.
        if (selectedDay > daysInMonth(selectedYear, selectedMonth))
            selectedDay -= daysInMonth(selectedYear, selectedMonth);

        // Both wheel panels are hidden, closing the picker that showBirthdayPicker opened.
        this.startDateLayout.setVisibility(View.GONE);
        this.startDayLayout.setVisibility(View.GONE);
        updateBirthdayDisplay();

    }

    /**
     * Writes the birthday with the year, month and day labels, the same shape parseBirthday and
     * showBirthdayPicker read back. Month and day are not zero-padded here, even though the wheels
     * show them as "%02d", and the star sign is updated to match.
     */
    private void updateBirthdayDisplay() {
        birthdayText.setText(selectedYear + StringUtils.getString(R.string.date_year) + selectedMonth + StringUtils.getString(R.string.date_month)
                + selectedDay + StringUtils.getString(R.string.date_day));

        constellationText.setText(HoroscopeUtils.getAstro(selectedMonth, selectedDay));
    }

    /**
     * 展示生日滚轮
     */
    private void showBirthdayPicker() {
        // Opens the year and month panel with the day panel hidden, then puts the wheels on the
        // shown birthday or on the defaults. A birthday that fails to parse leaves the wheels
        // unchanged and gives no message.
        this.startDayLayout.setVisibility(View.GONE);
        this.startDateLayout.setVisibility(View.VISIBLE);
        String birth = birthdayText.getText().toString();
        if (StringUtils.isEmpty(birth)) {

                setupDatePicker(defaultYear, defaultMonth, defaultDay);

        } else {
            try {
                String birthdayStringYear = birth.split(StringUtils.getString(R.string.date_year))[0];
                String birthdayStringMonth = birth.substring(birth.lastIndexOf(StringUtils.getString(R.string.date_year)) + 1,
                        birth.lastIndexOf(StringUtils.getString(R.string.date_month)));
                String birthdayStringDay = birth.substring(birth.lastIndexOf(StringUtils.getString(R.string.date_month)) + 1,
                        birth.lastIndexOf(StringUtils.getString(R.string.date_day)));
                int year = Integer.parseInt(birthdayStringYear);
                int month = Integer.parseInt(birthdayStringMonth);
                int day = Integer.parseInt(birthdayStringDay);
                setupDatePicker(year, month, day);
            } catch (Exception ex) {

            }
        }
    }

    /**
     * 设置年份滚轮
     *
     * @param year  年
     * @param month 月
     * @param day   日
     */
    private void setupDatePicker(int year, int month, int day) {

        Calendar calendar = Calendar.getInstance();
        // The year wheel spans the 151 years ending at the current year, so a year that is 30
        // years back lands at index 150 − 30 = 120 when the current item is set below.
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this, calendar.get(Calendar.YEAR) - 150, calendar.get(Calendar.YEAR));

        numericWheelAdapter1.setLabel(StringUtils.getString(R.string.date_year));
        yearWheel.setViewAdapter(numericWheelAdapter1);

        NumericWheelAdapter numricWheelAdapter2 = new NumericWheelAdapter(this, 1, 12, "%02d");
        numricWheelAdapter2.setLabel(StringUtils.getString(R.string.date_month));
        monthWheel.setViewAdapter(numricWheelAdapter2);

        // The year and month wheels share one scroll listener, which gets this activity; the day
        // wheel has none.
        yearWheel.addScrollingListener(wheelScrollListener);
        monthWheel.addScrollingListener(wheelScrollListener);

        // The day adapter has to exist before setCurrentItem, so that index day − 1 falls inside
        // its 1-to-daysInMonth range.
        setupDayWheel(year, month);

        // set current time
        yearWheel.setCurrentItem(year - calendar.get(Calendar.YEAR) + 150);
        monthWheel.setCurrentItem(month - 1);
        dayWheel.setCurrentItem(day - 1);

    }

    /**
     * 设置日滚轮
     *
     * @param year
     * @param month
     */
    final void setupDayWheel(int year, int month) {
        // Rebuilds the day wheel with 28 to 31 entries for the given month. Cyclic scrolling wraps
        // from the last day back to 01. The method is not private, so code in this package outside
        // the class can rebuild the wheel.
        NumericWheelAdapter numricWheelAdapter3 = new NumericWheelAdapter(this, 1, daysInMonth(year, month), "%02d");
        numricWheelAdapter3.setLabel(StringUtils.getString(R.string.date_day));
        dayWheel.setViewAdapter(numricWheelAdapter3);

        dayWheel.setCyclic(true);

    }

    /**
     * 根据年月确定天数
     *
     * @param year
     * @param month
     * @return
     */
    private int daysInMonth(int year, int month) {
        // A year divisible by 4 is a leap year unless it is a century year not divisible by 400:
        // 1900 gives February 28 days and 2000 gives 29. A month outside 1 to 12 falls to the
        // default of 30.
        boolean isLeapYear = false;

        // Gregorian leap years (divisible by 4, except centuries not divisible by 400) give February 29 days.
        switch (year % 4) {
            case 0:
                isLeapYear = year % 100 != 0 || year % 400 == 0;
                break;
            default:
                isLeapYear = false;
                break;
        }

        switch (month) {
            case 1: // fall through
            case 3: // fall through
            case 5: // fall through
            case 7: // fall through
            case 8: // fall through
            case 10: // fall through
            case 12:
                return 31;
            case 4: // fall through
            case 6: // fall through
            case 9: // fall through
            case 11:
                return 30;
            case 2:
                if (isLeapYear) {
                    return 29;
                } else {
                    return 28;
                }
            default:
                return 30;
        }
    }

    /**
     * 设置性别
     */
    private void showSexPopup() {
        // On device models whose name starts with "M355", the sex popup is placed 200 pixels above
        // the top-left corner of the main view, with a different last constructor argument;
        // everywhere else it sits at the bottom centre. A new popup replaces photoPopup on each
        // open, and its clicks go to popupClickListener.
        if (Build.MODEL.startsWith("M355")) {
            int[] location = new int[2];
            UserCenterActivity.this.findViewById(R.id.main).getLocationOnScreen(location);

            photoPopup = new PersonPopupWindow(this, popupClickListener, 1, 1);
            photoPopup.showAtLocation((View) this.findViewById(R.id.main), Gravity.NO_GRAVITY, location[0], location[1] - 200);

        } else {

            photoPopup = new PersonPopupWindow(this, popupClickListener, 1, 0);
            photoPopup.showAtLocation((View) this.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Deletes any earlier tmpimg.jpg before building the intent, so an old crop can't pass for a
     * new one. A null uri gives a gallery pick; otherwise it gives a crop of that uri. Both ask
     * for a square 1:1 crop written as JPEG to tmpimg.jpg in storageDir, which is where the crop
     * branch of onActivityResult and uploadAvatar look for it.
     */
    Intent buildImageIntent(Uri uri) {

        if (new File(storageDir, "tmpimg.jpg").exists()) {
            new File(storageDir, "tmpimg.jpg").delete();
        }

        Intent intent = new Intent();
        if (uri == null) {
            intent.setAction(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        } else {
            intent.setAction("com.android.camera.action.CROP");// 裁剪动作的Action
            intent.setDataAndType(uri, "image/*");// 数据及类型
        }
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1); // 裁剪框比例
        intent.putExtra("aspectY", 1);

        // 裁剪结果输出到文件
        intent.putExtra("output", Uri.fromFile(new File(storageDir, "tmpimg.jpg")));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);

        return intent;
    }

    /**
     * Returns an empty string when external storage is not in the mounted state.
     */
    private String getStorageDir() {
        String state = Environment.getExternalStorageState();
        String pathStr = "";
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            pathStr = appendSeparator(Environment.getExternalStorageDirectory());
        }
        return pathStr;
    }

    /**
     * Adds a trailing slash when one is missing, so "/sdcard" becomes "/sdcard/" and "/sdcard/"
     * stays as it is.
     */
    private String appendSeparator(File file) {
        String path = file.getPath();
        if (!path.endsWith("/")) {
            path += "/";
        }
        return path;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String modeString = null;
        modeString = Build.MODEL;
        // After a successful pick, a crop is started on othertmpimg.jpg in storageDir, not on the
        // uri in the returned intent.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK) {
            Uri uri = Uri.fromFile(new File(storageDir, "othertmpimg.jpg"));
            Intent intent = buildImageIntent(uri);
            startActivityForResult(intent, REQUEST_CROP);
        } else if (requestCode == REQUEST_CROP && resultCode == RESULT_OK) {

            // Picasso caches by file, and each crop reuses the name tmpimg.jpg, so the cache entry
            // is cleared first; without that, the old crop would be shown again.
            photoPicked = true;
            Picasso.with(this).invalidate(new File(storageDir, "tmpimg.jpg"));

            Picasso.with(this).load(new File(storageDir, "tmpimg.jpg")).placeholder(R.drawable.default_personal2).error(R.drawable.default_personal2)
                    .transform(new CircleTransform()).into(avatarImage);

        } else if (resultCode == 102) {

            // Matched on resultCode alone: an empty result keeps the current nickname, and a null
            // intent is ignored.
            if (data != null) {
                String cont = data.getStringExtra("result_content");
                if (!cont.equals("")) {
                    nickText.setText(cont);
                }

            }
        } else if (resultCode == 103) {

            if (data != null) {
                String cont = data.getStringExtra("result_content");
                if (!cont.equals("")) {
                    emailText.setText(cont);
                }

            }
        } else if (requestCode == 100) {
            // Request code 100 is acted on only for the "MX4 Pro" model: the returned uri is
            // looked up through the content resolver, and a crop of that same uri is started.
            if ("MX4 Pro".equals(modeString)) {
                Uri uri = data.getData();
                ContentResolver cr = this.getContentResolver();
                Cursor cursor = cr.query(uri, null, null, null, null);
                cursor.moveToFirst();

                String imgPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                cursor.close();

                Intent intent = buildImageIntent(uri);
                startActivityForResult(intent, REQUEST_CROP);
            }
        }
    }

    /**
     * 修改头像
     */
    private void uploadAvatar() {
        // Third-party users upload through the avatar service, which is given storageDir. Own
        // users upload tmpimg.jpg with their account through DocumentRequester. If that file is
        // missing, only a toast is shown: no dialog appears and the profile text is not submitted.
        if (!StringUtils.isEmpty(thirdStatus)) {
            if (progressDialog6 == null) {
                progressDialog6 = WProgressDialog.createDialog(this);
            }
            progressDialog6.show();
            avatarService.startUpload(storageDir, thirdStatus);
        } else {// 自有用户头像修改，调用上传接口
            DocumentRequester documentRequester = new DocumentRequester();
            File avatarFile = new File(storageDir, "tmpimg.jpg");
            if (avatarFile.exists()) {
                if (progressDialog6 == null) {
                    progressDialog6 = WProgressDialog.createDialog(this);
                }
                progressDialog6.show();
                documentRequester.uploadDocument(this, account, avatarFile, new AvatarUploadCallback(this, avatarFile));
            } else {
                CustomToast.showMessage(this, "图片不能进行裁剪，请换其他方式上传图片", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Both results of the upload go on to submitUserInfo, so the text fields are saved whether or
     * not the photo went up. submitUserInfo shows the same progress dialog again for the save.
     */
    class AvatarUploadCallback extends ErrorDialogCallback {
        private File avatarFile;

        public AvatarUploadCallback(Context context, File avatarFile) {
            super(context, progressDialog6);
            this.avatarFile = avatarFile;
        }

        @Override
        public boolean handleErrorCode(int responseCode) {
            progressDialog6.dismiss();
            submitUserInfo();
            CustomToast.showMessage(UserCenterActivity.this, getString(R.string.upload_fail), Toast.LENGTH_SHORT);

            return true;

        }

        /**
         * On this callback, handleErrorData is the success path: it reports success and looks at
         * the returned avatar text.
         */
        @Override
        public boolean handleErrorData(Object responseData) {
            super.handleError();
            submitUserInfo();
            CustomToast.showMessage(UserCenterActivity.this, getString(R.string.upload_success), Toast.LENGTH_SHORT);

            if (responseData != null) {
                String avatar = (String) responseData;

                // The split pattern is a character class, so "*" is matched literally and not read
                // as a regex quantifier; the last part then loses its first character.
                String[] temp = avatar.split("[*]");

                if (temp.length > 0) {
                    temp[temp.length - 1] = temp[temp.length - 1].substring(1, temp[temp.length - 1].length());
                    String accurRealAvatar = temp[temp.length - 1];

                }

            } else {

                if (!avatarFile.exists())
                    avatarFile = new File(storageDir, "tmpimg.jpg");
            }

            return true;

        }

    }

    /**
     * Handles the own-account profile request. Error codes dismiss the dialog and go to the base
     * class first, and a toast is shown only if the base class does not handle them.
     */
    class UserInfoRetryCallback extends ErrorDialogCallback {
        final UserCenterActivity activity = UserCenterActivity.this;


        public UserInfoRetryCallback(Context context) {
            super(context, progressDialog6);
        }


        @Override
        public boolean handleErrorCode(int responseCode) {
            progressDialog6.dismiss();
            if (super.handleErrorCode(responseCode)) {

            } else {
                if (responseCode == 4) {
                    CustomToast.showMessage(UserCenterActivity.this, getString(R.string.net_error_for_update_userinfo), Toast.LENGTH_SHORT);
                } else {
                    CustomToast.showMessage(UserCenterActivity.this, getString(R.string.net_error_for_update_userinfo), Toast.LENGTH_SHORT);
                }

            }

            return true;
        }

        /**
         * On this callback, handleError fetches the timestamp again via UserCenterAccountUpdateCallback.
         */
        @Override
        public boolean handleError() {
            super.handleError();
            AsyncHttpHelper.getRequestNoParams("http://stats.app.example/statistics/timestamp", new UserCenterAccountUpdateCallback(this,
                    UserCenterActivity.this));
            return true;
        }

    }


    /**
     * Finishes the profile save. Failure codes dismiss the dialog, go to the base class and return
     * true, and the screen stays open with the user's edits in place.
     */
    class UserInfoSaveCallback extends ErrorDialogCallback {
        public UserInfoSaveCallback(Context context) {
            super(context, progressDialog6);
        }


        /**
         * On this callback, handleError is the success path. It reports success, returns
         * RESULT_OK to the caller and closes the screen.
         */
        @Override
        public boolean handleError() {
            super.handleError();
            CustomToast.showMessage(UserCenterActivity.this, getString(R.string.upload_data_success), Toast.LENGTH_SHORT);

            progressDialog6.dismiss();


            // The result is set before finish, so the calling screen gets RESULT_OK and sees that
            // the profile changed.
            setResult(RESULT_OK);
            UserCenterActivity.this.finish();
            return true;
        }

        @Override
        public boolean handleErrorCode(int responseCode) {
            progressDialog6.dismiss();
            if (super.handleErrorCode(responseCode)) {
            }
            return true;
        }

    }


    /**
     * The back key works like the cancel button, setting RESULT_OK when either flag is set and
     * closing the screen, and the event still goes on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (infoChanged || pendingResult) {
                setResult(RESULT_OK);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


}
