/*
 * Hosts the app's five-tab main screen and runs its startup housekeeping. onCreate builds the sync
 * managers and DAOs, registers two broadcast receivers and builds the tabs. It then wipes the
 * stored login after an app upgrade, reads any shared-calendar link from the launch intent, and
 * picks a forced or a once-a-day version check from cached JSON. Last, it starts plan sync and the
 * background service. The order matters: tabs must exist before an intent can switch tabs, and the
 * login is cleared before the sync start reads user.uid.
 */
package com.ralrobex.calendar.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralrobex.calendar.R;
import com.ralrobex.calendar.base.BaseFragmentActivity;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.db.ColorTypeDbManager;
import com.ralrobex.calendar.fragment.CalendarFragment;
import com.ralrobex.calendar.fragment.DingYueActivity;
import com.ralrobex.calendar.fragment.PersonFragment;
import com.ralrobex.calendar.fragment.PlanListFragment;
import com.ralrobex.calendar.fragment.ShareCalendarFragment;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.help.LoginManager;
import com.ralrobex.calendar.colortype.ColorTypeSync;
import com.ralrobex.calendar.manager.DailySignIn;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.model.CheckInfo;
import com.ralrobex.calendar.model.ColorType;
import com.ralrobex.calendar.model.ShareCalendarTeam;
import com.ralrobex.calendar.service.BackstageService;
import com.ralrobex.calendar.util.ApkUtils;
import com.ralrobex.calendar.util.CalenderInfoUtils;
import com.ralrobex.calendar.util.CheckVersion;
import com.ralrobex.calendar.util.ComponentsUtils;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.NetUtils;
import com.ralrobex.calendar.util.NotifyUtil;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.TabFragmentHost;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面，包含五个tab页，具体内容由各自的fragment实现
 */
public class MainActivity extends BaseFragmentActivity {

	/**
	 * Created in initTabs and used by clearOnVersionChange to log out, so initTabs has to run
	 * before clearOnVersionChange in onCreate.
	 */
	private Tencent tencent;

	private LayoutInflater inflater;

	/**
	 * Filled by parseCheckInfo from the cached "checkinfo" JSON; it stays null when that JSON is
	 * absent or fails to parse.
	 */
	private CheckInfo checkInfo;

	/**
	 * Holds the label of the most recently built tab view; each createTabView call overwrites it,
	 * so after initTabs it refers to the last tab.
	 */
	private TextView tabTextView;
	private BroadcastReceiver changeTabReceiver;// 用于跳转到指定的tab页
	/**
	 * Registered in registerTabReceivers and unregistered in onDestroy, the same as
	 * changeTabReceiver.
	 */
	private BroadcastReceiver loginSuccessReceiver;


	/**
	 * Set by handleIntent from an incoming link's gid and c_uid; being static, it outlives this
	 * instance and is readable from other classes.
	 */
	public static ShareCalendarTeam shareTeam = null;
	public static Boolean shareEnabled = false;
	public static boolean calendarShown = false;

	/**
	 * Built at field initialisation with this activity, then attached to shareSyncManager in
	 * onCreate.
	 */
	private com.ralrobex.calendar.colortype.ColorTypeSync.ColorTypeSyncListener shareSyncCallback
			= new ColorTypeAddListener(this);

	/**
	 * Built at field initialisation with this activity, then attached to planSyncManager in
	 * onCreate.
	 */
	private com.ralrobex.calendar.manager.DailySignIn.SignInCallback planSyncCallback
			= new EmptyCompleteListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		shareSyncManager = new ColorTypeSync(this);
		shareSyncManager.setListener(shareSyncCallback);

		planSyncManager = new DailySignIn(this);
		planSyncManager.setCallback(planSyncCallback);

		colorTypeDao = new ColorTypeDbManager(this);

		calendarDao = CalendarDao.getInstance(this);

		// 动态注册广播
		registerTabReceivers();

		// 初始化TabView
		initTabs();

		// 判断版本是不是第一次打开
		clearOnVersionChange();

		// 接受外部分享
		handleIntent(getIntent());

		// 判断版本是否需要更新
		loadCheckInfo();

		// 已登录时启动
		if (!StringUtils.isEmpty(SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.uid"))) {
			// user.uid is read after clearOnVersionChange, so an upgrade that wipes the login
			// keeps plan sync from starting on this launch.
			planSyncManager.start();
		}

        // The service is looked up by this class-name string, so renaming BackstageService means
        // changing the string too, or a second start is attempted every launch.
        if ( !ComponentsUtils.isServiceRunning(this,"com.ralrobex.calendar.service.BackstageService") ){
            startService(new Intent(this,BackstageService.class));
        }
	}

