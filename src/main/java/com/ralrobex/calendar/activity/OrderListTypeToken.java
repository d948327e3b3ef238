/*
 * Gson type token for List<Order>, which keeps the generic element type available when order JSON
 * is parsed; it also holds a reference to the order callback.
 */
package com.ralrobex.calendar.activity;

import com.google.gson.reflect.TypeToken;
import com.ralrobex.calendar.model.Order;

import java.util.List;

class OrderListTypeToken extends TypeToken<List<Order>> {
	final MyOrderActivity.OrderResponseCallback orderCallback;

	OrderListTypeToken(MyOrderActivity.OrderResponseCallback callback) {
		this.orderCallback = callback;
	}
}
