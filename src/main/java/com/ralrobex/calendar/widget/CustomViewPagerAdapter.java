/*
 * Recycles a small fixed array of views over a long page range, showing items[position %
 * items.length] at every position. instantiateItem detaches that view from any parent before
 * adding it to the pager. destroyItem does nothing, so views stay attached until they are reused.
 */
package com.ralrobex.calendar.widget;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class CustomViewPagerAdapter<V extends View> extends PagerAdapter {
    private V[] items;

    public CustomViewPagerAdapter(V[] items) {
        this.items = items;
    }

    @Override
    public void finishUpdate(View arg0) {

    }

    public void setItems(V[] items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Fixed at 1200 positions, independent of how many views are held.
        return 40 * 3 * 10;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // With 3 views, position 7 reuses items[1]; a view already attached elsewhere is removed
        // first because a View can have only one parent.
        if (((ViewPager) container).getChildCount() == items.length) {
            ((ViewPager) container).removeView(items[position % items.length]);
        }
        ViewGroup viewGroup = (ViewGroup) items[position % items.length].getParent();
        if (null != viewGroup) {
            viewGroup.removeView(items[position % items.length]);
        }
        ((ViewPager) container).addView(items[position % items.length], 0);
        return items[position % items.length];
    }


    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Parcelable saveState() {
        // Returning null saves no adapter state.
        return null;
    }

    @Override
    public void destroyItem(View arg0, int arg1, Object arg2) {

    }

    @Override
    public void startUpdate(View arg0) {

    }

    public V[] getItems() {
        return items;
    }
}
