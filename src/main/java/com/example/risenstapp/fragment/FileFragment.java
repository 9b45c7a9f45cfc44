/*
 * Shows a paged, pull-to-refresh list of rows from the config's main data URL inside a lazily
 * loaded tab. onLazyLoad reads the arguments and either parses the inline config or fetches it
 * through GetConfigInfo. initDataAfterConfig then sets up the adapter and scroll listener and
 * requests page one. Each response appends its rows to dataList, which the adapter shares, and
 * sets isLoadMore when a page is shorter than pageSize. Reaching the end of the list calls
 * loadMore for the next page, and pull-to-refresh restarts at page one. When the parent is a
 * TabLayoutFragment, this tab's config and any top section from responses are pushed to it so its
 * head bar matches the tab.
 */
package com.example.risenstapp.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.basiclibery.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.example.basiclibery.recyclerview.LoadingFooter;
import com.example.basiclibery.recyclerview.RecyclerViewStateUtils;
import com.example.basiclibery.recyclerview.listener.OnRcvScrollListener;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.adapter.FileFragmentAdapter;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.network.MyStringCallback;
import com.example.risenstapp.network.StringRequestUtil2;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.GetConfigInfo;
import com.example.risenstapp.util.StringUtil;
import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileFragment extends BaseLazyFragment implements GetConfigInfo.ConfigInfo {

    private RecyclerView rv_file;
    private Activity activity;
    private PtrFrameLayout pfl_refresh;
    /**
     * One-based page number written into the request URL. loadMore increases it before a request,
     * and onLoadFailed rolls it back.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * 1 when the last page returned fewer than pageSize rows, meaning there are no more pages; 0
     * otherwise.
     */
    private int isLoadMore = 0;
    private FileFragmentAdapter fileFragmentAdapter;
    /**
     * The same list instance the adapter holds. It is only replaced in initData, before the
     * adapter is built, so the adapter sees every later clear or append.
     */
    private List<Map<String, Object>> dataList;
    private ConfigModel mConfigModel;
    private ActionUtil actionUtil;
    //每一次fragment加载到 ViewHome 的顶层 ，需要修改 Head 的配置
    private int tabIndex=-1;

    /**
     * configModel or action may be empty. initData prefers the config string when both are given.
     */
    public static FileFragment newInstance(String configModel,int tabIndex,String action) {
        FileFragment fragment = new FileFragment();

        Bundle bundle = new Bundle();
        bundle.putString("model", configModel);
        bundle.putString("action", action);
        bundle.putInt("tabIndex", tabIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for network requests and for casts to CommonActivitySupport in callbacks.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file, container, false);
        initView(view);
        // Must exist before initDataAfterConfig, which passes it to the adapter.
        actionUtil = new ActionUtil(getActivity());
        return view;
    }

    private void initData() {

        Bundle bundle = getArguments();
        String strConfig = bundle.getString("model");
        String action = bundle.getString("action");
        tabIndex = bundle.getInt("tabIndex", -1);
        // Created before either branch, because the adapter and the refresh handler both use it.
        dataList = new ArrayList<>();
        if (!StringUtil.isEmpty(strConfig)) {
            initDataAfterConfig(strConfig);
        } else if (!StringUtil.isEmpty(action)) {
            getConfigInfo(action);
        }
    }

    private void initDataAfterConfig(String strConfig){

        mConfigModel = new Gson().fromJson(strConfig, ConfigModel.class);
        // Registers this tab's config with the parent under tabIndex. If this tab is the one
        // showing, its top section is copied into the parent's model and the head is redrawn.
        if (getParentFragment()!=null && getParentFragment() instanceof TabLayoutFragment){
            TabLayoutFragment tabLayoutFragment=(TabLayoutFragment)getParentFragment();
            tabLayoutFragment.putNextConfigModel(tabIndex,mConfigModel);
            if (tabLayoutFragment.currentIndex==tabIndex){
                tabLayoutFragment.model.viewDesign.top=mConfigModel.viewDesign.top;
                tabLayoutFragment.setSelfHead();
            }
        }
        fileFragmentAdapter=new FileFragmentAdapter(activity, mConfigModel, dataList,actionUtil);
        // The adapter is wrapped so that RecyclerViewStateUtils can show a loading footer below
        // the rows.
        HeaderAndFooterRecyclerViewAdapter adapter = new HeaderAndFooterRecyclerViewAdapter(fileFragmentAdapter);
        rv_file.setAdapter(adapter);
        rv_file.addOnScrollListener(mRcvScrollListener);
        getData(mConfigModel.viewData.ds_Main.url);
    }

    private OnRcvScrollListener mRcvScrollListener = new OnRcvScrollListener() {
        @Override
        public void onLoadNextPage() {
            super.onLoadNextPage();
            //正在加载中，不重复请求
            if (RecyclerViewStateUtils.getFooterViewState(rv_file) == LoadingFooter.State.Loading) {
                return;
            }
            //如果到了最后一页，则不执行网络请求
            if (isLoadMore == 1) {
                RecyclerViewStateUtils.setFooterViewState(getActivity(), rv_file, pageSize, LoadingFooter.State.TheEnd, null);
            } else {
                // Showing the loading state before the request makes a second scroll event return
                // at the Loading check above.
                RecyclerViewStateUtils.setFooterViewState(getActivity(), rv_file, pageSize, LoadingFooter.State.Loading, null);
                loadMore();
            }
        }
    };

    private void initView(View view) {
        pfl_refresh = (PtrFrameLayout) view.findViewById(R.id.pfl_refresh);
        rv_file = (RecyclerView) view.findViewById(R.id.rv_file);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        rv_file.setLayoutManager(layoutManager);
        rv_file.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        rv_file.setItemAnimator(new DefaultItemAnimator());

        PtrHandler ptrHandler = new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh resets to page one and empties the shared list before requesting, so the
                // reply rebuilds the list rather than adding to it.
                pageIndex = 1;
                dataList.clear();
                getData(mConfigModel.viewData.ds_Main.url);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };
        pfl_refresh.setPtrHandler(ptrHandler);
    }


    private void loadMore(){
        // The increment happens first, so getData writes the next number into the URL. After page
        // 1, for example, the request asks for page=2.
        pageIndex++;
        getData(mConfigModel.viewData.ds_Main.url);
    }

    private void onLoadFailed() {
        // Undoes loadMore's increment so the next attempt repeats the same page. A value of 1
        // stays at 1.
        if (pageIndex > 1) {
            pageIndex--;
        }
        if (pfl_refresh.isRefreshing()) {
            pfl_refresh.refreshComplete();
        }
        RecyclerViewStateUtils.setFooterViewState(rv_file, LoadingFooter.State.NetWorkError);
    }

    /**
     * The parameter is ds_Main.url from the config. It is resolved through the activity, and the
     * current page number is then written into it.
     */
    private void getData(String action) {

        if(StringUtil.isEmpty(action)){
            return;
        }
        String tempUrl=((CommonActivitySupport) activity).getHttpUrl(action);
        //替换或追加分页参数
        if (tempUrl.indexOf("page=")!=-1){
            String page=tempUrl.substring(tempUrl.indexOf("page="),tempUrl.length());
            if (page.indexOf("&")!=-1){
                page=page.substring(0,page.indexOf("&"));
            }
            tempUrl=tempUrl.replace(page,"page="+pageIndex);
        } else {
            String link;
            // Otherwise a separator is chosen: none if the URL ends with &, & if it contains ?,
            // else ?. Then page=N and a trailing & are appended, so "list" on page 1 becomes
            // "list?page=1&".
            link= "&".equals(tempUrl.substring(tempUrl.length()-1,tempUrl.length()))?"":(tempUrl.indexOf("?")!=-1?"&":"?");
            tempUrl=tempUrl+link+"page="+pageIndex+"&";
        }

        final String finalUrl=tempUrl;
        new StringRequestUtil2(activity, finalUrl, new MyStringCallback() {


            @Override
            public void onResponse(String s, int id) {
                ((CommonActivitySupport) activity).dismissDialog();
                LogUtil.d("FileFragment", "FileFragment response:" + s);
                try {
                    InfoValueModel infoValueModel = (InfoValueModel) AnalyseJsonUtil.AnalyseJson(finalUrl, s, activity, "InfoValueModel");
                    // A null parse result is handled as a failed load.
                    if (infoValueModel == null) {
                        onLoadFailed();
                        return;
                    }
                    // When the reply carries a top section, it is stored on the parent's saved
                    // config for this tab. If this tab is current, it is also applied to the head
                    // at once.
                    if (infoValueModel.top != null &&
                            getParentFragment()!=null && getParentFragment() instanceof TabLayoutFragment) {
                        TabLayoutFragment tabLayoutFragment=(TabLayoutFragment) getParentFragment();
                        ConfigModel configModel=tabLayoutFragment.getNextConfigModel(tabIndex);
                        configModel.viewDesign.top = infoValueModel.top;
                        if (tabLayoutFragment.currentIndex==tabIndex) {
                            tabLayoutFragment.model.viewDesign.top = infoValueModel.top;
                            tabLayoutFragment.setSelfHead();
                        }
                    }

                    // Rows are appended. For a refresh, the list was already emptied in
                    // onRefreshBegin.
                    dataList.addAll(infoValueModel.data);
                    fileFragmentAdapter.notifyDataSetChanged();
                    // A short page marks the end. With pageSize 20, a page of 12 rows sets
                    // isLoadMore to 1, so the next scroll to the end shows the end footer instead
                    // of requesting. A full page of 20 keeps it 0.
                    if (infoValueModel.data.size() < pageSize) {
                        isLoadMore = 1;
                    } else {
                        isLoadMore = 0;
                    }

                    if (pfl_refresh.isRefreshing()) {
                        pfl_refresh.refreshComplete();
                    }
                    RecyclerViewStateUtils.setFooterViewState(rv_file, LoadingFooter.State.Normal);
                } catch (Exception e) {
                    // Any exception while parsing or applying is handled as a failed load,
                    // including the NullPointerException that addAll throws for a null data list.
                    onLoadFailed();
                }
            }
        });

    }

    /**
     * Entry point called by the lazy-load base class; all loading starts here through initData.
     */
    @Override
    void onLazyLoad() {
        initData();
    }

    //根据view加载URL获取配置文件
    private void getConfigInfo(String action) {
        new GetConfigInfo(this, getActivity()).getConfigInfoData(action);
    }


    /**
     * Receives the config fetched by getConfigInfo and continues exactly as if it had been passed
     * inline.
     */
    @Override
    public void configInfo(String strConfig) {

        initDataAfterConfig(strConfig);
    }
}