	/**
	 * Turns a share link into shareTeam and jumps to the share tab; called from onCreate and
	 * onNewIntent, and it needs tabHost, so it must run after initTabs.
	 */
	private void handleIntent(Intent newIntent) {
		if (newIntent != null) {
			final String scheme = newIntent.getScheme();
			Uri uri = newIntent.getData();

			// 存在？号时，去掉？号到c_uid之间的内容
			if (uri != null) {
				String str = uri.toString();
				if (str.contains("?")) {
					int index = str.indexOf("?");
					int index1 = str.indexOf("c_uid");
					if (index1 > 0) {
						str = str.substring(0, index) + str.substring(index1 - 1);
						uri = Uri.parse(str);
					}
				}
				String uriSubStr = uri.getPath();
				// A null path yields an empty array, so no share team is created; in the example
				// above the path "/42/c_uid/7" splits into "/42/" and "/7".
				String[] uriStr = uriSubStr == null ? new String[0] : uriSubStr.split("c_uid");

				// Only a path containing c_uid gives two or more parts; with slashes removed they
				// become gid "42" and c_uid "7" in the example.
				if (uriStr.length > 1) {
					shareTeam = new ShareCalendarTeam();
					shareTeam.setGid(uriStr[0].replace("/", ""));
					shareTeam.setC_uid(uriStr[1].replace("/", ""));

					// Index 2 is ShareCalendarFragment in fragmentClasses.
					selectTab(2);
				}
			}

			LogUtil.i("alexw", "dealIntent scheme = " + scheme + ", uri = " + uri);
		}
	}

	/**
	 * 版本更新后清除已登录用户的数据，需要重新登录
	 */
	private void clearOnVersionChange() {
		String lastVersionName = SharedPreferencesUtil.getDefaultSharedPreferencesString(MainActivity.this, "lastVersionName");
		// Runs on first launch, when no version was stored, or when the running version name is
		// higher; the same or a lower version leaves the login untouched.
		if (StringUtils.isEmpty(lastVersionName)
				|| compareVersionNames(ApkUtils.getVersionName(MainActivity.this), lastVersionName) > 0) {
			// 记录最新版本
			SharedPreferencesUtil.setString2("lastVersionName", ApkUtils.getVersionName(MainActivity.this));

			// The stored uid is captured before the key is cleared so the background clearing task
			// still knows whose data to remove.
			String uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(MainActivity.this, "user.uid");
			// 如果登录过
			if (!StringUtils.isEmpty(uid)) {
                (new Thread(new ClearUserDataTask(this, uid))).start();

                // 登出QQ
				tencent.logout(getApplicationContext());
				// 清除用户信息
				SharedPreferencesUtil.clearSharedPreferencesKey(MainActivity.this, "user.uid");
				SharedPreferencesUtil.clearSharedPreferencesKey(MainActivity.this, "user.account");
				SharedPreferencesUtil.clearSharedPreferencesKey(MainActivity.this, "user.photo");
				SharedPreferencesUtil.clearSharedPreferencesKey(MainActivity.this, "user.nick");
				SharedPreferencesUtil.clearSharedPreferencesKey(MainActivity.this, "user.sex");
				SharedPreferencesUtil.clearSharedPreferencesKey(MainActivity.this, "user.birth");
				SharedPreferencesUtil.clearSharedPreferencesKey(MainActivity.this, "user.constell");

				SharedPreferencesUtil.clearSharedPreferencesKey(MainActivity.this, "user.email");
				SharedPreferencesUtil.clearSharedPreferencesKey(MainActivity.this, "third_status");
				SharedPreferencesUtil.clearSharedPreferencesKey(MainActivity.this, "third_status_validate");
				SharedPreferencesUtil.clearSharedPreferencesKey(MainActivity.this, "mb_status");
				SharedPreferencesUtil.clearSharedPreferencesKey(MainActivity.this, "shareName");
				SharedPreferencesUtil.clearSharedPreferencesKey(MainActivity.this, "qq_query");
				SharedPreferencesUtil.clearSharedPreferencesKey(MainActivity.this, "wx_query");
				SharedPreferencesUtil.clearSharedPreferencesKey(MainActivity.this, "wb_query");
				SharedPreferencesUtil.clearSharedPreferencesKey(MainActivity.this, "user.updatetime");
				SharedPreferencesUtil.clearSharedPreferencesKey(MainActivity.this, "select_update_time");
				SharedPreferencesUtil.clearSharedPreferencesKey(MainActivity.this, "share_update_time");

				// 刷新数据
				LoginManager.getInstance(this).logout(this);
				
				// Runs after all user keys are cleared so the refreshed calendar and plan list
				// show no logged-in data.
				CalenderInfoUtils.refreshCalnedarAndPlanList();
			}
		}
	}

