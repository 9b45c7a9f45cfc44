/*
 * Builds a configurable home-tab screen from a ConfigModel, which describes the layout, and an
 * IndexDataModel, which holds the data fetched for it. The config comes either as an argument or,
 * for an action code, from GetConfigInfo, which calls back into configInfo. getData then loads a
 * web page into the WebView, reuses the activity's data, or fetches and parses the index JSON;
 * after that, initConfigToView shows, hides and fills each section in turn. The model and
 * indexDataModel fields are read by most methods and, at click time, by the listeners. Two loops
 * rotate content: mHandler for the center notice and a Timer with handler for the news line.
 * onDestroyView stops both.
 */
package com.example.risenstapp.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.basiclibery.BasicActivitySupport;
import com.example.basiclibery.image.IImageLoaderListener;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.LogUtil;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.adapter.GridLayoutAdapter;
import com.example.risenstapp.adapter.IndexGridAdapter;
import com.example.risenstapp.adapter.ListViewItem1Adapter;
import com.example.risenstapp.adapter.ListViewItem2Adapter;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.AppButtonListModel;
import com.example.risenstapp.config.top.TopButtonModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.IndexDataModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.route.HomeActivityFragmentUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.AssetsUtil;
import com.example.risenstapp.util.FontUtils;
import com.example.risenstapp.util.GetConfigInfo;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.MyGridView;
import com.example.risenstapp.view.MyScrollView;
import com.example.risenstapp.view.VpSwipeRefreshLayout;
import com.google.gson.Gson;
import com.lorvinia.djim.view.GridSpacingItemDecoration;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @function 应用
 */
