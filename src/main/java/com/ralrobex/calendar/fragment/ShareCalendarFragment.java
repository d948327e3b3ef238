/*
 * Lists the logged-in user's shared-calendar teams from the local ShareTeamDao in a
 * pull-to-refresh list with a fixed, non-selectable header. The layout follows the login state
 * read from the stored uid: logged out, it shows a login prompt and disables pulling. Four
 * broadcast receivers are registered when the view is created and unregistered in onDestroy. When
 * MainActivity.shareTeam holds a pending team, the initial load is skipped and onResume submits
 * that team through InviteMemberSubmitter instead. Clicking the header with no network opens a
 * centered popup offering the system settings.
 */
package com.ralrobex.calendar.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrobex.calendar.pullrefresh.PullToRefreshBase;
import com.ralrobex.calendar.pullrefresh.PullToRefreshListView;
import com.ralrobex.calendar.R;
import com.ralrobex.calendar.activity.AddShareCalendarActivity;
import com.ralrobex.calendar.activity.LoginActivity;
import com.ralrobex.calendar.activity.MainActivity;
import com.ralrobex.calendar.adapter.ShareTeamAdapter;
import com.ralrobex.calendar.base.BaseFragment;
import com.ralrobex.calendar.db.ShareTeamDao;
import com.ralrobex.calendar.model.ShareCalendarTeam;
import com.ralrobex.calendar.share2.SelectTeamPresenter;
import com.ralrobex.calendar.remote.team.InviteMemberSubmitter;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class ShareCalendarFragment extends BaseFragment implements
        View.OnClickListener {

    private final String logTag = "ShareCalendarFragment";
    private View rootView;
    private ListView teamList;
    private View headerView;
    private View noLoginView;
    View noNetView;
    /**
     * Connectivity changes, login, logout and share updates each get their own receiver, all
     * registered on the host activity.
     */
    private BroadcastReceiver connectivityReceiver;
    private BroadcastReceiver loginSuccessReceiver;
    private BroadcastReceiver loginOutReceiver;
    private BroadcastReceiver shareUpdateReceiver;
    String userId;
    private ShareTeamAdapter adapter;
    private Button loginButton;
    /**
     * Only a result carrying this code triggers a reload in onActivityResult.
     */
    private final int requestCode = 1001;
    ArrayList<ShareCalendarTeam> teams = new ArrayList<ShareCalendarTeam>();
    PullToRefreshListView listView;
    /**
     * Starts true and decides whether a header click opens the add screen or the no-network popup.
     */
    boolean hasNetwork = true;
    private PopupWindow noNetPopup;
    SelectTeamPresenter shareTeamLoader;
    private InviteMemberSubmitter teamJoinLoader;
    private SelectTeamPresenter.SelectTeamCallback teamListener = new TeamSyncCallback(this);
    private InviteMemberSubmitter.InviteCallback joinListener = new ShareDialogCallback(this);

    public ShareCalendarFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_share_calendar,
                container, false);
        initViews();
        registerReceivers();
        return rootView;
    }

    /**
     * registerReceivers:注册receiver. <br/>
     */
    private void registerReceivers() {
        // Any receivers from an earlier view creation are unregistered first, so creating the view
        // again does not register them twice.
        unregisterReceivers();
        connectivityReceiver = new ShareNetworkReceiver(this);
        getActivity().registerReceiver(connectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        loginSuccessReceiver = new ShareRefreshReceiver(this);
        getActivity().registerReceiver(loginSuccessReceiver,
                new IntentFilter("com.lxc.broadcast.loginsuccess"));
        loginOutReceiver = new ShareResetReceiver(this);
        getActivity().registerReceiver(loginOutReceiver,
                new IntentFilter("com.lxc.broadcast.loginout"));
        shareUpdateReceiver = new ShareSyncReceiver(this);
        getActivity().registerReceiver(shareUpdateReceiver,
                new IntentFilter("com.lxc.broadcast.reflush.share.update"));
    }

    private void unregisterReceivers() {
        if (connectivityReceiver != null) {
            getActivity().unregisterReceiver(connectivityReceiver);
        }
        if (loginSuccessReceiver != null) {
            getActivity().unregisterReceiver(loginSuccessReceiver);
        }
        if (loginOutReceiver != null) {
            getActivity().unregisterReceiver(loginOutReceiver);
        }
        if (shareUpdateReceiver != null) {
            getActivity().unregisterReceiver(shareUpdateReceiver);
        }
    }

    /**
     * initViews:初始化view. <br/>
     */
    private void initViews() {
        shareTeamLoader = new SelectTeamPresenter(getActivity());
        shareTeamLoader.setCallback(teamListener);
        teamJoinLoader = new InviteMemberSubmitter(getActivity());
        teamJoinLoader.setCallback(joinListener);
        ((TextView) rootView.findViewById(R.id.tv_tab_center))
                .setText(StringUtils.getString(R.string.share_calendar));
        listView = (PullToRefreshListView) rootView
                .findViewById(R.id.pull_refresh_list);
        // The header is inflated without a parent, which is why the class suppresses the
        // InflateParams lint check.
        teamList = listView.getRefreshableView();
        headerView = LayoutInflater
                .from(getActivity())
                .inflate(
                        R.layout.header_setup_my_share_calendar,
                        null);
        headerView.setOnClickListener(this);
        noLoginView = rootView.findViewById(R.id.go_to_login);
        noNetView = rootView.findViewById(R.id.top_no_net);
        loginButton = (Button) noLoginView.findViewById(R.id.button_login);
        loginButton.setOnClickListener(this);
        adapter = new ShareTeamAdapter(getActivity());
        // updateLoginState must run first because it sets userId, which the branch below tests.
        updateLoginState();
        // Logged out, or with a team still waiting to be joined, the list shows only the header
        // and no team load starts; in the second case onResume submits the join.
        if (StringUtils.isEmpty(userId) || MainActivity.shareTeam != null) {
            showTeams(new ArrayList<ShareCalendarTeam>());
        } else {
            showProgress(StringUtils
                    .getString(R.string.city_add_longing));
            shareTeamLoader.start();
        }

        listView.setOnRefreshListener(new PullRefreshListener(this));
        teamList.setOnItemClickListener(new TeamItemClickListener(this));
    }

    /**
     * Reads the uid again on each call, so calling it after a login or logout broadcast lets the
     * layout and pull mode follow the new state.
     */
    final void updateLoginState() {
        userId = SharedPreferencesUtil.getDefaultSharedPreferencesString(
                getActivity(), "user.uid");
        if (StringUtils.isEmpty(userId)) {
            noLoginView.setVisibility(View.VISIBLE);
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            noLoginView.setVisibility(View.GONE);
            // Logged-in users can refresh only by pulling from the top.
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i(logTag, "onresume...");
        // onResume runs after onCreateView, so on a first visit with a pending team this submit
        // follows the skipped load in initViews.
        if (!StringUtils.isEmpty(userId) && MainActivity.shareTeam != null) {
            showProgress(StringUtils
                    .getString(R.string.loading_join_team));
            teamJoinLoader.submit(MainActivity.shareTeam);
        }
    }

    /**
     * 无网彈窗
     */
    private View createNoNetView() {
        View topLayout = LayoutInflater.from(getActivity()).inflate(
                R.layout.pop_no_net, null);
        TextView cancle = (TextView) topLayout.findViewById(R.id.text_cancle);
        TextView setting = (TextView) topLayout.findViewById(R.id.text_check_setting);
        cancle.setOnClickListener(this);
        setting.setOnClickListener(this);
        return topLayout;
    }

    /**
     * 在页面中间弹出
     */
    private void showPopup(View layout) {
        // The popup is focusable and fills the width. The transparent ColorDrawable gives it a
        // background, which PopupWindow needs on older platform versions to close on an outside
        // touch or the back key.
        noNetPopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        ColorDrawable dw = new ColorDrawable(0x00000000);
        noNetPopup.setBackgroundDrawable(dw);
        // It is anchored to the activity's fragment_share_calendar view and centered on it.
        noNetPopup.showAtLocation((View) getActivity().findViewById(R.id.fragment_share_calendar),
                Gravity.CENTER, 0, 0);
        noNetPopup.setOnDismissListener(new PopupDismissListener(this));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.button_login:// 跳到登录界面
                intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("reqType", "login");
                startActivity(intent);
                break;
            case R.id.share_calendar_header:
                // Opening the add screen needs both network and a login; with network but no login
                // only a message is shown, and without network the window is dimmed to 0.8 and the
                // popup opens.
                if (hasNetwork == true) {
                    if (StringUtils.isEmpty(userId)) {
                        Toast.makeText(
                                        getActivity(),
                                        StringUtils.getString(R.string.need_login_to_see_your_share_calendar),
                                        Toast.LENGTH_SHORT).show();
                        return;
                    }
                    intent = new Intent(getActivity(),
                            AddShareCalendarActivity.class);
                    startActivity(intent);
                } else {
                    setWindowAlpha(0.8f);
                    showPopup(createNoNetView());
                }
                break;

            case R.id.text_cancle:// 取消
                if (noNetPopup != null)
                    noNetPopup.dismiss();
                break;
            case R.id.text_check_setting:// 打開設置
                if (noNetPopup != null) {
                    noNetPopup.dismiss();
                }
                // "android.settings.SETTINGS" is the action that opens the main system Settings
                // screen.
                startActivity(new Intent("android.settings.SETTINGS"));
                break;
            default:
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Receivers are unregistered from the activity here so they stop getting broadcasts once
        // the fragment is destroyed.
        unregisterReceivers();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            // A successful result reloads from the local database without pruning invalid rows.
            if (resultCode == Activity.RESULT_OK) {
                loadTeams(false);
            }
        }
    }

    void loadTeams(boolean shrink) {
        ShareTeamDao teamDao = ShareTeamDao.getInstance(getActivity());
        // The old list object is emptied before the field is pointed at the new query result.
        teams.clear();
        teams = teamDao.queryByUid(userId);
        showTeams(teams);
        // Pruning runs after the list is read and shown, so rows it removes remain visible until
        // the next load.
        if (shrink) {
            teamDao.deleteInvalid();
        }
    }

    void showTeams(ArrayList<ShareCalendarTeam> teams) {
        // The header is removed before being added again, so repeated calls leave exactly one
        // header. Passing false makes it non-selectable as a list item; its own click listener
        // handles taps.
        teamList.removeHeaderView(headerView);
        teamList.addHeaderView(headerView, null, false);
        adapter.setTeams(teams);
        // The adapter is set again after the header change so the list wraps it with the current
        // header.
        teamList.setAdapter(adapter);
    }


}
