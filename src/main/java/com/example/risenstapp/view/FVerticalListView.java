/*
 * Builds a four-column grid list from component config and row data. The constructor stores its
 * inputs, then inflates a RecyclerView layout, applies an optional background colour and attaches
 * an FVerticalListAdapter that receives the data and the action helper. The inflated view is not
 * attached to the parent passed in, so callers fetch it with getView and add it themselves.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.example.risenstapp.R;
import com.example.risenstapp.adapter.FVerticalListAdapter;
import com.example.risenstapp.config.body.formview.ComponentsModel;
import com.example.risenstapp.route.ActionUtil;

import java.util.List;
import java.util.Map;

public class FVerticalListView {
    private Context context;

    private ComponentsModel components;

    private List<Map<String,Object>> listData;

    private ActionUtil actionUtil;

    private View view;

    private RecyclerView recyclerView;

    public FVerticalListView(Context context, LinearLayout liItem,ComponentsModel components,List<Map<String,Object>> listData,ActionUtil actionUtil){
        this.context = context;

        this.components = components;

        this.listData = listData;

        this.actionUtil = actionUtil;

        // initView reads the fields assigned above, so they must be set before it runs.
        initView(liItem);
    }

    private void initView(LinearLayout liItem){
        // 获取视图
        view = LayoutInflater.from(context).inflate(R.layout.horizontal_list_view, liItem, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // 颜色
        if(!TextUtils.isEmpty(components.backgroundColor)){
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // backgroundColor must be a valid form such as #RRGGBB or #AARRGGBB.
            recyclerView.setBackgroundColor(Color.parseColor(components.backgroundColor));
        }
        // 设置布局管理器
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context,4);
        // The column count is fixed at 4 here, whatever the config says.
        recyclerView.setLayoutManager(gridLayoutManager);

        // 设置适配器
        FVerticalListAdapter horizontalListAdapter = new FVerticalListAdapter(context,components,listData,actionUtil);
        recyclerView.setAdapter(horizontalListAdapter);
    }
    public View getView() {
        return view;
    }


}
