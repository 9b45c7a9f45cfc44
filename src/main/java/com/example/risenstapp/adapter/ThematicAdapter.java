/*
 * Shows each row map as a card with a top image and a bottom title, the image sized from the
 * window width at a 9:5 ratio. The title, its font size, the image, card background and click
 * action are all read from the row map by CommonAdapterDeal according to the body contentList of a
 * ConfigModel. setConfigModel must precede binding and setDataList must precede addDataList;
 * clicks go to ActionUtil with the row's onClick and item-id values.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.route.ActionUtil;

import java.util.List;
import java.util.Map;

public class ThematicAdapter extends RecyclerView.Adapter<ThematicAdapter.ViewHolder> {
    private List<Map<String, Object>> dataList;
    private List<Integer> testList;
    private Context mContext;
    private String key;
    private LayoutInflater inflater;
    private ConfigModel configModel;
    private ActionUtil actionUtil;
    private IndexDictionaries indexDictionaries;
    private CommonAdapterDeal commonAdapterDeal;

    public ThematicAdapter(Context context, ActionUtil actionUtil) {
        super();
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.actionUtil = actionUtil;
        indexDictionaries=new IndexDictionaries();
        commonAdapterDeal = new CommonAdapterDeal(context);
    }

    public void setTestList(List<Integer> testList) {
        this.testList = testList;
    }

    public void setDataList(List<Map<String, Object>> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list held by reference, so a non-null list supporting addAll must already
     * have been set; all rows are then rebound.
     */
    public void addDataList(List<Map<String, Object>> arrayList){
        dataList.addAll(arrayList);
        notifyDataSetChanged();
    }

    public void setConfigModel(ConfigModel configModel) {
        this.configModel = configModel;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Inflated without a parent, so the root's XML layout attributes are not applied and
        // RecyclerView supplies default layout params.
        view = inflater.inflate(R.layout.item_thematic, null, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WindowsManagerUtil windowsManagerUtil = new WindowsManagerUtil(mContext);
        // Width is the window width minus the pixel value of 20dp (10dp per side); height
        // multiplies before dividing to keep integer precision. E.g. a 1080-px window with dip2px
        // returning 60 gives 1020 wide and 1020*5/9 = 566 high, whereas 1020/9*5 would give 565.
        int marginWidth = windowsManagerUtil.dip2px(10 * 2f);
        int iconWidth = windowsManagerUtil.getWindowsWidth() - marginWidth;
        int iconHeight = iconWidth * 5 / 9;
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(iconWidth,iconHeight);
        holder.iv_top.setLayoutParams(layoutParams);
        bindView(position, holder);
    }

    private void bindView(final int position, ViewHolder holder) {
        final Map<String, Object> itemData = dataList.get(position);
        // Needs setConfigModel to have run; with no contentList the row keeps only the image size
        // set above.
        ContentListModel contentListModel = configModel.viewDesign.body.contentList;
        if (contentListModel == null) {
            return;
        }
        // Font size is applied before the title text, both read from the same row map.
        commonAdapterDeal.setTextFontSize(holder.tv_title_bottom,contentListModel.fontSize,itemData);
        commonAdapterDeal.setTextView(holder.tv_title_bottom,contentListModel.title,itemData);
        commonAdapterDeal.setImageView(holder.iv_top,
                contentListModel.icontype,
                contentListModel.iconurl,
                itemData);
        commonAdapterDeal.setBackgroundColor(holder.layout_root,contentListModel.background,itemData);
        // The listener captures this row's map and replaces any listener from an earlier bind of
        // the same card.
        holder.layout_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonAdapterDeal.setCommonOnClick(itemData,actionUtil,
                        contentListModel.onClick,
                        contentListModel.itemId);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A data list that was never set counts as empty.
        return dataList == null ? 0 : dataList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView iv_top;
        public TextView tv_title_bottom;
        public CardView layout_root;

        public ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.iv_top = (ImageView) rootView.findViewById(R.id.iv_top);
            this.tv_title_bottom = (TextView) rootView.findViewById(R.id.tv_title_bottom);
            this.layout_root = (CardView) rootView.findViewById(R.id.layout_root);
        }
    }
}
