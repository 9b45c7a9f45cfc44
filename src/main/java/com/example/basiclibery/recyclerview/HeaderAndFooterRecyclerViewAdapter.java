/*
 * Wraps an inner adapter and appends footer views after its items. Positions below the inner item
 * count go to the inner adapter; the rest index into footerViews. Each footer has its own view
 * type, so onCreateViewHolder can tell footers from inner types and wrap the stored View. An
 * observer registered in the constructor relays inner changes at the same positions, which fits
 * because nothing is placed before the inner items.
 */
package com.example.basiclibery.recyclerview;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 包装一个 RecyclerView.Adapter，在其数据之后加上底部 View（例如加载更多的 LoadingFooter）。
 * 内部 Adapter 的数据变化会转发为本 Adapter 中相同位置的变化。
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 底部 View 的 viewType 从这里起递增分配，每个加入的 View 各有一个从不重复的类型，
     * 换下的旧 View 的 ViewHolder 不会被新 View 的位置复用。内部 Adapter 的类型原样使用（应为非负数）。
     */
    private static int nextFixedViewType = Integer.MIN_VALUE;

    /**
     * Inner holders are passed through as plain RecyclerView.ViewHolder, because of the unchecked
     * cast in the constructor.
     */
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> innerAdapter;

    private final List<View> footerViews = new ArrayList<>();
    /**
     * This list runs in parallel with footerViews: index i of each belongs to the same footer.
     */
    private final List<Integer> footerViewTypes = new ArrayList<>();

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Each item is moved on its own. For example, from 2 to 5 with a count of 2 gives
            // moves 2→5 and 3→6.
            for (int i = 0; i < itemCount; i++) {
                notifyItemMoved(fromPosition + i, toPosition + i);
            }
        }
    };

    @SuppressWarnings("unchecked")
    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        if (innerAdapter == null) {
            throw new IllegalArgumentException("inner adapter must not be null");
        }
        this.innerAdapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) innerAdapter;
        // The observer is registered once here; nothing in this class unregisters it.
        this.innerAdapter.registerAdapterDataObserver(dataObserver);
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    public void addFooterView(View footer) {
        if (footer == null) {
            throw new IllegalArgumentException("footer is null");
        }
        footerViews.add(footer);
        // The counter is static, so types are unique across all instances: the first footer gets
        // Integer.MIN_VALUE, the next MIN_VALUE+1, and so on.
        footerViewTypes.add(nextFixedViewType++);
        // A full refresh is sent rather than a single inserted item.
        notifyDataSetChanged();
    }

    public void removeFooterView(View footer) {
        // indexOf compares with equals, so the exact View that was added must be passed.
        int index = footerViews.indexOf(footer);
        if (index < 0) {
            return;
        }
        footerViews.remove(index);
        footerViewTypes.remove(index);
        notifyDataSetChanged();
    }

    /**
     * 第一个底部 View，没有时为 null
     */
    public View getFooterView() {
        // Only the earliest added footer is returned, even when there are several.
        return footerViews.isEmpty() ? null : footerViews.get(0);
    }

    public boolean isFooter(int position) {
        int lastPosition = getItemCount() - 1;
        // For example, with 10 inner items and 1 footer the count is 11 and lastPosition is 10.
        // Only position 10 satisfies both 10 > 9 and 10 <= 10.
        return footerViews.size() > 0 && position > lastPosition - footerViews.size() && position <= lastPosition;
    }

    @Override
    public int getItemCount() {
        return innerAdapter.getItemCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        int inner = innerAdapter.getItemCount();
        if (position < inner) {
            return innerAdapter.getItemViewType(position);
        }
        // position minus the inner count is the footer index; with 10 inner items, position 10
        // maps to footer 0.
        return footerViewTypes.get(position - inner);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The lookup is by type, so the inner adapter is only asked for types that are not footer
        // types.
        int footerIndex = footerViewTypes.indexOf(viewType);
        if (footerIndex >= 0) {
            // The stored View is wrapped directly; it is not inflated, so one footer View backs
            // the holder for its type.
            return new FixedViewHolder(footerViews.get(footerIndex));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position < innerAdapter.getItemCount()) {
            innerAdapter.onBindViewHolder(holder, position);
        } else {
            // 底部 View 在瀑布流中占满一行
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // Only staggered grids are handled here; a GridLayoutManager needs
            // HeaderSpanSizeLookup.
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    /**
     * The holder just carries the footer View; there is nothing to bind.
     */
    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
