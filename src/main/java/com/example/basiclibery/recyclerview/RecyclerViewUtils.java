/*
 * Static helpers that replace or clear every footer of a RecyclerView whose adapter is a
 * HeaderAndFooterRecyclerViewAdapter, doing nothing for any other adapter.
 */
package com.example.basiclibery.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 给使用 HeaderAndFooterRecyclerViewAdapter 的 RecyclerView 设置/移除底部 View
 */
public class RecyclerViewUtils {

    /**
     * 设置底部 View，已有的底部 View 会先被移除。Adapter 不是 HeaderAndFooterRecyclerViewAdapter 时不做任何事。
     */
    public static void setFooterView(RecyclerView recyclerView, View view) {
        // recyclerView must be non-null; only the adapter type is checked.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(adapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter = (HeaderAndFooterRecyclerViewAdapter) adapter;
        View old;
        // getFooterView returns the first footer, so the loop runs until none is left, with one
        // full refresh per removal.
        while ((old = headerAndFooterAdapter.getFooterView()) != null) {
            headerAndFooterAdapter.removeFooterView(old);
        }
        // A null view throws IllegalArgumentException here, after the old footers are already
        // gone.
        headerAndFooterAdapter.addFooterView(view);
    }

    /**
     * 移除底部 View
     */
    public static void removeFooterView(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(adapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter = (HeaderAndFooterRecyclerViewAdapter) adapter;
        View old;
        while ((old = headerAndFooterAdapter.getFooterView()) != null) {
            headerAndFooterAdapter.removeFooterView(old);
        }
    }
}
