/*
 * Shows one contact's details, built in code under a header bar. The uuid from the intent selects
 * rows of the local UserDepartment table through DBHelper. Each non-blank field of the first match
 * becomes a text row. Phone-like fields are coloured and open the dialer with the number on tap.
 * When no row matches, a single notice row is shown instead.
 */
package com.lorvinia.mainfun.detail;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvinia.TCComActivity;
import com.lorvinia.db.dbmanager.DBHelper;
import com.lorvinia.model.ActAndXiHUOrg;
import com.lorvinia.view.TCHeadBar;
import com.risen.tclibrary.R;

import java.util.List;

/**
 * 人员详情：按 extra "Uuid" 读通讯录缓存，显示姓名、职务、电话、短号、邮箱、部门；点电话可拨号
 */
public class PersonalInfoActivity extends TCComActivity {

    private LinearLayout content;

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TCHeadBar headBar = new TCHeadBar(this);
        headBar.setTitle("个人信息");
        headBar.getImgRight().setVisibility(View.INVISIBLE);
        headBar.setWidgetClickListener(this);
        root.addView(headBar);
        ScrollView scrollView = new ScrollView(this);
        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(content);
        // Height 0 with weight 1 makes the scroll area fill the space under the header bar.
        root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        String uuid = getIntent().getStringExtra("Uuid");
        // String.valueOf turns a missing extra into the text "null", so the query is bound with
        // that string rather than a null argument.
        List<ActAndXiHUOrg> list = new DBHelper(this).getActAndOrgList(new String[]{String.valueOf(uuid)},
                "select * from UserDepartment where uuid=?");
        if (list.isEmpty()) {
            addRow("提示", "未找到该人员信息", false);
            return;
        }
        // Only the first match is shown if several rows share the uuid.
        ActAndXiHUOrg person = list.get(0);
        addRow("姓名", person.getCractName(), false);
        addRow("职务", person.getCractFullName(), false);
        addRow("手机", person.getCractMobile(), true);
        addRow("短号", person.getCractVirtualNum(), true);
        addRow("办公电话", person.getCractOfficeNum(), true);
        addRow("邮箱", person.getCractEmail(), false);
        // The department falls back to the organisation path when the department field is null.
        addRow("部门", person.getCractdepartment() != null ? person.getCractdepartment() : person.getRelevanceOrgPath(), false);
    }

    private void addRow(String label, final String value, boolean phone) {
        // Empty values and the literal text "null" are skipped, so absent fields leave no row at
        // all.
        if (TextUtils.isEmpty(value) || "null".equals(value)) {
            return;
        }
        TextView row = new TextView(this);
        // 14dp converted to pixels for the current screen density, used on all four sides.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setTextColor(phone ? Color.parseColor("#1E6FD9") : Color.BLACK);
        row.setText(label + "：" + value);
        if (phone) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only fills the dialer with the number; the user still places the
                    // call. value is final so the listener can capture it.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value)));
                }
            });
        }
        content.addView(row);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.Btn_Back06) {
            finish();
        }
    }
}