	/**
	 * Compares dot-separated version names part by part, padding the shorter one with "0": "2.10"
	 * vs "2.9" gives a positive result, "1.2" vs "1.2.0" gives 0.
	 */
	private static int compareVersionNames(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i] : "0";
			String q = i < y.length ? y[i] : "0";
			int c;
			try {
				c = Integer.valueOf(Integer.parseInt(p)).compareTo(Integer.parseInt(q));
			} catch (NumberFormatException e) {
				// If either part is not a plain integer, both parts are compared as strings, e.g.
				// "2b" vs "2a" is positive.
				c = p.compareTo(q);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Only acts when a cached check-info string exists; with none, no version check of any kind
	 * runs on this launch.
	 */
	private void loadCheckInfo() {
		Context context = BaseApplication.getAppContext();
		String checkInfoStr = SharedPreferencesUtil.getString(context, "checkinfo", null);
		if (!TextUtils.isEmpty(checkInfoStr)) {
			parseCheckInfo(checkInfoStr);
			// State 1 marks a forced update; any other state, or a null checkInfo after a failed
			// parse, falls back to the daily check.
			if (null != checkInfo && checkInfo.getState() == 1) {
				//判断是不是强更
				checkForcedUpdate();
			} else {
				//测试
				System.out.println("checkinfo="+checkInfo);
				checkVersionDaily();
			}
		}
	}

	private void checkForcedUpdate() {
		//是强更的
		System.out.println("强制更新");
		// An AllQID_Update of 1 forces the update for every channel; otherwise the channel list
		// must name this build's testTag to force it.
		if (checkInfo.getUpdateInfo().getAllQID_Update() != 1){ //渠道判断
			boolean isHaveQid = false;
			for (CheckInfo.QIDInfo info : checkInfo.getUpdateInfo().getqID_list()) {
				// A null entry ends the method at once with no version check at all.
				if (null == info) {
					return;
				}
				// The first entry whose qID matches the channel tag decides the outcome; later
				// entries are never examined.
				if (BaseApplication.testTag.equals(info.getqID())){ //判断是否为当前渠道
					isHaveQid = true;
					if (info.getAllversion_update() == 1){ //判断是否全版本更新
						System.out.println("当前渠道下"+"所有版本更新");
						checkVersion2();
						return;
					}else{
						// Matches the running version code against this channel's list; a match
						// forces the update, a miss falls back to the daily check.
						if (info.getVersion_list().contains(ApkUtils.getVersionCode(this))){
							System.out.println("渠道："+info.getqID()+ "  版本："+ApkUtils.getVersionCode(this)+"  更新");
							checkVersion2();
							return;
						}else{
							System.out.println("渠道："+BaseApplication.testTag+"  1版本："+ApkUtils.getVersionCode(this)+"无需强制更新");
							checkVersionDaily();
							return;
						}
					}
				}
			}
			// No entry matched this channel, so only the once-a-day check runs.
			if (!isHaveQid){ //判断当前渠道是否在渠道列表里，不在则普通更新
				System.out.println("1渠道："+BaseApplication.testTag+"  1版本："+ApkUtils.getVersionCode(this)+"无需强制更新");
				checkVersionDaily();
				return;
			}
		}else {
			System.out.println("所有渠道 所有版本更新");
			checkVersion2();
		}
	}

	/**
	 * 一天只提示一次
	 */
	private void checkVersionDaily() {
		//先判断时间，与上次更新差了几天了，有的话，重置boolean
		long now_time = System.currentTimeMillis();
		long lastTime = SharedPreferencesUtil.getLong(BaseApplication.getAppContext(), "today_first_show_time", 0L);
		// 86400000 ms is 24 hours: shown at time T, a launch at T+23h leaves the flag false and
		// skips the check, while T+25h resets it to true.
		if (now_time - lastTime > 86400000L) {
			SharedPreferencesUtil.putBoolean(BaseApplication.getAppContext(), "is_today_first_show", true);
		}
		boolean is_today_first_show = SharedPreferencesUtil.getBoolean(BaseApplication.getAppContext(), "is_today_first_show", Boolean.valueOf(true));

		// When offline the flag stays true and the time is not updated, so the check is retried on
		// the next launch.
		if (NetUtils.isNetworkConnected(BaseApplication.getAppContext()) && is_today_first_show) {
			NotifyUtil notifyUtil = new NotifyUtil(this, "notification");
			new CheckVersion(this, notifyUtil).checkVersion(0);
			SharedPreferencesUtil.putBoolean(BaseApplication.getAppContext(), "is_today_first_show", false);
			SharedPreferencesUtil.putLong(BaseApplication.getAppContext(), "today_first_show_time", now_time);
		}
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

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

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Unlike checkVersionDaily this is not throttled and calls the argument-less checkVersion,
	 * running on every launch while online.
	 */
	private void checkVersion2(){
		if (NetUtils.isNetworkConnected(BaseApplication.getAppContext())) {
			NotifyUtil notifyUtil = new NotifyUtil(this, "notification");
			new CheckVersion(this, notifyUtil).checkVersion();
		}
	}

	/**
	 * Any parse exception is swallowed, leaving checkInfo at its previous value, null on a fresh
	 * instance.
	 */
	protected void parseCheckInfo(String checkInfoStr) {
		try {
			Gson gson = new Gson();
			checkInfo = gson.fromJson(checkInfoStr, CheckInfo.class);
		} catch (Exception e) {
		}
	}

	/**
	 * The two action strings here must match whatever sends these broadcasts; both receivers hold
	 * this activity and are released in unregisterTabReceivers.
	 */
	private void registerTabReceivers() {
		changeTabReceiver = new TabIndexReceiver(this);
		registerReceiver(changeTabReceiver, new IntentFilter("com.lxc.broadcast.changetab"));

		loginSuccessReceiver = new UidChangeReceiver(this);
		registerReceiver(loginSuccessReceiver, new IntentFilter("com.lxc.broadcast.loginsuccess"));
	}

	/**
	 * 按类型名查出颜色类型的服务器id，写回日历数据
	 */
	final void refreshColorTypes() {
		// For each custom type name in the user's calendar data, takes the first matching
		// color-type row for the same uid and writes its server_id to all calendar rows with that
		// type name.
		List<CalendarInfo> calendarInfoList = new ArrayList<CalendarInfo>();
		calendarInfoList = calendarDao.queryCustomTypeNames(SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.uid"));
		if (calendarInfoList.size() > 0){
			for (int i = 0; i < calendarInfoList.size(); i++){
				Cursor resultSet = colorTypeDao.queryByUidAndName(SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.uid"), calendarInfoList.get(i).getNew_type());
				// Only the first matching row is used; with no match the calendar rows are left
				// unchanged.
				if (resultSet.moveToNext()) {
					ColorType colorType = new ColorType();
					colorType.setType_name(resultSet.getString(resultSet.getColumnIndex("type_name")));
					colorType.setId(resultSet.getString(resultSet.getColumnIndex("server_id")));
					calendarDao.updateTypeIdByName(SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.uid"), colorType.getType_name(), colorType.getId());
				}
				// Closed on every iteration, matched or not, so cursors don't pile up over a long
				// list.
				resultSet.close();
			}
		}
	}

	@Override
	protected void onDestroy() {
		LogUtil.i("jdoe_destory", "maindes");
		super.onDestroy();
		// Unregistering here pairs with registerTabReceivers in onCreate; the null checks cover a
		// destroy before registration.
		unregisterTabReceivers();
	}

	private void unregisterTabReceivers() {
		if (changeTabReceiver != null) {
			unregisterReceiver(changeTabReceiver);
		}
		if (loginSuccessReceiver != null) {
			unregisterReceiver(loginSuccessReceiver);
		}
	}

	public static FragmentManager fragmentManager;
	private TabFragmentHost tabHost;
	/**
	 * fragmentClasses, tabIcons and tabTitles are parallel by index; initTabs sizes the loop from
	 * fragmentClasses, so the other two arrays need at least as many entries.
	 */
	private Class fragmentClasses[] = { CalendarFragment.class,
										PlanListFragment.class,
										ShareCalendarFragment.class,
										DingYueActivity.class,
										PersonFragment.class };

	private int tabIcons[] = { R.drawable.main_tab_item_category,
			R.drawable.main_tab_item_down, R.drawable.main_tab_item_share,
			R.drawable.main_tab_item_home,
			R.drawable.main_tab_item_user };

	private String tabTitles[] = { StringUtils.getString(R.string.calendar),
			StringUtils.getString(R.string.richeng),
			StringUtils.getString(R.string.share_calendar),
			StringUtils.getString(R.string.radiobutton_subscribe),
			StringUtils.getString(R.string.more) };
	private int currentTab = 0;
	/**
	 * Starts as the calendar title; onKeyDown compares it with the subscribe title to decide how
	 * Back is handled.
	 */
	String currentTag = StringUtils.getString(R.string.calendar);
	String calendarTitle = StringUtils.getString(R.string.calendar);

	private void initTabs() {
		LogUtil.i("jdoe", "initview...");

		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

		inflater = LayoutInflater.from(this);
		tabHost = (TabFragmentHost) findViewById(android.R.id.tabhost);

		fragmentManager = getSupportFragmentManager();
		tabHost.setup(this, fragmentManager, R.id.realtabcontent);

		int count = fragmentClasses.length;
		for (int i = 0; i < count; i++) {
			// Each tab's tag is its title, the same string updateTabColors and onKeyDown compare
			// against.
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabTitles[i]).setIndicator(
					createTabView(i));
			tabHost.addTab(tabSpec, fragmentClasses[i], null);
		}
		tabHost.setOnTabChangedListener(new TabChangeListener(this));
		selectTab(currentTab);
	}

	@SuppressLint("InflateParams")
	private View createTabView(int position) {
		View view = inflater.inflate(R.layout.tab_item_view, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(tabIcons[position]);
		tabTextView = (TextView) view.findViewById(R.id.textview_other);
		tabTextView.setText(tabTitles[position]);

		tabTextView.setTextColor(Color.parseColor("#FFFFFFFF"));
		// Only the first tab starts highlighted, matching currentTab 0 selected at the end of
		// initTabs.
		if (position == 0) {
			tabTextView.setTextColor(Color.parseColor("#ff6666"));
		} else {
			tabTextView.setTextColor(Color.parseColor("#929292"));
		}

		return view;
	}

	/**
	 * Highlights the tab whose title equals tag in #ff6666 and greys the other four; child indices
	 * 0 to 4 follow the tabTitles order, and an unmatched tag changes nothing.
	 */
	void updateTabColors(String tag) {
		if (tag.equals(StringUtils.getString(R.string.richeng))) {
			((TextView) tabHost.getTabWidget().getChildAt(0)
					.findViewById(R.id.textview_other)).setTextColor(Color
					.parseColor("#929292"));
			((TextView) tabHost.getTabWidget().getChildAt(1)
					.findViewById(R.id.textview_other)).setTextColor(Color
					.parseColor("#ff6666"));
			((TextView) tabHost.getTabWidget().getChildAt(2)
					.findViewById(R.id.textview_other)).setTextColor(Color
					.parseColor("#929292"));
			((TextView) tabHost.getTabWidget().getChildAt(3)
					.findViewById(R.id.textview_other)).setTextColor(Color
					.parseColor("#929292"));
			((TextView) tabHost.getTabWidget().getChildAt(4)
					.findViewById(R.id.textview_other)).setTextColor(Color
					.parseColor("#929292"));
		} else if (tag.equals(StringUtils
				.getString(R.string.radiobutton_subscribe))) {
			((TextView) tabHost.getTabWidget().getChildAt(0)
					.findViewById(R.id.textview_other)).setTextColor(Color
					.parseColor("#929292"));
			((TextView) tabHost.getTabWidget().getChildAt(1)
					.findViewById(R.id.textview_other)).setTextColor(Color
					.parseColor("#929292"));
			((TextView) tabHost.getTabWidget().getChildAt(2)
					.findViewById(R.id.textview_other)).setTextColor(Color
					.parseColor("#929292"));
			((TextView) tabHost.getTabWidget().getChildAt(3)
					.findViewById(R.id.textview_other)).setTextColor(Color
					.parseColor("#ff6666"));
			((TextView) tabHost.getTabWidget().getChildAt(4)
					.findViewById(R.id.textview_other)).setTextColor(Color
					.parseColor("#929292"));
		} else if (tag.equals(StringUtils.getString(R.string.more))) {
			((TextView) tabHost.getTabWidget().getChildAt(0)
					.findViewById(R.id.textview_other)).setTextColor(Color
					.parseColor("#929292"));
			((TextView) tabHost.getTabWidget().getChildAt(1)
					.findViewById(R.id.textview_other)).setTextColor(Color
					.parseColor("#929292"));
			((TextView) tabHost.getTabWidget().getChildAt(2)
					.findViewById(R.id.textview_other)).setTextColor(Color
					.parseColor("#929292"));
			((TextView) tabHost.getTabWidget().getChildAt(3)
					.findViewById(R.id.textview_other)).setTextColor(Color
					.parseColor("#929292"));
			((TextView) tabHost.getTabWidget().getChildAt(4)
					.findViewById(R.id.textview_other)).setTextColor(Color
					.parseColor("#ff6666"));
		} else if (tag.equals(StringUtils.getString(R.string.calendar))) {
			((TextView) tabHost.getTabWidget().getChildAt(0)
					.findViewById(R.id.textview_other)).setTextColor(Color
					.parseColor("#ff6666"));
			((TextView) tabHost.getTabWidget().getChildAt(1)
					.findViewById(R.id.textview_other)).setTextColor(Color
					.parseColor("#929292"));
			((TextView) tabHost.getTabWidget().getChildAt(2)
					.findViewById(R.id.textview_other)).setTextColor(Color
					.parseColor("#929292"));
			((TextView) tabHost.getTabWidget().getChildAt(3)
					.findViewById(R.id.textview_other)).setTextColor(Color
					.parseColor("#929292"));
			((TextView) tabHost.getTabWidget().getChildAt(4)
					.findViewById(R.id.textview_other)).setTextColor(Color
					.parseColor("#929292"));
		} else if (tag.equals(StringUtils.getString(R.string.share_calendar))) {
			((TextView) tabHost.getTabWidget().getChildAt(0)
					.findViewById(R.id.textview_other)).setTextColor(Color
					.parseColor("#929292"));
			((TextView) tabHost.getTabWidget().getChildAt(1)
					.findViewById(R.id.textview_other)).setTextColor(Color
					.parseColor("#929292"));
			((TextView) tabHost.getTabWidget().getChildAt(2)
					.findViewById(R.id.textview_other)).setTextColor(Color
					.parseColor("#ff6666"));
			((TextView) tabHost.getTabWidget().getChildAt(3)
					.findViewById(R.id.textview_other)).setTextColor(Color
					.parseColor("#929292"));
			((TextView) tabHost.getTabWidget().getChildAt(4)
					.findViewById(R.id.textview_other)).setTextColor(Color
					.parseColor("#929292"));
		}

	}

	/**
	 * Safe to call only after initTabs has set tabHost.
	 */
	public void selectTab(int index) {
		tabHost.setCurrentTab(index);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On the subscribe tab, Back goes to that fragment's handleKey, found by its title
			// tag, and the exit logic below is skipped.
			if (currentTag
					.equals(StringUtils
							.getString(R.string.radiobutton_subscribe))) {
				DingYueActivity fragment = (DingYueActivity) getSupportFragmentManager()
						.findFragmentByTag(currentTag);
				fragment.handleKey(keyCode, event, this);
			} else {
				// Double-press exit: the first press shows a toast and records the time; a second
				// press within 2000 ms ends the process.
				if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
					Toast.makeText(getApplicationContext(),
							StringUtils.getString(R.string.logout_again),
							Toast.LENGTH_SHORT).show();
					lastBackPressTime = System.currentTimeMillis();
				} else {
					MobclickAgent.onKillProcess(this);
					finish();
					// The process is killed right after finish, so onDestroy and its receiver
					// unregistering may not run.
					System.exit(0);
				}
			}
		}

		// Returns false for every key, Back included, so the key is reported as not handled.
		return false;
	}

	private long lastBackPressTime = 0;
	static com.ralrobex.calendar.db.CalendarDao calendarDao;
	com.ralrobex.calendar.colortype.ColorTypeSync shareSyncManager;
	com.ralrobex.calendar.db.ColorTypeDbManager colorTypeDao;
	private DailySignIn planSyncManager;

    /**
     * Fetches upcoming subscribed events for the logged-in user with a GET request, passing the
     * stored timestamp (default "0") and handing the response to DingyueCallback; does nothing
     * when no uid is stored.
     */
    public static void fetchNextEvents(Context context) {
		String uid = SharedPreferencesUtil.getString2("user.uid", "");
		if (!StringUtils.isEmpty(uid)) {
          String url = "http://api.calendar.example/subevent/event_next/uid/" + uid + "/timestamp/" + SharedPreferencesUtil.getString2("timestamp","0");
          AsyncHttpHelper.getRequestNoParams(url, new DingyueCallback(context));
        }
    }

}
