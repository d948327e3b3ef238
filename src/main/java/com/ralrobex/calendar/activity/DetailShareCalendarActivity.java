/*
 * Shows one shared calendar team, passed in as the serializable "team" extra, and loads its member
 * list. The owner can edit or delete the team, a member can quit it, and anyone can share an
 * invite link by WeChat, QQ or the clipboard. Every click on the screen and in its popups goes
 * through the single onClick switch, and one sharePopup field holds whichever popup was shown
 * last. Edit and member screens report back through onActivityResult, which redraws the team or
 * reloads the members. teamChanged decides whether the edited team is returned to the caller on
 * leaving.
 */
package com.ralrobex.calendar.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralrobex.calendar.R;
import com.ralrobex.calendar.adapter.ShareMemberAdapter;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.model.ShareCalendarMember;
import com.ralrobex.calendar.model.ShareCalendarTeam;
import com.ralrobex.calendar.share2.DeleteTeamPresenter;
import com.ralrobex.calendar.share3.QqShare;
import com.ralrobex.calendar.remote.team.MemberDeleter;
import com.ralrobex.calendar.remote.team.MemberListLoader;
import com.ralrobex.calendar.util.ApkUtils;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.MyUtils;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.CircleTransform;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Inflates popup layouts with a null parent, which is why the InflateParams lint warning is
 * suppressed for the class.
 */
@SuppressLint("InflateParams")
public class DetailShareCalendarActivity extends BaseActivity implements OnClickListener {

	private ImageView teamIcon;
	private TextView leftTab;
	private TextView centerTab;
	private TextView rightTab;
	private TextView nameView;
	private TextView briefView;
	/**
	 * Package-private, along with memberGrid, team, memberAdapter, members and serverMembers, so
	 * that code outside this class can reach them directly.
	 */
	TextView memberCountView;
	private Button deleteButton;
	GridView memberGrid;
	private PopupWindow sharePopup;
	ShareCalendarTeam team;
	ShareMemberAdapter memberAdapter;
	private DeleteTeamPresenter teamDeleter;
	private MemberListLoader memberLoader;
	private MemberDeleter teamQuitter;
	private QqShare qqShareHelper;

	/**
	 * Request codes for startActivityForResult; onActivityResult matches each one against its own
	 * expected result code.
	 */
	private final int EDIT_REQUEST = 10001;
	private final int DELETE_REQUEST = 10002;
	private final int DETAIL_REQUEST = 10003;

	ArrayList<ShareCalendarMember> members = new ArrayList<ShareCalendarMember>();
	/**
	 * Sent unchanged to DetailMemberActivity as the "serverList" extra when the member count is
	 * tapped.
	 */
	ArrayList<ShareCalendarMember> serverMembers = new ArrayList<ShareCalendarMember>();

	/**
	 * Set only when the edit screen returns result code 10004. While true, both the back key and
	 * the left tab return the current team as "respTeam" with RESULT_OK.
	 */
	private boolean teamChanged = false;

