/*
 * Binds a list of row maps to a RecyclerView in which each row shows either a "hot" or a "normal"
 * layout, chosen per row by the value under the configured item-type key. Every shown field is
 * read from the map through keys that StringUtil.getConfigKey derives from the ContentListModel,
 * so a model must be supplied (constructor or setConfigModel) before setDataList causes binding.
 * Clicks read the configured onClick and item-id values and hand them to ActionUtil, recording the
 * clicked position for getCurPosition when the action is not an "openRSView" one.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;

import java.util.List;
import java.util.Map;

public class Thematic01Adapter extends RecyclerView.Adapter{

    private Context context;
    private List<Map<String, Object>> dataList;
    private ContentListModel contentListModel;
    /**
     * Receives every click action produced by the rows.
     */
    private ActionUtil actionUtil;

    public Thematic01Adapter(Context context, ContentListModel contentListModel, ActionUtil actionUtil) {
        this.context = context;
        this.contentListModel = contentListModel;
        this.actionUtil = actionUtil;
    }

    /**
     * Leaves contentListModel null, so setConfigModel must be called before the first bind or
     * onBindViewHolder dereferences null.
     */
    public Thematic01Adapter(Context context, ActionUtil actionUtil) {
        this.context = context;
        this.actionUtil = actionUtil;
    }

    /**
     * Keeps the caller's list by reference and rebinds all rows; a null list shows zero rows
     * through getItemCount.
     */
    public void setDataList(List<Map<String, Object>> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void setConfigModel(ContentListModel contentListModel) {
        this.contentListModel = contentListModel;
    }

    /**
     * Position of the last clicked row whose action went to setOnclick; it stays -1 until such a
     * click, and setDataList does not reset it.
     */
    private int curPosition = -1;

    public int getCurPosition(){
        return curPosition;
    }

    /**
     * Caches the views of both layouts once per inflated row, so a recycled holder can switch
     * between hot and normal without being inflated again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        //热点
        private LinearLayout parentHotLayout;
        private ImageView hotImg;
        private TextView tvHotTitle;
        private TextView tvHotTime;
        private ImageView ivHotComment;
        private TextView tvHotCommentNum;

        //普通
        private RelativeLayout parentNormalLayout;
        private TextView tvNorTitle;
        private ImageView norImg;
        private TextView tvNorTime;
        private ImageView ivNorComment;
        private TextView tvNorCommentNum;

        public ViewHolder(View view){
            super(view);
            parentHotLayout = view.findViewById(R.id.parent_hot);
            hotImg =  view.findViewById(R.id.hot_img);
            tvHotTitle =  view.findViewById(R.id.tv_hot_title);
            tvHotTime =  view.findViewById(R.id.tv_hot_time);
            ivHotComment =  view.findViewById(R.id.iv_hot_comment);
            tvHotCommentNum =  view.findViewById(R.id.tv_hot_comment_num);

            parentNormalLayout =  view.findViewById(R.id.parent_normal);
            tvNorTitle =  view.findViewById(R.id.tv_nor_title);
            norImg = view.findViewById(R.id.nor_img);
            tvNorTime = view.findViewById(R.id.tv_nor_time);
            ivNorComment =  view.findViewById(R.id.iv_nor_comment);
            tvNorCommentNum =  view.findViewById(R.id.tv_nor_comment_num);
        }

    }



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent without attaching lets the row's XML layout attributes apply while
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_thematic01, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        Map<String, Object> map = dataList.get(position);
        // 热点或者是普通数据
        String itemType = String.valueOf(map.get(StringUtil.getConfigKey(contentListModel.itemType)));

        // "1" selects the hot layout and any other value, e.g. "0" or "null", the normal one. Both
        // visibilities are set on every bind because a recycled holder may still show the other
        // layout.
        if("1".equals(itemType)){
            viewHolder.parentHotLayout.setVisibility(View.VISIBLE);
            viewHolder.parentNormalLayout.setVisibility(View.GONE);
        }else{
            viewHolder.parentHotLayout.setVisibility(View.GONE);
            viewHolder.parentNormalLayout.setVisibility(View.VISIBLE);
        }

        //标题
        String titleKey = StringUtil.getConfigKey(contentListModel.title);
        // When a key is absent the view is cleared so it does not keep whatever its recycled
        // holder last showed.
        if(map.containsKey(titleKey)){
            TextView textView = "1".equals(itemType) ?
                                    viewHolder.tvHotTitle
                                    : viewHolder.tvNorTitle;
            setTextViewToText(textView, String.valueOf(map.get(titleKey)));
        }else{
            ("1".equals(itemType) ? viewHolder.tvHotTitle : viewHolder.tvNorTitle).setText("");
        }
        //icon
        String iconTypeKey = StringUtil.getConfigKey(contentListModel.icontype);
        if(map.containsKey(iconTypeKey)){
            String iconTypeValue = String.valueOf(map.get(iconTypeKey));
            // The icon is loaded only when the icon-type value is exactly "1", and its address
            // comes from the iconurl key.
            if("1".equals(iconTypeValue)){
                String iconKey = StringUtil.getConfigKey(contentListModel.iconurl);
                if(map.containsKey(iconKey)){
                    ImageView imageView = "1".equals(itemType) ?
                                    viewHolder.hotImg
                                    : viewHolder.norImg;
                    setImageView(imageView, String.valueOf(map.get(iconKey)));
                }else{
                    ("1".equals(itemType) ? viewHolder.hotImg : viewHolder.norImg).setImageDrawable(null);
                }
            }
        }else{
            ("1".equals(itemType) ? viewHolder.hotImg : viewHolder.norImg).setImageDrawable(null);
        }

        //time
        String timeKey = StringUtil.getConfigKey(contentListModel.time);
        if(map.containsKey(timeKey)){
            TextView textView =
                    "1".equals(itemType) ?
                            viewHolder.tvHotTime
                            : viewHolder.tvNorTime;
            setTextViewToText(textView, String.valueOf(map.get(timeKey)));
        }else{
            ("1".equals(itemType) ? viewHolder.tvHotTime : viewHolder.tvNorTime).setText("");
        }
        //评论
        //评论图标
        String commentIconUrlKey = StringUtil.getConfigKey(contentListModel.commentNumUrl);
        if(map.containsKey(commentIconUrlKey)){
            ImageView imageView =
                    "1".equals(itemType) ?
                            viewHolder.ivHotComment
                            : viewHolder.ivNorComment;
            setImageView(imageView, String.valueOf(map.get(commentIconUrlKey)));
        }else{
            ("1".equals(itemType) ? viewHolder.ivHotComment : viewHolder.ivNorComment).setImageDrawable(null);
        }
        //评论数
        String commentNumKey = StringUtil.getConfigKey(contentListModel.commentNum);
        if(map.containsKey(commentNumKey)){
            TextView textView =
                    "1".equals(itemType) ?
                            viewHolder.tvHotCommentNum
                            : viewHolder.tvNorCommentNum;
            setTextViewToText(textView, String.valueOf(map.get(commentNumKey)));
        }else{
            ("1".equals(itemType) ? viewHolder.tvHotCommentNum : viewHolder.tvNorCommentNum).setText("");
        }

        // A fresh listener replaces the previous one on each bind, so the captured map and
        // position always belong to the row now shown.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String onClickKey = StringUtil.getConfigKey(contentListModel.onClick);
                // Without an onClick value in the row the tap does nothing.
                if(map.containsKey(onClickKey)){
                    String onclick = String.valueOf(map.get(onClickKey));

                    String itemIdKey = StringUtil.getConfigKey(contentListModel.itemId);
                    // If the item-id key is absent, id becomes the four-character string "null"
                    // rather than null.
                    String id = String.valueOf(map.get(itemIdKey));

                    // Actions containing "openRSView" go to getConfigInfo and leave curPosition
                    // unchanged. Every other action first records this row's position and then
                    // runs setOnclick with a null and two empty extra arguments.
                    if(onclick.contains("openRSView")){

                        actionUtil.getConfigInfo(onclick, id);
                    }else{

                        curPosition = position;

                        actionUtil.setOnclick(onclick, id, null, "", "");
                    }
                }
            }
        });
    }

    private void setTextViewToText(TextView textView, String key){
        textView.setText(key);
    }

    /**
     * Loading of the image at the given address into the view is delegated to the shared
     * ShowImageUtil instance.
     */
    private void setImageView(ImageView imageView, String key){

        ShowImageUtil.getInstance().showImageView(context, key, imageView);
    }

    @Override
    public int getItemCount() {
        // A data list that was never set counts as empty.
        return dataList == null ? 0 : dataList.size();
    }



}
