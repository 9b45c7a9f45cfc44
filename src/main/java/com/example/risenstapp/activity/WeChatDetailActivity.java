/*
 * Shows one social-circle post above its comment list, both taken from a single InfoValueModel
 * response fetched from ds_Main.url. setUpViewAndData builds the views, registers the "refresh"
 * receiver and makes the first request. Each later reload goes through getData, whether from
 * onResume or from a successful refresh broadcast. The response callback replaces the post row and
 * the comment adapter as a whole, so every reload redraws from scratch.
 */
package com.example.risenstapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Response;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.ListFormAdapter1;
import com.example.risenstapp.adapter.ListFormAdapter2;
import com.example.risenstapp.config.top.TopRightButtonModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 微圈详情（FT_TAB_400）：配置由 "model" 传入，数据取 viewData.ds_Main.url（InfoValueModel），
 * records 为动态本身，按 body.weChatCircles 由 ListFormAdapter1 绘制在顶部（内容、图片、点赞与评论）；
 * data 为评论列表，按 body.weChatCirclesList 由 ListFormAdapter2 绘制。点赞或评论成功（refresh 广播）后重新加载。
 */
public class WeChatDetailActivity extends ConfigActivitySupport {
    private LinearLayout llPost;
    private ListView lvComment;
    private ListFormAdapter1 postAdapter;
    private RefreshReceiver refreshReceiver;
    /**
     * Kept in a field so the response callback can pass the exact request URL to AnalyseJson; a
     * newer request overwrites it.
     */
    private String urlString = "";
    /**
     * Lets onResume skip the first resume, because setUpViewAndData has already called getData.
     */
    private boolean isFirst = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_we_chat_detail;
    }

    @Override
    protected String getRightButtonValue(TopRightButtonModel right) {
        return onclickItemId;
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        llPost = (LinearLayout) findViewById(R.id.llPost);
        lvComment = (ListView) findViewById(R.id.lvComment);
        postAdapter = new ListFormAdapter1(this, null, model, actionUtil);
        refreshReceiver = new RefreshReceiver();
        // Registered here and unregistered in onDestroy; the receiver reloads only when a
        // broadcast carries isSuccess=true.
        registerReceiver(refreshReceiver, new IntentFilter("refresh"));
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从评论等页面返回时重新加载
        if (!isFirst) {
            getData();
        }
        isFirst = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when setUpViewAndData never ran, so there is nothing to unregister.
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
    }

    private void getData() {
        // With no data URL configured no request is made, and the post area and list stay as they
        // were.
        if (TextUtils.isEmpty(model.viewData.ds_Main.url)) {
            return;
        }
        urlString = getHttpUrl(model.viewData.ds_Main.url);
        new StringRequestUtil(this, urlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The loading dialog is a static field shared through StringRequestUtil, so the
                // callback closes it before parsing.
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
                InfoValueModel infoValueModel = (InfoValueModel) AnalyseJsonUtil.AnalyseJson(urlString, response, WeChatDetailActivity.this, "InfoValueModel");
                // On a parse failure the previous post and comments stay on screen; only a toast
                // is shown.
                if (infoValueModel == null) {
                    toast("数据读取错误");
                    return;
                }
                showPost(infoValueModel.records);
                // The comment list is replaced only when the design configures weChatCirclesList;
                // otherwise its old adapter is kept.
                if (model.viewDesign.body.weChatCirclesList != null) {
                    lvComment.setAdapter(new ListFormAdapter2(WeChatDetailActivity.this, model, infoValueModel.data));
                }
            }
        }, "正在读取,请稍候...");
    }

    /**
     * 动态以一行 ListFormAdapter1 的视图显示在评论列表上方
     */
    private void showPost(Map<String, Object> records) {
        // Cleared first so repeated reloads never stack post rows; a null records map or an
        // unconfigured weChatCircles leaves the area empty.
        llPost.removeAllViews();
        if (records == null || model.viewDesign.body.weChatCircles == null) {
            return;
        }
        Map<String, String> post = new HashMap<>();
        // Values are turned into strings with StringUtil.getString because ListFormAdapter1 takes
        // rows of String to String.
        for (Map.Entry<String, Object> entry : records.entrySet()) {
            post.put(entry.getKey(), StringUtil.getString(entry.getValue()));
        }
        List<Map<String, String>> list = new ArrayList<>();
        list.add(post);
        postAdapter.setData(list);
        // The single row is built as position 0 with no recycled view and added directly to
        // llPost.
        llPost.addView(postAdapter.getView(0, null, llPost));
    }

    /**
     * 点赞、评论等动作成功后刷新
     */
    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("isSuccess", false)) {
                getData();
            }
        }
    }
}
