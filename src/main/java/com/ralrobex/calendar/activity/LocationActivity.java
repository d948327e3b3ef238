/*
 * Lets the user pick a place on an AMap 2D map and returns it to the calling screen. On create it
 * geocodes the name from the "location_name" extra and moves the camera and a blue marker there;
 * typing asks for input tips, and the search button runs a ten-per-page keyword POI search drawn
 * as an overlay. When a marker drag ends, dragPoint and dragLatLng are set and a reverse geocode
 * starts; its callback clears the map and redraws one draggable marker titled with the found
 * address. Tapping a marker's info window saves its coordinates to default shared preferences and
 * finishes with its title and snippet as the "location" result. One progress dialog is shown
 * before each search, geocode and reverse-geocode request and dismissed first thing in that
 * request's callback.
 */
package com.ralrobex.calendar.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.overlay.PoiOverlay;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.ralrobex.calendar.R;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.util.AMapUtil;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 高德地图 POI搜索显示
 */
public class LocationActivity extends BaseActivity implements TextWatcher, View.OnClickListener, AMapLocationListener, AMap.OnInfoWindowClickListener,
        AMap.OnMarkerClickListener, AMap.OnMarkerDragListener, LocationSource,
        GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {


    private TextView cancelView;
    AutoCompleteTextView keyWordInput;
    private Button searchButton;

    /**
     * Set from the input box by onClick and read by searchPoi to build the query.
     */
    private String keyword = "";
    /**
     * Single dialog reused by every async request; see showProgress2 and dismissProgress2.
     */
    private ProgressDialog progressDialog3 = null;

    // 搜索结果对象
    private PoiResult poiResult;
    // 当前搜索页码
    private int pageIndex = 0;
    // poi查询条件类
    private PoiSearch.Query poiQuery;
    // 地图上的marker
    private Marker regeocodeMarker;
    private Marker geocodeMarker;
    private Marker selectedMarker;

    /**
     * One instance serves both forward and reverse queries; results arrive in onGeocodeSearched
     * and onRegeocodeSearched respectively.
     */
    private GeocodeSearch geocodeSearch;
    private String addressText;

    private String locationName = "";

    /**
     * Set when a marker drag ends and read in onRegeocodeSearched to place the camera and
     * regeocodeMarker.
     */
    private LatLonPoint dragPoint = null;

    /**
     * Same position as dragPoint but as a map LatLng; showMarker adds a marker only when this is
     * non-null, and bounceMarker uses it as the resting point.
     */
    public LatLng dragLatLng = null;

    /**
     * Non-null only between activate and deactivate; onLocationChanged forwards fixes only while
     * it is set.
     */
    private LocationSource.OnLocationChangedListener locationChangedListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private PoiSearch poiSearch;

    private MapView mapView;
    AMap aMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        LogUtil.i("dev_map", "oncreate...");

        getIntent().getStringExtra("locationPointX");
        getIntent().getStringExtra("locationPointY");
        locationName = getIntent().getStringExtra("location_name");

        cancelView = (TextView) findViewById(R.id.cancel_tv);
        cancelView.setOnClickListener(new LocationCloseListener(this));

        keyWordInput = (AutoCompleteTextView) findViewById(R.id.keyWord);
        keyWordInput.addTextChangedListener(this);// 添加文本输入框监听事件

        searchButton = (Button) findViewById(R.id.searchButton);
        searchButton.setOnClickListener(this);
        // Created before the geocodeAddress call at the end of onCreate, which needs it.
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);

        // 获取地图控件引用
        mapView = (MapView) findViewById(R.id.map);
        // 在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mapView.onCreate(savedInstanceState);
        // Must run before the addMarker calls below, because aMap is only assigned inside initMap.
        initMap();

        // Hue 0 marker for reverse-geocode results, hue 240 for forward-geocode results; both sit
        // centred on their position.
        regeocodeMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f,
                0.5f).icon(BitmapDescriptorFactory.defaultMarker(0)));
        geocodeMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f,
                0.5f).icon(BitmapDescriptorFactory.defaultMarker(240)));


        // For a name like "A;B" only "A" is geocoded.
        if (!locationName.equals("")){
            if (locationName.contains(";")) {
                locationName = locationName.split(";")[0];
            }
            LogUtil.i("dev_map", "location_name:" + locationName);
            // Names containing either resource string are geocoded within the city_search_shanghai
            // city; any other name is sent with an empty city.
            if (locationName.contains(StringUtils.getString(R.string.guanglan)) || locationName.contains(StringUtils.getString(R.string.lujiazui))) {
                geocodeAddress(locationName, StringUtils.getString(R.string.city_search_shanghai));
            } else {
                geocodeAddress(locationName, "");
            }
        }

    }

    /**
     * 初始化AMap对象
     */
    private void initMap() {
        // The null guard makes setupMap run only once per aMap instance.
        if (aMap == null) {
            // 初始化地图控制器对象
            aMap = mapView.getMap();
            setupMap();//设置定位等参数
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setupMap() {
        //自定义定位小蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        //设置小蓝点的图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
        //设置圆形的边框颜色
        myLocationStyle.strokeColor(Color.BLACK);
        //设置圆形的填充颜色
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
        // 设置圆形的边框粗细
        myLocationStyle.strokeWidth(1.0f);

        aMap.setMyLocationStyle(myLocationStyle);
        LogUtil.i("dev_map", "比例尺：" + aMap.getScalePerPixel());

        // Registering this as the location source makes the map call activate and deactivate.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
        aMap.setOnMarkerDragListener(this);// 设置拖动监听

        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setOnMarkerClickListener(this);
        // Enabling the location layer is what leads the map to call activate and start the
        // location client.
        aMap.setMyLocationEnabled(true);//显示定位层并且可以触发定位，定位的回调监听会被调用

        //搜索框初始化
        showAddress("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();//在activity执行onResume时mapView.onResume (),实现地图生命周期管理
        MobclickAgent.onResume( this );
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();//在activity执行onPause时执行mapView.onPause (),实现地图生命周期管理
        // Stops and destroys the location client, and nulls it, so a later activate builds a fresh
        // one.
        deactivate();
        MobclickAgent.onPause( this );
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);//在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，实现地图生命周期管理
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 定位成功回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (locationChangedListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                // Passing the fix to the map listener is what draws the location dot.
                locationChangedListener.onLocationChanged(amapLocation);// 显示系统小蓝点

                Toast.makeText(this,StringUtils.getString(R.string.this_city) + amapLocation.getCity(), Toast.LENGTH_SHORT).show();

                LogUtil.i("dev_locate", "country:" + amapLocation.getCountry() + ">>> city:" + amapLocation.getCity() + ">>> cityCode:" + amapLocation.getCityCode() + "adCode:" + amapLocation.getAdCode());

                // Stops after the first good fix, so the city toast appears once per start.
                locationClient.stopLocation();//停止定位
            } else {
                String errText = StringUtils.getString(R.string.seek_fail) + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        locationChangedListener = onLocationChangedListener;
        // The client is built only once; a repeat activate just replaces the listener.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);//设置定位监听
            // 设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

            locationClient.setLocationOption(locationOption);// 设置定位参数
            locationClient.startLocation();//开始定位
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();//关闭定位
            locationClient.onDestroy();// 销毁定位客户端
        }
        // Nulled so the null check in activate creates a new client next time.
        locationClient = null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String newText = s.toString().trim();
        // Each text change sends its own request with no rate limit, and the tips go to
        // LocationInputtipsListener, which is given this activity.
        Inputtips inputTips = new Inputtips(LocationActivity.this,
                new LocationInputtipsListener(this));

        try {
            inputTips.requestInputtips(newText, null);// 第一个参数表示提示关键字，第二个参数默认代表全国，也可以为城市区号
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 开始进行poi搜索
     */
    protected void searchPoi() {
        showProgress2(StringUtils.getString(R.string.searching) + keyword);
        // Every new keyword search restarts at page 0 with at most 10 items per page.
        pageIndex = 0;//初始化搜索页码
        poiQuery = new PoiSearch.Query(keyword, "", "");
        poiQuery.setPageSize(10);// 设置每页最多返回多少条poiItem
        poiQuery.setPageNum(pageIndex);// 设置查第一页

        // poiQuery is kept in a field so onPoiSearched can ignore results that belong to an
        // earlier query.
        poiSearch = new PoiSearch(this, poiQuery);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    /**
     * Reuses one dialog and sets it non-cancelable, so it stays up until a callback calls
     * dismissProgress2.
     */
    private void showProgress2(String message) {
        if (progressDialog3 == null)
            progressDialog3 = new ProgressDialog(this);
        progressDialog3.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog3.setIndeterminate(false);
        progressDialog3.setCancelable(false);
        progressDialog3.setMessage(message);
        progressDialog3.show();
    }

    private void dismissProgress2() {
        if (progressDialog3 != null) {
            progressDialog3.dismiss();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.searchButton:
                keyword = AMapUtil.checkEditText(keyWordInput);
                // An empty keyword only shows a toast; otherwise the keyboard is hidden before the
                // search starts.
                if ("".equals(keyword)) {
                    ToastUtil
                            .show(LocationActivity.this, StringUtils.getString(R.string.search_keyword_input));

                } else {
                    hideSoftInput();
                    searchPoi();
                }
                break;
        }

    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        dismissProgress2();// 隐藏对话框
        if (rCode == 0) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Results from an older query are dropped when the user has searched again since.
                if (result.getQuery().equals(poiQuery)) {// 是否是同一条
                    poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息

                    if (poiItems != null && poiItems.size() > 0) {
                        // Removes every marker, including regeocodeMarker, geocodeMarker and
                        // selectedMarker, before drawing the POIs.
                        aMap.clear();// 清理之前的图标
                        PoiOverlay poiOverlay = new PoiOverlay(aMap, poiItems);
                        poiOverlay.removeFromMap();
                        poiOverlay.addToMap();
                        // Moves the camera so that all the drawn POI markers fit on screen.
                        poiOverlay.zoomToSpan();
                    } else if (suggestionCities == null
                            || suggestionCities.size() <= 0) {
                        ToastUtil
                                .show(LocationActivity.this, StringUtils.getString(R.string.sorry_nodata));
                    }
                }
            } else {
                ToastUtil
                        .show(LocationActivity.this, StringUtils.getString(R.string.sorry_nodata));
            }
        } else if (rCode == 27) {
            ToastUtil
                    .show(LocationActivity.this, StringUtils.getString(R.string.net_error_search));
        } else if (rCode == 32) {
            ToastUtil.show(LocationActivity.this, StringUtils.getString(R.string.key_wrong));
        } else {
            ToastUtil.show(LocationActivity.this,
                    StringUtils.getString(R.string.error_dontkonw) + rCode);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {
        // 只按关键字搜索，不按id查单个POI
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        LogUtil.i("dev_map", "title:" + marker.getTitle());
        LogUtil.i("dev_map", "snippet:" + marker.getSnippet());
        LogUtil.i("dev_map", "id:" + marker.getId());
        LogUtil.i("dev_map", "period:" + marker.getPeriod());
        LogUtil.i("dev_map", "zindex:" + marker.getZIndex());
        LogUtil.i("dev_map", "position:" + marker.getPosition());
        LogUtil.i("dev_map", "object:" + marker.getObject());
        // Parses the position's text form: it takes everything after "(" and splits on the comma,
        // so "(a,b)" gives X "a" and Y "b" once the ")" is stripped.
        String latlngStr = marker.getPosition().toString();
        String tempStr = latlngStr.substring(latlngStr.indexOf("(") + 1);

        String[] latlngArr = tempStr.split(",");
        LogUtil.i("dev_map", latlngArr[0] + ">>>" + latlngArr[1].replace(")", ""));

        // Saved under the same key names that onCreate reads from its intent.
        SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), "locationPointX", latlngArr[0]);
        SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), "locationPointY", latlngArr[1].replace(")", ""));

        Intent newIntent = new Intent();
        // A null snippet becomes empty, so the result is just the title.
        newIntent.putExtra("location", marker.getTitle() + (marker.getSnippet() == null ? "" : marker.getSnippet()));
        setResult(RESULT_OK, newIntent);
        finish();
    }

    /**
     * 响应地理编码
     */
    public void geocodeAddress(String name, String city) {
        showProgress2(StringUtils.getString(R.string.getting_location));
        // An empty city searches without a city limit; the answer comes back in onGeocodeSearched.
        GeocodeQuery query = new GeocodeQuery(name, city);
        geocodeSearch.getFromLocationNameAsyn(query);// 发起异步地理编码请求
    }

    /**
     * 坐标转地址
     */
    public void regeocodeLocation(LatLonPoint point) {
        showProgress2(StringUtils.getString(R.string.getting_location));
        // Looks up addresses within a 200-metre radius of the point, in the "autonavi" coordinate
        // type; the answer comes back in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(point, 200,
                "autonavi");
        geocodeSearch.getFromLocationAsyn(query);// 发起异步逆地理编码请求
    }

    /**
     * 地理编码查询回调
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        dismissProgress2();
        if (rCode == 0) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                // Only the first match is used; the camera zooms to level 15 on it.
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        AMapUtil.convertToLatLng(address.getLatLonPoint()), 15));
                geocodeMarker.setPosition(AMapUtil.convertToLatLng(address
                        .getLatLonPoint()));
                // Combines coordinates and formatted address into one toast text.
                addressText = StringUtils.getString(R.string.jinweidu)
                        + address.getLatLonPoint()
                        + StringUtils.getString(R.string.weizhimiaoshu)
                        + address.getFormatAddress();
                ToastUtil.show(LocationActivity.this, addressText);
            } else {
                ToastUtil
                        .show(LocationActivity.this, StringUtils.getString(R.string.sorry_nodata));
            }
        } else if (rCode == 27) {
            ToastUtil
                    .show(LocationActivity.this, StringUtils.getString(R.string.net_error_search));
        } else if (rCode == 32) {
            ToastUtil.show(LocationActivity.this, StringUtils.getString(R.string.key_wrong));
        } else {
            ToastUtil.show(LocationActivity.this,
                    StringUtils.getString(R.string.error_dontkonw) + rCode);
        }
    }

    /**
     * 逆地理编码回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        dismissProgress2();
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                addressText = result.getRegeocodeAddress().getFormatAddress();
                // Uses the stored dragPoint, not a point from the result, for both the camera and
                // the marker.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        AMapUtil.convertToLatLng(dragPoint), 15));
                regeocodeMarker.setPosition(AMapUtil.convertToLatLng(dragPoint));
                // Runs after the marker move, so the only marker left is the one showAddress adds
                // with the new address as its title.
                aMap.clear();
                showAddress(addressText);
            } else {
                ToastUtil
                        .show(LocationActivity.this, StringUtils.getString(R.string.sorry_nodata));
            }
        } else if (rCode == 27) {
            ToastUtil
                    .show(LocationActivity.this, StringUtils.getString(R.string.net_error_search));
        } else if (rCode == 32) {
            ToastUtil.show(LocationActivity.this, StringUtils.getString(R.string.key_wrong));
        } else {
            ToastUtil.show(LocationActivity.this,
                    StringUtils.getString(R.string.error_dontkonw) + rCode);
        }
    }


    /**
     * 显示解析后的坐标或地址
     */
    private void showAddress(String addressName) {
        showMarker(addressName);
    }

    /**
     * 显示标注
     */
    public void showMarker(String addressName) {
        if (dragLatLng != null) {
            // Hue-210 marker made draggable, so dragging it starts another reverse geocode; its
            // open info window is what the user taps to confirm the place.
            selectedMarker = aMap.addMarker(new MarkerOptions()
                    .position(dragLatLng)
                    .title(addressName)
                    .icon(BitmapDescriptorFactory
                            .defaultMarker(210.0f))
                    .draggable(true));
            selectedMarker.showInfoWindow();
        }

    }

    @Override
    public void onMarkerDrag(Marker marker) {
        LogUtil.i("dev_map", marker.getTitle() + "拖动时当前位置:(lat,lng)\n(" + marker.getPosition().latitude + "," + marker.getPosition().longitude + ")");
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        // Both fields take the same coordinates, one for the geocoder and one for map drawing.
        dragPoint = new LatLonPoint(marker.getPosition().latitude,
                marker.getPosition().longitude);
        dragLatLng = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
        regeocodeLocation(dragPoint);
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    /**
     * 点击选中的marker时播放跳动效果
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only selectedMarker bounces; returning false lets the map also apply its default click
        // handling.
        if (marker.equals(selectedMarker) && aMap != null) {
            bounceMarker(marker);
        }
        return false;
    }

    /**
     * 动画使用
     */
    public void bounceMarker(Marker marker) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = aMap.getProjection();
        // The start point is 100 pixels above dragLatLng on screen, converted back to map
        // coordinates, so the marker drops from there.
        Point startPoint = proj.toScreenLocation(dragLatLng);// 根据经纬度找到地图上的坐标
        startPoint.offset(0, -100);
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final BounceInterpolator interpolator = new BounceInterpolator();
        // The drop animation itself is run by MarkerMoveRunnable, posted on this handler with the
        // start time and interpolator.
        handler.post(new MarkerMoveRunnable(this, start, interpolator, startLatLng, marker, handler));
    }



}
