/*
 * Shows each row map as a card holding one image whose size is derived from the window width, with
 * the image source, card background and click action taken from the body contentList of a
 * ConfigModel. The host must call setConfigModel before rows are bound and setDataList before
 * addDataList. CommonAdapterDeal reads each field from the row map and dispatches the click
 * through ActionUtil.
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

import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.route.ActionUtil;

import java.util.List;
import java.util.Map;

public class Thematic04Adapter extends RecyclerView.Adapter<Thematic04Adapter.ViewHolder> {
    private List<Map<String, Object>> dataList;
    private Context mContext;
    private String key;
    private LayoutInflater inflater;
    private ConfigModel configModel;
    private ActionUtil actionUtil;
    private IndexDictionaries indexDictionaries;
    private CommonAdapterDeal commonAdapterDeal;

    public Thematic04Adapter(Context context, ActionUtil actionUtil) {
        super();
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.actionUtil = actionUtil;
        indexDictionaries=new IndexDictionaries();
        commonAdapterDeal = new CommonAdapterDeal(context);
    }

    public void setDataList(List<Map<String, Object>> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list held by reference, so setDataList must already have supplied a non-null
     * list that supports addAll; all rows are then rebound.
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
        view = inflater.inflate(R.layout.item_thematic04, null, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Sizes the image on every bind: width is the window width minus the pixel value of 26dp,
        // height half of that, giving a 2:1 image. E.g. a 1080-px window with dip2px(26f)
        // returning 78 gives 1002 by 501.
        WindowsManagerUtil windowsManagerUtil = new WindowsManagerUtil(mContext);
        int marginWidth = windowsManagerUtil.dip2px(26f);
        int iconWidth = windowsManagerUtil.getWindowsWidth() - marginWidth;
        int iconHeight = iconWidth/2;
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(iconWidth,iconHeight);
        holder.iv_top.setLayoutParams(layoutParams);
        bindView(position, holder);
    }

    private void bindView(final int position, ViewHolder holder) {
        final Map<String, Object> itemData = dataList.get(position);
        // Needs setConfigModel to have run; when the model has no contentList the row gets only
        // the image size set above.
        ContentListModel contentListModel = configModel.viewDesign.body.contentList;
        if (contentListModel == null) {
            return;
        }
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
                commonAdapterDeal.setCommonOnClick(itemData, actionUtil,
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
        public CardView layout_root;

        public ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.iv_top = (ImageView) rootView.findViewById(R.id.iv_top);
            this.layout_root = (CardView) rootView.findViewById(R.id.layout_root);
        }
    }
}
