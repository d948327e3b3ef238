/*
 * Lets the user choose a city to add, either from a hot-city grid or by typing a search. The grid
 * is built from parallel name and code arrays, and each entry is marked selected when its code
 * appears in the comma-separated codeString extra. Typed text is matched against CityDatabase by
 * pinyin or by name, and the matches are shown in a list. Tapping the search box switches from the
 * grid to the result list, and the cancel label switches back. Taps on either view go to listener
 * objects given this activity.
 */
package com.ralrobex.calendar.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.adapter.CityListAdapter;
import com.ralrobex.calendar.adapter.CitySearchAdapter;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.db.CityDatabase;
import com.ralrobex.calendar.model.City;
import com.ralrobex.calendar.util.StringUtils;

import java.util.ArrayList;

public class CitySearchActivity extends BaseActivity implements TextWatcher ,View.OnClickListener
{
	CitySearchAdapter searchAdapter;
	EditText searchEdit;
	String[] cityNames = StringUtils.getStringArray(R.array.city);
	/**
	 * Matched to cityNames by index, so cityNames must have no more entries than this array, or
	 * initSelection throws ArrayIndexOutOfBoundsException.
	 */
	String[] cityCodes = {"101010100","101020100","101280101","101280601","101030100","101040100","101050101","101270101","101190101","101190401","101200101","101210101"};
	private TextView backView;
	private TextView nowCityView;
	private TextView rightView;
	private LinearLayout pointLayout;
	private GridView hotGridView;
	private CityListAdapter hotAdapter;
	
	private LinearLayout hotCityLayout;
	private ListView resultListView;
	private ArrayList<City> cities = new ArrayList<City>();
	private ArrayList<City> searchResults = new ArrayList<City>();
	private CityDatabase cityRepository;
	
