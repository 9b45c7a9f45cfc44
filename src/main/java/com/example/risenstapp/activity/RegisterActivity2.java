/*
 * A registration screen with two tabs: one for members, who give a name, ID number, phone number
 * and registration code, and one for organizations, who give a name and registration code. Tapping
 * a tab stores the choice in registerMode and calls setRegisterMode, which shows or hides the
 * rows, changes the labels and hints, and recolours the tab indicators. The register button runs
 * submit, which checks the fields for the current mode. In member mode it then builds a GET query
 * on registerUrl and hands it to submitNetwork, which reads the JSON reply and either closes the
 * screen or shows the server's message.
 */
package com.example.risenstapp.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.util.RegularExpressionUtil;
import com.example.risenstapp.view.HeadBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */

public class RegisterActivity2 extends CommonActivitySupport implements View.OnClickListener {
    /**
     * Log tag for the request URL and the raw reply written in submitNetwork.
     */
    private static String TAG = "RegisterActivity2";


    private HeadBar headBar;
    private TextView tv_question;
    private TextView tv_member;//会员注册
    private View v_member_bottom;
    private RelativeLayout parent_member;
    private TextView tv_organization;//团体注册
    private View v_organization_bottom;
    private RelativeLayout parent_organization;


    private RelativeLayout rl_id;
    private TextView tv_username;//：姓名  团组织名称
    private EditText edit_username;
    private RelativeLayout rl_pwd;
    private TextView tv_pwd;//：身份证号
    private EditText edit_pwd;
    private RelativeLayout rl_pwdConfirm;
    private TextView tv_pwdConfirm;//：手机号
    private EditText edit_pwdConfirm;
    private RelativeLayout rl_registerCode;
    private TextView tv_registerCode;//：注册码
    private EditText edit_registerCode;

    /**
     * Divider lines under each input row; setRegisterMode hides and shows view_pwd and
     * view_pwdConfirm together with their rows.
     */
    private View view_id;
    private View view_pwd;
    private View view_pwdConfirm;
    private View view_registerCode;


    private Button btn_register;//注册


    /**
     * Starts at 1, so the screen opens on the member tab once initView applies it through
     * setRegisterMode.
     */
    private int registerMode = 1;//注册模式 1 选择会员注册 2 选择团体注册

