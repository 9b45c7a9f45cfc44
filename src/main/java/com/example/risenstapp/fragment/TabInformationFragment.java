/*
 * Shows a paged list whose page config is fetched using the action id passed to newInstance.
 * onCreate stores that id and an ActionUtil, and onCreateView inflates the list and requests the
 * config. When configInfo receives the config, it builds the adapter and starts the first refresh.
 * Each page that then reaches onPageData is merged and handed to that adapter.
 */
package com.example.risenstapp.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.risenstapp.R;
import com.example.risenstapp.adapter.TabInforListAdapter;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.GetConfigInfo;

/**
 * 信息长表（底部导航 FT_TAB_100）：按 onClick 取页面配置，分页请求 viewData.ds_Main.url，
 * 每行用 TabInforListAdapter 显示标题、内容、数字和两个图标，点击行执行 contentList.onClick。
 */
public class TabInformationFragment extends PagedListFragment implements GetConfigInfo.ConfigInfo {

    private TabInforListAdapter adapter;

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
        // With no argument bundle the id becomes an empty string, and that string is what the
        // config request at onCreateView receives.
        vdId = getArguments() == null ? "" : getArguments().getString(ACTION);
        actionUtil = new ActionUtil(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_information, container, false);
        initXListView(view, R.id.lvTabInformation);
        // The adapter field stays null until configInfo runs, so onPageData must not be reached
        // before the config has been handled.
        new GetConfigInfo(this, getActivity()).getConfigInfoData(vdId);
        return view;
    }

    @Override
    public void configInfo(String json) {
        // When setConfig rejects the json, no adapter is created and no refresh is started.
        if (!setConfig(json)) {
            return;
        }
        adapter = new TabInforListAdapter(getActivity(), model, actionUtil);
        xListView.setAdapter(adapter);
        // The refresh starts only after the adapter is set, because onPageData writes straight
        // into adapter.
        onRefresh();
    }

    @Override
    protected void onPageData(FromListData data) {
        // addPage merges the page into listData, and the adapter is then given the whole merged
        // list rather than just this page.
        addPage(data);
        adapter.setData(listData);
        adapter.notifyDataSetChanged();
    }
}
