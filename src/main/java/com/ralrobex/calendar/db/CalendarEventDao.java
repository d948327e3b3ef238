/*
 * Builds a selection over the system calendar's events provider and returns the raw cursor. The
 * constructor picks the content URI from the platform SDK level once, and queryEvents parses two
 * day strings into millisecond bounds for the query.
 */
package com.ralrobex.calendar.db;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@TargetApi(14)
@SuppressLint("SimpleDateFormat")
public class CalendarEventDao {

	/**
	 * Events content URI, fixed by the constructor according to the device SDK level.
	 */
	private String uri = "";

	public CalendarEventDao() {
		if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
			uri = "content://com.android.calendar/events";
		} else {
			uri = "content://calendar/events";
		}
	}

	public Cursor queryEvents(Context context, String dateAStr, String dateBStr) {
		Uri evenUri = Uri.parse(uri);
		Calendar dateA = Calendar.getInstance();
		Calendar dateB = Calendar.getInstance();
		try {
			// Parsing "yyyy/MM/dd" gives local midnight at the start of that day; if either string
			// fails to parse, that Calendar keeps the current time.
			dateA.setTime(new SimpleDateFormat("yyyy/MM/dd").parse(dateAStr));
			dateB.setTime(new SimpleDateFormat("yyyy/MM/dd").parse(dateBStr));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Both bounds are strict and the end is midnight of the second day, so only events that
		// start after day A begins and end before day B begins match.
		String selection = "(dtstart>" + dateA.getTimeInMillis() + " and dtend<" + dateB.getTimeInMillis() + ")"
				+ " and deleted = '0' " ;
		return context.getContentResolver().query(evenUri, null, selection, null, null);

	}


}
