/*
 * An activity for browsing an organisation tree and ticking people to add to a group. Lists arrive
 * as messages on uiHandler: Inquiry fetches a page over HTTP and posts code 1, and the handler is
 * also passed to DBGetData.getLocationData. mapT is a navigation stack keyed 0..n-1, and its
 * entries are either a node uuid or "uuid,searchText,title". mapGroup collects ticked rows. The
 * send button joins their codes and returns them to the caller with result code 1000.
 */
package com.lorvinia.mainfun.addgroupmember;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.risen.tclibrary.R;
import com.lorvinia.TCComActivity;
import com.lorvinia.db.dbmanager.DBHelper;
import com.lorvinia.mainfun.msg.activity.MActivity;
import com.lorvinia.model.ActAndXiHUOrg;
import com.lorvinia.util.DBGetData;
import com.lorvinia.util.TCHttpUtil;
import com.example.basiclibery.util.TimeUtile;
import com.lorvinia.view.TCHeadBar;
import com.lorvinia.view.TCListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 界面： 新增应用群组成员
 */
public class AddGroupMember extends TCComActivity implements TCListView.IXListViewListener {

    // 当前页号
    public int currentPage = 0;
    // 分页量
    public final int currentPageSize = 200;
    /**
     * The node whose children are listed. It is sent as the parentUuid query parameter, and
     * togetJson falls back to it when a record has no usable cractCrorgUuid.
     */
    public String parentUuid = "589A2BED96F34EBD954AE6153E3A1753";
    // handler
    public static UiHandler uiHandler;
    // 分页listView
    TCListView lvContacts;
    // 滑动到最底部或头部的数据填充适配器
    AddGroupMemberAdapter adapter;
    Activity activity;
    public static EditText search;
    public static RelativeLayout searchView;
    public String searchName = "";
    ImageView iv_delete;
    /**
     * The header title shown for the current level. It is restored from search entries in mapT and
     * reset to this same value when the stack empties.
     */
    public static String titleName = "\u0368\u0476\u00bc";
    public Boolean isDitTimes = false;
    /**
     * Lowered while code itself edits the search box or handles a row click, so the text watcher
     * ignores those changes.
     */
    public Boolean isSeaChange = true;// 判断是否在查询下级转圈
    // 实例化起始截至图层集合，用于返回上一集合栈
    public static Map<Integer, String> mapT;
    /**
     * Keyed by row uuid, so ticking the same person again replaces the entry rather than adding
     * one. Values are the cractCode strings that the send button joins.
     */
    public static Map<String, String> mapGroup;
    // 是否是主动点击加载更多
    public Boolean isAddMore = false;
    // Intent意图工具类
    Intent intent;
    // 传参工具类
    Bundle bl;
    private Handler mHandler;
    // 数据库帮助类
    DBHelper dbHelper;
    TCHeadBar headBar;
    ProgressDialog progressDialog;

