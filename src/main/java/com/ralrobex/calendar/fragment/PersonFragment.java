/*
 * Screen for the "more" tab: it shows the signed-in user's name and avatar, or a login prompt, and
 * opens other activities when its rows are tapped. onCreateView registers three broadcast
 * receivers, builds the two sync helpers and their callback objects, and finds the calendar
 * fragment by tag. It then binds every row to this fragment's onClick and finally calls
 * refreshUserInfo. User state comes from default shared preferences under "user.uid",
 * "user.photo", "user.nick", "user.account" and "mb_status". Results from the profile, setting and
 * personal calendar screens either re-read that state or refresh the calendar fragment, the widget
 * and the week notification.
 */
package com.ralrobex.calendar.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.activity.AccountAndPwdActivity;
import com.ralrobex.calendar.activity.ChooseLuckyActivity;
import com.ralrobex.calendar.activity.DateCalculationActivity;
import com.ralrobex.calendar.activity.FeedBackActivity;
import com.ralrobex.calendar.activity.GirlCalendarActivity;
import com.ralrobex.calendar.activity.LoginActivity;
import com.ralrobex.calendar.activity.MyTypeActivity;
import com.ralrobex.calendar.activity.MyWalletActivity;
import com.ralrobex.calendar.activity.PersonalCalendarActivity;
import com.ralrobex.calendar.activity.SettingActivity;
import com.ralrobex.calendar.activity.TaskCenterActivity;
import com.ralrobex.calendar.activity.UserCenterActivity;
import com.ralrobex.calendar.base.BaseFragment;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.manager.DailySignIn;
import com.ralrobex.calendar.sync.EventUploadSyncer;
import com.ralrobex.calendar.sync.PullSyncManager;
import com.ralrobex.calendar.manager2.WeekNotification;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.MyUtils;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.CircleTransform;
import com.ralrobex.calendar.widget.XCRoundImageView;
import com.squareup.picasso.Picasso;

/**
 * Implements View.OnClickListener so that one onClick dispatches every row tap by view id.
 */
