/*
 * Plain holder for one weather entry's title, summary text and integer code.
 */
package com.ralrobex.calendar.weather;

public class WeatherData
{
	public String title;
	public String summary;
	public int code;

}
