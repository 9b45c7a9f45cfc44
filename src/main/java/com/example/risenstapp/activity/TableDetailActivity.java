/*
 * Shows records from ds_Main.url in a grid, with a search bar only when the config has a
 * body.search section. Search text is URL-encoded and put in place of the this.searchWhere marker
 * in the url, and clearing the search reloads the unfiltered url. Both paths go through getData,
 * which builds a new GvAdapter from each successful response.
 */
package com.example.risenstapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.GvAdapter;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.view.HeadBar;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TableDetailActivity extends CommonActivitySupport implements View.OnClickListener {
    private ConfigModel model;
    private GridView gv_zxsp;
    private HeadBar headBar;
    private ActionUtil actionUtil;
    private RelativeLayout search_layout;
    private ImageView iv_delete;
    private Button btnClear;
    private EditText edit_search;
    /**
     * Url of the latest request; getData sets it, and the response handler passes it to
     * AnalyseJson.
     */
    private String urlString = "";
    private TextView tvTs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_gridview_detail);
        String str = getIntent().getStringExtra("model");
        Gson gson = new Gson();
        model = gson.fromJson(str, ConfigModel.class);
        actionUtil = new ActionUtil(TableDetailActivity.this);
        init();
        getData(model.viewData.ds_Main.url);
    }

    private void init() {
        tvTs=(TextView) findViewById(R.id.tvTs);
        search_layout = (RelativeLayout) findViewById(R.id.Layout_search);
        // The search widgets are looked up and wired only when body.search exists, so iv_delete,
        // btnClear and edit_search stay null otherwise.
        if(model.viewDesign.body.search!=null){
            search_layout.setVisibility(View.VISIBLE);
            iv_delete = (ImageView)findViewById(R.id.iv_delete);
            btnClear = (Button)findViewById(R.id.btnClear);
            edit_search = (EditText)findViewById(R.id.searched);
            btnClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Input is trimmed, and blank input sends no request. For example, "a b"
                    // encodes to "a+b", so a url ending "?w=this.searchWhere" becomes "?w=a+b". If
                    // the url has no marker, replace leaves it unchanged and the full list loads
                    // again.
                    String str = edit_search.getText().toString().trim() + "";
                    if (!"".equals(str)) {
                        try {
                            str = URLEncoder.encode(str, "UTF-8");
                            String url = model.viewData.ds_Main.url.replace("this.searchWhere",str);
                            getData(url);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            Toast.makeText(TableDetailActivity.this, "url格式错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text and reloading the base url drops any filter.
                    edit_search.setText("");
                    getData(model.viewData.ds_Main.url);
                }
            });
        }

        headBar=(HeadBar)findViewById(R.id.headBar);
        headBar.setVisibility(View.VISIBLE);
        headBar.setHeadBarOnclick(this);
        headBar.setTitle(model.viewDesign.top.title);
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

        gv_zxsp = (GridView) findViewById(R.id.gv_items);
    }

    /**
     * 请求数据
     */
    private void getData(String url) {
        urlString = getHttpUrl(url);
        // The url from getHttpUrl must contain http: or https: somewhere; otherwise a toast is
        // shown and no request is made.
        if (!urlString.contains("http:") && !urlString.contains("https:")) {
            Toast.makeText(TableDetailActivity.this, "url格式错误", Toast.LENGTH_SHORT).show();
            return;
        }
        StringRequestUtil stringRequestUtil = new StringRequestUtil(TableDetailActivity.this, urlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(response.contains("\"IsSuccess\":false")){
                    if (null != StringRequestUtil.dialog) {
                        StringRequestUtil.dialog.dismiss();
                    }
                    toast("数据读取错误");
                    return;
                }
                // Every literal {} becomes "", so empty objects parse as empty strings.
                String replace = response.replace("{}","\"\"");
                InfoValueModel infoValueModel = (InfoValueModel) AnalyseJsonUtil.AnalyseJson(urlString,replace,TableDetailActivity.this,"InfoValueModel");
                // Both views are toggled in each branch because successive searches can move the
                // screen between empty and filled results.
                if(infoValueModel==null||infoValueModel.data.size()==0){
                    tvTs.setVisibility(View.VISIBLE);
                    gv_zxsp.setVisibility(View.GONE);
                }else {
                    tvTs.setVisibility(View.GONE);
                    gv_zxsp.setVisibility(View.VISIBLE);
                    // A new adapter per response replaces the previous results, using the rows,
                    // the contentList layout config and the page title.
                    GvAdapter gvAdapter = new GvAdapter(TableDetailActivity.this, actionUtil, infoValueModel.data, model.viewDesign.body.contentList,model.viewDesign.top.title);
                    gv_zxsp.setAdapter(gvAdapter);
                }
                // The loading dialog is closed after both empty and filled results.
                if (null != StringRequestUtil.dialog) {
                    StringRequestUtil.dialog.dismiss();
                }
            }
        },"正在读取,请稍候...");

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Back closes the screen directly rather than running the left button's configured action.
        if(v.getId()==R.id.tvBack){
            finish();
        }
    }
}
