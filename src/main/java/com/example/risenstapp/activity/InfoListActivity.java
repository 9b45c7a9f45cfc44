/*
 * Base for single-request lists. setUpViewAndData disables pull-to-load and calls the initList
 * hook, then getData fetches InfoValueModel and passes it to the subclass's setListData. A pull to
 * refresh and each later onResume repeat the same request. The empty hint tvTs replaces the list
 * when no rows come back.
 */
package com.example.risenstapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.risenstapp.R;
import com.example.risenstapp.config.top.TopRightButtonModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.view.XListView;

/**
 * 整个列表一次取回的页（配置与头部见 ConfigActivitySupport）：数据取 viewData.ds_Main.url（InfoValueModel.data），
 * XListView 只下拉刷新，没有数据时显示 tvTs；从下级页面返回时重新加载。右侧按钮带上本页的 onclickItemId。
 */
public abstract class InfoListActivity extends ConfigActivitySupport implements XListView.IXListViewListener {
    protected XListView xListView;
    protected TextView tvTs;
    protected String urlString = "";
    /**
     * This flag makes the first onResume skip loading, leaving the first load to setUpViewAndData.
     */
    private boolean isFirst = true;

    /**
     * 把取回的数据交给列表
     */
    protected abstract void setListData(InfoValueModel infoValueModel);

    /**
     * 列表建好后、第一次取数据前
     */
    protected void initList() {
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        xListView = (XListView) findViewById(R.id.xListView);
        tvTs = (TextView) findViewById(R.id.tvTs);
        // 整个列表一次取回，只下拉刷新
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        // initList runs before getData, so a subclass can create its adapter before the first
        // response arrives.
        initList();
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从下级页面返回时重新加载
        if (!isFirst) {
            getData();
        }
        isFirst = false;
    }

    @Override
    protected String getRightButtonValue(TopRightButtonModel right) {
        return onclickItemId;
    }

    private void getData() {
        String url = model.viewData.ds_Main.url;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        urlString = getHttpUrl(url);
        new StringRequestUtil(this, urlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
                // Failure replies are detected by a plain text match before parsing, so only that
                // exact spelling with no spaces is caught.
                if (response.contains("\"IsSuccess\":false")) {
                    toast("数据读取错误");
                    return;
                }
                InfoValueModel infoValueModel = (InfoValueModel) AnalyseJsonUtil.AnalyseJson(urlString, response, InfoListActivity.this, "InfoValueModel");
                if (infoValueModel == null) {
                    toast("数据读取错误");
                    return;
                }
                // setListData is still called when there are no rows, so subclasses must handle
                // null or empty data.
                if (infoValueModel.data == null || infoValueModel.data.size() == 0) {
                    tvTs.setVisibility(View.VISIBLE);
                    xListView.setVisibility(View.GONE);
                } else {
                    tvTs.setVisibility(View.GONE);
                    xListView.setVisibility(View.VISIBLE);
                }
                setListData(infoValueModel);
            }
        }, "正在读取,请稍候...");
    }

    @Override
    public void onRefresh() {
        getData();
        // The refresh header is stopped as soon as the request is sent, not when the reply
        // arrives.
        xListView.stopRefresh();
    }

    @Override
    public void onLoadMore() {
    }
}
