/*
 * Extends a search by one month backward. The empty background step lets onPostExecute run
 * straight away on the UI thread. It searches from one month before the first result's start date
 * with mode 1, or ends the pull-refresh when there are no results.
 */
package com.ralrobex.calendar.activity;

import android.os.AsyncTask;

import com.ralrobex.calendar.util.DateUtil;

class SearchPreviousMonthTask extends AsyncTask<Void, Void, Void> {
    final SearchActivity.PullRefreshListener holder;

    SearchPreviousMonthTask(SearchActivity.PullRefreshListener listener){
        this.holder = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result){
        if(holder.searchActivity.results.size() != 0){
            String startString = holder.searchActivity.results.get(0).getStart_date();
            // An offset of -1 moves back a month, matching the +1 used for the next-month search.
            String start =DateUtil.beforeOrNextMonth(startString, -1) ;
            holder.searchActivity.scheduleSearch(start, 1);
        }else{
            holder.searchActivity.listView.onRefreshComplete();
        }
    }
}
