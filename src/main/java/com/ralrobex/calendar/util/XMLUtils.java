/*
 * Parses a holiday XML file from assets into a map from a date key to the text of its day element.
 */
package com.ralrobex.calendar.util;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 读取 assets 里的节假日文件
 */
public class XMLUtils {

	/**
	 * 文件里每个 &lt;day date="2016-2-6"&gt;0&lt;/day&gt; 是一天：0 为补班，1 为放假。
	 * 返回的键是不补零、以 - 相隔的年月日（"2016-2-6"），和 CalendarViewUtils 的查法一致。
	 * 文件读不出时返回已解析的部分。
	 */
	public static HashMap<String, String> parseXml(Context context, String fileName) {
		HashMap<String, String> map = new HashMap<String, String>();
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			// Walks every event of the document, so day elements are found at any depth.
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG && "day".equals(parser.getName())) {
					String[] ymd = parser.getAttributeValue(null, "date").split("-");
					// parseInt drops leading zeros, so "2016-02-06" and "2016-2-6" give the same
					// key.
					String key = Integer.parseInt(ymd[0]) + "-" + Integer.parseInt(ymd[1]) + "-" + Integer.parseInt(ymd[2]);
					// A date listed twice keeps its last value.
					map.put(key, parser.nextText().trim());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return map;
	}
}
