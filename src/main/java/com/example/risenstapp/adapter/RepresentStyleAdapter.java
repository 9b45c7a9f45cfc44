/*
 * Shows a list of person-style rows, each with an icon and four text fields read from one map of
 * string values, using the field expressions in the shared ConfigModel's contentList. setData
 * swaps in the rows and asks the list to redraw. getView fills each row through CommonAdapterDeal
 * and sets a click handler on the row. That handler looks up the row's onClick action and passes
 * it to ActionUtil: actions containing openRSView go to getConfigInfo with the row's item id, and
 * any other non-empty action goes to setOnclick with the row's title.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.util.ViewHolder;

import java.util.List;
import java.util.Map;

public class RepresentStyleAdapter extends BaseAdapter {

    private Context context;
    private ConfigModel model;
    private ActionUtil actionUtil;
    private List<Map<String, String>> listData;
    private CommonAdapterDeal commonAdapterDeal;

    public RepresentStyleAdapter(Context context, ConfigModel model, ActionUtil actionUtil) {
        this.context = context;
        this.model = model;
        this.actionUtil = actionUtil;
        commonAdapterDeal = new CommonAdapterDeal(context);
    }

    /**
     * Keeps the caller's list by reference and triggers a rebind. A null list makes getCount
     * report zero rows.
     */
    public void setData(List<Map<String, String>> listData) {
        this.listData = listData;
        notifyDataSetChanged();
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
        // Expects setData to have been given a non-null list, because this reads it directly.
        return listData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.represent_style_item, null);
        }
        // Each child is fetched by id on every call, and every field is rebound. This way a
        // recycled row view shows only the data of the position it now holds.
        RelativeLayout rl_parent = ViewHolder.get(view, R.id.rl_parent);
        ImageView iv_icon = ViewHolder.get(view, R.id.iv_icon);
        TextView tv_title = ViewHolder.get(view, R.id.tv_title);
        TextView tvName = ViewHolder.get(view, R.id.tv_name);
        TextView tvJobDescription = ViewHolder.get(view, R.id.tv_job_description);
        TextView tvDescription = ViewHolder.get(view, R.id.tv_description);
        // contentList holds one expression per field. CommonAdapterDeal evaluates each expression
        // against this row's map.
        ContentListModel contentList = model.viewDesign.body.contentList;
        Map<String, String> map = listData.get(i);
        commonAdapterDeal.setImageView(iv_icon, contentList.icontype, contentList.iconurl, map);
        commonAdapterDeal.setTextView(tv_title, contentList.title, map);
        commonAdapterDeal.setTextView(tvName, contentList.personnelName, map);
        commonAdapterDeal.setTextView(tvJobDescription, contentList.jobDescription, map);
        commonAdapterDeal.setTextView(tvDescription, contentList.description, map);
        // A new listener is set on every bind and captures this position's map and config. Taps on
        // a recycled row therefore act on the row it currently shows.
        rl_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String action = StringUtil.getValue(contentList.onClick, map);
                // An empty or missing action leaves the tap with no effect.
                if (!StringUtil.isEmpty(action)) {
                    if (action.contains("openRSView")) {
                        String param = StringUtil.getValue(contentList.itemId, map);
                        actionUtil.getConfigInfo(action, param);
                    } else {
                        String param = StringUtil.getValue(contentList.title, map);
                        actionUtil.setOnclick(action, param, null, "","");
                    }
                }
            }
        });
        return view;
    }
}
