/*
 * Shows a configuration-driven form page made of a header of form components, a paged list and a
 * bottom bar of action buttons. onLazyLoad reads the arguments and either parses the config JSON
 * directly or fetches it through GetConfigInfo, whose configInfo callback leads to the same place:
 * initDataAfterConfig. That method sets up the head bar and the list, then getData loads the main
 * record. The record fills the header, the toolbar and the first list page. Later pages come from
 * getListData through the scroll listener. onResume and a matching "com.refreshdata" broadcast
 * reload the data. dataList is shared with the adapter, and pagestart and isCanLoadMore carry the
 * paging state between requests.
 */
package com.example.risenstapp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.basiclibery.util.LogUtil;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.adapter.FromList01Adapter;
import com.example.risenstapp.config.body.formview.ComponentsModel;
import com.example.risenstapp.config.bottom.ToolsBarModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromSubmitConfigModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.network.MyStringCallback;
import com.example.risenstapp.network.StringRequestUtil2;
import com.example.basiclibery.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.example.basiclibery.recyclerview.LoadingFooter;
import com.example.basiclibery.recyclerview.RecyclerViewStateUtils;
import com.example.basiclibery.recyclerview.listener.OnRcvScrollListener;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.GetConfigInfo;
import com.example.risenstapp.util.IntentUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.CustomHeaderView;
import com.example.risenstapp.view.HeadBar;
import com.google.gson.Gson;
import com.lljjcoder.style.citylist.Toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 列表表单类型fragment
 */
public class FromList01Fragment extends BaseLazyFragment implements View.OnClickListener, GetConfigInfo.ConfigInfo {
    private RecyclerView recyclerView;//列表控件
    private CustomHeaderView headerView;//头部布局控件

    /**
     * This same list instance is handed to the adapter in initRecyclerView and is only cleared and
     * refilled in place, so the adapter sees every change; reassigning it would detach the
     * adapter.
     */
    private List<Map<String, Object>> dataList;
    private FromList01Adapter adapter;
    private ActionUtil actionUtil;//按钮及跳转实例

    //是否可以加载更多
    private boolean isCanLoadMore = true;
    /**
     * One-based page number. loadMoreData increments it before the request, and failed page loads
     * decrement it again so the next scroll retries the same page.
     */
    private int pagestart = 1;//listview起始页
    /**
     * A response with fewer rows than this is taken as the last page.
     */
    private int pageSize = 20;//分页每页显示数量

    /**
     * Stays null until initDataAfterConfig parses the config; the broadcast receiver checks for
     * null before using it.
     */
    private ConfigModel model;
    private boolean isShowHeadBar;
    private HeadBar mHeadBar;
    /**
     * Set only by getInfoListModel, from an infoListView component with a non-empty dataUrl;
     * getListData does nothing while it is empty.
     */
    private String infoListUrl;//infoListView组件的数据地址

    //控件类型对照
    private Map<String, FromSubmitConfigModel> mapType;

    //窗口尺寸工具类
    private WindowsManagerUtil wmUtil;
    //底部布局
    private LinearLayout llFootView;
    /**
     * Makes onResume skip its refresh on the first resume, because the first load is driven by
     * onLazyLoad.
     */
    private boolean isFirst = true;
    /**
     * Index of this page inside a parent TabLayoutFragment, used to read and write that tab's
     * config slot.
     */
    private int tabIndex;//tab 位置

    //加载进度条及文字
    LinearLayout llPro;
    TextView tvProgress;

    /**
     * Either json or action should be non-empty; onLazyLoad uses json first and falls back to
     * fetching the config by action.
     */
    public static FromList01Fragment newInstance(String json, boolean isShowHeadBarTemp, int tempIndex, String action) {
        FromList01Fragment fragment = new FromList01Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("model", json);
        bundle.putString("action", action);
        bundle.putBoolean("isShowHeadBarTemp",isShowHeadBarTemp);
        bundle.putInt("tempIndex",tempIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_from_list_01, container, false);
        // Registered on every view creation and unregistered in onDestroyView, so each view
        // lifetime holds one registration.
        registerMyReceiver();
        dataList = new ArrayList<>();
        actionUtil = new ActionUtil(getActivity());
        wmUtil = new WindowsManagerUtil(getActivity());
        mapType = new HashMap<>();
        llFootView = (LinearLayout) view.findViewById(R.id.ll_bottom);
        mHeadBar = (HeadBar) view.findViewById(R.id.headBar);
        recyclerView = (RecyclerView) view.findViewById(R.id.list_rv);
        llPro = (LinearLayout) view.findViewById(R.id.llPro);
        tvProgress = (TextView) view.findViewById(R.id.tvProgress);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        //非首次显示时刷新列表
        if (!isFirst) {
            // On later resumes, for example after returning from a page opened by a toolbar
            // button, the list is reloaded from page 1.
            refreshData();
        }
        isFirst = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterMyReceiver();
    }

