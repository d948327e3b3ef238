/*
 * Shows the user's profile and four tiered rewards, each not yet claimable, claimable or already
 * claimed. onCreate wires a MasterSelector to fetch claim statuses and a MasterRewardRequest to
 * claim one tier, both reporting through callback objects built with this activity, then shows a
 * progress dialog and starts the status query. updateRewardStates turns the reported level and
 * per-tier flags into state10 to state100, and refreshRewardImages draws them and closes the
 * progress dialog. Tapping a claimable tier stores its index 1 to 4 in receivingLevel before the
 * claim is sent; hasReceived decides whether leaving returns RESULT_OK.
 */
package com.ralrobex.calendar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.manager.MasterRewardRequest;
import com.ralrobex.calendar.manager.MasterSelector;
import com.ralrobex.calendar.model.MasterRewardStatus;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.MyUtils;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.CircleTransform;
import com.ralrobex.calendar.widget.XCRoundImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MasterRewardActivity extends BaseActivity implements View.OnClickListener
{

	private Context context;

	private MasterSelector statusLoader;
	private MasterRewardRequest rewardReceiver;

	private TextView leftTab; // 返回按钮
	private TextView centerTitle; // 中心标题
	private TextView nameText;

	/**
	 * Package-visible, like the state fields below, so other classes in this package can reach
	 * them.
	 */
	TextView topNumberText;
	TextView teamDescribeText;
	private TextView divideRewardRuleText;

	private ImageView image10;
	private ImageView image20;
	private ImageView image50;
	private ImageView image100;

	private XCRoundImageView avatarView;

	/**
	 * Request code for the rules screen; a RESULT_OK from it closes this screen with result code
	 * 2000.
	 */
	final private int REQUEST_RULE = 1001;

	/**
	 * Tier states that choose the image in refreshRewardImages: STATUS_NONE not claimable yet,
	 * STATUS_GET claimable now, STATUS_ALREADY_GET claimed.
	 */
	final private int STATUS_NONE = 0;
	final private int STATUS_GET = 1;
	final private int STATUS_ALREADY_GET = 2;

	/**
	 * Each tier starts at STATUS_NONE; updateRewardStates leaves a tier unchanged when its flag is
	 * neither "0" with enough level nor "1".
	 */
	int state10 = 0;
	int state20 = 0;
	int state50 = 0;
	int state100 = 0;

	/**
	 * Index of the tier being claimed: 1, 2, 3, 4 for the 10, 20, 50 and 100 tiers.
	 */
	int receivingLevel;	// 当前正在领取的等级
	/**
	 * When true, leaving by the back tab or the back key returns RESULT_OK to the caller.
	 */
	boolean hasReceived;	// 是否领取过福利

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_master_reward);
		context = this;

		// 查询大咖福利领取状态对象
		statusLoader = new MasterSelector(context);
		statusLoader.setCallback(statusCallback);
		// 领取大咖福利对象
		rewardReceiver = new MasterRewardRequest(context);
		rewardReceiver.setCallback(receiveCallback);

		leftTab = (TextView) findViewById(R.id.tv_tab_left);
		leftTab.setText(StringUtils.getString(R.string.return_));
		leftTab.setOnClickListener(this);

		centerTitle = (TextView) findViewById(R.id.tv_tab_center);
		centerTitle.setText(StringUtils.getString(R.string.master_reward));

		nameText = (TextView) findViewById(R.id.text_name);
		topNumberText = (TextView) findViewById(R.id.text_top_number);
		teamDescribeText = (TextView) findViewById(R.id.text_team_describe);

		divideRewardRuleText = (TextView) findViewById(R.id.text_divide_reward_rule);
		divideRewardRuleText.setOnClickListener(this);

		avatarView = (XCRoundImageView) findViewById(R.id.person_icon);

		image10 = (ImageView) findViewById(R.id.image_10);
		image10.setOnClickListener(this);
		image20 = (ImageView) findViewById(R.id.image_20);
		image20.setOnClickListener(this);
		image50 = (ImageView) findViewById(R.id.image_50);
		image50.setOnClickListener(this);
		image100 = (ImageView) findViewById(R.id.image_100);
		image100.setOnClickListener(this);

		loadUserProfile();

		// This dialog is closed by refreshRewardImages once statuses have been applied.
		showProgress(StringUtils.getString(R.string.loading_for_select_master_reward_receive_status));
		statusLoader.start();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_tab_left:
			if(hasReceived)
			{
				setResult(RESULT_OK);
			}
			finish();
			break;
		case R.id.text_divide_reward_rule:
			Intent i = new Intent(context, RewardRuleActivity.class);
			startActivityForResult(i, REQUEST_RULE);
			break;
		case R.id.image_10:
			// A tap does nothing unless the tier is claimable; the claim sends the tier index (1
			// here), not the tier value 10.
			if (state10 == STATUS_GET)
			{
				showProgress(StringUtils.getString(R.string.loading_for_receive_master_reward));
				receivingLevel = 1;
				rewardReceiver.claimReward(1);
			}
			break;
		case R.id.image_20:
			if (state20 == STATUS_GET)
			{
				showProgress(StringUtils.getString(R.string.loading_for_receive_master_reward));
				receivingLevel = 2;
				rewardReceiver.claimReward(2);
			}
			break;
		case R.id.image_50:
			if (state50 == STATUS_GET)
			{
				showProgress(StringUtils.getString(R.string.loading_for_receive_master_reward));
				receivingLevel = 3;
				rewardReceiver.claimReward(3);
			}
			break;
		case R.id.image_100:
			if (state100 == STATUS_GET)
			{
				showProgress(StringUtils.getString(R.string.loading_for_receive_master_reward));
				receivingLevel = 4;
				rewardReceiver.claimReward(4);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Sizes are only known after layout, so line1 is stretched here, on each focus change, to
		// the reward block's height minus 70 pixels.
		RelativeLayout relReward = (RelativeLayout) findViewById(R.id.rel_reward);
		TextView line1 = (TextView) findViewById(R.id.line1);
		line1.setHeight(relReward.getHeight() - 70);
		LogUtil.i("getheight", "rel_reward=" + relReward.getHeight() + ">>> line1:" + line1.getHeight());

		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_RULE && resultCode == RESULT_OK)
		{
			// Passes 2000 to the caller when the rules screen reported OK, then closes.
			setResult(2000);
			finish();
		}
	}

	/** 显示个人资料 */
	private void loadUserProfile()
	{
		// The avatar address is the server base joined with the stored "user.photo" path. When
		// "mb_status" is the string "true", the name shown is the nickname, or the account when
		// the nickname is empty, and an empty photo path shows the default image; any other status
		// goes to showLocalProfile.
		String imagepath = "http://api.appservice.example" + SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.photo");
		LogUtil.i("lxc_imagepath", "imagepath=" + imagepath);
		if ("true".equals(SharedPreferencesUtil.getDefaultSharedPreferencesString(context,
				"mb_status")))
		{
			String s_nick = SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.nick");
			String s_account = SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.account");
			nameText.setText(!StringUtils.isEmpty(s_nick) ? s_nick : s_account);

			// 加载用户头像
			if (StringUtils.isEmpty(SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.photo")))
			{
				avatarView.setImageResource(R.drawable.default_personal);
			} else
			{
				Picasso.with(context).load(imagepath).placeholder(R.drawable.default_personal).error(R.drawable.default_personal).transform(new CircleTransform())
						.into(avatarView);
			}

		} else
		{
			// 通过本地sharedpreference数据，加载文本信息和头像
			showLocalProfile();
		}
	}

	/** 显示本地个人资料 */
	private void showLocalProfile()
	{
		// Photo values starting with "http" load as given; others pass through MyUtils.spiltString
		// and get the server base prepended. Any exception is printed and the views stay as they
		// were.
		try
		{
			nameText.setText(SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.nick"));
			String photoUrl = SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.photo");
			if (!StringUtils.isEmpty(photoUrl))
			{
				if (photoUrl.indexOf("http") == 0)
				{
					loadAvatar(photoUrl);
				} else
				{
					photoUrl = "http://api.appservice.example" + MyUtils.spiltString(photoUrl);
					loadAvatar(photoUrl);
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * 根据URL加载服务器图片 *
	 */
	private void loadAvatar(String url)
	{
		Picasso.with(context).load(url).transform(new CircleTransform()).placeholder(R.drawable.default_personal).error(R.drawable.default_personal).into(avatarView);
	}

	/**
	 * Needs a non-empty numeric level and exactly four items ordered 10, 20, 50, 100; otherwise it
	 * returns without touching states or images. Example: level "25" with flags "0","0","0","1"
	 * makes tiers 10 and 20 claimable, keeps 50 as it was, and marks 100 claimed. A non-numeric
	 * level throws from parseInt.
	 */
	final void updateRewardStates(String state, ArrayList<MasterRewardStatus> rewards)
	{
		if (StringUtils.isEmpty(state) || rewards.size() != 4)
		{
			return;
		}
		int theState = Integer.parseInt(state);
		if ("0".equals(rewards.get(0).getIs_get()) && theState >= 10)
			state10 = STATUS_GET;
		else if ("1".equals(rewards.get(0).getIs_get()))
			state10 = STATUS_ALREADY_GET;
		if ("0".equals(rewards.get(1).getIs_get()) && theState >= 20)
			state20 = STATUS_GET;
		else if ("1".equals(rewards.get(1).getIs_get()))
			state20 = STATUS_ALREADY_GET;
		if ("0".equals(rewards.get(2).getIs_get()) && theState >= 50)
			state50 = STATUS_GET;
		else if ("1".equals(rewards.get(2).getIs_get()))
			state50 = STATUS_ALREADY_GET;
		if ("0".equals(rewards.get(3).getIs_get()) && theState >= 100)
			state100 = STATUS_GET;
		else if ("1".equals(rewards.get(3).getIs_get()))
			state100 = STATUS_ALREADY_GET;

		refreshRewardImages();
	}

	/**
	 * Field initializers run before onCreate, so both callbacks exist when onCreate passes them to
	 * the loaders.
	 */
	private MasterSelector.MasterSelectCallback statusCallback  = new MasterRewardCallback(this);

	private MasterRewardRequest.MasterRewardCallback receiveCallback = new MasterRewardActionCallback(this);

	/**
	 * Ends by closing the progress dialog, so every status or claim update that reaches here
	 * finishes the pending load.
	 */
	final void refreshRewardImages()
	{
		if (state10 == STATUS_NONE)
		{
			image10.setImageResource(R.drawable.master_can_not_get);
		} else if (state10 == STATUS_GET)
		{
			image10.setImageResource(R.drawable.master_get);
		} else if (state10 == STATUS_ALREADY_GET)
		{
			image10.setImageResource(R.drawable.master_already_get);
		}

		if (state20 == STATUS_NONE)
		{
			image20.setImageResource(R.drawable.master_can_not_get);
		} else if (state20 == STATUS_GET)
		{
			image20.setImageResource(R.drawable.master_get);
		} else if (state20 == STATUS_ALREADY_GET)
		{
			image20.setImageResource(R.drawable.master_already_get);
		}

		if (state50 == STATUS_NONE)
		{
			image50.setImageResource(R.drawable.master_can_not_get);
		} else if (state50 == STATUS_GET)
		{
			image50.setImageResource(R.drawable.master_get);
		} else if (state50 == STATUS_ALREADY_GET)
		{
			image50.setImageResource(R.drawable.master_already_get);
		}

		if (state100 == STATUS_NONE)
		{
			image100.setImageResource(R.drawable.master_can_not_get);
		} else if (state100 == STATUS_GET)
		{
			image100.setImageResource(R.drawable.master_get);
		} else if (state100 == STATUS_ALREADY_GET)
		{
			image100.setImageResource(R.drawable.master_already_get);
		}

		dismissProgress();
	}

	/**
	 * The back key finishes like the back tab, with RESULT_OK set when a reward was received;
	 * every key is then passed on to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(hasReceived)
			{
				setResult(RESULT_OK);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
