/*
 * Sets a ListView's or GridView's layout height to the summed measured height of its content. Each
 * method reads the adapter, inflates item views with getView, measures them with no size limit,
 * adds the spacing between rows and writes the total into the view's existing layout params.
 */
package com.ralrobex.calendar.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;

/**
 * 根据子项高度设置ListView、GridView的高度
 */
public class AdapterUtils {

    /**
     * Example: three items measuring 50 px each with a 2 px divider give 150 + 2 × 2 = 154 px.
     * Dividers are counted only between items, so a single item adds none and an empty adapter
     * gives 0.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {  
        // 获取ListView对应的Adapter  
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) {  
            return;  
        }  
  
        int totalHeight = 0;  
        int count = listAdapter.getCount();
        for(int i = 0; i < count; i++){
            View listItem = listAdapter.getView(i, null, listView);  
            // measure(0, 0) passes UNSPECIFIED specs, so each view reports its natural height
            // whatever the list's width.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }  
  
        // The ListView must already have layout params, so it must be attached to a parent or have
        // been given params.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int height = totalHeight
                + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        params.height = height;
        listView.setLayoutParams(params);
    }
    
    public static void setGridViewHeightBasedOnChildren(GridView grid) {
        ListAdapter listAdapter = grid.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int columns = 0;
        int verticalBorderHeight = 0;

        // Column count and vertical spacing are read from GridView's private fields by reflection;
        // if that fails, the stack trace is printed and both stay 0.
        Class<?> clazz = grid.getClass();
        try {
            // get specific mColumn val of GridView
            Field column = clazz.getDeclaredField("mRequestedNumColumns");
            column.setAccessible(true);
            columns = (Integer) column.get(grid);

            // get the vertical spacing of GridView, used as the spacing between rows
            Field verticalSpacing = clazz
                    .getDeclaredField("mVerticalSpacing");
            verticalSpacing.setAccessible(true);
            verticalBorderHeight = (Integer) verticalSpacing.get(grid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // measure children height
        int totalHeight = 0;
        int items = listAdapter.getCount();
        int rows = 0;

        // Rows are the ceiling of items divided by columns: 7 items in 3 columns leave a remainder
        // of 1, so rows = 2 + 1 = 3.
        if (items % columns > 0) {
            rows = items / columns + 1;
        } else {
            rows = items / columns;
        }
        // One view per row is measured, taken from adapter positions 0 to rows - 1, so each row
        // counts as tall as that item.
        for (int i = 0; i < rows; i++) {
            View listItem = listAdapter.getView(i, null, grid);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = grid.getLayoutParams();
        // The grid's vertical spacing is added once between each pair of rows.
        params.height = totalHeight + verticalBorderHeight * (rows - 1);
        grid.setLayoutParams(params);
    }

}
