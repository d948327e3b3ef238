/*
 * Lets the user pick a place either from a one-shot AMap location fix or from input tips for typed
 * text. startLocation creates a single AMapLocationClient on first use and starts it.
 * onLocationChanged keeps the first successful fix, shows it and stops the client. Each edit of
 * searchEdit requests tips, and onGetInputtips rebuilds locations and hands it to the adapter. The
 * fields are package-visible for the listeners wired in onCreate.
 */
package com.ralrobex.calendar.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.ralrobex.calendar.R;
import com.ralrobex.calendar.adapter2.LocationAdapter;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.model.Location;
import com.ralrobex.calendar.model.LocationNotice;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点提醒：定位当前位置或搜索地点，选好到达/离开的距离后把 notice 回传
 */
public class LocationReminderActivity extends BaseActivity implements TextWatcher, AMapLocationListener,
		Inputtips.InputtipsListener {

	/**
	 * Null until the first fix with error code 0 arrives.
	 */
	AMapLocation currentLocation;
	EditText searchEdit;
	/**
	 * The same list instance is cleared and refilled each time, then passed to the adapter again.
	 */
	List<Location> locations = new ArrayList<Location>();
	Location selectedLocation;
	LocationNotice notice = new LocationNotice();
	private LocationAdapter adapter;
	private TextView currentText;
	private AMapLocationClient locationClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_reminder);
		searchEdit = (EditText) findViewById(R.id.edit_location);
		searchEdit.addTextChangedListener(this);
		currentText = (TextView) findViewById(R.id.tv_current_location);
		currentText.setOnClickListener(new ReminderAddressClickListener(this));
		findViewById(R.id.iv_locate).setOnClickListener(new ReminderLocationClickListener(this));
		findViewById(R.id.tv_tab_left).setOnClickListener(new ReminderCloseListener(this));
		findViewById(R.id.tv_tab_right).setOnClickListener(new ReminderSaveListener(this));
		ListView list = (ListView) findViewById(R.id.location_listview);
		adapter = new LocationAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new ReminderLocationItemClickListener(this));
		startLocation();
	}

	/** 开始一次定位 */
	final void startLocation() {
		// The client is built once and reused, so calling startLocation again only restarts it.
		if (locationClient == null) {
			locationClient = new AMapLocationClient(getApplicationContext());
			locationClient.setLocationListener(this);
		}
		locationClient.startLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Error code 0 means success; failed fixes are ignored and the client keeps running.
		if (location != null && location.getErrorCode() == 0) {
			currentLocation = location;
			currentText.setText(location.getDistrict() + location.getStreet() + location.getStreetNum());
			// Stopped after the first good fix, so getting another position needs a new
			// startLocation call.
			locationClient.stopLocation();
		}
	}

	@Override
	public void onGetInputtips(List<Tip> tipList, int rCode) {
		// Any other result code leaves the previous list and adapter data unchanged.
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			locations.clear();
			for (Tip tip : tipList) {
				Location location = new Location();
				location.setName(tip.getName());
				location.setDistrict(tip.getDistrict());
				// A tip without a point is still listed, but without coordinates.
				if (tip.getPoint() != null) {
					location.setLatitude(tip.getPoint().getLatitude());
					location.setLongitude(tip.getPoint().getLongitude());
				}
				locations.add(location);
			}
			adapter.setDataSource(locations);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String key = s.toString().trim();
		// Empty or all-whitespace text clears the suggestions and sends no request.
		if (key.length() == 0) {
			locations.clear();
			adapter.setDataSource(locations);
			return;
		}
		try {
			// A new Inputtips is made per edit, with an empty city argument; results arrive in
			// onGetInputtips.
			new Inputtips(this, this).requestInputtips(key, "");
		} catch (AMapException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// The client is null if startLocation never ran.
		if (locationClient != null) {
			locationClient.onDestroy();
		}
		super.onDestroy();
	}
}
