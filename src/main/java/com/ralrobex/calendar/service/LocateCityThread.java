/*
 * Looks up the code of the stored locate-city name in the city database on its own thread and
 * stores it as the locate-city code, using the service as the database's Context.
 */
package com.ralrobex.calendar.service;

import com.ralrobex.calendar.db.CityDatabase;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

class LocateCityThread extends Thread {
	public LocateCityThread(BackstageService.LocationChangeListener listener){
		this.listener = listener;
	}
	
	private final BackstageService.LocationChangeListener listener;

	@Override
	public void run() {
		SharedPreferencesUtil.setLocateCityCode(CityDatabase
				.getInstance(listener.getService()).getCityByDistrict(
						SharedPreferencesUtil.getLocateCityName()).getCode());
	}
}
