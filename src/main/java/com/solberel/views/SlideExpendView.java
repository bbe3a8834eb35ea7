/*
 * A LinearLayout that takes touch gestures and moves a separate translate view vertically with the
 * finger, passing each offset to a listener. onInterceptTouchEvent decides whether the gesture is
 * taken from children, using the expanded flag and the list's first visible row. onTouchEvent then
 * tracks the touch-down point and updates the translate view on each move. setTranslateView must
 * be called before a drag reaches a move event, because the move branch uses that view without a
 * null check.
 */
package com.solberel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

public class SlideExpendView extends LinearLayout {

    /**
     * The touch-down point; each move is measured against it.
     */
    private float downX = 0, downY = 0;
    private float moveX = 0,moveY = 0;
    private boolean expanded = false;
    /**
     * While true, every gesture is taken from children unless the expanded-and-at-top case returns
     * first.
     */
    private boolean interceptEnabled = true;
    private ListView listView = null;
    private SlidingListener slidingListener =null;
    private LinearLayout translateView = null;

    public SlideExpendView(Context context) {
        super(context);
    }

    public SlideExpendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //如果已经被展开的话，且 listView的第一条数据展示在屏幕上的话，就不拦截
        if(expanded && listView.getFirstVisiblePosition() == 0){
            return false;
        }

        if(expanded){
            listView.getFirstVisiblePosition();
        }

        //拖动跟随功能
        if(interceptEnabled){
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = event.getX();
                moveY = event.getY();
                // setY sets an absolute position rather than adding to the current one: down at
                // y=200 and move to y=260 gives 60, so the view sits at y=60.
                float lastY = moveY - downY;
                translateView.setY(lastY);
                if(slidingListener != null){
                    slidingListener.onSlide(moveY-downY);
                }

                break;
            case MotionEvent.ACTION_UP:
                moveX = event.getX();
                moveY = event.getY();
                boolean isDown = (moveY - downY) > 0;
                break;
        }
        // Returning true for every action, including the down event, keeps the rest of the gesture
        // coming to this view.
        return true;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }


    public void setSlidingListener(SlidingListener slidingListener) {
        this.slidingListener = slidingListener;
    }

    public interface SlidingListener {
        /**
         * Receives the vertical distance from the touch-down point on each move; it is positive
         * when dragging downward.
         */
        void  onSlide(float diff);
        void  onSlideStart();
        void  onSlideEnd();
    }

    public void setTranslateView(LinearLayout translateView) {
        this.translateView = translateView;
    }
}
