/*
 * Shows a configured form whose layout comes from the JSON in the model extra and whose values
 * come from one request to the dataUrl extra. setUpViewAndData parses the config and builds the
 * header with setTop. getFromData then fetches the record, fillComponents rewrites data-bound
 * config fields in place, and the CustomXmlListView renders the result. The list view also
 * receives photo results and header clicks. Broadcasts reload the form or close the page, and
 * onDestroy unregisters this page's receiver and the list view's receivers.
 */
package com.example.risenstapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Response;
import com.example.basiclibery.util.CrameUtils;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.config.body.formview.ComponentsModel;
import com.example.risenstapp.config.bottom.ToolsBarModel;
import com.example.risenstapp.config.top.TopRightButtonModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.CustomXmlListView;
import com.example.risenstapp.view.HeadBar;
import com.example.risenstapp.view.HeadStrongerBar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 推送消息内容（动作 openView）：与 FromActivity 相同的表单页，配置来自 extra model，
 * 数据地址由打开者直接给出（extra dataUrl），取回的第一条数据（data[0] 或 records）填入各表单控件。
 */
public class PushFromActivity extends CommonActivitySupport {

    private static final String TAG = "PushFromActivity";
    private CustomXmlListView xmlListView;
    private HeadBar headBar;
    private HeadStrongerBar headStrongerBar;
    private ConfigModel model;
    private String dataUrl;
    private ActionUtil actionUtil;
    private CrameUtils crameUtils;
    private ReceiveBroadCast receiveBroadCast;

    /**
     * This field and the two header handlers below all hold the same CustomXmlListView instance,
     * assigned in setUpViewAndData.
     */
    PhotoPath photopath;
    FromActivity.HeadBarOnClick headBarOnClick;
    FromActivity.HeadBarBackOnClick headBarBackOnClick;

    /**
     * 拍照（requestCode 2）、选图（requestCode 4）后把图片路径交给表单
     */
    public interface PhotoPath {
        void getPhotopath();

        void getImagepath(String path);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_push_from);
        actionUtil = new ActionUtil(this);
        crameUtils = new CrameUtils();
        xmlListView = (CustomXmlListView) findViewById(R.id.xmlListView);
        headBar = (HeadBar) findViewById(R.id.headBar);
        headStrongerBar = (HeadStrongerBar) findViewById(R.id.head);
        photopath = xmlListView;
        headBarOnClick = xmlListView;
        headBarBackOnClick = xmlListView;
        // A missing or empty dataUrl makes getFromData render the config alone, with no request.
        dataUrl = getIntent().getStringExtra("dataUrl");

