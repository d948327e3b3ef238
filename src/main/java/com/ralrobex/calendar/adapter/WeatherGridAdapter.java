package com.ralrobex.calendar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.model.Weather;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;

import java.util.List;

/**
 * 城市天气格子：每个城市一格，最后一格可以是添加按钮（没有城市编码）。
 * In edit mode each city shows a delete mark; the cell at hiddenPosition stays invisible while a
 * copy of it is dragged or flies away.
 */
public class WeatherGridAdapter extends BaseAdapter {

	final Context activity;
	private final List<Weather> weathers;
	private int hiddenPosition = -1;
	private boolean animationEnded = true;

	public WeatherGridAdapter(Context activity, List<Weather> weathers) {
		this.activity = activity;
		this.weathers = weathers;
	}

	@Override
	public int getCount() {
		return weathers.size();
	}

	@Override
	public Object getItem(int position) {
		return weathers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The city at position, or null for the add tile. */
	public Weather getWeatherAt(int position) {
		Weather weather = weathers.get(position);
		return StringUtils.isEmpty(weather.getCity_code()) ? null : weather;
	}

	/** "true" enters edit mode, in which cities can be deleted and dragged. */
	public void setEditing(String editing) {
		SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(activity),
				"isShowRound", editing);
		notifyDataSetChanged();
	}

	public void setHiddenPosition(int position) {
		hiddenPosition = position;
		animationEnded = false;
		notifyDataSetChanged();
	}

	public void setAnimationEnded(boolean ended) {
		animationEnded = ended;
	}

	/** Moves the city at from to to; the new order is saved when editing ends. */
	public void reorder(int from, int to) {
		weathers.add(to, weathers.remove(from));
		if (hiddenPosition == from) {
			hiddenPosition = to;
		}
		SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(activity),
				"sortChanged", "true");
		notifyDataSetChanged();
	}

	/** Ends a delete: the hidden city leaves the list and the add tile shows again. */
	public void finishAnimation() {
		if (hiddenPosition >= 0 && hiddenPosition < weathers.size()) {
			weathers.remove(hiddenPosition);
		}
		hiddenPosition = -1;
		animationEnded = true;
		if (weathers.isEmpty() || getWeatherAt(weathers.size() - 1) != null) {
			Weather addTile = new Weather();
			addTile.setCity(StringUtils.getString(activity, R.string.city_add_add));
			weathers.add(addTile);
			SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(activity),
					"isShowAdd", "true");
		}
		notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.city_grid_item, null);
		}
		Weather weather = weathers.get(position);
		TextView cityText = (TextView) convertView.findViewById(R.id.text_item);
		TextView weatherText = (TextView) convertView.findViewById(R.id.text_weather);
		ImageView deleteImage = (ImageView) convertView.findViewById(R.id.image_delete);
		cityText.setText(weather.getCity());
		cityText.setSelected(false);
		cityText.setEnabled(true);
		boolean isCity = getWeatherAt(position) != null;
		weatherText.setText(isCity ? weather.weather_day + " " + weather.temp_night + "~"
				+ weather.temp_day : "");
		boolean editing = "true".equals(SharedPreferencesUtil
				.getDefaultSharedPreferencesString(activity, "isShowRound"));
		deleteImage.setVisibility(isCity && editing ? View.VISIBLE : View.GONE);
		deleteImage.setOnClickListener(new CityItemClickListener(this, position, convertView));
		convertView.setVisibility(position == hiddenPosition && !animationEnded ? View.INVISIBLE
				: View.VISIBLE);
		return convertView;
	}
}
