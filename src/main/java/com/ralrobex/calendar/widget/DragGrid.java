package com.ralrobex.calendar.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralrobex.calendar.adapter.WeatherGridAdapter;

/**
 * City grid whose cells can be long-pressed and dragged to a new place. A floating copy of the
 * cell follows the finger; passing over another city cell moves that cell and reorders the
 * adapter.
 */
public class DragGrid extends GridView {

	// 按下点在控件内的坐标
	int touchX;
	int touchY;
	// 屏幕坐标与控件内坐标的偏移
	int dragX;
	int dragY;
	// 按下点在被拖动项内的偏移
	int offsetX;
	int offsetY;
	int startPosition;
	int currentPosition;
	int targetPosition;
	int itemWidth;
	int itemHeight;
	int columns;
	int count;
	int remainder;
	boolean animating;
	// toString of the move animation whose end reorders the adapter.
	String animationTag;

	private boolean dragging;
	private ImageView dragImage;
	private WindowManager.LayoutParams dragParams;
	private final WindowManager windowManager;

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			touchX = (int) ev.getX();
			touchY = (int) ev.getY();
			columns = getNumColumns();
			// The event is copied because the system reuses it after dispatch.
			setOnItemLongClickListener(new DragLongClickListener(this, MotionEvent.obtain(ev)));
		}
		return super.onInterceptTouchEvent(ev);
	}

	/** Shows the floating copy of the pressed cell under the finger (screen coordinates). */
	void createDragImage(Bitmap bitmap, int rawX, int rawY) {
		dragParams = new WindowManager.LayoutParams();
		dragParams.gravity = Gravity.TOP | Gravity.LEFT;
		dragParams.x = rawX - offsetX;
		dragParams.y = rawY - offsetY;
		dragParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		dragParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		dragParams.format = PixelFormat.TRANSLUCENT;
		dragParams.alpha = 0.8f;
		dragImage = new ImageView(getContext());
		dragImage.setImageBitmap(bitmap);
		windowManager.addView(dragImage, dragParams);
	}

	void beginDrag() {
		dragging = true;
		((WeatherGridAdapter) getAdapter()).setHiddenPosition(startPosition);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging || dragImage == null) {
			return super.onTouchEvent(ev);
		}
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			dragParams.x = x + dragX - offsetX;
			dragParams.y = y + dragY - offsetY;
			windowManager.updateViewLayout(dragImage, dragParams);
			moveTo(pointToPosition(x, y));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			break;
		default:
			break;
		}
		return true;
	}

	// Only city cells take part; the add tile stays last.
	private void moveTo(int position) {
		WeatherGridAdapter adapter = (WeatherGridAdapter) getAdapter();
		if (animating || position == INVALID_POSITION || position == currentPosition
				|| adapter.getWeatherAt(position) == null) {
			return;
		}
		View target = getChildAt(position - getFirstVisiblePosition());
		View current = getChildAt(currentPosition - getFirstVisiblePosition());
		if (target == null || current == null) {
			return;
		}
		targetPosition = position;
		TranslateAnimation move = new TranslateAnimation(0, current.getLeft() - target.getLeft(),
				0, current.getTop() - target.getTop());
		move.setDuration(200);
		move.setAnimationListener(new DragAnimationListener(this));
		animationTag = move.toString();
		target.startAnimation(move);
	}

	private void stopDrag() {
		dragging = false;
		if (dragImage != null) {
			windowManager.removeView(dragImage);
			dragImage = null;
		}
		((WeatherGridAdapter) getAdapter()).setHiddenPosition(-1);
		requestDisallowInterceptTouchEvent(false);
	}
}
