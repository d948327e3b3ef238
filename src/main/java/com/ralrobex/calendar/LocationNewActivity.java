/*
 * Shows place suggestions as the user types into a search box. onCreate registers a connectivity
 * receiver, which onDestroy unregisters, then fills the box with the caller's location_name and
 * attaches the adapter, the text and key listeners, and the back and item-click listeners.
 * onTextChanged throttles input-tips requests, and pendingSearch replays a change that arrived too
 * quickly once typing pauses. Empty text clears the shared locations list, and afterTextChanged
 * and the delete-key handler push that cleared list to the adapter.
 */
package com.ralrobex.calendar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.ralrobex.calendar.adapter.LocationAdapter;
import com.ralrobex.calendar.model.Location;
import com.ralrobex.calendar.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class LocationNewActivity extends Activity implements TextWatcher,View.OnKeyListener{
	EditText searchEditText;
	ListView listView;
	private TextView backButton;
	Location selectedLocation;
	LocationAdapter adapter;
	LinearLayout noNetLayout;
	private BroadcastReceiver networkReceiver;
	private String keyWord;
	/**
	 * A single list that is cleared in place and handed to the adapter whenever the box empties or
	 * a tips request throws.
	 */
	List<Location> locations = new ArrayList<Location>();
	/**
     * 距上次输入超过500毫秒时才允许请求输入提示
     */
	private boolean inputAllowed = true;
	/**
	 * A value of 0 makes the next change pass the 500 ms check at once; pendingSearch resets it to
	 * 0 for exactly that purpose.
	 */
	private long lastInputTime = 0;
	/**
	 * Searches the text left by a change that came inside the 500 ms gap, once typing pauses.
	 */
	private final Runnable pendingSearch = new Runnable() {
		@Override
		public void run() {
			// Resetting first makes the replayed change's elapsed time exceed 500 ms, so non-empty
			// text is always requested.
			lastInputTime = 0;
			onTextChanged(searchEditText.getText(), 0, 0, 0);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_new);
		// Registered before anything else and unregistered in onDestroy, so the receiver spans the
		// activity's whole life.
		registerNetworkReceiver();
		keyWord = getIntent().getStringExtra("location_name");
		
		searchEditText = (EditText) findViewById(R.id.edit_location);
		searchEditText.addTextChangedListener(this);
		searchEditText.setOnKeyListener(this);
		listView = (ListView) findViewById(R.id.location_listview);
		if (adapter==null) {
			adapter = new LocationAdapter(this);
			listView.setAdapter(adapter);
		}
		noNetLayout = (LinearLayout) findViewById(R.id.nonet_layout);
		//搜索的也可以填充到搜索框
		if ((keyWord!="")||(keyWord!=null)) {
			// Setting the text fires onTextChanged, and with lastInputTime still 0 the prefilled
			// name is requested immediately.
			searchEditText.setText(keyWord);
			searchEditText.setSelection(searchEditText.getText().toString().length());
		}
		
		
		backButton = (TextView) findViewById(R.id.textview_back);
		backButton.setOnClickListener(new BackClickListener3(this));
		
		listView.setOnItemClickListener(new LocationItemClickListener(this));

	}
	private void registerNetworkReceiver() {
		networkReceiver = new NetworkReceiver(LocationNewActivity.this);
		IntentFilter intentFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, intentFilter);
	}
	
	 @Override
	    protected void onDestroy() {
	        unregisterNetworkReceiver();
	        super.onDestroy();
	    }
	 
	  private void unregisterNetworkReceiver() {
	        if (networkReceiver != null) {
	            unregisterReceiver(networkReceiver);
	        }
	    }

	

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		LogUtil.i("textState", "beforeTextChanged >>> start: "+start+" >>> count: "+count+" >>> after: "+after);
	}
	
	/**
	 * 当文本框内容变化时，由于实时搜索，所以要给定一个允许可以点的规则
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		LogUtil.i("textState", "onTextChanged >>> before:"+before+" >>> count: "+count);
	       String newText = s.toString().trim();   
	       LogUtil.i("textChange", "size："+String.valueOf(newText.toString().trim().length()));
			  // Empty text sets no timestamp and sends no request; the cleared list reaches the
			  // adapter in afterTextChanged.
			  if (s.toString().trim().length() <= 0) {
				  inputAllowed = false;
				  locations.clear();
			  } else {
				  // A request goes out when more than 500 ms have passed since the previous
				  // change. A change inside that gap is searched once typing pauses for 500 ms.
				  if ((System.currentTimeMillis() - lastInputTime) > 500L) {
					  inputAllowed = true;
				  } else {
					  // For changes at 0, 200 and 400 ms: the first is requested, the second
					  // schedules pendingSearch for 700 ms, and the third pushes it to 900 ms,
					  // when the text as it stands then is searched.
					  inputAllowed = false;
					  searchEditText.removeCallbacks(pendingSearch);
					  searchEditText.postDelayed(pendingSearch, 500L);
				  }
				  
				  // The timestamp is updated on every change, allowed or not, so steady fast
				  // typing waits for its pause.
				  lastInputTime = System.currentTimeMillis();
				  if (inputAllowed) {
					
					  /**关于Inputtips的类，类InputTips提供查询输入提示的核心类。*/
					  Inputtips inputTips = new Inputtips(LocationNewActivity.this,new NewLocationTipsListener(LocationNewActivity.this));
					  try {
					   inputTips.requestInputtips(newText, "");
					   LogUtil.i("textChange", "请求："+newText.toString());
					  } catch (AMapException e1) {
					    // A failed request empties the shown list and asks the user to type again.
					    locations.clear();
					    adapter.setLocations(locations);
					    Toast.makeText(this, "未搜索到相关数据，请重新输入", Toast.LENGTH_SHORT).show();
					    e1.printStackTrace();
					   }
				  }
			  } 
		
	
	}
	@Override
	public void afterTextChanged(Editable s) {
		LogUtil.i("textState", "afterTextChanged >>> s:"+s);
		// Runs after every edit, so an emptied box always pushes the cleared list to the adapter.
		if (searchEditText.getText().toString().trim().length()<=0) {
			 locations.clear();
			 adapter.setLocations(locations);
		 }
	
	}

	
	
	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	@Override	
	public boolean onKey(View v, int keyCode, KeyEvent event) {
      // Handles delete on key release when the box is already empty, a case that may produce no
      // text change; returning false lets the EditText still process the key.
      if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
    	  if (searchEditText.getText().toString().trim().length()<=0) {
    		  inputAllowed = false;
			  locations.clear();
			  adapter.setLocations(locations);
		  } 
      }
      return false;
	}
}
