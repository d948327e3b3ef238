/*
 * Lets the user pick a place on an AMap 2D map and hands it back to the calling activity. onCreate
 * wires the views and the geocoder, initMap and setupMap configure the map and register this class
 * as its location source, and a non-empty location_name extra is geocoded so the blue marker and
 * camera move there. The search button runs a POI search whose result replaces every overlay on
 * the map. Dragging the azure marker reverse-geocodes the drop point and re-adds that marker
 * titled with the address, and tapping any marker's info window stores its coordinates in shared
 * preferences and finishes with its title and snippet as the result. The single progress dialog is
 * shown before each geocode, reverse-geocode or POI request and dismissed in the matching
 * callback.
 */
package com.ralrobex.calendar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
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
import com.ralrobex.calendar.util.AMapUtil;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 选择地点界面
 */
public class LocationActivity extends Activity implements TextWatcher, View.OnClickListener,
AMapLocationListener,AMap.OnInfoWindowClickListener,
AMap.OnMarkerClickListener,AMap.OnMarkerDragListener,LocationSource,
GeocodeSearch.OnGeocodeSearchListener,PoiSearch.OnPoiSearchListener{
	//MapView类是地图主控制类
	private MapView mapView;
	/**
	 * Assigned once in initMap; every marker, camera and projection call below needs it, so
	 * initMap must run before the markers in onCreate are added.
	 */
	AMap aMap;
	//定位需要的声明
	private LocationSource.OnLocationChangedListener locationChangedListener;
	/**
	 * Created lazily in activate and destroyed then nulled in deactivate, so an activate after a
	 * deactivate builds a fresh client and starts a new fix.
	 */
	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;
	//UI
	private TextView cancelText;//取消
	/**
	 * Its trimmed text becomes the POI keyword when the search button is pressed, and each edit
	 * also triggers an input-tips request through onTextChanged.
	 */
	AutoCompleteTextView keyWordInput;
    private Button searchButton;
    //POI坐标搜索
    private PoiSearch.Query poiQuery;
	/**
	 * Kept with poiQuery so onPoiSearched can tell whether a result belongs to the latest query.
	 */
	private PoiSearch poiSearch;
    private PoiResult poiResult;
    //搜索内容
    private String keyWord = "";
    //地图查询 
    private GeocodeSearch geocodeSearch;
    /**
     * Written by both geocode callbacks; after a reverse geocode it becomes the title of the new
     * draggable marker.
     */
    private String locationText;//地址搜索到的文本
    private Marker geocodeMarker;
    private Marker regeocodeMarker;
    /**
     * Replaced on every addAddressMarker call; onMarkerClick bounces only the marker this field
     * currently holds.
     */
    private Marker draggableMarker;
    private ProgressDialog progDialog = null;// 搜索时进度条
    /**
     * Reset to 0 in searchPoi, so only the first page of POI results is ever requested.
     */
    private int pageNum = 0;
    /**
     * Set in onMarkerDragEnd before getAddress, because onRegeocodeSearched reads it to recentre
     * the camera and move the red marker.
     */
    private LatLonPoint dragPoint=null;
    
    /**
     * Stays null until the first drag ends; while null, addAddressMarker adds nothing, and
     * bounceToMarker projects this point rather than the marker's own position.
     */
    public LatLng markerLatLng=null;
    private String locationName = "";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		LogUtil.i("lxc_map", "oncreate...");
		String locationPointX = getIntent().getStringExtra("locationPointX");
		String locationPointY = getIntent().getStringExtra("locationPointY");
		// The caller's place name, possibly several names joined by ';'; a non-empty value drives
		// the initial geocode below.
		locationName = getIntent().getStringExtra("location_name");
		//取消
		cancelText = (TextView) findViewById(R.id.cancel_tv);
		cancelText.setOnClickListener(new CancelClickListener(this));
		//地址搜索
		keyWordInput = (AutoCompleteTextView) findViewById(R.id.keyWord);
		keyWordInput.addTextChangedListener(this);
		 searchButton = (Button) findViewById(R.id.searchButton);
		 searchButton.setOnClickListener(this);
		 //注册
		 geocodeSearch = new GeocodeSearch(this);
		 geocodeSearch.setOnGeocodeSearchListener(this);
		 //获取地图控件引用
		 mapView = (MapView) findViewById(R.id.map);
		 //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
		 mapView.onCreate(savedInstanceState);
		//初始化地图
		 initMap();

		 //设置选取点覆盖物
		 regeocodeMarker = aMap.addMarker(new MarkerOptions()
				 .anchor(0.5f, 0.5f)//该方法设置Marker的锚点，即Marker的位置点覆盖物锚点。
				 .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
		 // Both markers are added without a position; the reverse-geocode and geocode callbacks
		 // place them, red for a dragged point and blue for a geocoded name.
		 geocodeMarker = aMap.addMarker(new MarkerOptions()
				 .anchor(0.5f, 0.5f)//该方法设置Marker的锚点，即Marker的位置点覆盖物锚点。
				 .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));

		 
		 if (!locationName.equals("")) {
			// 只取第一个地点
			 if (locationName.contains(";")) {
				 // Only the first name is geocoded; for example "A;B" splits into ["A","B"] and
				 // "A" is kept.
				 String newLocation[] = locationName.split(";");
				 locationName = newLocation[0];
			 }
			 LogUtil.i("lxc_map", "location_name:"+locationName);
			 // Names containing either of these two words are geocoded with the city fixed to
			 // "上海"; any other name passes an empty district.
			 if ((locationName.contains("广兰")) || (locationName.contains("陆家嘴"))) {
					//地址编码声明地址和城市
					geocodeAddress(locationName, "上海");
				} else {
					geocodeAddress(locationName, "");
				}
			
		} 

	}
	/**
	 * 初始化AMap对象
	 */
	private void initMap() {
		// The null check keeps setupMap from running twice on the same activity.
		if (aMap == null) {
			//获取地图对象引用
			aMap = mapView.getMap();
			setupMap();
		}
		
	}

	/**
	 * 设置定位样式和地图监听
	 */
	private void setupMap() {
		//设置自定义定位蓝点的样式
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));
		myLocationStyle.strokeColor(Color.BLACK);
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
		myLocationStyle.strokeWidth(1.0f);
	
		
		aMap.setMyLocationStyle(myLocationStyle);
		LogUtil.i("lxc_map", "比例尺：" + aMap.getScalePerPixel());
		//设置定位资源，activate()开始定位，deactivate()停止定位
		aMap.setLocationSource(this);// 设置定位监听
		//InfoWindow.onClickListener接口,用于InfoWindow的点击事件
		aMap.setOnInfoWindowClickListener(this);// 选取点的点击事件
		//setOnMarkerDragListener设置Marker拖拽事件的监听者
		aMap.setOnMarkerDragListener(this);// 设置拖动事件
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 是否显示定位按钮
		aMap.setOnMarkerClickListener(this);// 选取点击事件
		//设置是否可以显示定位按钮，如果设为true，表示启动显示定位蓝点，显示定位按钮， 反之只显示定位图标。
		aMap.setMyLocationEnabled(true);
	
		// At this point markerLatLng is still null, so this call adds no marker; the draggable
		// marker first appears after a drag ends.
		this.showAddress("");
	}


	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		MobclickAgent.onResume(this);
	}
	//在activity执行onPause时执行mMapView.onPause()，暂停地图的绘制
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Pausing clears the listener and destroys the location client, so no location updates
		// arrive while the activity is paused.
		deactivate();
		MobclickAgent.onPause(this);
	}
	//在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	//在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
	/**
	 * 定位成功后回调函数
	 * 在activate()被调用时启动定位，
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A null listener means deactivate has already run, so a late update is dropped.
		if (locationChangedListener != null && amapLocation != null) {
			if (amapLocation != null
					&& amapLocation.getErrorCode() == 0) {
				locationChangedListener.onLocationChanged(amapLocation);// 显示系统小蓝点
				Toast.makeText(LocationActivity.this, "当前城市：" + amapLocation.getCity(), Toast.LENGTH_SHORT).show();
				LogUtil.i("lxc_locate", "country:"+amapLocation.getCountry()+">>> city:"+amapLocation.getCity()+">>> cityCode:"+amapLocation.getCityCode()+"adCode:"+amapLocation.getAdCode());

				// Positioning stops after the first successful fix, making each activation a
				// one-shot location.
				locationClient.stopLocation();
				
			} else {
				// Reached only for a non-zero error code; the failure is logged and nothing is
				// shown to the user.
				String errText = "定位失败," + amapLocation.getErrorCode()+ ": " + amapLocation.getErrorInfo();
				Log.e("AmapErr", errText);
			}
		}
		
	}
	/**
	 *激活定位，通过Amap的LocationSource 接口
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		this.locationChangedListener = listener;
		// When a client already exists, only the listener is swapped and no new positioning is
		// started.
		if (locationClient == null) {
			//初始化定位，获取定位的唯一实例
			locationClient = new AMapLocationClient(this);
			//初始化定位参数
			locationOption = new AMapLocationClientOption();
			//设置定位回调监听
			locationClient.setLocationListener(this);
			//设置为高精度定位模式
			locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位参数
			locationClient.setLocationOption(locationOption);
			// 启动定位
			locationClient.startLocation();
			
		}
	}
	/**
	 * 停止定位
	 */
	@Override
	public  void deactivate() {
		locationChangedListener = null;
		if (locationClient != null) {
			//停止定位后，本地定位服务并不会被销毁
			locationClient.stopLocation();
			//销毁定位客户端，之后不能在使用，需要在重新启动
			locationClient.onDestroy();
		}
		locationClient = null;
		
	}

	

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		 // Every keystroke sends a new, unthrottled input-tips request for the trimmed text, with
		 // a null city argument.
		 String newText = s.toString().trim();  
		 //关于Inputtips的类，类InputTips提供查询输入提示的核心类。
		 Inputtips inputTips = new Inputtips(LocationActivity.this,new MapInputTipsListener(this));
		 try {
			inputTips.requestInputtips(newText, null);
		} catch (AMapException e) { 
			e.printStackTrace();
		};
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
	/**
	 * 调用POI搜索
	 */
	protected void searchPoi() {
		// 显示进度条
		 showProgress("正在搜索:\n" + keyWord);
		 // Each search starts over: a new query with an empty category and city, up to 10 items
		 // per page, page 0 only.
		 pageNum = 0;
		 poiQuery = new PoiSearch.Query(keyWord, "", "");
		 poiQuery.setPageSize(10);// 设置每页最多返回多少条poiitem 
		 poiQuery.setPageNum(pageNum);//设置查第一页
		 
		 poiSearch = new PoiSearch(this, poiQuery);
		 poiSearch.setOnPoiSearchListener(this);
		 poiSearch.searchPOIAsyn();
		
	}
	/**
	 * 显示进度条
	 * @param message
	 */
	private void showProgress(String message) {
		// The dialog is created once and reused; setCancelable(false) means it closes only when a
		// search callback calls dismissProgress.
		if (progDialog == null) {
			progDialog = new ProgressDialog(this);
		}
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setMessage(message);
		progDialog.show();
	}
	 /**
	 * 隐藏进度条
	 */
	private void dismissProgress() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//POI搜索确定
		case R.id.searchButton:	
			// An empty keyword stops here with a toast, so no request is sent and no progress
			// dialog appears.
			keyWord = AMapUtil.checkEditText(keyWordInput);
			  if ("".equals(keyWord)) {
				   ToastUtil.show(this, "请输入搜索关键字");
				   return;
				  } else {
				   hideKeyboard();
				   searchPoi();
				  }
			break;
		}
		
	}
	/**
     * POI搜索成功地回调
     */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		  dismissProgress();
		  // rCode 0 is success; 27 and 32 get the network and key messages shown below, and any
		  // other code is reported with its number.
		  if (rCode == 0) {
			    if (result != null && result.getQuery() != null) {
			    	// Results for an older query are ignored without any message.
			    	if (result.getQuery().equals(poiQuery)) {
					    poiResult = result;
					    List<PoiItem> poiItems = poiResult.getPois();//存储查询到的POI点
					    List<SuggestionCity> suggestionCities = poiResult
							    .getSearchSuggestionCitys();
					    //POI查询点覆盖物
					    if (poiItems != null && poiItems.size() > 0) {
					    	// clear() removes every marker on the map, including the geocode,
					    	// reverse-geocode and draggable markers, before the POI overlay is
					    	// added and the camera is zoomed to fit it.
					    	aMap.clear();
							PoiOverlay poiOverlay = new PoiOverlay(aMap, poiItems);
							poiOverlay.removeFromMap();
							poiOverlay.addToMap();
							poiOverlay.zoomToSpan();
						   
					    } else if (suggestionCities == null
							    || suggestionCities.size() <= 0) {
					    	   ToastUtil.show(this, "对不起，没有搜索到相关数据！");
					    }
				   }
			   } else {
				    ToastUtil.show(this,"对不起，没有搜索到相关数据！"); 
			   }
		  } else if (rCode == 27) {
		   ToastUtil.show(this,"搜索失败,请检查网络连接！");
		  } else if (rCode == 32) {
		   ToastUtil.show(this,"key验证无效！");
		  } else {
		   ToastUtil.show(this,"未知错误，请稍后重试!错误码为" + rCode);
		  }
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		LogUtil.i("lxc_map", "title:"+marker.getTitle());
		LogUtil.i("lxc_map", "snippet:"+marker.getSnippet());
		LogUtil.i("lxc_map", "id:"+marker.getId());
		LogUtil.i("lxc_map", "period:"+marker.getPeriod());
		LogUtil.i("lxc_map", "zindex:"+marker.getZIndex());
		LogUtil.i("lxc_map", "position:"+marker.getPosition());
		LogUtil.i("lxc_map", "object:"+marker.getObject());
		//得到XY值
		String locationXAndY = marker.getPosition().toString();
		locationXAndY = locationXAndY.substring(locationXAndY.indexOf("(") + 1);
		String locationPointXY[] = locationXAndY.split(",");
		LogUtil.i("lxc_map",locationPointXY[0]+">>>"+locationPointXY[1].replace(")", ""));
		SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), "locationPointX", locationPointXY[0]);
		SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), "locationPointY", locationPointXY[1].replace(")", ""));
		Intent data = new Intent();
		// The title and snippet are joined with no separator; a null snippet adds nothing.
		data.putExtra("location", marker.getTitle()+""+(marker.getSnippet() == null ? "" : marker.getSnippet()));
		//返回所选位置
		setResult(RESULT_OK,data);
		finish();
		
	}
	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Skips hiding when the input method is inactive or no view has focus or a window token.
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	/**
	    * 响应地理编码
	    */
		public void geocodeAddress(String name,String district) {
			 // The result comes back asynchronously in onGeocodeSearched, which dismisses this
			 // dialog.
			 showProgress("正在获取地址");
			// name表示地址，第二个参数表示查找城市
			GeocodeQuery query = new GeocodeQuery(name,district);
			//地理编码查询异步请求
			geocodeSearch.getFromLocationNameAsyn(query); 
			
		}
		
		/**
		  * 响应逆地理编码
		  */
		public void getAddress(LatLonPoint latLonPoint) {
			 showProgress("正在获取地址");
			//第一个参数表示一个LatLonPoint，第二个参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
			RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,GeocodeSearch.AMAP);
			//异步获地理编码结果 
			geocodeSearch.getFromLocationAsyn(query);
		}
		
	
		@Override
		public void onGeocodeSearched(GeocodeResult result, int rCode) {
			 dismissProgress();
			 if (rCode == 0) {
				 if (result != null && result.getGeocodeAddressList() != null&& result.getGeocodeAddressList().size() > 0) {
					 // Only the first match is used: the camera animates there at zoom 15 and the
					 // blue marker moves there.
					 GeocodeAddress address = result.getGeocodeAddressList().get(0);
					 aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(address.getLatLonPoint())
	                             , 15));
				     geocodeMarker.setPosition(AMapUtil.convertToLatLng(address.getLatLonPoint()));   
				     locationText= "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"+ address.getFormatAddress();
				     ToastUtil.show(this, locationText);
				 } else {
					  ToastUtil.show(this, "对不起，没有搜索到相关数据！");
				 }
			 } else if (rCode == 27) {
				 ToastUtil.show(this, "搜索失败,请检查网络连接！");
			 } else if (rCode == 32) {
				 ToastUtil.show(this, "key验证无效！");
			 } else {
				 ToastUtil.show(this, "未知错误，请稍后重试!错误码为" + rCode);
			 }
			
		}
		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			 dismissProgress();
			 if (rCode == 0) {
				 // A result without a formatted address is handled like an empty result.
				 if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
				     locationText = result.getRegeocodeAddress().getFormatAddress();
				     aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(dragPoint)
		                        , 15));
				     regeocodeMarker.setPosition(AMapUtil.convertToLatLng(dragPoint));
				     // clear() runs after the red marker is positioned and before showAddress, so
				     // the map ends up holding only the new azure draggable marker at
				     // markerLatLng, which equals dragPoint, titled with the address.
				     aMap.clear();
				     showAddress(locationText);
				    } else {
				    	ToastUtil.show(this, "对不起，没有搜索到相关数据！");
				    }
				   } else if (rCode == 27) {
				    ToastUtil.show(this, "搜索失败,请检查网络连接！");
				   } else if (rCode == 32) {
				    ToastUtil.show(this, "key验证无效！");
				   } else {
				    ToastUtil.show(this, "未知错误，请稍后重试!错误码为" + rCode);
				   }
			
		}
		
		private void showAddress(String address) {
			addAddressMarker(address);
		}
		
		/**
		 * Each call adds a new draggable marker and overwrites draggableMarker, and shows its info
		 * window at once so the user can tap it to choose the place.
		 */
		public void addAddressMarker(String title) {
			if (this.markerLatLng!=null) {
				//在选取点添加可拖动的Marker，并初始显示InfoWindow
				draggableMarker = aMap.addMarker(new MarkerOptions().position(this.markerLatLng).title(title)
				.icon(BitmapDescriptorFactory
						.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
				.draggable(true));
				draggableMarker.showInfoWindow();
			}

			
		}
		
		
		/**
		 * 当选中一个Marker的时候，以跳动的方式显示该Marker
		 * @param marker
		 */
		@Override
		public boolean onMarkerClick(Marker marker) {
			  // Only the current draggable marker bounces; clicks on any other marker are left
			  // entirely to the map.
			  if (marker.equals(draggableMarker)) {
			   if (aMap != null) {
			       bounceToMarker(marker);
			   }
			  }
			// Returning false lets the map's default marker-click handling run as well.
			return false;
		}
	       public void bounceToMarker(Marker marker) {
		      // The Handler is bound to the calling thread's looper, so the posted runnable runs
		      // on the UI thread for clicks from the map.
		      final Handler handler = new Handler();
			  // 获取android当前开机到现在的毫秒数
			  long start = SystemClock.uptimeMillis();
			  // 获取投影
			  Projection proj = aMap.getProjection(); 
			  // 屏幕坐标
			  Point startPoint = proj.toScreenLocation(markerLatLng);
			  // 上移100像素作为跳动的起点
			  startPoint.offset(0, -100);
			  // The animation starts from a point 100 pixels above the marker on screen, converted
			  // back to map coordinates; the start time, interpolator, this point, the marker and
			  // the handler all go to MarkerBounceRunnable.
			  LatLng startLatLng = proj.fromScreenLocation(startPoint);
			  final BounceInterpolator interpolator = new BounceInterpolator();
			  //在主线程中执行跳动动画
			  handler.post(new MarkerBounceRunnable(this,start, interpolator,startLatLng,marker,handler));
			
		 }
		
		@Override
		public void onMarkerDrag(Marker marker) {
				// Drag progress is only logged; no state changes until the drag ends.
				LogUtil.i("lxc_map", marker.getTitle()+"拖动时当前位置:(lat,lng)"+"\n" + "(" + marker.getPosition().latitude + ","
							                + marker.getPosition().longitude + ")");
		}
		@Override
		public void onMarkerDragEnd(Marker marker) {
			// 记录拖动结束的位置并进行逆地理编码
			this.dragPoint = new LatLonPoint(marker.getPosition().latitude,marker.getPosition().longitude);      
			markerLatLng =  new LatLng(marker.getPosition().latitude,marker.getPosition().longitude);
			getAddress(dragPoint);
		}
		@Override
		public void onMarkerDragStart(Marker marker) {
			
		}
}
