/*
 * Supplies an AdapterView with contact-tree rows, each built in code as a vertical pair of text
 * views cached in a ViewHolder tag. A row is classified by isPerson: a person shows a name plus a
 * grey line with post and mobile, and an organization shows its name followed by "  >" with the
 * second line hidden. nz turns null and the literal text "null" into empty strings before display.
 */
package com.lorvinia.mainfun.msg.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvinia.model.ActAndXiHUOrg;

import java.util.List;

/**
 * 通讯录列表：人员显示姓名和职务/电话，机构显示机构名并带“>”
 */
public class TCActAndOrgAdapter extends BaseAdapter {

    private final Context context;

    private List<ActAndXiHUOrg> list;

    public TCActAndOrgAdapter(Context context) {
        this.context = context;
    }

    /** 当前数据，未设置时为 null */
    public List<ActAndXiHUOrg> getList() {
        // Returns the held list itself, so changes made through it alter what the adapter shows.
        return list;
    }

    /**
     * Stores the list without calling notifyDataSetChanged, so the caller must call
     * notifyDataSetChanged for the view to redraw.
     */
    public void setList(List<ActAndXiHUOrg> list) {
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

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(dp(16), dp(10), dp(16), dp(10));
            holder = new ViewHolder();
            holder.tvName = new TextView(context);
            holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.tvName.setTextColor(Color.BLACK);
            row.addView(holder.tvName);
            holder.tvInfo = new TextView(context);
            holder.tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            holder.tvInfo.setTextColor(Color.GRAY);
            row.addView(holder.tvInfo);
            convertView = row;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ActAndXiHUOrg item = list.get(position);
        if (isPerson(item)) {
            holder.tvName.setText(nz(item.getCractName()));
            String info = nz(item.getCractFullName());
            String phone = nz(item.getCractMobile());
            // The two parts are joined by two spaces only when both are non-empty; otherwise they
            // are simply concatenated. For example, "Manager" with an empty phone gives "Manager",
            // and empty with empty gives "".
            holder.tvInfo.setText(info.length() > 0 && phone.length() > 0 ? info + "  " + phone : info + phone);
            // Set explicitly because a recycled row may come from an organization row, where this
            // line was hidden.
            holder.tvInfo.setVisibility(View.VISIBLE);
        } else {
            // Only a null crorgFullName falls back to cractName; an empty string is kept and shows
            // as just "  >".
            String name = item.getCrorgFullName() != null ? item.getCrorgFullName() : item.getCractName();
            holder.tvName.setText(nz(name) + "  >");
            holder.tvInfo.setVisibility(View.GONE);
        }
        return convertView;
    }

    static boolean isPerson(ActAndXiHUOrg item) {
        // The comparison is case-sensitive, and a null node type calls equals on the literals, so
        // it does not throw and is treated as an organization.
        return "U".equals(item.getCmmNodeType()) || "0".equals(item.getCmmNodeType());
    }

    private static String nz(String s) {
        // Returns "" for null or the exact text "null", so the length checks in getView never see
        // null.
        return s == null || "null".equals(s) ? "" : s;
    }

    static class ViewHolder {
        TextView tvName;
        TextView tvInfo;
    }
}
