/*
 * Lists place search results as a title line over a grey address line and marks each match of a
 * keyword in the title in red. Each LocationAddress supplies a PoiItem, whose title and snippet
 * fill the two lines. setKeyWord stores the keyword used while binding, and row clicks go to the
 * listener added with addItemClickListener.
 */
package com.lorvinia.djim.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.example.basiclibery.recyclerview.listener.OnItemClickLitener;
import com.lorvinia.djim.model.LocationAddress;

import java.util.List;

/**
 * 地点搜索结果：名称（关键字标红）与地址
 */
public class SearchAddressAdapter extends RecyclerView.Adapter<SearchAddressAdapter.ViewHolder> {

    private final Context context;

    /**
     * Held by reference; after changing it or the keyword, the caller has to notify the adapter
     * for rows to rebind.
     */
    private final List<LocationAddress> list;

    private OnItemClickLitener onItemClickLitener;

    /**
     * Starts empty, which turns highlighting off until setKeyWord gives a non-empty value.
     */
    private String keyWord = "";

    public SearchAddressAdapter(Context context, List<LocationAddress> list) {
        this.context = context;
        this.list = list;
    }

    public void addItemClickListener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }

    /** 设置需要高亮的关键字 */
    public void setKeyWord(String keyWord) {
        // Null becomes "", and only rows bound after this call use the new keyword.
        this.keyWord = keyWord == null ? "" : keyWord;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setPadding(dp(16), dp(10), dp(16), dp(10));
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTextColor(Color.BLACK);
        item.addView(title);
        TextView address = new TextView(context);
        address.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        address.setTextColor(Color.GRAY);
        item.addView(address);
        return new ViewHolder(item, title, address);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // A LocationAddress with a null poiItem shows an empty title and address.
        PoiItem poiItem = list.get(position).poiItem;
        String title = poiItem == null || poiItem.getTitle() == null ? "" : poiItem.getTitle();
        SpannableString spannable = new SpannableString(title);
        if (!TextUtils.isEmpty(keyWord)) {
            // Matching is case-sensitive and exact, through String.indexOf.
            int start = title.indexOf(keyWord);
            while (start >= 0) {
                spannable.setSpan(new ForegroundColorSpan(Color.RED), start, start + keyWord.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The next search starts after the end of the match, so matches never overlap: key
                // "AB" in "ABAB" marks 0-2 and 2-4, while "AA" in "AAA" marks only 0-2.
                start = title.indexOf(keyWord, start + keyWord.length());
            }
        }
        holder.title.setText(spannable);
        holder.address.setText(poiItem == null ? "" : poiItem.getSnippet());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickLitener != null) {
                    // The position is read at click time, so it is current even after the list
                    // shifts.
                    onItemClickLitener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView address;

        ViewHolder(View itemView, TextView title, TextView address) {
            super(itemView);
            this.title = title;
            this.address = address;
        }
    }
}
