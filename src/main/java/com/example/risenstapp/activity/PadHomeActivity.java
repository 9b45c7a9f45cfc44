/*
 * Reads a configuration model from the "RSUIViewVD_ID" intent extra, fills the current user's
 * values into its main data URL, and requests that URL. Setup runs getConfigInfo, which runs
 * getIndexDate. The parsed config and the index data are kept in static fields, and each new load
 * replaces them.
 */
package com.example.risenstapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.IndexDataModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.view.XListView;
import com.google.gson.Gson;

public class PadHomeActivity extends CommonActivitySupport {
    Intent intent;
    XListView xListView;
    RelativeLayout rlContent;
    /**
     * Static, so the last loaded value outlives this activity instance and is overwritten by every
     * new response.
     */
    public static IndexDataModel indexDataModel;
    public static ConfigModel model;
    WindowsManagerUtil windowsManagerUtil;
    /**
     * The request URL after placeholder substitution; the response parser receives this value.
     */
    private String urlString = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_padhome);
        intent = getIntent();
        xListView = (XListView) findViewById(R.id.xListView);
        rlContent = (RelativeLayout) findViewById(R.id.rlContent);
        windowsManagerUtil=new WindowsManagerUtil(this);
        getConfigInfo();
    }


    private void getConfigInfo() {
        // Without the extra, a toast is shown and no request is made.
        if (!intent.hasExtra("RSUIViewVD_ID")) {
            Toast.makeText(this, "配置信息读取错误", Toast.LENGTH_SHORT).show();
            return;
        }
        String model = intent.getStringExtra("RSUIViewVD_ID");
        // The local string shadows the field name, so "this.model" is needed to reach the static
        // field.
        this.model = new Gson().fromJson(model, ConfigModel.class);
        getIndexDate(this.model.viewData.ds_Main.url, false);
    }

    private void getIndexDate(String url, final boolean isLoadMore) {
        // Each placeholder is replaced with the matching value from MyApplication; for example,
        // "list?uid=app.userId" becomes "list?uid=" followed by MyApplication.getId().
        url = this.urlString= url.replace("app.userId", MyApplication.getId())
                .replace("app.curusercode", MyApplication.getName())
                .replace("app.curuserid", MyApplication.getUuid())
                .replace("app.curorganizeid", MyApplication.getDepartmentId())
                .replace("app.curmobile", MyApplication.getMobile());
        new StringRequestUtil(this, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                indexDataModel = (IndexDataModel) AnalyseJsonUtil.AnalyseJson(urlString,response, PadHomeActivity.this, "IndexDataModel");
                // A null parse result ends the handler; otherwise the parsed result is left in
                // indexDataModel.
                if (indexDataModel == null) {
                    return;
                }
            }
        });
    }


}
