/*
 * Shows the members of a shared calendar team in a grid and lets the user invite others by sharing
 * an invite link. The team and its member list arrive as serializable intent extras. The list is
 * copied twice: one copy stays as received, and the other gets action cells added at the front for
 * the grid. Each share icon in the popup is handled in onClick, and onActivityResult forwards
 * results to the QqShare helper and closes this screen when the expected request returns.
 */
package com.ralrobex.calendar.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.adapter.ShareMemberAdapter;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.model.ShareCalendarMember;
import com.ralrobex.calendar.model.ShareCalendarTeam;
import com.ralrobex.calendar.share3.QqShare;
import com.ralrobex.calendar.util.ApkUtils;
import com.ralrobex.calendar.util.MyUtils;
import com.ralrobex.calendar.util.StringUtils;

import java.util.ArrayList;

/**
 * 详细成员的Activity
 */
@SuppressLint("InflateParams")
public class DetailMemberActivity extends BaseActivity implements
		View.OnClickListener {
	private GridView memberGrid;
	private TextView leftTabView, centerTabView;
	/**
	 * Grid contents: the received members plus the invite cell and, for some teams, a delete cell,
	 * both inserted at the front by populateGrid.
	 */
	ArrayList<ShareCalendarMember> displayMembers = new ArrayList<ShareCalendarMember>();
	/**
	 * Kept as received so that its size, used in the title, leaves out the action cells.
	 */
	ArrayList<ShareCalendarMember> serverMembers = new ArrayList<ShareCalendarMember>();
	private ShareMemberAdapter memberAdapter;
	private PopupWindow sharePopup;
	ShareCalendarTeam team;
	/**
	 * Built once in initViews from the team's c_uid and gid, and used by all three share paths.
	 */
	String inviteUrl = "";
	private QqShare qqShareHelper;

	/**
	 * A result with this code and RESULT_OK passes RESULT_OK back and closes this activity.
	 */
	private final int requestCode = 10001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_member);
		initViews();
	}

	@SuppressWarnings("unchecked")
	private void initViews() {
		// The "team" extra is required, because getSerializableExtra returns null when it is
		// missing and getC_uid would then throw.
		team = (ShareCalendarTeam) getIntent().getSerializableExtra("team");
		inviteUrl = "http://m.calendar.example/inviteuser/index/c_uid/" + team.getC_uid()
				+ "/gid/" + team.getGid();
		serverMembers.clear();
		serverMembers.addAll((ArrayList<ShareCalendarMember>) getIntent()
				.getSerializableExtra("serverList"));
		displayMembers.clear();
		displayMembers.addAll((ArrayList<ShareCalendarMember>) getIntent()
				.getSerializableExtra("serverList"));

		leftTabView = (TextView) findViewById(R.id.tv_tab_left);
		leftTabView.setText(StringUtils.getString(R.string.return_));
		leftTabView.setOnClickListener(this);
		centerTabView = (TextView) findViewById(R.id.tv_tab_center);
		// With 5 received members the title reads team_member, left bracket, 5, right bracket, so
		// the action cells are never counted.
		centerTabView.setText(StringUtils.getString(R.string.team_member)
				+ StringUtils.getString(R.string.left_brackets)
				+ serverMembers.size()
				+ StringUtils.getString(R.string.right_brackets));

		memberAdapter = new ShareMemberAdapter(this);
		memberGrid = (GridView) findViewById(R.id.gridView_member);
		populateGrid();
		memberGrid.setOnItemClickListener(new DetailMemberItemClickListener(
				this));
	}

	private void populateGrid() {
		// A placeholder member with no server data marks the invite cell, tagged with icon_number
		// 1 and always at index 0.
		ShareCalendarMember addMember = new ShareCalendarMember();
		addMember.setNick(StringUtils.getString(R.string.invate_friend));
		addMember.setIcon_number(1);
		displayMembers.add(0, addMember);
		// Only when the team's rid equals "1" is a delete cell (icon_number 2) put at index 1.
		// With 3 members that gives 5 cells: invite, delete, then the members.
		if ("1".equals(team.getRid())) {
			ShareCalendarMember deleteMember = new ShareCalendarMember();
			deleteMember
					.setNick(StringUtils.getString(R.string.delete_member));
			deleteMember.setIs_show_delete(true);
			deleteMember.setIcon_number(2);
			displayMembers.add(1, deleteMember);
		}
		memberAdapter.setMembers(displayMembers);
		memberGrid.setAdapter(memberAdapter);
	}

	/**
	 * 创建分享弹窗的视图
	 * 
	 * @return 分享弹窗的视图
	 */
	final View createSharePopupView() {
		// The icons send their clicks to this activity, so each share choice is handled in
		// onClick.
		View sharePopView = LayoutInflater.from(this).inflate(
				R.layout.pop_share, null);
		ImageView weixinShare = (ImageView) sharePopView
				.findViewById(R.id.image_weixin);
		weixinShare.setOnClickListener(this);
		ImageView qqshare = (ImageView) sharePopView.findViewById(R.id.image_qq);
		qqshare.setOnClickListener(this);
		ImageView link = (ImageView) sharePopView.findViewById(R.id.image_link);
		link.setOnClickListener(this);
		return sharePopView;
	}

	void showSharePopup(View anchor) {
		// The passed view becomes the popup's content, full width and as tall as it needs, and the
		// popup is focusable.
		sharePopup = new PopupWindow(anchor, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		ColorDrawable dw = new ColorDrawable(
				android.graphics.Color.TRANSPARENT);
		sharePopup.setBackgroundDrawable(dw);
		// Shown along the bottom edge of the activity's root layout with no offset.
		sharePopup.showAtLocation((View) findViewById(R.id.activity_detail_member),
				Gravity.BOTTOM, 0, 0);
		sharePopup.setOnDismissListener(new DetailMemberDismissListener(this));
	}

	/**
	 * 关闭分享弹窗
	 */
	private void dismissSharePopup() {
		// sharePopup stays null until showSharePopup has run.
		if (sharePopup != null) {
			sharePopup.dismiss();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tab_left:// 左上角返回按钮
			finish();
			break;
		case R.id.image_weixin:// 分享到微信
			dismissSharePopup();
			// The share thread starts only if the check passes; otherwise a toast is shown and
			// nothing more happens.
			if (!ApkUtils.isWeixinAvilible(DetailMemberActivity.this)) {
				Toast.makeText(
						DetailMemberActivity.this,
						StringUtils.getString(R.string.share_fail_for_not_install_wx),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The share work runs off the UI thread.
			new Thread(new DetailMemberShareRunnable(this)).start();
			break;
		case R.id.image_qq:
			dismissSharePopup();
			if (!ApkUtils.isQQClientAvailable(DetailMemberActivity.this)) {
				Toast.makeText(
						DetailMemberActivity.this,
						StringUtils.getString(R.string.share_fail_for_not_install_qq),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Sets the flag that onActivityResult checks before it forwards results to
			// qqShareHelper.
			BaseApplication.isRegistered = true;
			qqShareHelper = new QqShare(this);
			// Shares the team's name and icon together with inviteUrl.
			qqShareHelper.share(MyUtils.getShareName(), team.getName(),
					inviteUrl, team.getIcon());
			break;
		case R.id.image_link:
			// 将信息复制到剪贴板
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("text", inviteUrl);
			clipboard.setPrimaryClip(clip);
			dismissSharePopup();
			Toast.makeText(DetailMemberActivity.this,
					StringUtils.getString(R.string.copy_to_clipboard_success),
					Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	protected void onActivityResult(int p_requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(p_requestCode, resultCode, data);
		// Forwarded for any request code, but only once a QQ share has created the helper and set
		// the flag.
		if (null != qqShareHelper && BaseApplication.isRegistered) {
			qqShareHelper.handleActivityResult(p_requestCode, resultCode, data);
		}
		if (p_requestCode == this.requestCode && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
