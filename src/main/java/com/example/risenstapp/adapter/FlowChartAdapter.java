/*
 * Renders the workflow steps of one record: each map under "workflowchart" becomes a row with a
 * state icon, processor name, time, opinion and an optional attachment link that downloads the
 * file. The record comes from setInfoValueModel, which takes the first entry of data or else
 * records. getCount reads the step list from that record on every call and stores it in objMap,
 * which getView then indexes, so getView relies on getCount having run first, as a ListView does.
 */
package com.example.risenstapp.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.activity.FromActivity;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.network.DownLoadFile;
import com.example.risenstapp.util.ViewHolder;

import java.util.ArrayList;
import java.util.Map;

public class FlowChartAdapter extends BaseAdapter {
    Context mContext;
    private InfoValueModel infoValueModel;
    DownLoadFile downLoadFile;
    /**
     * Null until setInfoValueModel finds data or records, which keeps the count at zero.
     */
    Map<String, Object> map = null;
    ArrayList<Map<String, Object>> objMap = null;

    public FlowChartAdapter(Context context) {
        mContext = context;
        this.downLoadFile=new DownLoadFile(context);
    }

    @Override
    public int getCount() {
        if (map == null) {
            return 0;
        }
        // The value must be an ArrayList of maps; any other type makes this cast throw.
        objMap = (ArrayList<Map<String, Object>>) map.get("workflowchart");
        if (objMap == null) {
            return 0;
        } else {
            objMap.size();
        }

        if (objMap == null) {
            return 0;
        } else {
            return objMap.size();
        }
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_flowchart_item, null);
        }
        ImageView ivState = ViewHolder.get(convertView, R.id.ivState);
        TextView tvTitle = ViewHolder.get(convertView, R.id.tvTitle);
        TextView tvTime = ViewHolder.get(convertView, R.id.tvTime);
        TextView tvCotent = ViewHolder.get(convertView, R.id.tvContent);
        TextView tvAttachment = ViewHolder.get(convertView, R.id.tvAttachment);
        //根据办理状态设置流程节点的图标
        if ("".equals(String.valueOf(objMap.get(position).get("state")).trim()) | "null".equals(String.valueOf(objMap.get(position).get("state")).trim())) {
            ivState.setBackground(mContext.getResources().getDrawable(R.mipmap.bg_hongsq));
        } else if ("1".equals(String.valueOf(objMap.get(position).get("state")).trim())) {
            ivState.setBackground(mContext.getResources().getDrawable(R.mipmap.bg_hongsq));
        } else if ("2".equals(String.valueOf(objMap.get(position).get("state")).trim())) {
            ivState.setBackground(mContext.getResources().getDrawable(R.mipmap.bg_lansq));
        } else if ("3".equals(String.valueOf(objMap.get(position).get("state")).trim())) {
            ivState.setBackground(mContext.getResources().getDrawable(R.mipmap.bg_huikq));
        } else if ("4".equals(String.valueOf(objMap.get(position).get("state")).trim())) {
            ivState.setBackground(mContext.getResources().getDrawable(R.mipmap.bg_lvkq));
        }
        //数据列表中的内容赋值
        tvTitle.setText(Html.fromHtml(String.valueOf(objMap.get(position).get("activityProcessorName"))));//办理人
        tvTime.setText(Html.fromHtml(String.valueOf(objMap.get(position).get("activityDateTime"))));//办理时间
        tvCotent.setText(Html.fromHtml(String.valueOf(objMap.get(position).get("activityOpinion"))));//内容
        //设置数据项目中附件的情况
        if ((objMap.get(position).containsKey("activityFileName"))) {
            tvAttachment.setVisibility(View.VISIBLE);
            tvAttachment.setText(Html.fromHtml(String.valueOf(objMap.get(position).get("activityFileName"))));//附件
            tvAttachment.setTextColor(Color.BLUE);
            tvAttachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Html.fromHtml followed by toString strips the markup, giving plain text for
                    // the file name and address.
                    String activityFileName = Html.fromHtml(String.valueOf(objMap.get(position).get("activityFileName"))).toString();
                    String activityFileUrl = Html.fromHtml(String.valueOf(objMap.get(position).get("activityFileUrl"))).toString();
                    // Shows the activity's progress bar, then creates and registers a new download
                    // receiver on every click, replacing the static reference before the download
                    // starts.
                    FromActivity.llPro.setVisibility(View.VISIBLE);
                    FromActivity.ReceiveBroadCast = new FromActivity.DownLoadReceiveBroadCast();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.download");
                    mContext.registerReceiver(FromActivity.ReceiveBroadCast, filter);
                    downLoadFile.donwloadFile(activityFileUrl, activityFileName, "");
                }
            });

        } else {
            tvAttachment.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * data takes precedence over records, and only its first entry is used, so an empty data list
     * throws here; when both are null the previous record is kept.
     */
    public void setInfoValueModel(InfoValueModel infoValueModel) {
        this.infoValueModel = infoValueModel;
        if (infoValueModel.data != null) {
            map = infoValueModel.data.get(0);
        } else if (infoValueModel.records != null) {
            map = infoValueModel.records;
        }
    }
}
