/*
 * Shows a list of ColorType entries as my_type_item rows, each with a colour icon, the type name
 * and an optional arrow. getView recycles rows through a ColorTypeViewHolder kept as the row tag.
 * It then styles the row from the entry's type_color: 1 gets a grey row, 0 or above 100 a plain
 * white row, and any other value a white row with the arrow. The list passed to the constructor is
 * used directly and no shown method replaces it.
 */
package com.ralrobex.calendar.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.model.ColorType;
import com.ralrobex.calendar.util.Name2ColorUtils;

import java.util.List;

public class ColorTypeAdapter3 extends BaseAdapter {
	private Context context;
	private List<ColorType> colorTypes;
	/**
	 * Holds the holder for the row most recently bound; getView reassigns it on every call before
	 * using it.
	 */
	private ColorTypeViewHolder holder;
	public ColorTypeAdapter3(Context context, List<ColorType> colorTypes) {
		this.context = context;
		this.colorTypes = colorTypes;
	}

	@Override
	public int getCount() {
		// The list given to the constructor must not be null; unlike a null check, this has no
		// empty fallback.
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
		ColorType ct = colorTypes.get(position);
		if (convertView == null) {
			holder = new ColorTypeViewHolder();
			LayoutInflater fimalInflater = LayoutInflater.from(context);
			convertView = fimalInflater.inflate(R.layout.my_type_item, null);
			holder.container = (LinearLayout) convertView.findViewById(R.id.linear_type);
			holder.colorImage = (ImageView) convertView.findViewById(R.id.image_color);
			holder.typeText = (TextView) convertView.findViewById(R.id.text_type);
			holder.arrowImage = (ImageView) convertView.findViewById(R.id.image_jiantou);
			convertView.setTag(holder);
		}else{
			holder = (ColorTypeViewHolder) convertView.getTag();
		}
		// For type_color 0 or above 100, the row gets the normal background and text colour
		// without the arrow.
		if (ct.getType_color() == 1)	{
			// Type 1 gets a grey background, grey text and no arrow.
			holder.container.setBackgroundColor(Color.parseColor("#f9f9f9"));
			holder.arrowImage.setVisibility(View.GONE);
			holder.typeText.setTextColor(Color.parseColor("#999999"));
		}else if (ct.getType_color() == 0 || ct.getType_color() > 100)	{
			holder.container.setBackgroundColor(Color.parseColor("#ffffffff"));
			holder.arrowImage.setVisibility(View.GONE);
			holder.typeText.setTextColor(Color.parseColor("#333333"));
		}	else	{
			// Any other value, including negatives and 2 to 100, shows the arrow; e.g. type_color
			// 5 gives a white row with the arrow visible. Each branch sets all three properties,
			// so a recycled row keeps nothing from its previous item.
			holder.container.setBackgroundColor(Color.parseColor("#ffffffff"));
			holder.arrowImage.setVisibility(View.VISIBLE);
			holder.typeText.setTextColor(Color.parseColor("#333333"));
		}
			
		holder.typeText.setText(ct.getType_name());
		// The icon comes from Name2ColorUtils for every type_color, whichever branch styled the
		// row.
		holder.colorImage.setImageResource(Name2ColorUtils.getColorImage(ct.getType_color()));
		return convertView;
	}
	
	private static class ColorTypeViewHolder {
		ImageView colorImage, arrowImage;
		TextView typeText;
		LinearLayout container;
	}
}
