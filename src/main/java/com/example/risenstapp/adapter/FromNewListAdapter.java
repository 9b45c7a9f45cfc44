/*
 * Binds a list of string maps to a RecyclerView, one map per row, using a ContentListModel that
 * names which row values fill each row's title, icon, read and comment counts, source and time.
 * initData reads the view type once from the model's itemType, and getItemViewType returns it for
 * every position, so all rows share one layout. onCreateViewHolder builds a holder only for type
 * 1. Values are resolved through StringUtil.getValue from the model field and the row map, both at
 * bind time and again in the click listener. The listener sends "openRSView" actions to
 * ActionUtil.getConfigInfo and other non-empty actions to setOnclick.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * 新表单列表的适配器，负责处理配置 view-content-list模块
 * <p>
 * 增加itemType用于区别rv中item的布局
 * <p>
 */
public class FromNewListAdapter extends RecyclerView.Adapter {
    private Context context;
    private ActionUtil actionUtil;
    private List<Map<String, String>> contentListData;
    private ContentListModel contentListModel;
    private IndexDictionaries dictionaries;
    private static int ITEM_VIEW_TYPE_1 = 1;
    /**
     * Defaults to type 1 when itemType is empty. Every row gets this same type.
     */
    private int itemViewType = ITEM_VIEW_TYPE_1;
    private LayoutInflater inflater;

    /**
     * Leaves the data null, so getItemCount returns 0 until setData supplies a list.
     */
    public FromNewListAdapter(Context context, ContentListModel contentListModel, ActionUtil actionUtil) {
        this.context = context;
        this.contentListModel = contentListModel;
        this.actionUtil = actionUtil;
        initData();
    }

    public FromNewListAdapter(Context context, ContentListModel contentListModel, List<Map<String, String>> contentListData, ActionUtil actionUtil) {
        this.context = context;
        this.contentListModel = contentListModel;
        this.contentListData = contentListData;
        this.actionUtil = actionUtil;
        initData();
    }

    private void initData() {
        dictionaries = new IndexDictionaries();
        inflater = LayoutInflater.from(context);
        // itemType must be an integer string. Any other text makes Integer.parseInt throw, and the
        // constructor fails with it.
        if (!TextUtils.isEmpty(contentListModel.itemType))
            itemViewType = Integer.parseInt(contentListModel.itemType);
    }

