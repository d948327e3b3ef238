/*
 * Settings screen with toggles for the week-start day and the weekly notification, rows that open
 * the agreement, FAQ, about, holiday, system calendar and account screens, a logout button and a
 * manual sync. onCreate builds the DAOs and the event and color-type sync helpers, and hooks each
 * helper to a callback object held in a field. Logout clears the stored user keys, the
 * LoginManager state and the Tencent session, refreshes the calendar lists, broadcasts, and
 * finishes. A receiver for the logout broadcast is registered in onCreate and released in
 * onDestroy.
 */
package com.ralrobex.calendar.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.adapter2.SpinnerListAdapter;
import com.ralrobex.calendar.adapter2.SpinnerPopupWindow;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.db.ColorTypeDbManager;
import com.ralrobex.calendar.help.LoginManager;
import com.ralrobex.calendar.colortype.ColorTypeAddUploader;
import com.ralrobex.calendar.colortype.ColorTypeDeleteUploader;
import com.ralrobex.calendar.colortype.ColorTypeDownloader;
import com.ralrobex.calendar.colortype.ColorTypeUploader;
import com.ralrobex.calendar.sync.DeleteSyncManager;
import com.ralrobex.calendar.sync.EventUpdateSyncer;
import com.ralrobex.calendar.sync.EventUploadSyncer;
import com.ralrobex.calendar.sync.PullSyncManager;
import com.ralrobex.calendar.model.Event;
import com.ralrobex.calendar.model.GroupType;
import com.ralrobex.calendar.util.ApkUtils;
import com.ralrobex.calendar.util.CalendarUtils;
import com.ralrobex.calendar.util.CalenderInfoUtils;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, and onClick dispatches on the clicked view's id.
 */
@TargetApi(14)
public class SettingActivity extends BaseActivity implements OnClickListener {
	private ToggleButton sundayToggle;
	private ToggleButton notificationToggle;
	private Button exitButton;
	private TextView returnText;
	private TextView versionText;
	private RelativeLayout startDayLayout;
	private RelativeLayout accountLayout;
	private RelativeLayout systemCalendarLayout;
	private RelativeLayout systemSyncLayout;
	private RelativeLayout userAgreementLayout;
	private RelativeLayout faqLayout;
	private RelativeLayout aboutLayout;
	private RelativeLayout holidayLayout;

	/**
	 * Created and registered in registerLogoutReceiver; it is null until then, which is why
	 * unregisterLogoutReceiver checks it.
	 */
	private BroadcastReceiver logoutReceiver;

	private Tencent tencent;

	private SpinnerPopupWindow spinnerPopup;
	private SpinnerListAdapter spinnerAdapter;
	CalendarDao calendarDao;
	/**
	 * Read once in onCreate from the user.uid preference; the sync row compares it with the empty
	 * string to decide whether a user is logged in.
	 */
	String uid;
	ColorTypeDbManager colorTypeDbManager;
	private PullSyncManager pullSyncManager;
	EventUploadSyncer eventUploadSyncer;
	EventUpdateSyncer eventUpdateSyncer;
	ColorTypeUploader colorTypeUploader;
	ColorTypeAddUploader colorTypeAddUploader;
	ColorTypeDeleteUploader colorTypeDeleteUploader;
	DeleteSyncManager deleteSyncManager;
	private ColorTypeDownloader colorTypeDownloader;

	int resultCode = 200;
	/**
	 * Filled from R.array.array_name in onCreate and handed to the spinner adapter as its item
	 * list.
	 */
	private List<String> arrayNames = new ArrayList<String>();;

	@SuppressLint("CutPasteId")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		calendarDao = CalendarDao.getInstance(this);
		colorTypeDbManager = new ColorTypeDbManager(this);

		// Each sync helper gets its listener right after it is built, so a sync started from the
		// sync row reports to the callback fields declared at the end of the class.
		pullSyncManager = new PullSyncManager(this);
		pullSyncManager.setListener(syncEventCallback);
		eventUploadSyncer = new EventUploadSyncer(this);
		eventUploadSyncer.setCallback(eventAddUploadCallback);
		eventUpdateSyncer = new EventUpdateSyncer(this);
		eventUpdateSyncer.setListener(eventEditUploadCallback);
		deleteSyncManager = new DeleteSyncManager(this);
		deleteSyncManager.setCallback(eventDeleteUploadCallback);

		colorTypeDownloader = new ColorTypeDownloader(this);
		colorTypeDownloader.setListener(syncTypeCallback);
		colorTypeAddUploader = new ColorTypeAddUploader(this);
		colorTypeAddUploader.setListener(calendarTypeAddUploadCallback);
		colorTypeUploader = new ColorTypeUploader(this);
		colorTypeUploader.setListener(calendarTypeEditUploadCallback);
		colorTypeDeleteUploader = new ColorTypeDeleteUploader(this);
		colorTypeDeleteUploader.setListener(calendarTypeDeleteUploadCallback);

