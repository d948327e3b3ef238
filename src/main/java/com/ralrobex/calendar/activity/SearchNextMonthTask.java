/*
 * Extends a search by one month forward. doInBackground does nothing, so onPostExecute follows at
 * once on the UI thread and asks SearchActivity to search from one month after the last result's
 * start date, with mode 2. With no results it only ends the pull-refresh.
 */
package com.ralrobex.calendar.activity;

import android.os.AsyncTask;

import com.ralrobex.calendar.util.DateUtil;

class SearchNextMonthTask extends AsyncTask<Void, Void, Void>{
    final SearchActivity.PullRefreshListener holder;

    SearchNextMonthTask(SearchActivity.PullRefreshListener listener){
        this.holder = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result){
        if(holder.searchActivity.results.size()!=0){
            int listSize = holder.searchActivity.results.size();
            // The last element is used, so results are taken to be ordered by start date.
            String last = holder.searchActivity.results.get(listSize-1).getStart_date();
            holder.searchActivity.scheduleSearch(DateUtil.beforeOrNextMonth(last, 1), 2);
        }else{
            holder.searchActivity.listView.onRefreshComplete();
        }
    }
}
