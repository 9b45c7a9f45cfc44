/*
 * Nine-grid page. setUpViewAndData builds the grid and click handler, then getData fetches
 * IndexDataModel rows into listData, the same list the IndexGridAdapter was built with. After each
 * load setNumColumns sets the column count, which may depend on the first row, and the empty hint
 * tvTs replaces the grid when there are no rows. Clicks run each cell's action through ActionUtil.
 */
package com.example.risenstapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.IndexGridAdapter;
import com.example.risenstapp.model.IndexDataModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格（LT_Nine_009）：配置由 "model" 传入，数据取 viewData.ds_Main.url（IndexDataModel.data），
 * 图标格子由 IndexGridAdapter 绘制；列数取 body.appButtonList.numColumn（为数据键时取首行 numColumn），
 * 点击执行格子的 action 或 onClick。
 */
public class GridViewActivity extends ConfigActivitySupport {
    private GridView gvContent;
    private TextView tvTs;
    private IndexGridAdapter adapter;
    /**
     * One list instance is shared with the adapter and cleared and refilled on each load, never
     * replaced.
     */
    private List<IndexDataModel.Data> listData = new ArrayList<>();
    private String urlString = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_grid_view;
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        gvContent = (GridView) findViewById(R.id.gvContent);
        tvTs = (TextView) findViewById(R.id.tvTs);
        adapter = new IndexGridAdapter(this, listData, gvContent);
        gvContent.setAdapter(adapter);
        gvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IndexDataModel.Data data = listData.get(position);
                // action takes precedence, and onClick is used only when action is empty.
                String action = TextUtils.isEmpty(data.action) ? data.onClick : data.action;
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                // openRSView and openAlertView take the getConfigInfo path, with the cell title as
                // the value.
                if (action.contains("openRSView") || action.contains("openAlertView")) {
                    actionUtil.getConfigInfo(action, data.title);
                } else {
                    actionUtil.setOnclick(action, data.title, null, "", "");
                }
            }
        });
        getData();
    }

    private void getData() {
        if (TextUtils.isEmpty(model.viewData.ds_Main.url)) {
            return;
        }
        urlString = getHttpUrl(model.viewData.ds_Main.url);
        new StringRequestUtil(this, urlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The loading dialog is dismissed before parsing, so it closes even when parsing
                // fails.
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
                IndexDataModel indexDataModel = (IndexDataModel) AnalyseJsonUtil.AnalyseJson(urlString, response, GridViewActivity.this, "IndexDataModel");
                if (indexDataModel == null) {
                    toast("数据读取错误");
                    return;
                }
                listData.clear();
                if (indexDataModel.data != null) {
                    listData.addAll(indexDataModel.data);
                }
                // The column count is set after listData is filled, because the data-key form
                // reads the first row.
                setNumColumns();
                tvTs.setVisibility(listData.size() == 0 ? View.VISIBLE : View.GONE);
                gvContent.setVisibility(listData.size() == 0 ? View.GONE : View.VISIBLE);
                adapter.setData(listData);
                adapter.notifyDataSetChanged();
            }
        }, "正在读取,请稍候...");
    }

    /**
     * 配置写数字时按配置；写成数据键（如 ds.[numColumn]）时按首行的 numColumn
     */
    private void setNumColumns() {
        if (model.viewDesign.body.appButtonList == null || model.viewDesign.body.appButtonList.numColumn == null) {
            return;
        }
        String numColumn = model.viewDesign.body.appButtonList.numColumn;
        String key = StringUtil.getConfigKey(numColumn);
        try {
            // A literal value such as "3" gives three columns. An unparseable value is caught
            // below, and the grid keeps its column count from the layout.
            if (key.equals(numColumn)) {
                gvContent.setNumColumns(Integer.parseInt(key));
            } else if (listData.size() > 0 && !TextUtils.isEmpty(listData.get(0).numColumn)) {
                gvContent.setNumColumns(Integer.parseInt(listData.get(0).numColumn));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
