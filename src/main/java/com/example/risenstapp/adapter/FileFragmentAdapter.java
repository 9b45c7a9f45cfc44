/*
 * Shows a list of file rows whose title, subtitles, icon and click actions are read from each
 * row's map through the field references in the configured content list, and lets the user add
 * files that upload in the background. New files arrive as one "@@@"-separated path string, from
 * the photo-path callbacks or from the upload broadcast, and submmitPic inserts a placeholder row
 * at the top for each file and starts its upload. Upload progress comes back through
 * notifyRefreshByMap, which switches to the handler's thread and updates the row's status text.
 * When an upload finishes it calls the save address and merges the server's record into that same
 * map, so the placeholder becomes a normal row. The callbacks and the broadcast both go through
 * the static instance, so new files reach the adapter that was constructed last.
 */
package com.example.risenstapp.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.TabLayoutFragmentActivity;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.dialog.AlertDialog;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.network.DownLoadFile;
import com.example.risenstapp.network.MyStringCallback;
import com.example.risenstapp.network.StringRequestUtil2;
import com.example.risenstapp.network.UploadFile;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.util.UploadPopupWindowUtil;
import com.example.risenstapp.view.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the activity's PhotoPath callback so the activity can hand camera or gallery results
 * to this adapter.
 */
public class FileFragmentAdapter extends RecyclerView.Adapter<FileFragmentAdapter.ViewHolder> implements TabLayoutFragmentActivity.PhotoPath {
    private Context mContext;
    private List<Map<String, Object>> dataList;
    private LayoutInflater layoutInflater;
    private ConfigModel configModel;
    private ActionUtil actionUtil;
    private String key;
    /**
     * Bound to the thread that constructs the adapter, which must have a Looper;
     * notifyRefreshByMap posts through it so list changes and notifyDataSetChanged run on that
     * thread.
     */
    private Handler handler = new Handler();

    private IndexDictionaries indexDictionaries;//数据字段模块
    /**
     * Must be set before any upload finishes, because the finished branch of notifyRefreshByMap
     * calls contains on it; "[this.attach]" inside it is replaced with the uploaded file's path.
     */
    private String savePath;//上传完成后调用的保存地址
    /**
     * Assigned in the constructor, so the static callbacks and the broadcast receiver always act
     * on the most recently created adapter.
     */
    public static FileFragmentAdapter mFileFragmentAdapter;
    /**
     * Exposed through the getter so the host can register it; it carries no state and forwards to
     * the static instance.
     */
    private uploadFileBroadCast mUploadFileBroadCast = new uploadFileBroadCast();


    public FileFragmentAdapter(Context context, ConfigModel configModel,
                               List<Map<String, Object>> dataList, ActionUtil actionUtil) {
        this.layoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.configModel = configModel;
        this.dataList = dataList;
        this.actionUtil = actionUtil;
        indexDictionaries = new IndexDictionaries();

        // A later adapter replaces this reference, after which this one no longer receives picked
        // or broadcast files.
        mFileFragmentAdapter = this;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public uploadFileBroadCast getmUploadFileBroadCast() {
        return mUploadFileBroadCast;
    }

    @NonNull

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_filefragment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        bindView(position, holder);
    }

    /**
     * Every text and flag is resolved with StringUtil.getValue against the row map; any exception
     * stops binding at that step and is discarded, so the remaining views keep what the recycled
     * holder showed before.
     */
    private void bindView(int position, final ViewHolder holder) {
        try {
            final Map<String, Object> map = dataList.get(position);
            final ContentListModel contentList = configModel.viewDesign.body.contentList;
            if (contentList == null) {
                return;
            }

            setIcon(holder, map, contentList);

            String title = StringUtil.getValue(contentList.title, map);
            holder.tv_title.setText(title);

            String subTitleLeft = StringUtil.getValue(contentList.subTitleLeft, map);
            holder.tv_subTitle.setText(subTitleLeft);

            String subTitleRight = StringUtil.getValue(contentList.subTitleRight, map);
            holder.tv_action.setText(subTitleRight);

            // Only the exact text "false" hides the right-hand action; an empty or any other value
            // shows it.
            if ("false".equals(StringUtil.getValue(contentList.subTitleRightIsShow, map))) {
                holder.tv_action.setVisibility(View.GONE);
            } else {
                holder.tv_action.setVisibility(View.VISIBLE);
            }

            setSubTitleRightOnClik(holder, map, contentList);

            setOnClick(holder, map, contentList);
        } catch (Exception e) {
        }
    }

