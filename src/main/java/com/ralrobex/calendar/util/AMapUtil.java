/*
 * Small converters for map code: the trimmed text of an input box, and a services-layer coordinate
 * turned into a map-layer LatLng.
 */
package com.ralrobex.calendar.util;

import android.widget.EditText;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 高德地图相关转换
 */
public class AMapUtil {

	/** 输入框去掉首尾空白后的文字，输入框为空时返回空串 */
	public static String checkEditText(EditText editText) {
		if (editText == null || editText.getText() == null) {
			return "";
		}
		return editText.getText().toString().trim();
	}

	/**
	 * Copies latitude and longitude unchanged; a null point throws.
	 */
	public static LatLng convertToLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}
}
