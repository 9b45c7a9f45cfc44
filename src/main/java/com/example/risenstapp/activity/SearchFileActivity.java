package com.example.risenstapp.activity;

import android.widget.ListAdapter;

import com.example.risenstapp.R;
import com.example.risenstapp.adapter.FromListDataByTimeAdapter;
import com.example.risenstapp.model.FromListData;

/**
 * 文件搜索（LTSH_STR_001）：配置由 "model" 传入，顶部搜索框按 body.search.url（this.searchWhere）查询，
 * 未搜索时取 viewData.ds_Main.url；行由 FromListDataByTimeAdapter 绘制（图标、标题，点击预览附件或打开详情），
 * 分页加载、下拉刷新（见 SearchListActivity）。
 */
public class SearchFileActivity extends SearchListActivity {
    private FromListDataByTimeAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_from_list;
    }

    @Override
    protected ListAdapter createAdapter() {
        adapter = new FromListDataByTimeAdapter(this, model, actionUtil);
        return adapter;
    }

    @Override
    protected void setAdapterData(FromListData fromListData) {
        adapter.setData(fromListData);
        adapter.notifyDataSetChanged();
    }
}
