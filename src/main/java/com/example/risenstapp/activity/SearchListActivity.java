package com.example.risenstapp.activity;

import android.view.View;
import android.widget.ListAdapter;

import com.example.risenstapp.R;
import com.example.risenstapp.config.headmenu.HeadMenusModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.view.FileSearchView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 可搜索的分页列表（分页见 PagedListActivity）：配置了 body.search 时显示顶部搜索框，按 search.url
 * （this.searchWhere 换成关键字）查询，之后的刷新与加载更多沿用搜索地址；数据下发的右上角菜单
 * （type 为 dataconfig）替换配置中的菜单。
 */
public abstract class SearchListActivity extends PagedListActivity
        implements FileSearchView.startSearch, FileSearchView.changeViewHeight {
    protected FileSearchView fileSearch;

    /** 本页列表的适配器 */
    protected abstract ListAdapter createAdapter();

    @Override
    protected View initList() {
        fileSearch = (FileSearchView) findViewById(R.id.fileSearch);
        if (model.viewDesign.body.search != null) {
            fileSearch.setChangeViewHeight(this);
            fileSearch.setStartSearch(this);
            fileSearch.setSearch(model.viewDesign.body.search);
            fileSearch.setVisibility(View.VISIBLE);
        }
        return initXListView(createAdapter());
    }

    @Override
    protected void onDataParsed(FromListData data) {
        // 数据下发的右上角菜单（type 为 dataconfig）替换配置中的菜单
        if (data.topRightMenu != null && "dataconfig".equals(data.topRightMenu.type)) {
            if (model.viewDesign.menus == null) {
                model.viewDesign.menus = new HeadMenusModel();
            }
            model.viewDesign.menus.topRightMenu = data.topRightMenu;
        }
    }

    @Override
    public void startSearch(String content) {
        try {
            content = URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 搜索从第一页开始，之后的刷新与加载更多沿用搜索地址
        pagestart = 1;
        currentUrl = model.viewDesign.body.search.url.replace("this.searchWhere", content);
        getListData(currentUrl);
    }

    @Override
    public void changeViewHeight(boolean hasMoveFooter) {
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT, dip2px(this, hasMoveFooter ? 80 : 40));
        int margin = dip2px(this, 5);
        params.setMargins(margin, margin, margin, margin);
        fileSearch.setLayoutParams(params);
    }
}
