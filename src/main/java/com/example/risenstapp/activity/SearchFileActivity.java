package com.example.risenstapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.FromListDataByTimeAdapter;
import com.example.risenstapp.config.headmenu.HeadMenusModel;
import com.example.risenstapp.config.top.TopRightButtonModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.view.FileSearchView;
import com.example.risenstapp.view.HeadBar;
import com.example.risenstapp.view.XListView;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 文件搜索（LTSH_STR_001）：配置由 "model" 传入，顶部搜索框按 body.search.url（this.searchWhere）查询，
 * 未搜索时取 viewData.ds_Main.url；行由 FromListDataByTimeAdapter 绘制（图标、标题，点击预览附件或打开详情），
 * 分页加载、下拉刷新。
 */
public class SearchFileActivity extends CommonActivitySupport
        implements XListView.IXListViewListener, FileSearchView.startSearch, FileSearchView.changeViewHeight {
    private ConfigModel model;
    private FromListData fromListData;
    private HeadBar headBar;
    private FileSearchView fileSearch;
    private XListView xListView;
    private TextView tvTs;
    private FromListDataByTimeAdapter adapter;
    private int pagestart = 1;
    private String urlString = "";
    /** 当前数据地址：ds_Main.url，搜索后为替换了关键字的 search.url */
    private String currentUrl = "";
    private boolean isFirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_search_file);
        model = new Gson().fromJson(getIntent().getStringExtra("model"), ConfigModel.class);
        actionUtil = new ActionUtil(this);
        headBar = (HeadBar) findViewById(R.id.headBar);
        fileSearch = (FileSearchView) findViewById(R.id.fileSearch);
        xListView = (XListView) findViewById(R.id.xListView);
        tvTs = (TextView) findViewById(R.id.tvTs);
        headBar.setTopInfo(model.viewDesign.top);
        headBar.setHeadBarOnclick(this);
        if (model.viewDesign.body.search != null) {
            fileSearch.setChangeViewHeight(this);
            fileSearch.setStartSearch(this);
            fileSearch.setSearch(model.viewDesign.body.search);
            fileSearch.setVisibility(View.VISIBLE);
        }
        adapter = new FromListDataByTimeAdapter(this, model, actionUtil);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setAdapter(adapter);
        xListView.setOnScrollListener(ShowImageUtil.getInstance().listViewPauseScrollListener());
        currentUrl = model.viewData.ds_Main.url;
        if (!TextUtils.isEmpty(currentUrl)) {
            getFromListData(currentUrl);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从详情页返回时重新加载第一页
        if (!isFirst && !TextUtils.isEmpty(currentUrl)) {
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
                FromListData data = (FromListData) AnalyseJsonUtil.AnalyseJson(urlString, response, SearchFileActivity.this, "FromListData");
                if (data == null) {
                    toast("数据读取错误");
                    return;
                }
                // 数据下发的右上角菜单（type 为 dataconfig）替换配置中的菜单
                if (data.topRightMenu != null && "dataconfig".equals(data.topRightMenu.type)) {
                    if (model.viewDesign.menus == null) {
                        model.viewDesign.menus = new HeadMenusModel();
                    }
                    model.viewDesign.menus.topRightMenu = data.topRightMenu;
                }
                if (pagestart == 1 || fromListData == null || fromListData.data == null) {
                    fromListData = data;
                } else if (data.data != null) {
                    fromListData.data.addAll(data.data);
                }
                if (fromListData.data == null || fromListData.data.size() == 0) {
                    if (!TextUtils.isEmpty(fromListData.tips)) {
                        tvTs.setText(fromListData.tips);
                    }
                    tvTs.setVisibility(View.VISIBLE);
                    xListView.setVisibility(View.GONE);
                    xListView.setPullLoadEnable(false);
                } else {
                    tvTs.setVisibility(View.GONE);
                    xListView.setVisibility(View.VISIBLE);
                    // 不足一页（20条）视为最后一页
                    xListView.setPullLoadEnable(data.data != null && data.data.size() >= 20);
                }
                adapter.setData(fromListData);
                adapter.notifyDataSetChanged();
            }
        }, "正在读取,请稍候...");
    }

    @Override
    public void onRefresh() {
        pagestart = 1;
        getFromListData(currentUrl);
        xListView.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        pagestart++;
        getFromListData(currentUrl);
        xListView.stopLoadMore();
    }

    @Override
    public void startSearch(String content) {
        try {
            content = URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 搜索从第一页开始，之后的刷新与加载更多沿用搜索地址
        pagestart = 1;
        currentUrl = model.viewDesign.body.search.url.replace("this.searchWhere", content);
        getFromListData(currentUrl);
    }

    @Override
    public void changeViewHeight(boolean hasMoveFooter) {
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT, dip2px(this, hasMoveFooter ? 80 : 40));
        int margin = dip2px(this, 5);
        params.setMargins(margin, margin, margin, margin);
        fileSearch.setLayoutParams(params);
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
