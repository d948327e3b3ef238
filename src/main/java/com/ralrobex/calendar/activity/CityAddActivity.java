/*
 * Manages the user's weather cities as a draggable grid. Rows from WeatherDBManager are read into
 * the static cityList, with a trailing add tile while fewer than nine cities exist. The whole list
 * is refreshed from the network once the last update is old enough. Tapping the add tile opens
 * CitySearchActivity, and the code chosen there is fetched through requestWeather; tapping a city
 * returns its code to the caller. Edit mode and add-tile visibility are kept in the preference
 * strings isShowRound and isShowAdd, which onItemClick checks before acting.
 */
package com.ralrobex.calendar.activity;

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
import com.ralrobex.calendar.R;
import com.ralrobex.calendar.adapter.WeatherGridAdapter;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.db.WeatherDBManager;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.model.CityWeather;
import com.ralrobex.calendar.model.Weather;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.DragGrid;

import java.util.ArrayList;

public class CityAddActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	public static String tag = "CityAddlActivity";
	/**
	 * Static, so it is shared by every instance; it is passed to WeatherGridAdapter. It holds
	 * cities in database order plus, when the add tile is shown, a last entry whose city text is
	 * the add label.
	 */
	public static ArrayList<Weather> cityList = new ArrayList<Weather>();
	
	DragGrid dragGrid;
	WeatherGridAdapter adapter;
	TextView editView;
	WeatherDBManager cityDao;
	
	private TextView backView;
	private TextView nowCityView;
	
	boolean dragging = false;
	CityWeather cityWeather = null;
	int fromPosition = 0;
	int addedCount, totalCount;
	int toPosition = 0;
	/**
	 * Created with the activity, so it runs on that thread's looper and sends messages to
	 * CityAddMessageHandler; loadCities posts the weather refresh runnable through it.
	 */
	Handler handler = new Handler(new CityAddMessageHandler(this));
	/**
	 * Handed back to the caller in onBackPressed under the position extra; it stays null until a
	 * city is tapped or one is added from search.
	 */
	private String selectedCityCode;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel);

		// bindViews must run first, because loadCities uses cityDao and dragGrid, which bindViews
		// creates.
		bindViews();
		loadCities();
    }
    
    
	private void loadCities()
	{
		// Every load starts outside edit mode with the add tile hidden; the branch below turns
		// isShowAdd back on when fewer than nine cities exist.
		SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), "isShowRound", "false");
		SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), "isShowAdd", "false");


		Cursor cursor = cityDao.queryAll();

		// An empty table means the first visit: the located city, if known, is fetched with type
		// 1, and no adapter is set here.
		if (cursor.getCount() <= 0)// 第一次加载该页面时
		{
			showProgress(StringUtils.getString(this,R.string.city_add_waiting_getcity));
			String locateCity = SharedPreferencesUtil.getLocateCityCode();
			if (!StringUtils.isEmpty(locateCity))
			{
				requestWeather(locateCity , "1");	
			}else 
			{
				// With no located city, the progress dialog is closed and a failure toast is
				// shown, leaving the grid without an adapter.
				refreshView();
				Toast.makeText(this, StringUtils.getString(this,R.string.city_add_fali_getcity), Toast.LENGTH_SHORT).show();
			}
		}
		else
		// 直接从数据库加载
		{
			// Rebuilds the static list from scratch so that repeated loads do not duplicate rows.
			cityList.clear();
			Weather weather = new Weather();
			refreshView();
			showProgress(StringUtils.getString(this,R.string.city_add_longing));
			// A second cursor walks the rows; each row becomes one Weather, keeping database
			// order.
			Cursor cursorTemp = cityDao.queryAll(); 
			while (cursorTemp.moveToNext())
			{
				weather = new Weather();
				weather.set_id(cursorTemp.getString(cursorTemp.getColumnIndex("_id")));
				weather.setCity(cursorTemp.getString(cursorTemp.getColumnIndex("city")));
				weather.setCity_code(cursorTemp.getString(cursorTemp.getColumnIndex("city_code")));
				weather.setWeather_day(cursorTemp.getString(cursorTemp.getColumnIndex("weather_day")));
				weather.setWeather_night(cursorTemp.getString(cursorTemp.getColumnIndex("weather_night")));
				weather.setTemp_day(cursorTemp.getString(cursorTemp.getColumnIndex("temp_day")));
				weather.setTemp_night(cursorTemp.getString(cursorTemp.getColumnIndex("temp_night")));
				weather.setLocate_city(cursorTemp.getString(cursorTemp.getColumnIndex("locate_city")));
				weather.setSort_id(cursorTemp.getString(cursorTemp.getColumnIndex("sort_id")));
				cityList.add(weather);
			}
			
					
			// Nine is the cap, so at nine or more rows no add tile is appended. With three rows,
			// cityList ends as three cities plus the add tile, four entries, and isShowAdd becomes
			// true.
			if (cursorTemp.getCount() >= 9)// 数据库有9条及以上
			{
				refreshView();
				SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), "isShowAdd", "false");
			} else
			// 数据库不足9条
			{
				// 添加一个添加按钮
				Weather citAdd = new Weather();
				citAdd.setCity(StringUtils.getString(this,R.string.city_add_add));
				cityList.add(citAdd);
				refreshView();
				SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), "isShowAdd", "true");// 显示添加按钮
			}
	

			if (cursorTemp != null)
				cursorTemp.close();

			if ((cityList.size() - 1) > 0)
			{
				// Binds the rebuilt list to the grid through a new WeatherGridAdapter.
				adapter = new WeatherGridAdapter(this, cityList);
				dragGrid.setAdapter(adapter); // 设置布局器对象
			}

			// 数据库加载完成之后，判断是否需要更新，是则请求更新接口

			LogUtil.i("lxc_time", "" + (System.currentTimeMillis() - SharedPreferencesUtil.getDefaultSharedPreferencesLong(this, "tqUpdateTime")));

			// tqUpdateTime is compared with currentTimeMillis, so it is a millisecond timestamp.
			// Once 14400000 ms (four hours) have passed, the refresh runnable is posted rather
			// than run inline, so it executes after loadCities returns.
			if ((System.currentTimeMillis() - SharedPreferencesUtil.getDefaultSharedPreferencesLong(this, "tqUpdateTime")) >= 14400000L)
			{
				showProgress(StringUtils.getString(this,R.string.city_add_updateing_weather));
				handler.post(new CityWeatherRefreshRunnable(this));
			}
		}


		if (cursor != null)
		{
			cursor.close();
		}

		
		// Set in both branches, so taps are handled even when the first load leaves the grid
		// without an adapter.
		dragGrid.setOnItemClickListener(this);
	}

 
	/** 收起进度框并刷新城市格子 */
	private void refreshView()
	{
		// adapter is null until loadCities creates it, so early calls only close the dialog.
		dismissProgress();
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

    private void bindViews() 
    {
    	cityDao = new WeatherDBManager(this);
		dragGrid = (DragGrid) findViewById(R.id.cityGridView);

		backView = (TextView) findViewById(R.id.tv_back);
		backView.setText(StringUtils.getString(this,R.string.city_add_return));
		nowCityView= (TextView) findViewById(R.id.tv_nowcity);
		nowCityView.setText(StringUtils.getString(this,R.string.city_add_city_manage));
		editView = (TextView) findViewById(R.id.tv_right);
		editView.setText(StringUtils.getString(this,R.string.city_add_edit));
		findViewById(R.id.ll_point).setVisibility(View.GONE);
		
		// Back and edit taps are delegated to listener objects that receive this activity.
		backView.setOnClickListener(new BackClickListener(this));
		editView.setOnClickListener(new EditToggleClickListener(this));
    }
    
    @Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) 
	{
		// The add tile is recognised by its city text equalling the add label, not by its
		// position.
		if (StringUtils.getString(this,R.string.city_add_add).equals(cityList.get(position).getCity()))//点击添加时
		{
			// Opens the search page only outside edit mode and only while the add tile is shown.
			if (("false").equals(SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "isShowRound")) && ("true").equals(SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "isShowAdd")))
			{
				StringBuffer code = new StringBuffer();
				// Skips the last entry, which is the add tile here. For cities with codes A and B,
				// the extra becomes A,B, with a trailing comma.
				for ( int i = 0 ; i<cityList.size()-1;i++ ){
					code.append(cityList.get(i).city_code+",");
				}
				Intent intent = new Intent(CityAddActivity.this,CitySearchActivity.class);
				intent.putExtra("codeString", code.toString());
				// Request code 1001 is matched in onActivityResult.
				startActivityForResult(intent, 1001);
			}
		}else //点击城市，进入首页并显示天气
		{
			// In edit mode, taps on cities are ignored.
			if (("false").equals(SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "isShowRound")))//非编辑状态更改全局变量
			{
				// When the adapter has no Weather at this position, the previous selectedCityCode
				// is kept.
				if (adapterView.getAdapter() != null && ((WeatherGridAdapter)adapterView.getAdapter()).getWeatherAt(position) != null  ){
					selectedCityCode = ((WeatherGridAdapter)adapterView.getAdapter()).getWeatherAt(position).getCity_code();//更所当前要展示气象的城市code
				}
				// Leaves through onBackPressed so the chosen code goes back with the usual result.
				onBackPressed();
			}
		}
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1001 && resultCode == RESULT_OK)
		{
			// Only a non-empty code triggers a fetch; type 0 marks a city added from search, while
			// loadCities uses type 1 for the located city.
			if(!StringUtils.isEmpty(data.getStringExtra("code"))){
				String cityCode = data.getStringExtra("code");
				selectedCityCode = cityCode ;//更所当前要展示气象的城市code
				showProgress(StringUtils.getString(this,R.string.city_add_adding_city));
				requestWeather(cityCode , "0");
			}
		}
	}
    
    /**
     * Starts dragging a tile away. It snapshots the tile, starts DeleteCityRunnable on a new
     * thread, and 50 ms later runs CityDragAnimationRunnable with the snapshot and the label's
     * start point. It does nothing while dragging is true.
     */
    public void startDrag(int position,View view)
    {
    	if(dragging == false){
    		// Dragging is refused when the list has a single city, not counting the add tile, so the
    		// last remaining city cannot be removed.
    		if(cityList.size() > 2 || (cityList.size() == 2 && !StringUtils.getString(this,R.string.city_add_add).equals(cityList.get(1).getCity())))//最后一个城市不能删除
    		{
    			ImageView imageview = captureView(view);
    			if (imageview != null)
    			{	
    				TextView textView = (TextView) view.findViewById(R.id.text_item);
    				// Window coordinates of the tile's label, used as the animation's start point.
    				int[] startLocation = new int[2];
    				textView.getLocationInWindow(startLocation);
    				Weather weather = adapter.getWeatherAt(position);
    				
    				// A position with no Weather in the adapter cannot be dragged.
    				if(weather == null )
    				{
    					return;
    				}
    				Thread thread = new Thread(  new DeleteCityRunnable(CityAddActivity.this, position) );
    				thread.start();
    				// A separate Handler on the calling thread's looper delays the animation by 50
    				// ms, after the worker thread has started.
    				Handler handler = new Handler();
    				Runnable addUpdateRunnable = new CityDragAnimationRunnable(CityAddActivity.this,imageview, startLocation, weather, position);
    				handler.postDelayed(addUpdateRunnable, 50);
    			}	
    		}else 
    		{
    			// Shown when only one city remains.
    			Toast.makeText(this, StringUtils.getString(this,R.string.city_add_atleast_ontcity), Toast.LENGTH_SHORT).show();
			}
    		LogUtil.i("lxc_city_position", position+"");
    	}
   }
    
    /** 
     * Drag动画效果
     */
    final void flyToTarget(View targetView,int[] startLocation, int[] endLocation, Weather weather,GridView dragGridView) 
    {
		// Puts targetView at its own window position in a full-window overlay, then translates it
		// over 300 ms. TranslateAnimation treats startLocation and endLocation as x and y offsets
		// from the view's laid-out position. CityDragAnimationListener receives the overlay, the
		// moving view and dragGridView.
		int[] location = new int[2];
		targetView.getLocationInWindow(location);
		ViewGroup mWindowManager = createOverlay();
		View view = addViewAt(mWindowManager, targetView, location);
		TranslateAnimation mTranslateAnimation = new TranslateAnimation( startLocation[0],endLocation[0], startLocation[1],endLocation[1]);
		mTranslateAnimation.setDuration(300);
		AnimationSet mAnimationSet = new AnimationSet(true);
		// With fillAfter false, the view returns to its laid-out spot once the animation ends.
		mAnimationSet.setFillAfter(false);
		mAnimationSet.addAnimation(mTranslateAnimation);
		view.startAnimation(mAnimationSet);
		mAnimationSet.setAnimationListener(new CityDragAnimationListener(CityAddActivity.this,mWindowManager,view,dragGridView));
	}
    
    private View addViewAt(ViewGroup mViewGroup, View view, int[] location)
    {
		// Margins on WRAP_CONTENT LinearLayout params put the view at x, y inside the overlay. The
		// overlay fills the decor view, so window coordinates serve as offsets.
		int x = location[0];
		int y = location[1];
		// The view must have no parent before addView, or Android throws IllegalStateException.
		mViewGroup.addView(view);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = x;
		layoutParams.topMargin = y;
		view.setLayoutParams(layoutParams);
		return view;
	}


	private ViewGroup createOverlay() 
    {
		// The decor view is the window's root, so a MATCH_PARENT layout added to it covers the
		// whole window above the activity's content.
		ViewGroup mWindowManager = (ViewGroup) getWindow().getDecorView();
	    LinearLayout mLayout = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		mLayout.setLayoutParams(layoutParams);
		mWindowManager.addView(mLayout);
		
		return mLayout;
	}
   
    private ImageView captureView(View view) 
    {
		// Drops any old cache before enabling it, so the snapshot shows the tile as it looks now.
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		// The bitmap is made before the cache is disabled, because disabling it destroys the
		// cached bitmap.
		Bitmap viewBmp = Bitmap.createBitmap(view.getDrawingCache());
		// 禁用掉Cache
	    view.setDrawingCacheEnabled(false);
	    
		ImageView iv = new ImageView(this);
		iv.setImageBitmap(viewBmp);
		
		return iv;
	}
    
    @Override 
	public void onBackPressed() 
	{
    	// Leaving always ends edit mode.
    	SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), "isShowRound", "false");
    	LogUtil.i("lxc_citysize", cityList.size()+"");
    	// Nine cities with no add tile hide the add button for the next load; any other list shows it.
    	if (cityList.size() == 9 && !StringUtils.getString(this,R.string.city_add_add).equals(cityList.get(8).getCity())) {
    		SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), "isShowAdd", "false");//城市数量为9时不在显示添加按钮
		} else {
			SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), "isShowAdd", "true");
		}
		// Result code 100 carries selectedCityCode under the position extra; the value may be null
		// when no city was picked.
		Intent intent  = new Intent();
		intent.putExtra("position", selectedCityCode);
		setResult(100, intent);
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}


	/**
	 * type is passed with cityCode to CityWeatherResponseHandler: 1 for the located city on first
	 * load, 0 for a city added from search.
	 */
	private void requestWeather(String cityCode , final String type){
    	RequestParams params = new RequestParams();
		params.put(  "citycode" ,cityCode );
		AsyncHttpHelper.getRequest("http://weather.example/RiLiWeather/", params, new CityWeatherResponseHandler(this,this,cityCode,type));
    }
    
    /**
     * Sends the same citycode request as requestWeather but hands the response to
     * CityWeatherHandler.
     */
    void deleteCity(String cityCode ){
    	RequestParams params = new RequestParams();
		params.put(  "citycode" ,cityCode );
		AsyncHttpHelper.getRequest("http://weather.example/RiLiWeather/", params, new CityWeatherHandler(this,this,cityCode));
    }
    
}
