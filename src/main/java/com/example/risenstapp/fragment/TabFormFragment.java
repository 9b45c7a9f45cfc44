/*
 * Shows a list screen with a row of tabs, driven by two rounds of JSON config fetched through
 * GetConfigInfo. The first configInfo callback, while model is null, parses the page config, sets
 * the head bar and search box, and builds the tabs. Building or clicking a tab requests that tab's
 * config, and every later callback replaces model with it, rebuilds the list adapter and loads
 * page 1 of its ds_Main url. getData pages through a url by rewriting its page parameter, and each
 * response either replaces or extends indexDataModel. Pull-to-refresh, load-more and keyword
 * search all reset or advance pagestart and call getData again.
 */
package com.example.risenstapp.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.basiclibery.util.LogUtil;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.adapter.ListViewItem1Adapter;
import com.example.risenstapp.config.body.TabLayoutModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.IndexDataModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.route.HomeActivityFragmentUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.GetConfigInfo;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.FileSearchView;
import com.example.risenstapp.view.XHeaderListView;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 *
 * 内容：Fragment 列表布局 XHeaderListView 头部多视图选择 TabFormFragment
 */
public class TabFormFragment extends CommonFragment implements GetConfigInfo.ConfigInfo, XHeaderListView.IXListViewListener, FileSearchView.startSearch {
    private static final String TAG = TabFormFragment.class.getSimpleName();
    private LinearLayout llHeadMenus;
    private TextView selectTvTitle;
    private View vBottomFgx;
    private TextView tvTs;
    private XHeaderListView lvData;//数据列表
    private ListViewItem1Adapter listViewAdapter = null;
    private FileSearchView fileSearchView;
    private String action;
    private ActionUtil actionUtil;
    private WindowsManagerUtil windowsManagerUtil;
    private IndexDataModel indexDataModel;
    private String searchWhere = "";
    private String searchType = "";
    private String searchUrl = "";
    private boolean isFirstLoad;
    /**
     * Static, so every instance shares it; it holds the id of the selected tab, and getData
     * substitutes it for "this.id" in request urls.
     */
    public static String tabLayoutId;
    private String url = "";
    /**
     * 1-based page number sent as "page="; 1 means the response replaces the list, anything higher
     * means it is appended.
     */
    private int pagestart = 1;
    /** id 获取配置 文件 */
    private GetConfigInfo getConfigInfo;
    /** 获取配置 数据 */
    private ConfigModel model = null;
    private View view;
    private HorizontalScrollView headhs;
    /**
     * Index into the tab list of the currently highlighted tab, used on the next click to restore
     * that tab's normal font colour.
     */
    private int selectTabIndex;
    /**
     * Url that load-more keeps paging through: the tab's ds_Main url after a refresh or tab load,
     * or the search link after a search.
     */
    private String listUrl = "";

