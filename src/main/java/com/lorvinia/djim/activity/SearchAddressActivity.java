/*
 * Searches places in the city named by the cityCode extra through the AMap PoiSearch service and
 * lists them with a paging footer. Choosing a row returns its PoiItem to the caller. Each text
 * change resets page to 0 and starts a new query; reaching the end of the list requests the next
 * page while isCanLoadMore holds. The shared fields page, poiquery and isCanLoadMore tie the text
 * watcher, the scroll listener and the async callback together, and the callback only accepts a
 * reply whose query equals poiquery, so replies to older queries are dropped.
 */
package com.lorvinia.djim.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.example.basiclibery.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.example.basiclibery.recyclerview.LoadingFooter;
import com.example.basiclibery.recyclerview.RecyclerViewStateUtils;
import com.example.basiclibery.recyclerview.listener.OnItemClickLitener;
import com.example.basiclibery.recyclerview.listener.OnRcvScrollListener;
import com.example.basiclibery.util.ToastUtils;
import com.risen.tclibrary.R;
import com.lorvinia.TCComActivity;
import com.lorvinia.djim.adapter.SearchAddressAdapter;
import com.lorvinia.djim.model.LocationAddress;

import java.util.ArrayList;
import java.util.List;

public class SearchAddressActivity extends TCComActivity implements OnItemClickLitener {

    private EditText etContent;

    private ImageView ivDelete;

    private RecyclerView rvSearch;

    /**
     * Also given to the footer helper, and a reply shorter than this marks the last page.
     */
    private int pageSize = 15;// 每次获取的数据量

    /**
     * Zero-based page number sent with the query; a reply while it is 0 replaces the list instead
     * of appending.
     */
    private int page = 0;// 获取的页数

    private boolean isCanLoadMore;// 是否加载更多

    private SearchAddressAdapter searchAddressAdapter;

    private List<LocationAddress> searchAddressList;

    private String cityCode;

    /**
     * The latest query sent; the callback compares each reply against it, and clearing it to null
     * makes any reply still pending be ignored.
     */
    private PoiSearch.Query poiquery;

    private OnRcvScrollListener mOnScrollListener = new OnRcvScrollListener() {
        @Override
        public void onLoadNextPage() {
            super.onLoadNextPage();
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rvSearch);
            // A footer still in Loading means a page request is outstanding, so repeated
            // end-of-list events are ignored until the callback resets it.
            if (state == LoadingFooter.State.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }
            if (isCanLoadMore) {
                // loading more
                RecyclerViewStateUtils.setFooterViewState(SearchAddressActivity.this, rvSearch, pageSize, LoadingFooter.State.Loading, null);
                onLoadMore();
            } else {
                // the end
                RecyclerViewStateUtils.setFooterViewState(SearchAddressActivity.this, rvSearch, pageSize, LoadingFooter.State.TheEnd, null);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_search_address);

        // 初始化固有数据
        initExtra();

        // 初始化视图
        initView();

        // 设置监听
        setListener();
    }

    /**
     * 初始化固有数据
     */
    private void initExtra() {
        Intent intent = getIntent();
        cityCode = intent.getStringExtra("cityCode");
    }

    /**
     * 初始化视图
     */
    private void initView() {
        initHeadBar();

        initReceiver();
    }

