/*
 * Helpers that take the adapter's first footer and, when it is a LoadingFooter, read or change its
 * state. The Activity variant creates a footer if needed, replacing any other first footer, sets
 * the retry click and scrolls to the end. The other variants never add a footer.
 */
package com.example.basiclibery.recyclerview;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 设置/读取列表底部 LoadingFooter 的状态（RecyclerView 的 Adapter 须为 HeaderAndFooterRecyclerViewAdapter）
 */
public class RecyclerViewStateUtils {

    /**
     * 设置底部状态。列表数据不足一页(pageSize)时不显示底部。还没有 LoadingFooter 时新建并加到列表底部，
     * 然后滚到底部让它可见。状态为 NetWorkError 时点击底部执行 errorListener。
     */
    public static void setFooterViewState(Activity instance, RecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener errorListener) {
        // Nothing is done for a null or finishing activity.
        if (instance == null || instance.isFinishing()) {
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(adapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter = (HeaderAndFooterRecyclerViewAdapter) adapter;
        // 只有一页不到的数据时不显示底部
        if (headerAndFooterAdapter.getInnerAdapter().getItemCount() < pageSize) {
            // For example, with pageSize 20 and 15 inner items this returns, and an existing
            // footer keeps its current state.
            return;
        }
        LoadingFooter footerView;
        View footer = headerAndFooterAdapter.getFooterView();
        if (footer instanceof LoadingFooter) {
            footerView = (LoadingFooter) footer;
            footerView.setState(state);
        } else {
            if (footer != null) {
                // Only the first footer is removed; any others stay after the new LoadingFooter.
                headerAndFooterAdapter.removeFooterView(footer);
            }
            footerView = new LoadingFooter(instance);
            footerView.setState(state);
            headerAndFooterAdapter.addFooterView(footerView);
        }
        // In any state other than NetWorkError the listener is cleared, so a retry set earlier
        // does not stay attached.
        footerView.setOnClickListener(state == LoadingFooter.State.NetWorkError ? errorListener : null);
        // The last position is the footer, so this scrolls it into view.
        recyclerView.scrollToPosition(headerAndFooterAdapter.getItemCount() - 1);
    }

    /**
     * 当前底部状态；没有 LoadingFooter 时为 Normal
     */
    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        LoadingFooter footer = getLoadingFooter(recyclerView);
        // A missing footer, a null list or another adapter type all read as Normal.
        return footer != null ? footer.getState() : LoadingFooter.State.Normal;
    }

    /**
     * 只改变已有 LoadingFooter 的状态
     */
    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        // Unlike the Activity variant, this never adds a footer or applies the page-size check.
        LoadingFooter footer = getLoadingFooter(recyclerView);
        if (footer != null) {
            footer.setState(state);
        }
    }

    private static LoadingFooter getLoadingFooter(RecyclerView recyclerView) {
        // A null list or a first footer of another type gives null.
        if (recyclerView == null) {
            return null;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            View footer = ((HeaderAndFooterRecyclerViewAdapter) adapter).getFooterView();
            if (footer instanceof LoadingFooter) {
                return (LoadingFooter) footer;
            }
        }
        return null;
    }
}
