/*
 * Lets the user pick a city to add, either from a fixed grid of twelve hot cities or from a search
 * list. onCreate runs initViews before loadSelectedCities, because the latter fills the hot-city
 * adapter, and then gets the CityFinder used for searching. The "codeString" extra, a comma-joined
 * list of codes already chosen, marks which hot cities are taken. Typing runs onTextChanged, which
 * searches by letters or by name and fills the list adapter. Tapping the search field swaps the
 * grid for the list, and the cancel label swaps back.
 */
package com.ralrobex.calendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.ralrobex.calendar.db.CityFinder;
import com.ralrobex.calendar.adapter.CitySearchAdapter;
import com.ralrobex.calendar.adapter.HotCityAdapter;
import com.ralrobex.calendar.model.City;

import java.util.ArrayList;

/**
 * 添加城市
 */
public class CitySearchActivity extends Activity implements TextWatcher,
        View.OnClickListener {
    private TextView backView, nowCityView, cancelView;
    private LinearLayout pointLayout, hotCityLayout;
    /**
     * Paired by index with cityCodes, so entry i of each is the same city; the arrays must stay
     * the same length.
     */
    String[] cityNames = new String[] { "北京", "上海", "广州", "深圳", "天津", "重庆",
            "哈尔滨", "成都", "南京", "苏州", "武汉", "杭州" };
    String[] cityCodes = new String[] { "101010100", "101020100", "101280101",
            "101280601", "101030100", "101040100", "101050101", "101270101",
            "101190101", "101190401", "101200101", "101210101" };

    private GridView hotCityGrid;
    private HotCityAdapter hotCityAdapter;
    EditText searchEdit;
    private ListView searchListView;

    private ArrayList<City> allCities = new ArrayList<City>();
    private ArrayList<City> searchResults = new ArrayList<City>();
    CitySearchAdapter searchResultAdapter;
    /**
     * Codes split from the "codeString" extra, filled in loadSelectedCities.
     */
    String[] selectedCodes = null;
    private CityFinder cityFinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchcity);
        initViews();
        loadSelectedCities();
        // 城市查询工具
        cityFinder = CityFinder.getInstance(this);
    }

    // 加载城市名称
    private void loadSelectedCities() {
        Intent intent = getIntent();
        String mStringCityName = intent.getStringExtra("codeString");
        // Example: "A,B," splits to ["A","B"], since split drops trailing empty strings.
        selectedCodes = mStringCityName.split(",");
        for (int i = 0; i < cityNames.length; i++) {
            String s = cityNames[i];
            City city = new City();
            city.setCity(s);
            boolean isSelect = false;
            // Each hot city is compared with the selected codes until the first match; a match
            // sets the flag "1", otherwise it is "0".
            for (int j = 0; j < selectedCodes.length; j++) {
                if (selectedCodes[j].equals(cityCodes[i])) {
                    isSelect = true;
                    break;
                }
            }
            if (!isSelect) {
                city.setiSelect("0");
            } else {
                city.setiSelect("1");
            }
            allCities.add(city);
        }
        // hotCityAdapter must already exist, so initViews has to run before this method.
        hotCityAdapter.setCities(allCities);
    }

    // 初始化布局
    private void initViews() {
        backView = (TextView) findViewById(R.id.tv_back);
        nowCityView = (TextView) findViewById(R.id.tv_nowcity);
        pointLayout = (LinearLayout) findViewById(R.id.ll_point);
        cancelView = (TextView) findViewById(R.id.tv_right);
        // ---------------------热门城市----------------
        hotCityGrid = (GridView) findViewById(R.id.mGridView);
        // ---------------------城市查询----------------
        searchEdit = (EditText) findViewById(R.id.edit_search);
        hotCityLayout = (LinearLayout) findViewById(R.id.ll_hotcity);
        hotCityGrid = (GridView) findViewById(R.id.mGridView);
        searchListView = (ListView) findViewById(R.id.lv_search);
        // ---------------------热门城市----------------
        nowCityView.setText("添加城市");
        cancelView.setText("取消");
        // The screen opens in hot-city mode: grid shown, search list and cancel label hidden.
        pointLayout.setVisibility(View.GONE);
        cancelView.setVisibility(View.GONE);
        hotCityLayout.setVisibility(View.VISIBLE);
        searchListView.setVisibility(View.GONE);
        hotCityAdapter = new HotCityAdapter(this);
        hotCityGrid.setAdapter(hotCityAdapter);
        // ---------------------城市查询----------------
        searchResultAdapter = new CitySearchAdapter(this);
        searchListView.setAdapter(searchResultAdapter);
        cancelView.setOnClickListener(this);
        backView.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        // Back, cancel and search-field clicks go to onClick; item taps go to two listener
        // classes, each given this activity.
        hotCityGrid.setOnItemClickListener(new HotCityItemClickListener(this));
        searchListView.setOnItemClickListener(new SearchResultItemClickListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_back:
            hideKeyboard(searchEdit, this);
            onBackPressed();
            break;
        case R.id.tv_right:
            // Cancel returns to hot-city mode; clearing the text fires onTextChanged with empty
            // input, which empties the results.
            hideKeyboard(searchEdit, this);
            hotCityLayout.setVisibility(View.VISIBLE);
            searchListView.setVisibility(View.GONE);
            cancelView.setVisibility(View.GONE);
            searchEdit.setText("");
            break;
        case R.id.edit_search:
            // Tapping the field switches to search mode and forces focus and the soft keyboard
            // onto it.
            hotCityLayout.setVisibility(View.GONE);
            searchListView.setVisibility(View.VISIBLE);
            cancelView.setVisibility(View.VISIBLE);
            searchEdit.setFocusable(true);
            searchEdit.setFocusableInTouchMode(true);
            searchEdit.requestFocus();
            showKeyboard(searchEdit, this);
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public static void showKeyboard(EditText v, Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is requested for the field, then forced input is toggled as well.
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void hideKeyboard(EditText v, Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard through the field's window token.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
            int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence input, int arg1, int arg2, int arg3) {
        // The text is trimmed, so input of only spaces clears results just as empty input does.
        String inputString = input.toString().trim();
        if (inputString.length() > 0) {
            searchCities(inputString);
        } else {
            searchResults.clear();
            searchResultAdapter.setCities(searchResults);
        }
    }

    @SuppressLint("ShowToast")
    private void searchCities(String inputString) {
        // 输入搜索
        searchResults.clear();
        // 如果是纯拼音
        if (inputString.matches("^[a-zA-Z]*")) {
            // matches() tests the whole string, so only all-letter input such as "bj" goes to
            // searchByLetters; anything else, such as "北京" or "bj1", goes to searchByName.
            ArrayList<City> list = (ArrayList<City>) cityFinder
                    .searchByLetters(inputString);
            searchResults.addAll(list);

        }
        // 如果是中文
        else {
            ArrayList<City> list = (ArrayList<City>) cityFinder
                    .searchByName(inputString);
            searchResults.addAll(list);

        }
        // An empty result shows a toast, but the adapter is still updated below, so earlier
        // results are cleared.
        if (searchResults.size() == 0) {
            Toast.makeText(this, "没有找到匹配结果", Toast.LENGTH_SHORT).show();
        }
        searchResultAdapter.setCities(searchResults);
    }

}
