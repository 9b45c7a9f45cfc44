/*
 * News-style list on a RecyclerView: PagedListActivity loads the pages and reports hasMore through
 * setHasMore. The scroll listener calls onLoadMore when the last row shows, and setAdapterData
 * replaces the adapter rows with fromListData.data.
 */
package com.example.risenstapp.activity;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.risenstapp.R;
import com.example.risenstapp.adapter.FromNewListAdapter;
import com.example.risenstapp.model.FromListData;

/**
 * 新表单列表（LT_STR_NEW_001）：配置由 "model" 传入，数据取 viewData.ds_Main.url（FromListData），
 * 行由 FromNewListAdapter 按 contentList.itemType 绘制（新闻行：图标、标题、阅读数、评论数、来源、时间）。
 * 滑到底部时加载下一页，返回本页时重新加载第一页（分页见 PagedListActivity）。
 */
public class FromNewListActivity extends PagedListActivity {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private FromNewListAdapter adapter;
    /** 上一页满 20 条时还有下一页 */
    private boolean hasMore = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_from_new_list;
    }

    @Override
    protected View initList() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Rows are drawn from body.contentList only, so the page needs
        // viewDesign.body.contentList.
        adapter = new FromNewListAdapter(this, model.viewDesign.body.contentList, actionUtil);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // 最后一行露出时加载下一页
                if (dy > 0 && hasMore && !isLoading
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    // With 20 rows (positions 0–19), loading starts once position 19 shows during
                    // a downward scroll. isLoading blocks a second request while one is still in
                    // flight.
                    onLoadMore();
                }
            }
        });
        return recyclerView;
    }

    @Override
    protected void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    protected void setAdapterData(FromListData fromListData) {
        // The adapter receives the whole data list each time, not just the new page.
        adapter.setData(fromListData.data);
        adapter.notifyDataSetChanged();
    }
}
