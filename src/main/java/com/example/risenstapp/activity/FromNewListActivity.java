package com.example.risenstapp.activity;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.FromNewListAdapter;
import com.example.risenstapp.config.top.TopRightButtonModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.view.HeadBar;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 新表单列表（LT_STR_NEW_001）：配置由 "model" 传入，数据取 viewData.ds_Main.url（FromListData），
 * 行由 FromNewListAdapter 按 contentList.itemType 绘制（新闻行：图标、标题、阅读数、评论数、来源、时间）。
 * 滑到底部时加载下一页，返回本页时重新加载第一页。
 */
public class FromNewListActivity extends CommonActivitySupport {
    private ConfigModel model;
    private FromListData fromListData;
    private HeadBar headBar;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TextView tvTs;
    private FromNewListAdapter adapter;
    private int pagestart = 1;
    private String urlString = "";
    /** 上一页满 20 条时还有下一页 */
    private boolean hasMore = false;
    private boolean isLoading = false;
    private boolean isFirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_from_new_list);
        model = new Gson().fromJson(getIntent().getStringExtra("model"), ConfigModel.class);
        actionUtil = new ActionUtil(this);
        headBar = (HeadBar) findViewById(R.id.headBar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tvTs = (TextView) findViewById(R.id.tvTs);
        headBar.setTopInfo(model.viewDesign.top);
        headBar.setHeadBarOnclick(this);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new FromNewListAdapter(this, model.viewDesign.body.contentList, actionUtil);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // 最后一行露出时加载下一页
                if (dy > 0 && hasMore && !isLoading
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    pagestart++;
                    getFromListData(model.viewData.ds_Main.url);
                }
            }
        });
        if (!TextUtils.isEmpty(model.viewData.ds_Main.url)) {
            getFromListData(model.viewData.ds_Main.url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isFirst && !TextUtils.isEmpty(model.viewData.ds_Main.url)) {
            pagestart = 1;
            getFromListData(model.viewData.ds_Main.url);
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
        isLoading = true;
        new StringRequestUtil(this, urlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                isLoading = false;
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
                if (response.contains("\"IsSuccess\":false")) {
                    toast("数据读取错误");
                    return;
                }
                FromListData data = (FromListData) AnalyseJsonUtil.AnalyseJson(urlString, response, FromNewListActivity.this, "FromListData");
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
                hasMore = data.data.size() >= 20;
                if (fromListData.data.size() == 0) {
                    if (!TextUtils.isEmpty(fromListData.tips)) {
                        tvTs.setText(fromListData.tips);
                    }
                    tvTs.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    tvTs.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                adapter.setData(fromListData.data);
                adapter.notifyDataSetChanged();
            }
        }, "正在读取,请稍候...");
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
