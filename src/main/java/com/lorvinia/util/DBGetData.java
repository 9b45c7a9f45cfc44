/*
 * Loads one level of the address book for two screens through a shared loader. Each public
 * overload wraps its screen's JSON parse method in a Parser and calls load. On a new thread, load
 * reads the local rows under the given parent when there is no search text. It fetches from the
 * server and parses the reply when there is search text or the local read finds nothing. The final
 * list is always posted to the handler.
 */
package com.lorvinia.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.example.risenstapp.activity.CommonActivitySupport;
import com.lorvinia.TCComActivity;
import com.lorvinia.db.dbmanager.DBHelper;
import com.lorvinia.mainfun.addgroupmember.AddGroupMember;
import com.lorvinia.mainfun.msg.fragment.TCContactsActFragment;
import com.lorvinia.model.ActAndXiHUOrg;

import java.util.List;

/**
 * 通讯录数据：浏览机构时先读本地表 UserDepartment，本地没有或是搜索时向通讯录服务取回（取回的数据由解析方法存入本地），
 * 结果以 what = 4、obj = List&lt;ActAndXiHUOrg&gt; 发给界面的 Handler
 */
public class DBGetData {

    /** 解析服务端返回的节点数组（解析时同时写入本地表） */
    private interface Parser {
        List<ActAndXiHUOrg> parse(String json);
    }

    /** 新增群成员界面使用 */
    public static void getLocationData(String search, String parentUuid, AddGroupMember.UiHandler handler,
                                       final AddGroupMember activity) {
        load(search, parentUuid, handler, activity, new Parser() {
            @Override
            public List<ActAndXiHUOrg> parse(String json) {
                return activity.togetJson(json);
            }
        });
    }

    /** 通讯录页面使用 */
    public static void getLocationData(String search, String parentUuid, TCContactsActFragment.UiHandler handler,
                                       TCComActivity activity, final TCContactsActFragment fragment) {
        load(search, parentUuid, handler, activity, new Parser() {
            @Override
            public List<ActAndXiHUOrg> parse(String json) {
                return fragment.togetJson(json);
            }
        });
    }

    private static void load(final String search, final String parentUuid, final Handler handler,
                             final TCComActivity activity, final Parser parser) {
        // A null search or parent becomes an empty string, and whitespace is trimmed, so a search
        // of only spaces is treated as browsing.
        final String text = search == null ? "" : search.trim();
        final String uuid = parentUuid == null ? "" : parentUuid;
        // The helper is created on the calling thread from the activity; only the query runs on
        // the worker thread.
        final DBHelper dbHelper = new DBHelper(activity);
        new Thread() {
            @Override
            public void run() {
                // 浏览机构时先用本地缓存；搜索总是问服务端
                List<ActAndXiHUOrg> list = null;
                if (TextUtils.isEmpty(text)) {
                    list = dbHelper.getActAndOrgList(new String[]{uuid},
                            "select * from UserDepartment where cractCrorgUuid=?");
                }
                if (list == null || list.isEmpty()) {
                    // Requests at most 200 nodes from the first page and passes the session id as
                    // a cookie parameter. The activity encodes the whole URL before the GET.
                    String url = activity.getAreaPhoneBookUrl() + "parentUuid=" + uuid + "&text=" + text
                            + "&page.start=0&page.limit=200&cookie=" + CommonActivitySupport.JSESSIONID;
                    String json = new TCHttpUtil().httpGet(activity.Utf8URLencode(url));
                    // A failed request makes httpGet return an empty string, which is handed to
                    // the parser unchanged.
                    list = parser.parse(json);
                }
                // The list may still be null or empty at this point; the handler receives it
                // either way.
                if (handler != null) {
                    Message msg = handler.obtainMessage(4, list);
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }
}
