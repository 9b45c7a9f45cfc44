/*
 * Scroll listener that pauses Glide requests for the list's context during a fling and resumes
 * them in every other scroll state.
 */
package com.example.basiclibery.image;

import android.widget.AbsListView;

import com.bumptech.glide.Glide;

/**
 * 列表快速滑动(fling)时暂停 Glide 的图片请求，停下或拖动时恢复。
 */
public class GlidePauseOnScrollListener implements AbsListView.OnScrollListener {

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Idle and touch-scroll both resume, so requests held back during a fling restart as soon
        // as the list stops or is dragged.
        if (scrollState == SCROLL_STATE_FLING) {
            Glide.with(view.getContext()).pauseRequests();
        } else {
            Glide.with(view.getContext()).resumeRequests();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
