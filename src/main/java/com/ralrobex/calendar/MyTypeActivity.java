/*
 * Lists the current user's colour types together with the rows returned by a second query, and
 * opens AddTypeActivity to add a new one. loadTypes rebuilds typeList from two ColorTypeDao
 * cursors, one filtered by the stored uid and then queryTypes. It then installs a new adapter and
 * fixes the ListView height to fit every row. It runs in onCreate, and again whenever a started
 * activity returns RESULT_OK for request code 1001 or 1002. The uid is read once from shared
 * preferences and is not refreshed afterwards.
 */
package com.ralrobex.calendar;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrobex.calendar.dao.ColorTypeDao;
import com.ralrobex.calendar.adapter.ColorTypeAdapter;
import com.ralrobex.calendar.model.ColorType;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的类型
 */
public class MyTypeActivity extends Activity implements View.OnClickListener {

    //返回
    private TextView backButton;
    //列表
    private ListView typeListView;
    private ColorTypeAdapter typeAdapter;
    //添加类型
    private LinearLayout addTypeLayout;
    //日历类型
    List<ColorType> typeList = new ArrayList<>();
    /**
     * Read once in onCreate from the default preference key "user.uid", and used as the filter for
     * queryTypesByUid.
     */
    private String uid;
    //我的类型的Dao
    private ColorTypeDao colorTypeDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytype);
        uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.uid");
        //初始化标题栏
        TextView centerTextView = (TextView) findViewById(R.id.tv_tab_center);
        centerTextView.setText("我的类型");
        backButton = (TextView) findViewById(R.id.tv_tab_left);
        backButton.setText("返回");
        backButton.setOnClickListener(this);

        addTypeLayout = (LinearLayout) findViewById(R.id.linear_add_type);
        addTypeLayout.setOnClickListener(this);

        typeListView = (ListView) findViewById(R.id.listview_colortype);
        typeListView.setOnItemClickListener(new TypeItemClickListener(this));

        loadTypes();
    }

    //加载类型列表
    private void loadTypes() {
        //清空数据
        typeList.clear();
        // A fresh DAO is created on every reload and replaces the previous field value.
        colorTypeDao = new ColorTypeDao(this);
        //查询当前用户的类型
        Cursor cursor = colorTypeDao.queryTypesByUid(this.uid);
        // Each row becomes one ColorType, with columns looked up by name; the user's rows carry
        // the server id, uid and delete flag.
        while (cursor.moveToNext()) {
            ColorType type = new ColorType();
            type.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            type.setType_name(cursor.getString(cursor.getColumnIndex("type_name")));
            type.setType_color(cursor.getInt(cursor.getColumnIndex("type_color")));
            type.setId(cursor.getString(cursor.getColumnIndex("server_id")));
            type.setUid(cursor.getString(cursor.getColumnIndex("uid")));
            type.setIs_delete(cursor.getString(cursor.getColumnIndex("is_delete")));
            typeList.add(type);
        }
        if (cursor != null) {
            cursor.close();
        }
        // These rows are appended after the user's own, so they always follow them in the list.
        // Only the id, name and colour are copied, so the other fields stay unset.
        Cursor cursor2 = colorTypeDao.queryTypes();
        while (cursor2.moveToNext()) {
            ColorType type = new ColorType();
            type.set_id(cursor2.getInt(cursor2.getColumnIndex("_id")));
            type.setType_name(cursor2.getString(cursor2.getColumnIndex("type_name")));
            type.setType_color(cursor2.getInt(cursor2.getColumnIndex("type_color")));
            typeList.add(type);
        }
        if (cursor2 != null) {
            cursor2.close();
        }

        // A new adapter over the same typeList replaces the old one, so the reloaded rows are
        // drawn.
        typeAdapter = new ColorTypeAdapter(MyTypeActivity.this, typeList);
        typeListView.setAdapter(typeAdapter);
        // Must follow setAdapter, because the height is computed from the adapter just set.
        setListViewHeight(typeListView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_left:
                finish();
                break;
            case R.id.linear_add_type://添加类型
                Intent intent = new Intent(MyTypeActivity.this, AddTypeActivity.class);
                // Request code 1001 is matched in onActivityResult to reload the list after an
                // add.
                startActivityForResult(intent, 1001);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //添加类型
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            loadTypes();
        }

        // Request code 1002 also triggers a reload on RESULT_OK, and is handled the same way as
        // 1001.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            loadTypes();
        }
    }

    //重新计算ListView的高度
    public static void setListViewHeight(ListView listView) {
        // Without an adapter there is nothing to measure, so the current height is kept.
        ListAdapter listAdapter = listView.getAdapter();
        if(listAdapter == null){
            return;
        }
        int totalHeight = 0;
        int count = listAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // Each row is built with no recycled view and measured unconstrained, so its own wrap
            // height is what gets summed.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows; for example, 3 rows of 60 px with a 2 px
        // divider give 180 + 2 × 2 = 184 px, so the list shows every row without scrolling
        // internally.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
}
