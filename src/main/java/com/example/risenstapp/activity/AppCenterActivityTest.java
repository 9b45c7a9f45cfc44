/*
 * Shows a list of app entries built from a JSON screen config and a remote data source, and tracks
 * their downloads. The "model" extra is parsed into a ConfigModel that drives the head bar, the
 * field keys and the request URL. Each row of the response becomes an AppInfo appended to
 * mAppInfos, the list shared by the adapter and the download receiver. Tapping an item whose
 * onClick is "addAPP" starts DownloadService. The receiver is registered in onResume and removed
 * in onPause, and it updates the list entry, and the on-screen row if visible, at the position
 * each broadcast names.
 */
package com.example.risenstapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Response;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.AppCenterAdapterTest;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.listener.OnItemClickListener;
import com.example.risenstapp.model.AppInfo;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.service.DownloadService;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.HeadBar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppCenterActivityTest extends CommonActivitySupport implements OnItemClickListener<AppInfo>{

    private ListView listView;
    private AppCenterAdapterTest adapter;
    private ActionUtil actionUtil;
    /**
     * Backing list for the adapter, filled in the order of the response rows; DownloadReceiver
     * indexes it by the position carried in broadcasts, so that order must not change.
     */
    private List<AppInfo> mAppInfos;
    /**
     * Parsed from the "model" extra; stays null when that extra is absent, and in that case
     * initData calls none of the methods that read it.
     */
    private ConfigModel model;
    private HeadBar headBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        // The layout must be set before initView, or its findViewById lookups return null.
        setContentView(R.layout.layout_appcenter);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Broadcasts are received only while the activity is resumed; those sent while paused are
        // not seen here.
        register();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegister();
    }

    private void initView(){
        headBar = (HeadBar) findViewById(R.id.appcenter_headBar);
        listView = (ListView)findViewById(R.id.xlv_apps);
    }

    private void initData(){
        // Without the "model" extra only a toast is shown, and actionUtil, adapter and mAppInfos
        // all stay null.
        if(getIntent().hasExtra("model")){
            String jsonModel = getIntent().getStringExtra("model");
            model = new Gson().fromJson(jsonModel, ConfigModel.class);
            actionUtil = new ActionUtil(this);
            initHeadBarData();
            // The adapter and list are created before getData because the response callback
            // appends to mAppInfos and notifies the adapter.
            initAdapter();
            getData();
        }else{
            toast("初始化失败,请稍候重试");
        }
    }

    private void initHeadBarData(){
        headBar.setTitle(model.viewDesign.top.title);
        // The left and right buttons are shown only when the config defines them, using their
        // captions.
        if(model.viewDesign.top.leftButton != null){
            headBar.setLeftText(model.viewDesign.top.leftButton.caption);
            headBar.setBackIsHide(false);
        }
        if(model.viewDesign.top.rightButton != null){
            headBar.setTvRightText(model.viewDesign.top.rightButton.caption);
            headBar.setRightIsHide(false);
        }
        headBar.setTopInfo(model.viewDesign.top);
        // Head bar clicks come back to this activity's onClick.
        headBar.setHeadBarOnclick(this);
    }

    private void initAdapter(){
        mAppInfos = new ArrayList<AppInfo>();
        // The adapter starts with the empty list; after a load, setData hands it mAppInfos again
        // before notifying.
        adapter = new AppCenterAdapterTest(this, mAppInfos);
        adapter.setOnItemClickListener(this);
        listView.setAdapter(adapter);
    }

    private void getData(){
        // getHttpUrl resolves the configured data URL; if the result is empty no request is made
        // and the list stays empty.
        final String url = getHttpUrl(model.viewData.ds_Main.url);
        if(!TextUtils.isEmpty(url)){
            new StringRequestUtil(this, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    // Closes the loading dialog that StringRequestUtil shows with the message
                    // passed below.
                    if(StringRequestUtil.dialog != null){
                        StringRequestUtil.dialog.dismiss();
                    }
                    // The response is parsed into an InfoValueModel; a null result or null data
                    // leaves the list unchanged.
                    InfoValueModel object = (InfoValueModel) AnalyseJsonUtil.AnalyseJson(url, response, AppCenterActivityTest.this, "InfoValueModel");
                    if(object != null && object.data != null){
                        // Rows are appended without clearing, so each successful response adds to
                        // what is already there.
                        setListData(object);
                        adapter.setData(mAppInfos);
                        adapter.notifyDataSetChanged();
                    }
                }
            }, "正在加载,请稍候...");
        }
    }

    private void setListData(InfoValueModel object){
        List<Map<String, Object>> data = object.data;
        // contentList names each field; getConfigKey turns that name into the key looked up in
        // each row map.
        ContentListModel configContent = model.viewDesign.body.contentList;
        for(Map<String, Object> itemData : data){
            AppInfo item = new AppInfo();
            String icontype = StringUtil.getConfigKey(configContent.icontype);
            // Fields whose key is missing from a row are left unset on the AppInfo.
            if(itemData.containsKey(icontype)){
                item.setIconType(itemData.get(icontype).toString());
            }
            String iconurl = StringUtil.getConfigKey(configContent.iconurl);
            if(itemData.containsKey(iconurl)){
                item.setIconUrl(itemData.get(iconurl).toString());
            }
            String description = StringUtil.getConfigKey(configContent.description);
            if(itemData.containsKey(description)){
                item.setAppDescription(itemData.get(description).toString());
            }
            String title = StringUtil.getConfigKey(configContent.title);
            if(itemData.containsKey(title)){
                item.setTitle(itemData.get(title).toString());
            }
            String onClick = StringUtil.getConfigKey(configContent.onClick);
            if(itemData.containsKey(onClick)){
                item.setOnClick(itemData.get(onClick).toString());
                // The first part returned by subTxtArray for the onClick text becomes the APK URL
                // that download later uses.
                String url = StringUtil.subTxtArray(itemData.get(onClick).toString())[0];
                item.setApkUrl(url);
            }
            // Every row yields an item, even one with no matching keys, so list positions follow
            // the data order.
            mAppInfos.add(item);
        }
    }


    private void download(int position, String uri, AppInfo info){
        // DownloadReceiver expects each broadcast to carry this row position under
        // "extra_position".
        DownloadService.intentDownload(this, position, uri, info);
    }

    private void register() {
        // A fresh receiver is made on each resume; the previous one was unregistered in onPause.
        mReceiver = new DownloadReceiver();
        IntentFilter filter = new IntentFilter();
        // Must match the action checked in DownloadReceiver.onReceive.
        filter.addAction("com.example.risenstapp:action_download_broad_cast");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    private void unRegister() {
        if(null != mReceiver) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        }
    }

    private DownloadReceiver mReceiver;
    /**
     * Copies the download state from a broadcast AppInfo into the list entry at the given
     * position, then touches that row's view only if it is on screen.
     */
    class DownloadReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(null != action && action.equals("com.example.risenstapp:action_download_broad_cast")) {
                // A missing position reads as -1; broadcasts with no position or no app info are
                // ignored.
                int position = intent.getIntExtra("extra_position", -1);
                AppInfo appInfo = (AppInfo)intent.getSerializableExtra("extra_app_info");
                if(null != appInfo && position != -1) {
                    AppInfo curAppInfo = mAppInfos.get(position);
                    int downloadStatus = appInfo.getStatus();
                    // Statuses 0, 3 and 6 also copy progress and per-size; 5 clears per-size; 1
                    // and 4 copy only the status; 2 and any other value change nothing.
                    switch (downloadStatus) {
                        case 0:
                            curAppInfo.setStatus(0);
                            curAppInfo.setProgress(appInfo.getProgress());
                            curAppInfo.setDownloadPerSize(appInfo.getDownloadPerSize());
                            // Only visible rows have a view; rows off screen change only in
                            // mAppInfos.
                            if(isCurrentListViewItemVisible(position)) {
                                AppCenterAdapterTest.ViewHolder holder = getViewHolder(position);
                                showToast("不下载");
                            }
                            break;
                        case 1:
                            curAppInfo.setStatus(1);
                            if(isCurrentListViewItemVisible(position)) {
                                AppCenterAdapterTest.ViewHolder holder = getViewHolder(position);
                                showToast("连接");
                            }
                            break;
                        case 3:
                            curAppInfo.setStatus(3);
                            curAppInfo.setProgress(appInfo.getProgress());
                            curAppInfo.setDownloadPerSize(appInfo.getDownloadPerSize());
                            if(isCurrentListViewItemVisible(position)) {
                                AppCenterAdapterTest.ViewHolder holder = getViewHolder(position);
                                holder.btOperation.setText(curAppInfo.getProgress());
                                showToast("下载");
                            }
                            break;
                        case 4:
                            curAppInfo.setStatus(4);
                            if(isCurrentListViewItemVisible(position)) {
                                AppCenterAdapterTest.ViewHolder holder = getViewHolder(position);
                                showToast("暂停");
                            }
                            break;
                        case 5:
                            curAppInfo.setStatus(5);
                            curAppInfo.setDownloadPerSize("");
                            if(isCurrentListViewItemVisible(position)) {
                                AppCenterAdapterTest.ViewHolder holder = getViewHolder(position);
                                showToast("下载错误");
                            }
                            break;
                        case 6:
                            curAppInfo.setStatus(6);
                            curAppInfo.setProgress(appInfo.getProgress());
                            curAppInfo.setDownloadPerSize(appInfo.getDownloadPerSize());
                            if(isCurrentListViewItemVisible(position)) {
                                AppCenterAdapterTest.ViewHolder holder = getViewHolder(position);
                                // Once status 6 arrives, the visible row's operation button text
                                // is replaced.
                                holder.btOperation.setText("删除");
                                showToast("完成");
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view){
        super.onClick(view);
        // The back text closes this screen.
        if(view.getId() == R.id.tvBack){
            finish();
        }
    }


    @Override
    public void onItemClick(View view, int position, AppInfo data) {
        // Only an onClick of exactly "addAPP" starts a download of the item's APK URL; any other
        // value just shows a toast.
        if("addAPP".equals(data.getOnClick())){
            download(position, data.getApkUrl(), data);
        }else{
            showToast("卸载");
        }

    }

    /**
     * Whether the list item at the given position is currently on screen.
     */
    private boolean isCurrentListViewItemVisible(int position) {
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        // The range is inclusive: with the first visible row at 3 and the last at 7, position 7
        // counts as visible and 8 does not.
        return first <= position && position <= last;
    }

    /**
     * ViewHolder of the visible list item at the given position.
     */
    private AppCenterAdapterTest.ViewHolder getViewHolder(int position) {
        // Children are counted from the first visible row: position 10 with the first visible row
        // at 8 is child 2, whose tag the adapter holds as a ViewHolder.
        int index = position - listView.getFirstVisiblePosition();
        View view = listView.getChildAt(index);;
        return (AppCenterAdapterTest.ViewHolder)view.getTag();
    }

}