    // 搜索延时定时器
    Timer tExit = null;
    public Boolean isExit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_addgroupmember);
        mHandler = new Handler();
        dbHelper = new DBHelper(this);
        headBar = (TCHeadBar) findViewById(R.id.headBar);
        headBar.setWidgetClickListener(this);
        // The right image is hidden and the send button is shown; the send button acts as the
        // confirm action handled in onClick.
        headBar.getImgRight().setVisibility(View.INVISIBLE);
        headBar.getBtnSend().setVisibility(View.VISIBLE);
        headBar.getBtnSend().setText(getResourcesString(R.string.tsqd));
        searchView = (RelativeLayout) findViewById(R.id.searchView1);
        search = (EditText) findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
                // Skips the watcher while iv_delete's handler clears the text with setText("").
                if (!isSeaChange) {
                    return;
                }
                if (searchView.getVisibility() == View.VISIBLE) {

                    // Keys are always the current size, so entries stay contiguous. From stack
                    // {0:"A"}, typing "l" pushes 1:"A,l,T". Typing "li" removes key 1 and puts
                    // "A,li,T" back at key 1. Clearing the box only pops key 1, which returns to
                    // node A.
                    if (!"".equals(searchName)) {
                        searchName = search.getText().toString();
                        mapT.remove(mapT.size() - 1);
                        if (!"".equals(searchName)) {
                            mapT.put(mapT.size(), parentUuid + ","
                                    + searchName + "," + titleName);
                        }
                    } else {
                        searchName = search.getText().toString();
                        mapT.put(mapT.size(), parentUuid + "," + searchName
                                + "," + titleName);
                    }
                    // Debounces the query instead of firing one per keystroke.
                    timerSearch();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts only when there is text to clear; an empty box leaves the stack untouched.
                if (search.getText().toString() != null
                        && !"".equals(search.getText().toString())) {
                    isSeaChange = false;
                    isDitTimes = false;
                    isAddMore = false;
                    search.setText("");

                    // Pops the search entry so the level below it becomes current again.
                    mapT.remove(mapT.size() - 1);
                    if (mapT.size() > 0) {
                        // Restores the fields from the new top entry, reading parts 0, 1 and 2 of
                        // the comma-joined search form; a plain node entry has only part 0.
                        String[] parts = mapT.get(mapT.size() - 1).split(",");
                        if (parts.length > 2) {
                            titleName = parts[2];
                        }
                        searchName = parts.length > 1 ? parts[1] : "";
                        parentUuid = parts[0];
                    } else {
                        titleName = "\u0368\u0476\u00bc";
                        searchName = "";
                        parentUuid = "";
                    }

                    // Restarts paging, so the reloaded list begins at offset 0.
                    currentPage = 0;
                    Inquiry(parentUuid, searchName, currentPage,
                            currentPageSize);
                    MActivity.headBar.setTitle(titleName);
                    isSeaChange = true;
                }
            }
        });
        // The stack is seeded with the starting node at key 0; the back button finishes the
        // activity once only this entry remains.
        mapT = new HashMap<Integer, String>();
        mapT.put(mapT.size(), parentUuid);
        mapGroup = new HashMap<String, String>();
        lvContacts = (TCListView) this.findViewById(R.id.lv_Org);
        activity = AddGroupMember.this;
        intent = new Intent();
        bl = new Bundle();
        adapter = new AddGroupMemberAdapter(activity);
        lvContacts.setAdapter(adapter);
        // 设置可否显示头部刷新栏
        lvContacts.setPullRefreshEnable(false);
        // 设置可否显示底部加载更多栏
        lvContacts.setPullLoadEnable(false);
        // 设置分页侦听工具类，定位头部推送过来和定位底部并再次上拉推送过来的
        lvContacts.setXListViewListener(this);
        // Rows whose node type is neither "U" nor "0" are branches: a click descends into them and
        // pushes their uuid. Other rows are leaves, and a click toggles their checkbox and their
        // mapGroup entry.
        lvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                                    long arg3) {
                isSeaChange = false;
                isAddMore = false;
                isDitTimes = false;
                Log.d("log",
                        adapter.getList().get(position).getCmmNodeType());
                if (!"U".equals(adapter.getList().get(position).getCmmNodeType())
                        & !"0".equals(adapter.getList().get(position).getCmmNodeType())) {
                    parentUuid = adapter.getList().get(position).getUuid();
                    mapT.put(mapT.size(), parentUuid);
                    DBGetData.getLocationData("", parentUuid, uiHandler, AddGroupMember.this);
                } else {
                    // The row's own checkbox is flipped by hand, and its state decides whether the
                    // row is added to or removed from mapGroup.
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);

                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                        mapGroup.remove(adapter.getList().get(position).getUuid());
                    } else {
                        mapGroup.put(adapter.getList().get(position).getUuid(), adapter.getList().get(position).getCractCode());
                        checkBox.setChecked(true);
                    }
                }
                isSeaChange = true;
            }
        });
        // Created after the listeners and before the first load, because both Inquiry and
        // DBGetData deliver their results to this handler.
        uiHandler = new UiHandler();
        // Initial load with an empty node id and an empty search text.
        DBGetData.getLocationData("", "", uiHandler, AddGroupMember.this);
    }

    /**
     * 定时查询
     */
    private void timerSearch() {
        // Each keystroke cancels the pending query and schedules a new one-shot query one second
        // later on a Timer thread. tExit keeps only the most recent Timer.
        if (tExit != null) {
            tExit.cancel();
        }
        tExit = new Timer();
        tExit.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread and picks up parentUuid and searchName as they are at
                // firing time.
                Inquiry(parentUuid, searchName, currentPage, currentPageSize);
            }

        }, 1000);
    }

    /**
     * 查询通讯录
     *
     * @param parentUid  父节点标识
     * @param search     搜索关键词
     * @param offset     开始位置
     * @param pageLimits 分页量（请求中固定为200）
     */
    public void Inquiry(final String parentUid, final String search,
                        final int offset, final int pageLimits) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<ActAndXiHUOrg> ld = new ArrayList<ActAndXiHUOrg>();
                TCHttpUtil http = new TCHttpUtil();
                // The limit is always 200 whatever pageLimits holds. For offset 400 the query ends
                // "&page.start=400&page.limit=200". The whole URL is then passed through
                // Utf8URLencode.
                String url = ((TCComActivity) activity).getAreaPhoneBookUrl()
                        + "parentUuid=" + parentUid + "&text="
                        + search.trim() + "&page.start=" + offset
                        + "&page.limit=200";
                String json = http
                        .httpGet(((TCComActivity) activity).Utf8URLencode(url));
                // Parsing also writes each record to the local database; on a failed parse the
                // message still goes out carrying the records read so far.
                ld = togetJson(json);
                Message message = new Message();
                message.what = 1;
                message.obj = ld;
                uiHandler.sendMessage(message);
            }
        }.start();
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // currentPage counts pages and the offset is pages × 200, so the first load-more
                // asks for page 1 at offset 200.
                currentPage++;
                int offsets = currentPage * currentPageSize;
                Inquiry(parentUuid, searchName, offsets, currentPageSize);
                // Marks the next code-1 message as a page to append rather than a replacement
                // list.
                isAddMore = true;
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Stops both the pull-refresh and load-more indicators once a load has been requested.
     */
    private void onLoad() {
        lvContacts.stopRefresh();
        lvContacts.stopLoadMore();
        lvContacts.setRefreshTime("\ufffd\u0578\ufffd");
    }

    @SuppressLint("HandlerLeak")
    public class UiHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Code 1 sets or appends the fetched list, refreshes the view and dismisses any
            // progress dialog. Code 4 replaces the adapter's list with the one carried in obj.
            switch (msg.what) {
                case 1:
                    List<ActAndXiHUOrg> tems = (List<ActAndXiHUOrg>) msg.obj;
                    // Builds a new list from the old rows plus the new page: 200 shown rows and a
                    // 200-row page give 400. The adapter's previous list is left as it was.
                    if (isAddMore && adapter.getList() != null) {
                        List<ActAndXiHUOrg> all = new ArrayList<ActAndXiHUOrg>(adapter.getList());
                        all.addAll(tems);
                        tems = all;
                    }
                    adapter.setList(tems);
                    adapter.notifyDataSetChanged();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                case 4:
                    List<ActAndXiHUOrg> tem = (List<ActAndXiHUOrg>) msg.obj;
                    adapter.setList(tem);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    public List<ActAndXiHUOrg> togetJson(String json) {
        List<ActAndXiHUOrg> tem = new ArrayList<ActAndXiHUOrg>();
        try {
            // Expects a top-level JSON array. A missing required key such as "uuid" or
            // "cmmNodeType" makes getString throw, which ends the loop; the error is logged and
            // the records parsed so far are returned.
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ActAndXiHUOrg data = new ActAndXiHUOrg();
                data.setCmmNodeType(jsonObject.getString("cmmNodeType"));
                if (jsonObject.has("cractName")) {
                    data.setCractName(jsonObject.getString("cractName"));
                }
                // A "U" record (a person) must have cractPost, cractVirtualNum and cractMobile.
                // Any other record must have crorgFullName and crorgLevelCode.
                if ("U".equals(jsonObject.getString("cmmNodeType"))) {
                    data.setCractFullName(jsonObject.getString("cractPost"));
                    data.setCractVirtualNum(jsonObject
                            .getString("cractVirtualNum"));
                    data.setCractMobile(jsonObject.getString("cractMobile"));
                } else {
                    data.setCrorgFullName(jsonObject.getString("crorgFullName"));
                    data.setCrorgLevelCode(jsonObject
                            .getString("crorgLevelCode"));

                }
                if (jsonObject.has("cractEmail")) {
                    data.setCractEmail(jsonObject.getString("cractEmail"));
                }
                // When present, crorgNum overwrites the virtual number set above.
                if (jsonObject.has("crorgNum")) {
                    data.setCractVirtualNum(jsonObject.getString("crorgNum"));
                }

                if (jsonObject.has("cractdepartment")) {
                    data.setCractdepartment(jsonObject
                            .getString("cractdepartment"));
                }
                if (jsonObject.has("cractCode")) {
                    data.setCractCode(jsonObject.getString("cractCode"));
                }
                if (jsonObject.has("cractCrorgUuid")) {
                    // A literal "null" string counts as absent, so the record is attached to the
                    // node being listed.
                    if ("null".equals(jsonObject.getString("cractCrorgUuid"))) {
                        data.setCractCrorgUuid(parentUuid);
                    } else {
                        data.setCractCrorgUuid(jsonObject
                                .getString("cractCrorgUuid"));
                    }
                } else {
                    data.setCractCrorgUuid(parentUuid);
                }
                data.setUuid(jsonObject.getString("uuid"));
                data.setCmmNodeType(jsonObject.getString("cmmNodeType"));
                data.setAddTime(TimeUtile.getDate("yyyy-MM-dd hh-mm-ss"));
                tem.add(data);
                // Each record is stored in the UserDepartment table as soon as it is parsed.
                dbHelper.insertUserDepartment(data, "UserDepartment");
            }
        } catch (Exception e) {
            Log.e("AddGroupMember", "togetJson", e);
        }
        return tem;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Back pops one level while the stack holds at least two entries. From {0:root, 1:X,
        // 2:"Y,li,T"} it removes key 2 and reloads X from part 0 of the new top entry.
        if (v.getId() == R.id.Btn_Back06) {
            if (mapT == null) {
                finish();
            } else if (mapT.size() < 2) {
                finish();
            } else {
                mapT.remove(mapT.size() - 1);
                String uuid = mapT.get(mapT.size() - 1).split(",")[0];
                parentUuid = uuid;
                DBGetData.getLocationData("", uuid, uiHandler, AddGroupMember.this);
            }
        } else if (v.getId() == R.id.btnSend) {
            String uuidstr = "";

            // Joins the codes lowercased with "$", skipping null and the literal "null". Codes
            // "AB" and "cd" give "ab$cd", in whatever order the HashMap yields them.
            for (String uuid : mapGroup.values()) {
                if (uuid == null || "null".equals(uuid)) {
                    continue;
                }
                if ("".equals(uuidstr)) {
                    uuidstr = uuid.toLowerCase();
                } else {
                    uuidstr = uuidstr + "$" + uuid.toLowerCase();
                }
            }

            // Reuses the intent that started this activity as the result data, under result code
            // 1000.
            Intent intent = getIntent();
            intent.putExtra("cractCode", uuidstr);
            setResult(1000, intent);
            finish();
        }
    }

}
