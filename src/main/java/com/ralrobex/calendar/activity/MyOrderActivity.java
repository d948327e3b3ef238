/*
 * Lists the user's orders. onCreate registers a receiver for the order-refresh broadcast, sets up
 * the title bar, then loadOrders shows a progress dialog and sends a parameterless GET whose
 * response goes to a MyOrderCallback built with this activity. OrderResponseCallback takes the
 * part of the response string after "fengeJson", parses it with Gson into a list, and shows either
 * the list through OrderListAdapter or the empty layout; timeouts and error codes -1 and -2 also
 * close the dialog. sendRefreshBroadcast sends the action the receiver listens for, and the
 * receiver is unregistered in onDestroy.
 */
package com.ralrobex.calendar.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralrobex.calendar.R;
import com.ralrobex.calendar.adapter2.OrderListAdapter;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.help.CustomToast;
import com.ralrobex.calendar.help.ErrorDialogCallback;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.util.WProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MyOrderActivity extends Activity implements View.OnClickListener
{
	private TextView titleBack; // 标题返回按钮
	private ListView orderListView;
	private OrderListAdapter adapter;
	// 无订单时显示的页面
	private LinearLayout noOrderLayout;
	
	/**
	 * Created once on the first load and reused by later reloads.
	 */
	private WProgressDialog progressDialog; // 加载进度
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private BroadcastReceiver orderReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder);
		// 注册广播接收器
		registerRefreshReceiver();

		// 初始化 标题和返回按钮
		((TextView) findViewById(R.id.tv_tab_center)).setText(StringUtils.getString(R.string.mysubscribe));
		titleBack = (TextView) findViewById(R.id.tv_tab_left);
		titleBack.setText(StringUtils.getString(R.string.return_));
		titleBack.setOnClickListener(this);

		this.orderListView = (ListView) this.findViewById(R.id.orderListView);
		this.noOrderLayout = (LinearLayout) this.findViewById(R.id.no_order_include);
		// 启动访问列表
		loadOrders();
	}
	
	/** 加载订单 */
	final void loadOrders()
	{
		// 显示进度等待
		if (progressDialog == null)
		{
			progressDialog = WProgressDialog.createDialog(this);
		}
		progressDialog.show();
		// 访问服务器，请求订单列表
		AsyncHttpHelper.getRequestNoParams("http://tj.appservice.example/rilistatistics/timestamp",
				new MyOrderCallback(this, this));
	}

	/** 更新订单列表广播接收器 */
	private void registerRefreshReceiver()
	{
		orderReceiver = new OrderRefreshReceiver(this);
		// Same action string as sendRefreshBroadcast, so sending it reaches this receiver.
		IntentFilter orderFilter = new IntentFilter("com.lxc.broadcast.reflushorder");
		registerReceiver(orderReceiver, orderFilter);
	}
	 
	/** 开启统计分析 */
	@Override
	protected void onResume()
	{
		super.onResume();
		// Analytics session calls; onResume and onPause must stay paired.
		MobclickAgent.onResume(this);
	}

	/** 关闭统计分析 */
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterRefreshReceiver();// 注销广播接受者
	}

	/**
	 * 
	 * 描述:注销广播接收器
	 */
	private void unregisterRefreshReceiver()
	{
		if (orderReceiver != null)
		{
			unregisterReceiver(orderReceiver);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_tab_left:
			MyOrderActivity.this.finish();
			break;
		default:
			break;
		}
	}
	
	/** 发送(订单)刷新广播 */
	public void sendRefreshBroadcast()
	{
		sendBroadcast(new Intent("com.lxc.broadcast.reflushorder"));
	}

	/** 发送(订单)提示广播 */
	public void sendHintBroadcast(String orderId)
	{
		// The order id travels under the "id_order" extra.
		Intent i = new Intent("com.lxc.broadcast.hintorder");
		i.putExtra("id_order", orderId);
		sendBroadcast(i);
	}
	
	/** 订单列表结果处理器 */
	class OrderResponseCallback extends ErrorDialogCallback
	{
		public OrderResponseCallback(Context ctx)
		{
			super(ctx);
		}
		
		/**
		 * A timeout hides the list and shows the empty layout; returning true marks the case as
		 * handled.
		 */
		@Override
    	public boolean handleTimeout()
    	{
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}
			orderListView.setVisibility(View.GONE);
			noOrderLayout.setVisibility(View.VISIBLE);
    		return true;
    	}

		/**
		 * Codes -2 (parse error) and -1 (request failure) each show a toast, close the dialog and
		 * return true; any other code returns false, leaving it to the base class.
		 */
		@Override
	    public boolean handleErrorCode(int errorCode)
	    {
	    	boolean retValue = true;
	    	if(errorCode == -2) // 解析错误
	    	{
	    		CustomToast.showMessage(MyOrderActivity.this, StringUtils.getString(R.string.data_error), Toast.LENGTH_SHORT);
	    		if(progressDialog!=null)
	    			progressDialog.dismiss();
	    	}
	    	else if(errorCode == -1) // 访问失败
	    	{
	    		CustomToast.showMessage(MyOrderActivity.this, StringUtils.getString(R.string.net_error3), Toast.LENGTH_SHORT);
	    		if(progressDialog!=null)
	    			progressDialog.dismiss();
	    	}
	    	else // 不处理该码
	    	{
	    		retValue = false;
	    	}
	    	return retValue;
	    }
		
		@Override
	    public boolean handleErrorData(Object jsonObject)
	    {
			super.handleErrorData(jsonObject);
	    	
			// 访问返回数据
			String data = (String) jsonObject;
			// The limit -1 keeps trailing empty strings, so a response ending in "fengeJson"
			// yields "" at index 1, which counts as no orders.
			String jsonOrders = data.split("fengeJson", -1)[1];
			// 无效内容
			if(jsonOrders == null || jsonOrders.equals("") || jsonOrders.equals("null"))
			{
				orderListView.setVisibility(View.GONE);
				noOrderLayout.setVisibility(View.VISIBLE);
			}
			// 有效内容
			else
			{
				// The type token supplies the generic list type Gson needs, because a plain List
				// class would not tell it the element type.
				java.lang.reflect.Type listType = new OrderListTypeToken(this).getType();
				Gson gson = new Gson();
				List orderList = (List) gson.fromJson(jsonOrders.toString(), listType);
				if(orderList!=null && orderList.size() > 0)
				{
					orderListView.setVisibility(View.VISIBLE);
					noOrderLayout.setVisibility(View.GONE);
					adapter = new OrderListAdapter(MyOrderActivity.this, orderList);
					orderListView.setAdapter(adapter);
				}
				else
				{
					orderListView.setVisibility(View.GONE);
					noOrderLayout.setVisibility(View.VISIBLE);
				}
			}
			
			// 取消显示进度
			if(progressDialog!=null)
			{
				// Closed on every path through this method, whether the list or the empty layout
				// was shown.
				progressDialog.dismiss();
			}
			
	    	return true;
	    }
	}
}
