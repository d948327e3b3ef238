/*
 * Lets the user type a place name and lists AMap input tips in a ListView through LocationAdapter.
 * The "location_name" extra pre-fills the box, and because the text watcher is attached first,
 * this fires onTextChanged and the first request. Requests are rate-limited: a change within 500
 * ms of the previous one cancels any pending search and schedules pendingSearch, while clearing
 * the text empties the list. Tips are delivered to LocationNewInputtipsListener, and
 * LocationNetworkReceiver, registered in onCreate and unregistered in onDestroy, reacts to
 * connectivity broadcasts.
 */
package com.ralrobex.calendar.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.ralrobex.calendar.R;
import com.ralrobex.calendar.adapter2.LocationAdapter;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.model.Location;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationNewActivity extends BaseActivity implements TextWatcher, View.OnKeyListener {

    EditText searchInput;
    ListView resultList;
    Location selectedLocation;
    LocationAdapter adapter;
    private String locationName;
    private TextView backView;

    /**
     * One list shared with the tip listener and adapter; it is cleared in place when the input is
     * emptied.
     */
    List<Location> locations = new ArrayList<Location>();
    LinearLayout noNetLayout;

    private BroadcastReceiver networkReceiver;

    /**
     * Time of the last accepted change; 0 lets the next change search at once.
     */
    private long lastInputTime = 0;
    private boolean shouldSearch = true;
    /**
     * Searches the text left by a change that came inside the 500 ms gap, once typing pauses.
     */
    private final Runnable pendingSearch = new Runnable() {
        @Override
        public void run() {
            // Resetting to 0 makes the gap check in onTextChanged pass, so the replayed call does
            // send a request.
            lastInputTime = 0;
            onTextChanged(searchInput.getText(), 0, 0, 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_new);

        registerNetworkReceiver();

        locationName = getIntent().getStringExtra("location_name");

        searchInput = (EditText) findViewById(R.id.edit_location);
        // Attached before setText below, so the pre-filled name triggers a search.
        searchInput.addTextChangedListener(this);
        searchInput.setOnKeyListener(this);

        resultList = (ListView) findViewById(R.id.location_listview);
        if(adapter == null) {
            adapter = new LocationAdapter(this);
            resultList.setAdapter(adapter);
        }

        noNetLayout = (LinearLayout) findViewById(R.id.nonet_layout);

        if(locationName != "" || locationName != null) {
            searchInput.setText(locationName);
            searchInput.setSelection(searchInput.getText().toString().length());
        }

        backView = (TextView) findViewById(R.id.textview_back);
        backView.setOnClickListener(new LocationNewConfirmListener(this));

        resultList.setOnItemClickListener(new LocationNewItemClickListener(this));

    }


    private void registerNetworkReceiver() {
        networkReceiver = new LocationNetworkReceiver(this);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterNetworkReceiver();
        super.onDestroy();
    }
    // 注销网络状态广播接收器
    private void unregisterNetworkReceiver() {
        if(networkReceiver != null){
            unregisterReceiver(networkReceiver);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        LogUtil.i("textState", "beforeTextChanged >>> start: " + start + " >>> count: " + count + " >>> after: " + after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        LogUtil.i("textState", "onTextChanged >>> before:" + before + " >>> count: " + count);
        String newText = s.toString().trim();
        LogUtil.i("textChange", "size："+ newText.toString().trim().length());
        // Blank input sends no request; afterTextChanged then pushes the cleared list to the
        // adapter.
        if (newText.toString().trim().length() <= 0){
            shouldSearch = false;
            locations.clear();
        } else {
            // 两次输入间隔超过500毫秒才发起请求
            if (System.currentTimeMillis() - lastInputTime > 500){
                shouldSearch = true;
            } else {
                shouldSearch = false;
                // Removing first keeps at most one pending search; for example, changes at 0 ms
                // and 200 ms send the first request at once and the second at about 700 ms.
                searchInput.removeCallbacks(pendingSearch);
                searchInput.postDelayed(pendingSearch, 500);
            }
            lastInputTime = System.currentTimeMillis();
            if (shouldSearch) {
                Inputtips inputTips = new Inputtips(LocationNewActivity.this, new LocationNewInputtipsListener(this));

                try {
                    inputTips.requestInputtips(newText, "");// 第一个参数表示提示关键字，第二个参数默认代表全国，也可以为城市区号
                    LogUtil.i("textChange", "请求：" + newText.toString());
                } catch (AMapException e) {
                    // A failed request empties the list shown and asks the user to type again.
                    locations.clear();
                    adapter.setDataSource(locations);
                    Toast.makeText(this, StringUtils.getString(R.string.nodata_input_again), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        LogUtil.i("textState", "afterTextChanged >>> s:" + s);
        if (searchInput.getText().toString().trim().length() <= 0){
            locations.clear();
            adapter.setDataSource(locations);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Handles a delete that leaves the box empty; returning false lets the EditText still
        // process the key.
        if ((keyCode == KeyEvent.KEYCODE_DEL) && event.getAction() == KeyEvent.ACTION_UP) {
            if (searchInput.getText().toString().trim().length() <= 0){
                shouldSearch = false;
                locations.clear();
                adapter.setDataSource(locations);
            }
        }
        return false;
    }


}
