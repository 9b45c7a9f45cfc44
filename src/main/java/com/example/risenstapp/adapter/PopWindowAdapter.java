/*
 * Feeds a list of PopBean into popwindow_list_item rows, reusing convertView when the list
 * recycles one.
 */
package com.example.risenstapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.model.PopBean;

import java.util.List;

/**
 * 底部弹出菜单的列表：每行显示一个 PopBean 的 name，getItem 返回该行的 PopBean
 */
public class PopWindowAdapter extends BaseAdapter {

    private Activity mContext;
    private List<PopBean> popBeans;

    public PopWindowAdapter(Activity mContext, List<PopBean> popBeans) {
        this.mContext = mContext;
        this.popBeans = popBeans;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows rather than failing.
        return popBeans == null ? 0 : popBeans.size();
    }

    @Override
    public PopBean getItem(int position) {
        return popBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvName;
        if (convertView == null) {
            // Inflated against the parent without attaching, so the row gets the parent's layout
            // params while the list adds it itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.popwindow_list_item, parent, false);
        }
        // The TextView is looked up on every bind because no holder is cached in the tag.
        tvName = (TextView) convertView.findViewById(R.id.tv_pop_name);
        PopBean popBean = popBeans.get(position);
        // A null name is shown as an empty string, which also clears text left over from a
        // recycled row.
        tvName.setText(popBean.name == null ? "" : popBean.name);
        return convertView;
    }
}
