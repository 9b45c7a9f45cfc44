/*
 * Shows a paged card list with pull-to-refresh and load-more, loaded lazily when BaseLazyFragment
 * calls onLazyLoad. initData reads the tab model and row map from the arguments, sets up the list
 * and refresh view, and fetches a config by the action found under the tab's onClick key.
 * configInfo parses that config, hands its contentList to the adapter and calls getData. getData
 * requests one page and either replaces or appends rows depending on isRefresh. pagestart,
 * isRefresh and isCanLoadMore are shared by the refresh handler, the scroll listener and the
 * response handler, and the page number is rolled back when a page fails.
 */
package com.example.risenstapp.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.example.basiclibery.recyclerview.SpaceItemDecoration;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.adapter.Thematic01Adapter;
import com.example.risenstapp.config.body.ScrollTabLayoutModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.model.SerializableMap;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.basiclibery.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.example.basiclibery.recyclerview.LoadingFooter;
import com.example.basiclibery.recyclerview.RecyclerViewStateUtils;
import com.example.basiclibery.recyclerview.listener.OnRcvScrollListener;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.GetConfigInfo;
import com.example.risenstapp.util.StringUtil;
import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 卡片列表样式
 */

public class CardViewFragment extends BaseLazyFragment implements GetConfigInfo.ConfigInfo {

    private Thematic01Adapter adapter;
    private PtrClassicFrameLayout refreshView;
    private RecyclerView recyclerView;
    /**
     * Holds the Activity this instance is attached to; set again in onCreate after recreation.
     */
    private Activity mActivity;
    /**
     * pagestart is one-based; pageSize is the full page length used to decide whether more pages
     * exist.
     */
    private int pagestart = 1, pageSize = 20;
    private ActionUtil actionUtil;
    /**
     * Cleared when a page returns fewer than pageSize rows, which makes the scroll listener show
     * the end footer.
     */
    private boolean isCanLoadMore = true;
    private ConfigModel configModel;

    /**
     * All rows loaded so far across pages; refreshItemData indexes it by the adapter's current
     * position.
     */
    private List<Map<String, Object>> listData;

    /**
     * True makes the next response replace the list; false makes it append.
     */
    private boolean isRefresh;

    /**
     * Arguments go into the Bundle. The Activity is stored only in the field above.
     */
    public static CardViewFragment newInstance(ScrollTabLayoutModel tabLayoutModel, SerializableMap serializableMap, Activity activity) {
        CardViewFragment fragment = new CardViewFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("tabLayoutModel", tabLayoutModel);
        bundle.putSerializable("serializableMap", serializableMap);
        fragment.setArguments(bundle);
        fragment.mActivity = activity;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Built here so it exists before initRecyclerView passes it to the adapter.
        actionUtil = new ActionUtil(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.recyclerview_layout, container, false);

        initView(view);

        return view;
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.list_rv);
        refreshView = (PtrClassicFrameLayout) view.findViewById(R.id.refresh_view);

