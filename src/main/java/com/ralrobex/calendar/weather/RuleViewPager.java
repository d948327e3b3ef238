/*
 * Extends the support ViewPager with a switch that freezes paging and a hook that sees each event
 * passed to the intercept check. With the switch off, scrollTo calls are dropped and intercepting
 * always returns false, so touches reach the children. A HorizontalScrollView under the touch is
 * always treated as able to scroll, which leaves horizontal drags to it instead of turning pages.
 */
package com.ralrobex.calendar.weather;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class RuleViewPager extends ViewPager
{

    boolean scrollEnabled = true;
    private CustomTouchEventListener touchListener;
    
    public void setCanScroll(boolean enabled)
    {
        this.scrollEnabled = enabled;
    }
    
    public RuleViewPager(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }
    
    @Override
    protected boolean canScroll(View view, boolean checkView, int dx, int x, int y)
    {
        // ViewPager asks canScroll before taking over a drag. Answering true for any
        // HorizontalScrollView, whatever dx is, keeps the pager from intercepting over such a
        // view, even when that view is at its end.
        if (view instanceof HorizontalScrollView)
        {
            return true; // 不直接调用父类方法
        }
        else
        {
            return super.canScroll(view, checkView, dx, x, y);
        }
    }
    
    @Override
    public void scrollTo(int x, int y)
    {
        if (scrollEnabled)
        {
            // While disabled, every scrollTo is dropped, so the pager stays at its current offset.
            super.scrollTo(x, y);
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return super.onTouchEvent(event);
    }
    
    public void setOnCustomTouchEventListener(CustomTouchEventListener listener)
    {
        this.touchListener = listener; // 设置自定义触摸回调
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // The listener runs before the enabled check, so it still sees events while paging is
        // switched off.
        if (touchListener != null)
        {
            // 拦截判断前回调，传入MotionEvent对象
            touchListener.onCustomTouch(event);
        }
        
        if (scrollEnabled)
        {
            return super.onInterceptTouchEvent(event);
        }
        else
        {
            // 禁止滑动时不拦截
            return false;
        }
    }
    
    // 内部类，定义回调的接口
    public interface CustomTouchEventListener
    {
        void onCustomTouch(MotionEvent ev);
    }
}
