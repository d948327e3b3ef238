/*
 * Shows the user's subscriptions as a list, or an empty-state layout when there are none. onCreate
 * registers a receiver for a refresh broadcast, sets up the title bar, and calls loadOrders, which
 * shows a progress dialog and sends an HTTP request. OrderLoadCallback turns a response into
 * either an OrderAdapter-backed list or the empty layout. It dismisses the dialog in the success
 * and empty cases and for the two known error codes. The receiver registered in onCreate is
 * unregistered in onDestroy, and sendRefreshBroadcast and sendHintBroadcast emit the two broadcast
 * actions the screen uses.
 */
package com.ralrobex.calendar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralrobex.calendar.adapter.OrderAdapter;
import com.ralrobex.calendar.help.HttpHelper;
import com.ralrobex.calendar.help.ResponseCallback;
import com.ralrobex.calendar.help.ToastUtils;
import com.ralrobex.calendar.util.WProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 我的订阅
 */
public class MyOrderActivity extends Activity implements View.OnClickListener {

    //返回
    private TextView backButton;
    //列表
    private ListView orderListView;
    /**
     * Empty-state view, shown in place of orderListView whenever there is nothing to list.
     */
    private LinearLayout noOrderLayout;
    /**
     * Created lazily by loadOrders and then reused on later loads.
     */
    private WProgressDialog progressDialog;
    private OrderAdapter orderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder);
        // Registered before the first load, and paired with unregisterRefreshReceiver in
        // onDestroy.
        registerRefreshReceiver();
        //初始化标题栏
        TextView centerTextView = (TextView) findViewById(R.id.tv_tab_center);
        centerTextView.setText("我的订阅");
        backButton = (TextView) findViewById(R.id.tv_tab_left);
        backButton.setText("返回");
        backButton.setOnClickListener(this);

        orderListView = (ListView) findViewById(R.id.orderListView);
        noOrderLayout = (LinearLayout) findViewById(R.id.no_order_include);
        loadOrders();
    }

    //加载订单数据
    final void loadOrders() {
        // Only the first call creates the dialog; later reloads show the same instance again.
        if (progressDialog == null) {
            progressDialog = WProgressDialog.createDialog(this);
        }
        progressDialog.show();
        // The dialog stays up until a callback dismisses it.
        HttpHelper.request("http://tj.example/rilistatistics/timestamp", new OrderTimestampCallback(this, this));
    }

    //注册接收者
    private BroadcastReceiver refreshReceiver;

    private void registerRefreshReceiver() {
        refreshReceiver = new OrderRefreshReceiver(this);
        // The action string must match the one in sendRefreshBroadcast exactly, or refresh
        // broadcasts will not reach this receiver.
        IntentFilter filter = new IntentFilter("com.lxc.broadcast.reflushorder");
        registerReceiver(refreshReceiver, filter);
    }

    //友盟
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
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is released after super.onDestroy, mirroring its registration in onCreate.
        unregisterRefreshReceiver();
    }

    private void unregisterRefreshReceiver() {
        // Skips unregistering when registration never assigned a receiver.
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // Only the back button is handled; clicks from any other view id are ignored.
        switch (v.getId()) {
            //返回
            case R.id.tv_tab_left:
                finish();
                break;
        }
    }

    //刷新广播
    public void sendRefreshBroadcast() {
        // Every receiver registered for this action gets it, including this activity's own
        // refreshReceiver.
        Intent intent = new Intent("com.lxc.broadcast.reflushorder");
        sendBroadcast(intent);
    }

    //订阅提示广播
    public void sendHintBroadcast(String orderIDs) {
        // The caller's orderIDs string is passed through unchanged under the extra key "id_order".
        Intent intent = new Intent("com.lxc.broadcast.hintorder");
        intent.putExtra("id_order", orderIDs);
        sendBroadcast(intent);
    }

    /**
     * 【获取订阅日历】回调
     */
    class OrderLoadCallback extends ResponseCallback {

        public OrderLoadCallback(Context context) {
            super(context);
        }

        /**
         * Treats the no-orders case as handled: it dismisses the dialog, hides the list, shows the
         * empty layout and returns true.
         */
        @Override
        public boolean showNoOrder() {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            orderListView.setVisibility(View.GONE);
            noOrderLayout.setVisibility(View.VISIBLE);
            return true;
        }

        @Override
        public boolean onError(int errorCode) {
            // Code -2 is reported as a data error and -1 as a poor network connection; both
            // dismiss the dialog and return true.
            if (errorCode == -2) {
                ToastUtils.show(MyOrderActivity.this, "数据异常", Toast.LENGTH_SHORT);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                return true;
            } else if (errorCode == -1) {
                ToastUtils.show(MyOrderActivity.this, "网络连接不良", Toast.LENGTH_SHORT);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                return true;
            }
            // Any other code returns false and leaves the dialog showing.
            return false;
        }

        @Override
        public boolean onSuccess(Object result) {
            super.onSuccess(result);
            // The limit of -1 keeps trailing empty parts, so "abcfengeJson" gives ["abc", ""] and
            // falls into the empty branch below. The JSON list is whatever follows the first
            // separator.
            String[] response = ((String) result).split("fengeJson", -1);
            // An empty part or the literal text "null" both count as no orders.
            if (response[1] == null || response[1].equals("") || response[1].equals("null")) {
                orderListView.setVisibility(View.GONE);
                noOrderLayout.setVisibility(View.VISIBLE);
            } else {
                // OrderListTypeToken supplies the generic list type that Gson needs; the result is
                // used as a raw List.
                List orders = (List) new Gson().fromJson((response[1]).toString(), new OrderListTypeToken(this).getType());
                // A parsed but empty array, such as "[]", also ends in the empty layout.
                if (orders != null && orders.size() > 0) {
                    orderListView.setVisibility(View.VISIBLE);
                    noOrderLayout.setVisibility(View.GONE);
                    orderAdapter = new OrderAdapter(MyOrderActivity.this, orders);
                    orderListView.setAdapter(orderAdapter);
                } else {
                    orderListView.setVisibility(View.GONE);
                    noOrderLayout.setVisibility(View.VISIBLE);
                }
            }
            // Dismissed after both branches, so each successful response closes the dialog.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            return true;
        }
    }

}
