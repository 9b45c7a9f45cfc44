/*
 * Supplies the layout, the row adapter and the data hand-off to PagedListActivity, which does the
 * loading, paging and refreshing.
 */
package com.example.risenstapp.activity;

import android.view.View;

import com.example.risenstapp.R;
import com.example.risenstapp.adapter.RepresentStyleAdapter;
import com.example.risenstapp.model.FromListData;

/**
 * 人员风采列表（LT_STR_003）：配置由 "model" 传入，数据取 viewData.ds_Main.url（FromListData），
 * 行由 RepresentStyleAdapter 绘制（头像、姓名、职务、简介），分页加载、下拉刷新（见 PagedListActivity）。
 */
public class RepresentStyleActivity extends PagedListActivity {
    private RepresentStyleAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_config_list;
    }

    @Override
    protected View initList() {
        // The adapter is built from the base class's model and actionUtil.
        adapter = new RepresentStyleAdapter(this, model, actionUtil);
        return initXListView(adapter);
    }

    @Override
    protected void setAdapterData(FromListData fromListData) {
        // Only the data list of each parsed response reaches the adapter.
        adapter.setData(fromListData.data);
    }
}
