package com.example.risenstapp.adapter;

import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * 列表页（FromPicListActivity 等）各种条目样式适配器的共同父类：页面拿到接口数据后统一调用
 * setData 交给当前样式的适配器
 */
public abstract class CommonAdapter extends BaseAdapter {

    /**
     * 设置整页数据（每行一个 Map），实现方保存后刷新列表
     */
    public abstract void setData(List<Map<String, String>> list);
}
