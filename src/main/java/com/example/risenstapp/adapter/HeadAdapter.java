/*
 * Base RecyclerView adapter that can put one optional header row at position 0, ahead of a list of
 * data items; subclasses supply the view holders and the binding. Setting headResource to any
 * value other than -1 turns the header on. That shifts every data item down by one position in
 * both getItemViewType and getItemCount.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.List;

/**
 * 只有头item的Adapter
 */

public abstract class HeadAdapter<T> extends RecyclerView.Adapter{
    public static final int TYPE_HEAD = 1;
    public static final int TYPE_CONTENT = 2;
    public List<T> dataList;
    public LayoutInflater inflater;
    public Context context;
    public int headResource = -1; // 如果不为-1，则表示有头ViewHolder(若头为隐藏摸式，则把布局的高度设为0)
    public HeadAdapter(List<T> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    // 头View资源
    public void setHeadResource(int headResource) {
        this.headResource = headResource;
    }

    // 获取头数量
    public int getHeadCount() {
        return headResource == -1 ? 0 : 1;
    }

    // 获取Item类型（ 1是头、2是内容、 其他是默认）
    @Override
    public int getItemViewType(int position) {
        if (position == 0 && getHeadCount()>0) {
            return TYPE_HEAD;
        }
        // When the list is null or empty, any position other than a header falls through to
        // RecyclerView.Adapter's default view type.
        if(dataList!=null&&dataList.size()>0){
            return TYPE_CONTENT;
        }else
            return super.getItemViewType(position);
    }


    // getItemCount需相应地加上头的数量
    @Override
    public int getItemCount() {
        // With a header and 3 items the count is 4: position 0 is the header and positions 1 to 3
        // map to data indexes 0 to 2, that is position minus getHeadCount().
        int count = dataList == null ? getHeadCount() : getHeadCount() + dataList.size();
        return count;
    }
}
