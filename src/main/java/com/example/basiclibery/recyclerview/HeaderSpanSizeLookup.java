/*
 * Span lookup for a grid that asks the wrapping adapter whether a position is a footer. Footers
 * get spanSize cells and every other item gets one.
 */
package com.example.basiclibery.recyclerview;

import android.support.v7.widget.GridLayoutManager;

/**
 * 网格列表中让底部 View 占满一整行，其余每项占一格
 */
public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final HeaderAndFooterRecyclerViewAdapter adapter;
    /**
     * For example, a value of 3 in a 3-column grid makes a footer take all 3 cells of its row.
     */
    private final int spanSize;

    public HeaderSpanSizeLookup(HeaderAndFooterRecyclerViewAdapter adapter, int spanSize) {
        this.adapter = adapter;
        this.spanSize = spanSize;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.isFooter(position) ? spanSize : 1;
    }
}
