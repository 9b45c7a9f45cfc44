/*
 * Gives each grid item the offsets that make equal gaps between columns and rows. getItemOffsets
 * finds the item's column and row, from the span lookup when the layout is a GridLayoutManager,
 * and splits spacing between neighbouring items. With includeEdge the outer edges get a full gap
 * too. With skipFullSpan, items that fill a whole row get no offset.
 */
package com.lorvinia.djim.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格等间距：spanCount 列，间距 spacing 像素，includeEdge 时四周也留间距；
 * skipFullSpan 为 true 时占满整行的项（头部/底部栏）不加间距
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;
    private final boolean skipFullSpan;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge, boolean skipFullSpan) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.skipFullSpan = skipFullSpan;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Plain position arithmetic is used only when the layout is not a GridLayoutManager; that
        // one's span lookup also handles items wider than one column.
        int column = position % spanCount;
        int row = position / spanCount;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup();
            if (skipFullSpan && lookup.getSpanSize(position) >= spanCount) {
                outRect.set(0, 0, 0, 0);
                return;
            }
            column = lookup.getSpanIndex(position, spanCount);
            row = lookup.getSpanGroupIndex(position, spanCount);
        }
        if (includeEdge) {
            // With spanCount 3 and spacing 30, columns get left/right 30/10, 20/20 and 10/30, so
            // each inner gap sums to 30 and so do both edges.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (row == 0) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Without edges the same case gives 0/20, 10/10 and 20/0, so only inner gaps total 30.
            // The split uses integer division, so spacing not divisible by spanCount rounds each
            // side down.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (row > 0) {
                outRect.top = spacing;
            }
        }
    }
}
