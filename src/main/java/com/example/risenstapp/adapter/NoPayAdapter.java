/*
 * Lists payment methods under an optional header showing the amount to pay, and keeps one method
 * selected at a time. HeadAdapter supplies dataList, the inflater, the header layout and the
 * header count. selectMap holds the checked state for each data index, and selectedPosition tracks
 * the index currently true. Tapping a row or its checkbox moves the selection between them and
 * rebinds all rows.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.model.PayMethodModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoPayAdapter extends HeadAdapter< PayMethodModel> {

    private String money;

    private Map<Integer, Boolean> selectMap;
    /**
     * Stays -1 until a selected row is bound, or until the user picks a row.
     */
    private int selectedPosition = -1;

    public NoPayAdapter(List<PayMethodModel> list, Context context, String money) {
        super(list, context);
        this.money = money;
        initSelectMap(list);
    }

    /**
     * The first method starts selected and all others unselected, so three methods give {0: true,
     * 1: false, 2: false}. A null list leaves selectMap unset.
     */
    private void initSelectMap(List<PayMethodModel> List) {
        if (List != null) {

            selectMap = new HashMap<>(List.size());

            for (int i = 0; i < List.size(); i++) {
                if (i == 0) {
                    selectMap.put(i, true);
                } else {
                    selectMap.put(i, false);
                }


            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        RecyclerView.ViewHolder holder = null;


        // 1: 头部, 2: 内容
        if (i == 1) {
            View view = inflater.inflate(headResource, viewGroup, false);
            holder = new HeadViewHolder(view);
        } else if (i == 2) {
            View inflate = inflater.inflate(R.layout.item_nopay, viewGroup, false);
            holder = new ContentViewHolder(inflate);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof ContentViewHolder) {

            // Whenever there is a header, one is subtracted to skip it, so adapter position 3 maps
            // to dataList index 2.
            int realPosition = getHeadCount() > 0 ? position - 1 : position;
            PayMethodModel mInfoModel = dataList.get(realPosition);
            final ContentViewHolder contentViewHolder = (ContentViewHolder) viewHolder;

            contentViewHolder.iv_pay.setImageResource(mInfoModel.getIcon());
            contentViewHolder.tv_pay.setText(mInfoModel.getName());
            // The checkbox mirrors selectMap, and the selected row's box is made unclickable so it
            // cannot be unticked directly.
            contentViewHolder.cb_select.setChecked(selectMap.get(realPosition));
            if (selectMap.get(realPosition)) {
                selectedPosition = realPosition;
                contentViewHolder.cb_select.setClickable(false);
            }

            contentViewHolder.cb_select.setTag(realPosition);
            contentViewHolder.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    int clickPosition = (Integer) buttonView.getTag();
                    LogUtil.e("TAG", clickPosition + "," + isChecked);
                    // isPressed separates a user tap from the setChecked calls made during
                    // binding, so rebinding never changes the selection.
                    if (buttonView.isPressed()) {
                        if (!isChecked) {
                            // Unticking the selected box is undone, which keeps one method
                            // selected.
                            buttonView.setChecked(true);
                        } else {
                            // The old entry is cleared before the new one is set. With 0 selected
                            // and 2 tapped, the map becomes {0: false, 2: true} and
                            // selectedPosition becomes 2, and a full refresh then redraws every
                            // checkbox.
                            selectMap.put(selectedPosition, false);
                            selectedPosition = clickPosition;
                            selectMap.put(selectedPosition, true);
                            notifyDataSetChanged();

                        }
                    }
                }
            });

            contentViewHolder.itemView.setTag(realPosition);
            contentViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int clickPosition = (Integer) view.getTag();
                    boolean select = selectMap.get(clickPosition);
                    // Tapping the row that is already selected changes nothing.
                    if (!select) {
                        selectMap.put(selectedPosition, false);
                        selectedPosition = clickPosition;
                        selectMap.put(clickPosition, true);
                        contentViewHolder.cb_select.setChecked(true);
                        notifyDataSetChanged();
                    }
                }
            });

        } else if (viewHolder instanceof HeadViewHolder) {

            final HeadViewHolder headViewHolder = (HeadViewHolder) viewHolder;
            // The header only shows the amount string passed to the constructor.
            headViewHolder.tv_money.setText(money);
        }

    }


    public static class ContentViewHolder extends RecyclerView.ViewHolder{

        public View rootView;
        public ImageView iv_pay;
        public TextView tv_pay;
        public CheckBox cb_select;

        public ContentViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.iv_pay = (ImageView) rootView.findViewById(R.id.iv_pay);
            this.tv_pay = (TextView) rootView.findViewById(R.id.tv_pay);
            this.cb_select = (CheckBox) rootView.findViewById(R.id.cb_select);
        }


    }


    class HeadViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_money;

        public HeadViewHolder(View itemView) {
            super(itemView);
            tv_money = (TextView) itemView.findViewById(R.id.tv_money);


        }
    }
}
