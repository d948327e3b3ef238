/*
 * Draws a vertical wheel of strings from a WheelAdapter. The selected item sits in a centered
 * band, its neighbours appear in gray above and below it, and gradient shadows fade the edges.
 * Touches go to a GestureDetector and a Handler that are both built with this view. scroll(),
 * doScroll() and finishScrolling() move a pixel offset and turn each whole item height of that
 * offset into a change of currentItem. Text is rendered through StaticLayouts that are built
 * lazily and dropped by clearCaches() when the selection, adapter or cyclic flag changes.
 */
package com.ralrobex.calendar.mychoosedate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.datepicker.wheelview.WheelScrollListener;
import com.ralrobex.calendar.util.UIUtils;

import java.util.LinkedList;
import java.util.List;

public class WheelView extends View {
	
    
    /**
     * ARGB colors for both edge gradients: half-transparent white at the ends and nearly opaque
     * white in the middle.
     */
    private static final int[] markerColors = {0x7FFFFFFF, 0xEAFFFFFF, 0x7FFFFFFF};
    
    /** 
     * 项适配器
     */
    WheelAdapter adapter = null;
    
    /** 
     * 当前项值
     */
    int currentItem = 0;

    // 绘制信息
    private TextPaint itemPaint; // 项画笔
    private TextPaint labelPaint; // 标签画笔
    private StaticLayout itemsLayout; // 项布局
    private StaticLayout labelLayout; // 标签布局
    private StaticLayout currentItemLayout; // 当前项布局
    private Drawable centerDrawable; // 标签（外框）绘図
    private GradientDrawable topShadow; //顶部阴影
    private GradientDrawable bottomShadow;//底部阴影
    
    private int itemsWidth = 0;// 项绘制宽度
    private int labelWidth = 0;// 标签宽度
    private int visibleItems = 5; // 可见项
    /**
     * Set by getItemHeight() once itemsLayout has more than two lines; 0 means not yet known, and
     * the value is not reset afterwards.
     */
    private int itemHeight = 0; //项高度
    private String label;// 标签名

    // 控制项
    private Context context;
    private GestureDetector gestureDetector;//Touch 监听
    /**
     * True from startScrolling() until stopScrolling(). While it is set, the current item is laid
     * out inside itemsLayout, and a non-cyclic doScroll() lets the offset run past the ends.
     */
    boolean scrolling;
    /**
     * Pixel offset of the drawn list from the current item's rest position, applied as a
     * translation when drawing; clearCaches() resets it to 0.
     */
    int scrollOffset;
    
    // 是否循环
    boolean cyclic = false;
    
    // 滚动开始/结束监听集合
    private List<WheelScrollListener> scrollingListeners = new LinkedList<WheelScrollListener>();
    
    // 值变更监听集合
    private List<OnWheelChangeListener> changeListeners = new LinkedList<OnWheelChangeListener>();
    
