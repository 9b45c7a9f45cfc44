/*
 * A SwipeRefreshLayout that stops intercepting a gesture once the gesture turns out to be mainly
 * horizontal. Children that scroll sideways then keep the touch stream, while vertical drags still
 * reach the parent's refresh handling. The decision is made per gesture: DOWN records the start
 * point and clears the flag, and UP or CANCEL clears it again.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 内含 ViewPager 或轮播图的下拉刷新布局：横向滑动交给子控件，只有纵向下拉才触发刷新
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

    private float startX;
    private float startY;
    /** 本次手势已判定为横向滑动 */
    private boolean isHorizontalDrag;
    private final int touchSlop;

    public VpSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                isHorizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isHorizontalDrag) {
                    return false;
                }
                float distanceX = Math.abs(ev.getX() - startX);
                float distanceY = Math.abs(ev.getY() - startY);
                // A move counts as horizontal once sideways travel passes the touch slop and
                // exceeds vertical travel. With a slop of 16 px, a move of 20 px across and 10
                // down is horizontal, while 12 across is still undecided.
                if (distanceX > touchSlop && distanceX > distanceY) {
                    isHorizontalDrag = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isHorizontalDrag = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
