/*
 * Lists the user's saved cities in a draggable grid and lets them pick one, add one or remove one.
 * onCreate runs initViews to wire the views and CityDao, then loadCityList. That method fills the
 * static cityList from the database and appends an "添加" placeholder while fewer than nine cities
 * are stored. It also starts a weather refresh when four hours or more have passed since the last
 * one; with an empty table it requests the located city instead. The "isShowRound" and "isShowAdd"
 * preference strings are shared state: they are written here and on back, and read by onItemClick.
 * Picking a city or pressing back finishes with result code 100 carrying the chosen code.
 */
package com.ralrobex.calendar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.ralrobex.calendar.db.CityDao;
import com.ralrobex.calendar.adapter.WeatherGridAdapter;
import com.ralrobex.calendar.help.HttpHelper;
import com.ralrobex.calendar.model.CityWeather;
import com.ralrobex.calendar.model.Weather;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.DragGrid;

import java.util.ArrayList;

/**
 * 城市管理
 */
public class CityAddActivity extends BaseActivity implements     
        AdapterView.OnItemClickListener {
    public static String TAG = "CityAddlActivity";
    private TextView backView, nowCityView;
    TextView rightView;
    DragGrid cityGrid;
    CityDao weatherDao;
    /**
     * Static, so the list outlives any one activity instance; loadCityList clears it before
     * refilling whenever the table has rows.
     */
    public static ArrayList<Weather> cityList = new ArrayList<Weather>();
    WeatherGridAdapter cityAdapter;
    boolean editing = false;
    CityWeather currentCity = null;
    /**
     * One dialog is reused by showProgress for every message and closed by setupGestures.
     */
    private ProgressDialog progressDialog = null;
    /**
     * City code handed back to the caller under "position"; set by a grid tap or by a city picked
     * in CitySearchActivity.
     */
    private String selectedCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel);
        initViews();
        loadCityList();
    } 
    
    
    private void loadCityList() {
        // Both flags start as "false"; isShowAdd turns "true" below only when the placeholder is
        // appended.
        SharedPreferencesUtil.setString(SharedPreferencesUtil
                .getDefaultSharedPreferences(this), "isShowRound", "false");
        SharedPreferencesUtil.setString(SharedPreferencesUtil
                .getDefaultSharedPreferences(this), "isShowAdd", "false");
        // The row count alone picks the branch: stored rows build the grid from the table, none
        // means fetching the located city.
        Cursor c = weatherDao.queryAll();
        if (c.getCount() > 0) {
            cityList.clear();
            Weather weather = new Weather();
            setupGestures();

            showProgress("正在加载数据...");
            Cursor cursor = weatherDao.queryAll();
            // Each row's columns are copied by name into a new Weather, in cursor order.
            while (cursor.moveToNext()) {
                Weather oneWeather = new Weather();
                oneWeather
                        .set_id(cursor.getString(cursor.getColumnIndex("_id")));
                oneWeather.setCity(cursor.getString(cursor
                        .getColumnIndex("city")));
                oneWeather.setCity_code(cursor.getString(cursor
                        .getColumnIndex("city_code")));
                oneWeather.setWeather_day(cursor.getString(cursor
                        .getColumnIndex("weather_day")));
                oneWeather.setWeather_night(cursor.getString(cursor
                        .getColumnIndex("weather_night")));
                oneWeather.setTemp_day(cursor.getString(cursor
                        .getColumnIndex("temp_day")));
                oneWeather.setTemp_night(cursor.getString(cursor
                        .getColumnIndex("temp_night")));
                oneWeather.setLocate_city(cursor.getString(cursor
                        .getColumnIndex("locate_city")));
                oneWeather.setSort_id(cursor.getString(cursor
                        .getColumnIndex("sort_id")));
                cityList.add(oneWeather);
            }

            // Nine stored cities is the cap, and at nine or more no placeholder is added. Example:
            // 5 rows give 6 grid entries, the last being "添加"; 9 rows give exactly 9 and no add
            // entry.
            if (cursor.getCount() >= 9) {
                setupGestures();
                SharedPreferencesUtil.setString(SharedPreferencesUtil
                        .getDefaultSharedPreferences(this), "isShowAdd",
                        "false");
            } else {
                Weather add = new Weather();
                add.setCity("添加");
                cityList.add(add);
                setupGestures();
                SharedPreferencesUtil.setString(SharedPreferencesUtil
                        .getDefaultSharedPreferences(this), "isShowAdd",
                        "true");
            }

            if (cursor != null)
                cursor.close();
            // The adapter is attached only when the list has at least two entries; with a single
            // stored row, the placeholder makes it two.
            if (cityList.size() - 1 > 0) {
                cityAdapter = new WeatherGridAdapter(this, cityList);
                cityGrid.setAdapter(cityAdapter);
            }
            // Elapsed time since "tqUpdateTime" is logged, then compared with 4*60*60*1000 =
            // 14,400,000 ms, that is four hours.
            LogUtil.i("dev_time",
                    System.currentTimeMillis()
                            - SharedPreferencesUtil
                                    .getDefaultSharedPreferencesLong(this,
                                            "tqUpdateTime") + "");
            // 更新天气
            if (System.currentTimeMillis()
                    - SharedPreferencesUtil.getDefaultSharedPreferencesLong(
                            this, "tqUpdateTime") >= 4 * 60 * 60
                    * 1000) {
                showProgress("正在更新天气数据...");
                // The refresh runs through handler, whose messages go to WeatherUpdateCallback.
                handler.post(new WeatherRefreshTask(CityAddActivity.this));
            }
        } else {
            showProgress("正在获取当前城市，请稍候...");
            // The code saved under "locateCity_code" is requested with isLocate "1"; without one
            // the dialog is closed and a toast reports failure.
            String locateCode = SharedPreferencesUtil
                    .getDefaultSharedPreferencesString(this, "locateCity_code");
            if (!StringUtils.isEmpty(locateCode)) {
                requestCityWeather(locateCode, "1");
            } else {
                setupGestures();
                Toast.makeText(this, "获取当前城市失败", Toast.LENGTH_SHORT).show();
            }

        }
        // c was opened only for its row count; the loop above read a second cursor.
        if (c != null)
            c.close();
        // Registered on both branches, after the list and adapter are set up.
        cityGrid.setOnItemClickListener(this);
    }
    
    
    private void initViews() {
        // CityDao must exist before loadCityList queries it, which is why onCreate calls this
        // first.
        weatherDao = new CityDao(this);
        cityGrid = (DragGrid) findViewById(R.id.cityGridView);
        backView = (TextView) findViewById(R.id.tv_back);
        backView.setText("返回");
        nowCityView = (TextView) findViewById(R.id.tv_nowcity);
        nowCityView.setText("城市管理");
        rightView = (TextView) findViewById(R.id.tv_right);
        rightView.setText("编辑");
        findViewById(R.id.ll_point).setVisibility(View.GONE);
        backView.setOnClickListener(new BackClickListener(CityAddActivity.this));
        rightView
                .setOnClickListener(new EditClickListener(CityAddActivity.this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The placeholder is recognized by its city text, not by its position.
        if ("添加".equals(cityList.get(position).getCity())) {
            // Add opens the search screen only when isShowRound is "false" and isShowAdd is
            // "true"; the latter is set while the placeholder is shown.
            if ("false".equals(SharedPreferencesUtil
                    .getDefaultSharedPreferencesString(this, "isShowRound"))
                    && "true".equals(SharedPreferencesUtil
                            .getDefaultSharedPreferencesString(this,
                                    "isShowAdd"))) {
                StringBuffer selectedCity = new StringBuffer();
                // The loop stops before the last entry, the placeholder, so only real codes are
                // joined, each followed by a comma; codes A and B give "A,B,".
                for (int i = 0; i < cityList.size() - 1; i++) {
                    selectedCity.append(cityList.get(i).city_code + ",");
                }
                Intent intent = new Intent(this, CitySearchActivity.class);
                intent.putExtra("codeString", selectedCity.toString());
                startActivityForResult(intent, 1001);

            }
        } else {
            if ("false".equals(SharedPreferencesUtil
                    .getDefaultSharedPreferencesString(this, "isShowRound"))) {

                // A real city is taken only while isShowRound is "false"; its code from the
                // adapter becomes selectedCode, and onBackPressed returns it.
                if (parent.getAdapter() != null
                        && ((WeatherGridAdapter) parent.getAdapter())
                                .getWeather(position) != null)
                    selectedCode = ((WeatherGridAdapter) parent.getAdapter())
                            .getWeather(position).getCity_code();
                onBackPressed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 is the search screen; a result with an empty "code" is ignored.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            if (!StringUtils.isEmpty(data.getStringExtra("code"))) {
                // selectedCode is set before the fetch, so a later back returns the newly added
                // city.
                selectedCode = data.getStringExtra("code");
                showProgress("正在添加城市...");
                requestCityWeather(data.getStringExtra("code"), "0");
            }

        }
    }

    /**
     * Removes the dragged city. It is ignored while editing is true and refused when the list
     * holds fewer than two cities, not counting the placeholder. Removal runs on a new thread; the fly animation starts 50 ms
     * later.
     */
    public void startDragItem(int mPosition, View view) {
        if (!editing) {
            // Example: [A, "添加"] has size 2 with the placeholder second, so it is refused; [A, B,
            // "添加"] has size 3 and is allowed.
            if (cityList.size() > 2 || (cityList.size() == 2
                    && !"添加".equals(cityList.get(1).getCity()))) {

                ImageView iv = createDragImage(view);
                if (iv != null) {
                    final ImageView mDragImageView = iv;
                    TextView tv = (TextView) view.findViewById(R.id.text_item);
                    final int[] dragToLoc = new int[2];
                    // Window coordinates of the item's text view are read before the remove thread
                    // is started.
                    tv.getLocationInWindow(dragToLoc);
                    // 获取数据,但不删除
                    final Weather weather = cityAdapter.getWeather(mPosition);
                    new Thread(new CityRemoveTask(CityAddActivity.this, mPosition)).start();
                    // 开启动画
                    new Handler()
                            .postDelayed(new DragAnimationTask(CityAddActivity.this, mDragImageView, dragToLoc, weather,
                                    mPosition), 50);
                }
            } else {
                Toast.makeText(this, "至少保留一个城市", Toast.LENGTH_SHORT).show();
            }
            LogUtil.i("dev_city_position", mPosition + "");
        }

    }

    /**
     * 创建拖动的镜像
     * 
     * @param view
     */
    private ImageView createDragImage(View view) {

        // The old cache is dropped first so the snapshot shows the view as it is now.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        // The bitmap is made from the cache before caching is turned off, because turning it off
        // releases the cache.
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());

        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(cache);
        return iv;
    }

    /**
     * 过渡动画
     * 
     * @param v
     * @param startLoc
     * @param endLoc
     * @param weather
     * @param grid
     */
    final void animateItemFly(View v, int[] startLoc, int[] endLoc,
            Weather weather, GridView grid) {

        int[] i = new int[2];
        v.getLocationInWindow(i);
        // 把要移动的view添加到覆盖层
        ViewGroup moveViewGroup = createOverlayLayout();
        // The overlay fills the decor view, so window coordinates serve directly as margins inside
        // it.
        View mMoveView = attachViewAt(moveViewGroup, v, i);
        // TranslateAnimation takes fromX, toX, fromY, toY as offsets from the laid-out position;
        // startLoc (0,0) and endLoc (120,300) move the view 120 px right and 300 px down over 300
        // ms.
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(
                startLoc[0], endLoc[0], startLoc[1], endLoc[1]);
        mTranslateAnimation.setDuration(300);
        AnimationSet mAnimationSet = new AnimationSet(true);
        // With fill-after off, the view returns to its laid-out spot when the animation ends; the
        // end listener receives the overlay, the view and the grid to act on.
        mAnimationSet.setFillAfter(false);
        mAnimationSet.addAnimation(mTranslateAnimation);
        mMoveView.startAnimation(mAnimationSet);
        mAnimationSet.setAnimationListener(new DragAnimationEndListener(
                CityAddActivity.this, moveViewGroup, mMoveView, grid));

    }

    /**
     * 把view添加到指定的地方
     * 
     * @param viewGroup
     * @param view
     * @param location
     */
    private View attachViewAt(ViewGroup viewGroup, View view, int[] location) {
        int x = location[0];
        int y = location[1];
        // The view is added before its params are set; LinearLayout params fit here only because
        // createOverlayLayout returns a LinearLayout.
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins put the view's top-left corner at the given point; (40, 260) places it 40 px
        // from the left and 260 px down.
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    /**
     * 创建一个占位的布局
     * 
     * @return
     */
    private ViewGroup createOverlayLayout() {

        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Each call adds a new full-size layout on top of the window's content.
        decorView.addView(layout);
        return layout;
    }

    @Override
    public void onBackPressed() {
        // isShowAdd becomes "false" only at exactly 9 entries with no placeholder. Result code 100 is used, not
        // RESULT_OK. "position" carries a city code, which may be null when none was chosen.
        SharedPreferencesUtil.setString(SharedPreferencesUtil
                .getDefaultSharedPreferences(this), "isShowRound", "false");
        // isShowRound is reset first, so grid taps on the next visit act normally.
        LogUtil.i("dev_citysize", cityList.size() + "");
        if (cityList.size() == 9
                && !"添加".equals(cityList.get(8).getCity())) {
            SharedPreferencesUtil.setString(SharedPreferencesUtil
                    .getDefaultSharedPreferences(this), "isShowAdd",
                    "false");
        } else {
            SharedPreferencesUtil.setString(SharedPreferencesUtil
                    .getDefaultSharedPreferences(this), "isShowAdd",
                    "true");
        }
        Intent str = new Intent();
        str.putExtra("position", selectedCode);
        setResult(100, str);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * @param cityCode
     * @param isLocate
     *            是否为定位城市
     */
    private void requestCityWeather(final String cityCode, String isLocate) {
        // Sends the code as "citycode"; the reply goes to CityWeatherResponseHandler with the code
        // and the flag: "1" from the empty-table path, "0" after a search pick.
        String url = "http://tqapi.example/RiLiWeather/";
        RequestParams params = new RequestParams();
        params.put("citycode", cityCode);
        HttpHelper.request(url, params, new CityWeatherResponseHandler(
                CityAddActivity.this, CityAddActivity.this, cityCode, isLocate));
    }

    /**
     * The dialog is created once and reused; back can cancel it, a touch outside cannot, and
     * exceptions from showing it are printed, not thrown.
     */
    public void showProgress(String message) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
            }
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(message);
            progressDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only dismisses the progress dialog, if one was ever created, printing any error.
     */
    public void setupGestures() {
        try {
            if (progressDialog != null)
                progressDialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Built during field initialization on the thread that creates the activity; loadCityList
     * posts WeatherRefreshTask to it.
     */
    Handler handler = new Handler(new WeatherUpdateCallback(this));
    
    /**
     * Same request as requestCityWeather, but the reply goes to CityRefreshResponseHandler and no
     * isLocate flag is sent.
     */
    final void refreshCityWeather(final String cityCode) {
        String url = "http://tqapi.example/RiLiWeather/";
        RequestParams params = new RequestParams();
        params.put("citycode", cityCode);
        HttpHelper.request(url, params, new CityRefreshResponseHandler(
                CityAddActivity.this, CityAddActivity.this, cityCode));
    }

    final void notifyCityChanged() {
        // An intent with only this action and no extras, for any receiver registered for it.
        sendBroadcast(new Intent("com.dev.broadcast.changeCity"));
    }
    
    int dragStartCount = 0;
    int dragEndCount = 0;
}
