/*
 * Grid whose items can be dragged to another cell, to a neighbouring page, or onto a remove area.
 * A touch-down installs an item long-click listener carrying that event; showDragView then plays
 * an exit animation on dragParent. While dragView is set, onTouchEvent sends moves to
 * updateDragPosition and the release to removeDragView, then finishDrag. Page and drag state is
 * shared through static ScreenConfig fields. dragListener receives integer codes: 0 with the new
 * page number, the others with a fixed negative value. A drop either plays a remove animation,
 * reports a cross-page reorder through reorderCallback, or animates the exchange of two cells on
 * the same page.
 */
package com.belrerel.gbox.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.belrerel.gbox.R;
import com.belrerel.gbox.business.adapter.ShortcutAdapter;
import com.belrerel.gbox.common.image.ScreenConfig;

public class DragGrid extends GridView
{
    /**
     * 拖动项的下标
     */
    int dragStartPosition;

    /**
     * 放下项的下标
     */
    int dropPosition;

    int downX;
    int downY;

    /**
     * 拖动的是第几页
     */
    int currentColumn;
    
    /**
     * 拖动项的View 
     */
    ImageView dragView;

    /**
     * 窗口管理
     */
    WindowManager windowManager;

    /**
     * DragView的参数
     */
    WindowManager.LayoutParams dragParams;
   
    /**
     * 向左或者后向右移动次数
     */
    int dwellCount = 0;
   
    int dragOffsetX;
    int dragOffsetY;
   
    /**
     * 是否是拖动中
     */
    boolean dragging = false;
   
    boolean animating = false;
    
    /**
     * Must be assigned before showDragView or finishDrag run, as both start animations on it
     * without a null check.
     */
    ViewGroup dragParent;
    
    /**
     * Only used when a drop lands while currentColumn is not 0.
     */
    private ReorderCallback reorderCallback;
    
    /**
     * Must be set before a drag starts, since showDragView, updateDragPosition and finishDrag call
     * it without a null check.
     */
    DragListener dragListener;
    
    /**
     * 图片执行拖动动画
     */
    Animation moveAnimation;
    
    /**
     * 拖到删除区域后执行的动画
     */
    Animation removeAnimation;
    
    /**
     * Clearing dragView also ends the drag for onTouchEvent, which handles moves and release only
     * while it is non-null; with no view shown the call does nothing.
     */
    final void removeDragView()
    {
        if (dragView != null)
        {
            windowManager.removeView(dragView);
            dragView = null;
        }
    }

