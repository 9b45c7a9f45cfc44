/*
 * Batch-operation list built on PagedListActivity. initList sets up the ListFromEditAdapter, the
 * bottom toolbar and a receiver for the "refresh" broadcast. The right button cycles tempIndex
 * through modelSwitchButton.items and hands each template to the adapter. Non-"listView" templates
 * show the toolbar, whose buttons act on adapter.getItemIds. A successful "refresh" broadcast
 * clears the selection and reloads page one, and onDestroy unregisters the receiver.
 */
package com.example.risenstapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.adapter.ListFromEditAdapter;
import com.example.risenstapp.config.bottom.ToolsBarModel;
import com.example.risenstapp.config.top.TopSwitchItemModel;
import com.example.risenstapp.model.FromListData;

import java.util.ArrayList;

/**
 * 可批量操作的列表（LT_STR_004）：配置由 "model" 传入，数据取 viewData.ds_Main.url（FromListData），
 * 行由 ListFromEditAdapter 绘制。top.modelSwitchButton 的各项是列表模板（"listView" 为普通列表，其余为勾选模式），
 * 右侧按钮在各模板间切换；勾选模式下显示底部 toolsBar，按钮动作以勾选行的 id（逗号分隔）作为 onclickItemId 执行。
 * 分页加载、下拉刷新（见 PagedListActivity）；操作成功（refresh 广播）后清空勾选并重新加载。
 */
public class FromListEditActivity extends PagedListActivity {
    private ListFromEditAdapter adapter;
    private LinearLayout llBottom;
    /** 当前模板在 modelSwitchButton.items 中的位置 */
    private int tempIndex = 0;
    private RefreshReceiver refreshReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_from_list_edit;
    }

    @Override
    protected View initList() {
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        adapter = new ListFromEditAdapter(this, model, actionUtil);
        // Without configured templates the adapter gets a synthetic "listView" template, and the
        // right button falls back to its configured action.
        if (!hasSwitchItems()) {
            // 没有配置模板时按普通列表显示
            TopSwitchItemModel listItem = new TopSwitchItemModel();
            listItem.type = "listView";
            adapter.setTemp(listItem);
        }
        initToolsBar();
        // The receiver is registered here and unregistered in onDestroy. The null check there
        // covers the case where initList never ran.
        refreshReceiver = new RefreshReceiver();
        registerReceiver(refreshReceiver, new IntentFilter("refresh"));
        return initXListView(adapter);
    }

    @Override
    protected void setAdapterData(FromListData fromListData) {
        // Page one replaces the adapter data, and later pages take the append branch.
        if (pagestart == 1) {
            adapter.setData(fromListData);
        } else {
            // fromListData 已含新页，适配器只补上新行的勾选状态
            FromListData page = new FromListData();
            page.data = new ArrayList<>();
            adapter.addData(page);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onRightButtonClick() {
        // With templates configured, the right button only switches templates and never runs
        // rightButton or rightButton1.
        if (hasSwitchItems()) {
            switchTemp();
        } else {
            super.onRightButtonClick();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
    }

    private boolean hasSwitchItems() {
        return model.viewDesign.top.modelSwitchButton != null
                && model.viewDesign.top.modelSwitchButton.items != null
                && model.viewDesign.top.modelSwitchButton.items.size() > 0;
    }

    /**
     * 切换到下一个模板：勾选模式显示底部工具栏，普通列表隐藏它
     */
    private void switchTemp() {
        if (!hasSwitchItems()) {
            return;
        }
        // The index wraps around: with three items it goes 0→1→2→0. The first click goes to index
        // 1, because index 0 counts as the starting template.
        tempIndex = (tempIndex + 1) % model.viewDesign.top.modelSwitchButton.items.size();
        TopSwitchItemModel item = model.viewDesign.top.modelSwitchButton.items.get(tempIndex);
        adapter.setTemp(item);
        boolean isEdit = !"listView".equals(item.type);
        // The toolbar is shown only in a check mode and only if at least one button was built, so
        // an empty toolbar stays hidden.
        llBottom.setVisibility(isEdit && llBottom.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 底部工具栏：每个按钮以勾选行的 id 执行其动作
     */
    private void initToolsBar() {
        // Clearing first keeps a repeated call from adding duplicate buttons.
        llBottom.removeAllViews();
        if (model.viewDesign.bottom == null || model.viewDesign.bottom.toolsBar == null) {
            return;
        }
        for (final ToolsBarModel toolsBar : model.viewDesign.bottom.toolsBar) {
            TextView tv = newToolsBarButton(toolsBar);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is checked before the action, so the toast appears even for a
                    // button without an action.
                    String itemIds = adapter.getItemIds();
                    if (TextUtils.isEmpty(itemIds)) {
                        toast("请选择要操作的数据");
                        return;
                    }
                    if (TextUtils.isEmpty(toolsBar.onClick)) {
                        return;
                    }
                    runToolsBarAction(toolsBar, itemIds);
                }
            });
            llBottom.addView(tv);
        }
        // 初始模板为勾选模式时直接显示
        if (hasSwitchItems() && !"listView".equals(model.viewDesign.top.modelSwitchButton.items.get(0).type)) {
            llBottom.setVisibility(llBottom.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 批量操作成功后清空勾选并重新加载第一页
     */
    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without "isSuccess" counts as false and is ignored.
            if (intent.getBooleanExtra("isSuccess", false)) {
                adapter.clearUuidSet();
                onRefresh();
            }
        }
    }
}
