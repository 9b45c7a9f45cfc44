/*
 * Searches the phone book service and lists matching departments and people in an XListView,
 * reusing PhoneBookFragment's row adapter. startSearch resets paging and calls search, which asks
 * for one page of PAGE_LIMIT entries; isLoadMore decides whether the page replaces or extends
 * list, and onLoadMore asks for the next page. Pull-to-refresh is off, and load-more is on only
 * while full pages keep coming back. Clicking a department opens AddressBookActivity, and clicking
 * a person opens TELCallActivity.
 */
package com.example.risenstapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.fragment.PhoneBookFragment;
import com.example.risenstapp.model.OrgAndAct;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.view.HeadBar;
import com.example.risenstapp.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录搜索（由 SearView 打开）：extra uuid 为搜索的部门（没有时搜索全部），type 为搜索框中已有的文字。
 * 按 text= 请求通讯录服务，结果中点部门打开该部门的通讯录，点人员打开 TELCallActivity。
 */
public class SearchActivity extends CommonActivitySupport implements XListView.IXListViewListener {

    /**
     * Page size for page.start and page.limit, and the count at which another page is offered.
     */
    private static final int PAGE_LIMIT = 150;
    private HeadBar headBar;
    private EditText etSearch;
    private XListView xListView;
    private PhoneBookFragment.OrgAndActAdapter adapter;
    private final List<OrgAndAct> list = new ArrayList<>();
    /**
     * Empty unless a uuid extra was given; it is sent as parentUuid on every request.
     */
    private String parentUuid = "";
    private String searchText = "";
    /**
     * Zero-based page index; the request start is currentPage times PAGE_LIMIT.
     */
    private int currentPage = 0;
    /**
     * Tells the response handler whether to append to list or replace it, and whether a failure
     * should undo the page step.
     */
    private boolean isLoadMore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_search);
        headBar = (HeadBar) findViewById(R.id.headBar);
        etSearch = (EditText) findViewById(R.id.etSearch);
        xListView = (XListView) findViewById(R.id.lvSearch);
        headBar.setTitle("搜索");
        headBar.setBackIsHide(false);
        headBar.setRightIsHide(true);
        headBar.setHeadBarOnclick(this);
        findViewById(R.id.tvSearch).setOnClickListener(this);

        if (getIntent().getStringExtra("uuid") != null) {
            parentUuid = getIntent().getStringExtra("uuid");
        }
        adapter = new PhoneBookFragment.OrgAndActAdapter(this, list);
        xListView.setAdapter(adapter);
        xListView.setPullRefreshEnable(false);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the end of list are ignored.
                if (position >= list.size()) {
                    return;
                }
                OrgAndAct oaa = list.get(position);
                Intent intent = new Intent();
                // A row with a department uuid opens that department's address book; any other row
                // is treated as a person.
                if (oaa.getCrorgUuid() != null) {
                    intent.setClass(SearchActivity.this, AddressBookActivity.class);
                    intent.putExtra("uuid", oaa.getCrorgUuid());
                } else {
                    intent.setClass(SearchActivity.this, TELCallActivity.class);
                    intent.putExtra("uuid", oaa.getUuid());
                    intent.putExtra("department", oaa.getCrorgFullName());
                    intent.putExtra("isAct", oaa.isAct);
                }
                startActivity(intent);
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearch();
                    return true;
                }
                return false;
            }
        });

        String type = getIntent().getStringExtra("type");
        // Text carried over from the search box runs a search at once.
        if (!TextUtils.isEmpty(type)) {
            etSearch.setText(type);
            etSearch.setSelection(type.length());
            startSearch();
        }
    }

    private void startSearch() {
        searchText = etSearch.getText().toString().trim();
        if (TextUtils.isEmpty(searchText)) {
            toast("请输入搜索内容");
            return;
        }
        // A new search starts from page 0 and replaces the old results.
        currentPage = 0;
        isLoadMore = false;
        search();
    }

    private void search() {
        String urlString = MyApplication.PHONEBOOK;
        // When the configured address contains userUuid=, the current user's uuid is appended
        // directly to the end of the address.
        if (urlString.contains("userUuid=")) {
            urlString += MyApplication.getUuid();
        }
        // An & is added only when the address does not already end in ? or &.
        String params = urlString.endsWith("?") || urlString.endsWith("&") ? "" : "&";
        // StringRequestUtil URL-encodes each value itself
        params += "parentUuid=" + parentUuid + "&text=" + searchText + "&page.start=" + (currentPage * PAGE_LIMIT)
                + "&page.limit=" + PAGE_LIMIT + "&cookie=" + JSESSIONID;
        new StringRequestUtil(this, urlString + params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
                // Load-more is stopped before parsing, so it resets on failure as well as on
                // success.
                xListView.stopLoadMore();
                List<OrgAndAct> temlist;
                try {
                    temlist = new Gson().fromJson(response, new TypeToken<List<OrgAndAct>>() {
                    }.getType());
                } catch (RuntimeException e) {
                    temlist = null;
                }
                if (temlist == null) {
                    // A failed load-more steps currentPage back, so the next attempt asks for the
                    // same page again.
                    if (isLoadMore && currentPage > 0) {
                        currentPage--;
                    }
                    toast("数据返回结果出错");
                    return;
                }
                if (!isLoadMore) {
                    list.clear();
                }
                list.addAll(temlist);
                // Load-more stays available only after a full page: 150 results turn it on and 149
                // turn it off.
                xListView.setPullLoadEnable(temlist.size() >= PAGE_LIMIT);
                adapter.notifyDataSetChanged();
                // The message checks the whole list, so it appears only when the search has no
                // hits at all.
                if (list.isEmpty()) {
                    toast("没有找到相关人员");
                }
            }
        }, "正在搜索，请稍后...", false);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        currentPage++;
        isLoadMore = true;
        search();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvBack) {
            finish();
        } else if (v.getId() == R.id.tvSearch) {
            startSearch();
        }
    }
}
