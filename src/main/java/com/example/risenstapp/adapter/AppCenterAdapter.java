/*
 * Renders app-center rows from InfoValueModel.data using the shared content-list config, which
 * names the map keys for icon, title, description, action, package name and version.
 * CommonAdapterDeal does the common icon and text binding. setOnClick then reads the row's action
 * string and shows either a delete button with an optional update button, a download label, or an
 * install button. Clicks go to ActionUtil.setOnclick with the row position as text, except that
 * the download label opens an already installed app directly.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.basiclibery.util.PackageUtil;
import com.example.basiclibery.view.BorderLabelTextView;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.util.ViewHolder;

import java.util.Map;

public class AppCenterAdapter extends BaseAdapter {

    Context mContext;
    ConfigModel xmlModel;
    InfoValueModel ivModel;
    ActionUtil actionUtil;
    CommonAdapterDeal commonAdapterDeal;
    boolean OperationType;

    public AppCenterAdapter(Context context, ConfigModel xmlModel, InfoValueModel infoValueModel, ActionUtil actionUtil) {
        this.mContext = context;
        this.xmlModel = xmlModel;
        this.ivModel = infoValueModel;
        this.actionUtil = actionUtil;
        // Created once per adapter and reused for every row's icon and text binding.
        commonAdapterDeal = new CommonAdapterDeal(mContext);
    }


    @Override
    public int getCount() {
        // Reports zero rows when either the model or its data list is missing.
        if (ivModel == null) {
            return 0;
        } else if (ivModel.data == null) {
            return 0;
        }
        return ivModel.data.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvDescribe;
        final Button btOperation;
        Button btUpdate;
        final BorderLabelTextView bltvOperation;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_appcenter_item, null);
        }
        tvTitle = ViewHolder.get(view, R.id.tvTitle);
        ivIcon = ViewHolder.get(view, R.id.ivIcon);
        tvDescribe = ViewHolder.get(view, R.id.tvDescribe);
        btOperation = ViewHolder.get(view, R.id.btOperation);
        btUpdate = ViewHolder.get(view, R.id.btUpdate);
        bltvOperation = ViewHolder.get(view, R.id.bltv_operation);

        Map<String, Object> map = ivModel.data.get(position);
        ContentListModel body = xmlModel.viewDesign.body.contentList;
        // A missing content list shows a toast and returns the row unbound; the context must be a
        // CommonActivitySupport for that cast to work.
        if (body == null) {
            ((CommonActivitySupport) mContext).toast("配置信息读取错误");
            return view;
        }
        //设置图标
        commonAdapterDeal.setImageView(ivIcon, body.icontype, body.iconurl, map);
        //设置描述
        commonAdapterDeal.setTextView(tvDescribe, body.description, map, "暂无描述");
        //设置标题
        commonAdapterDeal.setTextView(tvTitle, body.title, map);
        //设置onClick 安装卸载还是打开
        setOnClick(position, btOperation, btUpdate, bltvOperation, map, body);

        //通过判断是否有这个键值判断有没有更新功能
        final String otherClick = StringUtil.getValue(body.otherClick, map);
        if (!TextUtils.isEmpty(otherClick)) {
            btUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionUtil.setOnclick(otherClick, null, null, position + "", null);
                }
            });
        }
        return view;
    }

    private void setOnClick(final int position, final Button btOperation, final Button btUpdate, BorderLabelTextView bltvOperation, final Map<String, Object> map, ContentListModel body) {
        // All three values are looked up per row through the key names in the config.
        final String addordel = StringUtil.getValue(body.onClick, map);
        final String packageName = StringUtil.getValue(body.packageName, map);
        final String value2 = StringUtil.getValue(body.appVersion, map);
        final int versionCode;
        //没有点击事件则不处理
        if (StringUtil.isEmpty(addordel)) {
            return;
        }
        // deleteAPP in the action means the app is offered for removal, so the row shows the
        // delete button and compares versions.
        if (addordel.contains("deleteAPP")) {
            bltvOperation.setVisibility(View.GONE);
            btOperation.setVisibility(View.VISIBLE);
            btOperation.setText("删除");
            //判断是否已安装并比较版本
            if (PackageUtil.isApkInstalled(mContext, packageName)) {
                PackageInfo installedApkInfo = PackageUtil.getInstalledApkInfo(mContext, packageName);
                versionCode = installedApkInfo.versionCode;
                //比较版本
                if (parseVersion(value2) > versionCode) {
                    btUpdate.setText("更新");
                    btUpdate.setVisibility(View.VISIBLE);
                } else {//与最新版本一致
                    btUpdate.setVisibility(View.GONE);
                }
            } else {
                //未安装则不显示更新按钮
                btUpdate.setVisibility(View.GONE);
            }

        } else {
            // openRSBrowser switches to the bordered download label; an installed app is launched
            // instead of running the action again.
            if (addordel.contains("openRSBrowser")) {
                bltvOperation.setVisibility(View.VISIBLE);
                btOperation.setVisibility(View.GONE);
                btUpdate.setVisibility(View.GONE);
                bltvOperation.setText("下载");
                bltvOperation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (PackageUtil.isApkInstalled(mContext, packageName)) {
                            PackageUtil.launchApk(mContext, packageName);
                        } else {
                            actionUtil.setOnclick(addordel, null, null, position + "", null);
                        }
                    }
                });
            } else {
                // Any other action string shows the install button.
                bltvOperation.setVisibility(View.GONE);
                btOperation.setVisibility(View.VISIBLE);
                btOperation.setText("安装");
                btUpdate.setVisibility(View.GONE);
            }
        }
        // Attached in every branch that reaches here, including the download case where the button
        // is hidden.
        btOperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionUtil.setOnclick(addordel, null, null, position + "", null);
            }
        });
    }

    /**
     * Returns -1 for any text that is not a plain integer, null included, so a bad version never
     * counts as newer.
     */
    private static int parseVersion(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
