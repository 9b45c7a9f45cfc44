package com.example.risenstapp.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Response;
import com.example.basiclibery.recyclerview.listener.OnItemClickLitener;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.FromListDataByTimeAdapter;
import com.example.risenstapp.adapter.HistoryAdapter;
import com.example.risenstapp.fragment.CommonFragment;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.view.SearchView;
import com.example.risenstapp.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页（模板 SEARCH_AC）：配置来自 extra model。输入框下先列出本页的搜索历史，
 * 搜索时把关键字代入 body.search.url（没有时用 viewData.ds_Main.url）的 this.searchWhere，分页请求，
 * 结果按 body.contentList 用 FromListDataByTimeAdapter 显示，点行执行 contentList.onClick。
 */
public class SearchNewActivity extends CommonActivitySupport implements SearchView.SearchViewListener, XListView.IXListViewListener {

    private static final String HISTORY_FILE = "searchHistory";
    private static final int HISTORY_MAX = 10;
    private SearchView searchView;
    private XListView xListView;
    private HistoryAdapter historyAdapter;
    private FromListDataByTimeAdapter resultAdapter;
    private ConfigModel model;
    private ActionUtil actionUtil;
    private List<String> historyList = new ArrayList<>();
    private FromListData listData;
    private String searchWhere = "";
    private int pagestart = 1;
    private final int pageSize = 20;
    private boolean isLoadMore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_search_new);
        actionUtil = new ActionUtil(this);
        searchView = (SearchView) findViewById(R.id.searchView);
        xListView = (XListView) findViewById(R.id.lvSearchResult);
        model = new Gson().fromJson(getIntent().getStringExtra(CommonFragment.CONFIG), ConfigModel.class);
        if (model == null) {
            toast("数据加载失败,请稍候再试!");
            return;
        }
        searchView.setSearchViewListener(this);
        searchView.setBackmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (model.viewDesign.body.search != null && !TextUtils.isEmpty(model.viewDesign.body.search.defaultValue)) {
            searchView.setSearchHint(model.viewDesign.body.search.defaultValue);
        }

        historyAdapter = new HistoryAdapter(this);
        historyAdapter.setIsHistory(true);
        historyList = readHistory();
        historyAdapter.setData(historyList);
        historyAdapter.setOnItemClickListener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // 删除一条历史
                if (position < historyList.size()) {
                    historyList.remove(position);
                    saveHistory();
                    historyAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        searchView.setHistoryAdapter(historyAdapter);

        resultAdapter = new FromListDataByTimeAdapter(this, model, actionUtil);
        xListView.setAdapter(resultAdapter);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
    }

    @Override
    public void onRefreshAutoComplete(String text) {
        if (TextUtils.isEmpty(text)) {
            // 清空输入时回到历史列表
            xListView.setVisibility(View.GONE);
            searchView.enabledListView(true);
        }
    }

    @Override
    public void onSearch(String text) {
        if (TextUtils.isEmpty(text)) {
            toast("请输入搜索内容");
            return;
        }
        addHistory(text);
        try {
            searchWhere = URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            searchWhere = text;
        }
        searchView.enabledListView(false);
        xListView.setVisibility(View.VISIBLE);
        onRefresh();
    }

    private void getSearchData() {
        String url = model.viewDesign.body.search != null && !TextUtils.isEmpty(model.viewDesign.body.search.url)
                ? model.viewDesign.body.search.url : model.viewData.ds_Main.url;
        if (TextUtils.isEmpty(url)) {
            onLoad();
            return;
        }
        url = url.replace("[this.searchWhere]", searchWhere).replace("this.searchWhere", searchWhere);
        final String finalUrl = getHttpUrl(pageUrl(url, pagestart));
        new StringRequestUtil(this, finalUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
                onLoad();
                FromListData data = (FromListData) AnalyseJsonUtil.AnalyseJson(finalUrl, response, SearchNewActivity.this, "FromListData");
                if (data == null || data.data == null) {
                    if (isLoadMore && pagestart > 1) {
                        pagestart--;
                    }
                    toast("数据读取错误");
                    return;
                }
                if (!isLoadMore || listData == null) {
                    listData = data;
                } else {
                    if (listData.data == null) {
                        listData.data = new ArrayList<>();
                    }
                    listData.data.addAll(data.data);
                }
                xListView.setPullLoadEnable(data.data.size() >= pageSize);
                resultAdapter.setData(listData);
                resultAdapter.notifyDataSetChanged();
                if (listData.data.isEmpty()) {
                    toast(TextUtils.isEmpty(data.tips) ? "没有搜索到相关内容" : data.tips);
                }
            }
        }, "正在搜索,请稍候...");
    }

    /**
     * 把地址中的 page=N 换成当前页；没有 page 参数时追加 page=N&
     */
    private static String pageUrl(String url, int page) {
        int index = url.indexOf("page=");
        if (index != -1) {
            int end = url.indexOf("&", index);
            String pageAction = end == -1 ? url.substring(index) : url.substring(index, end);
            return url.replace(pageAction, "page=" + page);
        }
        String content = url;
        if (!content.endsWith("&")) {
            content += content.contains("?") ? "&" : "?";
        }
        return content + "page=" + page + "&";
    }

    ////////////////////////////// 搜索历史（按页面配置 id 分开保存） //////////////////////////////

    private String historyKey() {
        return model.id == null ? "SEARCH_AC" : model.id;
    }

    private List<String> readHistory() {
        SharedPreferences sp = getSharedPreferences(HISTORY_FILE, Context.MODE_PRIVATE);
        String json = sp.getString(historyKey(), "");
        List<String> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                list = new Gson().fromJson(json, new TypeToken<List<String>>() {
                }.getType());
            } catch (RuntimeException e) {
                list = null;
            }
        }
        return list == null ? new ArrayList<String>() : list;
    }

    private void saveHistory() {
        getSharedPreferences(HISTORY_FILE, Context.MODE_PRIVATE).edit()
                .putString(historyKey(), new Gson().toJson(historyList)).apply();
    }

    private void addHistory(String text) {
        historyList.remove(text);
        historyList.add(0, text);
        while (historyList.size() > HISTORY_MAX) {
            historyList.remove(historyList.size() - 1);
        }
        saveHistory();
        historyAdapter.notifyDataSetChanged();
    }

    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        pagestart = 1;
        isLoadMore = false;
        getSearchData();
    }

    @Override
    public void onLoadMore() {
        pagestart++;
        isLoadMore = true;
        getSearchData();
    }
}
