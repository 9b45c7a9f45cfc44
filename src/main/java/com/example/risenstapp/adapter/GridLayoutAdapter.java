/*
 * Fills a RecyclerView grid of buttons from a list of string maps, one map per button, laid out by
 * an AppButtonListModel. The model's itemType is read once and becomes the view type of every
 * position. Type 1 gives spaced cells with a title and an icon. Type 0, also the default when
 * itemType is empty, gives cells with a title colour, a title and an icon. Both types inflate the
 * same layout and share CommonAdapterDeal for filling views, plus one click handler that hands the
 * resolved action to ActionUtil.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.AppButtonListModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * 按钮网格列表的适配器
 */
public class GridLayoutAdapter extends RecyclerView.Adapter {
    private static int LEFT_ICON_BY_TEXT = 1;
    private static int DEFAULT_TEXT = 0;
    /**
     * Stays 0, the DEFAULT_TEXT type, unless the model sets itemType.
     */
    private int itemViewType;

    private Context context;
    private AppButtonListModel appButtonModel; //配置
    private List<Map<String, String>> appButtonListData; //数据
    private CommonAdapterDeal commonAdapterDeal;
    private ActionUtil actionUtil;
    private IndexDictionaries dictionaries;
    private WindowsManagerUtil windowsManagerUtil;


    public GridLayoutAdapter(Context context, AppButtonListModel appButtonModel, List<Map<String, String>> appButtonListData, ActionUtil actionUtil) {
        this.context = context;
        this.appButtonModel = appButtonModel;
        this.appButtonListData = appButtonListData;
        this.actionUtil = actionUtil;
        initData();
    }

    private void initData() {

        dictionaries = new IndexDictionaries();
        windowsManagerUtil = new WindowsManagerUtil(context);
        commonAdapterDeal = new CommonAdapterDeal(context);
        // A non-numeric itemType makes Integer.parseInt throw out of the constructor.
        if (!TextUtils.isEmpty(appButtonModel.itemType))
            itemViewType = Integer.parseInt(appButtonModel.itemType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The two holder classes differ only so that onBindViewHolder can tell the types apart;
        // the layout is the same.
        if (viewType == LEFT_ICON_BY_TEXT) {
            view = LayoutInflater.from(context).inflate(R.layout.left_icon_by_text_item, parent, false);
            return new ViewHolderType1(view);
        } else if (viewType == DEFAULT_TEXT) {
            view = LayoutInflater.from(context).inflate(R.layout.left_icon_by_text_item, parent, false);
            return new ViewHolderType(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Map<String, String> map = appButtonListData.get(position);
        if (holder instanceof ViewHolderType1) {
            ViewHolderType1 mHolder = (ViewHolderType1) holder;

            //设置间距
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) mHolder.itemView.getLayoutParams();
            // Positions 0, 2, 4… get a 2.5dp right margin and positions 1, 3, 5… a 2.5dp left
            // margin, so each neighbouring pair sits 5dp apart. Every cell also gets a 5dp bottom
            // margin.
            if ((position + 1) % 2 == 0) //偶数
                lp.setMargins(windowsManagerUtil.dip2px(2.5f), 0, 0, windowsManagerUtil.dip2px(5));
            else
                lp.setMargins(0, 0, windowsManagerUtil.dip2px(2.5f), windowsManagerUtil.dip2px(5));
            // Writing the params back is what applies the new margins.
            mHolder.itemView.setLayoutParams(lp);

            // 标题
            commonAdapterDeal.setTextView(mHolder.tvTitle, appButtonModel.title, map);

            commonAdapterDeal.setImageView(mHolder.icon, appButtonModel.iconType, appButtonModel.iconUrl, map);

            // 点击事件
            setOnClick(mHolder.itemView, map);

        } else if (holder instanceof ViewHolderType) {
            ViewHolderType mHolder = (ViewHolderType) holder;

            //字体颜色
            commonAdapterDeal.setTextFontColor(mHolder.tvTitle, appButtonModel.fontColor, map);

            // 标题
            commonAdapterDeal.setTextView(mHolder.tvTitle, appButtonModel.title, map);

            //图标
            commonAdapterDeal.setImageView(mHolder.icon, appButtonModel.iconType, appButtonModel.iconUrl, map);

            // 点击事件
            setOnClick(mHolder.itemView, map);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // One type for all positions, chosen at construction.
        return itemViewType;
    }

    @Override
    public int getItemCount() {
        return appButtonListData == null ? 0 : appButtonListData.size();
    }

    private void setOnClick(View view, final Map<String, String> data) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are resolved from the tapped row at click time. The title, not an
                // id, is what reaches getConfigInfo and setOnclick.
                String onClick = StringUtil.getValue(appButtonModel.onClick, data);
                String title = StringUtil.getValue(appButtonModel.title, data);
                if (!StringUtil.isEmpty(onClick)) {
                    if (onClick.contains("openRSView"))
                        actionUtil.getConfigInfo(onClick, title);
                    else
                        actionUtil.setOnclick(onClick, title, null, "", "");
                }
            }
        });
    }

    class ViewHolderType1 extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public ImageView icon;

        public ViewHolderType1(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_icon);
            tvTitle = view.findViewById(R.id.tv_title);
        }
    }


    class ViewHolderType extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public ImageView icon;

        public ViewHolderType(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_icon);
            tvTitle = view.findViewById(R.id.tv_title);
        }
    }

}
