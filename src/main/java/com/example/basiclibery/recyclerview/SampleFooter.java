/*
 * Footer whose content is any layout resource, inflated into this RelativeLayout.
 */
package com.example.basiclibery.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

/**
 * 以给定布局为内容的简单底部 View
 */
public class SampleFooter extends RelativeLayout {

    public SampleFooter(Context context, int layoutId) {
        super(context);
        // 列表中占满一行
        setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        // layoutId must be a layout resource; it is attached to this view, which the list then
        // shows.
        LayoutInflater.from(context).inflate(layoutId, this, true);
    }
}