	/**
	 * Built once in initView from the team's c_uid and gid, then reused by the QQ share and the
	 * copy-link action.
	 */
	String shareUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_share_calendar);
		initView();
	}

	private void initView() {
		teamDeleter = new DeleteTeamPresenter(this);
		teamDeleter.setCallback(deleteCallback);

		memberLoader = new MemberListLoader(this);
		memberLoader.setCallback(loadCallback);

		teamQuitter = new MemberDeleter(this);
		teamQuitter.setCallback(quitCallback);

		Intent intent = getIntent();
		// Requires the "team" extra, because the next line dereferences it straight away.
		team = (ShareCalendarTeam) intent.getSerializableExtra("team");
		shareUrl = "http://m.calendarapp.example/inviteuser/index/c_uid/" + team.getC_uid() + "/gid/" + team.getGid();

		memberAdapter = new ShareMemberAdapter(this);
		memberGrid = (GridView) findViewById(R.id.gridView_member);

		memberCountView = (TextView) findViewById(R.id.text_number);
		memberCountView.setOnClickListener(this);
		// Each loadMembers call in this class comes right after this view is disabled, so the
		// member screen cannot open while a load is running.
		memberCountView.setEnabled(false);
		memberLoader.loadMembers(team);

		leftTab = (TextView) findViewById(R.id.tv_tab_left);
		leftTab.setText(StringUtils.getString(R.string.return_));
		leftTab.setOnClickListener(this);

		centerTab = (TextView) findViewById(R.id.tv_tab_center);
		centerTab.setText(StringUtils.getString(R.string.share_calendar_info));

		rightTab = (TextView) findViewById(R.id.tv_tab_right);
		rightTab.setText(StringUtils.getString(R.string.edit));
		rightTab.setOnClickListener(this);

		teamIcon = (ImageView) findViewById(R.id.image_icon);
		nameView = (TextView) findViewById(R.id.text_name);
		briefView = (TextView) findViewById(R.id.text_describe);

		deleteButton = (Button) findViewById(R.id.button_delete);
		deleteButton.setOnClickListener(this);
		// A rid of "1" means owner: the edit tab is shown and the button deletes. Any other rid
		// hides the edit tab and labels the button as quit.
		if ("1".equals(team.getRid())) {
			rightTab.setVisibility(View.VISIBLE);
			deleteButton.setText(StringUtils.getString(R.string.delete_this_share_calendar));
		} else {
			rightTab.setVisibility(View.GONE);
			deleteButton.setText(StringUtils.getString(R.string.quit_this_share_calendar));
		}
		showTeam(team);
		memberGrid.setOnItemClickListener(new MemberItemClickListener(this));
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tab_right:
			Intent intent2 = new Intent(this, EditShareCalendarActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putSerializable("team", team);
			intent2.putExtras(bundle2);
			startActivityForResult(intent2, EDIT_REQUEST);
			break;
		case R.id.text_number:
			Intent intent = new Intent(this, DetailMemberActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("team", team);
			intent.putExtras(bundle);
			intent.putExtra("serverList", serverMembers);
			startActivityForResult(intent, DETAIL_REQUEST);
			break;
		case R.id.button_delete:
			// Only rid "1" (delete) and "3" (quit) open a confirmation popup; any other rid makes
			// the button do nothing.
			if ("1".equals(team.getRid())) {
				// Dims the activity window while the popup is up; the popup's dismiss listener
				// sets the alpha back to 1.
				setWindowAlpha(0.8f);
				showCenterPopup(createDeletePopupView(StringUtils.getString(R.string.delete_share_calendar_tips)));
			} else if ("3".equals(team.getRid())) {
				setWindowAlpha(0.8f);
				showCenterPopup(createDeletePopupView(StringUtils.getString(R.string.quit_share_calendar_tips)));
			}
			break;
		// The confirmation layout has empty regions above and below its dialog. Tapping them, or
		// cancel, just closes the popup.
		case R.id.linear_empty_top:
			dismissPopup();
			break;
		case R.id.linear_empty_bottom:
			dismissPopup();
			break;
		case R.id.text_cancle:
			dismissPopup();
			break;
		case R.id.text_ensure:
			// The popup is dismissed first, so the window alpha is restored before the progress
			// indicator appears.
			dismissPopup();
			if ("1".equals(team.getRid())) {
				showProgress(StringUtils.getString(R.string.loading_delete_share_calendar));
				teamDeleter.start(team);
			} else if ("3".equals(team.getRid())) {
				showProgress(StringUtils.getString(R.string.loading_quit_share_calendar));
				// The stored uid is a string and is sent as a one-element JSON array. For example,
				// "42" becomes "[42]". A missing or non-numeric value makes parseInt throw.
				String uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.uid");
				List<Integer> uidList = new ArrayList<Integer>();
				uidList.add(Integer.parseInt(uid));
				Gson gson = new Gson();
				String uids = gson.toJson(uidList);
				teamQuitter.removeMember(team, uids);
			}
			break;
		case R.id.image_weixin:
			dismissPopup();
			if (!ApkUtils.isWeixinAvilible(this)) {
				Toast.makeText(this, StringUtils.getString(R.string.share_fail_for_not_install_wx), Toast.LENGTH_SHORT).show();
				return;
			}
			// The invite share runs on a new background thread rather than on the UI thread.
			new Thread(new ShareInviteTask(this)).start();
			break;
		case R.id.image_qq:
			dismissPopup();
			if (!ApkUtils.isQQClientAvailable(this)) {
				Toast.makeText(this, StringUtils.getString(R.string.share_fail_for_not_install_qq), Toast.LENGTH_SHORT).show();
				return;
			}
			// This flag, together with a non-null qqShareHelper, makes onActivityResult pass
			// results on to the QQ helper.
			BaseApplication.isRegistered = true;
			qqShareHelper = new QqShare(this);
			String realName = MyUtils.getShareName();
			qqShareHelper.share(realName, team.getName(), shareUrl, team.getIcon());
			break;
		case R.id.image_link:
			// Copying the link needs no client check; the popup is closed after the clip is set.
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clipData = ClipData.newPlainText("text", shareUrl);
			cmb.setPrimaryClip(clipData);
			dismissPopup();
			Toast.makeText(this, StringUtils.getString(R.string.copy_to_clipboard_success), Toast.LENGTH_SHORT).show();
			break;
		case R.id.tv_tab_left:
			// Same result handling as the back key in onKeyDown.
			if (teamChanged) {
				Intent returnIntent = new Intent();
				Bundle bundle1 = new Bundle();
				bundle1.putSerializable("respTeam", team);
				returnIntent.putExtras(bundle1);
				setResult(RESULT_OK, returnIntent);
			}
			finish();
			break;
		default:
			break;
		}
	}

	private void showTeam(ShareCalendarTeam team) {
		// The icon path is appended to the API host. NO_CACHE makes Picasso skip the disk cache
		// and fetch from the network, and the default icon is shown while loading and on error.
		Picasso.with(this).load("http://api.calendarapp.example" + team.getIcon()).networkPolicy(NetworkPolicy.NO_CACHE)
				.placeholder(R.drawable.default_share_calendar_icon).error(R.drawable.default_share_calendar_icon).transform(new CircleTransform()).into(teamIcon);
		nameView.setText(team.getName());
		briefView.setText(team.getBrief());
	}

	/**
	 * Wires all three share targets to this activity's onClick, which dismisses the popup before
	 * acting.
	 */
	final View createSharePopupView() {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_share, null);
		view.findViewById(R.id.image_weixin).setOnClickListener(this);
		view.findViewById(R.id.image_qq).setOnClickListener(this);
		view.findViewById(R.id.image_link).setOnClickListener(this);
		return view;
	}

	void showSharePopup(View contentView) {
		// Bottom sheet, full width and as tall as its content. It is stored in the same field as
		// the confirmation popup, so dismissPopup closes whichever was shown last.
		sharePopup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set, fully transparent, so the focusable popup can be dismissed
		// by an outside touch or the back key.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		sharePopup.setBackgroundDrawable(dw);
		sharePopup.showAtLocation((View) findViewById(R.id.activity_add_share_calendar), Gravity.BOTTOM, 0, 0);
		sharePopup.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				setWindowAlpha(1);
			}
		});
	}

	private View createDeletePopupView(String tips) {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_delete_member, null);
		TextView contentView = (TextView) view.findViewById(R.id.text_content);
		contentView.setText(tips);
		view.findViewById(R.id.text_cancle).setOnClickListener(this);
		view.findViewById(R.id.text_ensure).setOnClickListener(this);
		view.findViewById(R.id.linear_empty_top).setOnClickListener(this);
		view.findViewById(R.id.linear_empty_bottom).setOnClickListener(this);
		return view;
	}

	private void showCenterPopup(View contentView) {
		// Fills the whole screen, so the layout's empty top and bottom regions serve as the
		// outside-tap area.
		sharePopup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		sharePopup.setBackgroundDrawable(dw);
		sharePopup.showAtLocation((View) findViewById(R.id.activity_add_share_calendar), Gravity.CENTER, 0, 0);
		sharePopup.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				setWindowAlpha(1);
			}
		});
	}

	private void dismissPopup() {
		// sharePopup stays null until the first popup is shown.
		if (null != sharePopup) {
			sharePopup.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// QQ results are forwarded before the request codes below are checked, whatever the
		// request code is.
		if (qqShareHelper != null && BaseApplication.isRegistered) {
			qqShareHelper.handleActivityResult(requestCode, resultCode, data);
		}
		// The edit screen signals success with custom code 10004 rather than RESULT_OK. Its
		// "respTeam" replaces the held team and is redrawn.
		if (requestCode == EDIT_REQUEST && resultCode == 10004) {// 分享日历被编辑更新
			team = (ShareCalendarTeam) data.getSerializableExtra("respTeam");
			showTeam(team);
			teamChanged = true;
		} else if (requestCode == DELETE_REQUEST && resultCode == RESULT_OK) { // 成员列表有增删发生变化，从删除页面返回
			LogUtil.i("jdoe", "从删除页面返回");
			// A changed member list is broadcast and then reloaded from the server; the count view
			// is disabled again first, as on the first load.
			sendShareUpdateBroadcast();
			memberCountView.setEnabled(false);
			memberLoader.loadMembers(team);
		} else if (requestCode == DETAIL_REQUEST && resultCode == RESULT_OK) { // 成员列表有增删发生变化，从成员详情中返回
			LogUtil.i("jdoe", "从详情页面返回");
			sendShareUpdateBroadcast();
			memberCountView.setEnabled(false);
			memberLoader.loadMembers(team);
		}
	}

	private DeleteTeamPresenter.DeleteTeamCallback deleteCallback = new DeleteShareCalendarCallback(this);

	private MemberDeleter.DeleteCallback quitCallback = new QuitShareCalendarCallback(this);

	private MemberListLoader.MemberListCallback loadCallback = new MembersLoadCallback(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set before finish so the caller receives the edited team. The event is
		// still passed to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (teamChanged) {
				Intent returnIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("respTeam", team);
				returnIntent.putExtras(bundle);
				setResult(RESULT_OK, returnIntent);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Starts DeleteLocalShareEventsTask on a new thread with this activity.
	 */
	final void refreshTeam() {
		new Thread(new DeleteLocalShareEventsTask(this)).start();
	}

}
