/*
 * Shows payment details as tag and value rows under an optional header, using HeadAdapter's list,
 * inflater and header layout. onCreateViewHolder picks the header layout for view type 1 and
 * item_payinfo for view type 2. onBindViewHolder maps each adapter position back to a list index
 * and fills the content row's two texts.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.model.PayInfoModel;

import java.util.List;

public class PayInfoAdapter extends HeadAdapter<PayInfoModel> {


    public PayInfoAdapter(List<PayInfoModel> list, Context context) {
        super(list, context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder holder = null;

        // 1: 头部, 2: 内容
        if (viewType == 1) {

            View view = inflater.inflate(headResource, viewGroup, false);
            holder = new HeadViewHolder(view);
        } else if (viewType == 2) {

            View inflate = inflater.inflate(R.layout.item_payinfo, viewGroup, false);
            holder = new ContentViewHolder(inflate);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof ContentViewHolder) {

            // When a header exists it sits at position 0, so each content position drops by one:
            // position 1 maps to list index 0.
            int realPosition = getHeadCount() > 0 ? position - 1 : position;
            PayInfoModel mInfoModel = dataList.get(realPosition);
            ContentViewHolder contentViewHolder = (ContentViewHolder) viewHolder;
            contentViewHolder.tv_tag.setText(mInfoModel.getTag());
            contentViewHolder.tv_value.setText(mInfoModel.getValue());

        } else if (viewHolder instanceof NoPayAdapter.HeadViewHolder) {

            HeadViewHolder headViewHolder = (HeadViewHolder) viewHolder;
        }

    }

    /**
     * Holds the tag and value text views of one detail row, looked up once when the row is
     * created.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public TextView tv_tag;
        public TextView tv_value;

        public ContentViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.tv_tag = (TextView) rootView.findViewById(R.id.tv_tag);
            this.tv_value = (TextView) rootView.findViewById(R.id.tv_value);
        }


    }


    /**
     * Header views for the amount and the payment success text and icons.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_money;
        private TextView tv_paySuccess;
        private ImageView iv_money;
        private ImageView iv_paySuccess;

        public HeadViewHolder(View itemView) {
            super(itemView);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_paySuccess = itemView.findViewById(R.id.tv_paySuccess);
            iv_money = itemView.findViewById(R.id.iv_money);
            iv_paySuccess = itemView.findViewById(R.id.iv_paySuccess);
        }
    }
}
