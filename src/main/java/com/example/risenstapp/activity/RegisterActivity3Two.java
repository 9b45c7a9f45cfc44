/*
 * The second registration step: it shows the account ID number received under the IDNUMBER extra,
 * asks for a password twice and checks it. It then sends the ID number and password to a
 * password-reset endpoint, using the same loginType rule as RegisterActivity3 ("HomePage2" selects
 * ResetPasswordUrl_1, anything else ResetPasswordUrl). The screen finishes when
 * AnalyseJsonUtil.judgeSuccess accepts the reply.
 */
package com.example.risenstapp.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.network.MyStringCallback;
import com.example.risenstapp.network.StringRequestUtil2;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.RegularExpressionUtil;
import com.example.risenstapp.view.HeadBar;

/**
 * 注册 设置密码
 */

public class RegisterActivity3Two extends CommonActivitySupport implements View.OnClickListener {
    /**
     * Intent extra key shared with RegisterActivity3, which puts the ID number under it.
     */
    public static String IDNUMBER = "idnumber";

    private HeadBar headBar;
    private TextView tv_registerAccount;
    private EditText et_passord;
    private EditText et_passwordconfirm;
    private Button btn_submit;

    private String loginType;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register3_two);
        // initExtra runs before initView so the header styling can read loginType. initData runs
        // last because it writes into tv_registerAccount, which initView looks up.
        initExtra();
        initView();
        initData();
    }

    private void initExtra() {
        loginType = this.getIntent().getStringExtra("loginType");
    }

    private void initData() {
        // Without this extra, the account text stays as the layout defines it, and submit sends
        // that text as idNumber.
        if (getIntent().hasExtra(IDNUMBER)) {
            String idNumber = getIntent().getStringExtra(IDNUMBER);
            tv_registerAccount.setText(idNumber);
        }
    }

    private void initView() {
        tv_registerAccount = findViewById(R.id.tv_registerAccount);
        et_passord = findViewById(R.id.et_passord);
        et_passwordconfirm = findViewById(R.id.et_passwordconfirm);
        btn_submit = findViewById(R.id.btn_submit);
        initHeadBar();
        btn_submit.setOnClickListener(this);
    }

    private void initHeadBar() {
        headBar = findViewById(R.id.headBar);
        headBar.setTitle("注册");
        headBar.setTitleTextColor(Color.parseColor("#ffffff"));
        headBar.setBackIsHide(false);
        headBar.setLeftText("", R.mipmap.icon_white_back);
        headBar.setHeadBarOnclick(this);
        if (!TextUtils.isEmpty(loginType)&&loginType.equals("HomePage2")){
            headBar.setBackgroundResource(R.mipmap.icon_headpiece);
            btn_submit.setBackgroundResource(R.color.app_buttonblue);
        }else {
            headBar.setBackgroundResource(R.color.red02);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            submit();
        }else if (v.getId() == R.id.tvBack) {
            finish();
        }
    }

    private void submit() {
        String psw = et_passord.getText().toString().trim();
        // Checks run in this order: empty password, then RegularExpressionUtil.isPassword, then an
        // empty confirmation, then whether the two entries match. Only the first failure is
        // reported.
        if (TextUtils.isEmpty(psw)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        } else if (! RegularExpressionUtil.isPassword(psw)) {
            Toast.makeText(this, "密码由数字和字母组成，位数应在8到16位之间", Toast.LENGTH_SHORT).show();
            return;
        }
        String confirmpsw  = et_passwordconfirm.getText().toString().trim();
        // No early return is needed here: the request is sent only in the final else branch, after
        // both confirmation checks pass.
        if (TextUtils.isEmpty(confirmpsw)) {
            Toast.makeText(this, "请再次输入密码", Toast.LENGTH_SHORT).show();
        } else if (! psw.equals(confirmpsw)) {
            Toast.makeText(this, "请确认两次密码输入相同", Toast.LENGTH_SHORT).show();
        } else { // 重设密码
            String url = "";
            if ("HomePage2".equals(loginType)){
                // The base URLs already carry a query string, so each parameter starts with "&".
                // The ID number is read back from the displayed TextView, not from the intent.
                url = MyApplication.ResetPasswordUrl_1+"&idNumber="+tv_registerAccount.getText().toString().trim()+"&password="+psw;
            }else {
                url = MyApplication.ResetPasswordUrl+"&idNumber="+tv_registerAccount.getText().toString().trim()+"&password="+psw;
            }
            new StringRequestUtil2(this, url, new MyStringCallback() {
                @Override
                public void onResponse(String response, int id) {
                    super.onResponse(response, id);
                    LogUtil.e(response);
                    if (AnalyseJsonUtil.judgeSuccess(RegisterActivity3Two.this, response)) {
                        finish();
                    }
                }
            });
        }
    }
}
