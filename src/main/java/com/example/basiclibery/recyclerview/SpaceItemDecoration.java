/*
 * Adds a fixed pixel gap after each RecyclerView item: below it in a vertical list, to its right
 * in a horizontal one.
 */
package com.example.basiclibery.recyclerview;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项之间的间距(px)：纵向列表加在每项下方，横向列表加在每项右侧
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final boolean isVertical;

    public SpaceItemDecoration(int space, boolean isVertical) {
        this.space = space;
        this.isVertical = isVertical;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Only one edge is set, so the last item also gets the gap and the other edges are left as
        // they are.
        if (isVertical) {
            outRect.bottom = space;
        } else {
            outRect.right = space;
        }
    }
}
