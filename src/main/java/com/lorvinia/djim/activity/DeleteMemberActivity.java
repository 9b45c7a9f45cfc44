/*
 * Lets the user pick group members to remove from a multi-choice list and hands the picks back to
 * the caller. setUpViewAndData copies the "selectedMember" extra into members, leaving out entries
 * with a null id and the current user, and builds a name list in the same order. onClick then maps
 * checked list rows back to members by index and returns them as "mSelectedMembers" with
 * RESULT_OK.
 */
package com.lorvinia.djim.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorvinia.TCComActivity;
import com.lorvinia.model.Member;
import com.lorvinia.view.TCHeadBar;
import com.risen.tclibrary.R;

import java.util.ArrayList;

/**
 * 删除群成员：extra selectedMember 为现有成员（不含自己），勾选后确定，
 * 以 mSelectedMembers 回传所选成员
 */
public class DeleteMemberActivity extends TCComActivity {

    /**
     * Kept index-aligned with the adapter's name list, so list row i is always members.get(i);
     * onClick depends on that.
     */
    private final ArrayList<Member> members = new ArrayList<Member>();

    private ListView lvMember;

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        // A missing extra gives null, which leaves both lists empty and shows an empty list.
        ArrayList<Member> all = getIntent().getParcelableArrayListExtra("selectedMember");
        ArrayList<String> names = new ArrayList<String>();
        if (all != null) {
            for (Member member : all) {
                // Entries with a null id are dropped along with the current user, so neither can
                // be checked or returned.
                if (member.getUserId() != null && !member.getUserId().equals(getAreaUserName())) {
                    members.add(member);
                    names.add(member.getUserName());
                }
            }
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TCHeadBar headBar = new TCHeadBar(this);
        headBar.setTitle("删除成员");
        headBar.getImgRight().setVisibility(View.INVISIBLE);
        headBar.getBtnSend().setVisibility(View.VISIBLE);
        headBar.getBtnSend().setText("确定");
        headBar.setWidgetClickListener(this);
        root.addView(headBar);
        lvMember = new ListView(this);
        lvMember.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lvMember.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
        // Height 0 with weight 1 lets the list take all the space left below the head bar.
        root.addView(lvMember, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.Btn_Back06) {
            finish();
        } else if (v.getId() == R.id.btnSend) {
            ArrayList<Member> selected = new ArrayList<Member>();
            // Row positions equal member indexes because names and members were filled in the same
            // loop.
            for (int i = 0; i < members.size(); i++) {
                if (lvMember.isItemChecked(i)) {
                    selected.add(members.get(i));
                }
            }
            // With nothing checked the screen closes without setResult, so the caller gets the
            // default RESULT_CANCELED and no data.
            if (selected.isEmpty()) {
                finish();
                return;
            }
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("mSelectedMembers", selected);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