    private void setOnClick(final ViewHolder holder, final Map<String, Object> map, final ContentListModel contentList) {
        // Holders are recycled, so the old listener is cleared first; otherwise a row without
        // onClick would keep the previous row's action.
        holder.rootView.setOnClickListener(null);
        final String onClick = StringUtil.getValue(contentList.onClick, map);
        if (StringUtil.isEmpty(onClick)) {
            return;
        }

        // Rows without an item id get no click action at all, which covers freshly added upload
        // rows until the server record fills the id in.
        final String itemId = StringUtil.getValue(contentList.itemId, map);
        if (StringUtil.isEmpty(itemId)) {
            return;
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Actions naming openRSView go through getConfigInfo; every other action goes to
                // setOnclick with the item id and empty extras.
                if (onClick.contains("openRSView")) {
                    actionUtil.getConfigInfo(onClick, itemId);
                } else {
                    actionUtil.setOnclick(onClick, itemId, null, "", "");
                }
            }
        });
    }

    private void setSubTitleRightOnClik(ViewHolder holder, final Map<String, Object> map, final ContentListModel contentList) {
        // Cleared first for the same recycling reason as the row click.
        holder.tv_action.setOnClickListener(null);
        final String subTitleRightOnClik = StringUtil.getValue(contentList.subTitleRightOnClik, map);
        if (StringUtil.isEmpty(subTitleRightOnClik)) {
            return;
        }

        final String itemId = StringUtil.getValue(contentList.itemId, map);
        // Without an item id the row exists only locally, so a deleteFile action just drops the
        // map from the list and no request is sent.
        if (StringUtil.isEmpty(itemId)) {
            if (subTitleRightOnClik.contains("deleteFile")) {
                holder.tv_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dataList.remove(map);
                        FileFragmentAdapter.this.notifyDataSetChanged();
                    }
                });
            }
            return;
        }
        holder.tv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subTitleRightOnClik.contains("openRSView")) {
                    actionUtil.getConfigInfo(subTitleRightOnClik, itemId);
                } else if (subTitleRightOnClik.contains("deleteFile")) {
                    // The first element is taken as the delete address template and "[this.<itemId
                    // field>]" is replaced with the item id; for example, if the field resolves to
                    // "id", the template is "del?fid=[this.id]" and the id is "42", the address
                    // becomes "del?fid=42".
                    String[] strings = actionUtil.subTxtArray(subTitleRightOnClik);
                    if (strings != null && strings.length > 0) {
                        String fileName = strings[0].replace("[this." + StringUtil.judgeConfigOrData(contentList.itemId) + "]", itemId);
                        // The context must be a CommonActivitySupport, which builds the full
                        // address; any other context makes this cast throw.
                        final String realUrl = ((CommonActivitySupport) mContext).getHttpUrl(fileName);

                        new AlertDialog(mContext).builder().setMsg("确认删除？")
                                .setPositiveButton("删除", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        deleteNetworkFile(realUrl);
                                    }
                                })
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .setCancelable(false).show();
                    } else {
                        // When no address template can be parsed, the row is removed locally as
                        // for rows without an id.
                        dataList.remove(map);
                        FileFragmentAdapter.this.notifyDataSetChanged();
                    }
                }
            }

            // Sends the delete request with a progress message, then dismisses the shared dialog,
            // shows the server's msg if any, and removes the row only when success is the text
            // "true".
            private void deleteNetworkFile(final String realUrl) {
                new StringRequestUtil2(mContext, realUrl, new MyStringCallback() {
                    @Override
                    public void onResponse(String string, int id) {
                        super.onResponse(string, id);
                        LogUtil.e("FileFragmentAdapter", "删除文件response:" + string);
                        if (StringRequestUtil2.dialog != null) {
                            StringRequestUtil2.dialog.dismiss();
                        }

                        InfoValueModel infoValueModel = (InfoValueModel) AnalyseJsonUtil.AnalyseJson(realUrl, string, mContext, "InfoValueModel");

                        if (!StringUtil.isEmpty(infoValueModel.msg)) {
                            ((CommonActivitySupport) mContext).toast(infoValueModel.msg);
                        }

                        if ("true".equals(infoValueModel.success)) {
                            dataList.remove(map);
                            FileFragmentAdapter.this.notifyDataSetChanged();
                        }
                    }

                }, "正在删除文件");
            }
        });

    }

    /**
     * icontype "1" loads iconurl as a remote image, "2" treats iconurl as a numeric resource id
     * and builds an android.resource URI, and any other type looks the value up in
     * IndexDictionaries; an empty iconurl leaves the recycled image unchanged.
     */
    private void setIcon(ViewHolder holder, Map<String, Object> map, ContentListModel contentList) {
        String icontype = StringUtil.getValue(contentList.icontype, map);
        String iconurl = StringUtil.getValue(contentList.iconurl, map);
        if (StringUtil.isEmpty(iconurl)) {
            return;
        }
        if ("1".equals(icontype)) { //网络图片
            ShowImageUtil.getInstance().showImageView(mContext, iconurl, holder.iv_head);
        } else if ("2".equals(icontype)) {    //本地图片
            // Integer.parseInt throws for non-numeric text, which ends binding through the catch
            // in bindView.
            Uri uri = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + Integer.parseInt(iconurl));
            ShowImageUtil.getInstance().showImageView(mContext, uri, holder.iv_head);
        } else {
            holder.iv_head.setImageResource(indexDictionaries.getMapV(iconurl));
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public void getPhotopath() {
        // The camera result is taken from UploadPopupWindowUtil.saveFile rather than from a
        // parameter.
        mFileFragmentAdapter.submmitPic(UploadPopupWindowUtil.saveFile.getPath());
    }

    @Override
    public void getImagepath(String selectImagePaths) {
        mFileFragmentAdapter.submmitPic(selectImagePaths);
    }

    private void submmitPic(String filePath) {
        String[] tFilePath = filePath.split("@@@");

        DownLoadFile downLoadFile = new DownLoadFile(mContext);
        UploadFile uploadFile = new UploadFile(mContext);

        ContentListModel contentList = configModel.viewDesign.body.contentList;
        for (int i = 0; i < tFilePath.length; i++) {
            String s = tFilePath[i];
            File file = new File(s);

            Map<String, Object> map = new HashMap<>();
            // The time plus a random fraction makes each new map unequal to every other, so the
            // equals-based remove and indexOf act on this row even when the same file is added
            // twice.
            map.put("time", System.currentTimeMillis() + Math.random());
            map.put("fileFragmentAdapterUploadPath", s);
            // Placeholder rows use icon type "2" with the MIME icon resource id, so setIcon shows
            // them as local resources.
            mapAddObjectData(map, contentList.icontype, "2");
            mapAddObjectData(map, contentList.iconurl, downLoadFile.getMIMEType(s));
            mapAddObjectData(map, contentList.title, file.getName());
            mapAddObjectData(map, contentList.subTitleLeft, "正在上传...");
            mapAddObjectData(map, contentList.subTitleRight, "删除");
            mapAddObjectData(map, contentList.subTitleRightOnClik, "deleteFile");
            //上传期间隐藏删除按钮
            mapAddObjectData(map, contentList.subTitleRightIsShow, false);

            dataList.add(0, map);
            FileFragmentAdapter.this.notifyDataSetChanged();
            // The adapter and the row map go along with the upload so progress can be reported for
            // this exact map.
            uploadFile.uploadFile(file.getPath(), MyApplication.UPLOADFILE, FileFragmentAdapter.this, map);
        }
    }

    /**
     * finishedStates "0" means uploading, "1" finished and "2" failed; filepath is the uploaded
     * path used in the save address; other states only record the state entry.
     */
    public void notifyRefreshByMap(final Map<String, Object> map, String finishedStates, String filepath) {
        final String finishedState = finishedStates;
        final String afterPath = filepath;
        final Map<String, Object> map1 = map;
        handler.post(new Runnable() {
            @Override
            public void run() {
                int i = dataList.indexOf(map);

                final ContentListModel contentList = configModel.viewDesign.body.contentList;

                String key = StringUtil.judgeConfigOrData(contentList.subTitleLeft);

                // The state is stored before the key check, so it is kept even when no status text
                // can be shown.
                map1.put("fileFragmentAdapterUploadState", finishedState);

                // Without a subtitle field there is nowhere to write the status, so the row is not
                // refreshed.
                if (StringUtil.isEmpty(key)) {
                    return;
                }

                if ("0".equals(finishedState)) { //上传中
                    map1.put(key, "正在上传...");
                    FileFragmentAdapter.this.notifyDataSetChanged();
                } else if ("1".equals(finishedState)) {  //上传完成
                    String realSavePath = savePath;

                    // For example savePath "save?path=[this.attach]" with afterPath "/up/x.pdf"
                    // becomes "save?path=/up/x.pdf"; without the placeholder the address is used
                    // unchanged.
                    if (savePath.contains("[this.attach]")) {
                        realSavePath = savePath.replace("[this.attach]", afterPath);
                    }

                    String realUrl = ((CommonActivitySupport) mContext).getHttpUrl(realSavePath);

                    new StringRequestUtil2(mContext, realUrl, new MyStringCallback() {
                        @Override
                        public void onResponse(String string, int id) {
                            super.onResponse(string, id);
                            LogUtil.e("FileFragmentAdapter", "返回数据:" + string);

                            dealSavePath(string, map1, key, contentList);
                        }
                    });
                } else if ("2".equals(finishedState)) {   //失败
                    map1.put(key, "上传失败");
                    // Shows the right-hand action again so the failed row can be removed.
                    mapAddObjectData(map1, contentList.subTitleRightIsShow, true);
                    FileFragmentAdapter.this.notifyDataSetChanged();
                }

            }
        });
    }

    //返回解析地址的数据
    private void dealSavePath(String json, Map<String, Object> map, String key, ContentListModel contentList) {
        // Only a success value of "true" updates the row; each configured field is copied from the
        // first object of "data" into the map, and optString stores "" for fields the server
        // omits. A non-array "data" or an empty array throws JSONException, which is printed and
        // leaves the row as the placeholder; success without "data" still refreshes the list.
        try {

            JSONObject jsonObject = new JSONObject(json);
            String success = jsonObject.optString("success");
            if ("true".equals(success)) {
                JSONArray data;
                if (jsonObject.has("data")) {
                    data = jsonObject.getJSONArray("data");

                    JSONObject jsonObject1 = data.getJSONObject(0);

                    mapAddData(map, contentList.title, jsonObject1);
                    // Copying the item id from the server is what later enables the row click and
                    // the server-side delete.
                    mapAddData(map, contentList.itemId, jsonObject1);
                    mapAddData(map, contentList.icontype, jsonObject1);
                    mapAddData(map, contentList.iconurl, jsonObject1);
                    mapAddData(map, contentList.subTitleLeft, jsonObject1);
                    mapAddData(map, contentList.subTitleRight, jsonObject1);
                    mapAddData(map, contentList.subTitleRightOnClik, jsonObject1);
                    mapAddData(map, contentList.onClick, jsonObject1);
                    mapAddData(map, contentList.subTitleRightIsShow, jsonObject1);
                }

                FileFragmentAdapter.this.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Caches the row's child views once per inflated item so binding does not search the layout
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public CircleImageView iv_head;
        public TextView tv_action;
        public TextView tv_action2;
        public TextView tv_title;
        public TextView tv_subTitle;

        public ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.iv_head = (CircleImageView) rootView.findViewById(R.id.iv_head);
            this.tv_action = (TextView) rootView.findViewById(R.id.tv_action);
            this.tv_action2 = (TextView) rootView.findViewById(R.id.tv_action2);
            this.tv_title = (TextView) rootView.findViewById(R.id.tv_title);
            this.tv_subTitle = (TextView) rootView.findViewById(R.id.tv_subTitle);
        }
    }

    /**
     * 往map存放对象数据
     */
    private void mapAddObjectData(Map<String, Object> map, String configKey, Object o) {

        // Turns a configured field reference into the map key; references that yield no key are
        // skipped, so unconfigured fields are never written.
        String key = StringUtil.judgeConfigOrData(configKey);

        if (StringUtil.isEmpty(key)) {
            return;
        }

        map.put(key, o);
    }

    /**
     * 服务器返回数据
     * 往map存放对象数据
     */
    private void mapAddData(Map<String, Object> map, String configKey, JSONObject jsonObject) {

        // Same key resolution as mapAddObjectData, but the value is the server object's field of
        // that key as text.
        String key = StringUtil.judgeConfigOrData(configKey);

        if (StringUtil.isEmpty(key)) {
            return;
        }

        map.put(key, jsonObject.optString(key));
    }

    /**
     * Receives the "filesPath" extra in the same "@@@"-separated format; a missing or empty extra
     * is ignored, and an adapter must have been constructed before a non-empty broadcast arrives.
     */
    public static class uploadFileBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String filePaths;
            if (intent.getStringExtra("filesPath") == null) {
                filePaths = "";
            } else {
                filePaths = intent.getStringExtra("filesPath");
            }
            if ("".equals(filePaths)) {
                return;
            }

            mFileFragmentAdapter.submmitPic(filePaths);
        }
    }


}
