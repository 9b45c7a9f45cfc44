/*
 * Lists one level of an organisation tree, building each row in code as a checkbox followed by a
 * name. Person entries show a checkbox whose state mirrors whether their uuid is a key in the
 * static AddGroupMember.mapGroup. Organisation entries hide the checkbox and append a trailing
 * marker to the name. The list is swapped through setList, which does not notify the adapter
 * itself.
 */
package com.lorvinia.mainfun.addgroupmember;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvinia.model.ActAndXiHUOrg;
import com.risen.tclibrary.R;

import java.util.List;

/**
 * 新增群成员列表：人员行带勾选框（id checkBox，勾选状态取自 AddGroupMember.mapGroup），机构行带“>”
 */
public class AddGroupMemberAdapter extends BaseAdapter {

    private final Activity activity;

    private List<ActAndXiHUOrg> list;

    public AddGroupMemberAdapter(Activity activity) {
        this.activity = activity;
    }

    public List<ActAndXiHUOrg> getList() {
        return list;
    }

    public void setList(List<ActAndXiHUOrg> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list, before setList is called, gives an empty list view.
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

    /**
     * Converts dp to pixels with the current display density; the cast truncates, so 16dp at
     * density 1.5 gives 24 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(activity);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(16), dp(10), dp(16), dp(10));
            holder = new ViewHolder();
            holder.checkBox = new CheckBox(activity);
            // The checkbox gets the checkBox id, so code holding a row can find it by id.
            holder.checkBox.setId(R.id.checkBox);
            // 勾选由整行点击处理
            holder.checkBox.setClickable(false);
            // Not focusable either, so the row itself receives the list's item clicks.
            holder.checkBox.setFocusable(false);
            row.addView(holder.checkBox);
            holder.tvName = new TextView(activity);
            holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.tvName.setTextColor(Color.BLACK);
            // Width 0 with weight 1 lets the name take all the space left after the checkbox.
            row.addView(holder.tvName, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            convertView = row;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ActAndXiHUOrg item = list.get(position);
        // Node type "U" or "0" marks a person; any other value, including null, is treated as an
        // organisation.
        boolean person = "U".equals(item.getCmmNodeType()) || "0".equals(item.getCmmNodeType());
        if (person) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // The checked state is set on every bind, because recycled rows keep the previous
            // item's state. A null map shows every person unchecked.
            holder.checkBox.setChecked(AddGroupMember.mapGroup != null && AddGroupMember.mapGroup.containsKey(item.getUuid()));
            holder.tvName.setText(item.getCractName());
        } else {
            holder.checkBox.setVisibility(View.GONE);
            // Falls back to the person-style name when the full organisation name is null.
            String name = item.getCrorgFullName() != null ? item.getCrorgFullName() : item.getCractName();
            holder.tvName.setText(name + "  >");
        }
        return convertView;
    }

    static class ViewHolder {
        CheckBox checkBox;
        TextView tvName;
    }
}
