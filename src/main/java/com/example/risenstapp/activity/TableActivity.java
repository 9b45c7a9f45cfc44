/*
 * Shows a list of records for a page described by the "model" JSON extra. The head bar is set from
 * viewDesign.top, and a single request to ds_Main.url fills a TableListAdapter. Clicks on the head
 * bar and the search button run the configured actions through ActionUtil. All rows arrive in one
 * response; pull-to-load is switched off, and the refresh and load-more callbacks do nothing.
 */
package com.example.risenstapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.TableListAdapter;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.view.HeadBar;
import com.example.risenstapp.view.XListView;
import com.google.gson.Gson;

/**
 * 详情列表
 */
public class TableActivity extends CommonActivitySupport implements XListView.IXListViewListener {

    private ConfigModel model;
    /**
     * Id of the item tapped on the previous screen; it is passed to the adapter and to
     * right-button page loads.
     */
    private String onclickItemId;
    private HeadBar headBar;
    private XListView xListView;
    private TableListAdapter adapter;
    private FromListData fromListData;
    private ActionUtil actionUtil;
    private int pagestart = 1;
    private int pageend = 20;
    private TextView tvTs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_zxsp);
        String str = getIntent().getStringExtra("model");
        onclickItemId = getIntent().getStringExtra("onclickItemId");
        Gson gson = new Gson();
        model = gson.fromJson(str, ConfigModel.class);
        actionUtil = new ActionUtil(TableActivity.this);
        // The adapter is built before initView so it can be attached to the list there; it stays
        // empty until the response arrives.
        adapter = new TableListAdapter(TableActivity.this,model,actionUtil,onclickItemId);
        initView();
        setData();
    }

    private void initView() {
        xListView = (XListView) findViewById(R.id.lv_zxsp);
        tvTs = (TextView)findViewById(R.id.tvTs);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setAdapter(adapter);
        xListView.setOnScrollListener(ShowImageUtil.getInstance().listViewPauseScrollListener());
        headBar=(HeadBar)findViewById(R.id.headBar);
        headBar.setVisibility(View.VISIBLE);
        headBar.setHeadBarOnclick(this);
        headBar.setTitle(model.viewDesign.top.title);
        // A left or right button missing from the config hides that side of the head bar instead
        // of showing an empty caption.
        if(model.viewDesign.top.leftButton==null){
            headBar.setBackIsHide(true);
        }else {
            headBar.setLeftText(model.viewDesign.top.leftButton.caption);
            headBar.setBackIsHide(false);
        }
        if(model.viewDesign.top.rightButton==null){
            headBar.setRightIsHide(true);
        }else {
            headBar.setTvRightText(model.viewDesign.top.rightButton.caption);
            headBar.setRightIsHide(false);
        }
        headBar.setTopInfo(model.viewDesign.top);
    }


    private void setData() {
        headBar.setTopInfo(model.viewDesign.top);
        headBar.setHeadBarOnclick(this);
        getFromListData(model.viewData.ds_Main.url);
    }

    private void getFromListData(final String url) {

        StringRequestUtil stringRequestUtil = new StringRequestUtil(TableActivity.this, getHttpUrl(url), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A response reporting IsSuccess false shows an error toast. The loading dialog is
                // dismissed here too, because this path returns early.
                if(response.contains("\"IsSuccess\":false")){
                    if (null != StringRequestUtil.dialog) {
                        StringRequestUtil.dialog.dismiss();
                    }
                    toast("数据读取错误");
                    return;
                }
                // Every literal {} in the text becomes "", so empty objects parse as empty
                // strings, e.g. "memo":{} becomes "memo":"".
                String replace = response.replace("{}","\"\"");
                InfoValueModel infoValueModel = (InfoValueModel) AnalyseJsonUtil.AnalyseJson(url,replace,TableActivity.this,"InfoValueModel");
                // A failed parse or an empty data list hides the list and shows the tvTs hint
                // instead.
                if (infoValueModel == null||infoValueModel.data.size()==0) {
                    tvTs.setVisibility(View.VISIBLE);
                    xListView.setVisibility(View.GONE);
                    xListView.setPullLoadEnable(false);
                } else {
                    adapter.setData(infoValueModel.data);
                    adapter.notifyDataSetChanged();
                }

                if (null != StringRequestUtil.dialog) {
                    StringRequestUtil.dialog.dismiss();
                }
            }
        },"正在读取,请稍候...");

    }


    /**
     * 点击
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvBack) {
            actionUtil.setOnclick(model.viewDesign.top.leftButton.onClick,model.viewDesign.top.leftButton.caption, model.viewDesign.menus,"",model.viewTemplate.id);
        } else if(v.getId() == R.id.ivRight){

            String onClick = model.viewDesign.top.rightButton.onClick;
            // A right-button action that splits into more than one part runs through setOnclick. A
            // single part is treated as a page to open for onclickItemId.
            if(actionUtil.subTxtArray(onClick).length>1){
                actionUtil.setOnclick(model.viewDesign.top.rightButton.onClick,model.viewDesign.top.rightButton.caption,model.viewDesign.menus,"",model.viewTemplate.id);
            }else {
                actionUtil.getConfigInfo(model.viewDesign.top.rightButton.onClick,onclickItemId);
            }
        }else if(v.getId() == R.id.fileSearch){
            // The search button opens the page named in body.search.onClick, passing the template
            // id.
            actionUtil.getConfigInfo(model.viewDesign.body.search.onClick,model.viewTemplate.id);
        }
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
