package com.example.risenstapp.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.adapter.TabInforListAdapter;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.GetConfigInfo;
import com.example.risenstapp.view.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 信息长表（底部导航 FT_TAB_100）：按 onClick 取页面配置，分页请求 viewData.ds_Main.url，
 * 每行用 TabInforListAdapter 显示标题、内容、数字和两个图标，点击行执行 contentList.onClick。
 */
public class TabInformationFragment extends CommonFragment implements GetConfigInfo.ConfigInfo, XListView.IXListViewListener {

    private XListView xListView;
    private TabInforListAdapter adapter;
    private ConfigModel model;
    private FromListData listData;
    private int pagestart = 1;
    private final int pageSize = 20;
    private boolean isLoadMore;

    public static TabInformationFragment newInstance(String action) {
        TabInformationFragment fragment = new TabInformationFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ACTION, action);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vdId = getArguments() == null ? "" : getArguments().getString(ACTION);
        actionUtil = new ActionUtil(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_information, container, false);
        xListView = (XListView) view.findViewById(R.id.lvTabInformation);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        new GetConfigInfo(this, getActivity()).getConfigInfoData(vdId);
        return view;
    }

    @Override
    public void configInfo(String json) {
        model = new Gson().fromJson(json, ConfigModel.class);
        if (model == null) {
            showToast("数据读取错误");
            return;
        }
        if (getActivity() instanceof HomePageActivity) {
            HomePageActivity.setHeadbar(model, getActivity());
        }
        adapter = new TabInforListAdapter(getActivity(), model, actionUtil);
        xListView.setAdapter(adapter);
        onRefresh();
    }

    private void getListData() {
        if (model == null || TextUtils.isEmpty(model.viewData.ds_Main.url)) {
            onLoad();
            return;
        }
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
                    if (isLoadMore && pagestart > 1) {
                        pagestart--;
                    }
                    showToast("数据读取错误");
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
                // 不足一页即没有更多
                xListView.setPullLoadEnable(data.data.size() >= pageSize);
                adapter.setData(listData);
                adapter.notifyDataSetChanged();
            }
        }, "正在读取,请稍候...");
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
        getListData();
    }

    @Override
    public void onLoadMore() {
        pagestart++;
        isLoadMore = true;
        getListData();
    }
}
