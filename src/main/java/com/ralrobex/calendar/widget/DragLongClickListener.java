/*
 * Starts a drag in DragGrid on a long press, using the MotionEvent captured when the listener was
 * built for the touch coordinates. It records the pressed position, measures the item, builds a
 * floating image of it from its drawing cache and hands that image to the grid's createDragImage
 * and beginDrag. It then hides the real item and stops parent views from taking over the touch
 * stream. Nothing is dragged when the "isShowRound" preference is the string "false".
 */
package com.ralrobex.calendar.widget;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.activity.CityAddActivity;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

/** 长按监听 */
class DragLongClickListener implements AdapterView.OnItemLongClickListener {
	final MotionEvent event;
	final DragGrid grid;
	
	DragLongClickListener(DragGrid gridView, MotionEvent motionEvent) {
		this.grid = gridView;
		this.event = motionEvent;
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		LogUtil.i("lxc_listsize", CityAddActivity.cityList.size() + "");
		grid.startPosition = position;
		grid.currentPosition = position;
		// Returning false here leaves the long click unconsumed and starts no drag.
		if ("false".equals(SharedPreferencesUtil
				.getDefaultSharedPreferencesString(grid.getContext(),
						"isShowRound"))) {
			return false;
		} else {
			// getChildAt takes the index among visible children. For example, position 10 with
			// first visible position 8 gives child 2.
			ViewGroup item = (ViewGroup) grid.getChildAt(grid.currentPosition
					- grid.getFirstVisiblePosition());
			TextView textview = (TextView) item.findViewById(R.id.text_item);
			textview.setSelected(true);
			textview.setEnabled(false);
			grid.itemHeight = item.getHeight();
			grid.itemWidth = item.getWidth();
			grid.count = grid.getCount();
			grid.remainder = (grid.count % grid.columns);
			if (grid.remainder != 0) {
			}
			// Every later grid value is measured from this item, so a position of -1 returns false
			// before any of them is set.
			if ((grid.currentPosition != -1)) {
				// This is the touch point's offset from the item's top-left corner, in the grid's
				// own coordinates.
				grid.offsetX = grid.touchX - item.getLeft();
				grid.offsetY = grid.touchY - item.getTop();

				// 屏幕坐标与控件内坐标的偏移
				grid.dragX = (int) (event.getRawX() - x);
				grid.dragY = (int) (event.getRawY() - y);
				// The cache is cleared and enabled again so the bitmap shows the item in its
				// current selected, disabled state.
				item.destroyDrawingCache();
				item.setDrawingCacheEnabled(true);
				Bitmap dragBitmap = Bitmap.createBitmap(item
						.getDrawingCache());

				grid.createDragImage(dragBitmap, (int) event.getRawX(),
						(int) event.getRawY());

				grid.beginDrag();
				// The original item is hidden so only the floating image is seen while dragging.
				item.setVisibility(View.INVISIBLE);
				grid.animating = false;
				// This stops parent views from taking the following move events.
				grid.requestDisallowInterceptTouchEvent(true);
				return true;
			}
			return false;
		}
	}

}
