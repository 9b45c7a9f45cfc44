/*
 * Shows the members of one group in a five-column grid, read from the local UserMember table for
 * the groupId passed in. A user who owns a userType 1 row for this group also gets two extra tiles
 * that open the add and delete screens. Their results are turned into an updateGroup request
 * holding the full new member list, sent on a background thread. The reply goes through the
 * Handler on the main thread, which either fetches groups and users from the server and then
 * reloads from the table, or reloads directly. The back button returns isChangeData to the caller.
 */
package com.lorvinia.djim.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.basiclibery.recyclerview.listener.OnItemClickLitener;
import com.risen.tclibrary.R;
import com.lorvinia.TCComActivity;
import com.lorvinia.db.DBOpenHelper;
import com.lorvinia.db.DatabaseManager;
import com.lorvinia.djim.adapter.MemberAdapter;
import com.lorvinia.djim.view.GridSpacingItemDecoration;
import com.lorvinia.model.Member;
import com.lorvinia.util.JsonUtile;
import com.lorvinia.util.TCHttpUrlUtil;
import com.lorvinia.util.TCHttpUtil;
import com.lorvinia.view.TCHeadBar;

import java.util.ArrayList;
import java.util.List;

public class MoreMemberActivity extends TCComActivity implements OnItemClickLitener {
    private TCHeadBar headBar;

    private String groupId;

    private String groupName;

    private MemberAdapter memberAdapter;

    private ArrayList<Member> memberList;// 用于适配的列表（用于显示添加和删除图标）
    private ArrayList<Member> memberDataList;// 没有添加的删除的列表（用于添加或者删除时候保存选择的数据）

    private String memberArrary = "";

    /**
     * Set to true only after a server refresh that did not throw; sent back to the caller from
     * onClick.
     */
    private boolean isChangeData;// 判断是否有改变数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_more_member);

        initExtra();

        initHeadBar();

        initReceiver();

