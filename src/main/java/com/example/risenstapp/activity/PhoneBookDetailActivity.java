/*
 * Loads one contact's detail from ds_Main.url and takes data[0], or records when data is empty.
 * Each form component whose value names a ds. key is rewritten with the matching data value, and
 * the updated config, data and raw reply are given to CustomXmlListView. Without a URL the config
 * is displayed as it is.
 */
package com.example.risenstapp.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Response;
import com.example.risenstapp.R;
import com.example.risenstapp.config.body.formview.ComponentsModel;
import com.example.risenstapp.config.top.TopRightButtonModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.CustomXmlListView;

import java.util.Map;

/**
 * 通讯录人员详情（FT_PBKD_001）：配置由 "model" 传入，数据取 viewData.ds_Main.url（InfoValueModel 的 data[0]，
 * 没有时取 records），把各组件 value 中的 ds. 键换成数据值后交给 CustomXmlListView 绘制
 * （phoneBookText、inputCallPhone 等行提供拨号、短信、存入通讯录）。
 */
public class PhoneBookDetailActivity extends ConfigActivitySupport {
    private CustomXmlListView xmlListView;
    private String urlString = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_book_detail;
    }

    @Override
    protected String getRightButtonValue(TopRightButtonModel right) {
        // Uses onclickItemId for the right button instead of a value read from the button model.
        return onclickItemId;
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        xmlListView = (CustomXmlListView) findViewById(R.id.xmlListView);
        // With no data URL, nothing is requested and only the configured values are shown.
        if (TextUtils.isEmpty(model.viewData.ds_Main.url)) {
            // 没有数据地址时按配置的值显示
            xmlListView.setAdapter(model);
        } else {
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (xmlListView != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException when the receiver was never
                // registered; that case is ignored here.
                unregisterReceiver(xmlListView.receiveBroadCast);
            } catch (Exception e) {
            }
        }
    }

    private void getData() {
        urlString = getHttpUrl(model.viewData.ds_Main.url);
        new StringRequestUtil(this, urlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
                InfoValueModel infoValueModel = (InfoValueModel) AnalyseJsonUtil.AnalyseJson(urlString, response, PhoneBookDetailActivity.this, "InfoValueModel");
                if (infoValueModel == null) {
                    toast("数据读取错误");
                    return;
                }
                Map<String, Object> data = null;
                // The first data row wins; records are used only when data is missing or empty.
                if (infoValueModel.data != null && infoValueModel.data.size() > 0) {
                    data = infoValueModel.data.get(0);
                } else if (infoValueModel.records != null) {
                    data = infoValueModel.records;
                }
                if (data == null) {
                    toast("数据读取错误");
                    return;
                }
                if (model.viewDesign.body.formView != null && model.viewDesign.body.formView.components != null) {
                    for (ComponentsModel c : model.viewDesign.body.formView.components) {
                        // 只替换写成数据键的值，字面值原样保留；数据中为 null 的显示为空
                        if (c.value != null && c.value.contains("ds.") && !c.value.contains("&&&")) {
                            String value = StringUtil.getValue(c.value, data);
                            // A value that comes back as the text "null" is shown as an empty
                            // string.
                            c.value = "null".equals(value) ? "" : value;
                        }
                    }
                }
                // The raw reply is passed along with the row and the config.
                xmlListView.setAdapter(model, true, data, response);
            }
        }, "正在加载,请稍候...");
    }
}
