/*
 * Shows a message list, letting PagedListActivity handle paging and refresh while
 * ListViewItem3Adapter draws the merged FromListData.
 */
package com.example.risenstapp.activity;

import android.view.View;

import com.example.risenstapp.R;
import com.example.risenstapp.adapter.ListViewItem3Adapter;
import com.example.risenstapp.model.FromListData;

/**
 * 消息列表（XXPP）：配置由 "model" 传入，数据取 viewData.ds_Main.url（FromListData），
 * 行由 ListViewItem3Adapter 绘制（图标、来源、时间、内容），分页加载、下拉刷新（见 PagedListActivity）。
 */
public class MessageActivity extends PagedListActivity {
    private ListViewItem3Adapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_config_list;
    }

    @Override
    protected View initList() {
        adapter = new ListViewItem3Adapter(this, model, actionUtil, null);
        // initXListView attaches the refresh and load-more listener, and the view it returns is
        // the one the base shows or hides.
        return initXListView(adapter);
    }

    @Override
    protected void setAdapterData(FromListData fromListData) {
        // The data passed in already holds every loaded page, so the adapter just takes it whole.
        adapter.setData(fromListData);
        adapter.notifyDataSetChanged();
    }
}