public class PersonFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Row layouts, each given this fragment as click listener in onCreateView; titleLayout is
	 * looked up from the same id as titleContainer.
	 */
	private RelativeLayout titleLayout, feedBackLayout, myTypeLayout,
			settingLayout, dateCalculationLayout, girlCalendarLayout,
			chooseLuckyLayout, walletLayout, taskLayout,
			personalCalendarLayout, accountAndPwdLayout;
	XCRoundImageView personIcon;
	private RelativeLayout titleContainer;
	TextView nameText, pointsText;
	/**
	 * Null until registerReceivers runs; unregisterReceivers skips any that are still null.
	 */
	private BroadcastReceiver loginSuccessReceiver, logoutReceiver,
			userInfoReceiver;
	/**
	 * Cached uid read in onCreateView and refreshUserInfo; the wallet and account rows test this
	 * cached value rather than re-reading preferences.
	 */
	String userId;
	private String photoUrl;

	CalendarDao dataManager;

	/**
	 * Null when no fragment carries the calendar tag, so every refreshAll call is guarded.
	 */
	CalendarFragment calendarFragment;
	PullSyncManager userInfoLoader;
	EventUploadSyncer pointsLoader;

	/**
	 * requestCodeProfile is shared by UserCenterActivity and SettingActivity, so onActivityResult
	 * tells their outcomes apart only by result code.
	 */
	private final int requestCodeProfile = 100, requestCodePersonalCalendar = 103;

	long lastUpdateTime = 0;

	// /////////////////////////////以下为回调///////////////////////////////

	private PullSyncManager.PullSyncCallback userInfoCallback = new PersonSyncListener(this);

	private EventUploadSyncer.UploadCallback pointsCallback = new PersonUploadListener(this);

	DailySignIn.SignInCallback widgetCallback = new PersonNoopSyncListener(this);

	/**
	 * CutPasteId is suppressed because R.id.person_title is looked up twice, into titleLayout and
	 * titleContainer.
	 */
	@Override
	@SuppressLint("CutPasteId")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.person, container, false);
		LogUtil.i("tab", "3");
		// Registers before any view is bound; the receivers are built with a reference to this
		// fragment.
		registerReceivers();
		userId = SharedPreferencesUtil.getDefaultSharedPreferencesString(
				getActivity(), "user.uid");

		userInfoLoader = new PullSyncManager(getActivity());
		userInfoLoader.setListener(userInfoCallback);

		pointsLoader = new EventUploadSyncer(getActivity());
		pointsLoader.setCallback(pointsCallback);
		// The tag is the localized calendar string, so it must match the tag the activity used
		// when adding that fragment.
		calendarFragment = ((CalendarFragment) this.getActivity()
				.getSupportFragmentManager().findFragmentByTag(
						StringUtils.getString(R.string.calendar)));
		TextView title = (TextView) view.findViewById(R.id.tv_tab_center);
		title.setText(StringUtils.getString(R.string.more));

		dataManager = CalendarDao.getInstance(getActivity());

		titleLayout = (RelativeLayout) view.findViewById(R.id.person_title);
		feedBackLayout = (RelativeLayout) view.findViewById(R.id.rel_feedBack);
		feedBackLayout.setOnClickListener(this);
		myTypeLayout = (RelativeLayout) view.findViewById(R.id.rel_myType);
		myTypeLayout.setOnClickListener(this);
		settingLayout = (RelativeLayout) view.findViewById(R.id.rel_setting);
		settingLayout.setOnClickListener(this);
		dateCalculationLayout = (RelativeLayout) view
				.findViewById(R.id.rel_datecalculation);
		dateCalculationLayout.setOnClickListener(this);
		girlCalendarLayout = (RelativeLayout) view
				.findViewById(R.id.rel_grilcalender);
		girlCalendarLayout.setOnClickListener(this);
		chooseLuckyLayout = (RelativeLayout) view
				.findViewById(R.id.rel_chooselucky);
		chooseLuckyLayout.setOnClickListener(this);
		walletLayout = (RelativeLayout) view.findViewById(R.id.rel_wallet);
		walletLayout.setOnClickListener(this);
		taskLayout = (RelativeLayout) view.findViewById(R.id.rel_task);
		taskLayout.setOnClickListener(this);
		personalCalendarLayout = (RelativeLayout) view
				.findViewById(R.id.rel_personal_calendar);
		personalCalendarLayout.setOnClickListener(this);
		accountAndPwdLayout = (RelativeLayout) view
				.findViewById(R.id.linear_accountAndPwd);
		accountAndPwdLayout.setOnClickListener(this);
		nameText = (TextView) view.findViewById(R.id.person_name);
		// Makes the name text focusable even in touch mode and then requests focus for it.
		nameText.setFocusable(true);

		nameText.setFocusableInTouchMode(true);

		nameText.requestFocus();

		nameText.requestFocusFromTouch();
		pointsText = (TextView) view.findViewById(R.id.text_jifen);
		personIcon = (XCRoundImageView) view.findViewById(R.id.person_icon);
		titleContainer = (RelativeLayout) view.findViewById(R.id.person_title);
		titleContainer.setOnClickListener(this);
		titleLayout.setOnClickListener(this);

		// Must stay after the view lookups, since refreshUserInfo writes to pointsText, nameText
		// and personIcon.
		refreshUserInfo();

		return view;
	}

	/**
	 * Picks one of three displays. An empty uid shows the login prompt and leaves name and icon
	 * untouched. If "mb_status" is anything but "true", loadLocalUserInfo runs. If it is "true",
	 * the nickname or account name and the photo are shown.
	 */
	final void refreshUserInfo() {
		userId = SharedPreferencesUtil.getDefaultSharedPreferencesString(
				getActivity(), "user.uid");

		if (StringUtils.isEmpty(userId)) {
			pointsText.setVisibility(View.VISIBLE);
			pointsText.setText(StringUtils
					.getString(R.string.need_login_to_get_numerical));
		} else {
			pointsText.setVisibility(View.GONE);
			// Plain concatenation of the base address and the stored path, e.g. "/p/1.png" becomes
			// the base followed by "/p/1.png"; the result is used only in the "mb_status" branch.
			photoUrl = "http://api.calendar.example"
					+ SharedPreferencesUtil
							.getDefaultSharedPreferencesString(getActivity(),
									"user.photo");
			LogUtil.i("lxc_imagepath", "imagepath=" + photoUrl);
			// equals is called on the literal, so a missing (null) status also takes the
			// local-info branch.
			if (!("true")
					.equals(SharedPreferencesUtil
							.getDefaultSharedPreferencesString(getActivity(), "mb_status"))) {
				loadLocalUserInfo();
			} else {
				String nickName = SharedPreferencesUtil
						.getDefaultSharedPreferencesString(getActivity(),
								"user.nick");
				String accountName = SharedPreferencesUtil
						.getDefaultSharedPreferencesString(getActivity(),
								"user.account");
				// isEmpty1 is true when the nickname is not empty, so the nickname wins and the
				// account name is the fallback.
				Boolean isEmpty1= !StringUtils.isEmpty(nickName);
				
				if(isEmpty1){
					nameText.setText(nickName);
				}else{
					nameText.setText(accountName);
				}
				// With no stored photo the default drawable is set directly; otherwise Picasso
				// loads photoUrl, crops it to a circle and falls back to the same default on
				// error.
				if (StringUtils.isEmpty(SharedPreferencesUtil
						.getDefaultSharedPreferencesString(getActivity(),
								"user.photo"))) {
					personIcon.setImageResource(R.drawable.default_personal);
				} else {
					Picasso.with(getActivity())
							.load(photoUrl)
							.placeholder(R.drawable.default_personal)
							.error(R.drawable.default_personal)
							.transform(new CircleTransform())
							.into(personIcon);
				}
			}
		}
	}

	/**
	 * 加载本地保存的用户信息
	 */
	private void loadLocalUserInfo() {
		// Unlike the "mb_status" branch, the name here is the nickname alone with no account
		// fallback, and an empty photo path leaves the current icon as it is.
		try {
			// 昵称
			nameText.setText(SharedPreferencesUtil
					.getDefaultSharedPreferencesString(getActivity(), "user.nick"));
			// 头像
			String iconUserPath = SharedPreferencesUtil
					.getDefaultSharedPreferencesString(getActivity(),
							"user.photo");
			if (!StringUtils.isEmpty(iconUserPath)) {
				// A path beginning with "http" is taken as a full address; any other path is
				// reduced by MyUtils.spiltString and appended to the base address.
				if (iconUserPath.indexOf("http") == 0) {
					loadAvatar(iconUserPath);
				} else {
					loadAvatar("http://api.calendar.example"
							+ MyUtils.spiltString(iconUserPath));
				}
			}
		} catch (Exception ex) {
			// Any failure while reading or loading shows a toast asking the user to log in again.
			ex.printStackTrace();
			Toast.makeText(getActivity(),
					StringUtils.getString(R.string.error_info_relogin),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Loads the url into personIcon, cropped to a circle, with the default avatar shown while
	 * loading and on failure.
	 */
	private void loadAvatar(String url) {
		Picasso.with(getActivity())
				.load(url)
				.transform(new CircleTransform())
				.placeholder(R.drawable.default_personal)// 加载头像时显示的图片
				.error(R.drawable.default_personal) // 加载失败所显示的图片
				.into(personIcon);
	}

	private void registerReceivers() {
		// Unregisters first, so a second onCreateView on the same instance does not leave the
		// earlier receivers registered twice.
		unregisterReceivers();
		loginSuccessReceiver = new PersonSyncReceiver(this);
		// Each receiver listens for one action: login success, logout, or a user-info refresh.
		getActivity().registerReceiver(loginSuccessReceiver,
				new IntentFilter("com.lxc.broadcast.loginsuccess"));

		logoutReceiver = new PersonLogoutReceiver(this);
		getActivity().registerReceiver(logoutReceiver,
				new IntentFilter("com.lxc.broadcast.loginout"));

		userInfoReceiver = new PersonRefreshReceiver(this);
		getActivity().registerReceiver(userInfoReceiver,
				new IntentFilter("com.lxc.broadcast.reflush.userinfo"));
	}

	@Override
	public void onDestroy() {
		// Receivers are registered per onCreateView but released here, once, when the fragment is
		// destroyed.
		unregisterReceivers();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		LogUtil.i("resume", "resume4");

	}

	private void unregisterReceivers() {
		if (loginSuccessReceiver != null) {
			getActivity().unregisterReceiver(loginSuccessReceiver);
		}
		if (logoutReceiver != null) {
			getActivity().unregisterReceiver(logoutReceiver);
		}
		if (userInfoReceiver != null) {
			getActivity().unregisterReceiver(userInfoReceiver);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// ----------日历头部----------
		case R.id.person_title:
			// Re-reads the uid rather than the cached userId. A non-empty uid opens the user
			// center for a result; an empty one opens login without expecting a result.
			String uid = SharedPreferencesUtil
					.getDefaultSharedPreferencesString(getActivity(),
							"user.uid");
			if (!uid.equals("")) {
				Intent intent = new Intent(getActivity(),
						UserCenterActivity.class);
				startActivityForResult(intent, requestCodeProfile);
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;

		// -----自我管理-----

		case R.id.rel_wallet:
			// Uses the cached userId, so after a login this row still opens login until
			// refreshUserInfo has re-read it.
			if (StringUtils.isEmpty(userId)) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			} else {
				startActivity(new Intent(getActivity(), MyWalletActivity.class));
			}
			break;
		case R.id.rel_task:
			startActivity(new Intent(getActivity(), TaskCenterActivity.class));
			break;

		// -----日历管理-----
		case R.id.rel_myType:
			startActivity(new Intent(getActivity(), MyTypeActivity.class));
			break;

		// -----账户与密码-----
		case R.id.linear_accountAndPwd:
			if (StringUtils.isEmpty(userId)) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			} else {
				startActivity(new Intent(getActivity(),
						AccountAndPwdActivity.class));
			}
			break;
		// 小日历设置
		case R.id.rel_personal_calendar:
			Intent personalCalendar = new Intent(getActivity(),
					PersonalCalendarActivity.class);
			// Its result is handled by the requestCodePersonalCalendar check in onActivityResult,
			// which reacts only to result code 200.
			startActivityForResult(personalCalendar, requestCodePersonalCalendar);

			break;
		// -----日历实用工具-----
		case R.id.rel_datecalculation:
			startActivity(new Intent(getActivity(), DateCalculationActivity.class));
			break;
		case R.id.rel_chooselucky:
			startActivity(new Intent(getActivity(), ChooseLuckyActivity.class));
			break;
		case R.id.rel_grilcalender:
			startActivity(new Intent(getActivity(), GirlCalendarActivity.class));
			break;

		// -----其他-----
		case R.id.rel_feedBack:
			startActivity(new Intent(getActivity(), FeedBackActivity.class));
			break;
		case R.id.rel_setting:
			// Shares requestCodeProfile, so a settings result of RESULT_OK re-reads the user info
			// just as the user center's does.
			startActivityForResult(
					new Intent(getActivity(), SettingActivity.class),
					requestCodeProfile);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK (-1) re-reads the user info. Result code 200 refreshes the calendar fragment,
		// broadcasts the widget update action and shows the week notification; e.g. settings
		// returning 200 takes the second branch.
		if (requestCode == requestCodeProfile && resultCode == Activity.RESULT_OK) {
			refreshUserInfo();
		} else if (requestCode == requestCodeProfile && resultCode == 200) {
			if (calendarFragment != null) {
				calendarFragment.refreshAll();
			}
			Intent intent = new Intent();
			intent.setAction("com.ralrobex.calendar.widget.action.CALENDARWIDGET_UPDATE");
			getActivity().sendBroadcast(intent);
			WeekNotification.showWeekNotification();
		}
		// A separate if rather than an else, but because the codes differ (100 vs 103) at most one
		// of the two blocks runs per result.
		if (requestCode == requestCodePersonalCalendar && resultCode == 200) {
			if (calendarFragment != null) {
				calendarFragment.refreshAll();
			}
			Intent intent = new Intent();
			intent.setAction("com.ralrobex.calendar.widget.action.CALENDARWIDGET_UPDATE");
			getActivity().sendBroadcast(intent);
			WeekNotification.showWeekNotification();
		}
	}
}