        model = new Gson().fromJson(getIntent().getStringExtra("model"), ConfigModel.class);
        // On a parse failure the page stops here, so no header, data or receiver is set up;
        // onClick then honours only back, and onDestroy skips the null receiver.
        if (model == null) {
            toast("数据加载失败,请稍候再试!");
            return;
        }
        setTop();
        getFromData();

        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.refreshdata");
        intentFilter.addAction("refresh");
        intentFilter.addAction("com.closethis");
        registerReceiver(receiveBroadCast, intentFilter);
    }

    private void setTop() {
        if (model.viewDesign.top == null) {
            return;
        }
        // The plain HeadBar is used only when the top has no left, right or middle content; any of
        // the three switches to HeadStrongerBar, which takes the whole model.
        if (model.viewDesign.top.leftContent == null && model.viewDesign.top.rightContent == null
                && model.viewDesign.top.middleContent == null) {
            headBar.setVisibility(View.VISIBLE);
            headStrongerBar.setVisibility(View.GONE);
            headBar.setTopInfo(model.viewDesign.top);
            headBar.setHeadBarOnclick(this);
        } else {
            headBar.setVisibility(View.GONE);
            headStrongerBar.setVisibility(View.VISIBLE);
            headStrongerBar.setHeadbar(model, this);
        }
    }

    /**
     * 每次都从 extra 重新解析配置，再请求数据填表
     */
    private void getFromData() {
        // Re-parsing on every call matters because fillComponents overwrites component fields in
        // place; without a fresh copy, a reload would find the ds. references already replaced and
        // keep the first record's values.
        model = new Gson().fromJson(getIntent().getStringExtra("model"), ConfigModel.class);
        // This second, untouched copy keeps the configured toolbar buttons, because fillComponents
        // may clear them on model before merging in buttons from the data.
        final ConfigModel modelTemp = new Gson().fromJson(getIntent().getStringExtra("model"), ConfigModel.class);
        if (TextUtils.isEmpty(dataUrl)) {
            xmlListView.setAdapter(model);
            return;
        }
        final String url = getHttpUrl(dataUrl);
        new StringRequestUtil(this, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The progress dialog is a static shared by StringRequestUtil, so it is closed
                // before any early return.
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
                LogUtil.i(TAG, "url=" + url + ";response=" + s);
                InfoValueModel infoValueModel;
                try {
                    // Parse failures arrive as RuntimeException and are reported as a read error;
                    // a null result returns without a toast here.
                    infoValueModel = (InfoValueModel) AnalyseJsonUtil.AnalyseJson(url, s, PushFromActivity.this, "InfoValueModel");
                } catch (RuntimeException e) {
                    toast("数据读取错误");
                    return;
                }
                if (infoValueModel == null) {
                    return;
                }
                Map<String, Object> infoValue = null;
                // A non-empty data list wins and only its first row is used; records is consulted
                // only when data is null or empty.
                if (infoValueModel.data != null && infoValueModel.data.size() > 0) {
                    infoValue = infoValueModel.data.get(0);
                } else if (infoValueModel.records != null) {
                    infoValue = infoValueModel.records;
                }
                if (infoValue == null) {
                    toast("数据读取错误");
                    return;
                }
                fillComponents(infoValue, modelTemp);
                // fillComponents must run first because model, now holding the rewritten values,
                // is what the adapter receives; the raw response is passed along too.
                xmlListView.setAdapter(model, true, infoValue, s);
            }
        }, "正在加载,请稍候...");
    }

    /**
     * 配置中 [ds.字段] 形式的取值换成数据中的值（"a&&&b" 两个字段时拼为 "值a&&&值b"）
     */
    private void fillComponents(Map<String, Object> infoValue, ConfigModel modelTemp) {
        for (ComponentsModel formBody : model.viewDesign.body.formView.components) {
            if (formBody == null) {
                continue;
            }
            if (formBody.value != null) {
                // A value with two fields joined by &&& is replaced only when both keys exist in
                // the data. With data values x and y it becomes x&&&y; if either key is missing,
                // the config text stays.
                int index = formBody.value.indexOf("&&&");
                if (index != -1) {
                    String key = StringUtil.getConfigKey(formBody.value.substring(0, index));
                    String key1 = StringUtil.getConfigKey(formBody.value.substring(index + 3));
                    if (infoValue.containsKey(key) && infoValue.containsKey(key1)) {
                        formBody.value = infoValue.get(key) + "&&&" + infoValue.get(key1);
                    }
                } else {
                    formBody.value = valueOf(infoValue, formBody.value);
                }
            }
            formBody.lableTitle = valueOf(infoValue, formBody.lableTitle);
            formBody.pictureURL = valueOf(infoValue, formBody.pictureURL);
            formBody.defaultAction = valueOf(infoValue, formBody.defaultAction);
            formBody.parameter = valueOf(infoValue, formBody.parameter);
            formBody.items = valueOf(infoValue, formBody.items);
            formBody.onClick = valueOf(infoValue, formBody.onClick);
            formBody.uploadUrl = valueOf(infoValue, formBody.uploadUrl);
            formBody.deleteUrl = valueOf(infoValue, formBody.deleteUrl);
            formBody.backgroundColor = valueOf(infoValue, formBody.backgroundColor);
            formBody.iconUrl = valueOf(infoValue, formBody.iconUrl);
            // The value is lower-cased after substitution, so a data value of TRUE compares as
            // true; a null isShow stays null.
            if (formBody.isShow != null) {
                formBody.isShow = valueOf(infoValue, formBody.isShow).toLowerCase();
            }
            // When the data field named by isSign reads false in any letter case, the configured
            // bottom toolbar is dropped. A null field value reads as the text null and keeps the
            // toolbar.
            String signKey = StringUtil.getConfigKey(formBody.isSign);
            if (!StringUtil.isEmpty(signKey) && infoValue.containsKey(signKey)
                    && "false".equals(String.valueOf(infoValue.get(signKey)).toLowerCase())
                    && model.viewDesign.bottom != null) {
                model.viewDesign.bottom.toolsBar = null;
            }
        }
        // 数据中带的工具栏按钮追加在配置的按钮之后
        if (infoValue.containsKey("toolsBar") && model.viewDesign.bottom != null) {
            List<ToolsBarModel> toolsBar = new ArrayList<>();
            if (modelTemp.viewDesign.bottom != null && modelTemp.viewDesign.bottom.toolsBar != null) {
                toolsBar.addAll(modelTemp.viewDesign.bottom.toolsBar);
            }
            List<Map<String, String>> toolsList = (List<Map<String, String>>) infoValue.get("toolsBar");
            // Data buttons are appended after the configured ones from modelTemp; two configured
            // buttons plus one from the data give three.
            for (Map<String, String> map : toolsList) {
                ToolsBarModel toolsBarModel = new ToolsBarModel();
                toolsBarModel.caption = map.get("caption");
                toolsBarModel.iconType = map.get("iconType");
                toolsBarModel.iconUrl = map.get("iconUrl");
                toolsBarModel.onClick = map.get("onClick");
                toolsBarModel.requireField = map.get("requireField");
                toolsBarModel.defaultValue = map.get("defaultValue");
                toolsBarModel.backgroundColor = map.get("backgroundColor");
                toolsBar.add(toolsBarModel);
            }
            model.viewDesign.bottom.toolsBar = toolsBar;
        }
    }

    /**
     * 配置值为 [ds.key] 且数据中有 key 时返回数据值（null 为 ""），否则原样返回
     */
    private static String valueOf(Map<String, Object> infoValue, String configValue) {
        // Only text containing ds. is treated as a data reference; null and plain text pass
        // through unchanged.
        if (configValue == null || !configValue.contains("ds.")) {
            return configValue;
        }
        String key = StringUtil.getConfigKey(configValue);
        if (!infoValue.containsKey(key)) {
            return configValue;
        }
        // A missing data value becomes the text null through String.valueOf and is shown as an
        // empty string; a value that is literally the text null is blanked the same way.
        String value = String.valueOf(infoValue.get(key));
        return "null".equals(value) ? "" : value;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Result code 250 reloads the form whatever the request code, and it is checked apart from
        // the photo cases below.
        if (resultCode == 250) {
            getFromData();
        }
        // A gallery pick is resolved to a file path by CrameUtils; the camera case reads no intent
        // data and only tells the list view that a photo was taken.
        if (requestCode == 4 && resultCode == RESULT_OK && intent != null) {
            Uri uri = intent.getData();
            photopath.getImagepath(crameUtils.getPath(this, uri));
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            photopath.getPhotopath();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Without a parsed model only the back button works, since every other branch reads model.
        if (model == null) {
            if (v.getId() == R.id.tvBack) {
                finish();
            }
            return;
        }
        if (v.getId() == R.id.tvBack) {
            headBarBackOnClick.setBackOnClick(model);
        } else if (v.getId() == R.id.ivRight) {
            // rightButton takes precedence; rightButton1 is used only when rightButton is absent.
            TopRightButtonModel button = model.viewDesign.top.rightButton != null
                    ? model.viewDesign.top.rightButton : model.viewDesign.top.rightButton1;
            if (button == null || button.onClick == null) {
                return;
            }
            // The onClick text picks the handler. openRSView loads a config for the item id given
            // by the opener, actionServer goes to the list view, and anything else goes through
            // ActionUtil with the menus and template id.
            if (button.onClick.contains("openRSView")) {
                actionUtil.getConfigInfo(button.onClick, getIntent().getStringExtra("onclickItemId"));
            } else if (button.onClick.contains("actionServer")) {
                headBarOnClick.setOnClick(button);
            } else {
                actionUtil.setOnclick(button.onClick, button.caption, model.viewDesign.menus, "", model.viewTemplate.id);
            }
        }
    }

    /**
     * refresh、com.refreshdata 重新加载表单；com.closethis 关闭本页
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.closethis".equals(action)) {
                finish();
            } else if ("refresh".equals(action) || "com.refreshdata".equals(action)) {
                getFromData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Besides its own receiver, the page unregisters five receivers held by the list view; if
        // the list view was never found, only its own is tried.
        BroadcastReceiver[] receivers = xmlListView == null ? new BroadcastReceiver[]{receiveBroadCast}
                : new BroadcastReceiver[]{receiveBroadCast, xmlListView.uploadFileBroadCast, xmlListView.receiveBroadCast,
                xmlListView.pdfReceiveBroadCast, xmlListView.uploadWPSFileBroadCast, xmlListView.uploadPicBroadCast};
        // Null receivers are skipped, and one never registered throws IllegalArgumentException,
        // which is logged so the rest are still unregistered.
        for (BroadcastReceiver receiver : receivers) {
            if (receiver == null) {
                continue;
            }
            try {
                unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                LogUtil.e(TAG, "receiver not registered");
            }
        }
        super.onDestroy();
    }
}
