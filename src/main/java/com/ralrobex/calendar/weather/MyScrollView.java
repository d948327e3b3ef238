/*
 * Wraps a vertical ScrollView so that scroll positions and a pull-down gesture at the top go to
 * two listener interfaces. A touch down stores the finger's Y. Each later move or lift compares
 * the current Y with that stored value against a third of the screen height, but only while the
 * content sits at the very top, where the scroll Y is 0. A move calls start or cancel, a lift past
 * the threshold calls release, and every scroll change is passed on with its new and old
 * positions.
 */
package com.ralrobex.calendar.weather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ScrollView;

import com.ralrobex.calendar.help.BaseApplication;

@SuppressLint("HandlerLeak")
public class MyScrollView extends ScrollView
{
    private OnScrollListener scrollListener;
    private OnPullListener pullListener;
    
    int scrollOffset;
    
    WindowManager windowManager = (WindowManager) BaseApplication.getInstance()
        .getSystemService(Context.WINDOW_SERVICE);
    /**
     * Read once, when the view is built, from the default display through the application
     * instance. The pull threshold is screenHeight / 3 in integer pixels, so 1920 gives 640.
     */
    int screenHeight = windowManager.getDefaultDisplay().getHeight();
    
    @SuppressLint("HandlerLeak")
    Handler handler = new ScrollHandler(this);
    
    private float lastTouchY; // 记录手指按下时的触摸Y坐标
    
    public MyScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    public MyScrollView(Context context)
    {
        this(context, null);
    }
    
    public MyScrollView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public void setOnScrollListener(OnScrollListener listener)
    {
        scrollListener = listener;
    }
    
    public void setOnPullListener(OnPullListener listener)
    {
        pullListener = listener;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // getAction() is compared whole, so secondary-pointer actions, which carry a pointer index
        // in their bits, match none of these cases and are ignored.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                
                // 已滚动到顶部且下拉距离超过屏幕高度的三分之一时，开始下拉
                if (getScrollY() == 0 && y - lastTouchY > screenHeight / 3)
                {
                    // Fires on every move event while the drag stays past the threshold, not just
                    // once, and every other move fires onPullCancel, so listeners receive repeated
                    // calls.
                    pullListener.onPullStart();
                }
                else
                {
                    pullListener.onPullCancel();
                }
                break;
            
            case MotionEvent.ACTION_UP:
                float yRelease = event.getY();
                
                // 松开手指时，若下拉距离足够则触发释放回调
                if (getScrollY() == 0 && yRelease - lastTouchY > screenHeight / 3)
                {
                    // A lift that falls short of the threshold, or happens after the content has
                    // scrolled, fires neither release nor cancel.
                    pullListener.onPullRelease();
                }
                break;
            
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                break;
        }
        // The event always reaches ScrollView as well, so normal scrolling goes on and pull
        // detection only observes.
        return super.onTouchEvent(event);
    }
    
    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY)
    {
        super.onScrollChanged(x, y, oldX, oldY);
        
        // Both branches pass the same new and old Y, so listeners get every change in either
        // direction.
        if (scrollListener != null)
        {
            if (y > oldY)
            {
                scrollListener.onScrolled(y, oldY);
            }
            else
            {
                scrollListener.onScrolled(y, oldY);
            }
        }
        
    }
    
    // scroll滑动时调用的接口
    public interface OnScrollListener
    {
        // 传入新的和旧的纵向滚动位置
        void onScrolled(float newY, float oldY);
    }
    
    // 下拉相关的回调接口
    public interface OnPullListener
    {
        // 已滚动到顶部且下拉距离足够时，开始下拉
        void onPullStart();
        
        // 滑动时未满足下拉条件，取消下拉
        void onPullCancel();
        
        // 当下拉ScrollView到达一定位置，且松开手指，进行回调
        void onPullRelease();
    }
    
}
