/*
 * Works in two modes chosen by the type argument. With a type, it fetches that page configuration,
 * requests ds_Main.url, checks that top-right menu items exist and shows PhoneAdapter. Without a
 * type, it browses the organisation tree from MyApplication.PHONEBOOK: list holds the current
 * level shown by OrgAndActAdapter. Entering a department saves the current list in listUtil and
 * pushes "uuid\nname" onto parentStack, and backUpLevel restores from both. Pulling up loads
 * further pages of 150, and pull-down refresh is off in both modes.
 */
package com.example.risenstapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.TELCallActivity;
import com.example.risenstapp.adapter.PhoneAdapter;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.model.OrgAndAct;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.GetConfigInfo;
import com.example.risenstapp.util.ListUtil;
import com.example.risenstapp.view.SearView;
import com.example.risenstapp.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 通讯录（底部导航 PhoneBook / PhoneBook2）。
 * type 为页面动作（如 addRsView('视图id','PhoneBook2')）时：取该页配置，请求 viewData.ds_Main.url，
 * 用 PhoneAdapter 列出各通讯录入口（全部/本部门/手机通讯录/群组）。
 * type 为 null 时：直接浏览通讯录服务（MyApplication.PHONEBOOK）的组织树，点部门进入下一级，
 * 点人员打开 TELCallActivity，顶部 SearView 打开 SearchActivity 搜索当前部门。
 */
public class PhoneBookFragment extends CommonFragment implements GetConfigInfo.ConfigInfo, XListView.IXListViewListener {

    private static final String TYPE = "type";
    /**
     * Serves as the page.limit sent, the step for page.start and the full-page threshold.
     */
    private static final int PAGE_LIMIT = 150;
    private String type;
    private XListView xListView;
    private SearView searView;
    private TextView tvUpLevel;
    /** 组织树 */
    private OrgAndActAdapter orgAdapter;
    /**
     * Shared by reference with orgAdapter. It is changed in place, then notifyDataSetChanged is
     * called.
     */
    private List<OrgAndAct> list = new ArrayList<>();
    private final ListUtil listUtil = new ListUtil();
    /**
     * Each entry holds a parent level's uuid and department name joined by a newline. Its size is
     * the current depth.
     */
    private final List<String> parentStack = new ArrayList<>();
    /**
     * An empty string means the root level.
     */
    private String parentUuid = "";
    private String department = "";
    /**
     * Zero-based page index; the request offset is currentPage * PAGE_LIMIT.
     */
    private int currentPage = 0;
    private boolean isLoadMore;

    public static PhoneBookFragment newInstance(String type) {
        PhoneBookFragment fragment = new PhoneBookFragment();
        Bundle arguments = new Bundle();
        arguments.putString(TYPE, type);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments() == null ? null : getArguments().getString(TYPE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phone_book, container, false);
        xListView = (XListView) view.findViewById(R.id.lvPhoneBook);
        searView = (SearView) view.findViewById(R.id.searView);
        tvUpLevel = (TextView) view.findViewById(R.id.tvUpLevel);
        xListView.setPullRefreshEnable(false);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        // A non-empty type selects the configured-entry mode, where searching is hidden.
        if (!TextUtils.isEmpty(type)) {
            // 配置的通讯录入口
            searView.setVisibility(View.GONE);
            new GetConfigInfo(this, getActivity()).getConfigInfoData(type);
        } else {
            initOrgTree();
        }
        return view;
    }

    ////////////////////////////// 配置的通讯录入口 //////////////////////////////

