/*
 * Binds Member objects to grid cells, each a square text "avatar" over a one-line name.
 * onCreateViewHolder builds the cell views in code and onBindViewHolder fills them. Members whose
 * userType is "$$Add$$" or "$$Delete$$" show as grey "+" or "-" tiles with no name. Clicks and
 * long clicks go to one OnItemClickLitener, with the position read when the touch happens.
 */
package com.lorvinia.djim.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.basiclibery.recyclerview.listener.OnItemClickLitener;
import com.lorvinia.model.Member;

import java.util.ArrayList;

/**
 * 群成员网格：每格显示头像（姓氏）与姓名；userType 为 $$Add$$ / $$Delete$$ 的占位格显示为“+”/“-”
 */
public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.ViewHolder> {

    private final Context context;

    /**
     * Held by reference, not copied; when the caller changes this list it must notify the adapter
     * itself.
     */
    private final ArrayList<Member> memberList;

    private OnItemClickLitener onItemClickLitener;

    public MemberAdapter(Context context, ArrayList<Member> memberList) {
        this.context = context;
        this.memberList = memberList;
    }

    public void setItemClickListener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }

    /**
     * Converts dp to pixels with the display density, truncated by the int cast; 44 dp at density
     * 2.0 gives 88 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView avatar = new TextView(context);
        avatar.setGravity(Gravity.CENTER);
        avatar.setTextColor(Color.WHITE);
        avatar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // The avatar is a fixed 44 dp square, so any name length gives the same tile size.
        item.addView(avatar, new LinearLayout.LayoutParams(dp(44), dp(44)));
        TextView name = new TextView(context);
        name.setGravity(Gravity.CENTER);
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        item.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(item, avatar, name);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Member member = memberList.get(position);
        String type = member.getUserType();
        if ("$$Add$$".equals(type)) {
            holder.avatar.setText("+");
            holder.avatar.setBackgroundColor(Color.LTGRAY);
            holder.name.setText("");
        } else if ("$$Delete$$".equals(type)) {
            holder.avatar.setText("-");
            holder.avatar.setBackgroundColor(Color.LTGRAY);
            holder.name.setText("");
        } else {
            // A null name is treated as empty, so the avatar is blank; "Li Ming" would show "L".
            String name = member.getUserName() == null ? "" : member.getUserName();
            holder.avatar.setText(name.length() > 0 ? name.substring(0, 1) : "");
            // 管理者（userType 1）用深色头像区分
            holder.avatar.setBackgroundColor("1".equals(type) ? Color.parseColor("#D81E06") : Color.parseColor("#4A90E2"));
            holder.name.setText(name);
        }
        // Listeners are set again on each bind, so a recycled holder never keeps another row's
        // handler.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickLitener != null) {
                    // getAdapterPosition is read at click time, so it follows later inserts and
                    // removes; it is RecyclerView.NO_POSITION (-1) if the row has just been
                    // removed.
                    onItemClickLitener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickLitener != null) {
                    onItemClickLitener.onItemLongClick(v, holder.getAdapterPosition());
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return memberList == null ? 0 : memberList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView avatar;
        final TextView name;

        ViewHolder(View itemView, TextView avatar, TextView name) {
            super(itemView);
            this.avatar = avatar;
            this.name = name;
        }
    }
}
