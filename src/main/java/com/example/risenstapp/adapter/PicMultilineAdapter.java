/*
 * Shows multi-line picture rows, each a string map, with a left icon, title, two sub-lines and a
 * description whose fields are templates in the config's contentList. getView recycles rows
 * through ViewHolder, and bindView resolves each template against the row via CommonAdapterDeal.
 * It then attaches a click that runs the configured onClick with the row's itemId. Rows arrive
 * through setData, which also refreshes the list; the ConfigModel is fixed at construction.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.route.ActionUtil;

import java.util.List;
import java.util.Map;

public class PicMultilineAdapter extends CommonAdapter {

    private IndexDictionaries dictionaries;
    private CommonAdapterDeal commonAdapterDeal;

    /**
     * Null until setData is called; getCount and getItem treat null as empty.
     */
    private List<Map<String, String>> listData;
    private LayoutInflater layoutInflater;
    private Context context;
    private String key;
    private ActionUtil actionUtil;
    private ConfigModel configModel;

    public PicMultilineAdapter(Context context, ConfigModel config, ActionUtil actionUtil) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        dictionaries = new IndexDictionaries();
        this.actionUtil = actionUtil;
        configModel = config;
        commonAdapterDeal = new CommonAdapterDeal(context);
    }

    @Override
    public int getCount() {
        if (listData == null) {
            return 0;
        } else {
            return listData.size();
        }
    }

    @Override
    public Object getItem(int i) {
        if (listData == null) {
            return null;
        } else {
            return listData.get(i);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            // The holder is kept as the view's tag so a recycled row reuses its looked-up
            // children.
            convertView = layoutInflater.inflate(R.layout.item_pic_multiline, null, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(position, holder);
        return convertView;
    }

    /**
     * Overrides the CommonAdapter hook and notifies at once, so callers need no separate refresh.
     */
    @Override
    public void setData(List<Map<String, String>> listData) {
        this.listData = listData;
        notifyDataSetChanged();
    }

    /**
     * Runs for each bound row after the holder lookup; the data map and contentList are final so
     * the click listener can capture them.
     */
    private void bindView(int position, ViewHolder holder) {

        final Map<String, String> data = listData.get(position);
        // When no contentList is configured the row is returned without text, icon or click being
        // bound.
        final ContentListModel contentList = configModel.viewDesign.body.contentList;
        if (contentList == null) {
            return;
        }
        commonAdapterDeal.setTextView(holder.tv_title, contentList.meetingTitle, data);
        commonAdapterDeal.setTextView(holder.tv_sub_left, contentList.subTitle, data);
        // The right-hand sub-line shows the meetingTime template and the title shows meetingTitle,
        // not a generic title field.
        commonAdapterDeal.setTextView(holder.tv_sub_right, contentList.meetingTime, data);
        commonAdapterDeal.setTextView(holder.tv_description, contentList.description, data);
        // The icon uses the lowercase icontype and iconurl fields of contentList.
        commonAdapterDeal.setImageView(holder.iv_left, contentList.icontype, contentList.iconurl, data);
        // The listener is replaced on every bind so a recycled row acts on its current data map.
        holder.rl_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonAdapterDeal.setCommonOnClick(data, actionUtil, contentList.onClick, contentList.itemId);
            }
        });

    }


    public static class ViewHolder {
        public View rootView;
        public ImageView iv_left;
        public TextView tv_title;
        public TextView tv_sub_left;
        public TextView tv_sub_right;
        public TextView tv_description;
        public RelativeLayout rl_content;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_left = (ImageView) rootView.findViewById(R.id.iv_left);
            this.tv_title = (TextView) rootView.findViewById(R.id.tv_title);
            this.tv_sub_left = (TextView) rootView.findViewById(R.id.tv_sub_left);
            this.tv_sub_right = (TextView) rootView.findViewById(R.id.tv_sub_right);
            this.tv_description = (TextView) rootView.findViewById(R.id.tv_description);
            this.rl_content = (RelativeLayout) rootView.findViewById(R.id.rl_content);
        }
    }

}
