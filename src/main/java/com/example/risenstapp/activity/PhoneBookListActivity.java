/*
 * Loads one level of the phone book from ds_Main.url into PhoneBookListAdapter. Row taps run
 * contentList.onClick through CommonAdapterDeal, and the head bar's back and right buttons run
 * their configured actions. The adapter toggles the confirm button through goneBtn. Confirming
 * joins the selected ids and names and returns them either as result 1 or, when an inputTag extra
 * exists, as an ordered com.jsr broadcast plus result 666. infoValueModel holds the last reply and
 * is shared by the loader and the row click handler.
 */
package com.example.risenstapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.CommonAdapterDeal;
import com.example.risenstapp.adapter.PhoneBookListAdapter;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.config.top.TopRightButtonModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.view.HeadBar;
import com.example.risenstapp.view.XListView;
import com.google.gson.Gson;

import java.util.Map;

/**
 * 通讯录列表（FT_PBK_001，也由 PhoneAdapter 以替换了数据地址的配置打开）：数据取 viewData.ds_Main.url
 * （InfoValueModel.data），部门（itemType 10000/10001）与人员（U）行由 PhoneBookListAdapter 绘制。
 * 点击行执行 contentList.onClick（进入下级部门或人员详情）；可勾选时显示“确定”，
 * 把勾选项以 "名称&&&id" 返回入口（结果码 666 与 com.jsr 广播，带 inputTag），无 inputTag 时以结果码 1 带 result 返回。
 */
public class PhoneBookListActivity extends CommonActivitySupport implements XListView.IXListViewListener {
    private ConfigModel model;
    private HeadBar headBar;
    private XListView xListView;
    private TextView tvTs;
    private Button btnSure;
    private PhoneBookListAdapter adapter;
    private InfoValueModel infoValueModel;
    private CommonAdapterDeal commonAdapterDeal;
    private String urlString = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_phone_book_list);
        // The whole config comes from the "model" extra as JSON; the header, list and actions are
        // all driven by it.
        model = new Gson().fromJson(getIntent().getStringExtra("model"), ConfigModel.class);
        actionUtil = new ActionUtil(this);
        commonAdapterDeal = new CommonAdapterDeal(this);
        headBar = (HeadBar) findViewById(R.id.headBar);
        xListView = (XListView) findViewById(R.id.xListView);
        tvTs = (TextView) findViewById(R.id.tvTs);
        btnSure = (Button) findViewById(R.id.btnSure);
        headBar.setTopInfo(model.viewDesign.top);
        headBar.setHeadBarOnclick(this);
        btnSure.setOnClickListener(this);
        adapter = new PhoneBookListAdapter(model, this, actionUtil);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setAdapter(adapter);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps before data arrives, or past the end of the data, are ignored.
                if (infoValueModel == null || infoValueModel.data == null || position >= infoValueModel.data.size()) {
                    return;
                }
                Map<String, Object> map = infoValueModel.data.get(position);
                ContentListModel contentList = model.viewDesign.body.contentList;
                // The tapped row's map, with the configured onClick and itemId, decides where to
                // go next.
                commonAdapterDeal.setCommonOnClick(map, actionUtil, contentList.onClick, contentList.itemId);
            }
        });
        getData();
    }

    /**
     * 适配器按行类型调用：有可勾选的部门行时显示“确定”，人员行时隐藏
     */
    public void goneBtn(boolean isShow) {
        // Called by the adapter: true shows the confirm button and false hides it.
        btnSure.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void getData() {
        // An empty data URL means nothing is requested and the list stays empty.
        if (TextUtils.isEmpty(model.viewData.ds_Main.url)) {
            return;
        }
        urlString = getHttpUrl(model.viewData.ds_Main.url);
        new StringRequestUtil(this, urlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
                infoValueModel = (InfoValueModel) AnalyseJsonUtil.AnalyseJson(urlString, response, PhoneBookListActivity.this, "InfoValueModel");
                if (infoValueModel == null) {
                    toast("数据读取错误");
                    return;
                }
                // A null or empty list shows the hint and hides the list; otherwise the reverse.
                boolean isEmpty = infoValueModel.data == null || infoValueModel.data.size() == 0;
                tvTs.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                xListView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                adapter.setList(infoValueModel.data);
                adapter.notifyDataSetChanged();
            }
        }, "正在读取,请稍候...");
    }

    /**
     * 把勾选项拼成 "名称,名称&&&id,id" 返回入口
     */
    private void returnSelected() {
        // Keys are ids and values are names.
        Map<String, String> selected = adapter.getSelectedMap();
        if (selected.size() == 0) {
            toast("请选择");
            return;
        }
        StringBuilder names = new StringBuilder();
        StringBuilder ids = new StringBuilder();
        // Example: {"11":"A","12":"B"} gives "A,B&&&11,12"; the order follows the map's iteration
        // order.
        for (Map.Entry<String, String> entry : selected.entrySet()) {
            if (ids.length() > 0) {
                ids.append(",");
                names.append(",");
            }
            ids.append(entry.getKey());
            names.append(entry.getValue());
        }
        String strData = names + "&&&" + ids;
        String inputTag = getIntent().getStringExtra("inputTag");
        // With no inputTag, the opener gets result code 1 and a "result" extra.
        if (inputTag == null) {
            Intent data = new Intent();
            data.putExtra("result", strData);
            setResult(1, data);
        } else {
            Intent sendIntent = new Intent();
            sendIntent.setAction("com.jsr");
            sendIntent.putExtra("data", strData);
            sendIntent.putExtra("inputTag", inputTag);
            // setPackage limits the ordered broadcast to this app; the same intent is also
            // returned as result 666.
            sendIntent.setPackage(getPackageName());
            sendOrderedBroadcast(sendIntent, null);
            setResult(666, sendIntent);
        }
        finish();
    }

    @Override
    public void onRefresh() {
        // Reloads the whole list, and the refresh indicator stops right after the request is sent.
        getData();
        xListView.stopRefresh();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnSure) {
            returnSelected();
        } else if (v.getId() == R.id.tvBack) {
            // A left button without onClick simply closes the screen; otherwise its configured
            // action runs.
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
            // openRSView actions go through getConfigInfo, and all other actions go through
            // setOnclick.
            if (right.onClick.contains("openRSView")) {
                actionUtil.getConfigInfo(right.onClick, right.caption);
            } else {
                actionUtil.setOnclick(right.onClick, right.caption, model.viewDesign.menus, "", model.viewTemplate.id);
            }
        }
    }
}
