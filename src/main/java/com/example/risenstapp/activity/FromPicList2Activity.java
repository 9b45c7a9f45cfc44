/*
 * Picture list whose rows are FromList2Data and not FromListData. onPageData therefore parses and
 * accumulates the pages itself and feeds ScrollPicListAdapter directly, which leaves
 * setAdapterData empty. initList makes sure a menus.leftSlideMenu object exists before the adapter
 * reads it.
 */
package com.example.risenstapp.activity;

import android.view.View;

import com.example.risenstapp.R;
import com.example.risenstapp.adapter.ScrollPicListAdapter;
import com.example.risenstapp.config.headmenu.HeadMenusModel;
import com.example.risenstapp.config.headmenu.LeftSlideMenuModel;
import com.example.risenstapp.model.FromList2Data;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.util.AnalyseJsonUtil;

import java.util.ArrayList;

/**
 * 图文列表（LT_STR_008）：配置由 "model" 传入，数据取 viewData.ds_Main.url（FromList2Data，行值可为嵌套列表），
 * 行由 ScrollPicListAdapter 绘制（图标、标题、数量、“标签:说明”内容，左滑按钮可由行内 items 下发），
 * 分页加载、下拉刷新（见 PagedListActivity）。
 */
public class FromPicList2Activity extends PagedListActivity {
    private FromList2Data fromList2Data;
    private ScrollPicListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_config_list;
    }

    @Override
    protected View initList() {
        // 适配器读取 menus.leftSlideMenu.type，配置未给左滑菜单时补空的（不显示数据下发的按钮）
        if (model.viewDesign.menus == null) {
            model.viewDesign.menus = new HeadMenusModel();
        }
        if (model.viewDesign.menus.leftSlideMenu == null) {
            model.viewDesign.menus.leftSlideMenu = new LeftSlideMenuModel();
        }
        adapter = new ScrollPicListAdapter(this, model, actionUtil);
        return initXListView(adapter);
    }

    /**
     * 本页数据为 FromList2Data（无 tips），第一页替换、之后的页追加
     */
    @Override
    protected void onPageData(String response) {
        // The same urlString the request was made with is passed along with the response to the
        // parser.
        FromList2Data data = (FromList2Data) AnalyseJsonUtil.AnalyseJson(urlString, response, this, "FromList2Data");
        if (data == null) {
            toast("数据读取错误");
            return;
        }
        // An empty data list replaces a missing one, so the addAll and size calls below never see
        // null.
        if (data.data == null) {
            data.data = new ArrayList<>();
        }
        // With page one holding 20 rows and page two 5 rows, the list grows to 25, and
        // showPageState gets 25 and 5.
        if (pagestart == 1 || fromList2Data == null) {
            fromList2Data = data;
        } else {
            fromList2Data.data.addAll(data.data);
        }
        showPageState(fromList2Data.data.size(), null, data.data.size());
        adapter.setData(fromList2Data.data);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void setAdapterData(FromListData fromListData) {
        // 不用：本页数据由 onPageData 交给适配器
    }
}
