/*
 * Horizontal pager that lays its visible children side by side, each measured with the parent's
 * exact size, and moves between them by scrolling its own content. onInterceptTouchEvent takes a
 * gesture once the finger moves further than the touch slop horizontally, or while a snap is still
 * running; onTouchEvent then drags the content with scrollBy and on release flings to a neighbour
 * or snaps to the nearest page. The Scroller drives snaps, stepped frame by frame in
 * computeScroll. currentScreen holds the page shown or being snapped to.
 */
package com.belrerel.gbox.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class ScrollLayout extends ViewGroup
{

    private Scroller scroller;

    private int currentScreen;

    private int defaultScreen = 0;

    private float lastTouchX;

    private float lastTouchY;

    private VelocityTracker velocityTracker;

    /**
     * 0 means at rest, 1 that a horizontal scroll has begun; any non-zero value makes
     * onInterceptTouchEvent take the gesture from the children.
     */
    private int touchState = 0;

    private int touchSlop;

    /**
     * Scrolling and snapping never change this; only setSelectedPage does.
     */
    private int selectedPage = 0;

    private PageChangeListener pageListener;
    
    public int getSelectedPage()
    {
        return selectedPage;
    }

    public void setSelectedPage(int selectedPage)
    {
        this.selectedPage = selectedPage;
    }

    public void setPageListener(PageChangeListener pageListener)
    {
        this.pageListener = pageListener;
    }

    /**
     * Example with width 720: scrollX 1100 gives (1100 + 360) / 720 = 2, while scrollX 1000 gives
     * 1.
     */
    public void snapToDestination()
    {
        int screenWidth = getWidth();
        int scrollX = getScrollX();

        // 滚动超过半屏时取下一页
        int whichScreen = (scrollX + screenWidth / 2) / screenWidth;

        snapToScreen(whichScreen);
    }

    public void snapToScreen(int whichScreen)
    {
        // The target is clamped to a valid child index; if the view is already there nothing
        // starts and currentScreen is left as it was.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));

        if (getScrollX() != (whichScreen * getWidth()))
        {
            final int delta = whichScreen * getWidth() - getScrollX();

            // The duration is 2 ms per pixel, so a full 720-pixel page takes 1440 ms.
            scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);

            currentScreen = whichScreen;

            invalidate();
        }
    }

    public int getCurrentScreen()
    {
        return currentScreen;
    }

    /**
     * Jumps without animation. Before the first layout getWidth() is 0, so this scrolls to 0, but
     * onMeasure later scrolls to currentScreen times the width.
     */
    public void setCurrentScreen(int currentScreen)
    {
        currentScreen = Math.max(0, Math.min(currentScreen, getChildCount() - 1));
        this.currentScreen = currentScreen;
        scrollTo(currentScreen * getWidth(), 0);
    }

    @Override
    public void computeScroll()
    {
        // Called while drawing; each step scrolls to the Scroller's position and asks for another
        // frame until the scroll is finished.
        if (scroller.computeScrollOffset())
        {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        Log.e("ScrollLayout", "onInterceptTouchEvent-slop:" + touchSlop);
        /*
         * 返回true时拦截事件，后续事件交给这个ViewGroup的onTouchEvent处理，子View不再收到；
         * 返回false时子View可以处理完整的touch事件序列（down->move->up）
         */
        final int action = ev.getAction();
        // Once a scroll has started, further moves are taken at once without checking the slop
        // again.
        if ((action == MotionEvent.ACTION_MOVE) && (touchState != 0))
        {
            return true;
        }

        final float x = ev.getX();
        final float y = ev.getY();

        switch (action)
        {
        case MotionEvent.ACTION_DOWN://记录当前坐标手指按下的时候坐标
            lastTouchX = x;
            lastTouchY = y;

            // A touch-down while a snap is still running takes the gesture immediately, so the
            // moving page can be caught.
            touchState = scroller.isFinished() ? 0 : 1;
            break;

        case MotionEvent.ACTION_MOVE:
            final int xDiff = (int) Math.abs(lastTouchX - x);
            // Only horizontal distance counts, so a mostly vertical move leaves the children in
            // charge.
            if (xDiff > touchSlop)
            {
                touchState = 1;
            }
            break;

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            touchState = 0;
            break;

        }

        return touchState != 0;

    }

    /*
     * 可见的子页面依次横向排列
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Children are placed from x 0 ignoring l and t; GONE children take no slot, so each page
        // starts at the summed widths before it.
        int childLeft = 0;

        final int childCount = getChildCount();

        System.out.println("childCount="+childCount);
        for (int i = 0; i < childCount; i++)
        {
            final View childView = getChildAt(i);
            if (childView.getVisibility() != View.GONE)
            {
                final int childWidth = childView.getMeasuredWidth();
                childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
    	Log.e("ScrollLayout", "onMeasure");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);

        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Both dimensions must be EXACTLY because every child is measured with the parent's own
        // specs, which makes each page one parent width.
        if (widthMode != MeasureSpec.EXACTLY)
        {
            throw new IllegalStateException("ScrollLayout only can run at EXACTLY mode!");
        }
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY)
        {
            throw new IllegalStateException("ScrollLayout only can run at EXACTLY mode!");
        }
        // The children are given the same width
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++)
        {
        	//调起每个页面的measure（）
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        System.out.println("moving to screen "+ currentScreen);
        // Re-aligning here keeps the current page in view after a size change.
        scrollTo(currentScreen * width, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (velocityTracker == null)
        {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        final int action = event.getAction();
        final float x = event.getX();

        switch (action)
        {
        case MotionEvent.ACTION_DOWN://判断状态是否结束，没结束终止
        	Log.e("ScrollLayout", "event down!");
            if (!scroller.isFinished())
            {
                scroller.abortAnimation();
            }
            lastTouchX = x;
            break;

        case MotionEvent.ACTION_MOVE://改变最后的点击坐标
            // Moving the finger left scrolls the content right: lastTouchX 300 to x 250 gives
            // scrollBy(50).
            final int deltaX = (int) (lastTouchX - x);
            lastTouchX = x;

            scrollBy(deltaX, 0);
            break;

        case MotionEvent.ACTION_UP:
        	Log.e("ScrollLayout", "event : up");
            final VelocityTracker velocityTracker = this.velocityTracker;
            // Velocity is in pixels per second; above 600 (finger moving right) goes to the
            // previous page, below -600 to the next, each only when that page exists.
            velocityTracker.computeCurrentVelocity(1000);
            int velocityX = (int) velocityTracker.getXVelocity();
            Log.e("ScrollLayout", "velocityX:"+velocityX);
            if (velocityX > 600 && currentScreen > 0) // fling enough to move left
            {
            	//向右滑动，切到上一页
            	Log.e("ScrollLayout", "snap left");
            	pageListener.onPageChanged(currentScreen -1);
                System.out.println("mCurScreen="+(currentScreen -1));
                snapToScreen(currentScreen - 1);

            }
            else if (velocityX < -600 && currentScreen < getChildCount() - 1)
            {
            	//向左滑动，切到下一页
            	Log.e("ScrollLayout", "snap right");
            	pageListener.onPageChanged(currentScreen+1);
                snapToScreen(currentScreen + 1);
            }
            else
            {
            	// Slower gestures settle on the nearest page, and a bound pageListener is told that
            	// page.
            	snapToDestination();
            	if (pageListener != null)
            	{
            	    pageListener.onPageChanged(currentScreen);
            	}
            }
            if (this.velocityTracker != null)
            {
                this.velocityTracker.recycle();
                this.velocityTracker = null;
            }
            touchState = 0;

            break;
        case MotionEvent.ACTION_CANCEL:
            touchState = 0;

            break;
        }

        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        currentScreen = defaultScreen;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public ScrollLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

}
