/*
 * Adds nothing to XListView. Each constructor only passes its arguments on, so the refresh and
 * load-more behaviour, the item-position mapping and the listener interface all come from
 * XListView.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 头部多视图选择页（TabFormFragment）下方的数据列表：与 XListView 相同的下拉刷新、上拉加载更多，
 * 回调接口沿用 XListView.IXListViewListener（可写作 XHeaderListView.IXListViewListener）
 */
public class XHeaderListView extends XListView {

    public XHeaderListView(Context context) {
        super(context);
    }

    public XHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
