/*
 * Shows a fixed list of icon-and-title items, each one a quarter of the window width wide so four
 * fit across the screen. The data and VerticalListViewModel are given once in the constructor,
 * with no setter to replace them; title, icon and click handling all go through CommonAdapterDeal
 * using the model's configs.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.VerticalListViewModel;
import com.example.risenstapp.route.ActionUtil;

import java.util.List;
import java.util.Map;

public class VerticalListAdapter extends RecyclerView.Adapter {
    private Context context;
    private VerticalListViewModel verticalListModel;
    private List<Map<String, String>> verticalListData;
    private ActionUtil actionUtil;
    private IndexDictionaries dictionaries;
    private WindowsManagerUtil windowsManagerUtil;
    private CommonAdapterDeal commonAdapterDeal;

    public VerticalListAdapter(Context context, VerticalListViewModel verticalListModel, List<Map<String, String>> verticalListData, ActionUtil actionUtil) {
        this.context = context;
        this.verticalListModel = verticalListModel;
        this.verticalListData = verticalListData;
        this.actionUtil = actionUtil;
        dictionaries = new IndexDictionaries();
        windowsManagerUtil = new WindowsManagerUtil(context);
        commonAdapterDeal=new CommonAdapterDeal(context);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
         private TextView tvTitle;
         private ImageView icon;

        public ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_icon);
            tvTitle = view.findViewById(R.id.tv_title);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent without attaching makes the item's layout params come from
        // RecyclerView, which the cast in onBindViewHolder relies on.
        View view = LayoutInflater.from(context).inflate(R.layout.horizontal_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final Map<String, String> dataMap = verticalListData.get(position);

        // Overrides only the width from the inflated params; e.g. a 1080-px window gives 270 per
        // item, and integer division drops any remainder, so 1081 also gives 270.
        RecyclerView.LayoutParams layoutParams= (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
        int width = windowsManagerUtil.getWindowsWidth() / 4;
        layoutParams.width = width;
        viewHolder.itemView.setLayoutParams(layoutParams);

        //标题
        commonAdapterDeal.setTextView(viewHolder.tvTitle,verticalListModel.title,dataMap);
        //图标
        commonAdapterDeal.setImageView(viewHolder.icon,verticalListModel.iconType,verticalListModel.iconUrl,dataMap);

        //点击事件
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap passes the row map with the model's onClick and title configs to
                // setCommonOnClick.
                commonAdapterDeal.setCommonOnClick(dataMap,actionUtil,verticalListModel.onClick,verticalListModel.title);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null data list counts as empty.
        return verticalListData == null ? 0 : verticalListData.size();
    }
}
