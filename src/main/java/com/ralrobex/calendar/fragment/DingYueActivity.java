/*
 * Hosts a WebView that shows one of two pages, chosen by a pair of tabs. The find tab loads a URL
 * built by PointsMallUrlBuilder, and the subscription tab loads a server page keyed by the stored
 * user id. onCreateView registers login, logout and connectivity receivers, reads the uid from
 * shared preferences and loads the find page. switchTab and the retry click reload through
 * loadPage, which rebuilds both URLs on every call, while onResume reuses the last online URL.
 * Back-key handling walks the WebView history, and on top-level pages it needs two presses within
 * two seconds before the process is ended.
 */
package com.ralrobex.calendar.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.activity.LoginActivity;
import com.ralrobex.calendar.activity.MainActivity;
import com.ralrobex.calendar.activity.MallActivity;
import com.ralrobex.calendar.base.BaseFragment;
import com.ralrobex.calendar.manager.PointsMallUrlBuilder;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("SetJavaScriptEnabled")
public class DingYueActivity extends BaseFragment implements OnClickListener {

    WebView webView;
    LinearLayout topLayout;
    LinearLayout noNetLayout;
    LinearLayout notLoginLayout;
    TextView titleText;
    private TextView findText;
    private TextView dingyueText;
    private TextView notLoginText;
    /**
     * User id from the "user.uid" preference. An empty value means not logged in and makes
     * loadPage use the placeholder segment. It is re-read only on create and on some clicks, so a
     * change made elsewhere takes effect after one of those.
     */
    String uid;
    /**
     * Both URLs are rebuilt on every loadPage call, and onResume reuses onlineUrl as it was last
     * built.
     */
    private String onlineUrl;
    private String localUrl;
    private BroadcastReceiver loginSuccessReceiver;
    private BroadcastReceiver loginOutReceiver;
    private BroadcastReceiver extraReceiver;
    private BroadcastReceiver networkReceiver;
    private PointsMallUrlBuilder urlProvider;
    private final String tag = "DingYueActivity";

    Handler handler = new Handler();

    int pendingPage = -1;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press always shows the toast.
     */
    private long lastBackTime = 0;

