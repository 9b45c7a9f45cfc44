/*
 * Shows a paged list whose layout and data source come from a ConfigModel, which arrives either
 * serialized in the arguments or fetched by action string through GetConfigInfo in onResume and
 * handed back to configInfo. The model's viewTemplate.id picks one of three adapters, each wrapped
 * in a HeaderAndFooterRecyclerViewAdapter. httpUrl writes pageIndex into the data-source URL,
 * requests it and appends each page's rows to the shared dataList. Swipe-to-refresh restarts at
 * page 1, and scrolling to the end advances the page through loadMore.
 */
package com.example.risenstapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.example.basiclibery.recyclerview.SpaceItemDecoration;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.adapter.Thematic01Adapter;
import com.example.risenstapp.adapter.Thematic04Adapter;
import com.example.risenstapp.adapter.ThematicAdapter;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.basiclibery.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.example.basiclibery.recyclerview.LoadingFooter;
import com.example.basiclibery.recyclerview.RecyclerViewStateUtils;
import com.example.basiclibery.recyclerview.listener.OnRcvScrollListener;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.GetConfigInfo;
import com.example.risenstapp.view.HeadBar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements GetConfigInfo.ConfigInfo so that configInfo receives the config JSON fetched for an
 * action.
 */
public class ThematicFragment extends CommonFragment implements GetConfigInfo.ConfigInfo {

    /**
     * Each factory call makes a new fragment and passes its configuration in the arguments;
     * the static field holds the fragment made last.
     */
    private static ThematicFragment fragment;
    /**
     * Non-empty only with the action factory; the model factory stores "", so onResume never
     * fetches for it.
     */
    private String action;
    /**
     * Null until the arguments carry a serialized model or configInfo parses the fetched one;
     * createAdapter and the response handler both branch on its viewTemplate.id.
     */
    private ConfigModel flcModel;
    private boolean mHeadBarVisibility;

    private SwipeRefreshLayout srl_refresh;
    private RecyclerView lv_content;
    /**
     * Only the adapter matching the template id is created, and the response handler picks it
     * again by the same id checks, so the two branch lists must stay in step.
     */
    private ThematicAdapter mThematicAdapter;
    private Thematic01Adapter mThematicAdapter01;
    private Thematic04Adapter mThematicAdapter04;
    private HeaderAndFooterRecyclerViewAdapter headerAndFooterRecyclerViewAdapter;
    /**
     * Holds rows from every page loaded so far; only a swipe refresh clears it.
     */
    private List<Map<String, Object>> dataList;

    private HeadBar headBar;
    private ActionUtil actionUtil;

    /**
     * 0 means more pages may follow, 1 means the last page had fewer than pageSize rows, and 2
     * means a load-more failed; the scroll listener treats only 1 as the end.
     */
    private int isLoadMore = 0;
    /**
     * Set to 0 when a refresh starts, 1 when its response succeeds and 2 when it fails.
     */
    private int isRefresh = 0;

    private String urlString;
    /**
     * One-based page number written into the request URL.
     */
    private int pageIndex = 1;
    /**
     * A response with fewer rows than this marks the last page.
     */
    private int pageSize = 10;

    private OnRcvScrollListener mOnRcvScrollListener = new OnRcvScrollListener(){
        @Override
        public void onLoadNextPage() {
            super.onLoadNextPage();
            // While the footer shows Loading, a request is already in flight, so a second one is
            // not started.
            if (RecyclerViewStateUtils.getFooterViewState(lv_content) == LoadingFooter.State.Loading) {
                return;
            }
            if (isLoadMore == 1) {
                RecyclerViewStateUtils.setFooterViewState(getActivity(), lv_content, pageSize, LoadingFooter.State.TheEnd, null);
            } else {
                RecyclerViewStateUtils.setFooterViewState(getActivity(), lv_content, 10, LoadingFooter.State.Loading, null);
                loadMore();
            }
        }
    };

