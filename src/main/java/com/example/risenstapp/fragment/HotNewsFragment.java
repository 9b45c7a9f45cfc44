/*
 * Shows a paged list in a pull-to-refresh RecyclerView. On first visibility, onLazyLoad asks
 * GetConfigInfo for the page configuration named by the tab's onClick. configInfo parses it, gives
 * the content layout to the adapter and starts a refresh. getData requests the ds_Main URL with
 * its page parameter rewritten, then replaces or extends listData. The hosting activity must be a
 * CommonActivitySupport, since getData and its response handler cast to it.
 */
package com.example.risenstapp.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.example.basiclibery.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.example.basiclibery.recyclerview.LoadingFooter;
import com.example.basiclibery.recyclerview.RecyclerViewStateUtils;
import com.example.basiclibery.recyclerview.listener.OnRcvScrollListener;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.adapter.HotNewsAdapter;
import com.example.risenstapp.config.body.TabLayoutModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.GetConfigInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 工作台选项卡页（FT_TAB_200 新闻列表 / FT_TAB_400 制度文件）：
 * 选项卡的 onClick 给出页面配置，再分页请求 viewData.ds_Main.url，用 HotNewsAdapter 显示。
 */
public class HotNewsFragment extends BaseLazyFragment implements GetConfigInfo.ConfigInfo {

    private static final String TAG = "HotNewsFragment";
    /** 选项卡所在的页面，用于 getHttpUrl 和提示 */
    private static Activity mActivity;
    private PtrClassicFrameLayout refreshView;
    private RecyclerView recyclerView;
    private HotNewsAdapter adapter;
    private ActionUtil actionUtil;
    private ConfigModel configModel;
    /**
     * Changed only in place: cleared on a good refresh response and extended on later pages, each
     * followed by notifyDataSetChanged.
     */
    private final List<Map<String, String>> listData = new ArrayList<>();
    /**
     * pagestart is the 1-based page sent in the URL; pageSize is not sent and only decides whether
     * another page exists and sizes the footer call.
     */
    private int pagestart = 1, pageSize = 20;
    private boolean isRefresh = true;
    /**
     * Reset to true on each refresh and set to false once a response returns fewer than pageSize
     * rows.
     */
    private boolean isCanLoadMore = true;

