/*
 * Backs a single-choice list of colour types. getView draws each row with its colour image and
 * name, shows the check mark only on the row at position selected, and tags the row view with its
 * position. onClick reads that tag back and makes it the selected position. It then hands the
 * ColorType to the subclass's onChecked and redraws so the mark moves. The selection lives only in
 * this adapter; each subclass decides where the chosen type is stored.
 */
package com.ralrobex.calendar.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.model.ColorType;
import com.ralrobex.calendar.util.Name2ColorUtils;

import java.util.List;

/**
 * Single-choice list of colour types. Tapping a row checks it and passes it to onChecked.
 */
abstract class ColorTypeChoiceAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private List<ColorType> colorTypes;
	/**
	 * Position of the checked row. The constructor parses it from a string, so a non-numeric
	 * string throws NumberFormatException there. A position that matches no row leaves every row
	 * unchecked.
	 */
	private int selected;

	/** selected is the checked row's position as a string. */
	ColorTypeChoiceAdapter(Context context, List<ColorType> colorTypes, String selected) {
		this.context = context;
		this.colorTypes = colorTypes;
		this.selected = Integer.parseInt(selected);
	}

	/** Stores the checked type where the screen reads it on save. */
	abstract void onChecked(ColorType ct);

	@Override
	public int getCount() {
		return colorTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return colorTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row view is reused when the list offers one. Every field, the tag and the
		// listener are set again below, so the view shows only the new position.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.color_type_item, null);
		}
		ColorType ct = colorTypes.get(position);
		((ImageView) convertView.findViewById(R.id.image_color))
				.setImageResource(Name2ColorUtils.getColorImage(ct.getType_color()));
		((TextView) convertView.findViewById(R.id.text_type)).setText(ct.getType_name());
		convertView.findViewById(R.id.image_check).setVisibility(
				position == selected ? View.VISIBLE : View.INVISIBLE);
		// onClick reads this tag, so it must be set on every bind, reused views included.
		// Otherwise a tap would report the position the view showed before.
		convertView.setTag(position);
		convertView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View view) {
		selected = (Integer) view.getTag();
		onChecked(colorTypes.get(selected));
		// The redraw moves the check mark, because getView compares each position with the new
		// selected value.
		notifyDataSetChanged();
	}
}
