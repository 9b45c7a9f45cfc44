/*
 * Shows a paged list described by a ConfigModel passed as JSON in the "model" extra. The head bar
 * takes its content from the model's top design. The rows come from the model's main data URL,
 * with a page number taken from pagestart. Page 1 replaces the held FromListData and later pages
 * are appended to it, and after each response the adapter gets the merged data. Pull-to-refresh
 * resets pagestart to 1 and loading more raises it. Loading more stays on only while the last
 * response filled a page of 20 rows.
 */
package com.example.risenstapp.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.StarRatingDetailsAdapter;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.view.FileSearchView;
import com.example.risenstapp.view.HeadBar;
import com.example.risenstapp.view.XListView;
import com.google.gson.Gson;

public class StarRatingDetailsActivity extends CommonActivitySupport implements XListView.IXListViewListener {
    private HeadBar headBar;
    private ConfigModel model;
    private String urlString;
    private FileSearchView fileSearch;
    private XListView xListView;
    private FromListData fromListData;
    private StarRatingDetailsAdapter adapter;
    private TextView tvTs;
    /**
     * Page number put into the request URL. A value of 1 means the response replaces the list
     * instead of extending it.
     */
    private int pagestart = 1;
    private LinearLayout llContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_starratingdetails);
        // Created before initView, because the adapter built there takes both actionUtil and the
        // parsed model.
        actionUtil = new ActionUtil(this);

        String mString = getIntent().getStringExtra("model");
        model = new Gson().fromJson(mString, ConfigModel.class);


        initView();
        initData();
    }

    private void initData() {
        setHeadBarConfig();
        getFromListData(model.viewData.ds_Main.url);

    }


    private void setHeadBarConfig() {
        headBar.setTopInfo(model.viewDesign.top);
        //头部按钮点击接口实现
        headBar.setHeadBarOnclick(this);
    }


    private void initView() {
        headBar = (HeadBar) findViewById(R.id.headBar);
        fileSearch = (FileSearchView) findViewById(R.id.fileSearch);
        xListView = (XListView) findViewById(R.id.xListView);
        tvTs = (TextView) findViewById(R.id.tvTs);
        llContent = (LinearLayout) findViewById(R.id.llContent);
        adapter = new StarRatingDetailsAdapter(this, model, actionUtil);
        xListView.setXListViewListener(this);
        xListView.setAdapter(adapter);
        xListView.setOnScrollListener(ShowImageUtil.getInstance().listViewPauseScrollListener());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvBack) {
            // Back runs the action configured for the left top button through ActionUtil instead
            // of simply finishing.
            actionUtil.setOnclick(model.viewDesign.top.leftButton.onClick, model.viewDesign.top.leftButton.caption, model.viewDesign.menus, "", model.viewTemplate.id);
        }
    }

    private void getFromListData(String url) {
        // Only absolute http or https URLs are requested; anything else shows a toast and sends
        // nothing.
        if (!url.contains("http:") && !url.contains("https:")) {
            Toast.makeText(this, "url格式错误", Toast.LENGTH_SHORT).show();
            return;
        }
        // The url's "page=" takes pagestart; a url without one gets "page=<pagestart>&".
        if (url.indexOf("page=") != -1) {
            String pageInfo = url.substring(url.indexOf("page=")) + "&";
            url = url.replace(pageInfo.substring(0, pageInfo.indexOf("&")), "page=" + pagestart);
        } else {
            url += (url.endsWith("?") || url.endsWith("&") ? "" : url.contains("?") ? "&" : "?") + "page=" + pagestart + "&";
        }
        // Stored in a field because the response callback passes it to the JSON parser.
        urlString = getHttpUrl(url);
        new StringRequestUtil(this, urlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("TAG", "星级排行:" + s);
                // A reply containing exactly this failure object stops here, before parsing, and
                // the shown data stays.
                if (s.contains("{\"success\":false}")) {
                    toast("数据读取错误");
                    return;
                }
                FromListData data = (FromListData) AnalyseJsonUtil.AnalyseJson(urlString, s, StarRatingDetailsActivity.this, "FromListData");
                if (data != null) {

                    // On later pages, a response without a data list leaves the held list as it
                    // was.
                    if (pagestart == 1) {
                        fromListData = data;
                    } else if (data.data != null) {
                        fromListData.data.addAll(data.data);
                    }
                    if (StringRequestUtil.dialog != null)
                        StringRequestUtil.dialog.dismiss();
                    adapter.setData(fromListData);

                    // An empty result shows the tvTs text in place of the list and turns off
                    // loading more.
                    if (fromListData == null || fromListData.data == null || fromListData.data.size() == 0) {
                        tvTs.setVisibility(View.VISIBLE);
                        xListView.setVisibility(View.GONE);
                        xListView.setPullLoadEnable(false);
                    } else {
                        tvTs.setVisibility(View.GONE);
                        xListView.setVisibility(View.VISIBLE);
                        // A response with fewer than 20 rows is taken as the last page, so loading
                        // more is turned off.
                        if (data.data == null || data.data.size() < 20) {
                            xListView.setPullLoadEnable(false);
                        } else {
                            xListView.setPullLoadEnable(true);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    toast("数据读取错误");
                }

            }
        }, "正在读取,请稍候...");
    }

    @Override
    public void onRefresh() {
        pagestart = 1;
        getFromListData(model.viewData.ds_Main.url);
        // The request runs asynchronously, so the refresh header closes right away, before the new
        // data arrives.
        xListView.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        // The page counter moves forward before the request, which asks for that page; the
        // response handler sees pagestart > 1 and appends.
        pagestart += 1;
        getFromListData(model.viewData.ds_Main.url);
        xListView.stopLoadMore();
    }
}