		// The receiver is registered before the views are bound, and onDestroy removes it.
		this.registerLogoutReceiver();
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());		
		uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.uid");
		sundayToggle = (ToggleButton) findViewById(R.id.mTogBtn);
		// Both toggles are set from stored values before their listeners are attached, so this
		// initial setChecked fires no change and does not rewrite the preference.
		sundayToggle.setChecked(SharedPreferencesUtil.getSundayOrMonday());
		notificationToggle = (ToggleButton) findViewById(R.id.cb_notification);
		notificationToggle.setChecked(SharedPreferencesUtil.getNotification());

		// Each change is written to preferences and sets the result the caller refreshes on.
		sundayToggle.setOnCheckedChangeListener(new SundayFirstCheckListener(this));
		
		// Stores the preference, then shows or cancels the weekly notification.
		notificationToggle.setOnCheckedChangeListener(new NotificationCheckedListener(this));

		exitButton = (Button) findViewById(R.id.exit);
		returnText = (TextView) findViewById(R.id.tv_tab_left);
		returnText.setText(StringUtils.getString(R.string.return_));
		TextView centerText = (TextView) findViewById(R.id.tv_tab_center);
		centerText.setText(StringUtils.getString(R.string.set_));
		versionText = (TextView) findViewById(R.id.text_version);

		startDayLayout = (RelativeLayout) findViewById(R.id.start_day_title2);
		systemCalendarLayout = (RelativeLayout) findViewById(R.id.rel_system_calendar);
		systemCalendarLayout.setOnClickListener(this);
		systemSyncLayout = (RelativeLayout) findViewById(R.id.rel_system_sync);
		systemSyncLayout.setOnClickListener(this);
		LoginManager.getInstance(this).loadLoginInfo(this);

		userAgreementLayout = (RelativeLayout) findViewById(R.id.start_day_title2);
		userAgreementLayout.setOnClickListener(this);
		faqLayout = (RelativeLayout) findViewById(R.id.start_day_title3);
		faqLayout.setOnClickListener(this);
		aboutLayout = (RelativeLayout) findViewById(R.id.start_day_title4);
		aboutLayout.setOnClickListener(this);
		holidayLayout = (RelativeLayout) findViewById(R.id.holiday_calendar);
		holidayLayout.setOnClickListener(this);

		accountLayout = (RelativeLayout) findViewById(R.id.linear_accountAndPwd);
		accountLayout.setOnClickListener(this);

		// Prefixes the app's version name with V.
		versionText.setText("V" + ApkUtils.getVersionName(SettingActivity.this));

		String[] array_name = getResources().getStringArray(R.array.array_name);

		// Copies the resource array into the list so the adapter can be given a List.
		for (int i = 0; i < array_name.length; i++) {
			arrayNames.add(array_name[i]);
		}

		spinnerAdapter = new SpinnerListAdapter(this, arrayNames);
		spinnerAdapter.setItems(arrayNames, 0);
		spinnerPopup = new SpinnerPopupWindow(this);
		spinnerPopup.setAdapter(spinnerAdapter);

		// The exit, return and start-day rows get their click handler last, after every view has
		// been found.
		exitButton.setOnClickListener(this);
		returnText.setOnClickListener(this);
		startDayLayout.setOnClickListener(this);
	}
	
	/**
	 * Listens for the logout broadcast action; the receiver is kept in a field so onDestroy can
	 * unregister it.
	 */
	private void registerLogoutReceiver() {
		logoutReceiver = new FinishOnReceiveReceiver(this);
		this.registerReceiver(logoutReceiver,
				new IntentFilter("com.lxc.broadcast.loginout"));
	}
	
	/**
	 * Finishes the screen, and overridePendingTransition(0, 0) after finish turns off the closing
	 * animation.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
        this.finish();
        this.overridePendingTransition(0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tab_left:
			this.finish();
			break;
		case R.id.exit:

			// Clearing user data runs on its own thread, so the preference and session clearing
			// below goes ahead without waiting for it.
			new Thread(new ClearUserDataRunnable(this)).start();
			tencent.logout(getApplicationContext());
			// Removes each stored account, profile, binding status and update-time key, so a later
			// login starts from empty values.
			SharedPreferencesUtil.clearSharedPreferencesKey(this, "user.uid");
			SharedPreferencesUtil.clearSharedPreferencesKey(this, "user.account");
			SharedPreferencesUtil.clearSharedPreferencesKey(this, "user.photo");
			SharedPreferencesUtil.clearSharedPreferencesKey(this, "user.nick");
			SharedPreferencesUtil.clearSharedPreferencesKey(this, "user.sex");
			SharedPreferencesUtil.clearSharedPreferencesKey(this, "user.birth");
			SharedPreferencesUtil.clearSharedPreferencesKey(this, "user.constell");
			SharedPreferencesUtil.clearSharedPreferencesKey(this, "user.email");
			SharedPreferencesUtil.clearSharedPreferencesKey(this, "third_status");
			SharedPreferencesUtil.clearSharedPreferencesKey(this, "third_status_validate");
			SharedPreferencesUtil.clearSharedPreferencesKey(this, "mb_status");
			SharedPreferencesUtil.clearSharedPreferencesKey(this, "shareName");
			SharedPreferencesUtil.clearSharedPreferencesKey(this, "qq_query");
			SharedPreferencesUtil.clearSharedPreferencesKey(this, "wx_query");
			SharedPreferencesUtil.clearSharedPreferencesKey(this, "wb_query");
			SharedPreferencesUtil.clearSharedPreferencesKey(this, "user.updatetime");
			SharedPreferencesUtil.clearSharedPreferencesKey(this, "select_update_time");
			SharedPreferencesUtil.clearSharedPreferencesKey(this, "share_update_time");
			
			// Login state is cleared after the preferences, then the calendar and plan lists are
			// refreshed against the cleared state, and the broadcast goes out before this screen
			// closes.
			LoginManager.getInstance(this).logout(this);

			CalenderInfoUtils.refreshCalnedarAndPlanList();

			sendLogoutBroadcast();

			finish();
			break;
		// Each info row opens WebViewActivity and passes its page as the title and url extras.
		case R.id.start_day_title2:
			Intent toWebView2 = new Intent(this, WebViewActivity.class);
			toWebView2.putExtra("title",StringUtils.getString(R.string.user_agreement));
			toWebView2.putExtra("url", "http://api.calendar.example/api.php?s=content/protocol");

			startActivity(toWebView2);
			break;
		case R.id.start_day_title3:

			Intent toWebView3 = new Intent(this, WebViewActivity.class);
			toWebView3.putExtra("title", StringUtils.getString(R.string.common_problem));
			toWebView3.putExtra("url", "http://api.calendar.example/api.php?s=content/question");

			startActivity(toWebView3);

			break;
		case R.id.start_day_title4:

			Intent toWebView4 = new Intent(this, WebViewActivity.class);
			toWebView4.putExtra("title", StringUtils.getString(R.string.about_us));
			toWebView4.putExtra("url", "http://api.calendar.example/api.php?s=content/about");

			startActivity(toWebView4);

			break;
		case R.id.holiday_calendar:
			startActivity(new Intent(this, HolidayCalendarActivity.class));
			break;
		case R.id.rel_system_calendar:
			startActivity(new Intent(this, SystemCalendarActivity.class));
			break;
		case R.id.linear_accountAndPwd:
			startActivity(new Intent(this, AccountAndPwdActivity.class));
			break;
		case R.id.rel_system_sync:
			// Sync needs a logged-in user, so an empty uid only shows a toast; otherwise a
			// progress indicator is shown and the event pull, the color-type download and the main
			// screen's next-event fetch are all started together.
			if (uid.equals("")) {
				Toast.makeText(SettingActivity.this, StringUtils.getString(R.string.tongbu_after_login), Toast.LENGTH_SHORT).show();
			} else {
				showProgress(StringUtils.getString(R.string.tongbuing));
				pullSyncManager.sync();
				colorTypeDownloader.startDownload();
				MainActivity.fetchNextEvents(this);
			}
			break;
		}
	}

	/**
	 * Back finishes the activity here, and the method returns false for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	/**
	 * Reports the session to the MobclickAgent analytics agent, paired with the onPause call
	 * below.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * The receiver is unregistered before super.onDestroy, so it does not outlive the activity.
	 */
	@Override
	protected void onDestroy() {
		this.unregisterLogoutReceiver();
		super.onDestroy();
	}
	
	private void unregisterLogoutReceiver() {
		if (logoutReceiver != null) {
			unregisterReceiver(logoutReceiver);
		}
	}
	
	/**
	 * Field initializers run at construction, before onCreate, so the helpers get non-null
	 * listeners even though these fields are declared last; each callback wraps this activity.
	 */
	private PullSyncManager.PullSyncCallback syncEventCallback = new SyncEventCallback(this);

	private ColorTypeDownloader.DownloadListener syncTypeCallback = new SyncTypeCallback(this);

	private EventUploadSyncer.UploadCallback eventAddUploadCallback = new EventAddUploadCallback(this);

	private EventUpdateSyncer.SyncCallback eventEditUploadCallback = new EventEditUploadCallback(this);

	private DeleteSyncManager.DeleteSyncCallback eventDeleteUploadCallback = new EventDeleteUploadCallback(this);

	private ColorTypeAddUploader.AddUploadListener calendarTypeAddUploadCallback = new CalendarTypeAddUploadCallback(this);

	private ColorTypeUploader.UploadListener calendarTypeEditUploadCallback = new CalendarTypeEditUploadCallback(this);

	private ColorTypeDeleteUploader.DeleteUploadListener calendarTypeDeleteUploadCallback = new CalendarTypeDeleteUploadCallback(this);

}
