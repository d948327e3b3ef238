/*
 * Shows an invite screen for a shared calendar team read from the intent, and builds an invite
 * link from the team's c_uid and gid. The link can be shared through Weixin on a background task,
 * through QQ with a QqShare helper, or copied to the clipboard. A button instead opens
 * ShareCalendarActivity with the same team and closes this screen. The static
 * BaseApplication.isRegistered flag, set on the QQ path, lets onActivityResult hand results to the
 * QQ helper.
 */
package com.ralrobex.calendar.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.model.ShareCalendarTeam;
import com.ralrobex.calendar.share3.QqShare;
import com.ralrobex.calendar.util.ApkUtils;
import com.ralrobex.calendar.util.MyUtils;
import com.ralrobex.calendar.util.StringUtils;

public class InvateFriendActivity extends BaseActivity implements View.OnClickListener{
	private WindowManager windowManager;
	private TextView leftTab, centerTab;
	private ImageView weixinImage, qqImage, linkImage;
	private Button enterButton;
	ShareCalendarTeam team;
	private QqShare qqShareHelper;
	/**
	 * Stays empty until initViews builds it; the QQ share and the clipboard copy both read it.
	 */
	String inviteUrl = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invate_friend);
		initViews();
	}
	private void initViews() {
		// The "team" extra is required; without it team is null and the next line throws
		// NullPointerException.
		team = (ShareCalendarTeam)getIntent().getSerializableExtra("team");
		// Path segments come straight from the team; e.g. c_uid 12 and gid 5 end the URL in
		// "/c_uid/12/gid/5".
		inviteUrl = "http://m.invite-host.example/inviteuser/index/c_uid/" + team.getC_uid() + "/gid/" + team.getGid();
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    	int screenWidth = windowManager.getDefaultDisplay().getWidth();
    	View bannerImage = findViewById(R.id.image_banner);
    	// Keeps the banner at a 750:450 width-to-height ratio. Multiplying first keeps integer
    	// precision, e.g. width 1080 gives 1080*450/750 = 648.
    	bannerImage.getLayoutParams().height = screenWidth * 450 / 750;
    	
    	leftTab = (TextView) findViewById(R.id.tv_tab_left);
    	leftTab.setText(StringUtils.getString(R.string.return_));
    	leftTab.setOnClickListener(this);
    	centerTab = (TextView) findViewById(R.id.tv_tab_center);
    	centerTab.setText(StringUtils.getString(R.string.invate_friend));
    	weixinImage = (ImageView) findViewById(R.id.image_weixin);
    	weixinImage.setOnClickListener(this);
    	qqImage = (ImageView) findViewById(R.id.image_qq);
    	qqImage.setOnClickListener(this);
    	linkImage = (ImageView) findViewById(R.id.image_link);
    	linkImage.setOnClickListener(this);
    	enterButton = (Button) findViewById(R.id.button_enter_calendar);
    	enterButton.setOnClickListener(this);
	}
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.tv_tab_left:
			finish();
			break;
		case R.id.image_weixin:
			// Returns before any sharing work if the check fails, so no thread is started.
			if (!ApkUtils.isWeixinAvilible(this)) {
				Toast.makeText(this, StringUtils.getString(R.string.share_fail_for_not_install_wx), Toast.LENGTH_SHORT).show();
				return;
			}
			// The task gets this activity and runs off the main thread.
			Thread thread = new Thread(new InviteShareTask(this));
			thread.start();
			break;
		case R.id.image_qq:
			if (!ApkUtils.isQQClientAvailable(this)) {
				Toast.makeText(this, StringUtils.getString(R.string.share_fail_for_not_install_qq), Toast.LENGTH_SHORT).show();
				return;
			}
			// Set before sharing so onActivityResult forwards the returned result to the helper.
			BaseApplication.isRegistered = true;
			// A new helper is made on each tap, and onActivityResult uses the latest one.
			qqShareHelper = new QqShare(InvateFriendActivity.this);
			qqShareHelper.share(MyUtils.getShareName(), team.getName(), inviteUrl, team.getIcon());
			break;
		case R.id.image_link:
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
			ClipData clip = ClipData.newPlainText("text", inviteUrl);
			clipboard.setPrimaryClip(clip);
			Toast.makeText(this, StringUtils.getString(R.string.copy_to_clipboard_success), Toast.LENGTH_SHORT).show();
			break;
		case R.id.button_enter_calendar:
			Intent intent = new Intent(this, ShareCalendarActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("team", team);
			intent.putExtras(bundle);
			startActivity(intent);
			// Finishing after the start means back from the shared calendar does not return to
			// this screen.
			finish();
			break;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// The helper exists only after a QQ tap, so both checks are needed before forwarding.
		if (qqShareHelper != null && BaseApplication.isRegistered) {
			qqShareHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}
	
}
