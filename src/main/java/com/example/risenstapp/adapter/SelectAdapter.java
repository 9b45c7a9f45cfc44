/*
 * Binds OrgAndAct rows for the assignee picker. Whether a row is a person comes from its node or
 * org type, and that decides the arrow, the display name and whether a checkbox appears.
 * Selectability, the selection key and single-choice mode are read from SelectActivity's static
 * addressSelect and addressUnique each time a row is bound or clicked, so changing them takes
 * effect on the next bind. Each checkbox toggle updates the shared static map, refreshes the list
 * and notifies the host page through MenuPopWindwUtil.ChangeData when the context implements it.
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
import com.example.risenstapp.activity.SelectActivity;
import com.example.risenstapp.model.OrgAndAct;
import com.example.risenstapp.util.MenuPopWindwUtil;

import java.util.List;
import java.util.Map;

/**
 * 指定人界面（SelectActivity）的组织/人员列表。
 * 部门行右侧显示箭头（R.id.img 可见），点行进入下一级；可选的行前有勾选框，
 * 勾选结果记在 SelectActivity.orgMapAct 里，键与 SelectActivity 返回结果时的取值一致：
 * addressSelect 为 "1"（选人）时只有人员可选，键为 cractCode；为 "2"（选单位）时只有部门可选，
 * 为 "3"（局数据）时都可选，这两种键为 uuid。addressUnique 为 "1" 时只能选一个
 */
public class SelectAdapter extends BaseAdapter {

    private Context context;
    private List<OrgAndAct> list;

    public SelectAdapter(Context context, List<OrgAndAct> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<OrgAndAct> list) {
        // Unlike SelMuchAdapter, this refreshes the list itself.
        this.list = list;
        notifyDataSetChanged();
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
        boolean person = isPerson(orgAndAct);
        holder.tvName.setText(getShowName(orgAndAct, person));
        // 部门可以进入下一级
        holder.img.setVisibility(person ? View.GONE : View.VISIBLE);

        final Map<String, OrgAndAct> selected = SelectActivity.orgMapAct;
        if (isSelectable(person) && selected != null) {
            // Keys must match isSelectable's mode; with "2" or "3" a department is stored under
            // its uuid.
            final String key = getKey(orgAndAct);
            holder.cbSelect.setVisibility(View.VISIBLE);
            holder.cbSelect.setChecked(selected.containsKey(key));
            // 点击监听每次绑定重设，复用的行总是操作它当前显示的数据
            holder.cbSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((CheckBox) v).isChecked()) {
                        // In single-choice mode the map is emptied before the put, so it never
                        // holds more than one entry; unchecking removes only this key.
                        if ("1".equals(SelectActivity.addressUnique)) {
                            selected.clear();
                        }
                        selected.put(key, orgAndAct);
                    } else {
                        selected.remove(key);
                    }
                    // Rebinding lets a row unchecked by the clear above drop its tick.
                    notifyDataSetChanged();
                    // 页面据已选数量显示或隐藏"已选"
                    if (context instanceof MenuPopWindwUtil.ChangeData) {
                        ((MenuPopWindwUtil.ChangeData) context).ChangeData();
                    }
                }
            });
        } else {
            // The listener is dropped so a recycled row that now hides its checkbox cannot still
            // write into the map.
            holder.cbSelect.setOnClickListener(null);
            holder.cbSelect.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * cmmNodeType 或 crorgType 为 "U" 的是人员，其余是部门
     */
    private boolean isPerson(OrgAndAct orgAndAct) {
        // Either field equal to "U" is enough; null fields count as department.
        return "U".equals(orgAndAct.getCmmNodeType()) || "U".equals(orgAndAct.getCrorgType());
    }

    /**
     * Any addressSelect other than "2" or "3", including null, allows only persons. Example: "2"
     * with a department row returns true, and "2" with a person row returns false.
     */
    private boolean isSelectable(boolean person) {
        String type = SelectActivity.addressSelect;
        if ("2".equals(type)) {
            return !person;
        }
        if ("3".equals(type)) {
            return true;
        }
        return person;
    }

    /**
     * Uses the same mode test as isSelectable, so every key written while in "2" or "3" mode is a
     * uuid and every other key is a cractCode.
     */
    private String getKey(OrgAndAct orgAndAct) {
        if ("2".equals(SelectActivity.addressSelect) || "3".equals(SelectActivity.addressSelect)) {
            return orgAndAct.getUuid();
        }
        return orgAndAct.getCractCode();
    }

    /**
     * A person uses cractName; a department uses its short name, falling back to the full name.
     * Both then fall back to text, then "".
     */
    private String getShowName(OrgAndAct orgAndAct, boolean person) {
        String name;
        if (person) {
            name = orgAndAct.getCractName();
        } else {
            name = TextUtils.isEmpty(orgAndAct.getCrorgShortName()) ? orgAndAct.getCrorgFullName()
                    : orgAndAct.getCrorgShortName();
        }
        if (TextUtils.isEmpty(name)) {
            name = orgAndAct.text;
        }
        return name == null ? "" : name;
    }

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