    @Override
    public void configInfo(final String json) {
        final ConfigModel model = new Gson().fromJson(json, ConfigModel.class);
        if (model == null) {
            showToast("数据读取错误");
            return;
        }
        // With no URL, nothing is shown and no message appears.
        if (TextUtils.isEmpty(model.viewData.ds_Main.url)) {
            return;
        }
        final String url = ((CommonActivitySupport) getActivity()).getHttpUrl(model.viewData.ds_Main.url);
        new StringRequestUtil(getActivity(), url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
                FromListData data = (FromListData) AnalyseJsonUtil.AnalyseJson(url, response, getActivity(), "FromListData");
                if (data == null || data.data == null) {
                    showToast("数据读取错误");
                    return;
                }
                // PhoneAdapter is set only when at least one top-right menu item is configured;
                // otherwise an error is shown.
                if (model.viewDesign.menus == null || model.viewDesign.menus.topRightMenu == null
                        || model.viewDesign.menus.topRightMenu.items == null
                        || model.viewDesign.menus.topRightMenu.items.size() < 1) {
                    showToast("数据配置错误！");
                    return;
                }
                xListView.setAdapter(new PhoneAdapter(getActivity(), model, data.data, json));
            }
        });
    }

    ////////////////////////////// 通讯录组织树 //////////////////////////////

    private void initOrgTree() {
        orgAdapter = new OrgAndActAdapter(getActivity(), list);
        xListView.setAdapter(orgAdapter);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks at positions past the loaded rows are ignored.
                if (position >= list.size()) {
                    return;
                }
                OrgAndAct oaa = list.get(position);
                // A non-null crorgUuid marks a department, and clicking it descends. Other rows
                // are people.
                if (oaa.getCrorgUuid() != null) {
                    // 进入下级部门前记下本级
                    listUtil.addList(list);
                    // Pushed before parentUuid and department are overwritten. At the root this
                    // pushes "\n", which is an empty uuid and an empty name.
                    parentStack.add(parentUuid + "\n" + department);
                    parentUuid = oaa.getCrorgUuid();
                    // The full name is preferred, with the short name as fallback.
                    department = oaa.getCrorgFullName() == null ? oaa.getCrorgShortName() : oaa.getCrorgFullName();
                    // A new level starts at page 0 and replaces the list, because isLoadMore is
                    // false.
                    currentPage = 0;
                    isLoadMore = false;
                    getOrgData();
                } else {
                    // A person row opens the call screen with the person's uuid, the current
                    // department and isAct.
                    Intent intent = new Intent(getActivity(), TELCallActivity.class);
                    intent.putExtra("uuid", oaa.getUuid());
                    intent.putExtra("department", department);
                    intent.putExtra("isAct", oaa.isAct);
                    startActivity(intent);
                }
            }
        });
        tvUpLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backUpLevel();
            }
        });
        // The first load is the root level, where parentUuid is empty.
        getOrgData();
    }

    /**
     * 回到上一级部门
     */
    private void backUpLevel() {
        List<OrgAndAct> upLevelList = listUtil.getList();
        // At the root, or when nothing is saved, the click does nothing.
        if (upLevelList == null || parentStack.isEmpty()) {
            return;
        }
        // The limit of -1 keeps trailing empty strings, so "\n" splits into two empty parts and
        // restores the root.
        String[] parent = parentStack.remove(parentStack.size() - 1).split("\n", -1);
        parentUuid = parent[0];
        department = parent.length > 1 ? parent[1] : "";
        list.clear();
        list.addAll(upLevelList);
        orgAdapter.notifyDataSetChanged();
        // Pull-up is turned off for the restored level, and currentPage is left unchanged.
        xListView.setPullLoadEnable(false);
        updateLevelView();
    }

    /**
     * Limits search to the current department. The back label appears only when below the root.
     */
    private void updateLevelView() {
        searView.setParentUuid(parentUuid);
        if (parentStack.isEmpty()) {
            tvUpLevel.setVisibility(View.GONE);
        } else {
            tvUpLevel.setVisibility(View.VISIBLE);
            tvUpLevel.setText("< 返回上级    " + department);
        }
    }

    private void getOrgData() {
        String urlString = MyApplication.PHONEBOOK;
        // When the base URL contains a userUuid= parameter, the user's uuid is appended to the end
        // of the URL.
        if (urlString.contains("userUuid=")) {
            urlString += MyApplication.getUuid();
        }
        // Adds "&" only when the URL does not already end in "?" or "&". For example, "...?" gets
        // no "&", but "...?a=1" does.
        String params = urlString.endsWith("?") || urlString.endsWith("&") ? "" : "&";
        params += "parentUuid=" + parentUuid + "&page.start=" + (currentPage * PAGE_LIMIT)
                + "&page.limit=" + PAGE_LIMIT + "&cookie=" + CommonActivitySupport.JSESSIONID;
        urlString = ((CommonActivitySupport) getActivity()).Utf8URLencode(urlString + params);
        new StringRequestUtil(getActivity(), urlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
                xListView.stopLoadMore();
                List<OrgAndAct> pageList;
                try {
                    // The response is parsed as a JSON array of nodes. Gson throws a
                    // RuntimeException on malformed input, and that is handled the same as a null
                    // result.
                    pageList = new Gson().fromJson(response, new TypeToken<List<OrgAndAct>>() {
                    }.getType());
                } catch (RuntimeException e) {
                    pageList = null;
                }
                if (pageList == null) {
                    // Rolls back a failed load-more so that the same page is asked for again.
                    if (isLoadMore && currentPage > 0) {
                        currentPage--;
                    }
                    showToast("数据返回结果出错");
                    return;
                }
                // A full page of 150 rows keeps load-more on.
                xListView.setPullLoadEnable(pageList.size() >= PAGE_LIMIT);
                // A new or first level replaces the list, while a load-more appends to it.
                if (!isLoadMore) {
                    list.clear();
                }
                list.addAll(pageList);
                orgAdapter.notifyDataSetChanged();
                updateLevelView();
            }
        }, "正在加载数据，请稍后...", false);
    }

    /**
     * Pull-down refresh is disabled, so this does nothing.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Configured-entry mode has no orgAdapter, so only the footer is stopped.
        if (orgAdapter == null) {
            xListView.stopLoadMore();
            return;
        }
        currentPage++;
        isLoadMore = true;
        getOrgData();
    }

    /**
     * 通讯录的部门/人员行：部门显示简称和箭头，人员显示姓名、职务
     */
    public static class OrgAndActAdapter extends BaseAdapter {
        private final Context context;
        private final List<OrgAndAct> data;

        public OrgAndActAdapter(Context context, List<OrgAndAct> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            // Null data gives zero rows.
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are reused, so each branch below sets every visibility again to clear state
            // left by the previous row.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_search_item, parent, false);
            }
            OrgAndAct orgAndAct = data.get(position);
            TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
            TextView tvMoblie = (TextView) convertView.findViewById(R.id.tvMoblie);
            TextView tvShort = (TextView) convertView.findViewById(R.id.tvShort);
            ImageView ivHeadPhotos = (ImageView) convertView.findViewById(R.id.ivHeadPhotos);
            ImageView go = (ImageView) convertView.findViewById(R.id.go);
            tvShort.setVisibility(View.GONE);
            // Rows whose node type is not "U" show as departments with an arrow. "U" rows show
            // name and post.
            if (!"U".equals(orgAndAct.getCmmNodeType())) {
                tvName.setText(orgAndAct.getCrorgShortName());
                ivHeadPhotos.setBackgroundResource(R.mipmap.icon);
                go.setVisibility(View.VISIBLE);
                tvMoblie.setVisibility(View.GONE);
            } else {
                ivHeadPhotos.setBackgroundResource(R.mipmap.icon5);
                tvName.setText(orgAndAct.getCractName());
                go.setVisibility(View.GONE);
                // String.valueOf turns a null post into "null", so both a null post and an empty
                // one hide the post line.
                String post = String.valueOf(orgAndAct.getCractPost());
                if ("".equals(post) || "null".equals(post)) {
                    tvMoblie.setVisibility(View.GONE);
                } else {
                    tvMoblie.setText(post);
                    tvMoblie.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }
    }
}