	/**
	 * Codes the caller already has, split from codeString and used to mark hot cities as selected.
	 */
	String [] selectedCodes = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchcity);
		bindViews();
		// Runs after bindViews because it fills hotAdapter, which bindViews creates.
		initSelection();
		cityRepository = CityDatabase.getInstance(this);
	}

	private void bindViews() 
	{
		backView = (TextView) findViewById(R.id.tv_back);
		nowCityView = (TextView) findViewById(R.id.tv_nowcity);
		pointLayout = (LinearLayout) findViewById(R.id.ll_point);
		rightView = (TextView) findViewById(R.id.tv_right);
		hotGridView = (GridView) findViewById(R.id.mGridView);
		searchEdit =(EditText) findViewById(R.id.edit_search);
		hotCityLayout = (LinearLayout) findViewById(R.id.ll_hotcity);
		hotGridView = (GridView) findViewById(R.id.mGridView);
		resultListView = (ListView) findViewById(R.id.lv_search);
		
		nowCityView.setText(StringUtils.getString(this,R.string.city_search_add_city));
		rightView.setText(StringUtils.getString(this,R.string.city_search_cancle));
		pointLayout.setVisibility(View.GONE);
		rightView.setVisibility(View.GONE);
		hotCityLayout.setVisibility(View.VISIBLE);
		resultListView.setVisibility(View.GONE);
		
		hotAdapter = new CityListAdapter(this);
		hotGridView.setAdapter(hotAdapter);
		
		searchAdapter = new CitySearchAdapter(this);
		resultListView.setAdapter(searchAdapter);
		
		rightView.setOnClickListener(this);
		backView.setOnClickListener(this);
		searchEdit.setOnClickListener(this);
		searchEdit.addTextChangedListener(this);
		
		hotGridView.setOnItemClickListener(new CitySearchListClickListener( CitySearchActivity.this));
		resultListView.setOnItemClickListener(new CitySearchAdapterClickListener(CitySearchActivity.this));
	}
	
	private void initSelection(){
		// The codeString extra must be present, or split throws NullPointerException. String.split
		// drops trailing empty strings, so A,B, gives the two codes A and B.
		selectedCodes = getIntent().getStringExtra("codeString").split(",");
		//循环初始化list
        for(int i=0; i<cityNames.length; i++){
            String cityName=cityNames[i];
            City cityTemp = new City();
                  cityTemp.setCity(cityName);
            	
            	// Linear scan of the caller's codes: with codes A,B and a hot city coded B,
            	// iSelect becomes 1; with no match it is 0.
            	boolean isSelected = false;
                for(int j=0;j<selectedCodes.length;j++){
                	if( selectedCodes[j].equals(cityCodes[i])){
                		isSelected = true ;
                		break;
                	}
                }
                
                if( !isSelected )
                {
                	cityTemp.setiSelect("0");
                }else 
                {
                	cityTemp.setiSelect("1");
				}
              cities.add(cityTemp);
        }
        hotAdapter.setCities(cities);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
		// Enters search mode: the hot cities hide, the results and cancel label show, and the
		// field is made focusable before requestFocus so the keyboard has a target.
		case R.id.edit_search:
			hotCityLayout.setVisibility(View.GONE);
			resultListView.setVisibility(View.VISIBLE);
			rightView.setVisibility(View.VISIBLE);
			searchEdit.setFocusable(true);
			searchEdit.setFocusableInTouchMode(true); 
			searchEdit.requestFocus();
			showKeyboard(searchEdit,CitySearchActivity.this);//让软键盘弹出
			break;
		case R.id.tv_back:
			hideKeyboard(searchEdit,CitySearchActivity.this);
			onBackPressed();
			break;
		// Cancel restores the hot-city view; clearing the text fires onTextChanged with an empty
		// key, which empties the results.
		case R.id.tv_right:
			hideKeyboard(searchEdit, CitySearchActivity.this);
			hotCityLayout.setVisibility(View.VISIBLE);
			resultListView.setVisibility(View.GONE);
			rightView.setVisibility(View.GONE);
			searchEdit.setText("");
			break;
		default:
			break;
		}
	}
	
	@Override 
	public void onBackPressed() 
	{
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	//显示输入法软键盘
	public static void showKeyboard(EditText ed,Context context){
	        InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	        // After showSoftInput, toggleSoftInput is called with SHOW_FORCED as a second request
	        // for the keyboard.
	        inputMgr.showSoftInput(ed, InputMethodManager.SHOW_FORCED);
	        inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	    }
	//隐藏输入法软键盘
	public static void hideKeyboard(EditText edittext,Context context)
	{   
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the field's window token, so the field must be attached to a window.
		imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
	}
	
	@Override
	public void afterTextChanged(Editable s) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) 
	{
	}

	/**
	 * 在这个方法中输入搜索关键字时进行匹配查询
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{	
		// Surrounding spaces are trimmed, so a key of only spaces counts as empty and clears the
		// results.
		String key = s.toString().trim();
		if (key.length() > 0) 
		{
			search(key);
		} else
		{
			searchResults.clear();
			searchAdapter.setCities(searchResults);
		}
	}

	@SuppressLint("ShowToast")
	private void search(String key)
	{
		// On each keystroke the results are replaced, not appended.
		searchResults.clear();
		// 输入了可搜索的字符串
		if (key.matches("^[a-zA-Z]*")) {
			// 通过拼音查询
			ArrayList<City> result = (ArrayList<City>) cityRepository.searchCitiesByPinyin(key);
			// matches() tests the whole key, so only keys made entirely of ASCII letters, such as
			// bj, take the pinyin path. Anything else, such as b1 or Chinese characters, goes to
			// the name search.
			searchResults.addAll(result);
		} else 
		{
			// 通过城市名称查询
			ArrayList<City> result = (ArrayList<City>) cityRepository.searchCities(key);
			searchResults.addAll(result);
		}
		// No match shows a toast, but the empty list is still passed to the adapter so old results
		// disappear.
		if (searchResults.size() == 0) 
		{
			Toast.makeText(this, StringUtils.getString(this,R.string.city_search_has_no_result), Toast.LENGTH_SHORT).show();
		}
		searchAdapter.setCities(searchResults);
	}
}
