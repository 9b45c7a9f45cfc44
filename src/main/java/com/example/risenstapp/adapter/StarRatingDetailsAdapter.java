/*
 * Binds each FromListData row map to a star-rating detail row. The ConfigModel content list names
 * the map key that feeds each view, and CommonAdapterDeal handles text binding and taps. setData
 * stores the list reference only, and getCount treats a null FromListData as empty. getView looks
 * up child views through ViewHolder.get on a possibly recycled row, so every view is rewritten for
 * each row.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.util.ViewHolder;
import com.example.risenstapp.view.CircleImageView;
import com.example.risenstapp.view.Star_Bar;

import java.util.Map;

/**
 * Rows show an avatar, a description, a name, a publish time and a star mark; a tap runs
 * contentList.onClick for the row.
 */
public class StarRatingDetailsAdapter extends BaseAdapter {
    private Context context;
    private ConfigModel model;
    private FromListData dataList;
    private ActionUtil actionUtil;
    private CommonAdapterDeal commonAdapterDeal;

    public StarRatingDetailsAdapter(Context context, ConfigModel model, ActionUtil actionUtil) {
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
        return dataList == null ? 0 : dataList.data.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.data.get(i);

    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated with no parent, so the XML layout params of its root are not
        // applied. A recycled view is reused instead of inflating again.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.listview_item_stardetails, null);
        }
        final Map<String, String> map = dataList.data.get(i);
        CircleImageView iv_icon = ViewHolder.get(view, R.id.iv_icon);//头像
        LinearLayout ll_title = ViewHolder.get(view, R.id.ll_title);//描述和时间布局
        TextView tv_nickname = ViewHolder.get(view, R.id.tv_content);//描述
        TextView tv_time = ViewHolder.get(view, R.id.tv_time);//时间
        RelativeLayout rl_content = ViewHolder.get(view, R.id.rl_content);//标题布局
        TextView tv_title = ViewHolder.get(view, R.id.tv_title);//标题
        Star_Bar star_bar = ViewHolder.get(view, R.id.star_bar);//星星
        star_bar.setIsMoved(true);
        //解析数据
        final ContentListModel contentList = model.viewDesign.body.contentList;
        // The view named tv_nickname shows the content key, and tv_title shows the nameText key.
        commonAdapterDeal.setTextView(tv_nickname, contentList.content, map);
        commonAdapterDeal.setTextView(tv_title, contentList.nameText, map);
        commonAdapterDeal.setTextView(tv_time, contentList.publicTime, map);
        String value = StringUtil.getValue(contentList.hintCount, map);
        // An empty hintCount value gives 0 stars so a recycled row drops its previous mark. Any
        // other value must parse as a float.
        if(!StringUtil.isEmpty(value)){
            star_bar.setStarMark(Float.valueOf(value));
        } else {
            star_bar.setStarMark(0f);
        }
        String value1 = StringUtil.getValue(contentList.iconHead, map);
        // The avatar is loaded only when the iconHead key resolves to a non-empty URL; otherwise
        // the view is cleared.
        if(!StringUtil.isEmpty(value1)){
            ShowImageUtil.getInstance().showImageViewNoAnimate(context, value1,iv_icon);
        } else {
            iv_icon.setImageDrawable(null);
        }
        // The listener is set on the whole row and captures this call's map. It replaces the
        // listener left over from the row's previous use.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonAdapterDeal.setCommonOnClick(map, actionUtil, contentList.onClick, contentList.itemId);
            }
        });
        return view;
    }
}
