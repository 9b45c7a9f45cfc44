/*
 * RecyclerView adapter for a horizontal strip of icon-and-title items, each backed by one string
 * map. HorizontalListViewModel holds the entries used to pull the title, icon and click action out
 * of each map. CommonAdapterDeal does the lookups, fills the views and routes clicks through
 * ActionUtil. The item width is fixed at bind time, not by the layout file.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.HorizontalListViewModel;
import com.example.risenstapp.route.ActionUtil;

import java.util.List;
import java.util.Map;

public class HorizontalListAdapter extends RecyclerView.Adapter {
    private List<Map<String, String>> horizontalListData;
    private Context context;
    private WindowsManagerUtil windowsManagerUtil;
    private ActionUtil actionUtil;
    private CommonAdapterDeal commonAdapterDeal;
    private HorizontalListViewModel horizontalListModel;
    private IndexDictionaries dictionaries;

    public HorizontalListAdapter(Context context, HorizontalListViewModel horizontalListModel, List<Map<String, String>> horizontalListData, ActionUtil actionUtil) {
        this.context = context;
        this.horizontalListModel=horizontalListModel;
        this.horizontalListData = horizontalListData;
        this.actionUtil = actionUtil;
        dictionaries=new IndexDictionaries();
        windowsManagerUtil = new WindowsManagerUtil(context);
        commonAdapterDeal = new CommonAdapterDeal(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.horizontal_list_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final Map<String, String> map = horizontalListData.get(position);
        ViewGroup.LayoutParams lp = viewHolder.itemView.getLayoutParams();
        // The cast holds because the item was inflated against the RecyclerView as parent, which
        // gives it RecyclerView.LayoutParams.
        RecyclerView.LayoutParams otherLp = (RecyclerView.LayoutParams) lp;
        // Each item takes a quarter of the window width, so four fit across the screen; for
        // example, a 1080 px wide window gives 270 px items.
        otherLp.width = windowsManagerUtil.getWindowsWidth() / 4;
        viewHolder.itemView.setLayoutParams(otherLp);
        commonAdapterDeal.setTextView(viewHolder.tvTitle, horizontalListModel.title, map);
        commonAdapterDeal.setImageView(viewHolder.icon, horizontalListModel.iconType, horizontalListModel.iconUrl, map);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final row map captured here makes the click act on the data this row was
                // last bound with.
                commonAdapterDeal.setCommonOnClick(map,actionUtil,horizontalListModel.onClick,horizontalListModel.title);
            }
        });
    }

    @Override
    public int getItemCount() {
        int mCount = 0;
        // A null list shows no items instead of failing.
        mCount = horizontalListData == null ? 0 : horizontalListData.size();
        return mCount;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

}
