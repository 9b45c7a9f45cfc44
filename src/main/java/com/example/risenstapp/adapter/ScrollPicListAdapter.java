/*
 * Shows a list of swipe-menu rows. Each row has a content area (icon, title, count, and a
 * tag/description pair) and up to two slide-out action buttons. The rows are maps of objects
 * handed in through setData, which only stores the list, so the caller has to call
 * notifyDataSetChanged itself for changes to show. getView reuses a ViewHolder kept in the row
 * view's tag. When the left slide menu type is dataconfig, it fills the buttons from the row's own
 * items list. bindView then fills the content area and its click handler.
 */
package com.example.risenstapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;
import com.google.gson.Gson;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScrollPicListAdapter extends BaseAdapter {

    private String key;
    private Activity context;
    private ConfigModel configModel;
    private ActionUtil actionUtil;
    private WindowsManagerUtil wmu;
    private LayoutInflater inflater;
    private List<Map<String, Object>> listData;
    private IndexDictionaries dictionaries;
    private CommonAdapterDeal commonAdapterDeal;
    /**
     * Overwritten on every getView call. For that reason the click listeners capture the local
     * copy holder rather than this field.
     */
    ViewHolder viewHolder = null;

    public ScrollPicListAdapter(Activity context, ConfigModel configModel, ActionUtil actionUtil) {
        this.context = context;
        this.configModel = configModel;
        this.actionUtil = actionUtil;
        wmu = new WindowsManagerUtil(context);
        dictionaries = new IndexDictionaries();
        inflater = LayoutInflater.from(context);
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new row view gets its ViewHolder built once and stored as the tag. A recycled view
        // reuses the tag, so findViewById runs only once per inflated row.
        if (view == null) {
            view = inflater.inflate(R.layout.item_scrollpiclist, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final Map<String, Object> dataMap = listData.get(i);
        // 当前行的holder，供点击后收起本行的侧滑菜单
        final ViewHolder holder = viewHolder;
        // Only dataconfig menus take button captions and actions from each row's data. For any
        // other type this block leaves both buttons as the view already had them.
        if ("dataconfig".equals(configModel.viewDesign.menus.leftSlideMenu.type)) {
            if (dataMap.containsKey("items")) {
                Gson gson = new Gson();
                // Cast without a check. Each entry is read for a caption key, used as the button
                // text, and an onClick key, used as the action.
                final List<Map<String, Object>> itemList = (ArrayList<Map<String, Object>>) dataMap.get("items");
                if (itemList == null || itemList.size() == 0) {
                    viewHolder.tvAction1.setVisibility(View.GONE);
                    viewHolder.tvAction2.setVisibility(View.GONE);
                } else {
                    // Item 0 feeds the first button and item 1 the second. Any items after the
                    // second are not shown.
                    if (itemList.size() > 0) {
                        viewHolder.tvAction1.setVisibility(View.VISIBLE);
                        viewHolder.tvAction1.setText((CharSequence) itemList.get(0).get("caption"));
                        viewHolder.tvAction1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A missing onClick becomes the text "null" through
                                // String.valueOf. That text does not contain openRSView, so it
                                // goes to setOnclick.
                                String onClick11 = String.valueOf(itemList.get(0).get("onClick"));
                                // The id is resolved from this row's map at tap time, using the
                                // contentList itemId expression.
                                String itemId = StringUtil.getValue(configModel.viewDesign.body.contentList.itemId, dataMap);
                                if (onClick11.contains("openRSView")) {
                                    actionUtil.getConfigInfo(onClick11, itemId);
                                } else {
                                    actionUtil.setOnclick(onClick11, itemId, null ,"","");
                                }
                                // Closes this row's swipe menu once the action has been
                                // dispatched.
                                holder.layout_root.quickClose();
                            }
                        });
                        if (itemList.size() > 1) {
                            viewHolder.tvAction2.setVisibility(View.VISIBLE);
                            viewHolder.tvAction2.setText((CharSequence) itemList.get(1).get("caption"));
                            viewHolder.tvAction2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String onClick2 = String.valueOf(itemList.get(1).get("onClick"));
                                    String itemId = StringUtil.getValue(configModel.viewDesign.body.contentList.itemId, dataMap);
                                    if (onClick2.contains("openRSView")) {
                                        actionUtil.getConfigInfo(onClick2, itemId);
                                    } else {
                                        actionUtil.setOnclick(onClick2, itemId, null ,"","");
                                    }
                                    holder.layout_root.quickClose();
                                }
                            });
                        } else {
                            // A list with exactly one item hides the second button.
                            viewHolder.tvAction2.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // Rows with no items key show no slide buttons.
                viewHolder.tvAction1.setVisibility(View.GONE);
                viewHolder.tvAction2.setVisibility(View.GONE);
            }
        }

        bindView(i, viewHolder);
        return view;
    }

    private void bindView(final int i, ViewHolder viewHolder) {
        final Map<String, Object> data = listData.get(i);
        final ContentListModel contentList = configModel.viewDesign.body.contentList;
        // With no contentList config the method returns before any text, image or listener is set.
        if (contentList == null) {
            return;
        }
        commonAdapterDeal.setTextView(viewHolder.tvTitle, contentList.title, data);
        commonAdapterDeal.setTextView(viewHolder.tv_num, contentList.subTitleRight, data);
        commonAdapterDeal.setImageView(viewHolder.ivIcon, contentList.icontype, contentList.iconurl, data);
        String content = StringUtil.getValue(contentList.content, data);
        // Both views are cleared first. Otherwise a recycled row whose content is empty, or has no
        // colon, would keep the previous row's split.
        viewHolder.tv_tag.setText("");
        viewHolder.tv_description.setText("");
        if (!StringUtil.isEmpty(content)) {
            // Splits at the first ASCII colon and keeps the colon in the tag: "Tel:123" gives tag
            // "Tel:" and description "123". A full-width colon is tried only when there is no
            // ASCII colon. Content with neither colon leaves both views empty.
            if (content.contains(":")) {
                viewHolder.tv_tag.setText(content.substring(0, content.indexOf(":") + 1));
                viewHolder.tv_description.setText(content.substring(content.indexOf(":") + 1));
            } else if (content.contains("：")) {
                viewHolder.tv_tag.setText(content.substring(0, content.indexOf("：") + 1));
                viewHolder.tv_description.setText(content.substring(content.indexOf("：") + 1));
            }
        }

        //点击内容区域
        viewHolder.rl_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CommonAdapterDeal resolves this row's configured onClick and itemId against the
                // same data map and runs the result.
                commonAdapterDeal.setCommonOnClick(data, actionUtil, contentList.onClick, contentList.itemId);
            }
        });

    }

    /**
     * Stores the list by reference without notifying the list view.
     */
    public void setData(List<Map<String, Object>> listData) {
        this.listData = listData;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated. layout_root is the
     * swipe container that the action buttons close.
     */
    public static class ViewHolder {
        public View rootView;
        public SwipeMenuLayout layout_root;
        public RelativeLayout rlLeft;
        public TextView tvTitle, tvAction1, tvAction2, tv_num, tv_tag, tv_description;
        public LinearLayout rl_content;
        public ImageView ivIcon;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.ivIcon = (ImageView) rootView.findViewById(R.id.ivIcon);
            this.tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
            this.tv_num = (TextView) rootView.findViewById(R.id.tv_num);
            this.tv_tag = (TextView) rootView.findViewById(R.id.tv_tag);
            this.tv_description = (TextView) rootView.findViewById(R.id.tv_description);
            this.rl_content = (LinearLayout) rootView.findViewById(R.id.rl_content);
            this.rlLeft = (RelativeLayout) rootView.findViewById(R.id.rlLeft);
            this.tvAction1 = (TextView) rootView.findViewById(R.id.tvAction1);
            this.tvAction2 = (TextView) rootView.findViewById(R.id.tvAction2);
            this.layout_root = (SwipeMenuLayout) rootView.findViewById(R.id.layout_root);
        }
    }
}
