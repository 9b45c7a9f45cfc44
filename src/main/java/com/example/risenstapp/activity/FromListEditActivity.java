package com.example.risenstapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.example.risenstapp.adapter.ListFromEditAdapter;
import com.example.risenstapp.config.bottom.ToolsBarModel;
import com.example.risenstapp.config.top.TopSwitchItemModel;
import com.example.risenstapp.config.top.TopRightButtonModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.view.HeadBar;
import com.example.risenstapp.view.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 可批量操作的列表（LT_STR_004）：配置由 "model" 传入，数据取 viewData.ds_Main.url（FromListData），
 * 行由 ListFromEditAdapter 绘制。top.modelSwitchButton 的各项是列表模板（"listView" 为普通列表，其余为勾选模式），
 * 右侧按钮在各模板间切换；勾选模式下显示底部 toolsBar，按钮动作以勾选行的 id（逗号分隔）作为 onclickItemId 执行。
 * 分页加载、下拉刷新；操作成功（refresh 广播）后清空勾选并重新加载。
 */
public class FromListEditActivity extends CommonActivitySupport implements XListView.IXListViewListener {
    private ConfigModel model;
    private FromListData fromListData;
    private HeadBar headBar;
    private XListView xListView;
    private TextView tvTs;
    private ListFromEditAdapter adapter;
    private LinearLayout llBottom;
    /** 当前模板在 modelSwitchButton.items 中的位置 */
    private int tempIndex = 0;
    private RefreshReceiver refreshReceiver;
    private int pagestart = 1;
    private String urlString = "";
    private boolean isFirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_from_list_edit);
        model = new Gson().fromJson(getIntent().getStringExtra("model"), ConfigModel.class);
        actionUtil = new ActionUtil(this);
        headBar = (HeadBar) findViewById(R.id.headBar);
        xListView = (XListView) findViewById(R.id.xListView);
        tvTs = (TextView) findViewById(R.id.tvTs);
        headBar.setTopInfo(model.viewDesign.top);
        headBar.setHeadBarOnclick(this);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        adapter = new ListFromEditAdapter(this, model, actionUtil);
        if (!hasSwitchItems()) {
            // 没有配置模板时按普通列表显示
            TopSwitchItemModel listItem = new TopSwitchItemModel();
            listItem.type = "listView";
            adapter.setTemp(listItem);
        }
        initToolsBar();
        refreshReceiver = new RefreshReceiver();
        registerReceiver(refreshReceiver, new IntentFilter("refresh"));
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setAdapter(adapter);
        xListView.setOnScrollListener(ShowImageUtil.getInstance().listViewPauseScrollListener());
        if (!TextUtils.isEmpty(model.viewData.ds_Main.url)) {
            getFromListData(model.viewData.ds_Main.url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从下级页面返回时重新加载第一页
        if (!isFirst && !TextUtils.isEmpty(model.viewData.ds_Main.url)) {
            onRefresh();
        }
        isFirst = false;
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
        tempIndex = (tempIndex + 1) % model.viewDesign.top.modelSwitchButton.items.size();
        TopSwitchItemModel item = model.viewDesign.top.modelSwitchButton.items.get(tempIndex);
        adapter.setTemp(item);
        boolean isEdit = !"listView".equals(item.type);
        llBottom.setVisibility(isEdit && llBottom.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 底部工具栏：每个按钮以勾选行的 id 执行其动作
     */
    private void initToolsBar() {
        llBottom.removeAllViews();
        if (model.viewDesign.bottom == null || model.viewDesign.bottom.toolsBar == null) {
            return;
        }
        for (final ToolsBarModel toolsBar : model.viewDesign.bottom.toolsBar) {
            TextView tv = new TextView(this);
            tv.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            tv.setGravity(Gravity.CENTER);
            tv.setText(toolsBar.caption);
            if (!TextUtils.isEmpty(toolsBar.fontColor)) {
                tv.setTextColor(Color.parseColor(toolsBar.fontColor));
            }
            if (!TextUtils.isEmpty(toolsBar.backgroundColor)) {
                tv.setBackgroundColor(Color.parseColor(toolsBar.backgroundColor));
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String itemIds = adapter.getItemIds();
                    if (TextUtils.isEmpty(itemIds)) {
                        toast("请选择要操作的数据");
                        return;
                    }
                    if (TextUtils.isEmpty(toolsBar.onClick)) {
                        return;
                    }
                    if (toolsBar.onClick.contains("openRSView")) {
                        actionUtil.getConfigInfo(toolsBar.onClick, itemIds);
                    } else {
                        actionUtil.setOnclick(toolsBar.onClick, itemIds, model.viewDesign.menus, "", "");
                    }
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
            if (intent.getBooleanExtra("isSuccess", false)) {
                adapter.clearUuidSet();
                onRefresh();
            }
        }
    }

    private void getFromListData(String u) {
        if (!(u.contains("http:") || u.contains("https:"))) {
            showToast("url格式错误");
            return;
        }
        String last = u.substring(u.length() - 1);
        String and = ("?".equals(last) || "&".equals(last)) ? "" : "&";
        String url = u + and;
        // 有 page 参数时替换页码，否则追加
        if (url.contains("page=")) {
            String pageInfo = url.substring(url.indexOf("page="));
            url = url.replace(pageInfo.substring(0, pageInfo.indexOf("&")), "page=" + pagestart);
        } else {
            url = url + "page=" + pagestart + "&";
        }
        urlString = getHttpUrl(url);
        new StringRequestUtil(this, urlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
                if (response.contains("\"IsSuccess\":false")) {
                    toast("数据读取错误");
                    return;
                }
                FromListData data = (FromListData) AnalyseJsonUtil.AnalyseJson(urlString, response, FromListEditActivity.this, "FromListData");
                if (data == null) {
                    toast("数据读取错误");
                    return;
                }
                if (data.data == null) {
                    data.data = new ArrayList<>();
                }
                if (pagestart == 1 || fromListData == null) {
                    fromListData = data;
                } else {
                    fromListData.data.addAll(data.data);
                }
                if (fromListData.data.size() == 0) {
                    if (!TextUtils.isEmpty(fromListData.tips)) {
                        tvTs.setText(fromListData.tips);
                    }
                    tvTs.setVisibility(View.VISIBLE);
                    xListView.setVisibility(View.GONE);
                } else {
                    tvTs.setVisibility(View.GONE);
                    xListView.setVisibility(View.VISIBLE);
                }
                // 不足一页（20条）视为最后一页
                xListView.setPullLoadEnable(data.data.size() >= 20);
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
        }, "正在读取,请稍候...");
    }

    @Override
    public void onRefresh() {
        pagestart = 1;
        getFromListData(model.viewData.ds_Main.url);
        xListView.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        pagestart++;
        getFromListData(model.viewData.ds_Main.url);
        xListView.stopLoadMore();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvBack) {
            if (model.viewDesign.top.leftButton == null || TextUtils.isEmpty(model.viewDesign.top.leftButton.onClick)) {
                finish();
                return;
            }
            actionUtil.setOnclick(model.viewDesign.top.leftButton.onClick, model.viewDesign.top.leftButton.caption, model.viewDesign.menus, "", model.viewTemplate.id);
        } else if (v.getId() == R.id.ivRight && hasSwitchItems()) {
            switchTemp();
        } else if (v.getId() == R.id.ivRight) {
            // rightButton1 与 rightButton 共用右侧按钮，rightButton1 优先
            TopRightButtonModel right = model.viewDesign.top.rightButton1 != null ? model.viewDesign.top.rightButton1 : model.viewDesign.top.rightButton;
            if (right == null || TextUtils.isEmpty(right.onClick)) {
                return;
            }
            if (right.onClick.contains("openRSView")) {
                actionUtil.getConfigInfo(right.onClick, right.caption);
            } else {
                actionUtil.setOnclick(right.onClick, right.caption, model.viewDesign.menus, "", model.viewTemplate.id);
            }
        }
    }
}