        getData();
    }

    private void initExtra() {
        Intent intent = getIntent();
        groupId = intent.getStringExtra("groupId");
        groupName = intent.getStringExtra("receiveName");
        memberList = new ArrayList<>();
        memberDataList = new ArrayList<>();
    }

    private void initHeadBar() {
        headBar = (TCHeadBar) findViewById(R.id.tc_headbar);
        headBar.getBtnBack().setBackgroundResource(R.mipmap.icon_white_back2);
        headBar.setTitle(getString(R.string.chat_member,memberList.size()));
        headBar.setHeadBarBackground(ContextCompat.getColor(this, R.color.red01));
        headBar.getImgRight().setVisibility(View.INVISIBLE);
        headBar.setWidgetClickListener(this);
    }

    private void initReceiver() {
        RecyclerView rvMult = (RecyclerView) findViewById(R.id.recyclerView);
        rvMult.setLayoutManager(new GridLayoutManager(this, 5));

        memberAdapter = new MemberAdapter(this, memberList);
        rvMult.setAdapter(memberAdapter);
        // Span count 5 matches the GridLayoutManager above, so the spacing of 30 is applied per
        // column correctly.
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(5, 30, true, false);
        rvMult.addItemDecoration(itemDecoration);
        memberAdapter.setItemClickListener(this);
    }

    /**
     * Reloads the grid from the UserMember table. It runs on first load, after every server
     * refresh (message 1) and after an update reply without "true". The lists and memberArrary
     * are cleared first so a repeated call does not duplicate entries.
     */
    private void getData() {
        // Evaluated before the lists are cleared and before this method opens its own database
        // handle, because isLoginUserQx opens and closes the database itself.
        boolean isAddAndDelete = isLoginUserQx();
        memberList.clear();
        memberDataList.clear();
        memberArrary="";
        DBOpenHelper open = new DBOpenHelper(getApplicationContext());
        DatabaseManager.initializeInstance(open);
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery("select * from UserMember where groupId = ? ",
                new String[]{groupId});
        while (cursor.moveToNext()) {
            Member member = new Member();
            member.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
            member.setUserType(cursor.getString(cursor.getColumnIndex("userType")));
            String userId = cursor.getString(cursor.getColumnIndex("userId"));
            member.setUserId(userId);
            member.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
            member.setAvatarid(cursor.getString(cursor.getColumnIndex("avatarid")));
            // The first id is added without a separator, so no leading "|" appears; three rows a,
            // b, c end up as "a|b|c".
            if ("".equals(memberArrary)) {
                memberArrary = memberArrary + userId.replace("@fydj","");
            } else {
                memberArrary = memberArrary + "|" + userId.replace("@fydj","");
            }
            memberList.add(member);
            memberDataList.add(member);
        }
        // Sentinel tiles go only into memberList, after all real members; memberDataList keeps
        // just the real members, and onItemClick recognises the tiles by their userType.
        if (isAddAndDelete) {
            // 添加
            Member add = new Member();
            add.setGroupId("$$Add$$");
            add.setUserType("$$Add$$");
            add.setUserName("$$Add$$");
            memberList.add(add);

            // 删除
            Member del = new Member();
            del.setGroupId("$$Delete$$");
            del.setUserType("$$Delete$$");
            del.setUserName("$$Delete$$");
            memberList.add(del);
        }

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        memberAdapter.notifyDataSetChanged();
        // Counts memberDataList so the two sentinel tiles are not counted as members.
        headBar.setTitle(getString(R.string.chat_information,memberDataList.size()));

        // getData ends both the refresh and the update paths, so it pairs with the showDialog
        // calls in initGroupAndMember and updateGroup.
        disDialog();
    }

    /**
     * 获取数据
     */
    private void initGroupAndMember() {
        showDialog();

        // Runs off the main thread because of the HTTP call. Both success and exception send
        // message 1, so the grid is reloaded either way; only the success path sets isChangeData.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TCHttpUtil http = new TCHttpUtil();
                    String url = TCHttpUrlUtil.UPDATAGROUP + "?act=getGroupsAndUsers&owner=" + getAreaUserName().replace("@fydj","");
                    String result = http.httpGet(url);
                    JsonUtile jsonUtile = new JsonUtile(MoreMemberActivity.this);
                    jsonUtile.parenJson(result);

                    Message message = handler.obtainMessage(1);// 给message贴标签为1
                    handler.sendMessage(message);
                    isChangeData = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    /**
     * 修改讨论组
     */
    private void updateGroup(final String url) {
        showDialog();
        new Thread() {
            @Override
            public void run() {
                TCHttpUtil http = new TCHttpUtil();
                String result = http.httpGet(url);
                // The raw reply text travels in msg.obj; the Handler decides what happens next by
                // looking for "true" in it.
                Message message = handler.obtainMessage(0, result);// 给message贴标签为0
                handler.sendMessage(message);
            }
        }.start();
    }

    // handle的处理情况
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {// 查看是什么标识
                case 0:// 从修改过群组后返回的数据
                    // A null reply or one without "true" only reloads from the local table; a
                    // reply containing "true" first refreshes from the server, which then sends
                    // message 1.
                    if (msg.obj != null && msg.obj.toString().contains("true")) {
                        initGroupAndMember();
                    } else {
                        getData();
                    }
                    break;
                case 1:// 获取数据
                    getData();
                    break;
            }
        }
    };

    /**
     * 判断当前用户是否有权限添加或者删除人员（有权限才出现添加和删除的标识）
     *
     * @return true 是
     */
    private boolean isLoginUserQx() {
        String userName = getAreaUserName();
        DBOpenHelper open = new DBOpenHelper(getApplicationContext());
        DatabaseManager.initializeInstance(open);
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // Compares userId with the full user name, suffix included, because the table keeps ids
        // with "@fydj", which only getData strips.
        Cursor cursor = db.rawQuery("select * from UserMember where groupId = ? and userType = 1 and userId = ?", new String[]{groupId, String.valueOf(userName)});
        boolean hasRight = cursor.getCount() > 0;
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return hasRight;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.Btn_Back06) {
            Intent intent = new Intent();
            intent.putExtra("isChangeData",isChangeData);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        String userType = memberList.get(position).getUserType();

        if ("$$Add$$".equals(userType)) {
            Intent intent = new Intent(this, AddMemberActivity.class);
            // The add screen receives memberList, sentinel tiles included, while the delete screen
            // receives memberDataList with real members only.
            intent.putParcelableArrayListExtra("selectedMember", memberList);
            startActivityForResult(intent, 1000);
        } else if ("$$Delete$$".equals(userType)) {
            Intent intent = new Intent(this, DeleteMemberActivity.class);
            intent.putParcelableArrayListExtra("selectedMember", memberDataList);
            startActivityForResult(intent, 2000);
        }

    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished child without result data sends no request.
        if (data != null) {
            // 添加用户
            if (requestCode == 1000) {
                // The new ids are appended to the current set: memberArrary "a|b" plus cractCode
                // "c" gives members "a|b|c".
                String cractCode = data.getStringExtra("cractCode").replace("@fydj","");
                String userStr = "";
                if (!"".equals(memberArrary)) {
                    userStr = memberArrary + "|" + cractCode;
                } else {
                    userStr = cractCode;
                }

                String url = TCHttpUrlUtil.UPDATAGROUP
                        + "?act=updateGroup&groupid="
                        + groupId.replace("@linktimegroup.fydj", "")
                        + "&groupname="
                        + groupName
                        + "&members="
                        + userStr
                        + "&managers="
                        + sendUserId.replace("@fydj","");

                // Every "|" in the whole URL becomes "$" before encoding, so members "a|b|c" are
                // sent as "a$b$c".
                url = Utf8URLencode(url.replace("|", "$"));

                updateGroup(url);
            } else if (requestCode == 2000) {
                // 删除用户
                String memberTem = "";
                List<Member> mSelectedMembers = data.getParcelableArrayListExtra("mSelectedMembers");
                if (!"".equals(memberArrary)) {
                    // Each selected member's id, with "@fydj" stripped, is removed from
                    // memberArrary. If memberArrary is already empty, the loop is skipped and
                    // members is sent empty.
                    for (Member member : mSelectedMembers) {
                        memberArrary = removeMemberId(memberArrary, member.getUserId().replace("@fydj",""));
                    }
                    // memberArrary is edited in place here. getData rebuilds it from the table
                    // after the update reply, directly or after the refresh the reply starts.
                    memberTem = memberArrary;
                }

                String url = TCHttpUrlUtil.UPDATAGROUP
                        + "?act=updateGroup&groupid="
                        + groupId.replace("@linktimegroup.fydj", "")
                        + "&groupname="
                        + groupName
                        + "&members="
                        + memberTem
                        + "&managers="
                        + sendUserId.replace("@fydj","");

                url = Utf8URLencode(url.replace("|", "$"));

                updateGroup(url);
            }
        }
    }
}
