/*
 * Removes selected members from a shared calendar team. initViews reads the team and member list
 * from the intent, drops the list's first entry and binds the rest to a grid through
 * ShareMemberAdapter; grid taps go to DeleteMemberItemClickListener. The top-right tab gathers the
 * uids of members marked selected into selectedUids and opens a confirmation popup. Confirming
 * sends those uids as JSON with the team to MemberDeleter, whose outcome arrives through
 * DeleteMemberCallback. selectedUids is rebuilt only on the top-right tap, so confirming sends the
 * list from the latest tap.
 */
package com.ralrobex.calendar.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralrobex.calendar.R;
import com.ralrobex.calendar.adapter.ShareMemberAdapter;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.model.ShareCalendarMember;
import com.ralrobex.calendar.model.ShareCalendarTeam;
import com.ralrobex.calendar.remote.team.MemberDeleter;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 删除成员(删除组内成员页面)
 */
@SuppressLint("InflateParams")
public class DeleteMemberActivity extends BaseActivity implements
		OnClickListener {

	/* View对象 */
	private GridView memberGrid; // 组内成员
	private TextView titleView; // 标题
	private TextView leftTab; // 左上角
	private TextView rightTab; // 右上角
	private PopupWindow confirmPopup; // 确认框

	/* Model对象 */
	private List<Integer> selectedUids = new ArrayList<Integer>();
	private ShareCalendarTeam team;
	/**
	 * Server list minus its first entry; the same list is handed to the adapter and scanned for
	 * selected members on delete.
	 */
	ArrayList<ShareCalendarMember> members = new ArrayList<ShareCalendarMember>();

	private ShareMemberAdapter memberAdapter;

	/** 删除成员Presenter */
	private MemberDeleter presenter;
	/** 删除成员回调 */
	private MemberDeleter.DeleteCallback deleteCallback = new DeleteMemberCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_member);
		// 初始化
		initViews();
	}

	private void initViews() {
		// 初始化Presenter
		presenter = new MemberDeleter(this);
		// The callback is attached before any click can trigger removeMember, so every delete
		// result has somewhere to go.
		presenter.setCallback(deleteCallback);
		// 获取日程组及成员列表
		team = (ShareCalendarTeam) getIntent()
				.getSerializableExtra("team");
		members.clear();
		// The "serverList" extra must be present: addAll on a null list throws
		// NullPointerException.
		ArrayList<ShareCalendarMember> serverList = (ArrayList<ShareCalendarMember>) getIntent().getSerializableExtra("serverList");
		members.addAll(serverList);
		// 标题
		titleView = (TextView) findViewById(R.id.tv_tab_center);
		// Count is built before the first member is removed, as size minus one clamped at 0; e.g.
		// 5 members give "(4)", matching the 4 grid entries after the removal below.
		String title = StringUtils.getString(R.string.delete_member)
				+ StringUtils.getString(R.string.left_brackets)
				+ ((members.size() - 1 >= 0) ? (members.size() - 1) : 0)
				+ StringUtils.getString(R.string.right_brackets);
		titleView.setText(title);

		// 移除列表中的第一个成员
		if (!members.isEmpty()) {
			// The first member is neither shown nor selectable; the isEmpty check keeps an empty
			// list from throwing.
			members.remove(0);
		}

		// 左上角
		leftTab = (TextView) findViewById(R.id.tv_tab_left);
		leftTab.setText(StringUtils.getString(R.string.return_));
		leftTab.setOnClickListener(this);
		// 右上角
		rightTab = (TextView) findViewById(R.id.tv_tab_right);
		rightTab.setText(StringUtils.getString(R.string.delete));
		rightTab.setOnClickListener(this);

		// 成员列表
		memberAdapter = new ShareMemberAdapter(this);
		memberGrid = (GridView) findViewById(R.id.gridView_member);
		refreshMemberGrid();
		memberGrid
				.setOnItemClickListener(new DeleteMemberItemClickListener(this));

	}

	/**
	 * 成员列表设配
	 */
	final void refreshMemberGrid() {
		// Rebinds the current members list to the grid; can be called again after the list changes
		// to redraw it.
		memberAdapter.setMembers(members);
		memberGrid.setAdapter(memberAdapter);
	}

	/* 创建弹出框视图 */
	private View createPopupView() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.pop_delete_member, null);
		// 取消按钮
		TextView btnCancle = (TextView) contentView
				.findViewById(R.id.text_cancle);
		btnCancle.setOnClickListener(this);
		// 确认按钮
		TextView btnOK = (TextView) contentView.findViewById(R.id.text_ensure);
		btnOK.setOnClickListener(this);
		// 对话框上部空白区域
		LinearLayout emptyTop = (LinearLayout) contentView
				.findViewById(R.id.linear_empty_top);
		emptyTop.setOnClickListener(this);
		// 对话框下部空白区域
		LinearLayout emptyBottom = (LinearLayout) contentView
				.findViewById(R.id.linear_empty_bottom);
		emptyBottom.setOnClickListener(this);
		return contentView;
	}

	/* 显示弹出框 */
	private void showPopup(View popupView) {
		// Full-screen and focusable; the transparent background drawable set next lets the window
		// handle back and outside touches.
		confirmPopup = new PopupWindow(popupView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		confirmPopup.setBackgroundDrawable(dw);

		confirmPopup.showAtLocation(
				(View) this.findViewById(R.id.activity_detail_member), Gravity.CENTER,
				0, 0);
		// Cancel, confirm and both blank areas all close the popup through dismiss(), so each path
		// reaches this listener.
		confirmPopup.setOnDismissListener(new DeleteMemberDismissListener(this));
	}

	// 关闭对话框
	private void dismissPopup() {
		// The popup exists only after a top-right tap with at least one member selected, so the
		// other click paths may run before it is created.
		if (null != confirmPopup) {
			confirmPopup.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tab_left:
			finish();
			break;
		case R.id.tv_tab_right:
			// Rebuilt on every tap; a uid that is not a decimal integer makes parseInt throw
			// NumberFormatException.
			selectedUids.clear();
			for (int i = 0; i < members.size(); i++) {
				if (members.get(i).isIs_selected())
					selectedUids.add(Integer.parseInt(members.get(i).getUid()));
			}
			// No selection shows a toast and opens no popup, so confirm can't run with an empty
			// list.
			if (selectedUids.size() <= 0) {
				Toast.makeText(
						this,
						StringUtils
								.getString(R.string.you_not_select_any_member),
						Toast.LENGTH_SHORT).show();
			} else {
				// 设置低透明度
				setWindowAlpha(0.8f);
				// 弹出框
				showPopup(createPopupView());
			}
			break;
		case R.id.linear_empty_top:
			dismissPopup();
			break;
		case R.id.text_cancle:
			dismissPopup();
			break;
		case R.id.text_ensure:
			// The popup is closed before the progress indicator appears.
			dismissPopup();
			// 删除组内成员
			showProgress(StringUtils.getString(R.string.loading_delete_member));
			// Gson turns the uid list into a JSON array, e.g. uids 12 and 34 become "[12,34]".
			String tempStr = new Gson().toJson(selectedUids);
			LogUtil.i("dev",tempStr );
			presenter.removeMember(team, tempStr);
			break;
		case R.id.linear_empty_bottom:
			dismissPopup();
			break;
		}
	}

}