    /**
     * 设置默认页面头部信息
     */
    private void initHeadBar() {
        if (isShowHeadBar) {
            // The click handler is this fragment; onClick separates the back and right buttons by
            // view id.
            mHeadBar.setTopInfo(this.model.viewDesign.top);
            mHeadBar.setHeadBarOnclick(this);
        } else {
            mHeadBar.setVisibility(View.GONE);
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        // getInfoListModel also fills mapType and infoListUrl as a side effect, so the toolbar and
        // paging depend on this call running first.
        adapter = new FromList01Adapter(getActivity(), getInfoListModel(model), dataList, actionUtil);
        headerView = new CustomHeaderView(getActivity());
        // The header starts empty and getData fills it once the main record arrives.
        adapter.setHeadView(headerView);
        // The wrapper adds footer support, which RecyclerViewStateUtils needs to show the Loading,
        // Normal and TheEnd footer states.
        HeaderAndFooterRecyclerViewAdapter adapter2 = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(adapter2);
        recyclerView.addOnScrollListener(mOnScrollListener);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvBack) {
            getActivity().finish();
        } else if (view.getId() == R.id.ivRight) {
            if (StringUtil.isEmpty(this.model.viewDesign.top.rightButton1.onClick)) return;
            // Actions containing "openRSView(" open another configured view through getConfigInfo;
            // any other action goes to setOnclick with the page menus and template id.
            if (this.model.viewDesign.top.rightButton1.onClick.contains("openRSView(")) {
                actionUtil.getConfigInfo(this.model.viewDesign.top.rightButton1.onClick, this.model.viewDesign.top.rightButton1.caption);
            } else {
                actionUtil.setOnclick(this.model.viewDesign.top.rightButton1.onClick,
                        this.model.viewDesign.top.rightButton1.caption, model.viewDesign.menus, "", this.model.viewTemplate.id);
            }
        }
    }

