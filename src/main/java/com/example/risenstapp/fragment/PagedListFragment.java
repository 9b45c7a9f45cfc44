/*
 * Base for tab pages that list server data page by page. A subclass calls initXListView, then
 * setConfig with its configuration JSON, then onRefresh. onRefresh and onLoadMore set pagestart
 * and isLoadMore, getListData requests that page, and each good page goes to the subclass's
 * onPageData. Load-more stays on only while the last page was full, and a failed load-more moves
 * the page number back.
 */
package com.example.risenstapp.fragment;

import android.text.TextUtils;
import android.view.View;

import com.android.volley.Response;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.view.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 分页列表的选项卡页：XListView 下拉刷新、上拉加载，分页请求 model 的 viewData.ds_Main.url（page=N，见
 * HotNewsFragment.pageUrl），数据为 FromListData；不足一页即没有更多，读取失败时退回加载前的页码。
 */
public abstract class PagedListFragment extends CommonFragment implements XListView.IXListViewListener {

    protected XListView xListView;
    protected ConfigModel model;
    /** 合并了已加载各页的数据（用 addPage 合并时） */
    protected FromListData listData;
    /**
     * 1-based number of the page being requested.
     */
    protected int pagestart = 1;
    /**
     * A page with at least this many rows counts as full, meaning more may follow.
     */
    protected final int pageSize = 20;
    /**
     * True for load-more requests. onPageData implementations read it to decide between appending
     * and replacing.
     */
    protected boolean isLoadMore;

    /**
     * 新的一页读取成功（data.data 不为空）后交给列表
     */
    protected abstract void onPageData(FromListData data);

    /**
     * 取到的页面配置：读不出时提示；在首页中时按配置设置首页头部
     *
     * @return 是否读出了配置
     */
    protected boolean setConfig(String json) {
        model = new Gson().fromJson(json, ConfigModel.class);
        if (model == null) {
            showToast("数据读取错误");
            return false;
        }
        if (getActivity() instanceof HomePageActivity) {
            HomePageActivity.setHeadbar(model, getActivity());
        }
        return true;
    }

    protected XListView initXListView(View view, int id) {
        xListView = (XListView) view.findViewById(id);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        return xListView;
    }

    protected void getListData() {
        // With no configuration or no URL, the indicators are stopped and nothing is requested.
        if (model == null || TextUtils.isEmpty(model.viewData.ds_Main.url)) {
            onLoad();
            return;
        }
        // HotNewsFragment.pageUrl merges the page number into the configured URL, and getHttpUrl
        // then resolves it.
        final String url = ((CommonActivitySupport) getActivity()).getHttpUrl(HotNewsFragment.pageUrl(model.viewData.ds_Main.url, pagestart));
        new StringRequestUtil(getActivity(), url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
                onLoad();
                FromListData data = (FromListData) AnalyseJsonUtil.AnalyseJson(url, response, getActivity(), "FromListData");
                if (data == null || data.data == null) {
                    // Rolls back a failed load-more. For example, pagestart 3 returns to 2, so the
                    // next pull asks for page 3 again. A refresh stays on page 1.
                    if (isLoadMore && pagestart > 1) {
                        pagestart--;
                    }
                    showToast("数据读取错误");
                    return;
                }
                // 不足一页即没有更多
                xListView.setPullLoadEnable(data.data.size() >= pageSize);
                onPageData(data);
            }
        }, "正在读取,请稍候...");
    }

    /**
     * 刷新时以新的一页替换 listData，加载更多时追加
     */
    protected void addPage(FromListData data) {
        // A refresh, or having nothing merged yet, replaces the data. Otherwise pages accumulate,
        // so two pages of 20 give 40 rows.
        if (!isLoadMore || listData == null) {
            listData = data;
        } else {
            if (listData.data == null) {
                listData.data = new ArrayList<>();
            }
            listData.data.addAll(data.data);
        }
    }

    protected void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 1 and replaces the rows.
        pagestart = 1;
        isLoadMore = false;
        getListData();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; getListData rolls it back if the page fails.
        pagestart++;
        isLoadMore = true;
        getListData();
    }
}