        // Created once per view; responses clear or extend this same list.
        listData = new ArrayList<Map<String, Object>>();

    }

    /**
     * 初始化数据
     */
    private void initData() {
        //解析参数
        Bundle bundle = getArguments();
        ScrollTabLayoutModel tabLayoutModel = bundle.getParcelable("tabLayoutModel");
        // The argument map must be present; it supplies the action under the tab's onClick key.
        SerializableMap serializableMap = (SerializableMap) bundle.get("serializableMap");
        Map<String, Object> map = serializableMap.getMap();

        // The list and adapter are set up before the config request, because configInfo calls
        // adapter.setConfigModel.
        initRecyclerView();
        initPtrClassicFrameLayout();
        // With no onClick, or no matching key in the map, no config is fetched and getData keeps
        // returning early, so the list stays empty.
        if (!StringUtil.isEmpty(tabLayoutModel.onClick)) {
            String onclick = StringUtil.getConfigKey(tabLayoutModel.onClick);
            if (map.containsKey(onclick)) {
                getModel(map.get(onclick).toString());
            }
        }
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray03));
        recyclerView.addItemDecoration(new SpaceItemDecoration(50, true));

        adapter = new Thematic01Adapter(mActivity, actionUtil);

        HeaderAndFooterRecyclerViewAdapter headerAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);

        recyclerView.setAdapter(headerAndFooterRecyclerViewAdapter);
        recyclerView.setFocusable(false);
        recyclerView.addOnScrollListener(mOnScrollListener);

    }

    /**
     * 初始化下拉刷新控件
     */
    private void initPtrClassicFrameLayout() {
        refreshView.setLastUpdateTimeRelateObject(this);
        refreshView.disableWhenHorizontalMove(true);
        refreshView.autoRefresh(true, 500);
        // Marks the first load as a refresh, so its response replaces the list instead of
        // appending.
        isRefresh = true;
        refreshView.setPtrHandler(new PtrDefaultHandler()                   //下拉刷新
        {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Delegates to the default check of the pull-to-refresh library.
                return super.checkCanDoRefresh(frame, content, header);
            }
        });
    }

    private void getModel(String action) {
        GetConfigInfo getConfigInfo = new GetConfigInfo(this, getActivity());
        getConfigInfo.getConfigInfoData(action);

    }

    /**
     * 获取数据
     */
    private void getData() {
        // Until configInfo has parsed a config there is nothing to request, so a pull before then
        // does nothing.
        if (configModel == null) {
            return;
        }
        // Every request starts again from the config's url, so the page value is rebuilt from
        // pagestart each time.
        String url = configModel.viewData.ds_Main.url;
        // Replaces the existing page value with the current page. For example "a?page=3&x=1" with
        // pagestart 2 gives "a?page=2&x=1". The text from "page=" to the next "&" is what gets
        // replaced, or to the end when page= is the last parameter.
        if (url.indexOf("page=") != -1) {
            String pageAction = url.substring(url.indexOf("page="), url.length());
            int pageindex = pageAction.indexOf("&");
            pageAction = pageindex == -1 ? pageAction : pageAction.substring(0, pageindex);
            url = url.replace(pageAction, "page=" + pagestart);
        } else {
            // Without a page parameter one is appended: "a" becomes "a?page=1&", "a?x=1" becomes
            // "a?x=1&page=1&", and "a?x=1&" becomes "a?x=1&page=1&".
            int urlLength = url.length();
            String last = url.substring(urlLength - 1, urlLength);
            String content = url;
            if ("&".equals(last)) {
                content += "";
            } else if (url.indexOf("?") != -1) {
                content += "&";
            } else {
                content += "?";
            }
            content += "page=" + pagestart;
            content += "&";
            url = content;
        }

        // mActivity must be a CommonActivitySupport for this cast.
        final String finalUrl = ((CommonActivitySupport) mActivity).getHttpUrl(url);
        StringRequestUtil stringRequestUtil = new StringRequestUtil(mActivity, finalUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    InfoValueModel infoValueModel = (InfoValueModel) AnalyseJsonUtil.AnalyseJson(finalUrl, response, getActivity(), "InfoValueModel");
                    // A null parse result or null data counts as a failed page: the page number is
                    // rolled back and an error toast is shown.
                    if (infoValueModel == null) {
                        loadFailed();
                        ((CommonActivitySupport) mActivity).toast("数据读取错误");
                        return;
                    }
                    if (infoValueModel.data == null) {
                        loadFailed();
                        ((CommonActivitySupport) mActivity).toast("数据读取错误");
                        return;
                    }

                    // A refresh stops the pull animation and drops old rows; a load-more only
                    // resets the footer from Loading.
                    if (isRefresh) {    //加载成功
                        refreshView.refreshComplete();
                        listData.clear();
                    } else {
                        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    }

                    listData.addAll(infoValueModel.data);

                    adapter.setDataList(listData);
                    // For example, 20 rows leave loading enabled, while 13 rows mark the last
                    // page.
                    if (infoValueModel.data.size() < pageSize) {

                        isCanLoadMore = false;
                    } else {
                        isCanLoadMore = true;
                    }
                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    // Rolls back the page advanced by loadMoreData so the same page is requested
                    // again next time.
                    if (pagestart != 1) {
                        pagestart--;
                    }

                    if (refreshView.isRefreshing()) {
                        refreshView.refreshComplete(); //加载失败
                    }
                    e.printStackTrace();
                    ((CommonActivitySupport) getActivity()).toast("数据读取错误");
                }
            }
        });
    }

    private void loadFailed() {
        // For example, loading more moves pagestart from 2 to 3; a failure puts it back to 2 so
        // the next scroll retries page 3.
        if (pagestart != 1) {
            pagestart--;
        }
        if (refreshView.isRefreshing()) {
            refreshView.refreshComplete();
        }
        // The footer is only in the Loading state during load-more, so only then is it reset.
        if (!isRefresh) {
            RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
        }
    }

    /**
     * 刷新当前列表项的评论数
     */
    public void refreshItemData() {
        // configModel must already be loaded; the commentNum setting is turned into the row field
        // name.
        String commentNumAction = StringUtil.getConfigKey(configModel.viewDesign.body.contentList.commentNum);
        int position = adapter.getCurPosition();          //获取具体评论的position

        Map<String, Object> map = listData.get(position);
        if (map.containsKey(commentNumAction)) {
            String ss = map.get(commentNumAction).toString();
            // The stored value must parse as an integer: for example, "4" becomes 5, stored back
            // as an Integer whose toString parses on the next call.
            int num = Integer.parseInt(ss);
            num++;
            map.put(commentNumAction, num);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载更多
     */
    private void loadMoreData() {
        // Marks the request as an append before the page number advances.
        isRefresh = false;
        pagestart++;
        getData();

    }

    /**
     * 下拉刷新
     */
    private void refreshData() {
        // Resets paging so the next response replaces the list starting from page 1.
        pagestart = 1;
        isCanLoadMore = true;
        isRefresh = true;
        getData();

    }

    @Override
    public void configInfo(String configInfo) {
        Gson gson = new Gson();
        configModel = gson.fromJson(configInfo, ConfigModel.class);
        // The adapter gets its field configuration before any rows arrive.
        adapter.setConfigModel(configModel.viewDesign.body.contentList);
        getData();
    }

    @Override
    void onLazyLoad() {
        initData();
    }

    /**
     * 加载更多事件监听器
     */
    private OnRcvScrollListener mOnScrollListener = new OnRcvScrollListener() {
        @Override
        public void onLoadNextPage() {
            super.onLoadNextPage();

            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
            // Skips while a page is already loading, so repeated scroll events do not send
            // duplicate requests.
            if (state == LoadingFooter.State.Loading) {
                Log.d("@PageLoader", "the state is Loading, just wait..");
                return;
            }

            // Shows the loading footer and asks for the next page, or shows the end footer once
            // the last short page has arrived.
            if (isCanLoadMore) {
                // loading more
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.State.Loading, null);
                loadMoreData();
            } else {
                //the end
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.State.TheEnd, null);

            }
        }
    };
}
