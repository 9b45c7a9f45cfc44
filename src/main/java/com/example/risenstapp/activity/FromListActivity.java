/*
 * Form list: SearchListActivity drives loading and search, while this class supplies the layout
 * and the FromListDataAdapter and hands it each loaded FromListData.
 */
package com.example.risenstapp.activity;

import android.widget.ListAdapter;

import com.example.risenstapp.R;
import com.example.risenstapp.adapter.FromListDataAdapter;
import com.example.risenstapp.model.FromListData;

/**
 * 表单列表（LT_STR_001、TAB_LT_STR）：配置由 "model" 传入，数据取 viewData.ds_Main.url，
 * 行由 FromListDataAdapter 绘制（左滑菜单、已读标记），分页加载、下拉刷新、可配置搜索（见 SearchListActivity）。
 */
public class FromListActivity extends SearchListActivity {
    private FromListDataAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_from_list;
    }

    @Override
    protected ListAdapter createAdapter() {
        // The adapter is kept in a field because setAdapterData and onDestroy both need it after
        // creation.
        adapter = new FromListDataAdapter(this, model, actionUtil);
        return adapter;
    }

    @Override
    protected void setAdapterData(FromListData fromListData) {
        adapter.setData(fromListData);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter may have registered its own receiver br. Unregistering an unregistered
        // receiver throws IllegalArgumentException, which the empty catch swallows.
        if (adapter != null && adapter.br != null) {
            try {
                unregisterReceiver(adapter.br);
            } catch (Exception e) {
            }
        }
    }
}
