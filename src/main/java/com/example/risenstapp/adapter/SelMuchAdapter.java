/*
 * Binds OrgAndAct rows for the multi-select picker. A non-null crorgUuid marks a department row;
 * any other row is a person row. Checked people are stored in the static map
 * SelectMuchActivity.orgMapAct, which is shared with that activity and read again on every bind.
 * setList does not refresh the view, so the caller must call notifyDataSetChanged after it.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.activity.SelectMuchActivity;
import com.example.risenstapp.model.OrgAndAct;

import java.util.List;
import java.util.Map;

/**
 * 多人选择界面（SelectMuchActivity）的组织/人员列表。
 * 带 crorgUuid 的是部门，右侧显示箭头，点行进入下一级；其余是人员，前面有勾选框，
 * 勾选结果以 cractCode 为键记在 SelectMuchActivity.orgMapAct 里，可选多个
 */
public class SelMuchAdapter extends BaseAdapter {

    private Context context;
    private List<OrgAndAct> list;

    public SelMuchAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the list; the view refreshes only once notifyDataSetChanged is called.
     */
    public void setList(List<OrgAndAct> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_org, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OrgAndAct orgAndAct = list.get(position);
        // Only null counts as "no department", so an empty crorgUuid still makes the row a
        // department.
        boolean org = orgAndAct.getCrorgUuid() != null;
        holder.img.setVisibility(org ? View.VISIBLE : View.GONE);
        holder.tvName.setText(getShowName(orgAndAct, org));

        // When the activity has not created the map yet, person rows show no checkbox at all.
        final Map<String, OrgAndAct> selected = SelectMuchActivity.orgMapAct;
        if (!org && selected != null) {
            final String key = orgAndAct.getCractCode();
            holder.cbSelect.setVisibility(View.VISIBLE);
            // The checked state is recomputed from the map on every bind, so recycled rows match
            // the current selection.
            holder.cbSelect.setChecked(selected.containsKey(key));
            // 点击监听每次绑定重设，复用的行总是操作它当前显示的数据
            holder.cbSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((CheckBox) v).isChecked()) {
                        selected.put(key, orgAndAct);
                    } else {
                        selected.remove(key);
                    }
                    // Rebinding all rows keeps checkboxes in step with the map after each toggle.
                    notifyDataSetChanged();
                }
            });
        } else {
            // The listener is dropped so a recycled former person row cannot still write into the
            // map.
            holder.cbSelect.setOnClickListener(null);
            holder.cbSelect.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * A department uses its short name, falling back to the full name; a person uses cractName.
     * Both fall back to text, then "". Example: short "" and full "Finance" gives "Finance".
     */
    private String getShowName(OrgAndAct orgAndAct, boolean org) {
        String name;
        if (org) {
            name = TextUtils.isEmpty(orgAndAct.getCrorgShortName()) ? orgAndAct.getCrorgFullName()
                    : orgAndAct.getCrorgShortName();
        } else {
            name = orgAndAct.getCractName();
        }
        if (TextUtils.isEmpty(name)) {
            name = orgAndAct.text;
        }
        return name == null ? "" : name;
    }

    /**
     * Caches the three child views in the row tag so rebinding avoids repeated lookups.
     */
    private static class ViewHolder {
        CheckBox cbSelect;
        TextView tvName;
        View img;

        ViewHolder(View view) {
            cbSelect = (CheckBox) view.findViewById(R.id.cb_select);
            tvName = (TextView) view.findViewById(R.id.tv_org_name);
            img = view.findViewById(R.id.img);
        }
    }
}
