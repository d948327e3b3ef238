/*
 * Shows a WeatherView for the city code in the "cityCode" argument, or for an empty code when no
 * arguments exist.
 */
package com.ralrobex.calendar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrobex.calendar.base.BaseFragment;
import com.ralrobex.calendar.weather.WeatherView;

public class DetaiWeatherFragment extends BaseFragment {
	private String cityCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle mBundle = getArguments();
		if (mBundle != null) {
			cityCode = mBundle.getString("cityCode");
		} else {
			cityCode = "";
		}
		
		// A new WeatherView is built on every onCreateView, and its view is returned.
		WeatherView weatherView = new WeatherView(getActivity(), cityCode);

		return weatherView.getView();
	}
	
}
