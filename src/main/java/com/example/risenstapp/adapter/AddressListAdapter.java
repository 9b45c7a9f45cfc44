/*
 * Lists address-book entries from a list of maps, using a config model to decide which map key
 * supplies each row's title. When the config's node type is U, each row also gets one clickable
 * line per configured subtitle. Clicking a line passes its text, with the entry's code and name,
 * to ActionUtil.phoneAction. Otherwise rows show only a title, such as a department name.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.model.AddressConfigModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.util.ViewHolder;

import java.util.List;
import java.util.Map;

public class AddressListAdapter extends BaseAdapter {

    Context mContext;
    AddressConfigModel addressConfig;
    private ActionUtil actionUtil;
    /**
     * Each map is one entry; the field is null until setDate is called, and getCount reports 0
     * until then.
     */
    private List<Map<String, Object>> date;

    public AddressListAdapter(Context context, AddressConfigModel addressConfigModel, ActionUtil actionUtil) {
        this.mContext = context;
        this.addressConfig = addressConfigModel;
        this.actionUtil = actionUtil;

    }

    @Override
    public int getCount() {
        if (date == null) {
            return 0;
        }
        return date.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_address_list, null);
        }
        final Map<String, Object> map = date.get(i);
        TextView textView = ViewHolder.get(view, R.id.tvTitle);

        final LinearLayout linearLayout = ViewHolder.get(view, R.id.llContent);
        String titleName;

        //判断是否为个人(U)
        if ("U".equals(StringUtil.getString(addressConfig.viewDesign.body.contentList.cmmNodeType))) {
            titleName = addressConfig.viewDesign.body.contentList.person.title;
            //个人显示linearLayout
            linearLayout.setVisibility(View.VISIBLE);
            // 复用的item先清掉上次添加的行
            linearLayout.removeAllViews();
            //subtitle
            List<AddressConfigModel.ViewDesign.Body.ContentList.Person.Subtitle> subtitle = addressConfig.viewDesign.body.contentList.person.subtitle;
            for (int j = 0; j < subtitle.size(); j++) {
                final AddressConfigModel.ViewDesign.Body.ContentList.Person.Subtitle subtitle1 = subtitle.get(j);
                final LinearLayout linearLayout1 = new LinearLayout(mContext);
                linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
                final TextView textView1 = new TextView(mContext);
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.bg_lvkq);
                textView1.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                // A subtitle value is a placeholder such as [ds.key]; stripping the brackets and
                // ds. gives the map key key, whose value becomes the line text.
                textView1.setText(StringUtil.getString(map.get(subtitle1.value.replace("[", "").replace("]", "").replace("ds.", ""))));
                linearLayout1.addView(textView1);
                linearLayout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The text is read from the view at click time; the third argument is the
                        // entry's code with @fydj appended.
                        actionUtil.phoneAction(subtitle1.onClick, textView1.getText().toString(), StringUtil.getString(map.get("code")) + "@fydj", StringUtil.getString(map.get("name")));
                    }
                });
                linearLayout.addView(linearLayout1);
            }
        } else {
            titleName = addressConfig.viewDesign.body.contentList.department.departmentName;
            //部门隐藏linearLayout
            linearLayout.setVisibility(View.GONE);
        }
        // Uses the same placeholder stripping as the subtitles, so [ds.name] gives the key name; a
        // missing key shows an empty title so a reused row does not keep old text.
        String prefix = titleName.replace("[", "").replace("]", "").replace("ds.", "");
        if (map.containsKey(prefix)) {
            textView.setText(StringUtil.getString(map.get(prefix)));
        } else {
            textView.setText("");
        }

        return view;
    }

    /**
     * 设置数据源
     */
    public void setDate(List<Map<String, Object>> date) {
        // Only stores the list; notifyDataSetChanged must be called before the list view redraws.
        this.date = date;
    }
}