    /**
     * 初始化头部
     */
    private void initHeadBar() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        etContent = (EditText) findViewById(R.id.et_content);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);

        ivBack.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
    }

    /**
     * 初始化主要内容
     */
    private void initReceiver() {
        searchAddressList = new ArrayList<>();

        rvSearch = (RecyclerView) findViewById(R.id.rv_search);
        rvSearch.setLayoutManager(new LinearLayoutManager(this));
        searchAddressAdapter = new SearchAddressAdapter(this, searchAddressList);
        // The wrapper supplies the footer that RecyclerViewStateUtils drives, while the inner
        // adapter keeps owning searchAddressList.
        HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(searchAddressAdapter);
        rvSearch.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        searchAddressAdapter.addItemClickListener(this);
        rvSearch.addOnScrollListener(mOnScrollListener);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit restarts at page 0, so the next reply replaces the old results.
                page = 0;
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    ivDelete.setVisibility(View.VISIBLE);
                    searchAddressAdapter.setKeyWord(s.toString().trim());
                    searchList(cityCode, s.toString().trim());
                } else {
                    // Empty text stops paging and clears poiquery, so a reply arriving later fails
                    // the equals check in the callback.
                    isCanLoadMore = false;
                    poiquery = null;
                    searchAddressList.clear();
                    searchAddressAdapter.notifyDataSetChanged();
                    ivDelete.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * 查询数据
     *
     * @param cityCode  查询城市
     * @param search    查询的关键字
     */
    private void searchList(String cityCode, String search) {
        // Without a city code no search is sent, and the list keeps its current content.
        if (TextUtils.isEmpty(cityCode)) {
            return;
        }
        poiquery = new PoiSearch.Query(search, "", cityCode);
        poiquery.setPageSize(pageSize);
        poiquery.setPageNum(page);

        PoiSearch poiSearch = new PoiSearch(this, poiquery);
        poiSearch.setOnPoiSearchListener(onPoiSearchListener);
        poiSearch.searchPOIAsyn();
    }

    private void onLoadMore() {
        // Incremented before the request; the error branch of the callback steps it back so the
        // same page is asked for again.
        page++;
        searchList(cityCode,etContent.getText().toString().trim());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_delete) {
            etContent.setText("");
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent();
        intent.putExtra("locationData", searchAddressList.get(position).poiItem);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    PoiSearch.OnPoiSearchListener onPoiSearchListener = new PoiSearch.OnPoiSearchListener() {
        @Override
        public void onPoiSearched(PoiResult result, int rcode) {
            // Any rcode other than 1000 goes to the error branch and shows a toast.
            if (rcode == 1000) {
                if (result != null && result.getQuery() != null) {// 搜索poi的结果
                    // A new Query is built for every search, so a reply to an earlier keyword or
                    // page does not match and is discarded.
                    if (result.getQuery().equals(poiquery)) {// 是否是同一条
                        // 取得当前页的poiitem数据，页数从数字0开始
                        List<PoiItem> poiItems = result.getPois();
                        result.getSearchSuggestionCitys();

                        // Cleared even when the new query finds nothing, so an empty result
                        // empties the list.
                        if (page == 0) {
                            searchAddressList.clear();
                        }

                        if (poiItems != null && poiItems.size() > 0) {
                            for (int i = 0; i < poiItems.size(); i++) {
                                LocationAddress locationAddress = new LocationAddress();
                                locationAddress.poiItem = poiItems.get(i);
                                searchAddressList.add(locationAddress);
                            }
                        }

                        // With pageSize 15, a reply of 15 items allows another page; 14 items or
                        // null ends paging.
                        if (poiItems == null || poiItems.size() < pageSize) {
                            isCanLoadMore = false;
                        } else {
                            isCanLoadMore = true;
                        }

                        //恢复脚布局的状态
                        RecyclerViewStateUtils.setFooterViewState(rvSearch, LoadingFooter.State.Normal);
                        searchAddressAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                // Only a failed load-more has the footer in Loading; rolling back e.g. from page 2
                // to 1 lets the next scroll retry page 2.
                if (RecyclerViewStateUtils.getFooterViewState(rvSearch) == LoadingFooter.State.Loading) {
                    if (page > 0) {
                        page--;
                    }
                    RecyclerViewStateUtils.setFooterViewState(rvSearch, LoadingFooter.State.Normal);
                }
                ToastUtils.toast(SearchAddressActivity.this, getString(R.string.error_search));
            }
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int rcode) {

        }
    };
}
