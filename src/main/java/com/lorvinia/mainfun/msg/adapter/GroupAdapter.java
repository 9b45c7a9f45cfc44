/*
 * Supplies an AdapterView with one row per Group, building each row in code: the group description
 * on the left and a red delete label on the right. setList swaps the list and triggers a redraw.
 * getView builds a row once, keeps its two text views in a ViewHolder stored as the row's tag, and
 * rebinds recycled rows. A null list counts as zero rows.
 */
package com.lorvinia.mainfun.msg.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvinia.model.Group;
import com.risen.tclibrary.R;

import java.util.List;

/**
 * 群组列表：群名称，右侧“删除”（id tvDel，长按后显示）
 */
public class GroupAdapter extends BaseAdapter {

    private final Context context;

    /**
     * Held by reference, not copied, so later edits to the caller's list show up only after the
     * next notifyDataSetChanged.
     */
    private List<Group> list;

    public GroupAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<Group> list) {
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
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    /**
     * Converts dp to pixels with the screen density and truncates the result: at density 2.625,
     * 14dp is 36.75 and becomes 36.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(16), dp(14), dp(16), dp(14));
            holder = new ViewHolder();
            holder.tvName = new TextView(context);
            holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.tvName.setTextColor(Color.BLACK);
            // Width 0 with weight 1 gives the name all the leftover space, which pushes the delete
            // label to the row's right edge.
            row.addView(holder.tvName, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            holder.tvDel = new TextView(context);
            holder.tvDel.setId(R.id.tvDel);
            holder.tvDel.setText("删除");
            holder.tvDel.setTextColor(Color.WHITE);
            holder.tvDel.setBackgroundColor(Color.RED);
            holder.tvDel.setPadding(dp(12), dp(6), dp(12), dp(6));
            row.addView(holder.tvDel);
            convertView = row;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(list.get(position).getGroupDesc());
        // Hidden again on every bind, because a recycled row may still show a label made visible
        // for another position.
        holder.tvDel.setVisibility(View.GONE);
        return convertView;
    }

    static class ViewHolder {
        TextView tvName;
        TextView tvDel;
    }
}
