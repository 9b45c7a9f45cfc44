/*
 * Binds a list of string maps to message rows, with the fields to show named by the config model's
 * contentList. getView keeps one ViewHolder per row view in its tag. bindView then fills the texts
 * and icon through CommonAdapterDeal, sets divider visibility and attaches a click handler.
 * setData swaps in a new list and asks the list to redraw. Clicks whose action contains openRSView
 * set HomePageActivity.isApplicationRefreshData and go to ActionUtil.getConfigInfo; any other
 * action goes to ActionUtil.setOnclick.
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
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;

import java.util.List;
import java.util.Map;

public class MessageAdapter extends CommonAdapter {
    private Context context;
    private ConfigModel configModel;
    private List<Map<String, String>> listData;

    private LayoutInflater layoutInflater;

    private IndexDictionaries dictionaries;


    private ActionUtil actionUtil;

    private CommonAdapterDeal commonAdapterDeal;

    public MessageAdapter(Context context, ConfigModel configModel, ActionUtil actionUtil) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        dictionaries = new IndexDictionaries();

        this.actionUtil=actionUtil;
        this.configModel=configModel;

        commonAdapterDeal = new CommonAdapterDeal(context);
    }

    @Override
    public int getCount() {
        return null == listData ? 0 : listData.size();
    }

    @Override
    public Object getItem(int i) {
        return null == listData ? null : listData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id.
        return i;
    }

    @Override
    public View getView(int position, View item, ViewGroup viewGroup) {
        ViewHolder vh;
        // Each new row view stores its holder as its tag, so later binds of the same view skip the
        // findViewById lookups.
        if (item == null) {
            item = layoutInflater.inflate(R.layout.item_messagealert2, null, false);
            vh = new ViewHolder(item);
            item.setTag(vh);
        } else {
            vh = (ViewHolder) item.getTag();
        }
        bindView(position, vh);
        return item;
    }

    private void bindView(final int position, ViewHolder vh) {
        // listData is non-null here, because getCount returns 0 for a null list and then no rows
        // are requested.
        final Map<String, String> data = listData.get(position);

        final ContentListModel contentList = configModel.viewDesign.body.contentList;
        // With no contentList config the row keeps whatever the inflated or recycled view last
        // showed.
        if (contentList == null) return;
        commonAdapterDeal.setTextView(vh.tv_top, contentList.title, data);
        commonAdapterDeal.setTextView(vh.tv_bottom, contentList.subTitle, data);
        commonAdapterDeal.setTextView(vh.tv_right, contentList.meetingTime, data);
        commonAdapterDeal.setImageView(vh.iv_left, contentList.icontype, contentList.iconurl, data);

        String divider = StringUtil.getValue(contentList.divider, data);
        if (!StringUtil.isEmpty(divider)){
            // Position 2 always shows the divider band, whatever its value. Every other row shows
            // the band only for the value "1" and shows the bottom line otherwise, so position 0
            // with "0" gets the bottom line. An empty value leaves both views as the recycled row
            // had them.
            if ("1".equals(position==2?"1":divider)){
                vh.view_divider.setVisibility(View.VISIBLE);
                vh.line_bottom.setVisibility(View.GONE);
            }else{
                vh.view_divider.setVisibility(View.GONE);
                vh.line_bottom.setVisibility(View.VISIBLE);
            }
        }

        vh.layout_content.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  // The action and item values are resolved from the row's map at tap time.
                  String onClick = StringUtil.getValue(contentList.onClick, data);
                  String bookTime = StringUtil.getValue(contentList.itemId, data);

                  if (StringUtil.isEmpty(onClick))
                      return;
                  if (onClick.contains("openRSView")){
                      HomePageActivity.isApplicationRefreshData=true;
                      actionUtil.getConfigInfo(onClick, bookTime);
                  }else{
                      actionUtil.setOnclick(onClick, bookTime, null, "", "");
                  }

              }
          }
        );
    }

    @Override
    public void setData(List<Map<String, String>> data) {
        listData = data;
        notifyDataSetChanged();
    }


    /**
     * Child views of a message row, looked up once when the row view is inflated.
     */
    public static class ViewHolder {
        public ImageView iv_left;
        public ImageView iv_tag;
        public TextView tv_top;                  //上
        public TextView tv_bottom;               //下
        public TextView tv_right;
        public RelativeLayout layout_left;
        public RelativeLayout layout_content;
        public View rootView;
        public View line_bottom;
        private View view_divider;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            iv_left = (ImageView) rootView.findViewById(R.id.iv_left);
            iv_tag = (ImageView) rootView.findViewById(R.id.iv_tag);
            layout_left = (RelativeLayout) rootView.findViewById(R.id.layout_left);
            tv_right = (TextView) rootView.findViewById(R.id.tv_right);
            tv_top = (TextView) rootView.findViewById(R.id.tv_top);
            tv_bottom = (TextView) rootView.findViewById(R.id.tv_bottom);
            line_bottom = (View) rootView.findViewById(R.id.line_bottom);
            layout_content = (RelativeLayout) rootView.findViewById(R.id.layout_content);
            view_divider = (View) rootView.findViewById(R.id.view_divider);
        }
    }
}