    /**
     * Swaps the list reference without notifying the RecyclerView.
     */
    public void setData(List<Map<String, String>> contentListData) {
        this.contentListData = contentListData;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == ITEM_VIEW_TYPE_1) {
            view = inflater.inflate(R.layout.from_new_list_item_1, parent, false);
            return new ViewHolderType1(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final so that the click listener built in setDataByViewType1 reads this row's values.
        final Map<String, String> map = contentListData.get(position);

        if (holder instanceof ViewHolderType1) {
            setDataByViewType1(holder, map);
        }
    }

    @Override
    public int getItemCount() {
        return contentListData == null ? 0 : contentListData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, fixed at construction.
        return itemViewType;
    }

    private void setDataByViewType1(RecyclerView.ViewHolder holder, final Map<String, String> map) {
        ViewHolderType1 vh = (ViewHolderType1) holder;

        //标题
        String title = StringUtil.getValue(contentListModel.title, map);
        vh.tvTitle.setText(title);

        // 标题颜色
        if (!TextUtils.isEmpty(contentListModel.fontColor)) {
            // Runs only when the model sets fontColor, so either every row gets a colour or none
            // does. A resolved value that Color.parseColor cannot read throws. The same rule
            // applies to the read-count, comment-count, source and time colours below.
            String color = StringUtil.getValue(contentListModel.fontColor, map);
            vh.tvTitle.setTextColor(Color.parseColor(color));
        }

        // 图标
        String iconurl = StringUtil.getValue(contentListModel.iconurl, map);
        // A row counts as a remote image only when its resolved icontype is "1". Any other value
        // maps iconurl through IndexDictionaries to a drawable resource.
        boolean isImg = "1".equals(StringUtil.getValue(contentListModel.icontype, map));
        if (isImg)
            ShowImageUtil.getInstance().showImageView(context, iconurl, vh.ivIcon);
        else
            vh.ivIcon.setImageResource(dictionaries.getMapV(iconurl));

        //阅读数
        String readNum = StringUtil.getValue(contentListModel.readNum, map);
        vh.tvReadNum.setText(readNum);

        // 阅读数颜色
        if (!TextUtils.isEmpty(contentListModel.readNumFontColor)) {
            String color = StringUtil.getValue(contentListModel.readNumFontColor, map);
            vh.tvReadNum.setTextColor(Color.parseColor(color));
        }

        // 阅读数图标
        String readNumUrl = StringUtil.getValue(contentListModel.readNumUrl, map);
        // Unlike the main icon, the read-count icon is always loaded as a remote image, with no
        // type check. The comment-count icon below works the same way.
        ShowImageUtil.getInstance().showImageView(context, readNumUrl, vh.readNumIcon);

        //评论数
        String commentNum = StringUtil.getValue(contentListModel.commentNum, map);
        vh.tvCommentNum.setText(commentNum);

        // 评论数颜色
        if (!TextUtils.isEmpty(contentListModel.commentNumFontColor)) {
            String color = StringUtil.getValue(contentListModel.commentNumFontColor, map);
            vh.tvCommentNum.setTextColor(Color.parseColor(color));
        }

        // 评论数图标
        String commentNumUrl = StringUtil.getValue(contentListModel.commentNumUrl, map);
        ShowImageUtil.getInstance().showImageView(context, commentNumUrl, vh.commentNumIcon);

        //来源地址
        String fromAddr = StringUtil.getValue(contentListModel.fromAddr, map);
        vh.tvFromAddr.setText(fromAddr);

        // 来源地址颜色
        if (!TextUtils.isEmpty(contentListModel.fromAddrFontColor)) {
            String color = StringUtil.getValue(contentListModel.fromAddrFontColor, map);
            vh.tvFromAddr.setTextColor(Color.parseColor(color));
        }

        // 时间
        String time = StringUtil.getValue(contentListModel.time, map);
        vh.tvTime.setText(time);

        // 时间颜色
        if (!TextUtils.isEmpty(contentListModel.timeFontColor)) {
            String color = StringUtil.getValue(contentListModel.timeFontColor, map);
            vh.tvTime.setTextColor(Color.parseColor(color));
        }

        // 点击操作--page
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action and the id are resolved at tap time from the row map captured at bind
                // time. The id is the second argument to both calls, where GridLayoutAdapter
                // passes the title.
                String onClick = StringUtil.getValue(contentListModel.onClick, map);
                String itemId = StringUtil.getValue(contentListModel.itemId, map);
                // When StringUtil.isEmpty reports the resolved action as empty, the tap does
                // nothing.
                if (!StringUtil.isEmpty(onClick)) {
                    if (onClick.contains("openRSView"))
                        actionUtil.getConfigInfo(onClick, itemId);
                    else
                        actionUtil.setOnclick(onClick, itemId, null, "", "");
                }
            }
        });
    }

    /**
     * Finds each child view once per inflated item, so a bind only sets values.
     */
    class ViewHolderType1 extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private ImageView ivIcon;

        private TextView tvReadNum;
        private ImageView readNumIcon;
        private TextView tvCommentNum;
        private ImageView commentNumIcon;
        private TextView tvFromAddr;

        private TextView tvTime;

        public ViewHolderType1(View v) {
            super(v);
            tvTitle = (TextView) v.findViewById(R.id.tv_title);
            ivIcon = (ImageView) v.findViewById(R.id.iv_icon);
            tvReadNum = (TextView) v.findViewById(R.id.tv_read_num);
            readNumIcon = (ImageView) v.findViewById(R.id.iv_read_num_icon);
            tvCommentNum = (TextView) v.findViewById(R.id.tv_comment_num);
            commentNumIcon = (ImageView) v.findViewById(R.id.iv_comment_num);
            tvFromAddr = (TextView) v.findViewById(R.id.tv_from_addr);
            tvTime = (TextView) v.findViewById(R.id.tv_time);
        }
    }
}
