/*
 * Posted from the network receiver after connectivity is lost, it shows the no-network layout and
 * hides the web view and the login prompt.
 */
package com.ralrobex.calendar.fragment;

import android.view.View;

class DelayedNetworkHideTask implements Runnable {
    final DingYueNetworkReceiver receiver;

    DelayedNetworkHideTask(DingYueNetworkReceiver networkReceiver) {
        this.receiver = networkReceiver;
    }

    @Override
    public void run() {
        receiver.dingYueActivity.webView.setVisibility(View.GONE);
        receiver.dingYueActivity.noNetLayout.setVisibility(View.VISIBLE);
        receiver.dingYueActivity.notLoginLayout.setVisibility(View.GONE);
    }
}
