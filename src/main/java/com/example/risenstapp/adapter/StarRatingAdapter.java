/*
 * Builds rows of a title and a star bar from FromListData string maps, configured by the
 * ConfigModel's content list. The title joins the title and content values, the hintCount value
 * sets the star mark, and a tap on the row content hands the row map, contentList.onClick and
 * itemId to CommonAdapterDeal.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.util.ViewHolder;
import com.example.risenstapp.view.Star_Bar;

import java.util.Map;

public class StarRatingAdapter extends BaseAdapter {
    private Context context;
    private ConfigModel model;
    private FromListData dataList;
    private ActionUtil actionUtil;
    private CommonAdapterDeal commonAdapterDeal;

    public StarRatingAdapter(Context context, ConfigModel model, ActionUtil actionUtil) {
        this.context = context;
        this.model = model;
        this.actionUtil = actionUtil;
        commonAdapterDeal = new CommonAdapterDeal(context);
    }

    public void setData(FromListData dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // Only the FromListData is null-checked, so a non-null FromListData must carry a non-null
        // row list.
        return dataList == null ? 0 : dataList.data.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.data.get(i);

    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled view is reused as it is, and ViewHolder.get looks its children up by id.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.star_rating_list_item, null);
        }
        final Map<String, String> map = dataList.data.get(i);
        LinearLayout ll_content = ViewHolder.get(view, R.id.layout_content);
        TextView tv_title = ViewHolder.get(view, R.id.tv_title);
        Star_Bar star_bar = ViewHolder.get(view, R.id.star_bar);
        star_bar.setIsMoved(true);
        //解析数据
        ContentListModel contentList = model.viewDesign.body.contentList;
        String content = StringUtil.getValue(contentList.content, map );
        String title = StringUtil.getValue(contentList.title, map );
        // For example, title "A" and content "B" give "A  B" with two spaces, while an empty
        // content leaves just "A".
        if (!StringUtil.isEmpty(content)) {
            title += "  " + content;
        }
        tv_title.setText(title);
        String value = StringUtil.getValue(contentList.hintCount, map);
        // The hintCount value must parse as a float: "3.5" gives 3.5, and a non-numeric value
        // throws NumberFormatException. An empty value resets the bar to 0 so a recycled row does
        // not keep the previous mark.
        if(!StringUtil.isEmpty(value)){
            star_bar.setStarMark(Float.valueOf(value));
        } else {
            star_bar.setStarMark(0f);
        }
        ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContentListModel contentList = model.viewDesign.body.contentList;
                commonAdapterDeal.setCommonOnClick(map, actionUtil, contentList.onClick, contentList.itemId);
            }
        });
        return view;
    }
}
