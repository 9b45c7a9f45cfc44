/*
 * Shows a paged list loaded from a configured URL and picks the row adapter from the template id
 * passed in the intent. The config arrives as JSON in the "model" extra. setUpViewAndData builds
 * the views, the adapter and the head bar, then fetches page 1. getFromListData sets the page
 * parameter in the URL and sends the request; its listener replaces the list on page 1 or appends
 * on later pages, and switches between the hint text and the list. Refresh, load more, search and
 * each later return to the screen all set pagestart first and then call getFromListData, which
 * records the source in currentUrl.
 */
package com.example.risenstapp.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.CommonAdapter;
import com.example.risenstapp.adapter.ListMessageAdapter;
import com.example.risenstapp.adapter.ListViewItem1Adapter;
import com.example.risenstapp.adapter.MessageAdapter;
import com.example.risenstapp.adapter.PicMultilineAdapter;
import com.example.risenstapp.adapter.ThematicActivitiesAdapter;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.view.FileSearchView;
import com.example.risenstapp.view.HeadBar;
import com.example.risenstapp.view.XListView;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FromPicListActivity extends CommonActivitySupport
        implements XListView.IXListViewListener, FileSearchView.changeViewHeight, FileSearchView.startSearch {
    private ConfigModel model;
    private FromListData fromListData;
    private XListView xListView;
    private HeadBar headBar;
    private CommonAdapter adapter;
    private ActionUtil actionUtil;
    private WindowsManagerUtil wmUtil;
    private FileSearchView fileSearch;
    private TextView tvTs;
    private LinearLayout llContent;//主体
    /**
     * Page number written into the page parameter, starting at 1. Refresh and search reset it to 1
     * and load more raises it. A failed later page lowers it again, so the next load more asks for
     * the same page.
     */
    private int pagestart = 1;
    /**
     * Full URL of the last request after getHttpUrl; the listener passes it to AnalyseJsonUtil
     * along with the response.
     */
    private String urlString = "";
    /**
     * Last source given to getFromListData, either the configured URL or a search URL. Refresh and
     * load more reuse it and fall back to the configured main URL while it is still null.
     */
    private String currentUrl;//当前列表数据源地址
    private boolean isFirst = false;//判断是否已被打开

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here so the first onResume after creation only clears the flag, because
        // setUpViewAndData already sends the first request when a main URL is configured; each
        // later resume reloads page 1.
        isFirst = true;//初次打开
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isFirst) {
            onRefresh();
        } else {
            isFirst = false;
        }
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_fromlist);
        initView();
        initData();
        setHeadBarConfig();
        if (!TextUtils.isEmpty(model.viewData.ds_Main.url)) {
            getFromListData(model.viewData.ds_Main.url);
        }
    }

    private void initView() {
        headBar = (HeadBar) findViewById(R.id.headBar);
        xListView = (XListView) findViewById(R.id.xListView);
        tvTs = (TextView) findViewById(R.id.tvTs);
        fileSearch = (FileSearchView) findViewById(R.id.fileSearch);
        llContent = (LinearLayout) findViewById(R.id.llContent);
        // Load more stays off until a response brings a full page of rows.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setOnScrollListener(ShowImageUtil.getInstance().listViewPauseScrollListener());//设置滚动状态
    }

    private void initData() {
        String json = getIntent().getStringExtra("model");
        // Every later config read (search, head bar, adapters, button actions) goes through this
        // parsed model.
        model = new Gson().fromJson(json, ConfigModel.class);
        actionUtil = new ActionUtil(this);
        wmUtil = new WindowsManagerUtil(this);
        fileSearch.setChangeViewHeight(this);
        fileSearch.setStartSearch(this);
        if (model.viewDesign.body.search != null) {
            fileSearch.setSearch(model.viewDesign.body.search);
            fileSearch.setVisibility(View.VISIBLE);
        }
        String vTempId = getIntent().getStringExtra("vTempId");
        // The template id decides the adapter and some list styling. An id other than these five
        // sets no adapter.
        if ("LT_STR_002".equals(vTempId)) {
            //  功能菜单列表
            adapter = new ListViewItem1Adapter(FromPicListActivity.this, model.viewDesign.body.contentList, actionUtil);
        } else if ("LT_STR_005".equals(vTempId)) {
            //  新闻通知
            adapter = new ListMessageAdapter(FromPicListActivity.this, model.viewDesign.body.contentList, actionUtil);
            xListView.setDivider(null);
        } else if ("LT_STR_006".equals(vTempId)) {
            //  卡片展示
            llContent.setBackgroundColor(Color.parseColor("#FDF0E8"));
            adapter = new ThematicActivitiesAdapter(this, model, actionUtil);
        } else if ("LT_STR_007".equals(vTempId)) {
            //  图文列表
            adapter = new PicMultilineAdapter(FromPicListActivity.this, model, actionUtil);
        } else if ("LT_STR_010".equals(vTempId)) {
            xListView.setDivider(null);
            adapter = new MessageAdapter(FromPicListActivity.this, model, actionUtil);
        }
        xListView.setAdapter(adapter);
    }

    private void setHeadBarConfig() {
        headBar.setVisibility(View.VISIBLE);
        headBar.setTopInfo(model.viewDesign.top);
        headBar.setHeadBarOnclick(this);
    }

    private void getFromListData(final String u) {
        // currentUrl is updated before the scheme check, so a rejected URL is still what refresh
        // and load more will reuse.
        currentUrl = u;
        if (!(u.contains("http:") || u.contains("https:"))) {
            showToast("url格式错误");
            return;
        }
        String and = "?".equals(u.substring(u.length() - 1, u.length())) ? "" : ("&".equals(u.substring(u.length() - 1, u.length())) ? "" : "&");
        String url = u + and;
        //  判断url参数 是否存在page参数
        if (url.indexOf("page=") != -1) {
            String pageInfo = url.substring(url.indexOf("page="), url.length());
            url = url.replace(pageInfo.substring(0, pageInfo.indexOf("&")), "page=" + pagestart);
        } else {
            url = url + "page=" + pagestart + "&";
        }
        urlString = getHttpUrl(url);
        new StringRequestUtil(FromPicListActivity.this, urlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (StringRequestUtil.dialog != null) {
                        StringRequestUtil.dialog.dismiss();
                    }
                    // A failure flag found in the raw text, or a response that cannot be parsed,
                    // shows a toast and keeps the current list. On later pages pagestart is also
                    // rolled back.
                    if (response.contains("\"IsSuccess\":false")) {
                        if (pagestart > 1) pagestart--;
                        toast("数据读取错误");
                        return;
                    }
                    FromListData fromListData2 = (FromListData) AnalyseJsonUtil.AnalyseJson(urlString, response, FromPicListActivity.this, "FromListData");
                    if (fromListData2 == null) {
                        if (pagestart > 1) pagestart--;
                        toast("数据读取错误");
                        return;
                    }
                    // Page 1 replaces the whole list. Later pages append their rows to it, and a
                    // later page with null data adds nothing.
                    if (pagestart == 1) {
                        fromListData = fromListData2;
                    } else if (fromListData2.data != null) {
                        fromListData.data.addAll(fromListData2.data);
                    }
                    if (fromListData == null) {
                        tvTs.setVisibility(View.VISIBLE);
                        xListView.setVisibility(View.GONE);
                        xListView.setPullLoadEnable(false);
                    } else if (fromListData.data == null || fromListData.data.size() == 0) {
                        // String.valueOf turns a null tips into "null", so a null or empty tips
                        // keeps the hint text already shown.
                        if (!"".equals(String.valueOf(fromListData.tips)) & !"null".equals(String.valueOf(fromListData.tips))) {
                            tvTs.setText(String.valueOf(fromListData.tips));
                        }
                        tvTs.setVisibility(View.VISIBLE);
                        xListView.setVisibility(View.GONE);
                        xListView.setPullLoadEnable(false);
                    } else {
                        tvTs.setVisibility(View.GONE);
                        xListView.setVisibility(View.VISIBLE);
                        // Load more is offered only when the page just received holds 20 or more
                        // rows. Example: 20 rows turn it on; 7 rows turn it off.
                        if (fromListData2.data == null || fromListData2.data.size() < 20) {
                            xListView.setPullLoadEnable(false);
                        } else {
                            xListView.setPullLoadEnable(true);
                        }
                    }
                    // The adapter is always given the whole accumulated list, not just the new
                    // page.
                    adapter.setData(fromListData.data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "正在读取,请稍候...");
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        pagestart = 1;
        // The page number is reset before the request, so the listener treats the result as a new
        // first page and replaces the list.
        getFromListData(currentUrl == null ? model.viewData.ds_Main.url : currentUrl);
        // The pull indicator is stopped as soon as getFromListData returns.
        xListView.stopRefresh();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        pagestart++;
        getFromListData(currentUrl == null ? model.viewData.ds_Main.url : currentUrl);
        // The load-more indicator is stopped as soon as getFromListData returns. A failed page
        // lowers pagestart again in the listener.
        xListView.stopLoadMore();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The head bar sends clicks here because setHeadBarConfig registered this activity; each
        // button runs its configured action with the menus and template id.
        if (v.getId() == R.id.tvBack) {
            actionUtil.setOnclick(model.viewDesign.top.leftButton.onClick, model.viewDesign.top.leftButton.caption, model.viewDesign.menus, "", model.viewTemplate.id);
        } else if (v.getId() == R.id.ivRight) {
            actionUtil.setOnclick(model.viewDesign.top.rightButton.onClick, model.viewDesign.top.rightButton.caption, model.viewDesign.menus, "", model.viewTemplate.id);
        }
    }

    @Override
    public void changeViewHeight(boolean hasMoveFooter) {
        // The search view gets a height of 80 dp or 40 dp depending on the flag. Both cases use 5
        // dp margins on every side, converted to pixels by wmUtil.
        if (hasMoveFooter) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, wmUtil.dip2px(80));
            params.leftMargin = wmUtil.dip2px(5);
            params.rightMargin = wmUtil.dip2px(5);
            params.topMargin = wmUtil.dip2px(5);
            params.bottomMargin = wmUtil.dip2px(5);
            fileSearch.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, wmUtil.dip2px(40));
            params.leftMargin = wmUtil.dip2px(5);
            params.rightMargin = wmUtil.dip2px(5);
            params.topMargin = wmUtil.dip2px(5);
            params.bottomMargin = wmUtil.dip2px(5);
            fileSearch.setLayoutParams(params);
        }
    }

    @Override
    public void startSearch(String content) {
        try {
            // The search text is URL-encoded before it goes into the URL; for example "a b"
            // becomes "a+b". If encoding throws, the raw text is used.
            content = URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Every "this.searchWhere" in the configured url is replaced. The result then goes through
        // the same page handling, from page 1.
        String searchUlr = model.viewDesign.body.search.url.replace("this.searchWhere", content);
        pagestart = 1;
        getFromListData(searchUlr);
    }
}
