/*
 * Appends each page of wallet payments to the list. An empty page adds the no-more footer and
 * disables pulling. A non-empty page removes that footer, adds the rows to payments, redraws the
 * adapter and advances outcomePage.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.pullrefresh.PullToRefreshBase;
import com.ralrobex.calendar.manager.ExpendQuery;
import com.ralrobex.calendar.model.PayMentInfo;

import java.util.ArrayList;

class WalletListCallback implements ExpendQuery.ExpendCallback {
  final MyWalletActivity activity;

  WalletListCallback(MyWalletActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onExpendLoaded(ArrayList<PayMentInfo> list) {
    // An empty page ends paging: the footer is added once and pull-to-refresh is switched off.
    if(list.size()==0){
      activity.listView.addFooterView(activity.footerView,null,false);//设置无更多;
      activity.pull_refresh_list.onRefreshComplete();
      activity.pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);
    }else{
      activity.listView.removeFooterView(activity.footerView);
      activity.payments.addAll(list);//加到集合
      activity.walletAdapter.setData(activity.payments,-1);//加载;
      activity.pull_refresh_list.onRefreshComplete();//回弹上去
      // outcomePage advances only after a page with rows, e.g. from 1 to 2 once the first page
      // loads.
      activity.outcomePage++;
    }
  }

  @Override
  public void onError() {
    // Errors only end the refresh animation; the page number and data stay unchanged.
    activity.pull_refresh_list.onRefreshComplete();
  }
}
