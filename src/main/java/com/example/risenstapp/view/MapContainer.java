/*
 * Holds a map inside a ScrollView and toggles the ScrollView's interception on each event it
 * intercepts. Events other than up or cancel ask the ScrollView not to intercept, and up or cancel
 * lets it intercept again. Without setScrollView the container acts as a plain FrameLayout.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * 放在 ScrollView 里的地图容器：手指按在地图上时不让外层 ScrollView 拦截滑动，
 * 地图可以自由拖动缩放；抬起后外层恢复滚动
 */
public class MapContainer extends FrameLayout {

    private ScrollView scrollView;

    public MapContainer(Context context) {
        super(context);
    }

    public MapContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollView != null) {
            int action = ev.getActionMasked();
            boolean released = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
            scrollView.requestDisallowInterceptTouchEvent(!released);
        }
        // The container keeps the default interception, so touches still reach the map child.
        return super.onInterceptTouchEvent(ev);
    }
}