    /**
     * @param type 1：新闻列表 2：制度文件
     */
    public static HotNewsFragment newInstance(TabLayoutModel tabLayoutModel, int type, Activity activity) {
        HotNewsFragment fragment = new HotNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("tabLayout", tabLayoutModel);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        // mActivity is static, so the activity passed here is shared by every instance until
        // onCreate replaces it with the attached activity.
        mActivity = activity;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        actionUtil = new ActionUtil(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hot_news, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.list_rv);
        refreshView = (PtrClassicFrameLayout) view.findViewById(R.id.refresh_view);
        int type = getArguments() == null ? 1 : getArguments().getInt("type", 1);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HotNewsAdapter(getActivity(), listData, actionUtil, type);
        recyclerView.setAdapter(new HeaderAndFooterRecyclerViewAdapter(adapter));
        recyclerView.addOnScrollListener(mOnScrollListener);
        refreshView.setLastUpdateTimeRelateObject(this);
        refreshView.disableWhenHorizontalMove(true);
        refreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }
        });
        return view;
    }

    @Override
    void onLazyLoad() {
        TabLayoutModel tabLayoutModel = getArguments() == null ? null : (TabLayoutModel) getArguments().getParcelable("tabLayout");
        // Without arguments or a tab action there is nothing to configure, so no request is made.
        if (tabLayoutModel == null || TextUtils.isEmpty(tabLayoutModel.onClick)) {
            return;
        }
        // This fragment is passed as the ConfigInfo callback, so the result arrives in configInfo.
        new GetConfigInfo(this, getActivity()).getConfigInfoData(tabLayoutModel.onClick);
    }

    @Override
    public void configInfo(String json) {
        // Gson returns null for empty input; the guard also covers a configuration with no
        // viewDesign or body, and in each of these cases no data is requested.
        configModel = new Gson().fromJson(json, ConfigModel.class);
        if (configModel == null || configModel.viewDesign == null || configModel.viewDesign.body == null) {
            return;
        }
        adapter.setModel(configModel.viewDesign.body.contentList);
        refreshData();
    }

    private void refreshData() {
        pagestart = 1;
        isRefresh = true;
        isCanLoadMore = true;
        getData();
    }

    private void loadMoreData() {
        // The page is advanced before the request; a failed response steps it back.
        isRefresh = false;
        pagestart++;
        getData();
    }

    private void getData() {
        if (configModel == null || TextUtils.isEmpty(configModel.viewData.ds_Main.url)) {
            // With no configuration yet, for example when the user pulls before configInfo has
            // run, this only stops the refresh indicator.
            refreshView.refreshComplete();
            return;
        }
        // Example: with ds_Main.url "list?page=1&size=10" and pagestart 3, pageUrl yields
        // "list?page=3&size=10", which the activity then turns into the request address.
        final String url = ((CommonActivitySupport) mActivity).getHttpUrl(pageUrl(configModel.viewData.ds_Main.url, pagestart));
        new StringRequestUtil(getActivity(), url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ((CommonActivitySupport) mActivity).dismissDialog();
                refreshView.refreshComplete();
                FromListData fromListData = null;
                try {
                    // A parse failure is logged and then handled like a response with no data.
                    fromListData = (FromListData) AnalyseJsonUtil.AnalyseJson(url, response, getActivity(), "FromListData");
                } catch (RuntimeException e) {
                    LogUtil.e(TAG, "数据解析错误:" + e);
                }
                if (fromListData == null || fromListData.data == null) {
                    if (pagestart > 1) {
                        // Undoes the increment from loadMoreData so the next scroll asks for the
                        // same page; page 1 is never lowered.
                        pagestart--;
                    }
                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    ((CommonActivitySupport) mActivity).toast("数据读取错误");
                    return;
                }
                if (isRefresh) {
                    // Old rows are dropped only after a good response, so a failed refresh keeps
                    // the current list.
                    listData.clear();
                } else {
                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                }
                // Example: a full page of 20 rows keeps isCanLoadMore true; a page of 7 sets it
                // false, and the next scroll to the end shows TheEnd without a request.
                listData.addAll(fromListData.data);
                // 不足一页即为最后一页
                isCanLoadMore = fromListData.data.size() >= pageSize;
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 把地址中的 page=N 换成当前页；没有 page 参数时追加 page=N&
     */
    static String pageUrl(String url, int page) {
        // Examples with page 5: "a?page=2&x=1" becomes "a?page=5&x=1"; "a?x=1" becomes
        // "a?x=1&page=5&"; "a" becomes "a?page=5&"; "a?x=1&" becomes "a?x=1&page=5&".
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

    private final OnRcvScrollListener mOnScrollListener = new OnRcvScrollListener() {
        @Override
        public void onLoadNextPage() {
            super.onLoadNextPage();
            // End-of-list events are ignored while a page is loading, so scrolling starts one
            // request at a time.
            if (RecyclerViewStateUtils.getFooterViewState(recyclerView) == LoadingFooter.State.Loading) {
                return;
            }
            // With more pages the footer shows Loading and the next page is requested; otherwise
            // it shows TheEnd.
            if (isCanLoadMore) {
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.State.Loading, null);
                loadMoreData();
            } else {
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.State.TheEnd, null);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so that case is only logged.
        if (adapter != null && adapter.receiveBroadCast != null) {
            try {
                getActivity().unregisterReceiver(adapter.receiveBroadCast);
            } catch (IllegalArgumentException e) {
                LogUtil.e(TAG, "receiver not registered");
            }
        }
    }
}
