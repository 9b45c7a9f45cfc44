package com.example.risenstapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.SecondFromListAdapter;
import com.example.risenstapp.config.top.TopRightButtonModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.view.HeadBar;
import com.example.risenstapp.view.XListView;
import com.google.gson.Gson;

/**
 * 二级列表（LTST_STR_001，如设置页）：配置由 "model" 传入，数据取 viewData.ds_Main.url（InfoValueModel.data），
 * 行由 SecondFromListAdapter 绘制（图标、标题、角标、箭头、版本号、左滑菜单），左滑动作带上本页的 onclickItemId。
 */
public class SecondFromListActivity extends CommonActivitySupport implements XListView.IXListViewListener {
    private ConfigModel model;
    private String onclickItemId;
    private HeadBar headBar;
    private XListView xListView;
    private TextView tvTs;
    private String urlString = "";
    private boolean isFirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_second_from_list);
        model = new Gson().fromJson(getIntent().getStringExtra("model"), ConfigModel.class);
        onclickItemId = getIntent().getStringExtra("onclickItemId");
        actionUtil = new ActionUtil(this);
        headBar = (HeadBar) findViewById(R.id.headBar);
        xListView = (XListView) findViewById(R.id.xListView);
        tvTs = (TextView) findViewById(R.id.tvTs);
        headBar.setTopInfo(model.viewDesign.top);
        headBar.setHeadBarOnclick(this);
        // 整个列表一次取回，只下拉刷新
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);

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
                if (response.contains("\"IsSuccess\":false")) {
                    toast("数据读取错误");
                    return;
                }
                InfoValueModel infoValueModel = (InfoValueModel) AnalyseJsonUtil.AnalyseJson(urlString, response, SecondFromListActivity.this, "InfoValueModel");
                if (infoValueModel == null) {
                    toast("数据读取错误");
                    return;
                }
                if (infoValueModel.data == null || infoValueModel.data.size() == 0) {
                    tvTs.setVisibility(View.VISIBLE);
                    xListView.setVisibility(View.GONE);
                } else {
                    tvTs.setVisibility(View.GONE);
                    xListView.setVisibility(View.VISIBLE);
                }
                // 适配器在构造时接收数据，每次取回数据新建一个
                xListView.setAdapter(new SecondFromListAdapter(SecondFromListActivity.this, model, infoValueModel, actionUtil, onclickItemId));
            }
        }, "正在读取,请稍候...");
    }

    @Override
    public void onRefresh() {
        getData();
        xListView.stopRefresh();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvBack) {
            if (model.viewDesign.top.leftButton == null || TextUtils.isEmpty(model.viewDesign.top.leftButton.onClick)) {
                finish();
                return;
            }
            actionUtil.setOnclick(model.viewDesign.top.leftButton.onClick, model.viewDesign.top.leftButton.caption, model.viewDesign.menus, "", model.viewTemplate.id);
        } else if (v.getId() == R.id.ivRight) {
            // rightButton1 与 rightButton 共用右侧按钮，rightButton1 优先
            TopRightButtonModel right = model.viewDesign.top.rightButton1 != null ? model.viewDesign.top.rightButton1 : model.viewDesign.top.rightButton;
            if (right == null || TextUtils.isEmpty(right.onClick)) {
                return;
            }
            if (right.onClick.contains("openRSView")) {
                actionUtil.getConfigInfo(right.onClick, onclickItemId);
            } else {
                actionUtil.setOnclick(right.onClick, onclickItemId, model.viewDesign.menus, "", model.viewTemplate.id);
            }
        }
    }
}