    /**
     * True while the find tab is selected. It starts true because onCreateView loads type 1, and
     * onResume reloads only when it is false.
     */
    boolean isFindTab = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_ding_yue, container, false);
        // registerReceivers first unregisters any receivers from an earlier call, so a second
        // onCreateView does not leave duplicates registered.
        registerReceivers();
        webView = (WebView) v.findViewById(R.id.webview);
        urlProvider = new PointsMallUrlBuilder(getActivity());
        topLayout = (LinearLayout) v.findViewById(R.id.linear_top);
        noNetLayout = (LinearLayout) v.findViewById(R.id.nonet_layout);
        notLoginLayout = (LinearLayout) v.findViewById(R.id.notlogin_layout);
        titleText = (TextView) v.findViewById(R.id.text_title);
        findText = (TextView) v.findViewById(R.id.text_find);
        findText.setOnClickListener(this);
        dingyueText = (TextView) v.findViewById(R.id.text_dingyue);
        dingyueText.setOnClickListener(this);
        notLoginText = (TextView) v.findViewById(R.id.tv_notlogin);
        noNetLayout.setOnClickListener(this);
        notLoginText.setOnClickListener(this);
        notLoginLayout.setOnClickListener(this);
        uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "user.uid");
        // With no stored uid the not-logged-in overlay is made visible, and the page below it
        // still loads.
        if (uid.length() == 0) {
            notLoginLayout.setVisibility(View.VISIBLE);
        }
        loadPage(1);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the subscription tab is refreshed on return, using the onlineUrl from the last
        // loadPage; the find page keeps its state.
        if (isFindTab == false && webView != null) {
            webView.loadUrl(onlineUrl);
        }
    }

    /**
     * Type 1 loads the builder URL and any other value loads the online subscription URL. For
     * example, uid "" gives ".../uid/1" and uid "42" gives ".../uid/42".
     */
    void loadPage(int type) {
        if (uid.length() == 0) {
            onlineUrl = "http://api.example/Subscribe/index_next_2/uid/1";
        } else {
            onlineUrl = "http://api.example/Subscribe/index_next_2/uid/" + uid;
        }

        localUrl = urlProvider.buildUrl();

        // Settings are reset on every call, and LOAD_NO_CACHE here also undoes any cache mode that
        // handleKey switched to.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (type == 1) {
            webView.loadUrl(localUrl);
        } else
            webView.loadUrl(onlineUrl);
        // Fresh client instances, each built with this fragment, are attached on every call after
        // loadUrl has been issued.
        webView.setWebChromeClient(new DingYueChromeClient(this));
        webView.setWebViewClient(new DingYueWebViewClient(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_find:
                switchTab(1);
                break;
            case R.id.text_dingyue:
                switchTab(2);
                break;
            case R.id.nonet_layout:
                // The no-network overlay acts as a retry. It re-reads the uid and reloads the find
                // page without changing isFindTab or the tab highlight.
                uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "user.uid");
                loadPage(1);
                break;
            case R.id.tv_notlogin:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.tv_tab_left:
                onLeftTab();
                break;
            case R.id.tv_tab_right:
                // This case only refreshes uid and loads nothing; the next loadPage picks up the
                // new value.
                uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "user.uid");
                break;
            default:
                break;
        }
    }

    public void onLeftTab() {
    }

    /**
     * Type 1 selects the find tab and type 2 the subscription tab, and any other value does
     * nothing. isFindTab and the colours change before the page loads.
     */
    private void switchTab(int type) {
        if (type == 1) {
            isFindTab = true;
            findText.setTextColor(Color.parseColor("#ff6666"));
            findText.setBackgroundResource(R.drawable.bg_dingyue_top_left_selected);
            dingyueText.setTextColor(Color.parseColor("#ffffff"));
            dingyueText.setBackgroundResource(R.drawable.bg_dingyue_top_right_unselected);
            loadPage(type);
        } else if (type == 2) {
            isFindTab = false;
            findText.setTextColor(Color.parseColor("#ffffff"));
            findText.setBackgroundResource(R.drawable.bg_dingyue_top_left_unselected);
            dingyueText.setTextColor(Color.parseColor("#ff6666"));
            dingyueText.setBackgroundResource(R.drawable.bg_dingyue_top_right_selected);
            loadPage(type);
        }
    }

    private void registerReceivers() {
        unregisterReceivers();
        loginSuccessReceiver = new LoginStateReceiver(this);
        getActivity().registerReceiver(loginSuccessReceiver, new IntentFilter("com.lxc.broadcast.loginsuccess"));

        loginOutReceiver = new UserIdChangeReceiver(this);
        getActivity().registerReceiver(loginOutReceiver, new IntentFilter("com.lxc.broadcast.loginout"));

        networkReceiver = new DingYueNetworkReceiver(DingYueActivity.this);
        getActivity().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceivers();
    }

    /**
     * Each receiver is unregistered only when its field is set, and the fields keep their
     * references afterwards.
     */
    private void unregisterReceivers() {
        if (loginSuccessReceiver != null) {
            getActivity().unregisterReceiver(loginSuccessReceiver);
        }

        if (loginOutReceiver != null) {
            getActivity().unregisterReceiver(loginOutReceiver);
        }

        if (extraReceiver != null) {
            getActivity().unregisterReceiver(extraReceiver);
        }

        if (networkReceiver != null) {
            getActivity().unregisterReceiver(networkReceiver);
        }
    }

    // Back key: navigates back inside the web view unless on a top-level page, where it asks to exit
    public boolean handleKey(int keyCode, KeyEvent event, Context context) {
        LogUtil.i(tag, "currentUrl:" + webView.getUrl());
        // When the WebView has no history, the back key goes straight to the exit check.
        if (keyCode == KeyEvent.KEYCODE_BACK && !webView.canGoBack()) {
            confirmExit(context);
        } else if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            // Even with history, the two top-level list pages treat back as an exit request
            // instead of returning to an earlier page.
            if (webView.getUrl().contains("Subscribe/index_next_2") || webView.getUrl().contains("Activit_area/?filter")) {
                confirmExit(context);
            } else if (webView.getUrl().contains("subscribe/detail")) {
                // Leaving a detail page goes back without cache, so the previous page is fetched
                // fresh. Other pages go back using cached content when it is present. The mode
                // stays set until the next loadPage resets it.
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.goBack();
            } else {
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                webView.goBack();
            }
        }
        // Every key, back or not, is reported as handled.
        return true;
    }

    // A second back press within two seconds exits the app
    private void confirmExit(Context context) {
        // Example: with lastBackTime 0, a press at 10000 ms shows the toast and stores 10000. A
        // second press at 11500 ms is 1500 ms later, not over 2000, so the app exits.
        if (System.currentTimeMillis() - lastBackTime > 2000) {
            Toast.makeText(context, StringUtils.getString(R.string.logout_again), Toast.LENGTH_SHORT).show();

            lastBackTime = System.currentTimeMillis();
        } else {
            // Analytics is told first, then the activity is finished and the VM stopped. context
            // must be a MainActivity, or the cast throws ClassCastException.
            MobclickAgent.onKillProcess(context);
            ((MainActivity) context).finish();
            System.exit(0);
        }
    }

    /**
     * Opens MallActivity with the given URL and FROM_REDIRECT as its "from" extra.
     */
    void openMall(String url) {
        Intent intent = new Intent(getActivity(), MallActivity.class);
        intent.putExtra("from", MallActivity.FROM_REDIRECT);
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
