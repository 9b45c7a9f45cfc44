/*
 * Shows a list page inside a tab whose config json is handed in by the host instead of being
 * fetched. onCreate parses the json once. onCreateView optionally shows the config's header bar
 * and picks the adapter by template id. Each loaded page is merged and passed to whichever adapter
 * was created. At most one of simpleListAdapter and fromListDataAdapter is set per view, and
 * onPageData branches on that. Header button taps are routed through ActionUtil, and onDestroyView
 * unregisters a receiver the FromListDataAdapter may hold.
 */
package com.example.risenstapp.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.example.risenstapp.R;
import com.example.risenstapp.adapter.CommonAdapterDeal;
import com.example.risenstapp.adapter.FromListDataAdapter;
import com.example.risenstapp.adapter.SimpleListAdapter;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.view.HeadBar;
import com.google.gson.Gson;

import java.util.Map;

/**
 * 选项卡里的列表页（LT_STR_001 列表、LT_SIMPLE_001 简单列表）：配置由宿主传入（json），
 * 分页请求 viewData.ds_Main.url（page=N），LT_SIMPLE_001 用 SimpleListAdapter，其余用 FromListDataAdapter。
 */
public class TabListFragment extends PagedListFragment implements View.OnClickListener {

    /**
     * Bundle key for the header flag, stored next to the config json.
     */
    private static final String IS_HEAD_SHOW = "isHeadShow";
    private HeadBar headBar;
    private FromListDataAdapter fromListDataAdapter;
    private SimpleListAdapter simpleListAdapter;
    private boolean isHeadShow;

    /**
     * The one-argument form keeps the header hidden.
     */
    public static TabListFragment newInstance(String json) {
        return newInstance(json, false);
    }

    /**
     * @param isHeadShow 是否显示本页配置的头部
     */
    public static TabListFragment newInstance(String json, boolean isHeadShow) {
        TabListFragment fragment = new TabListFragment();
        Bundle arguments = new Bundle();
        arguments.putString(CONFIG, json);
        arguments.putBoolean(IS_HEAD_SHOW, isHeadShow);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, isHeadShow stays false.
        if (getArguments() != null) {
            strConfig = getArguments().getString(CONFIG);
            isHeadShow = getArguments().getBoolean(IS_HEAD_SHOW, false);
        }
        // Gson yields null for null or empty json, which onCreateView checks before any use of
        // model.
        model = new Gson().fromJson(strConfig, ConfigModel.class);
        actionUtil = new ActionUtil(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_list, container, false);
        headBar = (HeadBar) view.findViewById(R.id.headBar);
        initXListView(view, R.id.lvTabList);
        // With no config the list gets no adapter and no refresh is started here.
        if (model == null) {
            showToast("数据加载失败,请稍候再试!");
            return view;
        }
        // The header is shown only when the host asked for it and the config has a top section;
        // only then is this fragment registered as its click listener.
        if (isHeadShow && model.viewDesign.top != null) {
            headBar.setVisibility(View.VISIBLE);
            headBar.setTopInfo(model.viewDesign.top);
            headBar.setHeadBarOnclick(this);
        }
        // Only the simple list gets an item listener here; the other adapter receives model and
        // actionUtil and handles taps on its own.
        if (isSimpleList()) {
            simpleListAdapter = new SimpleListAdapter(getActivity(), model, actionUtil);
            xListView.setAdapter(simpleListAdapter);
            xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Taps that yield no item are ignored; any other item is cast to a string map,
                    // so SimpleListAdapter items must be Map<String, String>.
                    Object item = simpleListAdapter.getItem(position);
                    if (item == null) {
                        return;
                    }
                    ContentListModel contentList = model.viewDesign.body.contentList;
                    // The row map is combined with the action and item id field named in
                    // contentList of the config.
                    new CommonAdapterDeal(getActivity()).setCommonOnClick((Map<String, String>) item, actionUtil, contentList.onClick, contentList.itemId);
                }
            });
        } else {
            fromListDataAdapter = new FromListDataAdapter(getActivity(), model, actionUtil);
            xListView.setAdapter(fromListDataAdapter);
        }
        onRefresh();
        return view;
    }

    /**
     * Spaces are removed before comparing, so an id written as "LT_SIMPLE_ 001" also matches; a
     * missing template or id selects the standard list.
     */
    private boolean isSimpleList() {
        return model.viewTemplate != null && model.viewTemplate.id != null
                && "LT_SIMPLE_001".equals(model.viewTemplate.id.replaceAll(" ", ""));
    }

    @Override
    protected void onPageData(FromListData data) {
        addPage(data);
        BaseAdapter adapter;
        // simpleListAdapter is non-null exactly when onCreateView took the simple-list branch.
        if (simpleListAdapter != null) {
            simpleListAdapter.setData(listData);
            adapter = simpleListAdapter;
        } else {
            // FromListDataAdapter 的数据与配置是静态共享的，显示本页前重新设回本页的
            FromListDataAdapter.setModel(model);
            fromListDataAdapter.setData(listData);
            adapter = fromListDataAdapter;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // This listener is only registered when top is non-null, which is why top is used without
        // a check; a back tap with no left button finishes the host activity.
        if (v.getId() == R.id.tvBack) {
            if (model.viewDesign.top.leftButton != null) {
                actionUtil.setOnclick(model.viewDesign.top.leftButton.onClick, model.viewDesign.top.leftButton.caption, model.viewDesign.menus, "", model.viewTemplate.id);
            } else {
                getActivity().finish();
            }
        } else if (v.getId() == R.id.ivRight) {
            if (model.viewDesign.top.rightButton != null) {
                String onClick = model.viewDesign.top.rightButton.onClick;
                // An action containing openRSView opens another config and passes the host
                // activity's onclickItemId intent extra; any other action goes through setOnclick
                // with an empty fourth argument.
                if (onClick != null && onClick.contains("openRSView")) {
                    actionUtil.getConfigInfo(onClick, getActivity().getIntent().getStringExtra("onclickItemId"));
                } else {
                    actionUtil.setOnclick(onClick, model.viewDesign.top.rightButton.caption, model.viewDesign.menus, "", model.viewTemplate.id);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; it is logged so view teardown still completes.
        if (fromListDataAdapter != null && fromListDataAdapter.br != null) {
            try {
                getActivity().unregisterReceiver(fromListDataAdapter.br);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
