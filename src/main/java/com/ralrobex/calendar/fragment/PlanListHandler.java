/*
 * Merges batches of plans loaded for the plan list fragment, then redisplays them. Message 1006
 * carries a batch in obj and ends by sending 1005 to this fragment's handler. Message 1005
 * re-sorts all plans and copies them into the static allPlans. It then shows them, ends the
 * pull-to-refresh and progress, and clears BaseApplication.isVisible.
 */
package com.ralrobex.calendar.fragment;

import android.os.Handler;
import android.os.Message;

import com.ralrobex.calendar.sort.CalendarInfoDateComparator;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;

class PlanListHandler extends Handler {

	final PlanListFragment planListFragment;

    PlanListHandler(PlanListFragment fragment){
        this.planListFragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what) {
        default: 
        	break;
        case 1006:
        	ArrayList loadedPlans = (ArrayList)msg.obj;
       	    // Asks for the legacy merge sort before sorting; the setting is a system property, so
       	    // it applies to the whole process.
       	    System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
   	    	Collections.sort(loadedPlans, new CalendarInfoDateComparator());
   		    // A batch with arg1 1 goes to the front; otherwise it fills an empty list or is
   		    // appended to the end.
   		    if (msg.arg1 == 1) {
   	    	    this.planListFragment.plans.addAll(0, loadedPlans);
   	    	    // Rows added above today push it down; for example, 4 prepended plans move
   	    	    // todayPosition from 10 to 14.
   	    	    planListFragment.todayPosition += loadedPlans.size();
   		    } else {
   		    	if (this.planListFragment.plans.size() == 0) {// 第一次出现页面显示今天所在位置
   		    		this.planListFragment.plans.addAll(0, loadedPlans);
   		    		// Starts larger than any day distance, so the first plan always becomes a
   		    		// candidate.
   		    		long abjust = 9999999999999L;
   		    		for (int i = 0; i < this.planListFragment.plans.size(); i++) {
   		    			// Distance from today to each plan's start. The first plan with the
   		    			// smallest distance wins, so distances 5, 2, 2, 7 give todayPosition 2,
   		    			// and a distance of 0 ends the scan.
   		    			long j = Math.abs(DateUtil.getDetailTimeMillDay(DateUtil.getNowDate())- DateUtil.getDetailTimeMillDay(((CalendarInfo)this.planListFragment.plans.get(i)).getStart_date()));
		    			if (abjust > j) {
		    				// The +1 matches the list positions that the click listeners shift
		    				// down by one.
		    				planListFragment.todayPosition = (i + 1);
		    				if (j == 0){
		    					break;
		    				}
		    				abjust = j;
		    			}
   		    		}
   		    	} else {
   		    		this.planListFragment.plans.addAll(this.planListFragment.plans.size(), loadedPlans);	    
   		    	}
   		    }
   		    // Display work is left to a later 1005 message on the handler.
   		    planListFragment.handler.sendEmptyMessage(1005);
   		    break;
        case 1005:  
        	// The whole list is sorted again because the merged list is not kept in date order by
        	// the 1006 inserts alone.
        	Collections.sort(planListFragment.plans, new CalendarInfoDateComparator());
    	    PlanListFragment.allPlans.clear();
    	    PlanListFragment.allPlans.addAll(this.planListFragment.plans);
    	    this.planListFragment.showPlans(PlanListFragment.allPlans);
    	    this.planListFragment.listView.onRefreshComplete();
    	    // Progress is dismissed only while the activity exists and is not finishing; the list
    	    // is updated either way.
    	    if (this.planListFragment.getActivity() != null && !this.planListFragment.getActivity().isFinishing()) {
    	    	this.planListFragment.dismissProgress();
    	    }
    	    BaseApplication.isVisible = false;
        	break;
        }
    }
}
