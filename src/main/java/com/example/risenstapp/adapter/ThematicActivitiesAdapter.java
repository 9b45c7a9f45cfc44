/*
 * Supplies rows for a list-style widget through the CommonAdapter base, reusing row views via the
 * view tag so each row view is inflated once and then rebound. Each row shows a title, left and
 * right subtitles, a left icon and a right icon, all read from the row map by CommonAdapterDeal
 * according to the body contentList of the ConfigModel given at construction. Data arrives through
 * setData, and tapping the row root passes the row's onClick and item-id values to ActionUtil.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.route.ActionUtil;

import java.util.List;
import java.util.Map;

public class ThematicActivitiesAdapter extends CommonAdapter {


    private LayoutInflater layoutInflater;
    private Context context;
    private List<Map<String, String>> listData;
    private IndexDictionaries dictionaries;
    private ActionUtil actionUtil;
    private ConfigModel configModel;
    private String key;
    private CommonAdapterDeal commonAdapterDeal;

    public ThematicActivitiesAdapter(Context context, ConfigModel configModel, ActionUtil actionUtil) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        dictionaries = new IndexDictionaries();
        this.actionUtil = actionUtil;
        this.configModel = configModel;
        commonAdapterDeal = new CommonAdapterDeal(context);
    }

    @Override
    public int getCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null while no data has been set; with data, a position outside the list throws
        // from List.get.
        return listData == null ? null : listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions rather than items when the data
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row view is inflated and its holder stored as the tag; a recycled view gets its
        // holder back from the tag, so the tag must hold this holder type.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_thematicactivities,
                    null, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(position, holder);
        return convertView;
    }

    /**
     * Plain holder not tied to RecyclerView; it only caches the views found once per inflated row.
     */
    public static class ViewHolder {
        public View rootView;
        public ImageView ivIcon;
        public TextView tvTitle;
        public TextView tvdepar;
        public TextView tvTime;
        public ImageView ivRight;
        public LinearLayout rl_content;
        private RelativeLayout rl_root;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.ivIcon = (ImageView) rootView.findViewById(R.id.ivIcon);
            this.ivRight = rootView.findViewById(R.id.ivRight);
            this.tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
            this.tvdepar = (TextView) rootView.findViewById(R.id.tvdepar);
            this.tvTime = (TextView) rootView.findViewById(R.id.tvTime);
            this.rl_content = rootView.findViewById(R.id.rl_content);
            rl_root = rootView.findViewById(R.id.rl_root);
        }
    }

    @Override
    public void setData(List<Map<String, String>> list) {
        this.listData = list;
        notifyDataSetChanged();
    }

    private void bindView(final int position, ViewHolder holder) {
        final Map<String, String> itemData = listData.get(position);
        // With no contentList the method returns early and the recycled row keeps whatever it last
        // showed.
        final ContentListModel contentListModel = configModel.viewDesign.body.contentList;
        if (contentListModel == null) {
            return;
        }
        commonAdapterDeal.setTextView(holder.tvTitle,contentListModel.title,itemData);
        commonAdapterDeal.setTextView(holder.tvdepar,contentListModel.subTitleLeft,itemData);
        commonAdapterDeal.setTextView(holder.tvTime,contentListModel.subTitleRight,itemData);
        commonAdapterDeal.setImageView(holder.ivIcon,
                contentListModel.icontype,
                contentListModel.iconurl,
                itemData);
        // The right-hand icon uses its own type and address configs, independent of the left icon.
        commonAdapterDeal.setImageView(holder.ivRight,
                contentListModel.rightIconType,
                contentListModel.rightIcon,
                itemData);

        holder.rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonAdapterDeal.setCommonOnClick(itemData, actionUtil,
                        contentListModel.onClick,
                        contentListModel.itemId);
            }
        });
    }
}
