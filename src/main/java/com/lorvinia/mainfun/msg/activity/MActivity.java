/*
 * Hosts the contacts page: a header bar above a container into which TCContactsActFragment is
 * placed during view setup. The fragment asks for data through getLocationData. That method passes
 * the search text, the parent organisation and the fragment's handler to DBGetData, together with
 * this activity and the fragment. parendUuid and headBar are static, so they are shared by every
 * instance and keep their values after the activity closes.
 */
package com.lorvinia.mainfun.msg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorvinia.TCComActivity;
import com.lorvinia.mainfun.msg.fragment.TCContactsActFragment;
import com.lorvinia.util.DBGetData;
import com.lorvinia.view.TCHeadBar;
import com.risen.tclibrary.R;

/**
 * 通讯录界面：标题栏 + 通讯录页（TCContactsActFragment），为通讯录页提供数据读取
 */
public class MActivity extends TCComActivity {

    /** 通讯录起始机构（空为根） */
    public static String parendUuid = "";

    public static TCHeadBar headBar;

    private TCContactsActFragment contactsFragment;

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        headBar = new TCHeadBar(this);
        headBar.setTitle("通讯录");
        headBar.getImgRight().setVisibility(View.INVISIBLE);
        headBar.setWidgetClickListener(this);
        root.addView(headBar);
        FrameLayout container = new FrameLayout(this);
        // A generated id gives the container an id that the fragment transaction can refer to.
        container.setId(View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        contactsFragment = new TCContactsActFragment();
        // commit schedules the replace, so the fragment is not attached yet when this method
        // returns.
        getSupportFragmentManager().beginTransaction().replace(container.getId(), contactsFragment).commit();
    }

    /** 读取某机构下的人员和机构（或按关键字搜索），结果经 handler 回到通讯录页 */
    public void getLocationData(String search, String parentUuid, TCContactsActFragment.UiHandler handler) {
        DBGetData.getLocationData(search, parentUuid, handler, this, contactsFragment);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.Btn_Back06) {
            finish();
        }
    }
}
