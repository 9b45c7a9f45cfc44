/*
 * The constructor builds the view once, by inflating a layout that contains a RecyclerView. It
 * lays that list out as a grid of SPAN_COUNT columns and fills it through a VerticalListAdapter
 * given the model, the row maps and the ActionUtil. getView returns that single view to the page
 * that adds it.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.example.risenstapp.R;
import com.example.risenstapp.adapter.VerticalListAdapter;
import com.example.risenstapp.config.body.VerticalListViewModel;
import com.example.risenstapp.route.ActionUtil;

import java.util.List;
import java.util.Map;

/**
 * 自定义竖向排列view：每行 4 个条目，行数随数据增加
 */
public class VerticalListView {

    private static final int SPAN_COUNT = 4;

    private Context context;
    private View view;
    private RecyclerView recyclerView;
    private VerticalListViewModel verticalListModel;
    private List<Map<String, String>> verticalListData;
    private ActionUtil actionUtil;

    /**
     * 视图在构造时生成，getView 始终返回同一个实例；数据列表按引用交给适配器
     */
    public VerticalListView(Context context, VerticalListViewModel verticalListModel,
                            List<Map<String, String>> verticalListData, ActionUtil actionUtil) {
        this.context = context;
        this.verticalListModel = verticalListModel;
        this.verticalListData = verticalListData;
        this.actionUtil = actionUtil;
        initView();
    }

    private void initView() {
        // Inflating with a null root drops the root element's layout_ attributes, so the parent
        // that adds the view supplies its params.
        view = LayoutInflater.from(context).inflate(R.layout.horizontal_list_view, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // With 4 columns, 10 items fill three rows of 4, 4 and 2.
        recyclerView.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        recyclerView.setAdapter(new VerticalListAdapter(context, verticalListModel, verticalListData, actionUtil));
    }

    /**
     * 获取视图
     */
    public View getView() {
        return view;
    }
}
