/*
 * Shows the signed-in user's profile header, opens the "more" screens, and lets the user switch
 * calendar display features, saving each choice in default shared preferences. onCreateView reads
 * those preferences into the toggles and, when a uid is stored, calls refreshProfile. Three
 * broadcast receivers are registered for as long as the fragment lives and removed in onDestroy.
 * The fields list, mCalendarDatabase and the ProgressDialog are shared by the sync methods:
 * syncCalendars fills list from the local database, and saveCalendarData later writes server
 * timestamps back by list position. Toggle changes are also forwarded to the calendar fragment
 * when it can be found.
 */
package com.ralrobex.calendar;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ralrobex.calendar.help.CalendarSyncHelper2;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.util.CalendarInfo;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.util.Utils;
import com.ralrobex.calendar.widget.CalendarView;
import com.ralrobex.calendar.widget.CircleTransform;
import com.ralrobex.calendar.widget.XCRoundImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 我的Activity
 */
@SuppressLint("CutPasteId")
public class PersonActivity extends Fragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	private RelativeLayout profile; //用户信息
	private RelativeLayout feedback; //意见反馈
	private RelativeLayout mytype; //我的分类
	private RelativeLayout setting;	//设置
	private RelativeLayout relCalculation;  //天数计算器
	private RelativeLayout relgirlPie; //姨妈派
	private RelativeLayout titleContaininer;// 整个title+提示区域
	/**
	 * Receivers held in fields so unregisterReceivers can remove exactly the instances that were
	 * registered; null means not yet registered.
	 */
	private BroadcastReceiver mLoginSuccessReceiver;
	private BroadcastReceiver mLoginOutReceiver;
	// 用户个人信息相关
	XCRoundImageView mHeadImage; //头像
	TextView textView; //用户名字展示
	ImageView userArrow; //用户箭头展示
	private BroadcastReceiver mUserInfoReceiver;
	/**
	 * Full avatar URL: a fixed host prefix followed by the relative path stored under
	 * "user.photo". Third-party avatars do not use it.
	 */
	private String photoUrl;
	private String userId;
	private ProgressDialog mProgressDialog;

	// 天气预报
	private ToggleButton mTgWeatherReport;
	// 黄历禁忌
	private ToggleButton mTgAlmanacTaboo;
	// 节假日
	private ToggleButton mTgHolidays;
	// 农历和节气
	private ToggleButton mTgLunarSolarTerm;
	// 今日星座
	private ToggleButton mTgHoroscope;
	// 历史上的今天
	private ToggleButton mTgTodayHistory;

	/**
	 * Looked up by fragment tag in onCreateView; stays null if no fragment with that tag exists,
	 * so every use is null-checked.
	 */
	private CalendarActivity calendarActivity;

    /**
     * Calendars read by syncCalendars; saveCalendarData pairs its entries by index with the
     * server's timestamp array, so the two must stay in the same order.
     */
    ArrayList<CalendarInfo> list = new ArrayList<CalendarInfo>();

    long syncTime = 0L;

    com.ralrobex.calendar.db.CalendarDao mCalendarDatabase;

	/**
	 * Created with a reference to this fragment so queued messages can reach it.
	 */
	Handler handler = new PersonHandler(this); //消息进行分发，进行请求或住处处理
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View layout = inflater.inflate(R.layout.person, container,false);
		LogUtil.i("tab", "3");
		// 注册接收器
		registerReceivers();
        // An empty uid means nobody is logged in, which decides below whether the profile is
        // loaded.
        userId = SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "user.uid");
		// 获取日历Activity并关联之间的数据
		calendarActivity = (CalendarActivity) (getActivity().getSupportFragmentManager().findFragmentByTag("日历"));
		// The lookup depends on the calendar fragment having been added under that tag before this
		// view is created.
		LogUtil.i("lxc_tag", "tag:" + calendarActivity);

		TextView tv_tab_center = (TextView) layout.findViewById(R.id.tv_tab_center);
		tv_tab_center.setText("更多");
		mCalendarDatabase = new com.ralrobex.calendar.db.CalendarDao(getActivity());
		titleContaininer = (RelativeLayout) layout.findViewById(R.id.person_title);

		feedback = (RelativeLayout) layout.findViewById(R.id.rel_feedBack);
		feedback.setOnClickListener(this);
		mytype = (RelativeLayout) layout.findViewById(R.id.rel_myType);
		mytype.setOnClickListener(this);
		setting = (RelativeLayout) layout.findViewById(R.id.rel_setting);
		setting.setOnClickListener(this);
		relCalculation = (RelativeLayout) layout.findViewById(R.id.rel_datecalculation);
		relCalculation.setOnClickListener(this);

		relgirlPie = (RelativeLayout) layout.findViewById(R.id.rel_grilcalender);
		relgirlPie.setOnClickListener(this);

		textView = (TextView) layout.findViewById(R.id.person_name);
		textView.setFocusable(true);
		textView.setFocusableInTouchMode(true);
		textView.requestFocus();
		textView.requestFocusFromTouch();
		userArrow = (ImageView) layout.findViewById(R.id.user_arrow);
		mHeadImage = (XCRoundImageView) layout.findViewById(R.id.person_icon);
		// 点击头像
		profile = (RelativeLayout) layout.findViewById(R.id.person_title);

		// Listeners are attached before the saved state is restored. setChecked fires
		// onCheckedChanged only when the state actually changes, so each toggle restored to on
		// rewrites its preference and calls the matching calendarActivity show method once, while
		// toggles that stay off trigger nothing.
		mTgWeatherReport = (ToggleButton) layout.findViewById(R.id.tog_weatherReport);// 天气预报
		mTgWeatherReport.setOnCheckedChangeListener(this);
		mTgAlmanacTaboo = (ToggleButton) layout.findViewById(R.id.tog_almanacTaboo);// 黄历禁忌
		mTgAlmanacTaboo.setOnCheckedChangeListener(this);
		mTgHolidays = (ToggleButton) layout.findViewById(R.id.tog_holidays);//节假日
		mTgHolidays.setOnCheckedChangeListener(this);
		mTgLunarSolarTerm = (ToggleButton) layout.findViewById(R.id.tog_lunarSolarTerm);//农历和节气
		mTgLunarSolarTerm.setOnCheckedChangeListener(this);
		mTgHoroscope = (ToggleButton) layout.findViewById(R.id.tog_horoscope);//今日星象
		mTgHoroscope.setOnCheckedChangeListener(this);
		mTgTodayHistory = (ToggleButton) layout.findViewById(R.id.tog_today_history);//历史上的今天
		mTgTodayHistory.setOnCheckedChangeListener(this);

		// Each feature stores its own marker value ("1" for weather through "5" for horoscope) and
		// has its key removed when switched off. A toggle is on only when the stored value equals
		// its marker, so a missing key or any other value restores it as off.
		if ("1".equals(SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "weather"))) {
			mTgWeatherReport.setChecked(true);
		} else {
			mTgWeatherReport.setChecked(false);
		}
		if ("2".equals(SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "huangli"))) {
			mTgAlmanacTaboo.setChecked(true);
		} else {
			mTgAlmanacTaboo.setChecked(false);
		}
		if ("3".equals(SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "holiday"))) {
			mTgHolidays.setChecked(true);
		} else {
			mTgHolidays.setChecked(false);
		}
		if ("4".equals(SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "Lunar"))) {
			mTgLunarSolarTerm.setChecked(true);
		} else {
			mTgLunarSolarTerm.setChecked(false);
		}
		if ("5".equals(SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "horoscope"))) {
			mTgHoroscope.setChecked(true);
		} else {
			mTgHoroscope.setChecked(false);
		}
		// Today-in-history uses a boolean preference helper instead of a marker string.
		if (SharedPreferencesUtil.getTodayInHistory()) {
			mTgTodayHistory.setChecked(true);
		} else {
			mTgTodayHistory.setChecked(false);
		}

		// Only a logged-in user gets a name and avatar. Otherwise the arrow is shown as a hint
		// that tapping the header opens the login screen.
		if (!userId.equals("")) {
			//用户已经登陆
			refreshProfile();
		} else {
			//用户未登录
			userArrow.setVisibility(View.VISIBLE);
		}
        profile.setOnClickListener(this);
		titleContaininer.setOnClickListener(this);
		return layout;
	}

	/**
	 * Picks the profile source in a fixed order. If "mb_status" is "true", the account profile is
	 * used. Otherwise, if "third_status" is set, the matching QQ, WX or WB preference keys are
	 * used. Otherwise the stored account is tried, and after that the first third-party login (QQ,
	 * then WX, then WB) that has both a name and an image stored. If none applies, the header is
	 * left unchanged.
	 */
	final void refreshProfile() {
		// Built before any branch is chosen, even when the stored photo path is empty; it is
		// loaded only in the account branches.
		photoUrl = "http://api.calendar.example" + SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "user.photo");
		LogUtil.i("lxc_imagepath", "imagepath=" + photoUrl);
		// Account login: the arrow stays visible because tapping the header opens the user center
		// for these users.
		if ("true".equals(SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "mb_status"))) {
			userArrow.setVisibility(View.VISIBLE);
			String name = SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "user.nick"); //用户名
			String account = SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "user.account"); //账号
			// The literal strings "ull", "null" and "" all count as no nickname, and the account
			// name is shown instead. For example, a nick of "null" with account "alice" displays
			// "alice".
			if(name.equals("ull") || name.equals("null") || name.equals("")){
				textView.setText(account);
			}else {
				textView.setText(name);
			}
			String	image = SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "user.photo"); //用户头像
			if(image.equals("ull") || image.equals("null") || image.equals("")){
				mHeadImage.setImageResource(R.drawable.default_personal);
			}else{
				// While loading, and on error, the default avatar is shown. CircleTransform shapes
				// the result before it is placed in the round image view.
				Picasso.with(getActivity()).load(photoUrl).placeholder(R.drawable.default_personal).error(R.drawable.default_personal).transform(new CircleTransform()).into(mHeadImage);
			}
		} else if(!"".equals(SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "third_status"))){
			// A third_status value other than "QQ", "WX" or "WB" matches no branch, and the header
			// is left as it was.
			if("QQ".equals(SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "third_status"))){
				loadThirdPartyProfile("qq_name", "qq_image_path");
			}else if("WX".equals(SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "third_status"))){
				loadThirdPartyProfile("wx_name", "wx_image_path");
			}else if("WB".equals(SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "third_status"))){
				loadThirdPartyProfile("wb_name", "wb_image_path");
			}
		}else{
			// Fallback when neither status flag is set: same rendering as the account branch, used
			// whenever an account name is stored.
			if(!StringUtils.isEmpty(SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "user.account"))){
				userArrow.setVisibility(View.VISIBLE);
				String name = SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "user.nick"); //用户名
				String account = SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "user.account"); //账号
				if(name.equals("ull") || name.equals("null") || name.equals("")){
					textView.setText(account);
				}else {
					textView.setText(name);
				}

				String	image = SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "user.photo"); //用户头像
				if(image.equals("ull") || image.equals("null") || image.equals("")){
					mHeadImage.setImageResource(R.drawable.default_personal);
				}else{
					Picasso.with(getActivity()).load(photoUrl).placeholder(R.drawable.default_personal).error(R.drawable.default_personal).transform(new CircleTransform()).into(mHeadImage);
				}
			}else if(!StringUtils.isEmpty(SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "qq_name")) && !StringUtils.isEmpty(SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "qq_image_path"))){
				loadThirdPartyProfile("qq_name", "qq_image_path");
			}else if(!StringUtils.isEmpty(SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "wx_name")) && !StringUtils.isEmpty(SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "wx_image_path"))){
				loadThirdPartyProfile("wx_name", "wx_image_path");
			}else if(!StringUtils.isEmpty(SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "wb_name")) && !StringUtils.isEmpty(SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "wb_image_path"))){
				loadThirdPartyProfile("wb_name", "wb_image_path");
			}
		}
	}
	/**加载第三方用户信息**/
	private void loadThirdPartyProfile(String name,String image){
		// The arguments are preference keys, not values. The image key holds a complete URL that
		// is loaded as stored, without the host prefix.
		try{
			String nickName = SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), name); //用户名
			textView.setText(nickName);
			Picasso.with(getActivity())
					.load(SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), image))
					.transform(new CircleTransform()).placeholder(R.drawable.default_personal).error(R.drawable.default_personal).into(mHeadImage);
			// The arrow is hidden because onClick opens nothing for users with a third-party
			// status.
			userArrow.setVisibility(View.GONE);
		}catch (Exception e){
			e.printStackTrace();
			// Any failure while reading or loading the profile leaves the header as it was and
			// asks the user to log in again.
			Toast.makeText(getActivity(),"读取用户信息失败,请重新登录",Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * 注册接收器
	 */
	private void registerReceivers() {
		// Unregistering first keeps at most one registration per receiver field even when
		// onCreateView runs more than once.
		unregisterReceivers();
		mLoginSuccessReceiver = new LoginSuccessReceiver3(this);
		// One receiver each for login success, logout and user-info refresh; each is given this
		// fragment.
		getActivity().registerReceiver(mLoginSuccessReceiver, new IntentFilter("com.lxc.broadcast.loginsuccess"));
		mLoginOutReceiver = new LoginOutReceiver2(this);
		getActivity().registerReceiver(mLoginOutReceiver,new IntentFilter("com.lxc.broadcast.loginout"));
		mUserInfoReceiver = new UserInfoReceiver(this);
		getActivity().registerReceiver(mUserInfoReceiver,new IntentFilter("com.lxc.broadcast.reflush.userinfo"));
	}

	@Override
	public void onDestroy() {
		// Receivers registered on the activity must be removed before the fragment goes away.
		unregisterReceivers();
		super.onDestroy();
	}

    @Override
    public void onResume() {
        super.onResume();
		LogUtil.i("resume","resume4");
    }

	/**
	 * 注销接收器
	 */

	private void unregisterReceivers() {
		// Each receiver is removed only if it was created; the fields are not cleared afterwards.
		if (mLoginSuccessReceiver != null) {
			getActivity().unregisterReceiver(mLoginSuccessReceiver);
		}
		if (mLoginOutReceiver != null) {
			getActivity().unregisterReceiver(mLoginOutReceiver);
		}
		if (mUserInfoReceiver != null) {
			getActivity().unregisterReceiver(mUserInfoReceiver);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The same view is bound to both titleContaininer and profile, so this case handles
			// taps on the whole title area.
			case R.id.person_title:
				if(!SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(),"user.uid").equals("")){
					// Logged-in users with no third-party status open the user center with request
					// code 100, which onActivityResult checks. Third-party users get no action.
					if("".equals(SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(),"third_status"))){
						this.startActivityForResult(new Intent(getActivity(),UserCenterActivity.class),100);
					}
				}else{
					// No stored uid: go to login; the receivers above react to the result.
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
				break;
			case R.id.rel_myType:
				startActivity(new Intent(getActivity(),MyTypeActivity.class));
				break;
			case R.id.rel_datecalculation:
				startActivity(new Intent(getActivity(),DateCalculation.class));
				break;
			case R.id.rel_grilcalender:
				startActivity(new Intent(getActivity(),GirlCalendarActivity.class));
				break;
			case R.id.rel_feedBack:
				startActivity(new Intent(getActivity(), FeedBackActivity.class));
				break;
			case R.id.rel_setting:
				startActivity(new Intent(getActivity(),SettingActivity.class));
				break;
			default:
				break;
		}
	}

    /**
     * 获取同步时间戳
     */
    public void reportStatistics( Context context) {
		// Posts with no parameters; the callback gets both this fragment and the given context.
		AsyncHttpHelper.postRequest("http://tj.calendar.example/statistics/timestamp", null, new TimestampCallback3(this,context));
    }

	/**
	 * 同步获取用户信息
	 */
	final void fetchUserInfo(String uri) {
        // Syncs with the stored uid and -1L as the second value; the result goes to
        // UserInfoCallback with this fragment.
        new CalendarSyncHelper2(getActivity()).sync(getActivity(), SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(),"user.uid"),-1L, uri, new UserInfoCallback(this));
	}

	final void syncCalendars() {
        // Does nothing until onCreateView has created the DAO.
        if (mCalendarDatabase != null) {
            mCalendarDatabase.open();
            Cursor cursor = mCalendarDatabase.queryCalendars(SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "user.uid"));
            list.clear();
            // The cursor is fully converted to a list before it is closed, so the list no longer
            // depends on the cursor.
            list = Utils.queryCalendar(cursor);
            if (cursor != null) {
            	cursor.close();
            }
            // With local calendars present, the server timestamp is requested and SyncCallback
            // continues the sync. With none, the shared CalendarView cache is cleared and a query
            // thread reloads.
            if (list != null && list.size() > 0) {
                AsyncHttpHelper.postRequest("http://tj.calendar.example/statistics/timestamp", null, new SyncCallback(this,getActivity()));
            }else {
                CalendarView.calendarCache.clear();
                new CalendarQueryThread(this).start();
            }
        }

	}

    /**
     * Writes one server timestamp per local calendar: entry i of array goes to list.get(i). The
     * array must have at least list.size() entries in the same order.
     */
    private void saveCalendarData(JSONArray array) {
        if (mCalendarDatabase != null) {
            mCalendarDatabase.open();
            for (int i = 0; i < list.size(); i++) {
                try {
                    // If array.get(i) fails, for example because the array is shorter than list,
                    // that calendar is skipped and the loop continues. Each update also stores
                    // "user.updatetime" as a string.
                    mCalendarDatabase.updateTimestamp(list.get(i).getId(), array.get(i) + "",SharedPreferencesUtil.getDefaultSharedPreferencesLong(getActivity(), "user.updatetime")+"");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The shared month cache is cleared so that the next draw reads the updated data.
        CalendarView.calendarCache.clear();
        new CalendarSaveThread(this).start();
    }

	protected void showProgressDialog(String msg) {
		try {
			// A single dialog is reused for every call; only its message changes.
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(getActivity());
			}
			// Touches outside the dialog do not close it, but the back key does.
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setMessage(msg);
			mProgressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void dismissProgressDialog() {
		try {
			// Calling this before any dialog was shown does nothing.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送广播，刷新程序表
	 */
	final void sendRefreshBroadcast() {
		// Other screens registered for this action reload their program lists.
		Intent intent = new Intent("com.lxc.broadcast.reflush.program");
		getActivity().sendBroadcast(intent);
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Every case except the holiday and lunar toggles also tells calendarActivity to show or
		// hide its section right away. Those two only persist the choice.
		switch (buttonView.getId()) {
			case R.id.tog_weatherReport:// 天气预报
				if (isChecked) {
					SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(getActivity()), "weather", "1");
					if (calendarActivity != null) {
						calendarActivity.showWeatherOrNoNet();
					}
				} else {
					SharedPreferencesUtil.clearSharedPreferencesKey(getActivity(), "weather");
					if (calendarActivity != null) {
						calendarActivity.hideWeather();
					}
				}
				break;
			case R.id.tog_almanacTaboo:// 黄历禁忌
				if (isChecked) {
					SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(getActivity()), "huangli", "2");
					if (calendarActivity != null) {
						calendarActivity.showHuangLi();
					}
				} else {
					SharedPreferencesUtil.clearSharedPreferencesKey(getActivity(), "huangli");
					if (calendarActivity != null) {
						calendarActivity.hideHuangLi();
					}
				}
				break;
			case R.id.tog_holidays:
				if (isChecked) {
					SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(getActivity()), "holiday", "3");
				} else {
					SharedPreferencesUtil.clearSharedPreferencesKey(getActivity(), "holiday");
				}
				break;
			case R.id.tog_lunarSolarTerm:// 农历和节气
				if (isChecked) {
					SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(getActivity()), "Lunar", "4");
				} else {
					SharedPreferencesUtil.clearSharedPreferencesKey(getActivity(), "Lunar");
				}
				break;

			case R.id.tog_horoscope:// 今日星象
				if (isChecked) {
					SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(getActivity()), "horoscope", "5");
					if (calendarActivity != null) {
						calendarActivity.showStarSign();
					}
				} else {
					SharedPreferencesUtil.clearSharedPreferencesKey(getActivity(), "horoscope");
					if (calendarActivity != null) {
						calendarActivity.hideStarSign();
					}
				}
				break;
			case R.id.tog_today_history:// 历史上的今天
				// The same refresh call is used for on and off; the calendar fragment reads the
				// new preference itself.
				SharedPreferencesUtil.setTodayInHistory(isChecked);
				if (calendarActivity != null) {
					calendarActivity.refreshHistoryForSelectedDate();
				}
				break;
		}
	}

	// 回调获得用户头像
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode,resultCode,data);
		// Both the request code and the result code must be 100. Any other result, such as a
		// cancel, leaves the header unchanged.
		if(requestCode== 100 && resultCode==100){
			refreshProfile();
		}
	}
}
