/*
 * Builds a grid of app buttons as a RecyclerView whose column count comes from
 * appButtonModel.numColumn, falling back to 4. The constructor runs initData before initView
 * because the layout manager needs the span count. GridLayoutAdapter receives the model, the
 * button data and the action helper, and callers add the result of getView to their own layout.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.example.risenstapp.R;
import com.example.risenstapp.adapter.GridLayoutAdapter;
import com.example.risenstapp.config.body.AppButtonListModel;
import com.example.risenstapp.route.ActionUtil;

import java.util.List;
import java.util.Map;

public class GridLayoutView {

    private Context context;

    private AppButtonListModel appButtonModel;

    // 数据集合
    private List<Map<String,String>> appButtonListData;

    private int spanCount;
    private int defaultSpanCount = 4;// 默认为4

    private ActionUtil actionUtil;

    private View view;

    private RecyclerView recyclerView;

    public GridLayoutView(Context context, AppButtonListModel appButtonModel,
                          List<Map<String,String>> appButtonListData, ActionUtil actionUtil){
        this.context = context;

        this.appButtonModel = appButtonModel;

        this.appButtonListData = appButtonListData;

        this.actionUtil = actionUtil;

        initData();

        initView();
    }

    private void initData(){
        // numColumn must parse as an int, or parseInt throws NumberFormatException.
        // GridLayoutManager also rejects a span count below 1, such as "0".
        if(!TextUtils.isEmpty(appButtonModel.numColumn)){
            spanCount = Integer.parseInt(appButtonModel.numColumn);
        }else{
            spanCount = defaultSpanCount;
        }
    }

    private void initView(){

        view = LayoutInflater.from(context).inflate(R.layout.horizontal_list_view, null);
        // 获取RecyclerView实例
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // 设置布局管理器
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context,spanCount);
        // The layout was inflated with no parent, so its root's XML layout_ attributes are
        // dropped. The container that adds getView() supplies the layout params instead.
        recyclerView.setLayoutManager(gridLayoutManager);

        GridLayoutAdapter gridLayoutAdapter = new GridLayoutAdapter(context,appButtonModel,appButtonListData,actionUtil);

        // 设置适配器
        recyclerView.setAdapter(gridLayoutAdapter);
    }

    public View getView() {
        return view;
    }
}
