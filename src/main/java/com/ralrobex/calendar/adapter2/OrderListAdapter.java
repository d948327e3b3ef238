/*
 * Renders subscription rows with a picture, title, content and update time from a list of Order
 * objects held by reference. Each bind rewrites every field of the row, the picture included, so a
 * recycled view never keeps data from an earlier row.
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
import com.ralrobex.calendar.model.Order;
import com.ralrobex.calendar.util.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 我的订阅：每行显示图片、标题、内容和更新时间
 */
public class OrderListAdapter extends BaseAdapter {
	private Context context;
	private List<Order> orders;

	public OrderListAdapter(Context context, List<Order> orders) {
		this.context = context;
		this.orders = orders;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.order_item, null);
		}
		Order order = orders.get(position);
		((TextView) convertView.findViewById(R.id.text_order_title)).setText(order.title);
		((TextView) convertView.findViewById(R.id.text_order_content)).setText(order.content);
		((TextView) convertView.findViewById(R.id.text_order_time)).setText(order.update);
		ImageView image = (ImageView) convertView.findViewById(R.id.image_order);
		// Picasso refuses an empty path, so a row without a picture keeps the placeholder.
		if (StringUtils.isEmpty(order.pic)) {
			// Cancelling matters on recycled views. A load started for the row this view showed
			// before could otherwise finish later and replace the placeholder with that row's
			// picture.
			Picasso.with(context).cancelRequest(image);
			image.setImageResource(R.drawable.order_placeholder);
		} else {
			// Picasso shows the placeholder until the download finishes. A new request into the
			// same ImageView replaces any earlier one for that view.
			Picasso.with(context).load(order.pic).placeholder(R.drawable.order_placeholder).into(image);
		}
		return convertView;
	}
}
