/*
 * setUpViewAndData calls initList, stores ds_Main.url in currentUrl and requests page 1 if the URL
 * is present. getListData then builds the paged URL and the response goes through onPageData. That
 * method merges pages into fromListData, updates the empty hint and load-more state, and passes
 * the result to setAdapterData. pagestart holds the page being requested: onRefresh resets it to 1
 * and onLoadMore increments it. Subclasses supply initList and setAdapterData, and may hook
 * onDataParsed or setHasMore.
 */
package com.example.risenstapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.view.XListView;

import java.util.ArrayList;

/**
 * 分页列表页（配置与头部见 ConfigActivitySupport）：数据取 viewData.ds_Main.url（FromListData），
 * 地址中有 page 参数时替换页码，否则追加；不足一页（20条）视为最后一页。列表为空时显示 tvTs
 * （数据带 tips 时显示 tips）。列表默认为 XListView（下拉刷新、上拉加载）；从下级页面返回时重新加载第一页。
 */
public abstract class PagedListActivity extends ConfigActivitySupport implements XListView.IXListViewListener {
    /** 用 initXListView 建的列表，别的列表时为 null */
    protected XListView xListView;
    /** 有数据时显示、没数据时隐藏的列表 */
    protected View listView;
    /**
     * Empty-list hint; its text is replaced only when the data supplies tips.
     */
    protected TextView tvTs;
    /**
     * Pages merged so far; page 1 replaces it and later pages append to its data list.
     */
    protected FromListData fromListData;
    /**
     * One-based number of the page being requested.
     */
    protected int pagestart = 1;
    /**
     * Full address of the last request, also handed to AnalyseJson with its response.
     */
    protected String urlString = "";
    /** 当前数据地址，默认 ds_Main.url */
    protected String currentUrl = "";
    /** 请求已发出、回应未到 */
    protected boolean isLoading = false;
    /**
     * Skips the first onResume, which follows setup, so page 1 is not loaded twice.
     */
    private boolean isFirst = true;

    /**
     * 建本页的列表与适配器，返回列表视图（XListView 的页用 initXListView）
     */
    protected abstract View initList();

    /**
     * 把合并了新页的数据交给适配器
     */
    protected abstract void setAdapterData(FromListData fromListData);

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        tvTs = (TextView) findViewById(R.id.tvTs);
        listView = initList();
        currentUrl = model.viewData.ds_Main.url;
        if (!TextUtils.isEmpty(currentUrl)) {
            getListData(currentUrl);
        }
    }

    protected XListView initXListView(ListAdapter adapter) {
        xListView = (XListView) findViewById(R.id.xListView);
        // Pull-to-load stays off until a full page has arrived.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setAdapter(adapter);
        xListView.setOnScrollListener(ShowImageUtil.getInstance().listViewPauseScrollListener());
        return xListView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从下级页面返回时重新加载第一页
        if (!isFirst && !TextUtils.isEmpty(currentUrl)) {
            onRefresh();
        }
        isFirst = false;
    }

    protected void getListData(String u) {
        // An address without http: or https: is rejected with a toast and nothing is sent.
        if (!(u.contains("http:") || u.contains("https:"))) {
            showToast("url格式错误");
            return;
        }
        // Adds a separator unless the address already ends in "?" or "&", so the page parameter
        // can always be appended.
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
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
                isLoading = false;
                // A reply containing "IsSuccess":false is treated as an error before any parsing.
                if (response.contains("\"IsSuccess\":false")) {
                    toast("数据读取错误");
                    return;
                }
                onPageData(response);
            }
        }, "正在读取,请稍候...");
    }

    /**
     * 解析一页 FromListData，第一页替换、之后的页追加，再更新提示与适配器
     */
    protected void onPageData(String response) {
        // Parsed with urlString, the address actually requested.
        FromListData data = (FromListData) AnalyseJsonUtil.AnalyseJson(urlString, response, this, "FromListData");
        if (data == null) {
            toast("数据读取错误");
            return;
        }
        onDataParsed(data);
        // A missing list becomes empty, so the merge and size counts below do not fail.
        if (data.data == null) {
            data.data = new ArrayList<>();
        }
        // Example: page 1 with 20 rows replaces the data; page 2 with 5 rows appends, giving 25
        // rows, and pageCount 5 turns loading more off.
        if (pagestart == 1 || fromListData == null) {
            fromListData = data;
        } else {
            fromListData.data.addAll(data.data);
        }
        // Tips are read from the merged data, which keeps the first page's object.
        showPageState(fromListData.data.size(), fromListData.tips, data.data.size());
        setAdapterData(fromListData);
    }

    /**
     * 新的一页解析出来、尚未合并时
     */
    protected void onDataParsed(FromListData data) {
    }

    /**
     * 没有数据时显示提示（有 tips 时为 tips），否则显示列表；本页不足 20 条时不再加载更多
     */
    protected void showPageState(int count, String tips, int pageCount) {
        if (count == 0) {
            if (!TextUtils.isEmpty(tips)) {
                tvTs.setText(tips);
            }
            tvTs.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            tvTs.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        // 不足一页（20条）视为最后一页
        setHasMore(pageCount >= 20);
    }

    protected void setHasMore(boolean hasMore) {
        xListView.setPullLoadEnable(hasMore);
    }

    @Override
    public void onRefresh() {
        // Reset to 1 so the reply replaces the list instead of appending.
        pagestart = 1;
        getListData(currentUrl);
        if (xListView != null) {
            // The refresh indicator stops as soon as the request is sent, not when the reply
            // arrives.
            xListView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request, so onPageData sees a page above 1 and appends.
        pagestart++;
        getListData(currentUrl);
        if (xListView != null) {
            xListView.stopLoadMore();
        }
    }
}
