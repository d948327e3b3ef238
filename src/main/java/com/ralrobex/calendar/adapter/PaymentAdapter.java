/*
 * Binds a list of PayMentInfo records to rows of the payment_detail_item layout, showing each
 * record as a name, a signed amount and a time. setData swaps in the list and a display mode and
 * calls notifyDataSetChanged. getView then reads both to choose which getters fill the row and
 * whether a plus or minus sign goes before the amount.
 */
package com.ralrobex.calendar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.model.PayMentInfo;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class PaymentAdapter extends BaseAdapter {

	private ArrayList<PayMentInfo> payments = new ArrayList<>();
	private Context context;
	/**
	 * Chooses the fields getView shows: 1 uses getName, getJifen and getTime with a plus sign, and
	 * -1 uses getDescription, getCredits and getTimestamp with a minus sign.
	 */
	private int displayMode = 1; // 1加，-1减
	/**
	 * Reassigned on every getView call, so it only refers to the holder of the row bound most
	 * recently.
	 */
	private PaymentViewHolder holder;
	
	public PaymentAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * 数据
	 * @param payments
	 */
	public void setData(ArrayList<PayMentInfo> payments, int displayMode) {
		this.payments = payments;
		this.displayMode = displayMode;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return payments.size();
	}

	@Override
	public Object getItem(int position) {
		return payments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new PaymentViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.payment_detail_item, null);
			holder.nameText = (TextView)convertView.findViewById(R.id.text_name);
			holder.jifenText = (TextView)convertView.findViewById(R.id.text_jifen);
			holder.timeText = (TextView)convertView.findViewById(R.id.text_time);
			convertView.setTag(holder);
		} else {
			holder = (PaymentViewHolder)convertView.getTag();
		}
		PayMentInfo payment = payments.get(position);
		if (displayMode == 1) {
			holder.nameText.setText(payment.getName());
			holder.jifenText.setText("+" + payment.getJifen());
			holder.timeText.setText(payment.getTime());
		} else if (displayMode == -1) {
			holder.nameText.setText(payment.getDescription());
			holder.jifenText.setText("-" + payment.getCredits());
			holder.timeText.setText(payment.getTimestamp());
		}
		return convertView;
	}
	
	private class PaymentViewHolder {
		TextView nameText;
		TextView jifenText;
		TextView timeText;
	}

}