    private int defaultColor;//默认颜色
    private int selectColor;//选中的颜色
    /**
     * Ends with "?", so submit appends the first parameter without a separator.
     */
    private String registerUrl = MyApplication.STRURL + "/public/app/getAppCegistrationNew.action?";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        // The colours must be read before initView, because initView ends with setRegisterMode,
        // which paints the tabs with defaultColor and selectColor; read later, both would still be
        // 0 (fully transparent) on the first draw.
        defaultColor = getResources().getColor(R.color.gray1);
        selectColor = getResources().getColor(R.color.red);
        setContentView(R.layout.activity_register2);
        initView();
        initHeadBar();
    }

    private void initView() {
        headBar = findViewById(R.id.headBar);
        tv_member = findViewById(R.id.tv_member);
        v_member_bottom = findViewById(R.id.v_member_bottom);
        parent_member = findViewById(R.id.parent_member);
        tv_organization = findViewById(R.id.tv_organization);
        v_organization_bottom = findViewById(R.id.v_organization_bottom);
        parent_organization = findViewById(R.id.parent_organization);
        tv_username = findViewById(R.id.tv_username);
        edit_username = findViewById(R.id.edit_username);
        tv_pwd = findViewById(R.id.tv_pwd);
        edit_pwd = findViewById(R.id.edit_pwd);
        tv_pwdConfirm = findViewById(R.id.tv_pwdConfirm);
        edit_pwdConfirm = findViewById(R.id.edit_pwdConfirm);
        tv_registerCode = findViewById(R.id.tv_registerCode);
        edit_registerCode = findViewById(R.id.edit_registerCode);
        btn_register = findViewById(R.id.btn_register);
        tv_question = findViewById(R.id.tv_question);

        rl_id = findViewById(R.id.rl_id);
        rl_pwd = findViewById(R.id.rl_pwd);
        rl_pwdConfirm = findViewById(R.id.rl_pwdConfirm);
        rl_registerCode = findViewById(R.id.rl_registerCode);
        view_id = findViewById(R.id.view_id);
        view_pwd = findViewById(R.id.view_pwd);
        view_pwdConfirm = findViewById(R.id.view_pwdConfirm);
        view_registerCode = findViewById(R.id.view_registerCode);

        // The question link is always hidden on this screen.
        tv_question.setVisibility(View.GONE);

        btn_register.setOnClickListener(this);
        parent_member.setOnClickListener(this);
        parent_organization.setOnClickListener(this);

        // Applies the starting mode so that labels, hints and tab colours match registerMode
        // before the first user tap.
        setRegisterMode(registerMode);
    }

    private void initHeadBar() {
        headBar.setBackgroundResource(R.color.red02);
        headBar.setTitle("注册");
        headBar.setTitleTextColor(Color.parseColor("#ffffff"));
        headBar.setBackIsHide(false);
        headBar.setLeftText("", R.mipmap.icon_close1);
        // Sends header taps to this activity's onClick, where the tvBack id closes the screen.
        headBar.setHeadBarOnclick(this);
    }

    @Override
    public void onClick(View v) {
        // The three views stored by initView are matched by reference. The header's back view is
        // not kept in a field, so it is matched by id.
        if (v == btn_register) {
            submit();
        } else if (v == parent_member) {
            registerMode = 1;
            setRegisterMode(registerMode);

        } else if (v == parent_organization) {
            registerMode = 2;
            setRegisterMode(registerMode);

        } else if (v.getId() == R.id.tvBack) {
            finish();
        }
    }

    /**
     *  设置注册模式 1 选择会员注册 2 选择团体注册
     * @param mode
     */
    private void setRegisterMode(int mode) {
        // Mode 1 must make the ID and phone rows visible again, because switching to mode 2 leaves
        // them GONE. Values other than 1 and 2 change nothing.
        if (mode == 1) {
            rl_pwdConfirm.setVisibility(View.VISIBLE);
            rl_pwd.setVisibility(View.VISIBLE);
            view_pwd.setVisibility(View.VISIBLE);
            view_pwdConfirm.setVisibility(View.VISIBLE);
            tv_username.setText("姓名");
            edit_username.setHint("请输入姓名");
            edit_pwd.setHint("仅支持中国国籍身份证");
            edit_pwdConfirm.setHint("请输入手机号码");
            edit_registerCode.setHint("请输入注册码");

            tv_organization.setTextColor(defaultColor);
            v_organization_bottom.setBackgroundColor(defaultColor);
            tv_member.setTextColor(selectColor);
            v_member_bottom.setBackgroundColor(selectColor);

        } else if (mode == 2) {
            // Hiding these rows does not clear what was typed in them. Their hints keep the
            // member-mode text.
            rl_pwdConfirm.setVisibility(View.GONE);
            rl_pwd.setVisibility(View.GONE);
            view_pwd.setVisibility(View.GONE);
            view_pwdConfirm.setVisibility(View.GONE);
            tv_username.setText("团组织名称");
            edit_username.setHint("请输入团组织名称");
            edit_registerCode.setHint("请输入注册码");

            tv_organization.setTextColor(selectColor);
            v_organization_bottom.setBackgroundColor(selectColor);
            tv_member.setTextColor(defaultColor);
            v_member_bottom.setBackgroundColor(defaultColor);

        }
    }



    private void submit() {
        // All four fields are read in both modes. In mode 2 the ID and phone values come from
        // hidden rows and are not checked.
        String memberName = edit_username.getText().toString().trim();
        String memberZcm = edit_registerCode.getText().toString().trim();
        String memberIdnumber = edit_pwd.getText().toString().trim();
        String memberPhone = edit_pwdConfirm.getText().toString().trim();

        if (registerMode == 1){
            // Checks run in this order: empty fields, then the 18-digit ID card check, then the
            // phone check. The first failure shows a toast and stops.
            if (TextUtils.isEmpty(memberName) || TextUtils.isEmpty(memberZcm) || TextUtils.isEmpty(memberIdnumber) || TextUtils.isEmpty(memberPhone)){
                toast("注册信息不能为空！");
                return;
            }
            if (!RegularExpressionUtil.isIDCard18(memberIdnumber)) {
                toast("请输入正确的身份证信息");
                return;
            }
            if (!RegularExpressionUtil.isPhone(memberPhone)) {
                showToast("请输入正确的手机号码");
                return;
            }
        }else if (registerMode == 2){//为 2 时
            if (TextUtils.isEmpty(memberName) || TextUtils.isEmpty(memberZcm)){
                showToast("注册信息不能为空！");
                return;
            }
        }

        if (registerMode == 1){
            // For example, name N, ID I, phone P and code Z give registerUrl +
            // "risenmbName=N&risenmbIdnumber=I&risenmbPhone=P&risenmbZcm=Z&TYPE=jsn".
            String requestUrl = new StringBuilder(registerUrl).append("risenmbName=").append(memberName).append("&")
                    .append("risenmbIdnumber=").append(memberIdnumber).append("&")
                    .append("risenmbPhone=").append(memberPhone).append("&")
                    .append("risenmbZcm=").append(memberZcm).append("&")
                    .append("TYPE=jsn").toString();
            submitNetwork(requestUrl);
        }

    }

    private void submitNetwork(String url) {
        LogUtil.e(TAG,"====注册url:"+url);
        new StringRequestUtil(this, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG,"====注册返回:"+response);
                // If the reply is not valid JSON, the exception is only printed and rootJsonObject
                // stays null, which leads to the generic failure toast below.
                JSONObject rootJsonObject = null;
                try {
                    rootJsonObject = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (rootJsonObject == null) {
                    showToast("注册失败");
                    return;
                }
                // optString turns a JSON boolean true into the string "true", so a string or a
                // boolean success flag both pass. A missing key gives "" and falls to the message
                // branch.
                String success = rootJsonObject.optString("success");
                if ("true".equals(success)) {
                    showToast("注册成功");
                    finish();
                } else {
                    // If "msg" is absent, optString returns "" and the toast is empty.
                    showToast(rootJsonObject.optString("msg"));
                }

            }
        });
    }



}