@SuppressLint("ValidFragment")
public class ApplicationFragment extends CommonFragment implements GetConfigInfo.ConfigInfo, HomePageActivity.ChangeRefreshData, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Log tag used by the partial refresh in getDataPart.
     */
    private final static String TAG = "ApplicationFragment";
    /**
     * Root view inflated in onCreateView; initConfigToView paints its background from the config.
     */
    private View view;
    private WebView webView;
    private GridView gridView;
    private RecyclerView recyclerView;
    /**
     * Adapter of the main grid; doGridView replaces it on each load instead of updating it.
     */
    private IndexGridAdapter gridAdapter;
    /**
     * Adapter of the horizontally scrolling grid that doScrollGridView rebuilds on each load.
     */
    private IndexGridAdapter scrollGridAdapter;
    /**
     * initConfigToView recreates this list on each load; onDestroy recycles whatever bitmaps it
     * holds and clears it.
     */
    private List<Bitmap> bitmaps;

    /**
     * Last grid item tapped; both grid click listeners overwrite it before dispatching that item's
     * action.
     */
    IndexDataModel.Data data;
    private ListView listView;
    /**
     * Holds a ListViewItem1Adapter or a ListViewItem2Adapter; getDataPart casts it to
     * ListViewItem1Adapter when it reuses it.
     */
    private BaseAdapter listViewAdapter;
    /**
     * Maps icon names from the data to drawable resource ids for the custom user-info tiles.
     */
    private IndexDictionaries dictionaries;
    /**
     * Set by every newInstance overload, so it refers to the most recently created instance.
     */
    static ApplicationFragment fragment;
    /**
     * Drawable ids for the local banner, filled by vpa; once non-null, doViewPager picks the local
     * banner over the network one.
     */
    private int[] strings;
    /**
     * Boxed copy of strings, because the banner's setPages takes a List rather than an int array.
     */
    List<Integer> resList;
    private VpSwipeRefreshLayout srl_refresh;
    private LayoutInflater inflater;
    private ScrollView scrollView1;
    /**
     * Parsed page data; it stays null until the first load finishes and is replaced by every full
     * or partial reload. Listeners read it when clicked, so they see the latest data.
     */
    private IndexDataModel indexDataModel = null;
    /**
     * Config action code from the arguments; an empty value means getModelData works from the
     * model argument instead of fetching a config.
     */
    private String action = "";
    /**
     * Screen config, either from the arguments or parsed in configInfo; most methods dereference
     * it without checking for null.
     */
    private ConfigModel model = null;

    /**
     * Registered in onCreateView and unregistered in onDestroyView; onDestroy tries once more
     * inside a catch.
     */
    private BroadCast_ApplicationFragment broadCast_ApplicationFragment;
    /**
     * Full URL of the latest data request; AnalyseJson receives it together with the response
     * body.
     */
    private String urlString = "";
    /**
     * Kept so the previous spacing decoration can be removed before a reload adds a new one;
     * otherwise the spacing would grow with each load.
     */
    private GridSpacingItemDecoration gridSpacingItemDecoration;

    private ImageView iv_left, iv_right1, iv_right2, iv_right3, iv_right4;
    private ImageView iv_info_tag;
    private ImageView iv_info_tag1;
    private TextView tv_infoTip;
    private TextView tv_infoTitle;
    private TextView tv_infoTitle1;

    private RelativeLayout rlUserInfo;
    private RelativeLayout rlNews;
    private RelativeLayout layout_info;
    private LinearLayout layout_info1;

    private LinearLayout llUserName;
    private LinearLayout llUserType;
    private LinearLayout llOther;
    private TextView tvLoginUser, tvLoginUserTitle;
    private TextView tvUserType, tvUserTypeTitle;
    private TextView tvOther, tvOtherTitle;
    private TextView tvNewsTime, tvNewsTitle;
    private LinearLayout lluserInfoList;

    ActionUtil actionUtil;

    private MZBannerView mMzBannerView, mMzBannerView_common;
    private RelativeLayout layout_caption;
    private LinearLayout rlUserInfoCustom;
    private LinearLayout layout_gridHead;
    private View line01;
    /**
     * True from onCreateView until the first onResume, so that resume does not repeat the load
     * onCreateView has just started.
     */
    private boolean isFirstLoad;
    private LinearLayout labTitleView;
    private TextView tvLabTitle;
    private View ivLab;

    private MyScrollView scrollview_gridview;
    private LinearLayout scroll_item;
    private ImageView ivNews;

    /**
     * Position of the news item on screen; the timer thread advances it and the news click
     * listeners read it.
     */
    int index = 0;
    /**
     * News rows of the current data, shared by newsSw, its timer task and its click listeners.
     */
    List<Map<String, String>> list;

    private LinearLayout llCustomView;
    /**
     * Parallel slot lists filled by initCustomView: index i holds the icon, text and container of
     * custom label i, for four slots.
     */
    private List<ImageView> iv_customs = new ArrayList<>();
    private List<TextView> tv_customs = new ArrayList<>();
    private List<LinearLayout> ll_customs = new ArrayList<>();

    /**
     * Position in centerList of the notice on screen; mHandler advances it and bindInfo reads it.
     */
    private int infoIndex = 0;

    /**
     * Sets no arguments, so onAttach leaves action empty and model null, and getModelData does
     * nothing until a model is supplied.
     */
    public static ApplicationFragment newInstance() {
        fragment = new ApplicationFragment();
        return fragment;
    }

    /**
     * Passes a null model, so getModelData fetches the config for this action and the result comes
     * back through configInfo.
     */
    public static ApplicationFragment newInstance(String action) {
        fragment = newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putParcelable("configmodel", null);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores an empty action, so getModelData skips the config fetch and loads data straight from
     * this model.
     */
    public static ApplicationFragment newInstance(ConfigModel model) {
        fragment = newInstance();
        Bundle args = new Bundle();
        args.putString("action", "");
        args.putParcelable("configmodel", model);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs when a fragment transaction shows or hides this fragment instead of replacing it.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The flag is cleared before reloading, so one request from the activity causes one
            // reload.
            if (HomePageActivity.isApplicationRefreshData) {
                HomePageActivity.isApplicationRefreshData = false;
                getModelData();
            }
            //设置HeadBar状态
            if (model != null) {
                // The head bar is shared with other tabs, so it is set back to this screen's
                // config whenever the tab becomes visible.
                HomePageActivity.setHeadbar(model, getActivity());
            }
        }
    }

    /**
     * Reads the arguments here so that action and model are set before onCreateView calls
     * getModelData.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if (args != null) {
            model = args.getParcelable("configmodel");
            action = args.getString("action");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionUtil = new ActionUtil(getActivity());
        // Registers this fragment with HomePageActivity so the activity can call refreshData to
        // reload it.
        HomePageActivity.setChangeRefreshData(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment framework adds the returned
        // view itself.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_application, container, false);
        this.inflater = inflater;
        srl_refresh = (VpSwipeRefreshLayout) view.findViewById(R.id.srl_refresh);
        srl_refresh.setOnRefreshListener(this);
        gridView = (GridView) view.findViewById(R.id.gv_app);
        // Neither the grid nor the list (setFocusable below) takes focus, since both sit inside
        // the scrolling page.
        gridView.setFocusable(false);

        scrollview_gridview = (MyScrollView) view.findViewById(R.id.myscrollview_gridview);
        scroll_item = (LinearLayout) view.findViewById(R.id.layout_gridview);
        llUserName = (LinearLayout) view.findViewById(R.id.llUserName);
        llUserType = (LinearLayout) view.findViewById(R.id.llUserType);
        llOther = (LinearLayout) view.findViewById(R.id.llOther);
        tvLoginUser = (TextView) view.findViewById(R.id.tvLoginUser);
        tvUserType = (TextView) view.findViewById(R.id.tvUserType);
        tvNewsTime = (TextView) view.findViewById(R.id.tvNewsTime);
        tvNewsTitle = (TextView) view.findViewById(R.id.tvNewsTitle);
        ivNews = (ImageView) view.findViewById(R.id.ivNews);

        tvLoginUserTitle = (TextView) view.findViewById(R.id.tvLoginUserTitle);
        tvUserTypeTitle = (TextView) view.findViewById(R.id.tvUserTypeTitle);
        tvOtherTitle = (TextView) view.findViewById(R.id.tvOtherTitle);
        tvOther = (TextView) view.findViewById(R.id.tvOther);
        rlUserInfo = (RelativeLayout) view.findViewById(R.id.rlUserInfo);
        rlNews = (RelativeLayout) view.findViewById(R.id.rlNews);
        rlUserInfoCustom = (LinearLayout) view.findViewById(R.id.rlUserInfoCustom);
        line01 = (View) view.findViewById(R.id.line01);

        mMzBannerView = (MZBannerView) view.findViewById(R.id.banner);
        mMzBannerView_common = (MZBannerView) view.findViewById(R.id.banner_common);

        layout_gridHead = (LinearLayout) view.findViewById(R.id.layout_gridHead);
        labTitleView = (LinearLayout) view.findViewById(R.id.lab_title_view);
        ivLab = (View) view.findViewById(R.id.lab_view);
        tvLabTitle = (TextView) view.findViewById(R.id.lab_title);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // Must run before any load, because setCustomView reads the slot lists this fills.
        initCustomView(view);

        lluserInfoList = (LinearLayout) view.findViewById(R.id.layout_userInfolist);
        iv_left = (ImageView) view.findViewById(R.id.iv_left);
        iv_right1 = (ImageView) view.findViewById(R.id.iv_right1);
        iv_right2 = (ImageView) view.findViewById(R.id.iv_right2);
        iv_right3 = (ImageView) view.findViewById(R.id.iv_right3);
        iv_right4 = (ImageView) view.findViewById(R.id.iv_right4);

        listView = (ListView) view.findViewById(R.id.listView);

        layout_caption = (RelativeLayout) view.findViewById(R.id.caption);

        listView.setFocusable(false);

        //设置轮播图宽高
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) mMzBannerView_common.getLayoutParams();
        // Both banners are as wide as the screen and 6/11 as tall, e.g. 1080 px wide gives 6480 /
        // 11 = 589 px with integer division.
        layoutParams1.width = getWinWidth();
        layoutParams1.height = (getWinWidth() * 6) / 11;
        mMzBannerView_common.setLayoutParams(layoutParams1);

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) mMzBannerView.getLayoutParams();
        layoutParams2.width = getWinWidth();
        layoutParams2.height = (getWinWidth() * 6) / 11;
        mMzBannerView.setLayoutParams(layoutParams2);

        // For config code 10054 with loginType "HomePage2", the page font is replaced when the
        // font asset exists, and the caption gets 20 dp by 5 dp padding, 10 dp side margins and
        // one tint shared by its text and both lines.
        if (MyApplication.CONFIGCODE == 10054
                && "HomePage2".equals(((BasicActivitySupport) getActivity()).getUserInfo1("loginType"))) {
            if (AssetsUtil.isFileExists(getActivity(), "fzkatjw.ttf")) {
                FontUtils.getInstance().replaceFontFromAsset(view, "font/fzkatjw.ttf");
            }

            WindowsManagerUtil windowsManagerUtil = new WindowsManagerUtil(getActivity());

            TextView tv = (TextView) layout_caption.findViewById(R.id.tv);
            View line01 = (View) layout_caption.findViewById(R.id.view1);
            View line02 = (View) layout_caption.findViewById(R.id.view2);

            tv.setPadding(windowsManagerUtil.dip2px(20), windowsManagerUtil.dip2px(5),
                    windowsManagerUtil.dip2px(20), windowsManagerUtil.dip2px(5));

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv.getLayoutParams();
            lp.setMargins(windowsManagerUtil.dip2px(10), 0, windowsManagerUtil.dip2px(10), 0);
            tv.setLayoutParams(lp);

            int color = Color.parseColor("#e8d4f4");
            tv.setBackgroundColor(color);
            line01.setBackgroundColor(color);
            line02.setBackgroundColor(color);

        }

        // The receiver listens for the "RSUIViewVD_ID" broadcast, which starts the partial list
        // refresh in getDataPart.
        broadCast_ApplicationFragment = new BroadCast_ApplicationFragment();
        IntentFilter filter = new IntentFilter();
        filter.addAction("RSUIViewVD_ID");
        getActivity().registerReceiver(broadCast_ApplicationFragment, filter);

        // The WebView is configured here, before getModelData, because getData may load a URL into
        // it straight away.
        webView = (WebView) view.findViewById(R.id.web_content);
        setWebviewProperty();
        scrollView1 = (ScrollView) view.findViewById(R.id.scrollView1);

        dictionaries = new IndexDictionaries();

        initInfoView(view);

        // Used by onResume and getDataPart to check which fragment the home activity is showing.
        homeActivityFragmentUtil = HomeActivityFragmentUtil.newInstance();
        // isFirstLoad is set before the first load, and onResume clears it after its first call.
        isFirstLoad = true;
        getModelData();
        return view;
    }

    /**
     * Reloads only when the activity hosts fragments in mode 1 and this class is the current
     * fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (HomeActivityFragmentUtil.fragmentInActivityModel == 1 && homeActivityFragmentUtil.getCurrentFragment() instanceof ApplicationFragment) {
            if (HomePageActivity.isApplicationRefreshData) {
                HomePageActivity.isApplicationRefreshData = false;
                getModelData();
            }
            // After the first resume, each return to the screen reloads unless
            // viewTemplate.returnRefresh is exactly "false"; a null value counts as a refresh.
            if (!isFirstLoad &&
                    (model != null && model.viewTemplate != null && (model.viewTemplate.returnRefresh == null || (!"false".equals(model.viewTemplate.returnRefresh))))) {
                getModelData();
            }

        }
        // Cleared even when the branch above was skipped, so later resumes are no longer treated
        // as the first.
        isFirstLoad = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Chooses between two routes: with an action code it fetches the config asynchronously, and
     * configInfo later calls getData; without one it reads data from the model directly.
     */
    private void getModelData() {
        if (!"".equals(action)) {
            new GetConfigInfo(this, getActivity()).getConfigInfoData(action);
        } else {
            if (model != null) {
                // While HomePageActivity.isApplicationRefresh is set, the model route skips the
                // load; refreshData calls getData directly and does not check this flag.
                if (!HomePageActivity.isApplicationRefresh) {
                    getData(model.viewData.ds_Main.url);
                }
            }
        }
    }

    /**
     * Handles three cases: a web-view config loads a page, a model identical to the activity's
     * reuses the activity's parsed data, and any other config fetches and parses the url argument.
     */
    private void getData(final String url) {
        // In the web case the url argument is not used: the page address comes from
        // body.webView.url, and the dialog shown here is dismissed by CommonWebChromeClient at 100
        // percent progress.
        if (model.viewDesign.body.webView != null) {
            ((CommonActivitySupport) getActivity()).showMsgDialog("正在加载数据,请稍候...");
            webView.setVisibility(View.VISIBLE);
            scrollView1.setVisibility(View.GONE);
            //设置HeadBar状态
            HomePageActivity.setHeadbar(model, getActivity());
            if (!TextUtils.isEmpty(model.viewDesign.body.webView.url)) {
                webView.loadUrl(((CommonActivitySupport) getActivity()).getHttpUrl(model.viewDesign.body.webView.url));
            }
        } else {
            // This compares references, so only the same ConfigModel object as
            // HomePageActivity.model counts; the data is then reused without a network request.
            if (model == HomePageActivity.model) {
                indexDataModel = HomePageActivity.indexDataModel;
                if (getActivity() != null) {
                    initConfigToView();
                }
            } else {
                // Returns without changing any view when there is no data URL or the fragment has
                // been detached.
                if (url == null)
                    return;

                if (getActivity() == null) {
                    return;
                }
                urlString = ((CommonActivitySupport) getActivity()).getHttpUrl(url);
                new StringRequestUtil(getActivity(), urlString, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            LogUtil.i("dd", s);
                            // Dismisses the shared loading dialog of StringRequestUtil when the
                            // response arrives.
                            if (StringRequestUtil.dialog != null)
                                StringRequestUtil.dialog.dismiss();

                            // A null result means the response could not be parsed; the method
                            // then returns and the views keep their previous state.
                            indexDataModel = (IndexDataModel) AnalyseJsonUtil.AnalyseJson(urlString, s, getActivity(), "IndexDataModel");
                            if (indexDataModel == null)
                                return;

                            // For each top-right button, hintCount holds a config key expression;
                            // when the top map of the response has that key, hintCount is
                            // overwritten in the model with the value, which is the badge count
                            // shown.
                            if (model.viewDesign.top.rightContent != null && indexDataModel.top != null) {
                                if (model.viewDesign.top.rightContent.RightButtons.size() > 0) {
                                    for (TopButtonModel btnModel : model.viewDesign.top.rightContent.RightButtons) {
                                        String key = StringUtil.getConfigKey(btnModel.hintCount);
                                        if (indexDataModel.top.containsKey(key)) {
                                            btnModel.hintCount = String.valueOf(indexDataModel.top.get(key));
                                        }
                                    }
                                }
                            }
                            // The response can arrive after the fragment is detached, so the views
                            // are filled only while an activity is attached.
                            if (getActivity() != null) {
                                initConfigToView();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, "正在加载,请稍候...");
            }
        }
    }

    /**
     * Settings for web-view pages: JavaScript and DOM storage on, scripts may open windows, file
     * access and the app cache allowed, and wide viewport with overview mode so pages fit the
     * screen width.
     */
    private void setWebviewProperty() {
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);

        // The two clients provide the dialog dismissal and the routing of onclick URLs.
        webView.setWebChromeClient(new ApplicationFragment.CommonWebChromeClient());
        webView.setWebViewClient(new ApplicationFragment.CommonWebViewClient());
    }

    /**
     * Closes the loading dialog opened by getData when the page reports full progress.
     */
    private class CommonWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int process) {
            super.onProgressChanged(view, process);
            if (process == 100) {//加载完成 取消提示框
                ((CommonActivitySupport) getActivity()).dismissDialog();
            }
        }
    }

    /**
     * Intercepts navigation so that command links in the page run app actions instead of loading.
     */
    private class CommonWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A URL containing "onclick" is decoded from UTF-8 percent encoding, e.g. "%3B"
            // becomes ";", and handed to actionUtil; returning true keeps the WebView from loading
            // it.
            if (url.contains("onclick")) {
                try {
                    url = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                actionUtil.setOnclick(url);
                return true;
            }
            // Other URLs keep the default WebViewClient handling.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Needs model and indexDataModel both set. It sets visibility per section, then binds the
     * banner, column counts, head bar, center notice, user info, news, icon row, list, grids,
     * label title, custom labels and the lump grid, in that order.
     */
    public void initConfigToView() {
        if (model == null)
            return;

        //设置背景色
        if (model.viewDesign.layoutAttributes != null) {
            // The color may refer to the data, so getValue resolves it against
            // indexDataModel.extra first; an invalid color makes parseColor throw
            // IllegalArgumentException.
            if (!StringUtil.isEmpty(model.viewDesign.layoutAttributes.backgroudColor)) {
                String color = StringUtil.getValue(model.viewDesign.layoutAttributes.backgroudColor, indexDataModel.extra);
                view.setBackgroundColor(Color.parseColor(color));
            }
        }
        // Config code 10047 also gets an image background on the main grid.
        if (model.viewDesign.body.appButtonList != null) {
            gridView.setVisibility(View.VISIBLE);
            if (MyApplication.CONFIGCODE == 10047)
                gridView.setBackgroundResource(R.mipmap.icon_grid_backgroud);
        }

        // With both appButtonList and gridList configured, the scrolling grid and its divider line
        // are shown as well.
        if (model.viewDesign.body.appButtonList != null && model.viewDesign.body.gridList != null) {
            scrollview_gridview.setVisibility(View.VISIBLE);
            line01.setVisibility(View.VISIBLE);
        }

        // With topList and buttonList both set, the two grids share topList.isShow.
        if (model.viewDesign.body.topList != null && model.viewDesign.body.buttonList != null) {
            isShowView(gridView, model.viewDesign.body.topList.isShow);
            isShowView(scrollview_gridview, model.viewDesign.body.topList.isShow);
        }

        View tmplayout_info = null;
        // A centerList viewType of "1" selects the compact notice layout layout_info1; an empty or
        // other value selects layout_info. isShow may hide the chosen one again.
        if (model.viewDesign.body.centerList != null) {
            if (!TextUtils.isEmpty(model.viewDesign.body.centerList.viewType)) {
                tmplayout_info = "1".equals(model.viewDesign.body.centerList.viewType) ? layout_info1 : layout_info;
            } else {
                tmplayout_info = layout_info;
            }
            tmplayout_info.setVisibility(View.VISIBLE);
            isShowView(tmplayout_info, model.viewDesign.body.centerList.isShow);
        } else {
            layout_info.setVisibility(View.GONE);
            layout_info1.setVisibility(View.GONE);
        }
        if (model.viewDesign.body.emList != null) {
            listView.setVisibility(View.VISIBLE);
            layout_caption.setVisibility(View.VISIBLE);
        }

        // The banner is bound before the grids; doViewPager chooses between local images and the
        // network list.
        doViewPager(indexDataModel.listData);
        bitmaps = new ArrayList<>();


        // A column setting counts as a literal when getConfigKey returns it unchanged, e.g. "4",
        // and is parsed directly. A gridList value that is not literal leaves the column count as
        // it is.
        if (model.viewDesign.body.gridList != null && model.viewDesign.body.gridList.numColumn != null) {
            String key = StringUtil.getConfigKey(model.viewDesign.body.gridList.numColumn);
            if (key.equals(model.viewDesign.body.gridList.numColumn))
                gridView.setNumColumns(Integer.parseInt(key));
        } else if (model.viewDesign.body.appButtonList != null && model.viewDesign.body.appButtonList.numColumn != null) {
            // A non-literal appButtonList value falls back to numColumn of the first data item, so
            // data must not be empty here.
            String key = StringUtil.getConfigKey(model.viewDesign.body.appButtonList.numColumn);
            if (key.equals(model.viewDesign.body.appButtonList.numColumn)) {
                gridView.setNumColumns(Integer.parseInt(key));
            } else {
                gridView.setNumColumns(Integer.parseInt(indexDataModel.data.get(0).numColumn));
            }
        }

        //设置HeadBar状态
        HomePageActivity.setHeadbar(model, getActivity());

        // infoIndex starts again at 0 on every load so bindInfo never points past a shorter new
        // list.
        if (indexDataModel.centerList != null && indexDataModel.centerList.size() > 0) {
            infoIndex = 0;
            bindInfo();
            // Rotation is needed only with two or more notices; pending message 2 is removed
            // first, so repeated loads keep a single 3000 ms loop.
            if (indexDataModel.centerList.size() > 1) {
                mHandler.removeMessages(2);
                mHandler.sendEmptyMessageDelayed(2, 3000);
            }
        } else {
            // Without notices, layout_info is hidden.
            layout_info.setVisibility(View.GONE);
        }


        userInfoSw();
        newsSw();
        // Five fixed icons map to userInfoList items 0 to 4 in order; each listener reads the list
        // when clicked, so after a reload it opens the new item at that index.
        if (indexDataModel.userInfoList != null) {
            lluserInfoList.setVisibility(View.VISIBLE);
            iv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionUtil.getConfigInfo(indexDataModel.userInfoList.get(0).onClick, indexDataModel.userInfoList.get(0).title);
                }
            });
            iv_right1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionUtil.getConfigInfo(indexDataModel.userInfoList.get(1).onClick, indexDataModel.userInfoList.get(1).title);
                }
            });
            iv_right2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionUtil.getConfigInfo(indexDataModel.userInfoList.get(2).onClick, indexDataModel.userInfoList.get(2).title);
                }
            });
            iv_right3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionUtil.getConfigInfo(indexDataModel.userInfoList.get(3).onClick, indexDataModel.userInfoList.get(3).title);
                }
            });
            iv_right4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionUtil.getConfigInfo(indexDataModel.userInfoList.get(4).onClick, indexDataModel.userInfoList.get(4).title);
                }
            });
        } else {
            lluserInfoList.setVisibility(View.GONE);
        }

        // Custom user-info tiles are rebuilt from userInfoCustomList on each load.
        addUserInfoCustom();

        // emList data goes to ListViewItem1Adapter; without emList, config code 10036 shows
        // contentList through ListViewItem2Adapter.
        if (model.viewDesign.body.emList != null) {
            listViewAdapter = new ListViewItem1Adapter(getActivity(), indexDataModel.emList, model.viewDesign.body.emList, actionUtil);
            listView.setAdapter(listViewAdapter);
        } else if (MyApplication.CONFIGCODE == 10036) {
            listView.setVisibility(View.VISIBLE);
            listViewAdapter = new ListViewItem2Adapter(getActivity(), indexDataModel.contentList, model.viewDesign.body.contentList, actionUtil);
            listView.setAdapter(listViewAdapter);
        }

        // With topList and buttonList, the main grid shows buttonList and the scrolling grid shows
        // topList; with topList alone, the main grid shows topList.
        if (model.viewDesign.body.topList != null) {
            if (model.viewDesign.body.buttonList != null) {
                doGridView(indexDataModel.buttonList);//gridView接底
                doScrollGridView(model.viewDesign.body.topList, indexDataModel.topList);//gridview接顶
            } else {
                doGridView(indexDataModel.topList);//gridView接顶
            }
        } else if (model.viewDesign.body.gridList != null) {
            // In this branch topList is null and is passed as buttonModel, which doScrollGridView
            // does not read; the scrolling grid shows data and the main grid shows gridData under
            // its header.
            doScrollGridView(model.viewDesign.body.topList, indexDataModel.data);
            layout_gridHead.setVisibility(View.VISIBLE);
            doGridView(indexDataModel.gridData);
        } else {
            // Without topList or gridList, the main grid shows the default data list.
            doGridView(indexDataModel.data);
        }

        // The label title bar appears only when the config defines labTitleView.
        if (model.viewDesign.body.labTitleView != null) {
            setLabTitleView();
        }

        // Custom labels need both the config entry and data for them.
        if (model.viewDesign.body.customView != null && indexDataModel.customViewList != null) {
            setCustomView();
        }

        // The lump grid follows isShow; it is rebuilt only when lumpLayoutList data exists.
        if (model.viewDesign.body.lumpLayout != null) {
            isShowView(recyclerView, model.viewDesign.body.lumpLayout.isShow);
            if (indexDataModel.lumpLayoutList != null) {
                // The old decoration is removed first, since addItemDecoration stacks decorations
                // instead of replacing them.
                if (gridSpacingItemDecoration != null) {
                    recyclerView.removeItemDecoration(gridSpacingItemDecoration);
                }
                setRecyclerView(model.viewDesign.body.lumpLayout, indexDataModel.lumpLayoutList);
            }
        }
    }

    /**
     * 设置布局样式为lump
     */
    private void setRecyclerView(AppButtonListModel lumpLayout, List<Map<String, String>> data) {
        // Lays out the lump data in a fixed two-column grid with a 30 px spacing decoration, kept
        // in a field so the next load can remove it.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(new GridLayoutAdapter(getActivity(), lumpLayout, data, actionUtil));
        gridSpacingItemDecoration = new GridSpacingItemDecoration(2, 30, true, false);
        recyclerView.addItemDecoration(gridSpacingItemDecoration);
    }

    /***
     * 初始化自定义标签
     */
    private void initCustomView(View view) {
        // The lists are cleared before filling, so a second call does not append duplicate slots;
        // slot i pairs icon, text and container number i + 1.
        llCustomView = (LinearLayout) view.findViewById(R.id.ll_custom_view);
        ImageView iv_custom1 = (ImageView) view.findViewById(R.id.iv_custom1);
        TextView tv_custom1 = (TextView) view.findViewById(R.id.tv_custom1);
        ImageView iv_custom2 = (ImageView) view.findViewById(R.id.iv_custom2);
        TextView tv_custom2 = (TextView) view.findViewById(R.id.tv_custom2);
        ImageView iv_custom3 = (ImageView) view.findViewById(R.id.iv_custom3);
        TextView tv_custom3 = (TextView) view.findViewById(R.id.tv_custom3);
        ImageView iv_custom4 = (ImageView) view.findViewById(R.id.iv_custom4);
        TextView tv_custom4 = (TextView) view.findViewById(R.id.tv_custom4);
        LinearLayout ll_custom1 = (LinearLayout) view.findViewById(R.id.ll_custom1);
        LinearLayout ll_custom2 = (LinearLayout) view.findViewById(R.id.ll_custom2);
        LinearLayout ll_custom3 = (LinearLayout) view.findViewById(R.id.ll_custom3);
        LinearLayout ll_custom4 = (LinearLayout) view.findViewById(R.id.ll_custom4);

        iv_customs.clear();
        iv_customs.add(iv_custom1);
        iv_customs.add(iv_custom2);
        iv_customs.add(iv_custom3);
        iv_customs.add(iv_custom4);

        tv_customs.clear();
        tv_customs.add(tv_custom1);
        tv_customs.add(tv_custom2);
        tv_customs.add(tv_custom3);
        tv_customs.add(tv_custom4);

        ll_customs.clear();
        ll_customs.add(ll_custom1);
        ll_customs.add(ll_custom2);
        ll_customs.add(ll_custom3);
        ll_customs.add(ll_custom4);
    }

    /**
     * 设置标题标签
     */
    private void setLabTitleView() {
        // Title text and left-bar color are applied only when set, so otherwise the layout
        // defaults stay.
        labTitleView.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(model.viewDesign.body.labTitleView.title)) {
            tvLabTitle.setText(model.viewDesign.body.labTitleView.title);
        }
        if (!TextUtils.isEmpty(model.viewDesign.body.labTitleView.leftShape)) {
            ivLab.setBackgroundColor(Color.parseColor(model.viewDesign.body.labTitleView.leftShape));
        }

    }

    /**
     * Item i of customViewList fills slot i; there are four slots, so the list may hold at most
     * four items.
     */
    private void setCustomView() {
        llCustomView.setVisibility(View.VISIBLE);
        for (int i = 0; i < indexDataModel.customViewList.size(); i++) {
            setCustomLab(i, indexDataModel.customViewList.get(i));
        }
    }

    /**
     * Fills one slot: it loads the icon URL, sets the title and color when present, and on click
     * sends "openRSView" actions to getConfigInfo and other actions to setOnclick; an empty action
     * does nothing.
     */
    private void setCustomLab(final int m, final IndexDataModel.Data customData) {
        ImageView iv_custom = iv_customs.get(m);
        TextView tv_custom = tv_customs.get(m);
        LinearLayout ll_custom = ll_customs.get(m);

        String iconUrl = customData.iconUrl;
        String title = customData.title;
        String fontColor = customData.fontColor;

        if (!TextUtils.isEmpty(iconUrl)) {
            ShowImageUtil.getInstance().showImageView(this, iconUrl, iv_custom);
        }
        if (!TextUtils.isEmpty(title)) {
            tv_custom.setText(title);
        }
        if (!TextUtils.isEmpty(fontColor)) {
            tv_custom.setTextColor(Color.parseColor(fontColor));
        }
        ll_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(customData.onClick)) return;
                if (customData.onClick.contains("openRSView")) {
                    actionUtil.getConfigInfo(customData.onClick, customData.title);
                } else {
                    actionUtil.setOnclick(customData.onClick, customData.title, null, "", "");
                }
            }
        });
    }

    /**
     * Uses one loaded bitmap for the notice background and, unless loginType is "HomePage2", the
     * caption background; a failed load keeps the previous backgrounds.
     */
    private void initBackground(String url) {
        if (getActivity() == null) return;

        ShowImageUtil.getInstance().loadImage(this, url, new IImageLoaderListener() {
            @Override
            public void loadSuccess(Bitmap bitmap) {
                layout_info.setBackground(new BitmapDrawable(bitmap));
                if (!"HomePage2".equals(((BasicActivitySupport) getActivity()).getUserInfo1("loginType"))) {
                    layout_caption.setBackground(new BitmapDrawable(bitmap));
                }
            }

            @Override
            public void loadFailure(Drawable errorDrawable) {

            }
        }, layout_info);
    }

    /**
     * Same loading as above for any target view; used for the scrolling grid's entireBackground.
     */
    private void initBackground(String url, final View target) {
        ShowImageUtil.getInstance().loadImage(this, url, new IImageLoaderListener() {
            @Override
            public void loadSuccess(Bitmap bitmap) {
                target.setBackground(new BitmapDrawable(bitmap));
            }

            @Override
            public void loadFailure(Drawable errorDrawable) {
            }
        }, target);
    }

    /**
     * Shows centerList[infoIndex] in the layout selected by the same viewType rule as
     * initConfigToView, with a push-up animation on each change. An iconType of "0" means iconUrl
     * names a bundled drawable that IndexDictionaries resolves; any other value loads it as a URL.
     */
    private void bindInfo() {
        if (!TextUtils.isEmpty(indexDataModel.centerList.get(infoIndex).background)) {
            String url = indexDataModel.centerList.get(infoIndex).background;
            if (!TextUtils.isEmpty(url)) {
                initBackground(url);
            }
        }

        if (model.viewDesign.body.centerList == null || model.viewDesign.body.centerList.viewType == null
                || !"1".equals(model.viewDesign.body.centerList.viewType)) {
            tv_infoTitle.setText(indexDataModel.centerList.get(infoIndex).title);
            if (!TextUtils.isEmpty(indexDataModel.centerList.get(infoIndex).hintCount)) {
                tv_infoTip.setText(indexDataModel.centerList.get(infoIndex).hintCount);
            } else {
                tv_infoTip.setVisibility(View.GONE);
            }
            if (getActivity() != null) {
                tv_infoTitle.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_in));
                tv_infoTip.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_in));
                if ("0".equals(indexDataModel.centerList.get(infoIndex).iconType)) {
                    iv_info_tag.setImageResource(new IndexDictionaries()
                            .getMapV(indexDataModel.centerList.get(infoIndex).iconUrl));
                } else {
                    ShowImageUtil.getInstance().showImageView(this, indexDataModel.centerList.get(infoIndex).iconUrl, iv_info_tag);
                }
            }
            // The listener reads infoIndex when clicked, so it opens the notice on screen, not the
            // one bound first; each bindInfo call replaces the previous listener.
            layout_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String onclick = indexDataModel.centerList.get(infoIndex).onClick;
                    String title = indexDataModel.centerList.get(infoIndex).title;
                    if (TextUtils.isEmpty(onclick)) return;
                    if (onclick.contains("openRSView")) {
                        actionUtil.getConfigInfo(onclick, title);
                    } else {
                        actionUtil.setOnclick(onclick, title, null, "", "");
                    }
                }
            });
        } else {
            tv_infoTitle1.setText(indexDataModel.centerList.get(infoIndex).title);
            if (getActivity() != null) {
                tv_infoTitle1.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_in));

                if ("0".equals(indexDataModel.centerList.get(infoIndex).iconType)) {
                    iv_info_tag1.setImageResource(new IndexDictionaries()
                            .getMapV(indexDataModel.centerList.get(infoIndex).iconUrl));
                } else {
                    ShowImageUtil.getInstance().showImageView(this, indexDataModel.centerList.get(infoIndex).iconUrl, iv_info_tag1);
                }
            }
            layout_info1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String onclick = indexDataModel.centerList.get(infoIndex).onClick;
                    String title = indexDataModel.centerList.get(infoIndex).title;
                    if (TextUtils.isEmpty(onclick)) return;
                    if (onclick.contains("openRSView")) {
                        actionUtil.getConfigInfo(onclick, title);
                    } else {
                        actionUtil.setOnclick(onclick, title, null, "", "");
                    }
                }
            });
        }
    }

    /**
     * A new adapter is set on each call. A click logs the item's appid when present, and a
     * non-empty action takes precedence over onClick. "openRSView" and "openAlertView" commands go
     * through getConfigInfo, others through setOnclick, and an item with neither does nothing.
     */
    private void doGridView(final List<IndexDataModel.Data> listData) {
        gridAdapter = new IndexGridAdapter(getActivity(), listData, gridView);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                data = listData.get(position);
                if (!TextUtils.isEmpty(data.appid)) {
                    //日志
                    actionUtil.saveLogInfo(data.appid);
                }
                if (TextUtils.isEmpty(data.action)) {
                    if (!TextUtils.isEmpty(data.onClick)) {
                        if (data.onClick.contains("openRSView") || data.onClick.contains("openAlertView")) {
                            actionUtil.getConfigInfo(data.onClick, data.title);
                        } else {
                            actionUtil.setOnclick(data.onClick, data.title, null, "", "");
                        }
                    }
                } else {
                    if (data.action.contains("openRSView") || data.action.contains("openAlertView")) {
                        actionUtil.getConfigInfo(data.action, data.title);
                    } else {
                        actionUtil.setOnclick(data.action, data.title, null, "", "");
                    }
                }
            }
        });
    }

    /**
     * Replaces the scrolling grid with a new screen-wide MyGridView. It defaults to four columns,
     * and the appButtonList column rule applies only when gridList and appButtonList both define
     * numColumn. Clicks follow doGridView's rules except that no appid log is written.
     */
    private void doScrollGridView(AppButtonListModel buttonModel, final List<IndexDataModel.Data> listData) {
        scroll_item.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getWinWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
        final MyGridView gw = new MyGridView(getActivity());
        gw.setNumColumns(4);
        if (model.viewDesign.body.gridList != null && model.viewDesign.body.gridList.numColumn != null
                && model.viewDesign.body.appButtonList != null && model.viewDesign.body.appButtonList.numColumn != null) {
            String key = StringUtil.getConfigKey(model.viewDesign.body.appButtonList.numColumn);
            if (key.equals(model.viewDesign.body.appButtonList.numColumn)) {
                gw.setNumColumns(Integer.parseInt(key));
            } else {
                gw.setNumColumns(Integer.parseInt(indexDataModel.data.get(0).numColumn));
            }
        }

        gw.setBackgroundColor(Color.WHITE);
        gw.setLayoutParams(lp);
        if (model.viewDesign.body.topList != null && model.viewDesign.body.topList.entireBackground != null) {
            initBackground(model.viewDesign.body.topList.entireBackground, gw);
        }
        scrollGridAdapter = new IndexGridAdapter(getActivity(), listData, gw);
        gw.setAdapter(scrollGridAdapter);

        gw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                data = listData.get(position);
                if (TextUtils.isEmpty(data.action)) {
                    if (!TextUtils.isEmpty(data.onClick)) {
                        if (data.onClick.contains("openRSView") || data.onClick.contains("openAlertView")) {
                            actionUtil.getConfigInfo(data.onClick, data.title);
                        } else {
                            actionUtil.setOnclick(data.onClick, data.title, null, "", "");
                        }
                    }
                } else {
                    if (data.action.contains("openRSView") || data.action.contains("openAlertView")) {
                        actionUtil.getConfigInfo(data.action, data.title);
                    } else {
                        actionUtil.setOnclick(data.action, data.title, null, "", "");
                    }
                }
            }
        });
        scroll_item.addView(gw);

    }

    /*
        初始化viewpager
     */
    private <T> void doViewPager(List<T> data) {
        // vpa leaves strings null when the config has a CarouselList, so the network banner is
        // used; otherwise it fills strings and the local banner is used.
        vpa();
        if (strings != null) {
            doViewPager_common_local();
        } else {
            doViewPager_network(data);
        }
    }

    private void layoutFuYangOld() {
        gridView.setVisibility(View.GONE);
        scrollview_gridview.setVisibility(View.VISIBLE);
        layout_caption.setVisibility(View.VISIBLE);
    }

    /**
     * Each map in userInfoCustomList becomes a tile with weight 1, so tiles share the row equally;
     * all but the first get a 10 px left margin. Config values are key expressions turned into map
     * keys by getConfigKey. The data list must be non-null whenever the config defines the
     * section.
     */
    private void addUserInfoCustom() {
        if (model.viewDesign.body.userInfoCustomList != null) {
            rlUserInfoCustom.setVisibility(View.VISIBLE);
            line01.setVisibility(View.VISIBLE);
            rlUserInfoCustom.removeAllViews();
            int i = 0;
            for (final Map<String, String> userInfoMap : indexDataModel.userInfoCustomList) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_user_info_custom_list_item, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                if (i != 0) {
                    lp.setMargins(10, 0, 0, 0);
                }
                final TextView title = (TextView) view.findViewById(R.id.tv_title);
                final TextView content = (TextView) view.findViewById(R.id.tv_content);


                final String t = String.valueOf(StringUtil.getConfigKey(model.viewDesign.body.userInfoCustomList.title));
                if (userInfoMap.containsKey(t)) {
                    title.setText(userInfoMap.get(t));
                }
                String c = String.valueOf(StringUtil.getConfigKey
                        (model.viewDesign.body.userInfoCustomList.content));
                if (userInfoMap.containsKey(c)) {
                    content.setText(userInfoMap.get(c));
                }

                String tColor = String.valueOf(StringUtil.getConfigKey
                        (model.viewDesign.body.userInfoCustomList.titleFontColor));
                if (userInfoMap.containsKey(tColor)) {
                    title.setTextColor(Color.parseColor(userInfoMap.get(tColor)));
                }

                String cColor = String.valueOf(StringUtil.getConfigKey
                        (model.viewDesign.body.userInfoCustomList.contentFontColor));
                if (userInfoMap.containsKey(cColor)) {
                    content.setTextColor(Color.parseColor(userInfoMap.get(cColor)));
                }

                String iconUrl = String.valueOf(StringUtil.getConfigKey
                        (model.viewDesign.body.userInfoCustomList.iconUrl));
                if (userInfoMap.containsKey(iconUrl)) {
                    String iconType = String.valueOf(StringUtil.getConfigKey
                            (model.viewDesign.body.userInfoCustomList.iconType));
                    if (userInfoMap.containsKey(iconType)) {
                        if (!"1".equals(String.valueOf(userInfoMap.get(iconType)))) {
                            // An iconType other than "1" uses iconUrl as a drawable name; a
                            // backgroundColor value set below replaces this background.
                            view.setBackgroundResource(dictionaries.getMapV(String.valueOf(userInfoMap.get(iconUrl))));
                        }
                    }
                }

                String backgroudColor = String.valueOf(StringUtil.getConfigKey
                        (model.viewDesign.body.userInfoCustomList.backgroundColor));
                if (userInfoMap.containsKey(backgroudColor)) {
                    view.setBackgroundColor(Color.parseColor(userInfoMap.get(backgroudColor)));
                }

                view.setLayoutParams(lp);
                rlUserInfoCustom.addView(view);
                // The title key t is captured so the click passes the tile's title along with its
                // action.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String key = String.valueOf(StringUtil.getConfigKey(model.viewDesign.body.userInfoCustomList.onClick));
                        if (userInfoMap.containsKey(key)) {
                            if (userInfoMap.get(key).contains("openRSView")) {
                                actionUtil.getConfigInfo(userInfoMap.get(key), userInfoMap.get(t));
                            } else {
                                actionUtil.setOnclick(userInfoMap.get(key), userInfoMap.get(t), null, "", "");
                            }
                        }
                    }
                });
                i++;
            }

        }
    }

    /*
    镇住户栏目（用户名，镇类型，帮办）
     */
    private String[] onclicks = null;

    /**
     * Shows up to three user-info cells: name, type and other. Each value comes from
     * indexDataModel.userInfo under a key made by stripping "ds.", "[" and "]" from the config
     * entry, e.g. "ds.[userName]" becomes "userName". A cell is hidden when both its value and its
     * title are hidden.
     */
    private void userInfoSw() {
        if (model == null) {
            rlUserInfo.setVisibility(View.GONE);
            return;
        }
        if (model.viewDesign.body.userInfo == null) {
            rlUserInfo.setVisibility(View.GONE);
            return;
        }

        // Config codes other than 10035 and 10023 give the three cells equal weight 3; those two
        // codes get icon backgrounds and split onclick into actions.
        if (MyApplication.CONFIGCODE != 10035 && MyApplication.CONFIGCODE != 10023) {
            ((LinearLayout.LayoutParams) llUserName.getLayoutParams()).weight = 3f;
            ((LinearLayout.LayoutParams) llOther.getLayoutParams()).weight = 3f;
            ((LinearLayout.LayoutParams) llUserType.getLayoutParams()).weight = 3f;
        } else {
            llUserName.setBackgroundResource(R.mipmap.icon_username);
            llOther.setBackgroundResource(R.mipmap.icon_userother);
            llUserType.setBackgroundResource(R.mipmap.icon_usertype);

            // "a;b;c" gives three actions; a string without ";" gives one.
            String onclick = StringUtil.getString(model.viewDesign.body.userInfo.onClick);
            if (onclick.contains(";")) {
                onclicks = onclick.split(";");
            } else {
                onclicks = new String[]{onclick};
            }
        }

        rlUserInfo.setVisibility(View.VISIBLE);

        // Cell handlers are set only when exactly three actions exist; a one-action string leaves
        // the cells without these listeners.
        if (onclicks != null && onclicks.length == 3) {
            llUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionUtil.getConfigInfo(onclicks[0], tvLoginUser.getText() + "");
                }
            });

            llUserType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionUtil.getConfigInfo(onclicks[1], tvOther.getText() + "");
                }
            });

            llOther.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionUtil.getConfigInfo(onclicks[2], tvLoginUser.getText() + "");

                }
            });
        }

        if (model.viewDesign.body.userInfo.userName != null) {
            String key = StringUtil.getString(model.viewDesign.body.userInfo.userName)
                    .replace("ds.", "").replace("[", "").replace("]", "");
            if (indexDataModel.userInfo.containsKey(key)) {
                if (MyApplication.CONFIGCODE != 10035 || MyApplication.CONFIGCODE != 10023)
                    tvLoginUser.setText(indexDataModel.userInfo.get(key));
            } else {
                tvLoginUser.setVisibility(View.GONE);
            }
        } else {
            tvLoginUser.setVisibility(View.GONE);
        }
        if (model.viewDesign.body.userInfo.userNameTitle != null) {
            String title = StringUtil.getString(model.viewDesign.body.userInfo.userNameTitle);
            if (MyApplication.CONFIGCODE != 10035 || MyApplication.CONFIGCODE != 10023)
                tvLoginUserTitle.setText(title);
        } else {
            tvLoginUserTitle.setVisibility(View.GONE);
        }
        if (tvLoginUser.getVisibility() == View.GONE && tvLoginUserTitle.getVisibility() == View.GONE) {
            llUserName.setVisibility(View.GONE);
        }

        if (model.viewDesign.body.userInfo.userType != null) {
            String key = StringUtil.getString(model.viewDesign.body.userInfo.userType)
                    .replace("ds.", "").replace("[", "").replace("]", "");
            if (indexDataModel.userInfo.containsKey(key)) {
                if (MyApplication.CONFIGCODE != 10035 || MyApplication.CONFIGCODE != 10023)
                    tvUserType.setText(indexDataModel.userInfo.get(key));
            } else {
                tvUserType.setVisibility(View.GONE);
            }
        } else {
            tvUserType.setVisibility(View.GONE);
        }
        if (model.viewDesign.body.userInfo.userTypeTitle != null) {
            String title = StringUtil.getString(model.viewDesign.body.userInfo.userTypeTitle);
            if (MyApplication.CONFIGCODE != 10035 || MyApplication.CONFIGCODE != 10023)
                tvUserTypeTitle.setText(title);
        } else {
            tvUserTypeTitle.setVisibility(View.GONE);
        }
        if (tvUserType.getVisibility() == View.GONE && tvUserTypeTitle.getVisibility() == View.GONE) {
            llUserType.setVisibility(View.GONE);
        }

        if (model.viewDesign.body.userInfo.userOther != null) {
            String key = StringUtil.getString(model.viewDesign.body.userInfo.userOther)
                    .replace("ds.", "").replace("[", "").replace("]", "");
            if (indexDataModel.userInfo.containsKey(key)) {
                if (MyApplication.CONFIGCODE != 10035 || MyApplication.CONFIGCODE != 10023)
                    tvOther.setText(indexDataModel.userInfo.get(key));
                // This listener replaces the one set above for llOther; it looks up the onclick
                // key in the user data when clicked.
                llOther.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String key = StringUtil.getString(model.viewDesign.body.userInfo.onClick)
                                .replace("ds.", "").replace("[", "").replace("]", "");
                        String value = "";
                        if (indexDataModel.userInfo.containsKey(key)) {
                            value = indexDataModel.userInfo.get(key);
                            actionUtil.getConfigInfo(value, tvOther.getText() + "");
                        }
                    }
                });
            } else {
                tvOther.setVisibility(View.GONE);
            }
        } else {
            tvOther.setVisibility(View.GONE);
        }
        if (model.viewDesign.body.userInfo.userOtherTitle != null) {
            String title = StringUtil.getString(model.viewDesign.body.userInfo.userOtherTitle);
            if (MyApplication.CONFIGCODE != 10035 || MyApplication.CONFIGCODE != 10023)
                tvOtherTitle.setText(title);
        } else {
            tvOtherTitle.setVisibility(View.GONE);
        }

        if (tvOther.getVisibility() == View.GONE && tvOtherTitle.getVisibility() == View.GONE) {
            llOther.setVisibility(View.GONE);
        }
    }


    /*
    镇新闻
     */
    Timer timer1;
    /**
     * Runs on the thread whose looper it was created with, when the fragment was constructed; it
     * receives the next news map from the timer thread and writes its title and time with the same
     * key stripping as newsSw.
     */
    android.os.Handler handler = new android.os.Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            Map<String, String> map = (Map<String, String>) msg.obj;

            String key = model.viewDesign.body.newsView.title.replace("ds.", "").replace("[", "").replace("]", "");
            tvNewsTitle.setText(map.get(key));
            String key2 = model.viewDesign.body.newsView.footInfo.replace("ds.", "").replace("[", "").replace("]", "");
            tvNewsTime.setText(map.get(key2));
        }
    };

    /**
     * Shows the first news item, then starts a Timer that advances every 4000 ms after an initial
     * 4000 ms delay. Click listeners read index when clicked, so they open the item on screen.
     */
    private void newsSw() {

        if (model == null) {
            rlNews.setVisibility(View.GONE);
            return;
        }
        if (model.viewDesign.body.newsView == null) {
            rlNews.setVisibility(View.GONE);
            return;
        }

        rlNews.setVisibility(View.VISIBLE);

        // The news icon is loaded only for a non-empty URL.
        if (model.viewDesign.body.newsView.iconUrl != null && !"".equals(model.viewDesign.body.newsView.iconUrl)) {
            ShowImageUtil.getInstance().showImageView(getContext(), model.viewDesign.body.newsView.iconUrl, ivNews);
        }

        list = indexDataModel.newsList;
        index = 0;
        if (list != null && list.size() != 0) {
            if (index > list.size()) return;
            String key = model.viewDesign.body.newsView.title.replace("ds.", "").replace("[", "").replace("]", "");
            tvNewsTitle.setText(list.get(index).get(key));
            String key2 = model.viewDesign.body.newsView.footInfo.replace("ds.", "").replace("[", "").replace("]", "");
            tvNewsTime.setText(list.get(index).get(key2));

            //添加跳转html链接
            if (model.viewDesign.body.newsView.onClick != null) {
                // keyC picks the item's action and keyI the value passed as getConfigInfo's second
                // argument.
                final String keyC = model.viewDesign.body.newsView.onClick.replace("ds.", "").replace("[", "").replace("]", "");
                final String keyI = model.viewDesign.body.newsView.itemId.replace("ds.", "").replace("[", "").replace("]", "");
                tvNewsTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        actionUtil.getConfigInfo(list.get(index).get(keyC), list.get(index).get(keyI));
                    }
                });
                tvNewsTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        actionUtil.getConfigInfo(list.get(index).get(keyC), list.get(index).get(keyI));
                    }
                });
            }

            // Any previous timer is cancelled first, so a reload leaves one timer running.
            if (timer1 == null) {
                timer1 = new Timer();
            } else {
                timer1.cancel();
                timer1 = new Timer();
            }
            timer1.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (list == null || list.isEmpty())
                        return;
                    // Wraps around: with three items index goes 0, 1, 2, 0. The map is handed to
                    // handler because views may not be touched from the timer thread.
                    if (list.size() - 1 > index) {
                        index++;
                    } else {
                        index = 0;
                    }
                    Message msg = handler.obtainMessage();
                    msg.obj = list.get(index);
                    handler.sendMessage(msg);
                }
            }, 4000, 4000);
        } else {
            rlNews.setVisibility(View.GONE);
        }

    }

    /**
     * Chooses local banner drawables by config code: three, four, one or two images for the listed
     * groups, one special image for 1000000, and five otherwise. Returns without changing strings
     * when there is no model or view design, or when a CarouselList exists.
     */
    private void vpa() {
        if (model == null)
            return;
        if (model.viewDesign == null)
            return;
        if (model.viewDesign.body.CarouselList != null) {
            return;
        }

        if (MyApplication.CONFIGCODE == 10002 || MyApplication.CONFIGCODE == 10008
                || MyApplication.CONFIGCODE == 10016 || MyApplication.CONFIGCODE == 10036
                || MyApplication.CONFIGCODE == 10010 || MyApplication.CONFIGCODE == 10052) {
            strings = new int[]{R.mipmap.workbg, R.mipmap.workbg1, R.mipmap.workbg2};
        } else if (MyApplication.CONFIGCODE == 10007 || MyApplication.CONFIGCODE == 10004 || MyApplication.CONFIGCODE == 10005
                || MyApplication.CONFIGCODE == 10015 || MyApplication.CONFIGCODE == 10025 || MyApplication.CONFIGCODE == 10026 || MyApplication.CONFIGCODE == 10053) {
            strings = new int[]{R.mipmap.workbg, R.mipmap.workbg1, R.mipmap.workbg2, R.mipmap.workbg3};
        } else if (MyApplication.CONFIGCODE == 10012 || MyApplication.CONFIGCODE == 10014 || MyApplication.CONFIGCODE == 10017
                || MyApplication.CONFIGCODE == 10019 || MyApplication.CONFIGCODE == 10021 || MyApplication.CONFIGCODE == 10027) {
            strings = new int[]{R.mipmap.workbg};
        } else if (MyApplication.CONFIGCODE == 10000 || MyApplication.CONFIGCODE == 10018 || MyApplication.CONFIGCODE == 10020) {
            strings = new int[]{R.mipmap.workbg, R.mipmap.workbg1};
        } else if (MyApplication.CONFIGCODE == 1000000) {
            strings = new int[]{R.mipmap.bg_index_yhlb};
        } else {
            strings = new int[]{R.mipmap.workbg, R.mipmap.workbg1, R.mipmap.workbg2, R.mipmap.workbg3, R.mipmap.workbg4};
        }
    }

    /*
   获取屏幕宽度
    */
    private int getWinWidth() {
        // Current display width in pixels; needs an attached activity.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /*
        共用初始化viewpager
     */
    private void doViewPager_common_local() {
        // Shows the local banner and hides the network one, boxing the drawable ids into resList
        // for setPages.
        mMzBannerView_common.setVisibility(View.VISIBLE);
        mMzBannerView_common.setIndicatorVisible(true);
        mMzBannerView.setVisibility(View.GONE);

        if (strings != null) {
            resList = new ArrayList<>();
            for (int i = 0; i < strings.length; i++) {
                resList.add(strings[i]);
            }
        }

        // Page clicks act only for config code 10000: page 0 opens one web address in the browser
        // and other pages open another; other codes ignore clicks.
        mMzBannerView_common.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int i) {
                resList.get(i);
                switch (MyApplication.CONFIGCODE) {
                    case 10000:
                        if (i == 0) {
                            Uri uri = Uri.parse("http://www.g20.org/index.html");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } else {
                            Uri uri = Uri.parse("http://news.example/hotnews/index.html");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                        break;
                }
            }
        });
        mMzBannerView_common.setPages(resList, new MZHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder(1);
            }
        });
        // Auto-scrolling starts only with more than one page.
        if (resList.size() > 1) {
            mMzBannerView_common.start();
        }
    }

    /**
     * "0" aligns the indicator left, "1" centers it, and any other value aligns it right; callers
     * skip this for an empty value, leaving the banner default.
     */
    private void setBannerIndicatorAlign(String alignStr, MZBannerView banner) {
        if ("0".equals(alignStr)) {
            banner.setIndicatorAlign(MZBannerView.IndicatorAlign.LEFT);
        } else if ("1".equals(alignStr)) {
            banner.setIndicatorAlign(MZBannerView.IndicatorAlign.CENTER);
        } else {
            banner.setIndicatorAlign(MZBannerView.IndicatorAlign.RIGHT);
        }
    }

    /**
     * Runs only with a CarouselList. Type "1" uses mMzBannerView, otherwise mMzBannerView_common,
     * and the other banner is hidden.
     */
    private <T> void doViewPager_network(final List<T> listData) {
        if (model != null && model.viewDesign.body.CarouselList != null) {
            MZBannerView banner = mMzBannerView_common;
            MZBannerView anotherBanner = mMzBannerView;

            if ("1".equals(model.viewDesign.body.CarouselList.type)) {
                banner = mMzBannerView;
                anotherBanner = mMzBannerView_common;
            }

            anotherBanner.setVisibility(View.GONE);
            banner.setVisibility(View.VISIBLE);
            banner.setIndicatorVisible(true);

            if (!TextUtils.isEmpty(model.viewDesign.body.CarouselList.indicatorAlign)) {
                setBannerIndicatorAlign(model.viewDesign.body.CarouselList.indicatorAlign, banner);
            }

            if (!StringUtil.isEmpty(model.viewDesign.body.CarouselList.onClick)) {
                banner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
                    @Override
                    public void onPageClick(View view, int i) {

                        // Clicked items are read as maps; keys come from CarouselList onClick and
                        // title with "ds.", "[" and "]" stripped. The title stays null when
                        // missing, and no action runs without an onClick value.
                        Map<String, String> map = (Map<String, String>) listData.get(i);
                        String onclickKey = model.viewDesign.body.CarouselList.onClick.replace("ds.", "").replace("[", "").replace("]", "");
                        String titlekey = model.viewDesign.body.CarouselList.title.replace("ds.", "").replace("[", "").replace("]", "");
                        String title = null;
                        if (map.containsKey(titlekey))
                            title = map.get(titlekey);
                        if (map.containsKey(onclickKey)) {
                            if (map.get(onclickKey).contains("openRSView")) {
                                actionUtil.getConfigInfo(map.get(onclickKey), title);
                            } else {
                                actionUtil.setOnclick(map.get(onclickKey), title, null, "", "");
                            }
                        }
                    }
                });
            }

            banner.setPages(listData, new MZHolderCreator<BannerViewHolder>() {
                @Override
                public BannerViewHolder createViewHolder() {
                    return new BannerViewHolder(1);
                }
            });
            // listData must be non-null; a single page is not auto-scrolled.
            if (listData.size() > 1) {
                banner.start();
            }
        }
    }

    /**
     * Banner page view sized to screen width and 6/11 of it in height; type 0 adds 10 px side
     * margins, but both creators in this class pass 1.
     */
    class BannerViewHolder<T> implements MZViewHolder<T> {
        private ImageView imageView;
        private int type;

        private IndexDictionaries indexDictionaries;

        public BannerViewHolder() {
            this(0);
        }

        public BannerViewHolder(int i) {
            type = i;
            indexDictionaries = new IndexDictionaries();
        }

        @Override
        public View createView(Context context) {
            // 返回页面布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.item_viewpager, null);
            imageView = (ImageView) view.findViewById(R.id.iv_content);
            ImageView ivCover = (ImageView) view.findViewById(R.id.iv_cover);
            // Config code 10035 shows an extra cover image over each page.
            if (MyApplication.CONFIGCODE == 10035) {
                ivCover.setVisibility(View.VISIBLE);
            }


            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = getWinWidth();
            layoutParams.height = (getWinWidth() * 6) / 11;
            if (type == 0) {
                layoutParams.setMargins(10, 0, 10, 0);
            }
            imageView.setLayoutParams(layoutParams);
            return view;
        }

        /**
         * Binds one of three item kinds: Data loads its image URL, Integer decodes a local
         * drawable with readBitMap, and Map reads the image through the CarouselList keys.
         */
        @Override
        public void onBind(Context context, int i, T integer) {
            // 数据绑定
            if (integer instanceof IndexDataModel.Data) {
                ShowImageUtil.getInstance().showImageView(ApplicationFragment.this, ((IndexDataModel.Data) integer).image, imageView);
            } else if (integer instanceof Integer) {
                Bitmap bitmap = readBitMap(getActivity(), (Integer) integer);
                imageView.setImageBitmap(bitmap);
            } else if (integer instanceof Map) {
                Map<String, String> map = (Map<String, String>) integer;

                // If the iconType key is missing, dstitleValue stays the key string itself, so
                // neither image branch runs unless that string is "", "1" or "0".
                String dstitleKey = model.viewDesign.body.CarouselList.iconType.replace("ds.", "").replace("[", "").replace("]", "");
                String dstitleValue = dstitleKey;
                if (map.containsKey(dstitleKey))
                    dstitleValue = map.get(dstitleKey);

                // A missing image key gives an empty URL, so nothing is loaded for that page.
                String imgurlKey = model.viewDesign.body.CarouselList.iconUrl.replace("ds.", "").replace("[", "").replace("]", "");
                String imgurlValue = imgurlKey;
                if (map.containsKey(imgurlKey)) {
                    if (!"".equals(map.get(imgurlKey).toString())) {
                        imgurlValue = map.get(imgurlKey).toString();
                    }
                } else {
                    imgurlValue = "";
                }

                // iconType "" or "1" means a web image; "0" means a bundled drawable name, turned
                // into an android.resource URI so the image loader can show it.
                if ("".equals(dstitleValue) || "1".equals(dstitleValue)) {
                    if (!StringUtil.isEmpty(imgurlValue)) {
                        ShowImageUtil.getInstance().showImageView(ApplicationFragment.this, imgurlValue, imageView);
                    }
                } else if ("0".equals(dstitleValue)) {
                    if (!StringUtil.isEmpty(imgurlValue)) {
                        int id = indexDictionaries.getMapV(imgurlValue);
                        Uri uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + id);
                        ShowImageUtil.getInstance().showImageView(ApplicationFragment.this, uri, imageView);
                    }
                }
            }
        }
    }

    /**
     * Decodes a drawable resource as RGB_565, two bytes per pixel instead of four for ARGB_8888,
     * to reduce banner memory.
     */
    public Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles the bitmaps still held and drops the list.
        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.size(); i++) {
                if (!bitmaps.get(i).isRecycled()) {
                    bitmaps.get(i).recycle();
                }
            }
            bitmaps = null;
        }

        // onDestroyView has already unregistered the receiver; a second unregister throws
        // IllegalArgumentException, which the empty catch absorbs.
        if (broadCast_ApplicationFragment != null) {
            try {
                getActivity().unregisterReceiver(broadCast_ApplicationFragment);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Callback from GetConfigInfo: the config JSON becomes the new model and its main data URL is
     * loaded.
     */
    @Override
    public void configInfo(String json) {
        model = new Gson().fromJson(json, ConfigModel.class);
        getData(model.viewData.ds_Main.url);
    }

    // 部分数据更新
    public class BroadCast_ApplicationFragment extends BroadcastReceiver {
        /**
         * Reacts only for config codes 10035 and 10023, reloading the list part of the screen from
         * the main data URL.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("RSUIViewVD_ID".equals(action)) {
                if (MyApplication.CONFIGCODE == 10035 || MyApplication.CONFIGCODE == 10023) {
                    getDataPart(model.viewData.ds_Main.url);
                }
            }
        }
    }

    /**
     * Refetches the main data but rebuilds only the list: an existing adapter gets the new emList
     * through setData, and a missing one is created. The head bar is reset only while this
     * fragment is current.
     */
    private void getDataPart(final String url) {
        if (url == null)
            return;

        if (((CommonActivitySupport) getActivity()) == null) {
            return;
        }
        urlString = ((CommonActivitySupport) getActivity()).getHttpUrl(url);
        new StringRequestUtil(getActivity(), urlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    if (getActivity() != null) {
                        if (homeActivityFragmentUtil.getCurrentFragment() instanceof ApplicationFragment) {
                            //设置HeadBar状态
                            HomePageActivity.setHeadbar(model, getActivity());
                        }

                        LogUtil.d(TAG, "示例单位部分刷新:" + s);
                        // indexDataModel is replaced here as well, so later clicks on other
                        // sections read this newer data.
                        indexDataModel = (IndexDataModel) AnalyseJsonUtil.AnalyseJson(urlString, s, getActivity(), "IndexDataModel");
                        if (indexDataModel == null)
                            return;

                        if (indexDataModel.emList != null) {
                            if (listViewAdapter == null) {
                                listViewAdapter = new ListViewItem1Adapter(getActivity(), indexDataModel.emList, model.viewDesign.body.emList, actionUtil);
                                listView.setAdapter(listViewAdapter);
                            } else {
                                ((ListViewItem1Adapter) listViewAdapter).setData(indexDataModel.emList);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化中间公告信息
     *
     * @param view
     */
    private void initInfoView(View view) {
        // Must run before initConfigToView and bindInfo, which use these notice views.
        layout_info = (RelativeLayout) view.findViewById(R.id.info);
        iv_info_tag = (ImageView) layout_info.findViewById(R.id.iv_info_tag);
        tv_infoTitle = (TextView) layout_info.findViewById(R.id.tv_infoTitle);
        tv_infoTip = (TextView) layout_info.findViewById(R.id.tv_infoTip);

        layout_info1 = (LinearLayout) view.findViewById(R.id.info1);
        tv_infoTitle1 = (TextView) layout_info1.findViewById(R.id.tv_infoTitle1);
        iv_info_tag1 = (ImageView) layout_info1.findViewById(R.id.iv_info_tag1);
    }

    /**
     * The spinner stops at once, and the reload follows the same route as the first load.
     */
    @Override
    public void onRefresh() {
        srl_refresh.setRefreshing(false);
        getModelData();
    }

    /**
     * 接口通知刷新
     */
    @Override
    public void refreshData() {
        // Called by HomePageActivity; goes straight to getData, so it ignores the
        // isApplicationRefresh check in getModelData.
        if (model != null) {
            getData(model.viewData.ds_Main.url);
        }
    }

    /**
     * isShow 是否显示某个View
     *
     * @param view 目标view
     * @param show 值
     */
    private void isShowView(View view, String show) {
        // An empty value shows the view; otherwise the value is resolved against
        // indexDataModel.extra, and only a result of exactly "false" hides it.
        if (!StringUtil.isEmpty(show)) {
            if ("false".equals(StringUtil.getValue(show, indexDataModel.extra))) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            view.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Message 2 is posted only with more than one notice, so removal is needed only then.
        if (indexDataModel != null && indexDataModel.centerList != null && indexDataModel.centerList.size() > 1)
            mHandler.removeMessages(2);
        // Cancelling the timer and clearing handler messages stops news updates from reaching
        // views that no longer exist.
        if (timer1 != null) {
            timer1.cancel();
            timer1 = null;
        }
        handler.removeCallbacksAndMessages(null);
        getActivity().unregisterReceiver(broadCast_ApplicationFragment);
    }

    /**
     * Message 2 advances infoIndex and wraps at the list size: with three notices 0 goes to 1, 2,
     * then back to 0. After binding it posts itself again in 3000 ms.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                infoIndex++;
                // A refresh may have replaced the data with one that has no center list.
                if (indexDataModel.centerList != null && indexDataModel.centerList.size() > 1) {
                    if (infoIndex == indexDataModel.centerList.size()) {
                        infoIndex = 0;
                    }
                    bindInfo();

                    mHandler.removeMessages(2);
                    mHandler.sendEmptyMessageDelayed(2, 3000);
                }
            }
        }
    };

}