    /**
     * 获取数据 初始化表单数据
     */
    private void getData() {
        // Without a main data URL, the header, the toolbar and the first list page are never
        // filled by this path.
        if (StringUtil.isEmpty(this.model.viewData.ds_Main.url)) return;
        String url = ((CommonActivitySupport) getActivity()).getHttpUrl(this.model.viewData.ds_Main.url);
        new StringRequestUtil2(getActivity(), url, new MyStringCallback() {

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // The loading dialog is a static field shared through StringRequestUtil2, so it is
                // dismissed here before the response is parsed.
                if (StringRequestUtil2.dialog != null)
                    StringRequestUtil2.dialog.dismiss();
                try {
                    InfoValueModel data = (InfoValueModel) AnalyseJsonUtil.AnalyseJson(url, response, getActivity(),"InfoValueModel");
                    if (data == null) return;
                    if (data.data == null & data.records == null) {
                        ToastUtils.showShortToast(getActivity(), "数据读取错误");
                        return;
                    }
                    //如果父fragment存在 且 为tab fragment 则刷新titleinfo
                    if (data.top != null && getParentFragment() != null && getParentFragment() instanceof TabLayoutFragment) {
                        TabLayoutFragment fragment = (TabLayoutFragment) getParentFragment();
                        fragment.getNextConfigModel(tabIndex).viewDesign.top = data.top;
                        if (fragment.currentIndex == tabIndex) {
                            fragment.model.viewDesign.top = data.top;
                            fragment.setSelfHead();
                        }
                    }

                    Map<String, Object> map = null;
                    //如果返回值为records说明是单条记录，否则为data[],取第一条记录的map
                    if (data.data != null && data.data.size() > 0) {
                        map = data.data.get(0);
                    } else if (data.records != null) {
                        map = data.records;
                    }
                    if (map == null) return;
                    // Clears the header before rebuilding it so that a reload does not stack
                    // duplicate component rows.
                    headerView.removeAllViews();
                    headerView.setComponents(model, response, map, actionUtil);
                    //设置底部按钮信息
                    setBottomData(map);

                    // This local variable shadows the field, which is why the field is reached as
                    // FromList01Fragment.this.model.
                    ComponentsModel model = getInfoListModel(FromList01Fragment.this.model);
                    if (model != null) {
                        // The list rows are taken from the same response, using the infoListView
                        // component's data setting, so the first page arrives with the main
                        // record.
                        List<Map<String, Object>> list = AnalyseJsonUtil.analyseJson(model.data, response);
                        // Resets paging because this response replaces the whole list with page 1.
                        pagestart = 1;

                        dataList.clear();
                        dataList.addAll(list);
                        // For example, 20 rows means another page may exist, while 7 rows ends
                        // paging.
                        if (list.size() < pageSize) {
                            isCanLoadMore = false;
                        } else {
                            isCanLoadMore = true;
                        }
                        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                        adapter.notifyDataSetChanged();
                    }
                } catch (RuntimeException e) {
                    // Parsing errors, bad casts in setBottomData and bad colour strings in
                    // getButtonView all land here as a toast.
                    ToastUtils.showShortToast(getActivity(), "数据读取错误");
                }
            }

        }, "正在加载数据,请稍候...");
    }

    /**
     * 请求表格信息列表（infoListView组件的信息）
     */
    private void getListData() {
        if (StringUtil.isEmpty(infoListUrl)) return;
        // The blocking dialog appears only for the first page; later pages rely on the footer
        // loading state instead.
        if (pagestart == 1)
            ((CommonActivitySupport) getActivity()).showMsgDialog(getString(R.string.dialog_download_msg));
        String tempUrl = infoListUrl;
        //拼接分页参数
        if (tempUrl.indexOf("page=") != -1) {
            String str = tempUrl.substring(tempUrl.indexOf("page="), tempUrl.length());
            if (str.indexOf("&") != -1) str = str.substring(0, str.indexOf("&"));
            tempUrl = tempUrl.replace(str, "page=" + pagestart);
        } else {
            // Appends the page with the right separator. "list" becomes "list?page=1&", "list?x=1"
            // becomes "list?x=1&page=1&", and "list?" becomes "list?page=1&". The URL cannot be
            // empty here because of the check at the start of the method.
            tempUrl = tempUrl + ("&".equals(tempUrl.substring(tempUrl.length() - 1, tempUrl.length())) || tempUrl.endsWith("?") ? "" : (tempUrl.contains("?") ? "&" : "?")) + "page=" + pagestart + "&";
        }
        final String finalUrl = ((CommonActivitySupport) getActivity()).getHttpUrl(tempUrl);
        new StringRequestUtil2(getActivity(), finalUrl, new MyStringCallback() {

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                ((CommonActivitySupport) getActivity()).dismissDialog();
                try {
                    InfoValueModel data = (InfoValueModel) AnalyseJsonUtil.AnalyseJson(finalUrl, response, getActivity(),"InfoValueModel");
                    // An unparsable page rolls pagestart back and returns the footer to Normal, so
                    // scrolling can request the same page again.
                    if (data == null) {
                        if (pagestart > 1) pagestart--;
                        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                        return;
                    }
                    // A response without a data array stops further paging and leaves the list as
                    // it is.
                    if (data.data == null) {
                        isCanLoadMore = false;
                        return;
                    }
                    // Page 1 replaces the list and later pages append to it.
                    if (pagestart == 1)
                        dataList.clear();
                    dataList.addAll(data.data);
                    if (data.data.size() < pageSize) {
                        isCanLoadMore = false;
                    } else {
                        isCanLoadMore = true;
                    }
                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    adapter.notifyDataSetChanged();
                } catch (RuntimeException e) {
                    if (pagestart > 1) pagestart--;
                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    ToastUtils.showShortToast(getActivity(), "数据读取错误");
                }
            }

        });
    }

    /**
     * 获得表格的信息
     */
    private ComponentsModel getInfoListModel(ConfigModel model) {
        // If several infoListView components exist, the last one found is returned.
        ComponentsModel mReturn = null;
        // Every component, not only the list, is recorded in mapType by its id; toolbar buttons
        // later use it to find required inputText fields in the header.
        for (int i = 0; i < model.viewDesign.body.formView.components.size(); i++) {
            FromSubmitConfigModel fromSubmitConfigModel = new FromSubmitConfigModel();
            fromSubmitConfigModel.action = model.viewDesign.body.formView.components.get(i).component;
            fromSubmitConfigModel.mFrom = model.viewDesign.body.formView.components.get(i).id;
            fromSubmitConfigModel.mTitle = model.viewDesign.body.formView.components.get(i).lable;
            fromSubmitConfigModel.inputRule = model.viewDesign.body.formView.components.get(i).inputRule;
            fromSubmitConfigModel.scanReslutId = model.viewDesign.body.formView.components.get(i).scanReslutId;
            mapType.put(model.viewDesign.body.formView.components.get(i).id, fromSubmitConfigModel);

            if ("infoListView".equals(model.viewDesign.body.formView.components.get(i).component)) {
                mReturn = model.viewDesign.body.formView.components.get(i);
                if (!StringUtil.isEmpty(model.viewDesign.body.formView.components.get(i).dataUrl)) {
                        infoListUrl = model.viewDesign.body.formView.components.get(i).dataUrl;
                }
            }
        }
        return mReturn;
    }

    /**
     * 底部数据添加到控件上
     */
    private void setBottomData(Map<String, Object> map) {
        // The toolbar is built only when the config defines bottom.toolsBar. A "toolsBar" array in
        // the server record replaces the configured buttons.
        if (this.model.viewDesign.bottom != null && this.model.viewDesign.bottom.toolsBar != null) {
            if (map.containsKey("toolsBar")) {
                this.model.viewDesign.bottom.toolsBar.clear();
                // Each entry must be a map with string values; any other type throws
                // ClassCastException, which is caught by getData's handler.
                List<Map<String, Object>> toolsBar = (List<Map<String, Object>>) map.get("toolsBar");
                for (int i = 0; i < toolsBar.size(); i++) {
                    Map<String, Object> b = toolsBar.get(i);
                    ToolsBarModel modelBar = new ToolsBarModel();
                    modelBar.caption = (String) b.get("caption");
                    modelBar.iconType = (String) b.get("iconType");
                    modelBar.iconUrl = (String) b.get("iconUrl");
                    modelBar.onClick = (String) b.get("onClick");
                    modelBar.requireField = (String) b.get("requireField");
                    modelBar.defaultValue = (String) b.get("defaultValue");
                    modelBar.backgroundColor = (String) b.get("backgroundColor");
                    this.model.viewDesign.bottom.toolsBar.add(modelBar);
                }
            }
            //设置底部按钮显示内容
            setBottom();
        }
    }

    /**
     * 显示底部栏
     */
    private void setBottom() {
        //先清空底部数据 再赋值
        llFootView.removeAllViews();

        // Buttons are built only when there are fewer than four; with four or more, the bar stays
        // empty after the clearing above.
        if (model.viewDesign.bottom.toolsBar.size() < 4) {
            for (int i = 0; i < model.viewDesign.bottom.toolsBar.size(); i++) {
                ToolsBarModel b = model.viewDesign.bottom.toolsBar.get(i);
                // The item id passed by the opening activity is later substituted for
                // "[this.itemId]" in the button action.
                String id = getActivity().getIntent().getStringExtra("onclickItemId");
                View buttonView = getButtonView(i, b, id, model.viewDesign.bottom.toolsBar.size(), this.model, model.viewDesign.bottom.toolsBar.get(i).requireField);
                if (buttonView != null)
                    llFootView.addView(buttonView);
            }
        }
    }

    /**
     * 配置底部控件信息
     */
    private View getButtonView(int index, final ToolsBarModel buttonData, final String id, int size, final ConfigModel model, final String requireField) {
        Button bView = new Button(getActivity());
        //正常按钮
        bView.setSingleLine(true);
        bView.setText(buttonData.caption);
        bView.setTextSize(16);
        if (!TextUtils.isEmpty(buttonData.fontColor)) {
            // An invalid colour string makes Color.parseColor throw IllegalArgumentException.
            bView.setTextColor(Color.parseColor(buttonData.fontColor));
        } else {
            bView.setTextColor(Color.parseColor("#ffffff"));
        }
        //部分应用的按钮背景为红色
        if (MyApplication.CONFIGCODE == 10019 || MyApplication.CONFIGCODE == 10035
                || MyApplication.CONFIGCODE == 10054 || MyApplication.CONFIGCODE == 10033 || MyApplication.CONFIGCODE == 10023) {
            // The listed configuration codes get the red background drawable; every other code
            // gets the default one.
            bView.setBackgroundResource(R.drawable.btn_shapred);
        } else {
            bView.setBackgroundResource(R.drawable.btn_shap);
        }
        int windowsWidth = wmUtil.getWindowsWidth();
        // Buttons share the window width equally. Because setBottom passes fewer than four, a 1080
        // px window with 3 buttons gives 360 px each.
        int allToolWidth = size >= 4 ? 1 : size;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(windowsWidth / allToolWidth, wmUtil.dip2px(45));
        bView.setLayoutParams(lp);
        // The bar becomes visible only once at least one button has been built.
        llFootView.setVisibility(View.VISIBLE);
        bView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(buttonData.onClick)) return;
                String strAction = buttonData.onClick;
                // Entries from index 2 onward are treated as key=value parameters of the action.
                String[] strings = actionUtil.subTxtArray(buttonData.onClick);
                if (strings.length > 2) {
                    for (int j = 2; j < strings.length; j++) {
                        if (strings[j].indexOf("=") == -1) {
                            ((CommonActivitySupport) getActivity()).toast("按钮的键值对格式错误,缺少\"=\"符号");
                            return;
                        }
                        //键值对缺少值时不处理
                        if (strings[j].split("=").length < 2)
                            return;
                        // A value written as "[this.name]" gives the key "name", which is looked
                        // up as the tag of a header component row.
                        String keyNew = strings[j].split("=")[1].replace("[this.", "").replace("]", "");
                        RelativeLayout l = (RelativeLayout) headerView.findViewWithTag(keyNew);
                        if (l != null && mapType.containsKey(keyNew)) {
                            FromSubmitConfigModel fromSubmitConfigModel = mapType.get(keyNew);
                            if ("inputText".equals(fromSubmitConfigModel.action)) {
                                // The input text of an inputText row is read from the row's second
                                // child.
                                TextView tv = (TextView) l.getChildAt(1);
                                // requireField is a comma-separated list of ids. For example,
                                // "title,date" matches the id "date" through ",date", and an empty
                                // required input stops the click.
                                if ((String.valueOf(requireField).contains((fromSubmitConfigModel.mFrom + ","))
                                        | String.valueOf(requireField).contains(("," + fromSubmitConfigModel.mFrom))
                                        | String.valueOf(requireField).equals(fromSubmitConfigModel.mFrom))
                                        & (tv.getText().toString().trim().length() == 0)) {
                                    ((CommonActivitySupport) getActivity()).toast(fromSubmitConfigModel.mTitle.replace(":", "").replace("：", "") + "不能为空!");
                                    return;
                                } else {
                                    // Puts the typed text in place of the placeholder in the
                                    // action string.
                                    strAction = strAction.replace(strings[j].split("=")[1], tv.getText().toString());
                                }
                            }
                        }
                        // Any placeholder still left is resolved from the opening activity's
                        // intent extras.
                        String getInentValue = getIntentValue(strings[j]);
                        LogUtil.e("CustomXmlListView", "getInentValue==" + getInentValue);
                        strAction = strAction.replace(strings[j], getInentValue);
                        LogUtil.e("CustomXmlListView", "strAction==" + strAction);
                    }
                }
                if (buttonData.onClick.contains("[this.itemId]")) {
                    strAction = strAction.replace("[this.itemId]", id + "");
                }
                // Actions containing "openRSView" load another configured view; any other action
                // is dispatched through setOnclick with the main data URL and the page id.
                if (buttonData.onClick.contains("openRSView")) {
                    actionUtil.getConfigInfo(strAction, id);
                } else {
                    actionUtil.setOnclick(strAction, id, null, model.viewData.ds_Main.url, "", model.id);
                }
            }
        });
        return bView;
    }

    /**
     * 添加显示intent传过来的值
     */
    private String getIntentValue(String strPar) {
        //打印获取上一级intent传入值
        IntentUtil.logExtra(getActivity());
        // For example, "id=[this.userId]" gives the extra name "userId". If that extra exists, its
        // value replaces "[this.userId]"; otherwise the parameter is returned unchanged.
        if (strPar.contains("this.") && strPar.indexOf("=") != -1) {
            String pa = strPar.split("=")[1].replace("this.", "").replace("[", "").replace("]", "");
            if (getActivity().getIntent().hasExtra(pa)) {
                LogUtil.e("getIntentValue", "11.进去extra" + pa);
                strPar = strPar.replace(strPar.split("=")[1], getActivity().getIntent().getStringExtra(pa));
            } else {
                LogUtil.e("getIntentValue", "22.进去extra" + pa);
            }
        }
        return strPar;
    }

    //加载更多
    private void loadMoreData() {
        // Advancing before the request lets getListData write the new page number into the URL.
        pagestart++;
        getListData();
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Page 1 makes getListData clear the list before adding rows and show the blocking dialog.
        pagestart = 1;
        getListData();
    }

    /**
     * 自定义广播接受者 用于接受刷新消息界面广播消息
     */
    BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a broadcast whose pageId equals this page's config id triggers a reload, and it
            // reloads through getData (header, toolbar and first list page).
            if ("com.refreshdata".equals(intent.getAction()) && intent.hasExtra("pageId")
                    && model != null && model.id.equals(intent.getStringExtra("pageId"))) {
                getData();
            }
        }
    };

    //自定义广播接受者注册
    private void registerMyReceiver() {
        IntentFilter filter = new IntentFilter("com.refreshdata");
        // The receiver is registered on the hosting activity, so it is unregistered from the same
        // activity in onDestroyView.
        getActivity().registerReceiver(myReceiver, filter);
    }

    //自定义广播接受者注销
    private void unregisterMyReceiver() {
        try {
            // unregisterReceiver throws when the receiver is not registered; that case is
            // swallowed.
            getActivity().unregisterReceiver(myReceiver);
        } catch (Exception e) {
            //未注册时忽略
        }
    }

    /**
     * 滚动监听
     */
    private OnRcvScrollListener mOnScrollListener = new OnRcvScrollListener() {
        @Override
        public void onLoadNextPage() {
            super.onLoadNextPage();
            //底部正在加载时不重复请求
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
            if (state == LoadingFooter.State.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }
            // Once the last page has been seen, scrolling only shows the end footer and sends no
            // request.
            if (isCanLoadMore) {
                //设置底部显示样式
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.State.Loading, null);
                //加载下一页数据
                loadMoreData();
            } else {
                //已加载完毕
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.State.TheEnd, null);
            }
        }
    };


    /**
     * 根据action请求config信息
     *
     * @param action 请求config方法的url
     */
    private void getConfigInfo(String action) {
        //初始化获取config实例
        GetConfigInfo configInfo = new GetConfigInfo(this, getActivity());
        // The request is asynchronous; the config arrives later through the configInfo callback.
        configInfo.getConfigInfoData(action);
    }

    @Override
    public void configInfo(String config) {
        initDataAfterConfig(config);
    }

    /**
     * 赋值显示config数据
     *
     * @param config
     */
    private void initDataAfterConfig(String config) {
        // Each call replaces the page config, and everything built below reads from this new
        // model.
        model = new Gson().fromJson(config, ConfigModel.class);

        //如果父fragment存在 且 为tab fragment 则刷新titleinfo
        if (getParentFragment() != null && getParentFragment() instanceof TabLayoutFragment) {
            TabLayoutFragment fragment = (TabLayoutFragment) getParentFragment();
            // The parent tab keeps each tab's config by index, and takes over the head info only
            // when this tab is the one shown.
            fragment.putNextConfigModel(tabIndex, model);
            if (fragment.currentIndex == tabIndex) {
                fragment.model.viewDesign.top = model.viewDesign.top;
                fragment.setSelfHead();
            }
        }

        //设置默认头部信息
        initHeadBar();
        //初始化列表
        initRecyclerView();
        //加載数据
        getData();
    }


    /**
     * 懒加载时初始化数据，如网络请求数据
     */
    @Override
    void onLazyLoad() {
        // Runs when the page first becomes visible. Inline config JSON takes priority over
        // fetching the config by action, and with neither argument nothing is loaded.
        Bundle arguments = getArguments();
        if (arguments != null) {
            isShowHeadBar = arguments.getBoolean("isShowHeadBarTemp",false);
            tabIndex = arguments.getInt("tempIndex");
            if (!StringUtil.isEmpty(arguments.getString("model")))
                initDataAfterConfig(arguments.getString("model"));
            else if (!StringUtil.isEmpty(arguments.getString("action")))
                getConfigInfo(arguments.getString("action"));
        }
    }
}
