/*
 * Shows the signed-in user's name, department and contact rows read from MyApplication, and offers
 * password change and logout. The rows are rebuilt from scratch each time the page resumes or is
 * unhidden, so values stored after the view was created still appear. Phone-type rows open the
 * dialer when tapped.
 */
package com.example.risenstapp.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.ChangePasswordActivity;
import com.example.risenstapp.activity.CommonActivitySupport;

/**
 * 我的（底部导航 MyCenterLocation / MINELISTVIEWCONTROLLER）：显示登录时保存的用户信息，
 * 可修改密码、退出登录。
 */
public class UserFragment extends CommonFragment implements View.OnClickListener {

    private TextView tvUserName, tvUserDepartment;
    private LinearLayout llUserInfo;

    public static UserFragment newInstance() {
        return new UserFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        tvUserName = (TextView) view.findViewById(R.id.tvUserName);
        tvUserDepartment = (TextView) view.findViewById(R.id.tvUserDepartment);
        llUserInfo = (LinearLayout) view.findViewById(R.id.llUserInfo);
        view.findViewById(R.id.tvChangePassword).setOnClickListener(this);
        view.findViewById(R.id.btnExit).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume covers returning from another activity, and onHiddenChanged covers tab switches
        // where the fragment is only hidden and shown again.
        showUserInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showUserInfo();
        }
    }

    /**
     * 用户信息在登录时保存（saveUserInfo），每次显示时重新读取
     */
    private void showUserInfo() {
        // Views are bound in onCreateView; until then tvUserName is null and nothing is filled in.
        if (tvUserName == null) {
            return;
        }
        // An empty name shows the not-logged-in text instead.
        tvUserName.setText(TextUtils.isEmpty(MyApplication.getName()) ? "未登录" : MyApplication.getName());
        String department = MyApplication.getDepartmentFullPath();
        // The full department path is preferred, with the short department name as the fallback
        // when the path is empty.
        tvUserDepartment.setText(TextUtils.isEmpty(department) ? MyApplication.getDepartment() : department);
        // Clearing first stops rows from piling up, since this runs on every resume and every
        // unhide.
        llUserInfo.removeAllViews();
        addRow("手机", MyApplication.getMobile(), true);
        addRow("职务", MyApplication.getPost(), false);
        addRow("办公电话", MyApplication.getOfficeNum(), true);
        addRow("短号", MyApplication.getVirtualNum(), true);
        addRow("邮箱", MyApplication.getEmail(), false);
        addRow("单位", MyApplication.getOrganize(), false);
    }

    /**
     * Adds one "label：value" row with 14dp padding and 16sp text; phone rows use txtheadcolor and
     * a tap listener, other rows are black and not clickable.
     */
    private void addRow(String label, final String value, boolean isPhone) {
        // The literal text "null" is treated like a missing value, so such fields produce no row
        // at all.
        if (TextUtils.isEmpty(value) || "null".equals(value)) {
            return;
        }
        TextView row = new TextView(getActivity());
        // Converts 14dp to pixels for the current screen; at a density of 2.0 this gives 28px.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setTextColor(getResources().getColor(isPhone ? R.color.txtheadcolor : R.color.black));
        row.setText(label + "：" + value);
        if (isPhone) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call itself.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value)));
                }
            });
        }
        llUserInfo.addView(row);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvChangePassword) {
            startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
        } else if (v.getId() == R.id.btnExit) {
            CommonActivitySupport.exitApp(getActivity());
        }
    }
}
