/*
 * Fills a list with two-line rows from a FromListData whose rows are string maps. The
 * ConfigModel's content-list title and content settings pick each row's text, and
 * CommonAdapterDeal writes that text into the views. setData only stores the reference, and
 * nothing here refreshes the list after it is called.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.route.ActionUtil;

import java.util.Map;

public class SimpleListAdapter extends BaseAdapter {

    private FromListData data;
    private Context mContext;
    private ConfigModel model;
    private WindowsManagerUtil wmu;
    private IndexDictionaries dictionaries;
    private ActionUtil util;
    private CommonAdapterDeal commonAdapterDeal;

    public SimpleListAdapter(Context context, ConfigModel model, ActionUtil util) {
        this.util = util;
        this.dictionaries = new IndexDictionaries();
        mContext = context;
        this.model = model;
        wmu = new WindowsManagerUtil(context);
        commonAdapterDeal = new CommonAdapterDeal(context);
    }

    public void setData(FromListData data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A missing FromListData and a null row list both count as an empty list, so the list
        // shows no rows instead of failing.
        if (data == null) {
            return 0;
        } else {
            return data.data != null ? data.data.size() : 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (data == null) {
            return null;
        } else {
            return data.data != null ? data.data.get(position) : null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled. A new row is inflated without attaching it, with the parent used only
        // for layout params, and its ViewHolder is stored as the tag. A reused convertView brings
        // its holder back, which skips the findViewById lookups.
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_simple_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 获取数据
        final Map<String, String> map = data.data.get(position);
        // The same contentList config applies to every row and only the map changes.
        // model.viewDesign.body.contentList must therefore be non-null before the list draws.
        ContentListModel contentList = model.viewDesign.body.contentList;
        commonAdapterDeal.setTextView(holder.tv_title, contentList.title, map);
        commonAdapterDeal.setTextView(holder.tv_content, contentList.content, map);
        return convertView;
    }

    /**
     * Caches one row's child views so that a recycled row needs no further lookups.
     */
    public static class ViewHolder{
        public View rootView;
        public TextView tv_title;
        public TextView tv_content;
        public LinearLayout layout_root;

        public ViewHolder(View convertView) {
            this.rootView = convertView;
            tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            layout_root = (LinearLayout) convertView.findViewById(R.id.layout_root);
        }
    }

}
