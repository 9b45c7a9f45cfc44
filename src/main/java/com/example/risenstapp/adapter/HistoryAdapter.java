/*
 * ListView adapter that shows a list of strings in one of two modes chosen by setIsHistory. As
 * search history, each row gets a clock icon and a visible close button. As plain suggestions,
 * each row gets a search icon and no close button. Taps on a close button go through the adapter's
 * own onClick, which reads the row position stored on the button and hands it to the registered
 * OnItemClickLitener.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.basiclibery.recyclerview.listener.OnItemClickLitener;
import com.example.risenstapp.util.TextViewUtil;

import java.util.List;

public class HistoryAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    private List<String> mHistoryList;
    private OnItemClickLitener mListener;
    private boolean isHistory;

    public HistoryAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Only swaps the list reference; the ListView redraws after notifyDataSetChanged.
     */
    public void setData(List<String> list) {
        mHistoryList = list;
    }

    public void setIsHistory(boolean isHistory) {
        this.isHistory = isHistory;
    }

    @Override
    public int getCount() {
        return mHistoryList == null ? 0 : mHistoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return mHistoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null){
            convertView= LayoutInflater.from(mContext).inflate(R.layout.history_item,parent,false);
            viewHolder=new ViewHolder();
            viewHolder.tvHistory=(TextView) convertView.findViewById(R.id.tv_history);
            viewHolder.mIvHistroyClose=(ImageView)convertView.findViewById(R.id.iv_close);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder) convertView.getTag();
        }
        viewHolder.tvHistory.setText(mHistoryList.get(position));
        // Both the close button's visibility and the left drawable are set on every bind, so a
        // recycled row never keeps the other mode's look.
        viewHolder.mIvHistroyClose.setVisibility(isHistory?View.VISIBLE:View.GONE);
        TextViewUtil.setTextViewDrable(mContext,(isHistory?R.mipmap.icon_time:R.mipmap.icon_searchgary),viewHolder.tvHistory,0);
        // The position is written onto the close button on every bind, so a recycled row reports
        // the position it shows now, not the one it was created for.
        viewHolder.mIvHistroyClose.setTag(position);
        viewHolder.mIvHistroyClose.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        final int position = (int) v.getTag();
        // With no listener registered, close taps are ignored.
        if (null!=mListener){
            mListener.onItemClick(v,position);
        }
    }

    static class ViewHolder{
        TextView tvHistory;
        ImageView mIvHistroyClose;
    }

    /**
     * 单击事件监听器
     */
    public void setOnItemClickListener(OnItemClickLitener onItemLongClicksterner){
        mListener=onItemLongClicksterner;
    }
}
