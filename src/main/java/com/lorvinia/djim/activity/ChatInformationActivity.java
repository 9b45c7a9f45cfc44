/*
 * Shows a chat group's members as a five-column grid and lets a group manager open screens to add
 * or remove members. On start it asks the server for the owner's groups and users on a background
 * thread and hands the reply to JsonUtile. The handler then calls getData, which rebuilds the
 * member lists from the local UserMember table and refreshes the grid, title, nickname and footer.
 * Add and delete results go back to the server as an updateGroup request. If the reply contains
 * "true" a full sync follows; otherwise the grid is rebuilt from the local table.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.basiclibery.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.example.basiclibery.recyclerview.HeaderSpanSizeLookup;
import com.example.basiclibery.recyclerview.RecyclerViewUtils;
import com.example.basiclibery.recyclerview.SampleFooter;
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

public class ChatInformationActivity extends TCComActivity implements  OnItemClickLitener {

    private GridLayoutManager gridLayoutManager;
    private String memberArrary = "";
    private RecyclerView recyclerView;
    private HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter;
    private TCHeadBar headBar;
    private String groupId, groupName;
    /**
     * memberList holds every member, plus the Add and Delete placeholders when the user is a
     * manager. memberDataList holds only real members. chatMemberList is the capped subset the
     * grid shows.
     */
    private ArrayList<Member> memberList,chatMemberList,memberDataList;
    private MemberAdapter memberAdapter ;
    /**
     * Created as a field, so it runs on the thread that builds the activity, and the worker
     * threads below post their results to it for UI work. what 0 carries the updateGroup reply;
     * what 1 means the server sync has ended, whether it worked or failed.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){
                // A reply containing "true" starts a new server sync. Any other reply, including
                // null, just redraws from local data.
                if(msg.obj != null && msg.obj.toString().contains("true")){
                    initGroupAndMember();
                }else {
                    getData();
                }
            }else if(msg.what == 1){
                getData();
            }
        }
    };

    /**
     * initExtra must run before initReceiver because MemberAdapter is given chatMemberList.
     * initGroupAndMember comes last because its result reaches getData, which uses the grid
     * manager and the head bar.
     */
    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_chat_information);
        initExtra();
        initHeadBar();
        initReceiver();
        initGroupAndMember();
    }

    /** 获取群ID 和群名成*/
    private void initExtra() {
        Intent intent = getIntent();
        groupId = intent.getStringExtra("groupId");
        groupName = intent.getStringExtra("receiveName");
        memberList = new ArrayList<Member>();
        chatMemberList = new ArrayList<Member>();
        memberDataList = new ArrayList<Member>();
    }

    /** 设置昵称*/
    private void setNickName(String userName){
        TextView mTvName = (TextView) findViewById(R.id.tv_name);
        // When the logged-in user is not found in the group, userName is null and the existing
        // text stays.
        if(!TextUtils.isEmpty(userName)){
            mTvName.setText(userName);
        }
    }

    /**初始化 人员列表*/
    private void initReceiver() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // getData derives its display cap from this span count, so changing it changes how many
        // members fit before the footer appears.
        gridLayoutManager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(gridLayoutManager);
        memberAdapter = new MemberAdapter(this, chatMemberList);
        // Wrapped so that setLoadMore can attach or remove a footer later.
        headerAndFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(memberAdapter);
        recyclerView.setAdapter(headerAndFooterAdapter);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(5, 30, true, true));
        memberAdapter.setItemClickListener(this);
    }
    /**初始化 HeadBar*/
    private void initHeadBar() {
        headBar = (TCHeadBar) findViewById(R.id.tc_headbar);
        headBar.getBtnBack().setBackgroundResource(R.mipmap.icon_white_back2);
        headBar.setHeadBarBackground(ContextCompat.getColor(this, R.color.red01));
        headBar.getImgRight().setVisibility(View.INVISIBLE);
        headBar.setWidgetClickListener(this);
    }

    /** 获取数据*/
    private void getData() {
        // Shows three rows, with two cells kept for Add and Delete when the user is a manager.
        // With 5 columns the cap is 13 members for a manager and 15 otherwise.
        boolean isChange = isLoginUserQx();
        int chatMemberLength;
        if(isChange){
            chatMemberLength = gridLayoutManager.getSpanCount()*3-2;
        }else {
            chatMemberLength = gridLayoutManager.getSpanCount()*3;
        }
        SQLiteDatabase db;
        // Everything is cleared first, so repeated calls after each sync do not duplicate entries
        // or ids.
        memberList.clear();
        chatMemberList.clear();
        memberDataList.clear();
        memberArrary = "";
        // 获取数据库实例
        DatabaseManager.initializeInstance(new DBOpenHelper(getApplicationContext()));
        db = DatabaseManager.getInstance().openDatabase();
        String sql = "select * from UserMember where groupId = ? ";
        Cursor cursor = db.rawQuery(sql,new String[]{groupId});
        Member member;
        String userNam = null;
        while (cursor.moveToNext()) {
            // This local groupId shadows the field and is read from the row.
            String groupId = cursor.getString(cursor.getColumnIndex("groupId"));
            String userType = cursor.getString(cursor.getColumnIndex("userType"));
            String userId = cursor.getString(cursor.getColumnIndex("userId"));
            String userName = cursor.getString(cursor.getColumnIndex("userName"));
            String avatarid = cursor.getString(cursor.getColumnIndex("avatarid"));

            member = new Member();
            member.setGroupId(groupId);
            member.setUserType(userType);
            member.setUserId(userId);
            member.setUserName(userName);
            member.setAvatarid(avatarid);

            // The first id is written without a separator, so the string never starts with "|".
            if ("".equals(memberArrary)){
                memberArrary =   memberArrary + userId.replace("@fydj", "");
            } else {
                memberArrary =   memberArrary + "|" +  userId.replace("@fydj", "");
            }
            // Keeps the display name of the logged-in user for the nickname field.
            if(userId.equals(getAreaUserName())){
                userNam = userName;
            }
            memberList.add(member);
            memberDataList.add(member);
            // Rows beyond the cap still go into memberList and memberDataList; only the grid is
            // truncated.
            if(chatMemberList.size()<chatMemberLength){
                chatMemberList.add(member);
            }
        }
        // The placeholders are recognised later by their userType in onItemClick and have no
        // userId. They are appended after the truncated members, so they end the grid.
        if(isChange){
            member = new Member();
            member.setGroupId("$$Add$$");
            member.setUserType("$$Add$$");
            member.setUserName("$$Add$$");
            memberList.add(member);
            chatMemberList.add(member);
            member = new Member();
            member.setGroupId("$$Delete$$");
            member.setUserType("$$Delete$$");
            member.setUserName("$$Delete$$");
            memberList.add(member);
            chatMemberList.add(member);
        }

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        memberAdapter.notifyDataSetChanged();
        // The title count uses memberDataList, so the placeholders are not counted.
        headBar.setTitle(getString(R.string.chat_information,memberDataList.size()));
        setNickName(userNam);
        setLoadMore(isChange,chatMemberLength);
        disDialog();
    }
    /**设置加载更多*/
    private void setLoadMore(boolean changeAdd,int chatMemberLength){
        int size;
        if(changeAdd){
            // Subtracting 2 removes the placeholders from the count. For example, a manager with
            // 20 members has a memberList size of 22, which gives 20; that is over the cap of 13,
            // so the footer is shown. With exactly 13 members it is removed.
            size = memberList.size()-2;
        }else {
            size = memberList.size();
        }
        if(size>chatMemberLength){
            RecyclerViewUtils.setFooterView(recyclerView, new SampleFooter(this, R.layout.load_member_footer));
            gridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter)recyclerView.getAdapter(),
                    gridLayoutManager.getSpanCount()));
            View view = headerAndFooterAdapter.getFooterView();
            if(view != null){
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ChatInformationActivity.this,
                                MoreMemberActivity.class);
                        intent.putExtra("groupId",groupId);
                        intent.putExtra("receiveName",groupName);
                        // Passes the whole memberList, placeholders included. The result comes
                        // back to onActivityResult under request code 3000.
                        intent.putParcelableArrayListExtra("memberList",memberList);
                        startActivityForResult(intent,3000);
                    }
                });
            }
        }else {
            RecyclerViewUtils.removeFooterView(recyclerView);
        }

    }

    /** 网络请求，获取组和成员信息*/
    private void initGroupAndMember(){
        showDialog();
        // The network call runs off the UI thread. The success path and the catch both post what
        // 1, so getData redraws from local data and calls disDialog even when the request or
        // parsing fails.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TCHttpUtil mHttpUtil = new TCHttpUtil();
                    StringBuilder url = new StringBuilder();
                    url.append(TCHttpUrlUtil.UPDATAGROUP);
                    url.append("?");
                    url.append("act=getGroupsAndUsers");
                    url.append("&");
                    url.append("owner=");
                    url.append(getAreaUserName().replace("@fydj", ""));
                    String result = mHttpUtil.httpGet(url.toString());
                    JsonUtile jUtile = new JsonUtile(ChatInformationActivity.this);
                    jUtile.parenJson(result);
                    // Posted only after JsonUtile has processed the reply, so getData reads the
                    // table afterwards.
                    Message msg = handler.obtainMessage(1);
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    /** 根据URL 更新群组信息*/
    private void updateGroup(final String url) {
        showDialog();
        new Thread(){
            @Override
            public void run() {
                TCHttpUtil mHttpUtil = new TCHttpUtil();
                // The raw reply, possibly null, goes to the handler as what 0 to be judged there.
                String result = mHttpUtil.httpGet(url);
                Message msg = handler.obtainMessage(0,result);
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**判断用户是否拥有管理权限*/
    private boolean isLoginUserQx(){
        String areaUser = getAreaUserName();
        SQLiteDatabase db;
        DatabaseManager.initializeInstance(new DBOpenHelper(getApplicationContext()));
        db = DatabaseManager.getInstance().openDatabase();
        // A row with userType 1 for the logged-in user in this group marks a manager. Any match
        // count above zero returns true.
        String sql = "select * from UserMember where groupId = ? and userType = 1 and userId = ?";
        Cursor cursor = db.rawQuery(sql,new String[]{groupId, areaUser});
        int chatNum = cursor.getCount();
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return chatNum>0;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.Btn_Back06) {
            finish();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions index chatMemberList. Only the two placeholders respond; taps on real members
        // do nothing.
        String memberID = chatMemberList.get(position).getUserType();
        Intent intent;
        if("$$Add$$".equals(memberID)){
            intent = new Intent(ChatInformationActivity.this,
                    AddMemberActivity.class);
            // Add receives memberList, placeholders included, as the already selected members.
            // Delete below receives only the real members in memberDataList.
            intent.putParcelableArrayListExtra("selectedMember",memberList);
            startActivityForResult(intent,1000);
        }else if("$$Delete$$".equals(memberID)){
            intent = new Intent(ChatInformationActivity.this,
                    DeleteMemberActivity.class);
            intent.putParcelableArrayListExtra("selectedMember",memberDataList);
            startActivityForResult(intent,2000);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that return no Intent are ignored for every request code.
        if(data!=null){
            String members;
            if (requestCode == 1000) {
                // New ids come back as one string in cractCode and are appended to the current ids
                // with "|". For example, "a|b" plus "c" gives "a|b|c".
                String members2 = data.getStringExtra("cractCode").replace("@fydj", "");
                if ("".equals(memberArrary)){
                    members = members2;
                }else {
                    members = memberArrary +"|" +members2;
                }

                StringBuilder builder = new StringBuilder();
                builder.append(TCHttpUrlUtil.UPDATAGROUP);
                builder.append("?act=updateGroup");
                builder.append("&groupid=");
                builder.append(groupId.replace("@linktimegroup.fydj", ""));
                builder.append("&groupname=");
                builder.append(groupName);
                builder.append("&members=");
                builder.append(members);
                builder.append("&managers=");
                builder.append(sendUserId.replace("@fydj", ""));
                // Before encoding, every "|" in the URL becomes "$", so "a|b|c" is sent as
                // "a$b$c".
                updateGroup(Utf8URLencode(builder.toString().replace("|", "$")));
            }else if(requestCode == 2000){
                List<Member> mSelectedMembers = data.getParcelableArrayListExtra("mSelectedMembers");
                members = "";
                if (!"".equals(memberArrary)){
                    // memberArrary itself is changed here. Either server reply later leads to
                    // getData, which rebuilds it from the table.
                    for (Member member : mSelectedMembers){
                        String id = member.getUserId().replace("@fydj", "");
                        memberArrary = removeMemberId(memberArrary, id);
                    }
                    // With no current ids, members stays empty and the request is still sent.
                    members = memberArrary;
                }
                StringBuilder builder = new StringBuilder();
                builder.append(TCHttpUrlUtil.UPDATAGROUP);
                builder.append("?act=updateGroup");
                builder.append("&groupid=");
                builder.append(groupId.replace("@linktimegroup.fydj", ""));
                builder.append("&groupname=");
                builder.append(groupName);
                builder.append("&members=");
                builder.append(members);
                builder.append("&managers=");
                builder.append(sendUserId.replace("@fydj", ""));
                updateGroup(Utf8URLencode(builder.toString().replace("|", "$")));
            }else if(requestCode == 3000){
                // A server sync starts only when MoreMemberActivity reports a change.
                boolean isChanged = data.getBooleanExtra("isChangeData",false);
                if(isChanged){
                    initGroupAndMember();
                }

            }
        }

    }
}
