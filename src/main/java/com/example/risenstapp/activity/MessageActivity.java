package com.example.risenstapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.ListViewItem3Adapter;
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
 * 消息列表（XXPP）：配置由 "model" 传入，数据取 viewData.ds_Main.url（FromListData），
 * 行由 ListViewItem3Adapter 绘制（图标、来源、时间、内容），分页加载、下拉刷新。
 */
public class MessageActivity extends CommonActivitySupport implements XListView.IXListViewListener {
    private ConfigModel model;
    private FromListData fromListData;
    private HeadBar headBar;
    private XListView xListView;
    private TextView tvTs;
    private ListViewItem3Adapter adapter;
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
        setContentView(R.layout.activity_message);
        model = new Gson().fromJson(getIntent().getStringExtra("model"), ConfigModel.class);
        actionUtil = new ActionUtil(this);
        headBar = (HeadBar) findViewById(R.id.headBar);
        xListView = (XListView) findViewById(R.id.xListView);
        tvTs = (TextView) findViewById(R.id.tvTs);
        headBar.setTopInfo(model.viewDesign.top);
        headBar.setHeadBarOnclick(this);
        adapter = new ListViewItem3Adapter(this, model, actionUtil, null);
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
                FromListData data = (FromListData) AnalyseJsonUtil.AnalyseJson(urlString, response, MessageActivity.this, "FromListData");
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
                adapter.setData(fromListData);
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
