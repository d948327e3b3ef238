/*
 * Requests one high-accuracy device location through the AMap location client as soon as the
 * screen is created, and writes the result to the log. onCreate builds the client and its options,
 * registers the activity itself as the listener, and starts location. onLocationChanged receives
 * the fix and logs each field on success, or the error code and message on failure. onDestroy
 * stops and releases the client, and onResume and onPause report the screen to the analytics
 * agent.
 */
package com.ralrobex.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ralrobex.calendar.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MapActivity extends Activity implements AMapLocationListener {
    /**
     * Created in onCreate and set back to null in onDestroy after release, which is what the null
     * check there relies on.
     */
    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;

    /**
     * The listener is set before startLocation so the first result reaches onLocationChanged; the
     * options ask for a single fix with address lookup and with mock locations refused.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        //初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        locationClient.setLocationListener(this);
        //初始化AMapLocationClientOption对象
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        locationOption.setNeedAddress(true);
        //设置是否只定位一次
        locationOption.setOnceLocation(true);
        //设置是否强制刷新WIFI
        locationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置
        locationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        locationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    //友盟
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below so the analytics agent can measure how long this
        // screen is visible.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        if (null != locationClient) {
            // Stopping comes before onDestroy on the client, so no further callbacks arrive while
            // it is being released.
            locationClient.stopLocation();
            locationClient.onDestroy();
            // Clearing the field makes a second pass through onDestroy skip the release.
            locationClient = null;
        }
        super.onDestroy();
    }


    //定位回调
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null result is ignored without logging anything.
        if (null != amapLocation) {
            // Error code 0 means a valid fix; any other code goes to the error branch below.
            if (amapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                amapLocation.getLocationType();//获取当前定位结果来源
                double latitude = amapLocation.getLatitude();//获取纬度
                double longitude = amapLocation.getLongitude();//获取经度
                float accuracy = amapLocation.getAccuracy();//获取精度信息
                // Formats the fix time (milliseconds since the epoch, from getTime) as
                // year-month-day hour:minute:second, using the device locale.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date date = new Date(amapLocation.getTime());
                df.format(date);//定位时间
                String address = amapLocation.getAddress();
                String country = amapLocation.getCountry();
                String province = amapLocation.getProvince();
                String city = amapLocation.getCity();
                String district = amapLocation.getDistrict();
                String street = amapLocation.getRoad();
                String cityCode = amapLocation.getCityCode();
                String adCode = amapLocation.getAdCode();

                // Every line uses the same tag, so one fix can be filtered out of the log as a
                // block, with the full object first.
                LogUtil.i("lxc_map", "定位：" + amapLocation.toString());
                LogUtil.i("lxc_map", "定位结果来源：" + amapLocation.getLocationType());
                LogUtil.i("lxc_map", "经度：" + latitude);
                LogUtil.i("lxc_map", "纬度：" + longitude);
                LogUtil.i("lxc_map", "时间：" + df.format(date));
                LogUtil.i("lxc_map", "地址：" + address);
                LogUtil.i("lxc_map", "国家：" + country);
                LogUtil.i("lxc_map", "省：" + province);
                LogUtil.i("lxc_map", "城市：" + city);
                LogUtil.i("lxc_map", "城区：" + district);
                LogUtil.i("lxc_map", "街道：" + street);
                LogUtil.i("lxc_map", "城市编码：" + cityCode);
                LogUtil.i("lxc_map", "地区编码：" + adCode);
                // The separator marks the end of one fix's log block.
                LogUtil.i("lxc_map", "===================================================");
            } else {
                // Failures are written with the platform Log class under their own tag, not
                // through LogUtil.
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }
}
