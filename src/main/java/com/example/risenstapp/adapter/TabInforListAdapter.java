/*
 * Binds FromListData row maps to tab-info rows with a title, a content line, a right-hand number
 * and two icons, all chosen through the ConfigModel content-list keys and CommonAdapterDeal. Each
 * icon gets a type setting and a source setting: icontype with iconurl, and countIconType with
 * countIcon. A tap on the row layout passes the row map, contentList.onClick and the title setting
 * to setCommonOnClick.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.ViewHolder;

import java.util.Map;

public class TabInforListAdapter extends BaseAdapter {
    private Context context;
    private ConfigModel model;
    private FromListData dataList;
    private ActionUtil actionUtil;
    private IndexDictionaries dictionaries;
    private CommonAdapterDeal commonAdapterDeal;

    public TabInforListAdapter(Context context, ConfigModel model, ActionUtil actionUtil) {
        this.context = context;
        this.model = model;
        this.actionUtil = actionUtil;
        dictionaries = new IndexDictionaries();
        commonAdapterDeal = new CommonAdapterDeal(context);
    }

    public void setData(FromListData dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.data.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A missing view is inflated without a parent, and a recycled view is reused.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_tabinfor_listdata, null);
        }
        // Children are looked up with ViewHolder.get on every call, so a recycled view is fully
        // rebound below.
        RelativeLayout rl_tabinfor = ViewHolder.get(view, R.id.relativeLayout);
        ImageView ivIcon = ViewHolder.get(view, R.id.ivIcon);
        ImageView count_icon = ViewHolder.get(view, R.id.count_icon);
        TextView tv_title = ViewHolder.get(view, R.id.tv_title);
        TextView tv_content = ViewHolder.get(view, R.id.tv_content);
        TextView tv_number = ViewHolder.get(view, R.id.tv_number);
        // The map is final so the click listener keeps the row it was bound with. The next binding
        // of a recycled view replaces that listener.
        final Map<String, String> map = dataList.data.get(i);
        ContentListModel contentListModel = model.viewDesign.body.contentList;
        commonAdapterDeal.setTextView(tv_title, contentListModel.title, map);
        commonAdapterDeal.setTextView(tv_content, contentListModel.content, map);
        commonAdapterDeal.setTextView(tv_number, contentListModel.subTitleRight, map);
        // Each setImageView call takes the type setting and the source setting separately, so both
        // icons follow the same content-list config on every row.
        commonAdapterDeal.setImageView(ivIcon, contentListModel.icontype, contentListModel.iconurl, map);
        commonAdapterDeal.setImageView(count_icon, contentListModel.countIconType, contentListModel.countIcon, map);
        rl_tabinfor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonAdapterDeal.setCommonOnClick(map, actionUtil, contentListModel.onClick, contentListModel.title);
            }
        });
        return view;
    }
}