    /**
     * Field initializers run before the constructor body, so initialize() can hand this listener
     * to the GestureDetector.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new WheelGestureListener(this);
    
    public WheelView(Context context) {
        super(context);
        initialize(context);
    }

    /**
     * @param context the container for the picker
     * @param attrs the attributes for the picker
     */
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * @param context the container for the picker
     * @param attrs the attributes for the picker
     * @param defStyle the component's style
     */
    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }
    
    /**
     *初始化组件
     */
    private void initialize(Context context) {
    	this.context = context;
    	gestureDetector = new GestureDetector(context, gestureListener);
    	// With long press off, a finger held still before dragging keeps producing scroll events
    	// instead of ending in a long press.
    	gestureDetector.setIsLongpressEnabled(false);
    	scroller = new Scroller(context);
    }

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Clearing the caches drops layouts built from the old adapter, so the next draw rebuilds
	 * them.
	 */
	public void setViewAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		clearCaches();
		invalidate();
	}

	//滚动控制器
	Scroller scroller;
	
	/**
	 * 设置抽样器
	 */
	public void setInterpolator(Interpolator interpolator) {
		// Stops the running animation before the old scroller is replaced.
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);
	}
	
	public int getVisibleItems() {
		return visibleItems;
	}
	
	public void setVisibleItems(int count) {
		visibleItems = count;
		invalidate();
	}
	
	/**
	 * 获取标签
	 */
	public String getLabel() {
		return label;
	}
	
	/**
	 * 设置标签
	 */
	public void setLabel(String newLabel) {
		// labelLayout is nulled so that createLayouts() rebuilds it for the new text. While label
		// is null this branch runs even when newLabel is also null.
		if (label == null || !label.equals(newLabel)) {
			label = newLabel;
			labelLayout  =null;
			invalidate();
		}
	}
	
	/**
	 * 添加值变更监听
	 */
	public void addChangingListener(OnWheelChangeListener listener) {
		// A LinkedList accepts duplicates, so a listener added twice is notified twice for each
		// change.
		changeListeners.add(listener);
	}

	/**
	 * 添加滚动开始/结束监听
	 */
	public void addScrollingListener(WheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/**
	 * 通知控件值变了
	 */
	protected void notifyScrollChanged(int oldValue, int newValue) {
		for (OnWheelChangeListener wl : changeListeners) {
			wl.onChanged(this, oldValue, newValue);
		}
	}
	
	/**
	 * 通知控件开始滚动了
	 */
	protected void notifyScrollingStarted() {
		for (WheelScrollListener wl : scrollingListeners) {
			wl.onScrollingStarted(this);
		}
	}
	
	/**
	 * 通知控件停止滚动了
	 */
	protected void notifyScrollingFinished() {
		for (WheelScrollListener wl : scrollingListeners) {
			wl.onScrollingFinished(this);
		}
	}
	
	/**
	 * 取得当前值
	 */
	public int getCurrentItem() {
		return currentItem;
	}
	
	/**
	 * 滚动到指定项
	 */
	public void scrollToItem(int item, boolean animated) {
		// A missing or empty adapter makes this a no-op. Only cyclic wheels wrap an out-of-range
		// target: with 12 items, -1 becomes 11 and 13 becomes 1. A non-cyclic wheel ignores such a
		// target.
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		if (item < 0 || item >= adapter.getItemsCount()) {
			if (cyclic) {
				while (item < 0) {
					item += adapter.getItemsCount();
				}
				item %= adapter.getItemsCount();
			}else {
				return ;
			}
		}
		if (item != currentItem) {
			// The animated path only starts the scroller and posts MESSAGE_SCROLL; currentItem is
			// not changed here.
			if (animated) {
				scroll(item - currentItem, SCROLLING_DURATION);
			}else {
				// The caches are cleared so the next draw rebuilds the text around the new item
				// with a zero offset. currentItem is assigned before listeners are notified, so a
				// listener that calls getCurrentItem() sees the new index.
				clearCaches();
				int old = currentItem;
				currentItem = item;
				notifyScrollChanged(old, currentItem);
				invalidate();
			}
		}
	}

	/**
	 * 设置当前值
	 */
	public void setCurrentItem(int item) {
		// Never animates, so change listeners are called synchronously whenever the index differs.
		scrollToItem(item, false);
	}
	
	/**
	 * 是否循环
	 */
	public void setCyclic(boolean cyclic) {
		// The caches are cleared because getItemText() returns neighbours past the ends only on
		// cyclic wheels.
		this.cyclic = cyclic;
		invalidate();
		clearCaches();
	}

	/**
	 * The layouts are rebuilt lazily on the next draw or measure, and labelLayout survives.
	 * Resetting scrollOffset drops any partial drag, which is why doScroll() saves the offset
	 * before it calls scrollToItem().
	 */
	private void clearCaches() {
		itemsLayout = null;
		currentItemLayout = null;
		scrollOffset = 0;
	}
	
	/**
	 * finishScrolling() stops instead of animating when at most this many pixels remain.
	 */
	private static final int MIN_DELTA_FOR_SCROLLING = 1;//需要继续滚动的最小偏移
	private static final int SCROLLING_DURATION = 400;	 //滚动时长（毫秒）
	
	/**
	 * 初始化窗口样式
	 */
	private void initPaints() {
		
		// Each paint and drawable is created only on the first call, but the background resource
		// is set on every call, and that happens on every measureWidth().
		if (itemPaint == null) {
			itemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
			itemPaint.setTextSize(UIUtils.dip2px(context, 14));
		}
		if (labelPaint == null) {
			labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG
							| Paint.DITHER_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
			labelPaint.setTextSize(UIUtils.dip2px(context, 14));
			labelPaint.setShadowLayer(0.1f, 0, 0.1f, 0xFFC0C0C0);
		}
		
		if (centerDrawable == null) {
			centerDrawable = getContext().getResources().getDrawable(R.drawable.wheel_val);
		}
		
		if (topShadow == null) {
			topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, markerColors);
		}
		if (bottomShadow == null) {
			bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, markerColors);
		}
		setBackgroundResource(R.drawable.wheel_bg);
	}
	
	
		/**
		 * The extra pixel added when finishScrolling() snaps past half an item.
		 */
		private static final int MIN_DELTA_FOR_SCROLLING_ANIM = 1;//对齐时额外的偏移
		
		private final int markerStart = 0;//标识起始

		private final int markerEnd = 1;//标识结束
		 
		/**
		 * Start Y of the current scroller run: scroll() starts at scrollOffset and
		 * finishScrolling() starts at 0.
		 */
		int lastScrollY;
		
		/**
		 * Message codes for handler; setNextMessage() clears both before sending, so only one of
		 * the two stays pending.
		 */
		static final int MESSAGE_SCROLL = 0;  //正在滚动
		
		private static final int MESSAGE_JUSTIFY = 1; //滚动完毕
		
		Handler handler = new ScrollHandler(this);
	 
		/**
		 * 一次完整的滚动
		 */
		public void scroll(int items, int time) {
			// Animates to items times the item height. With items 2, item height 40 and
			// scrollOffset 10, the scroller runs from 10 by 70 to reach 80. Any running animation
			// is cut off first, and scrolling listeners are told through startScrolling().
			scroller.forceFinished(true);
			lastScrollY = scrollOffset;
			int offset = items * getItemHeight();
			scroller.startScroll(0, lastScrollY, 0, offset - lastScrollY, time);
			setNextMessage(MESSAGE_SCROLL);
			startScrolling();
		}
		
		/**
		 * 设定发送滚动信息
		 */
		final void setNextMessage(int message) {
			clearMessages();
			handler.sendEmptyMessage(message);
		}
		
		/**
		 * 清除处理器处理事件
		 */
		final void clearMessages() {
			handler.removeMessages(MESSAGE_SCROLL);
			handler.removeMessages(MESSAGE_JUSTIFY);
		}
		
		/**
		 *调整位置适应中间，滚动完毕时触发
		 */
		final void finishScrolling() {
			// Snaps the leftover offset to an item boundary. A positive offset may carry over to
			// the previous item only if currentItem > 0, and a negative one to the next item only
			// if there is one; cyclic wheels always can. Example with item height 40: offset 25 is
			// over 20, so it becomes 25 - 41 = -16 and the scroller runs from 0 to -16 over 400
			// ms. Offset 15 stays 15.
			if (adapter != null) {
				 lastScrollY = 0;
				int offset = scrollOffset;//当前偏移
				int itemHeight = getItemHeight();//取得项高度
				boolean needToIncrease = offset > 0 ? currentItem > 0
						: currentItem < adapter.getItemsCount() - 1;
				if ((cyclic || needToIncrease)
						&& Math.abs((float) offset) > (itemHeight / 2.0F)) {
					if (offset < 0){
						offset += itemHeight + MIN_DELTA_FOR_SCROLLING_ANIM;
					}else{
						offset -= itemHeight + MIN_DELTA_FOR_SCROLLING_ANIM;
					}
				}
				// One pixel or less counts as aligned, and scrolling ends at once.
				if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING) {
					scroller.startScroll(0, 0, 0, offset, SCROLLING_DURATION);
					setNextMessage(MESSAGE_JUSTIFY);
				} else {
					stopScrolling();
				}
			}
		}
		
		/**
		 * 滚动开始触发此方法
		 */
		final void startScrolling() {
			// Listeners are notified only on the change from false to true, so repeated scroll()
			// calls within one scroll report a single start.
			if (!scrolling) {
				scrolling = true;
				notifyScrollingStarted();
			}
		}
		
		/** 
		 * 滚动结束触发此方法（滚动调整到中央位置时）
		 */
		void stopScrolling() {
			// Listeners are notified while scrolling is still true. The caches are cleared in
			// every case, so itemsLayout is rebuilt without the current item now that scrolling is
			// false.
			if (scrolling) {
				notifyScrollingFinished();
				scrolling = false;
			}
			clearCaches();
			invalidate();
		}
		
	private void drawShadows(Canvas canvas) {
		// Each shadow band is one slot tall, height / visibleItems. A 120 px view with 3 visible
		// items gets bands 0-40 and 80-120. visibleItems must be nonzero.
		topShadow.setBounds(0, 0, getWidth(), getHeight() / visibleItems);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, getHeight() - getHeight() / visibleItems,
				getWidth(), getHeight());
		bottomShadow.draw(canvas);
	}
	
	private void drawLabel(Canvas canvas) {
		labelPaint.setColor(0xFF000000);
		labelPaint.drawableState = getDrawableState();
		Rect bounds = new Rect();
		itemsLayout.getLineBounds(visibleItems / 2, bounds);

		// draw label
		if (labelLayout != null) {
			canvas.save();
			// The label sits 8 px right of the item column, the gap that measureWidth() reserves
			// for it.
			canvas.translate(itemsLayout.getWidth() + 8, bounds.top);
			labelLayout.draw(canvas);
			canvas.restore();
		}

		// draw current value
		if (currentItemLayout != null) {
			canvas.save();
			canvas.translate(0, bounds.top + scrollOffset);
			currentItemLayout.draw(canvas);
			canvas.restore();
		}

	}

	
	private void drawItems(Canvas canvas) {
		canvas.save();
		int top = itemsLayout.getLineTop(1);
		canvas.translate(0, -top + scrollOffset);
		itemPaint.setColor(0xFF999999);
		itemPaint.drawableState = getDrawableState();
		itemsLayout.draw(canvas);
		canvas.restore();
	}
	
	private void drawCenterDrawable(Canvas canvas) {
		// Centers a band one item tall: a 120 px view with 40 px items gets a band from 40 to 80.
		int center = getHeight() / 2;
		int offset = getItemHeight() / 2;
		centerDrawable.setBounds(0, center - offset, getWidth(), center
				+ offset);
		centerDrawable.draw(canvas);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// When no width has ever been measured, measureWidth() with the current width builds the
		// layouts; otherwise createLayouts() reuses the widths already measured.
		if (itemsLayout == null) {
			if (itemsWidth == 0) {
				measureWidth(getWidth(), MeasureSpec.EXACTLY);
			} else {
				createLayouts(itemsWidth, labelWidth);
			}
		}
		if (itemsWidth > 0) {
			canvas.save();
			// Fixed padding: 10 px in from the left and 6 px up.
			canvas.translate(10, -6);
			drawItems(canvas);
			drawLabel(canvas);
			canvas.restore();
		}
		// The band and the shadows are drawn last, so they sit over the text.
		drawCenterDrawable(canvas);
		drawShadows(canvas);
	}
	
	/**
	 * 触屏事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		WheelAdapter adapter = getAdapter();
		if (adapter != null) {
			// An ACTION_UP that the detector does not consume starts the snap. Returning true
			// keeps the rest of the gesture coming to this view, even when there is no adapter.
			if (!gestureDetector.onTouchEvent(event)
					&& event.getAction() == MotionEvent.ACTION_UP) {
				finishScrolling();
			}
		}
		return true;
	}
	
    /**
     * 控制滚动
     */
    void doScroll(int delta) {
        // Needs an adapter and a nonzero item height. Each whole item height in scrollOffset
        // becomes one index step, and count truncates toward zero. Example on a cyclic wheel at
        // item 5 with item height 40: a delta of 95 gives count 2 and pos 3, and the offset left
        // over is 95 - 80 = 15.
        scrollOffset += delta;

        int itemHeight = getItemHeight();
        int count = scrollOffset / itemHeight;

        int pos = currentItem - count;
        if (cyclic && adapter.getItemsCount() > 0) {
            // 循环
            while (pos < 0) {
                pos += adapter.getItemsCount();
            }
            pos %= adapter.getItemsCount();
        } else if (scrolling) {
            // 非循环
            if (pos < 0) {
                // At an end, count is cut to the steps actually possible so the surplus stays in
                // scrollOffset. At item 0 with offset 90 and height 40, count becomes 0 and all 90
                // px remain for finishScrolling() to handle.
                count = currentItem;
                pos = 0;
            } else if (pos >= adapter.getItemsCount()) {
                count = currentItem - adapter.getItemsCount() + 1;
                pos = adapter.getItemsCount() - 1;
            }
        } else {
            // Outside a scroll, pos is clamped but count is not, so the offset still loses count
            // item heights.
            pos = Math.min(Math.max(pos, 0), adapter.getItemsCount() - 1);
        }

        // Saved here because scrollToItem() resets scrollOffset to 0 through clearCaches().
        int offset = scrollOffset;
        if (pos != currentItem) {
            scrollToItem(pos, false);
        } else {
            invalidate();
        }

        // 更新偏移值
        scrollOffset = offset - itemHeight * count;
        // Keeps a large positive offset within one extra view height: height 120 and offset 250
        // give 130.
        if (scrollOffset > getHeight()) {
            scrollOffset = scrollOffset % getHeight() + getHeight();
        }
    }
    
	/**
	 * 取得项高度
	 */
	final int getItemHeight() {
		if (itemHeight != 0) {
			return itemHeight;
		} else if (itemsLayout != null && itemsLayout.getLineCount() > 2) {
			itemHeight = itemsLayout.getLineTop(2) - itemsLayout.getLineTop(1);
			return itemHeight;
		}
		return getHeight() / visibleItems;
	}
	
	/**
	 * The item column is the widest text in characters times the width of "0", plus 10 px. For an
	 * EXACTLY width, or an AT_MOST width that is too small, 28 px are set aside and the rest is
	 * split in proportion. Width 100 with items 40 and label 20 gives left 72, items 48 and label
	 * 24; without a label the items get left + 8 = 80.
	 */
	private int measureWidth(int widthSize, int mode) {
		int width;
		int desired = 0;
		initPaints();
		int maxLength = getMaxTextLength();
		if (maxLength > 0) {
			float textWidth = FloatMath.ceil(Layout.getDesiredWidth("0",
					itemPaint));
			itemsWidth = (int) (maxLength * textWidth);
		} else {
			itemsWidth = 0;
		}
		itemsWidth += 10; // 内边距
		labelWidth = 0;
		if (label != null && label.length() > 0) {
			labelWidth = (int) FloatMath.ceil(Layout.getDesiredWidth(label,
					labelPaint));
		}
		boolean recalculate = false;
		if (mode == MeasureSpec.EXACTLY) {
			desired = widthSize;
			width = desired;
			recalculate = true;
		} else {
			// Otherwise the wanted width is items plus label plus 10 px on each side, plus the 8
			// px gap when there is a label.
			desired = itemsWidth + labelWidth + 2 * 10;
			if (labelWidth > 0) {
				desired += 8;
			}
			desired = Math.max(desired, getSuggestedMinimumWidth());
			if (mode == MeasureSpec.AT_MOST && widthSize < desired) {
				width = widthSize;
				recalculate = true;
			} else {
				width = desired;
			}
		}
		if (recalculate) {
			int left = width - 8 - 2 * 10;
			if (left <= 0) {
				labelWidth = itemsWidth = 0;
			}
			if (labelWidth > 0) {
				itemsWidth = (int) ((double) itemsWidth * left / (itemsWidth + labelWidth));
				labelWidth = left - itemsWidth;
			} else {
				itemsWidth = left + 8;
			}
		}
		
		// Layouts are built only for a positive width, so onDraw() skips the text until a width
		// has been measured.
		if (itemsWidth > 0) {
			createLayouts(itemsWidth, labelWidth);
		}
		return width;
	}
	
	/**
	 * Slots times the item height, minus 27 px: 3 slots of 40 px ask for 93 px, never below the
	 * suggested minimum, and 0 without a layout.
	 */
	private int getDesiredHeight(Layout layout) {
		if (layout == null) {
			return 0;
		}
		int desired = getItemHeight() * visibleItems - 12 - 15;
		return Math.max(desired, getSuggestedMinimumHeight());
	}
	
	/**
	 * Returns a character count, not pixels. It is the adapter's own maximum when that is
	 * positive; otherwise it is the longest text from currentItem - visibleItems / 2 to
	 * currentItem + visibleItems - 1, clipped to the list.
	 */
	private int getMaxTextLength() {
		WheelAdapter adapter = getAdapter();
		if (adapter == null) {
			return 0;
		}
		int adapterLength = adapter.getMaximumLength();
		if (adapterLength > 0) {
			return adapterLength;
		}
		String maxText = null;
		int addItems = visibleItems / 2;
		for (int i = Math.max(currentItem - addItems, 0); i < Math.min(currentItem
				+ visibleItems, adapter.getItemsCount()); i++) {
			String text = adapter.getItem(i);
			if (text != null && (maxText == null || maxText.length() < text.length())) {
				maxText = text;
			}
		}
		return maxText != null ? maxText.length() : 0;
	}
	
	private void createLayouts(int widthItems, int widthLabel) {
		// Layouts no wider than requested are reused and widened; they are rebuilt only when a
		// narrower width is needed. With a label the items align toward it, otherwise they are
		// centered. The 15 px extra line spacing feeds into getItemHeight().
		if (itemsLayout == null || itemsLayout.getWidth() > widthItems) {
			itemsLayout = new StaticLayout(buildItemsText(scrolling),
					itemPaint, widthItems,
					widthLabel > 0 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER,
					1.0F, 15.0F, false);
		} else {
			itemsLayout.increaseWidthTo(widthItems);
		}
		// The current item gets its own layout only when not scrolling, using empty text if the
		// adapter gives none. While scrolling, the item is part of itemsLayout and its own layout
		// is dropped.
		if (!scrolling && (currentItemLayout == null ||
				currentItemLayout.getWidth() > widthItems)) {
			String text = getAdapter() != null ? getAdapter().getItem(currentItem) : null;
			if (text == null) {
				text = "";
			}
			currentItemLayout = new StaticLayout(text, labelPaint, widthItems,
					widthLabel > 0 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER,
					1.0F, 15.0F, false);
		} else if (scrolling) {
			currentItemLayout = null;
		}else {
			currentItemLayout.increaseWidthTo(widthItems);
		}
		if (widthLabel > 0) {
			if(labelLayout == null ||
					labelLayout.getWidth() > widthLabel) {
				labelLayout = new StaticLayout(label, labelPaint, widthLabel,
						Layout.Alignment.ALIGN_NORMAL, 1.0F, 15.0F, false);
			} else {
				labelLayout.increaseWidthTo(widthLabel);
			}
		}
	}

	private String getItemText(int item) {
		// Returns null for a missing or empty adapter, and for an out-of-range item on a
		// non-cyclic wheel, which leaves that line blank. Cyclic wheels wrap, so with 12 items -1
		// gives item 11.
		if (adapter == null || adapter.getItemsCount() == 0) {
			return null;
		}
		int itemCount = adapter.getItemsCount();
		if ((item < 0 || item >= itemCount) && !cyclic) {
			return null;
		}
		while (item < 0) {
			item += itemCount;
		}
		item %= itemCount;
		return adapter.getItem(item);
	}
	
	private String buildItemsText(boolean isScrolling) {
		StringBuilder itemsText = new StringBuilder();
		// Builds one line per slot from currentItem - addItems to currentItem + addItems; 3
		// visible items give addItems 2 and five lines. Null texts, and the current item when not
		// scrolling, leave blank lines. The newlines are still added so every item keeps its own
		// line, and the last line has no trailing newline.
		int addItems = visibleItems / 2 + 1;
		for (int i = currentItem - addItems; i <= currentItem + addItems; i++) {
			// 非滚动时跳过当前项（当前项由单独的布局绘制）
			if (!isScrolling && i == currentItem) {
				// skip
			} else {
				String text = getItemText(i);
				if (text != null) {
					itemsText.append(text);
				}
			}
			if (i < currentItem + addItems) {
				itemsText.append("\n");
			}
		}
		return itemsText.toString();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//测量控件大小
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Width is measured first because measureWidth() builds itemsLayout, which
		// getDesiredHeight() and getItemHeight() read.
		int width = measureWidth(widthSize, widthMode);
		int height;
		if (heightMode == MeasureSpec.EXACTLY) 
			height = heightSize;
		else {
			height = getDesiredHeight(itemsLayout);
			if (heightMode == MeasureSpec.AT_MOST) {
				// AT_MOST caps the wanted height at the parent's limit.
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

}
