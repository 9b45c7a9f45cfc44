/*
 * Wraps a horizontally scrolling RecyclerView and is not itself a View. The constructor stores the
 * model, the row data and the ActionUtil, then initView inflates horizontal_list_view and binds a
 * HorizontalListAdapter built from those same objects. Callers add the result of getView to their
 * own layout.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.example.risenstapp.R;
import com.example.risenstapp.adapter.HorizontalListAdapter;
import com.example.risenstapp.config.body.HorizontalListViewModel;
import com.example.risenstapp.route.ActionUtil;

import java.util.List;
import java.util.Map;

/**
 * 自定义水平滚动view
 */

public class HorizontalListView {

    private Context context;
    private  View view;
    private RecyclerView recyclerView;
    private HorizontalListViewModel horizontalListModel;
    private List<Map<String, String>> horizontalListData;
    private ActionUtil actionUtil;


    public HorizontalListView(Context context, HorizontalListViewModel horizontalListModel,
                              List<Map<String, String>> horizontalListData, ActionUtil actionUtil) {
        this.context = context;
        this.horizontalListModel = horizontalListModel;
        this.horizontalListData = horizontalListData;
        this.actionUtil = actionUtil;
        initView();
    }

    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.horizontal_list_view,null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // LinearLayoutManager is vertical by default, so its orientation must be switched before
        // it is attached in order to get a single horizontal row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        HorizontalListAdapter horizontalListAdapter = new HorizontalListAdapter(context,horizontalListModel,horizontalListData,actionUtil);
        recyclerView.setAdapter(horizontalListAdapter);
    }

    /**
     * 获取视图
     * @return
     */
    public View getView() {
        // Returns the view inflated in the constructor; it has no parent until the caller adds it.
        return view;
    }
}