    /**
     * The action is the config id that initData hands to GetConfigInfo to fetch the page config.
     */
    public static TabFormFragment newInstance(String action) {
        TabFormFragment fragment = new TabFormFragment();
        Bundle args = new Bundle();
        args.putString("action",action);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 初始化
     */
    private void initXListView() {
        listViewAdapter = null;
        // Built from the current tab config's contentList, so each tab load gets an adapter
        // matching that tab's row layout.
        listViewAdapter = new ListViewItem1Adapter(getActivity(),model.viewDesign.body.contentList,actionUtil);
        lvData.setXListViewListener(this);
        lvData.setPullLoadEnable(true);
        lvData.setPullRefreshEnable(true);
        lvData.setAdapter(listViewAdapter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            // A set flag forces a full reload: model is cleared so the next configInfo callback is
            // treated as the page config again and the tabs are rebuilt.
            if (HomePageActivity.isTabFormRefreshData) {
                HomePageActivity.isTabFormRefreshData = false;
                model = null;
                pagestart = 1;
                getConfigInfo.getConfigInfoData(action);
            }
            // Skipped right after a reload request, since model was just cleared; otherwise the
            // head bar is restored from the config already loaded.
            if (model != null) {
                HomePageActivity.setHeadbar(model,getActivity());
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.e("TAG", "========+onCreateView");
        view = inflater.inflate(R.layout.tabformfragment_layout,null);
        initView(view);

        //初始化Fragment 管理器
        homeActivityFragmentUtil = HomeActivityFragmentUtil.newInstance();
        isFirstLoad = true;

        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Same reload as in onHiddenChanged, but only when the home fragment manager is in mode 1
        // and this fragment is the one on screen.
        if(HomeActivityFragmentUtil.fragmentInActivityModel == 1) {
            if(homeActivityFragmentUtil.getCurrentFragment() instanceof TabFormFragment) {
                //更新数据
                if (HomePageActivity.isTabFormRefreshData) {
                    HomePageActivity.isTabFormRefreshData = false;
                    model = null;
                    pagestart = 1;
                    getConfigInfo.getConfigInfoData(action);
                }
            }
        }

        isFirstLoad = false;

    }

    private void initView(View view) {
        headhs = (HorizontalScrollView)view.findViewById(R.id.headhs);
        llHeadMenus = (LinearLayout) view.findViewById(R.id.llHeadMenus);
        lvData = (XHeaderListView) view.findViewById(R.id.lv_data);
        tvTs = (TextView) view.findViewById(R.id.tvTs);
        fileSearchView = (FileSearchView)view.findViewById(R.id.fileSearchView1);
    }

    /**
     * 初始化加载数据
     */
    private void initData() {
        windowsManagerUtil = new WindowsManagerUtil(getActivity());
        actionUtil = new ActionUtil(getActivity());
        indexDataModel = new IndexDataModel();

        getConfigInfo = new GetConfigInfo(this,getActivity());
        // Must be null before the first callback, because configInfo uses a null model to
        // recognise the page config.
        model = null;
        Bundle bundle = getArguments();
        // Without a non-empty action argument no config is requested and the screen stays empty.
        if(bundle != null) {
            if(!StringUtil.isEmpty(bundle.getString("action"))) {
                action = bundle.getString("action");
                getConfigInfo.getConfigInfoData(bundle.getString("action"));
            }
        }
    }


    //获取配置文件
    @Override
    public void configInfo(String s) {
        // First round: the page config. The search box is shown only when the config defines a
        // search block.
        if (model == null){
            model = new Gson().fromJson(s,ConfigModel.class);
            HomePageActivity.setHeadbar(model,getActivity());
            if(model.viewDesign.body.search != null){
                fileSearchView.setVisibility(View.VISIBLE);
                fileSearchView.setTvSearchTitleTxt("关键字搜索");
                fileSearchView.setSearch(model.viewDesign.body.search);
                fileSearchView.setStartSearch(this);
                // Kept as the fallback search url, because model is later replaced by tab configs
                // that may not carry a search block.
                if (!TextUtils.isEmpty(model.viewDesign.body.search.url))
                    searchUrl = model.viewDesign.body.search.url;
            }
            // Selecting the first tab here requests its config, which returns through the else
            // branch below.
            addHeadMenus();
        }else {
            // Later rounds: a tab config replaces the page config in model; a tab without a
            // ds_Main url leaves the current list as it is.
            model = new Gson().fromJson(s,ConfigModel.class);
            if(!StringUtil.isEmpty(model.viewData.ds_Main.url)) {
                //获取数据
                initXListView();
                // The adapter is rebuilt before the request so the response fills the new tab's
                // adapter, starting again from page 1.
                pagestart = 1;
                listUrl = model.viewData.ds_Main.url;
                getData(model.viewData.ds_Main.url);
            }
        }
    }

    private String urlString = "";
    /**
     * 获取数据
     * @param uri
     */
    private void getData(String uri) {
        // Relative urls are rejected with a toast before any paging is done.
        if(!uri.contains("http:") && !uri.contains("https:")) {
            LogUtil.e(TAG, "url格式错误:" + uri);
            ((CommonActivitySupport) getActivity()).toast("url格式错误");
            return;
        }

        String ths = "";
        // Makes sure the url ends in "&" so the page parameter can be found or appended with a
        // trailing separator.
        if("&".equals(uri.substring(uri.length()-1,uri.length())))
            ths = "";
        else
            ths = "&";

        uri = uri + ths;
        if(uri.indexOf("page=") != -1) {
            String str = uri.substring(uri.indexOf("page="), uri.length());
            uri = uri.replace(str.substring(0, str.indexOf("&")), "page=" + pagestart);
        }
        else
            uri = uri + ths + "page=" + pagestart+"&";

        // The hosting activity turns the configured url into the final request url before
        // "this.id" is replaced with the selected tab id.
        String url = ((CommonActivitySupport)getActivity()).getHttpUrl(uri);
        if(url.contains("this.id")) {
            url = url.replace("this.id", tabLayoutId);
        }

        // Saved in a field so the response listener can pass the exact request url to
        // AnalyseJsonUtil.
        urlString = url;
        LogUtil.e(TAG, "0.pagestart="+pagestart+",url=" + url);
        //从服务器端获取数据.....
        new StringRequestUtil(getActivity(),url,new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The shared loading dialog is closed first so it does not stay up on an early
                // return or a parse error.
                if(StringRequestUtil.dialog != null)
                    StringRequestUtil.dialog.dismiss();

                //解析json
                try {
                    // A reply that arrives after the fragment is detached is dropped.
                    if(getActivity() != null) {
                        IndexDataModel dataModel = (IndexDataModel) AnalyseJsonUtil.AnalyseJson(urlString, s, getActivity(), "IndexDataModel");

                        if (dataModel == null) {
                            ((CommonActivitySupport) getActivity()).toast("数据读取错误");
                            return;
                        }

                        // Page 1 replaces the whole model; later pages append only their rows to
                        // the list already shown.
                        if (pagestart == 1)
                            indexDataModel = dataModel;
                        else {
                            if (dataModel.listData != null)
                                indexDataModel.listData.addAll(dataModel.listData);
                        }

                        // The adapter always gets the accumulated list, not just the latest page.
                        listViewAdapter.setData(indexDataModel.listData);
                        // An empty result shows the tvTs hint instead of the list.
                        if (indexDataModel != null && indexDataModel.listData != null && indexDataModel.listData.size() != 0) {
                            tvTs.setVisibility(View.GONE);
                            lvData.setVisibility(View.VISIBLE);
                            // Fewer than 20 rows in the latest page turns off pull-to-load.
                            if (dataModel.listData == null || dataModel.listData.size() < 20) {
                                lvData.setPullLoadEnable(false);
                            } else {
                                lvData.setPullLoadEnable(true);
                            }
                        } else {
                            // With nothing to show there is nothing to page, so pull-to-load is
                            // also turned off.
                            tvTs.setVisibility(View.VISIBLE);
                            lvData.setVisibility(View.GONE);
                            lvData.setPullLoadEnable(false);
                        }
                    }
                } catch (Exception ex) {
                    // Any exception while parsing or binding, including a missing list on a later
                    // page, ends here with a log line and a toast.
                    LogUtil.e(TAG, "数据读取错误:" + ex);
                    if (getActivity() != null)
                        ((CommonActivitySupport) getActivity()).toast("数据读取错误");
                }
            }
        }, "正在加载,请稍候...");
    }

    private void addHeadMenus() {
        // Clearing first lets a reload rebuild the tabs without duplicates.
        llHeadMenus.removeAllViews();//移除所有view
        final List<TabLayoutModel> tabLayout = model.viewDesign.body.formView.tabLayout;
        // The tab list comes from the page config and is captured in the click listeners, so it
        // stays valid after model is replaced by a tab config.
        for (int i = 0; i < tabLayout.size(); i++) {
            final int finalI = i;
            View view = getActivity().getLayoutInflater().inflate(R.layout.view_tab_item,null);
            //每个标签平分屏幕宽度
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(10, ViewGroup.LayoutParams.MATCH_PARENT);
            // Each tab gets an equal share of the window width, for example 1080 / 4 = 270 px.
            layoutParams.width = windowsManagerUtil.getWindowsWidth() / tabLayout.size();
            final TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            final View vBottom = view.findViewById(R.id.vBottom);

            //默认选中第一个标签
            if(i == 0) {
                // The first tab starts selected: its underline, title and index are remembered so
                // the first click can undo this highlight.
                vBottomFgx = vBottom;
                selectTvTitle = tvTitle;
                selectTabIndex = i;

                // Color.parseColor throws on a string it cannot parse, so configured colours must
                // be valid colour strings.
                if(!StringUtil.isEmpty(tabLayout.get(i).lineSelectedColor)) {
                    vBottom.setBackgroundColor(Color.parseColor(tabLayout.get(i).lineSelectedColor));
                }
                else {
                    vBottom.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                }
                vBottom.setVisibility(View.VISIBLE);

                if(!StringUtil.isEmpty(tabLayout.get(i).fontSelectedColor)) {
                    tvTitle.setTextColor(Color.parseColor(tabLayout.get(i).fontSelectedColor));
                }
                else {
                    tvTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
                }

                tabLayoutId = tabLayout.get(i).id;
                // Requesting this tab's config triggers the second configInfo round, which loads
                // the list.
                getConfigInfo.getConfigInfoData(tabLayout.get(i).onClick);
            }else {
                // Unselected tabs hide their underline and use fontColor, or black when none is
                // configured.
                vBottom.setVisibility(View.GONE);
                if(!StringUtil.isEmpty(tabLayout.get(i).fontColor)) {
                    tvTitle.setTextColor(Color.parseColor(tabLayout.get(i).fontColor));
                }
                else {
                    tvTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                }
            }

            tvTitle.setText(tabLayout.get(i).title);
            //设置标签宽高
            view.setLayoutParams(layoutParams);
            llHeadMenus.addView(view);

            // The view passed to onClick is this tab's own item view, so the underline and title
            // looked up from it belong to the tapped tab.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the search box so a keyword typed for the previous tab is not left
                    // showing.
                    fileSearchView.clearTvSearchTitleTxt(false);
                    // Hides the previously selected tab's underline before showing the tapped
                    // tab's.
                    vBottomFgx.setVisibility(View.GONE);
                    View v = view.findViewById(R.id.vBottom);
                    if(!StringUtil.isEmpty(tabLayout.get(finalI).lineSelectedColor)) {
                        v.setBackgroundColor(Color.parseColor(tabLayout.get(finalI).lineSelectedColor));
                    }
                    else {
                        v.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    }
                    v.setVisibility(View.VISIBLE);

                    // Restores the old tab's normal font colour using its stored index.
                    if(!StringUtil.isEmpty(tabLayout.get(selectTabIndex).fontColor)) {
                        selectTvTitle.setTextColor(Color.parseColor(tabLayout.get(selectTabIndex).fontColor));
                    }
                    else {
                        selectTvTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                    }

                    // selectTvTitle and tvTitle are the same view here; colorPrimary is set first
                    // and then replaced by fontSelectedColor when one is configured.
                    selectTvTitle = (TextView) view.findViewById(R.id.tvTitle);
                    selectTvTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
                    if(!StringUtil.isEmpty(tabLayout.get(finalI).fontSelectedColor)) {
                        tvTitle.setTextColor(Color.parseColor(tabLayout.get(finalI).fontSelectedColor));
                    }
                    else {
                        tvTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
                    }

                    // State is updated before the request so getData replaces "this.id" with the
                    // new tab's id.
                    vBottomFgx = v;
                    selectTabIndex = finalI;
                    tabLayoutId = tabLayout.get(finalI).id;
                    getConfigInfo.getConfigInfoData(tabLayout.get(finalI).onClick);

                }
            });
        }
    }

    /**
     * 搜索地址链接
     * @param searchWhere
     */
    private void searchUrlLink(String searchWhere) {
        // Prefers the search url in the current tab config and falls back to the one saved from
        // the page config, then fills the "this.searchWhere" and "this.searchType" placeholders.
        String link = (model.viewDesign.body.search != null && !TextUtils.isEmpty(model.viewDesign.body.search.url) ? model.viewDesign.body.search.url : searchUrl)
                .replace("this.searchWhere", searchWhere).replace("this.searchType", searchType);

        if(!StringUtil.isEmpty(link)) {
            // Search results start at page 1 and become the url that load-more continues from.
            pagestart = 1;
            listUrl = link;
            getData(link);
        }
    }

    @Override
    public void onRefresh() {
        //下拉刷新获取数据
        if(!StringUtil.isEmpty(model.viewData.ds_Main.url)) {
            // A refresh goes back to the tab's ds_Main list, replacing any search url in listUrl.
            pagestart = 1;
            listUrl = model.viewData.ds_Main.url;
            getData(model.viewData.ds_Main.url);
            // The request is asynchronous, so the refresh indicator is stopped at once rather than
            // when data arrives.
            lvData.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        //更多获取数据
        if(!StringUtil.isEmpty(listUrl)) {
            // The next page is requested from whichever url was loaded last; the response appends
            // its rows.
            pagestart = pagestart + 1;
            getData(listUrl);
            lvData.stopLoadMore();
        }
    }

    @Override
    public void startSearch(String s) {
        // UTF-8 is always available in Java, so the keyword reaches searchUrlLink encoded for use
        // in a url.
        try {
            s = URLEncoder.encode(s,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        searchWhere = s;
        searchUrlLink(s);
    }
}