    /**
     * Loads by action. The config is fetched in onResume, so no model is set.
     */
    public static ThematicFragment newInstance(String action, boolean headBarVisibility) {
        fragment = new ThematicFragment();
        Bundle args = new Bundle();
        args.putString("action", action);
        args.putBoolean("headBarVisibility", headBarVisibility);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Gson turns the model into a string for the Bundle; action is stored empty so onResume does
     * not fetch a config again.
     */
    public static ThematicFragment newInstance(ConfigModel flcModel, boolean headBarVisibility) {
        fragment = new ThematicFragment();
        Bundle args = new Bundle();
        args.putString("action", "");
        args.putString("flcModel", new Gson().toJson(flcModel));
        args.putBoolean("headBarVisibility", headBarVisibility);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionUtil = new ActionUtil(getActivity());
        Bundle args = getArguments();
        if (args != null) {
            action = args.getString("action");
            // With the action factory there is no "flcModel" key, so getString gives null, Gson
            // returns null and flcModel stays null until configInfo.
            flcModel = new Gson().fromJson(args.getString("flcModel"), ConfigModel.class);
            mHeadBarVisibility = args.getBoolean("headBarVisibility");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_thematic, null);

        initView(view);

        // With a model from the arguments, the first page loads at once; otherwise loading waits
        // for configInfo.
        if (flcModel != null){
            if (getActivity() instanceof HomePageActivity){
                HomePageActivity.setHeadbar(flcModel, getActivity());
            }
            httpUrl(flcModel);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on resume until a config has been loaded.
        if (!TextUtils.isEmpty(action) && flcModel == null){
            // The parsed result comes back through configInfo, which sets flcModel and so stops
            // later resumes from fetching again.
            new GetConfigInfo(this, getActivity()).getConfigInfoData(action);
        }
    }

    @Override
    public void configInfo(String result) {
        flcModel = new Gson().fromJson(result, ConfigModel.class);
        // The adapter is rebuilt for the fetched template and installed before the first request,
        // so the response handler finds the adapter its id check expects.
        createAdapter();
        lv_content.setAdapter(headerAndFooterRecyclerViewAdapter);
        httpUrl(flcModel);
    }

    private void createAdapter(){
        // THEMATIC_002 uses a gray background, 50-unit item spacing and the body contentList;
        // THEMATIC_004 uses a white background; any other id falls back to ThematicAdapter.
        if ("THEMATIC_002".equals(flcModel.viewTemplate.id)){
            lv_content.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray03));
            mThematicAdapter01 = new Thematic01Adapter(getActivity(), flcModel.viewDesign.body.contentList, actionUtil);
            headerAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mThematicAdapter01);
            lv_content.addItemDecoration(new SpaceItemDecoration(50, true));
        }else if ("THEMATIC_004".equals(flcModel.viewTemplate.id)){
            lv_content.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            mThematicAdapter04 = new Thematic04Adapter(getActivity(), actionUtil);
            mThematicAdapter04.setConfigModel(flcModel);
            headerAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mThematicAdapter04);
        } else {
            mThematicAdapter = new ThematicAdapter(getActivity(), actionUtil);
            mThematicAdapter.setConfigModel(flcModel);
            headerAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mThematicAdapter);
        }
    }

    private void initView(View view){
        // Created here so it exists before any response arrives.
        dataList = new ArrayList<>();
        lv_content = view.findViewById(R.id.lv_content);
        srl_refresh = view.findViewById(R.id.srl_refresh);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lv_content.setLayoutManager(layoutManager);

        headBar = view.findViewById(R.id.headBar);
        // tvBack runs the left button's onClick; for ivRight, an onClick containing "openRSView"
        // goes to actionUtil.getConfigInfo and any other goes to setOnclick like the back button.
        headBar.setHeadBarOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.tvBack) {
                    actionUtil.setOnclick(flcModel.viewDesign.top.leftButton.onClick, flcModel.viewDesign.top.leftButton.caption
                            , flcModel.viewDesign.menus, "",flcModel.viewTemplate.id);
                } else if (id == R.id.ivRight) {
                    if(flcModel.viewDesign.top.rightButton.onClick.contains("openRSView")){
                        actionUtil.getConfigInfo(flcModel.viewDesign.top.rightButton.onClick, flcModel.viewDesign.top.rightButton.caption);
                    }else{
                        actionUtil.setOnclick(flcModel.viewDesign.top.rightButton.onClick, flcModel.viewDesign.top.rightButton.caption
                                , flcModel.viewDesign.menus, "",flcModel.viewTemplate.id);
                    }
                }
            }
        });

        if (flcModel != null){
            // The head bar is filled from the model only when the caller asked for it to be
            // visible.
            if (mHeadBarVisibility){
                headBar.setVisibility(View.VISIBLE);
            headBar.setTopInfo(flcModel.viewDesign.top);
            }
            createAdapter();
        } else {
            // Without a model yet, a config-less ThematicAdapter gives the list an adapter until
            // configInfo replaces it.
            mThematicAdapter = new ThematicAdapter(getActivity(), actionUtil);
            headerAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mThematicAdapter);
        }

        lv_content.setAdapter(headerAndFooterRecyclerViewAdapter);
        lv_content.addOnScrollListener(mOnRcvScrollListener);

        srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Going back to page 1 and clearing the rows makes the response replace the list
                // instead of appending to it.
                pageIndex = 1;
                dataList.clear();
                isRefresh = 0;
                httpUrl(flcModel);
            }

        });

    }

    private void httpUrl(ConfigModel flcModel){

        // Covers a refresh or scroll that happens before the config has been loaded.
        if (flcModel == null){
            return;
        }

        // Replace the existing page parameter or append one
        String url = flcModel.viewData.ds_Main.url;
        // Example with pageIndex 1: for "x?page=3&size=10", pageString is "page=3&size=10" and
        // pageEnd is 6, so "page=3" becomes "page=1"; without a following "&", the whole tail from
        // "page=" is replaced.
        if (url.indexOf("page=") != -1){
            String pageString = url.substring(url.indexOf("page="), url.length());
            int pageEnd = pageString.indexOf("&");
            url = url.replace(pageEnd != -1 ? pageString.substring(0, pageEnd) : pageString,"page=" + pageIndex);
        } else {
            // A url ending in "&" gets the pair directly. Otherwise "&" is added after an existing
            // query and "?" before a new one, so "a" becomes "a?page=1&".
            url += ("&".equals(url.substring(url.length() - 1, url.length())) ? "" : (url.contains("?") ? "&" : "?")) + "page=" + pageIndex + "&" ;
            }
        // The host must be a CommonActivitySupport; its getHttpUrl gives the final request URL,
        // which is also kept for parsing the response.
        urlString = ((CommonActivitySupport) getActivity()).getHttpUrl(url);
        new StringRequestUtil(getActivity(), urlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.d("ThematicFragment", "ThematicFragment response:" + response);

                // The loading dialog is static on StringRequestUtil, so it is dismissed here once
                // the response arrives.
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }

                try {
                    Object mData = AnalyseJsonUtil.AnalyseJson(urlString, response, getActivity(), "InfoValueModel");
                    if (mData == null){
                        // A null parse result is thrown so it takes the same catch path as any
                        // other failure.
                        throw new IllegalStateException("数据读取错误");
                    }

                    InfoValueModel mInfoValueModel = (InfoValueModel) mData;
                    // On null data only a toast is shown; isLoadMore keeps its old value, but the
                    // spinner or footer is still reset below.
                    if (mInfoValueModel.data == null){
                        ((CommonActivitySupport) getActivity()).toast("数据读取错误");
                    } else {
                        // The whole accumulated list is passed to the adapter each time, not just
                        // the new page.
                        dataList.addAll(mInfoValueModel.data);
                        if ("THEMATIC_002".equals(ThematicFragment.this.flcModel.viewTemplate.id)){
                            mThematicAdapter01.setDataList(dataList);
                        } else if ("THEMATIC_004".equals(ThematicFragment.this.flcModel.viewTemplate.id)){
                            mThematicAdapter04.setDataList(dataList);
                        } else {
                            mThematicAdapter.setDataList(dataList);
                        }

                        // Example with pageSize 10: 7 rows set 1, so the next scroll shows TheEnd;
                        // exactly 10 rows set 0, so one more request is made even if it comes back
                        // empty.
                        if (mInfoValueModel.data.size() < pageSize){
                            isLoadMore = 1;
                        }else {
                            isLoadMore = 0;
                        }
                    }
                    // A running spinner means this was a refresh; otherwise it was a load-more,
                    // whose Loading footer goes back to Normal.
                    if (srl_refresh.isRefreshing()){
                        srl_refresh.setRefreshing(false);
                        isRefresh = 1;
                    } else {
                        RecyclerViewStateUtils.setFooterViewState(lv_content, LoadingFooter.State.Normal);
                    }
                } catch (Exception e) {
                    // Undoes loadMore's increment so the next scroll asks for the same page again;
                    // for example, a failed page 3 sets pageIndex back to 2. Page 1 is never
                    // decremented.
                    if (pageIndex != 1){
                        pageIndex = pageIndex - 1;
                    }
                    if (srl_refresh.isRefreshing()){
                        srl_refresh.setRefreshing(false);
                        isRefresh = 2;
                    }else {
                        // 2 is not 1, so scrolling to the end again retries instead of showing
                        // TheEnd.
                        isLoadMore = 2;
                        RecyclerViewStateUtils.setFooterViewState(lv_content, LoadingFooter.State.Normal);
                    }
                    e.printStackTrace();
                    ((CommonActivitySupport) getActivity()).toast("数据读取错误");

                }
            }
        }, "正在加载数据,请稍候...");
    }

    private void loadMore(){
        // The page is advanced before the request; the catch block moves it back if the request
        // fails.
        pageIndex = pageIndex + 1;
        httpUrl(flcModel);
    }

}
