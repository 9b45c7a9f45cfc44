/*
 * Acts as a paging hook. Every scroll records the last visible adapter position. When scrolling
 * settles to idle with that position at or past the final item, onLoadNextPage runs so a subclass
 * can fetch more.
 */
package com.example.basiclibery.recyclerview.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * 列表停止滚动且最后一项可见时调用 onLoadNextPage()，子类在其中加载下一页
 */
public class OnRcvScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Starts at 0 and is refreshed only in onScrolled, that is, only when the list actually moves.
     */
    private int lastVisibleItemPosition;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            // GridLayoutManager 也是 LinearLayoutManager
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // A staggered grid reports one last position per span, and the largest of these is the
            // real last item. An empty array leaves NO_POSITION.
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            int max = positions.length > 0 ? positions[0] : RecyclerView.NO_POSITION;
            for (int position : positions) {
                max = Math.max(max, position);
            }
            lastVisibleItemPosition = max;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // The visibleItemCount check keeps an empty list from triggering. Example: with 20 items
        // and a last visible position of 19, 19 >= 19 holds and the hook runs. Every later idle at
        // the bottom calls it again, even while a load is still running.
        if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE
                && lastVisibleItemPosition >= totalItemCount - 1) {
            onLoadNextPage();
        }
    }

    /**
     * 滚动到底部时调用
     */
    public void onLoadNextPage() {
    }
}
