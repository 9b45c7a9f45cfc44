/*
 * RecyclerView adapter that lists OrgAndAct members, each with a check box, and records which
 * member codes the user has toggled. A member whose code plus "@fydj" appears as a value in
 * groupMemberMap is drawn with a fixed icon and a disabled box. Selected codes are kept in click
 * order and can be read as a list or as one string joined with "$". An optional OnItemClickLitener
 * is told the clicked position after each toggle.
 */
package com.lorvinia.djim.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.basiclibery.recyclerview.listener.OnItemClickLitener;
import com.risen.tclibrary.R;
import com.lorvinia.djim.model.OrgAndAct;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddMemberAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<OrgAndAct> memberList;
    private Map<String, String> groupMemberMap;

    private OnItemClickLitener onItemClickLitener;
    /**
     * Holds each toggled code once, in the order first selected; select removes a code instead of
     * adding it again.
     */
    private List<String> mSelectedMemberCodes;

    public AddMemberAdapter(Context context, List<OrgAndAct> memberList, Map<String, String> groupMemberMap) {
        this.context = context;
        this.memberList = memberList;
        this.groupMemberMap = groupMemberMap;
        mSelectedMemberCodes = new ArrayList<>();
    }

    /**
     * 选择/取消已选择成员处理
     */
    private void select(OrgAndAct orgAndAct) {
        // Toggles one code: clicking a member with code "A1" twice adds it and then removes it,
        // leaving the list unchanged.
        if (mSelectedMemberCodes.contains(orgAndAct.getCractCode())) {
            mSelectedMemberCodes.remove(orgAndAct.getCractCode());
        } else {
            mSelectedMemberCodes.add(orgAndAct.getCractCode());
        }
    }

    /**
     * 获取已经选择的成员id，以"$"分隔
     */
    public String getSelectedMemberCode() {
        // Joins in selection order, e.g. ["A1", "B2"] gives "A1$B2"; an empty selection gives "".
        String selectMember = "";
        for (String code : mSelectedMemberCodes) {
            if (TextUtils.isEmpty(selectMember)) {
                selectMember = code;
            } else {
                selectMember += "$" + code;
            }
        }
        return selectMember;
    }

    public List<String> getSelectedMember() {
        // Returns the adapter's own list, so a caller's changes to it change the selection.
        return mSelectedMemberCodes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_add_member, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final OrgAndAct orgAndAct = memberList.get(position);
        viewHolder.tvName.setText(orgAndAct.getCractName());
        // The second line shows the member's unid.
        viewHolder.tvContent.setText(orgAndAct.getUnid());

        // containsValue scans every value in the map, so each bind costs time in proportion to the
        // group size.
        if (groupMemberMap.containsValue(orgAndAct.getCractCode() + "@fydj")) {
            viewHolder.ivCheck.setBackgroundResource(R.mipmap.icon_member_no);
            viewHolder.ivCheck.setEnabled(false);
        } else {
            viewHolder.ivCheck.setBackgroundResource(R.drawable.selector_member);
            viewHolder.ivCheck.setEnabled(true);
            // The checked state is set both ways because holders are recycled, and a reused box
            // would otherwise keep another row's tick.
            if (mSelectedMemberCodes.contains(orgAndAct.getCractCode())) {
                viewHolder.ivCheck.setChecked(true);
            } else {
                viewHolder.ivCheck.setChecked(false);
            }
        }

        // The position is captured when the row is bound and passed to the item listener after the
        // selection has already changed.
        viewHolder.ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                select(orgAndAct);
                if (onItemClickLitener != null) {
                    onItemClickLitener.onItemClick(view, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return memberList == null ? 0 : memberList.size();
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView tvContent;
        private CheckBox ivCheck;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            ivCheck = (CheckBox) itemView.findViewById(R.id.iv_check);
        }
    }
}
