/*
 * Builds a member picker in code: a head bar with a confirm button, a search field and a
 * RecyclerView. Each text change runs a phonebook search on a new thread, parses the JSON into
 * person rows and posts them back to the main thread. searchSeq drops replies from older searches.
 * User ids from the "selectedMember" extra go into groupMemberMap, which is passed to the adapter
 * along with the result list. On confirm, the adapter's selected codes are returned under
 * "cractCode".
 */
package com.lorvinia.djim.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.risenstapp.activity.CommonActivitySupport;
import com.lorvinia.TCComActivity;
import com.lorvinia.djim.adapter.AddMemberAdapter;
import com.lorvinia.djim.model.OrgAndAct;
import com.lorvinia.model.Member;
import com.lorvinia.util.TCHttpUtil;
import com.lorvinia.view.TCHeadBar;
import com.risen.tclibrary.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加群成员：按姓名搜索通讯录人员并勾选（已在群中的不可选），
 * 确定后以 cractCode 回传所选账号（以 $ 分隔）
 */
public class AddMemberActivity extends TCComActivity {

    /**
     * The adapter holds this same list, so results are swapped in place.
     */
    private final List<OrgAndAct> people = new ArrayList<OrgAndAct>();

    /**
     * Keys and values are both the user id, so the map serves as a set of ids already in the
     * group.
     */
    private final Map<String, String> groupMemberMap = new HashMap<String, String>();

    private AddMemberAdapter adapter;

    /**
     * Bound to the main looper so that results from worker threads update the list on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** 只采用最后一次搜索的结果 */
    private int searchSeq;

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        ArrayList<Member> selected = getIntent().getParcelableArrayListExtra("selectedMember");
        if (selected != null) {
            for (Member member : selected) {
                // Members without a user id are left out of the map.
                if (member.getUserId() != null) {
                    groupMemberMap.put(member.getUserId(), member.getUserId());
                }
            }
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TCHeadBar headBar = new TCHeadBar(this);
        headBar.setTitle("添加成员");
        // The right image is hidden and the send button is shown as "确定". Clicks from the head bar
        // go to onClick.
        headBar.getImgRight().setVisibility(View.INVISIBLE);
        headBar.getBtnSend().setVisibility(View.VISIBLE);
        headBar.getBtnSend().setText("确定");
        headBar.setWidgetClickListener(this);
        root.addView(headBar);
        EditText etSearch = new EditText(this);
        etSearch.setHint("搜索姓名");
        root.addView(etSearch);
        RecyclerView rvMember = new RecyclerView(this);
        rvMember.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AddMemberAdapter(this, people, groupMemberMap);
        rvMember.setAdapter(adapter);
        root.addView(rvMember, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a new request, with the keyword trimmed.
                search(s.toString().trim());
            }
        });
        // The first search, with an empty keyword, fills the list as soon as the screen opens.
        search("");
    }

    /** 向通讯录服务搜索人员（空关键字为根机构下的人员） */
    private void search(final String text) {
        // For example, typing "a" gives seq 1 and then "ab" gives seq 2. If reply 1 arrives after
        // reply 2, 1 != searchSeq, so it is dropped.
        final int seq = ++searchSeq;
        // The whole URL goes through Utf8URLencode, so only non-ASCII characters of the keyword
        // are escaped ("张" becomes "%E5%BC%A0"). ASCII characters go in as typed. The session id
        // is sent as the cookie parameter.
        final String url = Utf8URLencode(getAreaPhoneBookUrl() + "parentUuid=&text=" + text + "&page.start=0&page.limit=200&cookie=" + CommonActivitySupport.JSESSIONID);
        new Thread() {
            @Override
            public void run() {
                // A null or empty response gives an empty list, because parse checks with
                // TextUtils.isEmpty.
                final List<OrgAndAct> result = parse(new TCHttpUtil().httpGet(url));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Also drops results once the activity is finishing, so a closed screen is
                        // not updated.
                        if (seq != searchSeq || isFinishing()) {
                            return;
                        }
                        people.clear();
                        people.addAll(result);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    /** 只取人员节点（cmmNodeType 为 U 或 0 且有账号） */
    private static List<OrgAndAct> parse(String json) {
        List<OrgAndAct> list = new ArrayList<OrgAndAct>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                String type = obj.optString("cmmNodeType");
                String code = obj.optString("cractCode");
                // A node of type "O", or of type "U" with an empty cractCode, is skipped.
                if (!("U".equals(type) || "0".equals(type)) || TextUtils.isEmpty(code)) {
                    continue;
                }
                OrgAndAct person = new OrgAndAct();
                person.setCractCode(code);
                person.setCractName(obj.optString("cractName"));
                // Uses cractdepartment whenever that key is present, even when it is empty, and
                // crorgFullName only when the key is absent. The value is stored through setUnid.
                person.setUnid(obj.has("cractdepartment") ? obj.optString("cractdepartment") : obj.optString("crorgFullName"));
                list.add(person);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Going back sets no result, so the caller gets RESULT_CANCELED.
        if (v.getId() == R.id.Btn_Back06) {
            finish();
        } else if (v.getId() == R.id.btnSend) {
            String codes = adapter.getSelectedMemberCode();
            // With nothing selected the screen closes without a result.
            if (TextUtils.isEmpty(codes)) {
                finish();
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("cractCode", codes);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