    /**
     * The window manager is fetched here because removeDragView and updateDragPosition use it; the
     * bitmap and touch point are passed on to OutAnimationListener.
     */
    final void showDragView(Bitmap dragBitmap, int x, int y)
    {
        windowManager = (WindowManager)this.getContext().getSystemService(Context.WINDOW_SERVICE);
        
        Animation outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.out);
        outAnimation.setAnimationListener(new OutAnimationListener(this, x, y, dragBitmap));   
        dragParent.startAnimation(outAnimation);
        // Event 1 is sent as soon as the exit animation starts, not when it ends.
        dragListener.onDragEvent(1, -100);
    }

    /**
     * Runs for each ACTION_MOVE during a drag; x is compared with page bounds that move by one
     * screen width per step of currentColumn.
     */
    private void updateDragPosition(int x, int y)
    {
        // 拖动中
        if (dragView != null)
        {
            // The floating view is re-laid out at 0.8 alpha on every move.
            dragParams.alpha = 0.8F;
            windowManager.updateViewLayout(dragView, dragParams);
        }
        // 拖动到屏幕底部中间区域
        if ((x > (ScreenConfig.screenWidth/2 - 100)) && (x < (ScreenConfig.screenWidth/2 + 100)) && (y > (ScreenConfig.screenHeight - 200)))
        {
            // With a 720x1280 screen the zone is x from 261 to 459 and y above 1080; event 2 is
            // sent on every move inside it.
            dragListener.onDragEvent(2, -100);
        }
        else
        {
           // Outside the zone, event 3 is sent on every move while the shared remove flag is still
           // true.
           if(ScreenConfig.isInRemoveArea)
            {
                dragListener.onDragEvent(3, -200);
            }
           
            // Both branches use the same edge rule. With width 720, density 2 and currentColumn 0,
            // a move at x >= 680 or x <= 0 adds one, any other move resets the count, and nothing
            // is counted while a page switch is in progress.
            if(currentColumn > 0){
                // 停留在页边缘时累计次数
                if((x >= ((currentColumn + 1) * ScreenConfig.screenWidth - ScreenConfig.density * 20) || x <= (currentColumn * ScreenConfig.screenWidth))&& !ScreenConfig.isSwitchingPage){
                    dwellCount++;
                }else{
                    dwellCount = 0;
                }
                
                // The switch fires on the 11th edge move in a row, after which counting starts
                // over.
                if(dwellCount > 10)
                {
                    dwellCount = 0;
                    
                    // 向右拖一页
                    if (x >= (currentColumn + 1) * ScreenConfig.screenWidth - ScreenConfig.density * 20 && ScreenConfig.currentPage < ScreenConfig.pageCount - 1)
                    {
                        // Setting isSwitchingPage stops dwell counting until other code clears it,
                        // so one long stay at the edge moves one page only; currentColumn follows
                        // the page, which shifts the edge bounds by one screen width.
                        ScreenConfig.isSwitchingPage = true;
                        ScreenConfig.currentPage ++;
                        dragListener.onDragEvent(0,ScreenConfig.currentPage);
                        currentColumn ++;
                    }
                    else if (x <= currentColumn * ScreenConfig.screenWidth && ScreenConfig.currentPage > 0)
                    {
                        ScreenConfig.isSwitchingPage = true;
                        ScreenConfig.currentPage --;
                        dragListener.onDragEvent(0,ScreenConfig.currentPage);
                        currentColumn --;
                    }
                }
            }
            else
            {
                // 停留在页边缘时累计次数
                if((x >= ((currentColumn + 1) * ScreenConfig.screenWidth - ScreenConfig.density * 20)|| x <= (currentColumn * ScreenConfig.screenWidth))&& !ScreenConfig.isSwitchingPage){
                    dwellCount++;
                }else{
                    dwellCount = 0;
                }
                
                if(dwellCount > 10)
                {
                    dwellCount = 0;
                    
                    // 向后拖拽一页
                    if (x >= (currentColumn + 1) * ScreenConfig.screenWidth - ScreenConfig.density * 20 && ScreenConfig.currentPage < ScreenConfig.pageCount - 1)
                    {
                        ScreenConfig.isSwitchingPage = true;
                        ScreenConfig.currentPage ++;
                        dragListener.onDragEvent(0,ScreenConfig.currentPage);
                        currentColumn ++;
                    }
                    else if (x <= currentColumn * ScreenConfig.screenWidth && ScreenConfig.currentPage > 0)
                    {
                        ScreenConfig.isSwitchingPage = true;
                        ScreenConfig.currentPage --;
                        dragListener.onDragEvent(0,ScreenConfig.currentPage);
                        currentColumn --;
                    }
                }
            }
        }
    }

    /**
     * Runs on release after the floating view is gone; the shared remove flag picks the path, then
     * whether currentColumn is 0 decides between a cross-page reorder and an in-page animation.
     */
    private void finishDrag(int x, int y)
    {
        // 松开后颜色变回来
        dragParent.setDrawingCacheBackgroundColor(0x000000);
        // Cleared before either path, so shared state reads as not dragging while the drop
        // animations play.
        ScreenConfig.isDragging = false;
        //如果拖动释放到中心屏删除区域，则删除
        if(ScreenConfig.isInRemoveArea)
        {
           // Remove path: dragParent is made visible so the spin-and-fade animation can play
           // before RemoveAnimationListener runs.
           removeAnimation = createRemoveAnimation(x, y);
           removeAnimation.setAnimationListener(new RemoveAnimationListener(this));
           
           dragParent.setVisibility(View.VISIBLE);
           dragParent.startAnimation(removeAnimation);
        } 
        else
        {
            // Event 4 is reported on every drop outside the remove area, before the target cell is
            // worked out.
            dragListener.onDragEvent(4, -300);
            // 计算落点
            int xNewPos = x - currentColumn * ScreenConfig.screenWidth;// 横坐标减去第N屏的偏移
            // Example: currentColumn 1, width 720 and touch x 900 map to x 180 on the visible
            // page; if no cell is hit, dropPosition keeps its earlier value.
            int newPosition = this.pointToPosition(xNewPos, y);
            if (newPosition != AdapterView.INVALID_POSITION)
            {
                dropPosition = newPosition;
            }

            // 跨页拖动时重新排序
            if (currentColumn != 0)
            {
                // Cross-page drops skip the local animations and hand start, drop and page offset
                // to the callback; currentColumn is reset for the next drag.
                reorderCallback.onReorder(this.dragStartPosition, this.dropPosition, currentColumn);
                currentColumn = 0;
            }
            else
            {
                currentColumn = 0;
                // The index is offset by the first visible position because getChildAt counts only
                // on-screen children.
                ViewGroup itemView = (ViewGroup) this.getChildAt(dropPosition - this.getFirstVisiblePosition());
                //创建悬浮效果
                ShortcutAdapter adapter = (ShortcutAdapter) this.getAdapter();
                
                // Positions are read as a two-column grid: position % 2 is the column, position /
                // 2 the row. Dragging 0 to 3 gives a shake offset of (1, 1), one cell right and
                // one row down, and the item at 3 is translated by (-1, -1) into cell 0.
                if(dragStartPosition % 2 == 0){
                    if(dropPosition % 2 == dragStartPosition % 2){
                      moveAnimation = createShakeAnimation(0, dropPosition / 2 - dragStartPosition / 2);
                     
                    }else{
                        moveAnimation = createShakeAnimation(1, dropPosition / 2 - dragStartPosition / 2);
                    }
                    // A drop on its own cell moves no other item, though the shake animation with
                    // offset (0, 0) still plays.
                    if(dropPosition == dragStartPosition){
                        
                    }else{
                        if(dragStartPosition %2 != dropPosition % 2)
                        {
                            itemView.startAnimation(createTranslateAnimation(-1, dragStartPosition /2-dropPosition /2));
                        }
                        else
                        {
                            itemView.startAnimation(createTranslateAnimation(0, dragStartPosition /2-dropPosition /2));
                        }
                    }
                }else{
                    // Odd start column: moving to the even column shifts the dragged image one
                    // cell left and the displaced item one cell right.
                    if(dropPosition % 2 == dragStartPosition % 2){
                        moveAnimation = createShakeAnimation(0, dropPosition / 2 - dragStartPosition / 2);
                       
                    }else{
                        moveAnimation = createShakeAnimation(-1, dropPosition / 2 - dragStartPosition / 2);
                    }
                    if(dropPosition == dragStartPosition){
                        
                    }else{
                        if(dragStartPosition %2 != dropPosition % 2)
                        {
                            itemView.startAnimation(createTranslateAnimation(1, dragStartPosition /2-dropPosition /2));
                        }
                        else
                        {
                            itemView.startAnimation(createTranslateAnimation(0, dragStartPosition /2-dropPosition /2));
                        }
                    }
                }
                // The animation runs on dragParent, not on a grid child; ShakeEndListener is given
                // the adapter.
                this.dragParent.startAnimation(moveAnimation);
                this.moveAnimation.setAnimationListener(new ShakeEndListener(this, adapter));
            }
        }
    }

    /**
     * Offsets are fractions of the view's own width and height, so (-1, 1) moves it one cell left
     * and one row down over 550 ms; fillAfter holds the end point.
     */
    public Animation createTranslateAnimation(float xOffset, float yOffset)
    {  
        Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, xOffset, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, yOffset); 
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(550L);
        return translateAnimation;
                
    }
    
    /**
     * x and y are not used; the set fades the view out while turning it once about its centre over
     * 550 ms and keeps the faded end state.
     */
    public Animation createRemoveAnimation(int x, int y){
          
        AnimationSet animationSet = new AnimationSet(true);
        Animation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(550L);
        
        Animation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(550L);

        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(rotateAnimation);
        return animationSet;
    
    }
    
    public DragGrid(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setReorderCallback(ReorderCallback reorderCallback)
    {
        this.reorderCallback = reorderCallback;
    }

    public void setDragListener(DragListener dragListener)
    {
        this.dragListener = dragListener;
    }

    /**
     * Runs on every touch-down: a new long-click listener holding this down event replaces the
     * previous one, and GridView's own result decides interception as usual.
     */
    public boolean beginDrag(MotionEvent event)
    {
        this.setOnItemLongClickListener(new LongPressListener(this, event));
        
        return super.onInterceptTouchEvent(event);
        
    }
    
    /**
     * 放下时的位移、淡入和缩放动画
     */
    public Animation createShakeAnimation(float xOffset, float yOffset)
    {
        AnimationSet animationSet = new AnimationSet(true);
        // Start and end offsets are equal, so the view holds the offset for the whole 550 ms
        // instead of sliding there.
        Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, xOffset, Animation.RELATIVE_TO_SELF, xOffset, Animation.RELATIVE_TO_SELF, yOffset, Animation.RELATIVE_TO_SELF, yOffset);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(550L);
        
        Animation alphaAnimation = new AlphaAnimation(0.1F, 1.0F);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(550L);
        
        // The four-argument ScaleAnimation pivots at the top-left corner, shrinking the view from
        // 1.2 times to normal size.
        Animation scaleAnimation = new ScaleAnimation(1.2F,1.0F,1.2F,1.0F);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(550L);

        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        return animationSet;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            return beginDrag(event);
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (dragView != null)
        {
            // 无效的放下项
            if (dragStartPosition != -1)
            {
                int x = (int) ev.getX();
                int y = (int) ev.getY();

                switch (ev.getAction())
                {
                case MotionEvent.ACTION_MOVE:
                    updateDragPosition(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    // 移除拖动视图并完成放下
                    removeDragView();
                    finishDrag(x, y);
                default:
                    break;
                }

            }
        }

        // Events always reach GridView too, so its own scrolling and click handling still see
        // them.
        return super.onTouchEvent(ev);
    }
}
