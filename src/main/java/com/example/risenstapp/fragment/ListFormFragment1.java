/*
 * Shows a paged list of post-style rows whose page configuration is fetched by view id. The
 * configuration callback builds the adapter over the shared rows list and starts the first
 * refresh; PagedListFragment then fetches pages and passes each good one to onPageData. A receiver
 * registered in onCreateView and unregistered in onDestroyView handles "refresh" and
 * "com.refreshdata" broadcasts: a successful like result patches only the row at wechatPosition,
 * and other results reload from page one. The static isNeedRefrsh flag and
 * HomePageActivity.isListFormRefreshData decide whether resuming or becoming visible reloads.
 */
package com.example.risenstapp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.risenstapp.R;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.adapter.ListFormAdapter1;
import com.example.risenstapp.config.body.WeChatCirclesModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.GetConfigInfo;
import com.example.risenstapp.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 基础表单（底部导航 Application05）：微圈样式的动态列表。按 onClick 取配置，分页请求 viewData.ds_Main.url，
 * 用 ListFormAdapter1 显示 body.weChatCircles 配置的头像、名称、内容、图片、点赞和评论。
 */
public class ListFormFragment1 extends PagedListFragment implements GetConfigInfo.ConfigInfo {

    /** 查看图片等不需要刷新的跳转前置为 false，回到本页时不重新加载 */
    public static boolean isNeedRefrsh = true;
    /** 点赞的行，点赞结果广播回来后只更新这一行 */
    public static int wechatPosition = -1;

    /**
     * Null until configInfo runs. A refresh before then stops in getListData because model is
     * still null, so onPageData never reaches a null adapter.
     */
    private ListFormAdapter1 adapter;
    /** 已加载各页的行（适配器持有这个列表） */
    private final List<Map<String, String>> rows = new ArrayList<>();
    private RefreshReceiver refreshReceiver;

    public static ListFormFragment1 newInstance(String action) {
        ListFormFragment1 fragment = new ListFormFragment1();
        Bundle arguments = new Bundle();
        arguments.putString(ACTION, action);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action string is the view id that onCreateView uses to fetch the configuration.
        // Missing arguments give an empty id.
        vdId = getArguments() == null ? "" : getArguments().getString(ACTION);
        actionUtil = new ActionUtil(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_form1, container, false);
        initXListView(view, R.id.lvListForm);
        refreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh");
        filter.addAction("com.refreshdata");
        getActivity().registerReceiver(refreshReceiver, filter);
        // Cleared so that the first onResume after creation does not start a second load alongside
        // the one configInfo starts.
        isNeedRefrsh = false;
        new GetConfigInfo(this, getActivity()).getConfigInfoData(vdId);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only once a configuration exists. The flag is set back to true afterwards, so
        // any later resume reloads unless other code clears it first.
        if ((isNeedRefrsh || HomePageActivity.isListFormRefreshData) && model != null) {
            HomePageActivity.isListFormRefreshData = false;
            onRefresh();
        }
        isNeedRefrsh = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 隐藏/显示切换的模式下，登录状态变化后再显示时刷新
        if (!hidden && HomePageActivity.isListFormRefreshData && model != null) {
            HomePageActivity.isListFormRefreshData = false;
            onRefresh();
        }
    }

    @Override
    public void configInfo(String json) {
        // setConfig shows a toast and returns false when the JSON yields no model; the list then
        // stays without an adapter.
        if (!setConfig(json)) {
            return;
        }
        adapter = new ListFormAdapter1(getActivity(), rows, model, actionUtil);
        xListView.setAdapter(adapter);
        onRefresh();
    }

    @Override
    protected void onPageData(FromListData data) {
        // A refresh replaces the rows and a load-more appends to them. rows is the same list the
        // adapter was built with.
        if (!isLoadMore) {
            rows.clear();
        }
        rows.addAll(data.data);
        adapter.setData(rows);
    }

    /**
     * 点赞成功后（actionServer 的 likeRefresh），用返回的点赞数和点赞状态更新 wechatPosition 那一行
     */
    private void updateLike(String likesNum, String isLike) {
        // Ignores the result when there is no configuration or wechatPosition is out of range; its
        // default of -1 fails this check.
        if (model == null || wechatPosition < 0 || wechatPosition >= rows.size()) {
            return;
        }
        WeChatCirclesModel weChatCircles = model.viewDesign.body.weChatCircles;
        Map<String, String> map = rows.get(wechatPosition);
        // Each row key is derived from the configured field. An empty key leaves that field
        // unchanged.
        String likesKey = StringUtil.getConfigKey(weChatCircles.likes);
        String isLikeKey = StringUtil.getConfigKey(weChatCircles.isLike);
        if (likesNum != null && !StringUtil.isEmpty(likesKey)) {
            map.put(likesKey, likesNum);
        }
        if (isLike != null && !StringUtil.isEmpty(isLikeKey)) {
            map.put(isLikeKey, isLike);
        }
        // Turns the list position into a child index. For example, row 5 with one header and first
        // visible position 3 gives child 3. getChildAt returns null when the row is off screen.
        int childIndex = wechatPosition + xListView.getHeaderViewsCount() - xListView.getFirstVisiblePosition();
        adapter.updateView(xListView.getChildAt(childIndex), wechatPosition);
    }

    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "refresh" broadcasts act only when isSuccess is true, while "com.refreshdata" always
            // reloads.
            if ("refresh".equals(intent.getAction())) {
                if (!intent.getBooleanExtra("isSuccess", false)) {
                    return;
                }
                if ("likeRefresh".equals(intent.getStringExtra("type"))) {
                    updateLike(intent.getStringExtra("likesNum"), intent.getStringExtra("isLike"));
                } else {
                    onRefresh();
                }
            } else if ("com.refreshdata".equals(intent.getAction())) {
                onRefresh();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Android throws IllegalArgumentException for a receiver that is not registered; it is
        // caught and printed here.
        if (refreshReceiver != null) {
            try {
                getActivity().unregisterReceiver(refreshReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
