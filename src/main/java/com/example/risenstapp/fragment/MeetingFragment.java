/*
 * Lists meetings from a configuration JSON that is passed in as an argument and parsed once in
 * onCreate. onCreateView sets up pull-to-refresh with load-more off, builds MeetingAdapter and
 * starts the first request. Each refresh requests the whole ds_Main.url again and replaces the
 * adapter's list. If parsing gives no model, no adapter is set and a refresh only stops the
 * spinner.
 */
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
import com.example.risenstapp.adapter.MeetingAdapter;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.view.XListView;
import com.google.gson.Gson;

/**
 * 会议模板（LT_MTR_001）的选项卡页：配置由宿主传入（json），请求 viewData.ds_Main.url，
 * 每个会议一行，其下列出 meetingBook 中的各场次（MeetingAdapter），点击场次打开其配置页。
 */
public class MeetingFragment extends CommonFragment implements XListView.IXListViewListener {

    private XListView xListView;
    private MeetingAdapter adapter;
    private ConfigModel model;

    public static MeetingFragment newInstance(String json) {
        MeetingFragment fragment = new MeetingFragment();
        Bundle arguments = new Bundle();
        arguments.putString(CONFIG, json);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments give a null string, and Gson returns null for it, so model ends up
        // null.
        strConfig = getArguments() == null ? null : getArguments().getString(CONFIG);
        model = new Gson().fromJson(strConfig, ConfigModel.class);
        actionUtil = new ActionUtil(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meeting, container, false);
        xListView = (XListView) view.findViewById(R.id.lvMeeting);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        // Without a model there is no adapter; onRefresh checks model, so later refreshes never
        // touch the null adapter.
        if (model == null) {
            showToast("数据加载失败,请稍候再试!");
            return view;
        }
        adapter = new MeetingAdapter(getActivity(), model, actionUtil);
        xListView.setAdapter(adapter);
        getMeetingData();
        return view;
    }

    private void getMeetingData() {
        // With no URL configured, only the refresh indicator is stopped.
        if (TextUtils.isEmpty(model.viewData.ds_Main.url)) {
            onLoad();
            return;
        }
        final String url = ((CommonActivitySupport) getActivity()).getHttpUrl(model.viewData.ds_Main.url);
        new StringRequestUtil(getActivity(), url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // StringRequestUtil.dialog is a shared static progress dialog, so it is dismissed
                // here. onLoad runs before parsing, so the spinner stops even on a failed
                // response.
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
                onLoad();
                InfoValueModel valueModel = (InfoValueModel) AnalyseJsonUtil.AnalyseJson(url, response, getActivity(), "InfoValueModel");
                // A null result or null data list shows an error and leaves the current rows in
                // place.
                if (valueModel == null || valueModel.data == null) {
                    showToast("数据读取错误");
                    return;
                }
                adapter.setList(valueModel.data);
                adapter.notifyDataSetChanged();
            }
        }, "正在读取,请稍候...");
    }

    /**
     * Stops both the header and the footer indicators and sets the refresh time label.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        if (model == null) {
            onLoad();
            return;
        }
        getMeetingData();
    }

    /**
     * Load-more is disabled in onCreateView, so this does nothing.
     */
    @Override
    public void onLoadMore() {
    }
}
