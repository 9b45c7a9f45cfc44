/*
 * Shows a paged list fetched over HTTP for choosing people or organisational units, and returns
 * the chosen entries to the caller. setUpViewAndData reads the intent extras, init builds the
 * views and loads any preselection into the static orgMapAct map, and getdata then requests the
 * first 150 rows under addressTop. Drilling into a row, searching and going back all move through
 * LinkedHashMaps keyed by parentUuid, which act as stacks. Their insertion order tells which level
 * is current, and a non-empty allSearchData marks search mode. Finishing joins orgMapAct into a
 * "names&&&codes" string, the same format init accepts as a preselection.
 */
package com.example.risenstapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.SelectAdapter;
import com.example.risenstapp.model.OrgAndAct;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.util.MenuPopWindwUtil;
import com.example.risenstapp.view.HeadBar;
import com.example.risenstapp.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指定人界面
 *
 */

public class SelectActivity extends CommonActivitySupport implements
        View.OnClickListener, XListView.IXListViewListener, MenuPopWindwUtil.ChangeData,
        AdapterView.OnItemClickListener {

    /**
     * Rows now on screen. A page-0 response replaces this with a new list, and later pages are
     * appended to it. Because the same list object is also stored in the history maps, those
     * stored entries grow with it.
     */
    private List<OrgAndAct> listData;

    private XListView lvContacts;
    private SelectAdapter adapter;
    public HeadBar headBar;// 头部文件
    // 搜索
    private EditText searched;
    private ImageView iv_delete;// 删除
    private Button btn_search;// 搜索按钮
    private Button btn_complete;// 完成按钮

    private Intent sendIntent;// 用于向指定的界面传递数据
    /**
     * Zero-based page index with 150 rows per page, so the request offset is page * 150. For
     * example, page 2 asks for page.start=300.
     */
    private int currentPage = 0;// 第几页
    /**
     * These fields are static, so they outlive this instance. setUpViewAndData only overwrites one
     * when its extra is present, so a missing extra keeps the value from an earlier launch.
     */
    public static String addressBook;
    /**
     * "1", "2" or "3" decides how the preselection is parsed and how orgMapAct is joined back into
     * the result string. Any other value leaves both empty.
     */
    public static String addressSelect;// 选人类型
    /**
     * parentUuid of the first level loaded. Search requests started from the search button use it
     * too.
     */
    public static String addressTop;// 树的顶端
    public static String addressUnique;
    /**
     * When non-empty, this replaces MyApplication.PHONEBOOK as the base URL of every request.
     */
    private String onClickUrl = "";// 需要加载的URL
    /**
     * Either empty or "&" plus an extra value. It is appended unchanged to the end of every
     * request URL.
     */
    private String addRequestData = "";// URL传递过来的参数
    /**
     * Decides how the complete button hands back the result. When null, the result goes back with
     * code 1 and a "result" extra; otherwise an ordered broadcast is sent and code 666 is set.
     */
    private String inputTag;// 用于向指定的界面传递数据
    /**
     * parentUuid of the level shown now. It is the key under which responses and page numbers are
     * stored in the history maps.
     */
    private String currentUUID;// 记录点击的uuid，用于多页显示准确的数据

    /**
     * Preselection in the form "names&&&codes" or "code$code…". It is parsed once in init.
     */
    private String actAndOrgInfo;// 传入部门信息
    private MenuPopWindwUtil menu;
    /**
     * Selected entries keyed by code or uuid. A LinkedHashMap keeps selection order, so the joined
     * result lists entries in the order they were added. It is also handed to the popup menu
     * through show2.
     */
    public static LinkedHashMap<String, OrgAndAct> orgMapAct;// 用于记录选中
    /**
     * Search-mode history. Any entry at all means the screen is in search mode, and the last key
     * is the current search level.
     */
    private LinkedHashMap<String, List<OrgAndAct>> allSearchData;// 用于恢复搜索前的数据
    /**
     * Browse-mode history in visit order. Size 1 means the top level is showing, and a back press
     * there finishes the activity. Putting a key that is already present keeps its old position.
     */
    private LinkedHashMap<String, List<OrgAndAct>> allData;// 用于恢复上一页的数据
    /**
     * Last list stored for each level, including appended pages. On back, it decides whether
     * load-more may be offered again.
     */
    private LinkedHashMap<String, List<OrgAndAct>> allPageData;// 用于恢复前一页多页的数据，如果展示数据多于150条的话
    /**
     * Page index reached at each level, so that load-more continues from the right offset after
     * returning to that level.
     */
    private Map<String, Integer> allCurrentPage;// 记录每页之前的界面

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Extras must be read before init, because init parses actAndOrgInfo and addressSelect.
     * currentUUID must be set before getdata, because getdata sends it as parentUuid.
     */
    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_organ);
        if (this.getIntent().getStringExtra("addressBook") != null)
            addressBook = this.getIntent().getStringExtra("addressBook");
        if (this.getIntent().getStringExtra("addressSelect") != null)
            addressSelect = this.getIntent().getStringExtra("addressSelect");
        if (this.getIntent().getStringExtra("addressTop") != null)
            addressTop = this.getIntent().getStringExtra("addressTop");
        if (this.getIntent().getStringExtra("addressUnique") != null)
            addressUnique = this.getIntent().getStringExtra("addressUnique");
        if (this.getIntent().getStringExtra("inputTag") != null)
            inputTag = this.getIntent().getStringExtra("inputTag");
        if (this.getIntent().getStringExtra("actAndOrgInfo") != null)
            actAndOrgInfo = this.getIntent().getStringExtra("actAndOrgInfo");
        if (this.getIntent().getStringExtra("onClickUrl") != null)
            onClickUrl = this.getIntent().getStringExtra("onClickUrl");
        // The leading "&" lets this value be glued directly after page.limit=150 in each URL.
        if (this.getIntent().getStringExtra("strMap.ownerUuid") != null)
            addRequestData = "&"
                    + this.getIntent().getStringExtra("strMap.ownerUuid");
        init();
        currentUUID = addressTop;
        getdata(currentPage);
    }

    /**
     * Binds the views and creates fresh history maps. It also resets the static orgMapAct before
     * loading the preselection, so choices left from an earlier instance are dropped.
     */
    private void init() {
        headBar = (HeadBar) findViewById(R.id.HeadBra);
        headBar.setTitle("提交选人");// 设置文本
        headBar.setHeadBarOnclick(this);
        headBar.setBackIsHide(false);
        lvContacts = (XListView) findViewById(R.id.lv_Org);
        lvContacts.setXListViewListener(this);
        lvContacts.setOnItemClickListener(this);
        // Load-more starts enabled; each response then turns it off when fewer than 150 rows come
        // back.
        lvContacts.setPullLoadEnable(true);

        // 初始化控件
        searched = (EditText) findViewById(R.id.searched);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(this);// 清空
        btn_complete = (Button) findViewById(R.id.btn_selected);
        btn_complete.setOnClickListener(this);// 完成
        if (MyApplication.CONFIGCODE == 10034) {// 特定配置下设置底部栏的颜色
            btn_complete.setBackgroundColor(this.getResources().getColor(
                    R.color.blue));
        }
        btn_search = (Button) findViewById(R.id.btnClear);
        btn_search.setOnClickListener(this);
        // All collections are created before the adapter, and before any request whose callback
        // writes to them.
        listData = new ArrayList<OrgAndAct>();
        orgMapAct = new LinkedHashMap<String, OrgAndAct>();
        allSearchData = new LinkedHashMap<String, List<OrgAndAct>>();
        allData = new LinkedHashMap<String, List<OrgAndAct>>();
        allPageData = new LinkedHashMap<String, List<OrgAndAct>>();
        allCurrentPage = new HashMap<String, Integer>();
        adapter = new SelectAdapter(SelectActivity.this, listData);
        lvContacts.setAdapter(adapter);

        // This preselection parse is repeated for all three modes. The "&&&" check comes first, so
        // a string holding both "&&&" and "$" uses the names/codes form.
        if ("1".equals(addressSelect)) {// 1为用户选人
            if (actAndOrgInfo != null && !"".equals(actAndOrgInfo)
                    && actAndOrgInfo.contains("&&&")) {// 选人信息为显示文本、code，用；分隔,code之间@分隔
                // For example, "A,B&&&a,b" yields names [A,B] and codes [a,b]. Without a comma in
                // the names, "A；B&&&a@b" splits names on the full-width semicolon and codes on
                // "@". codes needs at least as many parts as Names, or codes[j] throws.
                String strName = actAndOrgInfo.split("&&&")[0];
                String strCode = actAndOrgInfo.split("&&&")[1];
                String[] Names;
                String[] codes;
                if (strName.contains(",")) {
                    Names = strName.split(",");
                    codes = strCode.split(",");
                } else {
                    Names = strName.split("；");
                    codes = strCode.split("@");
                }
                for (int j = 0; j < Names.length; j++) {
                    OrgAndAct actAndOrg = new OrgAndAct();
                    actAndOrg.setCractCode(codes[j]);
                    actAndOrg.setCractName(Names[j]);
                    orgMapAct.put(codes[j], actAndOrg);
                }
            } else if (actAndOrgInfo != null && !"".equals(actAndOrgInfo)
                    && actAndOrgInfo.contains("$")) {
                // "$" is a regex metacharacter, so it is escaped. For example, "a$b" gives two
                // entries that carry only a cractCode and no name.
                String[] codes = actAndOrgInfo.split("\\$");
                for (int j = 0; j < codes.length; j++) {
                    OrgAndAct actAndOrg = new OrgAndAct();
                    actAndOrg.setCractCode(codes[j]);
                    orgMapAct.put(codes[j], actAndOrg);
                }
            }
        } else if ("2".equals(addressSelect)) {// 2为单位选人
            if (actAndOrgInfo != null && !"".equals(actAndOrgInfo)
                    && actAndOrgInfo.contains("&&&")) {// 选人信息为显示文本、code，用；分隔,code之间@分隔
                String strName = actAndOrgInfo.split("&&&")[0];
                String strCode = actAndOrgInfo.split("&&&")[1];
                String[] Names;
                String[] codes;
                if (strName.contains(",")) {
                    Names = strName.split(",");
                    codes = strCode.split(",");
                } else {
                    Names = strName.split("；");
                    codes = strCode.split("@");
                }
                for (int j = 0; j < Names.length; j++) {
                    OrgAndAct actAndOrg = new OrgAndAct();
                    actAndOrg.setUuid(codes[j]);
                    actAndOrg.setCrorgFullName(Names[j]);
                    orgMapAct.put(codes[j], actAndOrg);
                }
            } else if (actAndOrgInfo != null && !"".equals(actAndOrgInfo)
                    && actAndOrgInfo.contains("$")) {
                String[] codes = actAndOrgInfo.split("\\$");
                for (int j = 0; j < codes.length; j++) {
                    OrgAndAct actAndOrg = new OrgAndAct();
                    actAndOrg.setCractCode(codes[j]);
                    orgMapAct.put(codes[j], actAndOrg);
                }
            }
        } else if ("3".equals(addressSelect)) {// 局数据选人
            if (actAndOrgInfo != null && !"".equals(actAndOrgInfo)
                    && actAndOrgInfo.contains("&&&")) {// 选人信息为显示文本、code，用；分隔,code之间@分隔
                String strName = actAndOrgInfo.split("&&&")[0];
                String strCode = actAndOrgInfo.split("&&&")[1];
                String[] Names;
                String[] codes;
                if (strName.contains(",")) {
                    Names = strName.split(",");
                    codes = strCode.split(",");
                } else {
                    Names = strName.split("；");
                    codes = strCode.split("@");
                }
                for (int j = 0; j < Names.length; j++) {
                    OrgAndAct actAndOrg = new OrgAndAct();
                    actAndOrg.setUuid(codes[j]);
                    actAndOrg.text = Names[j];
                    orgMapAct.put(codes[j], actAndOrg);
                }
            } else if (actAndOrgInfo != null && !"".equals(actAndOrgInfo)
                    && actAndOrgInfo.contains("$")) {
                String[] codes = actAndOrgInfo.split("\\$");
                for (int j = 0; j < codes.length; j++) {
                    OrgAndAct actAndOrg = new OrgAndAct();
                    actAndOrg.setCractCode(codes[j]);
                    orgMapAct.put(codes[j], actAndOrg);
                }
            }
        }
        // With at least one preselected entry, the header's right text is shown. ChangeData later
        // toggles its visibility as the selection changes.
        if (orgMapAct.size() > 0) {// 如果已有选择，文本展示已选
            headBar.setRightIsHide(false);// 设置右边显示
            headBar.setTvRightText("已选");
            headBar.setRightTextColor(getResources().getColor(
                    R.color.txtheadcolor));// 设置右边字体颜色
        }
        // The popup lists orgMapAct. Registering this activity as its ChangeData callback lets
        // edits made in the popup refresh the list and header.
        menu = new MenuPopWindwUtil(SelectActivity.this, actionUtil);// 显示已点击人菜单界面
        menu.setChangeData(this);// 接口回调实现
    }

    // 对于搜索后的数据处理
    private void searchGetData(String url) {
        // Search responses go through this path. Unlike getdata, a page-0 result is pushed only
        // onto allSearchData, and allCurrentPage and allPageData are left untouched.
        new StringRequestUtil(SelectActivity.this, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String result) {
                        // StringRequestUtil exposes one static loading dialog, which is closed
                        // before parsing so it never stays up after a response.
                        if (StringRequestUtil.dialog != null) {
                            StringRequestUtil.dialog.dismiss();//加载完成后，关闭对话框
                        }
                        try {
                            Gson gson = new Gson();
                            List<OrgAndAct> staffsValue = gson.fromJson(result,
                                    new TypeToken<List<OrgAndAct>>() {
                                    }.getType());
                            // Page 0 replaces the list and stores it under currentUUID. Later
                            // pages append to that same stored list object.
                            if (currentPage == 0) {
                                listData = staffsValue;
                                allSearchData.put(currentUUID, listData);// 跳出搜索后的数据获取，为了恢复搜索前
                            } else {
                                listData.addAll(staffsValue);
                            }
                            adapter.setList(listData);
                            if (currentPage == 0) {
                                lvContacts.setSelection(0);// 滑动到首页头部
                            }
                            // A short page means no further rows. A page of exactly 150 leaves
                            // load-more on, even if the next request returns nothing.
                            if (staffsValue.size() < 150) {// 如果现有数据小于150不支持滑动加载
                                lvContacts.setPullLoadEnable(false);
                            } else {
                                lvContacts.setPullLoadEnable(true);
                            }
                        } catch (Exception e) {
                            try {
                                // 提示信息
                                AlertDialog isExit = new AlertDialog.Builder(
                                        SelectActivity.this).create();
                                // 设置对话框标题
                                isExit.setTitle("提示");
                                // 设置对话框消息
                                JSONObject js = new JSONObject(result);
                                String msg = js.getString("actionErrors");
                                isExit.setMessage(msg);
                                // 添加选择按钮并注册监听
                                isExit.setButton("确定",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                                // Dismissing the error also clears the search box,
                                                // so the next search button press restores browse
                                                // data rather than repeating the failed query.
                                                searched.setText("");// 清空搜索内容
                                            }
                                        });
                                // 显示对话框
                                isExit.show();
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                // Reached when the reply is not a JSON object with actionErrors.
                                // Unlike getdata, currentPage is not rolled back here.
                                Toast.makeText(SelectActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                }, "正在加载,请稍候...");
    }

    // 获取数据
    private void getdata(int page) {
        LogUtil.e("SelectActivity", "1.urlStr==" + "");
        String urlStr = "";
        if (!TextUtils.isEmpty(onClickUrl))
            urlStr = onClickUrl;
        else
            urlStr = MyApplication.PHONEBOOK;
        String flag = "";
        // "&" is added only when the base does not already end in "?". A base ending "?a=1"
        // therefore gets "&parentUuid=…". The base must be non-empty, since its last character is
        // read.
        if (!"?".equals(urlStr.substring(urlStr.length() - 1, urlStr.length()))) {
            flag = "&";
        }
        urlStr = getHttpUrl(urlStr + flag + "parentUuid=" + currentUUID
                + "&page.start=" + page * 150 + "&page.limit=150" + addRequestData);
        LogUtil.e("SelectActivity", "2.urlStr==" + urlStr);
        new StringRequestUtil(SelectActivity.this, urlStr,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String result) {
                        if (StringRequestUtil.dialog != null) {
                            StringRequestUtil.dialog.dismiss();
                        }
                        try {
                            Gson gson = new Gson();
                            List<OrgAndAct> staffsValue = gson.fromJson(result,
                                    new TypeToken<List<OrgAndAct>>() {
                                    }.getType());
                            // Drilling into a row during search stores the new level in the search
                            // history. Otherwise it is pushed onto the browse history.
                            if (currentPage == 0) {
                                listData = staffsValue;
                                if (allSearchData.size() > 0) {// 搜索状态下存到搜索数据里
                                    allSearchData.put(currentUUID, listData);
                                } else {
                                    allData.put(currentUUID, listData);// 把前面的数据存到数组里
                                }
                            } else {
                                listData.addAll(staffsValue);
                            }
                            adapter.setList(listData);// 设置数据
                            // Keeps the page index and accumulated rows per level, so that back
                            // can restore both.
                            allCurrentPage.put(currentUUID, currentPage);// 让每次下拉下去的数据为正确的数据
                            allPageData.put(currentUUID, listData);// 返回之前的数据
                            if (currentPage == 0) {
                                lvContacts.setSelection(0);// 滑动到首页头部
                            }
                            // Same short-page rule as for search: fewer than 150 rows disables
                            // load-more.
                            if (staffsValue.size() < 150) {// 如果现有数据小于150不支持滑动加载
                                lvContacts.setPullLoadEnable(false);
                            } else {
                                lvContacts.setPullLoadEnable(true);
                            }
                        } catch (Exception e) {
                            try {
                                // 提示信息
                                AlertDialog isExit = new AlertDialog.Builder(
                                        SelectActivity.this).create();
                                // 设置对话框标题
                                isExit.setTitle("提示");
                                // 设置对话框消息
                                JSONObject js = new JSONObject(result);
                                String msg = js.getString("actionErrors");
                                isExit.setMessage(msg);
                                // 添加选择按钮并注册监听
                                isExit.setButton("确定",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                                searched.setText("");// 清空搜索内容
                                            }
                                        });
                                // 显示对话框
                                isExit.show();
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                // The page counter goes back one step so that the next load-more
                                // asks for the same page again. For example, a failed page 2
                                // returns currentPage to 1. This happens only when the error text
                                // itself can't be read.
                                if (currentPage > 0) {
                                    currentPage--;
                                }
                                Toast.makeText(SelectActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                }, "正在加载,请稍候...");

    }

    // 通过接口回调控制数据显示
    @Override
    public void ChangeData() {
        adapter.notifyDataSetChanged();
        if (orgMapAct.size() > 0) {// 如果已有选择，文本展示已选
            headBar.setRightIsHide(false);// 设置右边显示
        } else {
            headBar.setRightIsHide(true);// 设置右边忽略
        }
    }

    // 滑动事件

    @Override
    public void onRefresh() {
    }

    // 加载下一页
    @Override
    public void onLoadMore() {
        // The counter is raised before the request, so the offset is the new page times 150. For
        // example, after the first page the request uses page.start=150.
        currentPage++;
        if (allSearchData.size() > 0) {// 搜索下的方法
            String urlStr = "";
            if (!TextUtils.isEmpty(onClickUrl))
                urlStr = onClickUrl;
            else
                urlStr = MyApplication.PHONEBOOK;
            String flag = "";
            if (!"?".equals(urlStr.substring(urlStr.length() - 1,
                    urlStr.length()))) {
                flag = "&";
            }
            // In search mode this request sends an empty parentUuid together with the current
            // search text.
            urlStr = getHttpUrl(urlStr + flag + "parentUuid="
                    + "&text=" + searched.getText().toString() + "&page.start="
                    + currentPage * 150 + "&page.limit=150" + addRequestData);
            searchGetData(urlStr);
        } else {
            getdata(currentPage);
        }
    }

    /**
     * super.onClick runs first so the base activity still handles its own views. The back branches
     * are checked in order: top level first, then search history, then browse history.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvBack) {// 后退按钮
            // Only one browse level is left, so back finishes, even in search mode. This returns
            // code 666 with the data and inputTag extras but sends no broadcast, unlike the
            // complete button.
            if (allData.size() == 1) {// 完成返回事件
                String str = "";
                String str2 = "";
                // User mode joins cractCode values with "@" and cractName values with "；". For
                // example, two entries give "A；B" and "a@b".
                if ("1".equals(addressSelect)) {
                    for (Map.Entry<String, OrgAndAct> orgAndAct : orgMapAct
                            .entrySet()) {
                        if ("".equals(str)) {
                            str += orgAndAct.getValue().getCractCode();
                        } else {
                            str += "@" + orgAndAct.getValue().getCractCode();
                        }
                        if ("".equals(str2)) {
                            str2 += orgAndAct.getValue().getCractName();
                        } else {
                            str2 += "；"
                                    + orgAndAct.getValue().getCractName();
                        }
                    }
                } else if ("2".equals(addressSelect)) {
                    for (Map.Entry<String, OrgAndAct> orgAndAct : orgMapAct
                            .entrySet()) {
                        if ("".equals(str)) {
                            str += orgAndAct.getKey();
                        } else {
                            str += "@" + orgAndAct.getKey();
                        }
                        if ("".equals(str2)) {
                            str2 += orgAndAct.getValue().getCrorgFullName();
                        } else {
                            str2 += "；"
                                    + orgAndAct.getValue()
                                    .getCrorgFullName();
                        }
                    }
                }
                if ("3".equals(addressSelect)) {// 3为局数据选人
                    for (Map.Entry<String, OrgAndAct> orgAndAct : orgMapAct
                            .entrySet()) {
                        if ("".equals(str)) {
                            str += orgAndAct.getKey();
                        } else {
                            str += "@" + orgAndAct.getKey();
                        }
                        if ("".equals(str2)) {
                            // For mode 3 the name depends on crorgType. "U" uses cractName, any
                            // other type uses crorgFullName, and a null type, as on preselected
                            // entries, uses text.
                            if (orgAndAct.getValue().getCrorgType() != null) {
                                if ("U".equals(orgAndAct.getValue()
                                        .getCrorgType())) {
                                    str2 += orgAndAct.getValue().getCractName();
                                } else {
                                    str2 += orgAndAct.getValue()
                                            .getCrorgFullName();
                                }
                            } else {
                                str2 += orgAndAct.getValue().text;
                            }
                        } else {
                            if (orgAndAct.getValue().getCrorgType() != null) {
                                if ("U".equals(orgAndAct.getValue()
                                        .getCrorgType())) {
                                    str2 += "；"
                                            + orgAndAct.getValue()
                                            .getCractName();
                                } else {
                                    str2 += "；"
                                            + orgAndAct.getValue()
                                            .getCrorgFullName();
                                }
                            } else {
                                str2 += "；" + orgAndAct.getValue().text;
                            }
                        }
                    }
                }
                // The result takes the form "names&&&codes", the same format init parses, so
                // passing it back in as actAndOrgInfo restores the selection.
                String strData = str2 + "&&&" + str;
                sendIntent = new Intent();
                sendIntent.setAction("com.jsr");
                sendIntent.putExtra("data", strData);
                sendIntent.putExtra("inputTag", inputTag);
                setResult(666, sendIntent);
                this.finish();
            } else if (allSearchData.size() > 1) {
                int j = 0;
                for (String key : allSearchData.keySet()) {
                    j++;
                    if (j == allSearchData.size() - 1) {
                        currentUUID = key;// 如果返回，让记录的点击时第几页的数据更新
                        listData = allSearchData.get(key);
                        adapter.setList(listData);
                    }
                    if (j == allSearchData.size()) {
                        allSearchData.remove(key);
                    }
                }
            } else if (allSearchData.size() == 1) {
                int j = 0;
                for (String key : allData.keySet()) {
                    j++;
                    if (j == allData.size()) {
                        currentUUID = key;// 如果返回，让记录的点击时第几页的数据更新
                        listData = allData.get(key);
                        adapter.setList(listData);
                        allSearchData.clear();
                        if (allCurrentPage.containsKey(key)) {
                            currentPage = allCurrentPage.get(key);
                        }
                    }
                }
            } else {
                // Steps back one browse level by restoring the second-to-last entry and then
                // removing the last key from all three per-level maps. With an empty allData,
                // nothing happens.
                int j = 0;
                for (String key : allData.keySet()) {
                    j++;
                    if (j == allData.size() - 1) {
                        currentUUID = key;// 如果返回，让记录的点击时第几页的数据更新
                        listData = allData.get(key);
                        adapter.setList(listData);
                        if (allCurrentPage.containsKey(key)) {
                            currentPage = allCurrentPage.get(key);
                        }
                        // Load-more comes back only for a full multiple of 150 rows. For example,
                        // 300 stored rows enable it and 320 disable it.
                        if (listData.size() < 150) {
                            lvContacts.setPullLoadEnable(false);
                        } else {
                            if (allPageData.get(key).size() % 150 == 0) {
                                lvContacts.setPullLoadEnable(true);
                            } else {
                                lvContacts.setPullLoadEnable(false);
                            }
                        }
                    }
                    if (j == allData.size()) {
                        allData.remove(key);
                        allCurrentPage.remove(key);
                        allPageData.remove(key);
                    }
                }
            }

        } else if (v.getId() == R.id.btn_selected) {// 完成返回事件
            String str = "";
            String str2 = "";
            if ("1".equals(addressSelect)) {
                for (Map.Entry<String, OrgAndAct> orgAndAct : orgMapAct.entrySet()) {
                    if ("".equals(str)) {
                        str += orgAndAct.getValue().getCractCode();
                    } else {
                        str += "@" + orgAndAct.getValue().getCractCode();
                    }
                    if ("".equals(str2)) {
                        str2 += orgAndAct.getValue().getCractName();
                    } else {
                        str2 += "；" + orgAndAct.getValue().getCractName();
                    }
                }
            } else if ("2".equals(addressSelect)) {
                for (Map.Entry<String, OrgAndAct> orgAndAct : orgMapAct.entrySet()) {
                    if ("".equals(str)) {
                        str += orgAndAct.getKey();
                    } else {
                        str += "@" + orgAndAct.getKey();
                    }
                    if ("".equals(str2)) {
                        str2 += orgAndAct.getValue().getCrorgFullName();
                    } else {
                        str2 += "；"
                                + orgAndAct.getValue().getCrorgFullName();
                    }
                }
            } else if ("3".equals(addressSelect)) {
                str2 = "";
                str = "";
                for (Map.Entry<String, OrgAndAct> orgAndAct : orgMapAct.entrySet()) {
                    if ("".equals(str)) {
                        str += orgAndAct.getKey();
                    } else {
                        str += "@" + orgAndAct.getKey();
                    }
                    if ("".equals(str2)) {
                        if (orgAndAct.getValue().getCrorgType() != null) {
                            if ("U".equals(orgAndAct.getValue().getCrorgType())) {
                                str2 += orgAndAct.getValue().getCractName();
                            } else {
                                str2 += orgAndAct.getValue()
                                        .getCrorgFullName();
                            }
                        } else {
                            str2 += orgAndAct.getValue().text;
                        }
                    } else {
                        if (orgAndAct.getValue().getCrorgType() != null) {
                            if ("U".equals(orgAndAct.getValue().getCrorgType())) {
                                str2 += "；"
                                        + orgAndAct.getValue().getCractName();
                            } else {
                                str2 += "；"
                                        + orgAndAct.getValue().getCrorgFullName();
                            }
                        } else {
                            str2 += "；" + orgAndAct.getValue().text;
                        }
                    }
                }
            }
            String strData = str2 + "&&&" + str;

            // With no inputTag the caller gets result code 1 with a "result" extra. Otherwise an
            // ordered broadcast limited to this app's package carries the data, and code 666 is
            // also set.
            if (inputTag == null) {
                Intent data = new Intent();
                data.putExtra("result", strData);
                setResult(1, data);
            } else {
                // 用于向入口传递数据，用于校验
                sendIntent = new Intent();
                sendIntent.setAction("com.jsr");
                sendIntent.putExtra("data", strData);
                sendIntent.putExtra("inputTag", inputTag);
                sendIntent.setPackage(getPackageName());
                this.sendOrderedBroadcast(sendIntent, null);// 向入口广播发送数据
                setResult(666, sendIntent);
            }
            this.finish();
        } else if (v.getId() == R.id.iv_delete) {// 清空按钮
            searched.setText("");// 清空搜索内容
            int j = 0;
            for (String key : allData.keySet()) {
                j++;
                if (j == allData.size()) {
                    currentUUID = key;// 如果返回，让记录的点击时第几页的数据更新
                    listData = allData.get(key);
                    adapter.setList(listData);
                    allSearchData.clear();
                    if (allCurrentPage.containsKey(key)) {
                        currentPage = allCurrentPage.get(key);
                    }
                }
            }
        } else if (v.getId() == R.id.btnClear) {// 搜索按钮
            // The search button reads the text. An empty or whitespace-only entry acts like the
            // clear button, and anything else starts a new search from page 0.
            String urlStr = "";
            if (!TextUtils.isEmpty(onClickUrl))
                urlStr = onClickUrl;
            else
                urlStr = MyApplication.PHONEBOOK;
            if ("".equals(searched.getText().toString().trim())) {// 如果没有输入搜索内容，点击搜索按钮，显示清空前的数据
                int j = 0;
                for (String key : allData.keySet()) {
                    j++;
                    if (j == allData.size()) {
                        currentUUID = key;// 如果返回，让记录的点击时第几页的数据更新
                        listData = allData.get(key);
                        adapter.setList(listData);
                        allSearchData.clear();
                        if (allCurrentPage.containsKey(key)) {
                            currentPage = allCurrentPage.get(key);
                        }
                    }
                }
            } else {
                currentPage = 0;
                String flag = "";
                if (!"?".equals(urlStr.substring(urlStr.length() - 1,
                        urlStr.length()))) {
                    flag = "&";
                }
                // New searches are always rooted at addressTop. Their page-0 result is stored
                // under the unchanged currentUUID as the first search level.
                urlStr = getHttpUrl(urlStr + flag + "parentUuid="
                        + addressTop + "&text="
                        + searched.getText().toString() + "&page.start="
                        + currentPage * 150 + "&page.limit=150" + addRequestData);
                searchGetData(urlStr);
            }
        } else if (v.getId() == R.id.ivRight) {// 已选
            // Opens the popup listing the current selection. Edits made there come back through
            // ChangeData.
            menu.show2(orgMapAct, adapter, v);
        }
    }

    /**
     * A tap opens a level only when the row's img view is visible; other taps do nothing here.
     * Opening a level resets paging and makes the row's uuid the new parentUuid.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        OrgAndAct orgAndAct = listData.get(position);
        if (view.findViewById(R.id.img).getVisibility() == View.VISIBLE) {
            currentPage = 0;
            currentUUID = orgAndAct.getUuid();// 记录历史点击
            // In search mode the child level is also fetched with the current search text and
            // stored in the search history. In browse mode getdata pushes it onto allData.
            if (allSearchData.size() > 0) {// 如果是搜索状态下
                String urlStr = "";
                if (!TextUtils.isEmpty(onClickUrl))
                    urlStr = onClickUrl;
                else
                    urlStr = MyApplication.PHONEBOOK;
                String flag = "";
                if (!"?".equals(urlStr.substring(urlStr.length() - 1,
                        urlStr.length()))) {
                    flag = "&";
                }
                urlStr = getHttpUrl(urlStr + flag + "parentUuid=" + currentUUID
                        + "&text=" + searched.getText().toString()
                        + "&page.start=" + currentPage * 150
                        + "&page.limit=150" + addRequestData);
                searchGetData(urlStr);
            } else {
                getdata(currentPage);
            }
        }
    }

}
