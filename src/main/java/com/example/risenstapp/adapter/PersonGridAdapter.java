/*
 * Fills a grid of person-module buttons from a list of row maps, with every visible part described
 * by the buttonList section of a ConfigModel. getView recycles item views through ViewHolder and
 * hands each one to bindView, which resolves the title, font size, badge count, icon and
 * background against the row and attaches the click action. Both setmConfigModel and setDataList
 * must be called before the grid asks for views, because bindView dereferences the config and the
 * list directly. CommonAdapterDeal does the per-field rendering for every bound value.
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
import com.example.risenstapp.config.body.AppButtonListModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * 功能：个人大部分模块通用Adapter. 可以通过配置文件配置显示.
 */

public class PersonGridAdapter extends BaseAdapter {

    private IndexDictionaries dictionaries;
    private CommonAdapterDeal commonAdapterDeal;

    /**
     * Public, so callers can read the rows directly; getCount and getItem treat a null list as an
     * empty grid.
     */
    public List<Map<String, Object>> dataList;
    private LayoutInflater layoutInflater;
    private Context mContext;
    private ConfigModel mConfigModel;
    private String key;
    private ActionUtil actionUtil;

    public PersonGridAdapter(Context mContext, ActionUtil actionUtil) {
        this.mContext = mContext;
        this.actionUtil = actionUtil;
        layoutInflater = LayoutInflater.from(this.mContext);
        dictionaries = new IndexDictionaries();
        commonAdapterDeal = new CommonAdapterDeal(mContext);
    }

    /**
     * Holds the layout description; bindView reads viewDesign.body.buttonList from it on every
     * bind, so it must be set before the first getView.
     */
    public void setmConfigModel(ConfigModel mConfigModel) {
        this.mConfigModel = mConfigModel;
    }

    public void setDataList(List<Map<String, Object>> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        if (dataList == null) {
            return 0;
        } else {
            return dataList.size();
        }
    }

    @Override
    public Object getItem(int i) {
        if (dataList == null) {
            return null;
        } else {
            return dataList.get(i);
        }
    }

    /**
     * The position doubles as the id, so ids shift whenever the list changes.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            // The holder is stored as the view's tag so a recycled cell skips the findViewById
            // lookups on later binds.
            convertView = layoutInflater.inflate(R.layout.layout_person_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(position, holder);
        return convertView;
    }

    private void bindView(final int position, final ViewHolder holder) {
        final Map<String, Object> data = dataList.get(position);
        // The same buttonList applies to every cell; when it is null the cell is returned without
        // any text, icon or click being bound.
        final AppButtonListModel buttonList = mConfigModel.viewDesign.body.buttonList;
        if (buttonList == null) {
            return;
        }
        commonAdapterDeal.setTextFontSize(holder.tv_appname, buttonList.fontSize, data);
        commonAdapterDeal.setTextView(holder.tv_appname, buttonList.title, data);
        // The badge is decided by string length, not numeric value: empty or "0" hides it, "7" or
        // "42" show as is, and "150" (three characters) shows "99+".
        String count = StringUtil.getValue(buttonList.hintCount, data);
        if ("0".equals(count) || StringUtil.isEmpty(count)) {
            holder.tvNum.setVisibility(View.GONE);
        } else if (count.length() > 2) {
            holder.tvNum.setVisibility(View.VISIBLE);
            holder.tvNum.setText("99+");
        } else {
            holder.tvNum.setVisibility(View.VISIBLE);
            holder.tvNum.setText(count);
        }
        commonAdapterDeal.setImageView(holder.iv_appicon, buttonList.iconType, buttonList.iconUrl, data);
        commonAdapterDeal.setBackgroundView(holder.gridview_item, null, buttonList.background, data);
        // A new listener is set on each bind so a recycled cell fires the action for its current
        // row, passing the title template along with the row.
        holder.gridview_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonAdapterDeal.setCommonOnClick(data, actionUtil, buttonList.onClick, buttonList.title);
            }
        });
    }

    public static class ViewHolder {
        public View rootView;
        public TextView tvNum;
        public ImageView iv_appicon;
        public TextView tv_appname;
        public RelativeLayout gridview_item;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tvNum = (TextView) rootView.findViewById(R.id.tvNum);
            this.iv_appicon = (ImageView) rootView.findViewById(R.id.iv_appicon);
            this.tv_appname = (TextView) rootView.findViewById(R.id.tv_appname);
            this.gridview_item = (RelativeLayout) rootView.findViewById(R.id.gridview_item);
        }
    }


}
