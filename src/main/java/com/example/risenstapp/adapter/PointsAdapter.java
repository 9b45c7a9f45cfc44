/*
 * Binds a RecyclerView of report-card parts, each a map of values, using the reportCard.part
 * templates from a ConfigModel. Those templates supply a points tag, a points value, a description
 * and the description's background colour. onBindViewHolder hides the divider under the last row
 * and passes the row to setDataToPart. setDataToPart renders the fields through CommonAdapterDeal
 * and sets a click that runs the part's resolved onClick. setFlcModel and setPartList must both be
 * called before binding, since binding reads them without null checks.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.config.body.reportcard.PartModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;

import java.util.List;
import java.util.Map;

public class PointsAdapter extends RecyclerView.Adapter<PointsAdapter.ViewHolder> {

    private List<Map<String, Object>> partList;
    private Context mContext;
    private ConfigModel flcModel;
    private LayoutInflater inflater;
    private String key;
    private String value;
    private ActionUtil actionUtil;
    private CommonAdapterDeal commonAdapterDeal;

    public PointsAdapter(Context context, ActionUtil actionUtil) {
        this.mContext = context;
        this.actionUtil = actionUtil;
        inflater = LayoutInflater.from(context);
        commonAdapterDeal = new CommonAdapterDeal(context);
    }

    public void setFlcModel(ConfigModel flcModel) {
        this.flcModel = flcModel;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView tv_pointsTag;
        public TextView tv_points;
        public TextView tv_description;
        private RelativeLayout layout_part;
        private View view_divider;

        public ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.tv_pointsTag = (TextView) rootView.findViewById(R.id.tv_pointsTag);
            this.tv_points = (TextView) rootView.findViewById(R.id.tv_points);
            this.tv_description = (TextView) rootView.findViewById(R.id.tv_description);
            this.layout_part = (RelativeLayout) rootView.findViewById(R.id.layout_part);
            this.view_divider = (View) rootView.findViewById(R.id.view_divider);
        }
    }

    @Override
    public PointsAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the root's layout_ attributes from item_points are not
        // applied by the RecyclerView.
        View view = inflater.inflate(R.layout.item_points, null, false);
        PointsAdapter.ViewHolder holder = new PointsAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(PointsAdapter.ViewHolder holder, int position) {
        // INVISIBLE rather than GONE keeps the last row the same height as the others; with three
        // parts only position 2 hides its divider.
        if (position == partList.size() - 1) {
            holder.view_divider.setVisibility(View.INVISIBLE);
        } else {
            holder.view_divider.setVisibility(View.VISIBLE);
        }
        setDataToPart(partList.get(position), holder);
    }

    /**
     * Does not notify the adapter; the caller has to trigger a refresh after replacing the list.
     */
    public void setPartList(List<Map<String, Object>> partList) {
        this.partList = partList;
    }

    @Override
    public int getItemCount() {
        if (partList == null) {
            return 0;
        } else {
            return partList.size();
        }
    }

    private void setDataToPart(final Map<String, Object> partData, ViewHolder holder) {

        // The same part template serves every row and is read on every bind, so flcModel must
        // already be set.
        final PartModel part = flcModel.viewDesign.body.reportCard.part;

        commonAdapterDeal.setTextView(holder.tv_pointsTag, part.pointsTag, partData);
        commonAdapterDeal.setTextView(holder.tv_points, part.points, partData);
        commonAdapterDeal.setTextView(holder.tv_description, part.description, partData);
        // The description's background colour is also a template, so each row may colour it
        // differently.
        commonAdapterDeal.setBackgroundColor(holder.tv_description, part.descBackground, partData);

        holder.layout_part.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is resolved against the row at click time; an empty result makes the
                // tap do nothing.
                String onClick = StringUtil.getValue(part.onClick, partData);
                if (!StringUtil.isEmpty(onClick)) {
                    actionUtil.setOnclick(onClick);
                }
            }
        });

    }

}
