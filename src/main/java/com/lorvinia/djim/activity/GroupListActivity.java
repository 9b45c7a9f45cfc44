/*
 * Shows the user's groups in a GroupFrament and then refreshes them from the server.
 * setUpViewAndData builds a head bar above a generated-id container, attaches the fragment with
 * the area phone book url as an argument, and starts syncGroups. syncGroups fetches on a worker
 * thread, passes the reply to JsonUtile.parenJson, then calls back on the main thread, where the
 * fragment's getGroupList reloads.
 */
package com.lorvinia.djim.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorvinia.TCComActivity;
import com.lorvinia.mainfun.msg.fragment.GroupFrament;
import com.lorvinia.util.JsonUtile;
import com.lorvinia.util.TCHttpUrlUtil;
import com.lorvinia.util.TCHttpUtil;
import com.risen.tclibrary.R;

/**
 * 我的群组：先显示本地群组，再向服务端同步群组和成员后刷新
 */
public class GroupListActivity extends TCComActivity {

    private GroupFrament groupFrament;

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        com.lorvinia.view.TCHeadBar headBar = new com.lorvinia.view.TCHeadBar(this);
        headBar.setTitle("我的群组");
        headBar.getImgRight().setVisibility(View.INVISIBLE);
        headBar.setWidgetClickListener(this);
        root.addView(headBar);
        FrameLayout container = new FrameLayout(this);
        // A generated id is needed because the fragment transaction finds its container by id and
        // this view is built in code.
        container.setId(View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        groupFrament = new GroupFrament();
        Bundle args = new Bundle();
        args.putString("phonebookurl", getAreaPhoneBookUrl());
        groupFrament.setArguments(args);
        // commit is asynchronous; the fragment is attached on a later main-thread pass.
        getSupportFragmentManager().beginTransaction().replace(container.getId(), groupFrament).commit();
        syncGroups(this, new Runnable() {
            @Override
            public void run() {
                groupFrament.getGroupList();
            }
        });
    }

    /**
     * 取当前用户的群组和成员写入本地表，完成后在主线程执行 onDone
     */
    public static void syncGroups(final TCComActivity activity, final Runnable onDone) {
        // The owner query value is the area user name with the "@fydj" text removed wherever it
        // occurs.
        final String owner = activity.getAreaUserName().replace("@fydj", "");
        new Thread() {
            @Override
            public void run() {
                // Runs off the main thread because Android forbids network calls on it; the reply
                // goes to parenJson on this same worker thread.
                String result = new TCHttpUtil().httpGet(TCHttpUrlUtil.UPDATAGROUP + "?act=getGroupsAndUsers&owner=" + owner);
                new JsonUtile(activity).parenJson(result);
                // onDone is posted to the main looper so it may touch views even though the fetch
                // ran in the background.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the callback when the activity is already closing, and also when
                        // onDone is null.
                        if (!activity.isFinishing() && onDone != null) {
                            onDone.run();
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.Btn_Back06) {
            finish();
        }
    }
}
