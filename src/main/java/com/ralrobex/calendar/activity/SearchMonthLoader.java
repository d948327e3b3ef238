/*
 * Loads search matches for a month string split on "/" into two parts and merges them into the
 * search screen's results. It then posts message 1005 so the handler redraws the list.
 * scrollDirection 1 walks back through earlier months and prepends; 2 and any other value walk
 * forward and append.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;

class SearchMonthLoader implements Runnable{
  final SearchActivity activity;
  final String month;
  final int scrollDirection;
  SearchMonthLoader(SearchActivity activity,String month,int scrollDirection){
   this.activity=activity;
    this.month = month;
    this.scrollDirection = scrollDirection;
  }
  @Override
  public void run() {
    String[] temp = month.split("/");
    ArrayList<CalendarInfo> list = activity.searchFromDb(temp[0],temp[1]);
    // Neighbouring months are added until at least four matches are held or 11 months are tried;
    // e.g. with 1 match now and 2 in each earlier month, direction 1 stops after two months at 5.
    for (int i = 1; list.size() < 4 && i < 12; i++) {
      if (scrollDirection == 1) {
        String bass = DateUtil.beforeOrNextMonth(month, -i);
        String[] te = bass.split("/");

        list.addAll(0, activity.searchFromDb(te[0], te[1]));
      } else if (scrollDirection == 2) {
        String bass2 = DateUtil.beforeOrNextMonth(month, i);
        String[] te2 = bass2.split("/");
        list.addAll(list.size(), activity.searchFromDb(te2[0], te2[1]));
      } else {
        String bass3 = DateUtil.beforeOrNextMonth(month, i);
        String[] te3 = bass3.split("/");
        list.addAll(list.size(), activity.searchFromDb(te3[0], te3[1]));
      }
    }
    // Only when a first load (direction 0, no prior results) still found nothing does a second
    // pass widen to eight matches, going backward and prepending.
    if (list.size() == 0 && activity.results.size() == 0 && scrollDirection == 0) {
      for (int i = 1; list.size() < 8 && i < 12; i++) {
        if (scrollDirection == 1) {
          String bass = DateUtil.beforeOrNextMonth(month, -i);
          String[] te = bass.split("/");
          list.addAll(0, activity.searchFromDb(te[0], te[1]));
        } else if (scrollDirection == 2) {
          String bass2 = DateUtil.beforeOrNextMonth(month, i);
          String[] te2 = bass2.split("/");
          list.addAll(list.size(), activity.searchFromDb(te2[0], te2[1]));
        } else {
          String bass3 = DateUtil.beforeOrNextMonth(month, -i);
          String[] te3 = bass3.split("/");
          list.addAll(0, activity.searchFromDb(te3[0], te3[1]));
        }

      }
    }
    // Sets the property that asks for the legacy merge sort, then orders the gathered entries with
    // DateComparator.
    System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
    Collections.sort(list, activity.new DateComparator());
    // Backward loads go ahead of existing results and forward loads after them, while a first load
    // fills the empty list.
    if (scrollDirection == 1) {
      activity.results.addAll(0, list);
    } else {
      if(activity.results.size()==0){
        activity.results.addAll(0, list);
        for(int i=0;i<activity.results.size();i++){
          if(!DateUtil.getNowDate().equals(activity.results.get(i).getStart_date())){
          }else{
            break;
          }
        }

      }else{
        activity.results.addAll(activity.results.size(), list);

      }
    }
    //通知界面刷新列表
    activity.handler.sendEmptyMessage(1005);
  }



}
