package com.example.risenstapp.activity;

import android.view.View;

import com.example.risenstapp.R;
import com.example.risenstapp.adapter.TabInforListAdapter;
import com.example.risenstapp.model.FromListData;

/**
 * 信息列表（FT_TAB_100、LT_STR_009）：配置由 "model" 传入，数据取 viewData.ds_Main.url（FromListData），
 * 行由 TabInforListAdapter 绘制（标题、内容、数量与两个图标），分页加载、下拉刷新（见 PagedListActivity）。
 */
public class TabInformationActivity extends PagedListActivity {
    private TabInforListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_config_list;
    }

    @Override
    protected View initList() {
        adapter = new TabInforListAdapter(this, model, actionUtil);
        return initXListView(adapter);
    }

    @Override
    protected void setAdapterData(FromListData fromListData) {
        adapter.setData(fromListData);
        adapter.notifyDataSetChanged();
    }
}
