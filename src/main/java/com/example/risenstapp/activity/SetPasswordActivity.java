/*
 * Takes a new password typed twice, checks it, and sends it to the registration address along with
 * the user code and register code from the intent. A tap on the confirm button checks that both
 * entries have at least 6 characters and match. It then builds the request URL and sends it
 * through StringRequestUtil. The response is parsed into a LoginModel, whose verified code picks a
 * message. Only code "8" moves on: it opens LoginActivity with the user code and password and
 * closes this screen.
 */
package com.example.risenstapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.example.basiclibery.util.DeviceUtil;
import com.example.basiclibery.util.PackageUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.model.LoginModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.view.HeadBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 初始化密码
 */
public class SetPasswordActivity extends CommonActivitySupport{
    private EditText edit_psd1;
    private EditText edit_psd2;
    private Button btn_sure;
    /**
     * Kept in a field so the response callback can pass the same password on to LoginActivity.
     */
    private String password = "";
    /**
     * Stays empty when the intent has no such extra, and is then sent as an empty parameter.
     */
    private String usercode = "";
    private String registercode = "";
    private HeadBar head;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        // The layout must be inflated before init, because init looks up its views with
        // findViewById.
        setContentView(R.layout.confirm_password);
        init();
    }

    private void init() {
        if (getIntent() != null) {
            if (getIntent().hasExtra("usercode"))
                usercode = getIntent().getStringExtra("usercode");
            if (getIntent().hasExtra("registercode"))
                registercode = getIntent().getStringExtra("registercode");
        }
        edit_psd1 = (EditText) findViewById(R.id.edit_psd1);
        edit_psd2 = (EditText) findViewById(R.id.edit_psd2);
        btn_sure = (Button) findViewById(R.id.btn_login);
        head = (HeadBar) findViewById(R.id.headBar);
        // Input is capped at 16 characters here, so with the 6-character check in onClick an
        // accepted password is 6 to 16 characters long.
        edit_psd1.setFilters(new InputFilter[]{new  InputFilter.LengthFilter(16)});
        edit_psd2.setFilters(new InputFilter[]{new  InputFilter.LengthFilter(16)});
        // Configuration code 10036 gets white text on the red01 colour and keeps the layout's own
        // button background. Every other code gets black text on white and the bg_login_btn image.
        if (MyApplication.CONFIGCODE!=10036){
            head.setTitleTextColor(Color.parseColor("#000000"));
            head.setBackground(Color.parseColor("#ffffff"));
            head.setLeftTextColor(Color.parseColor("#000000"));
            btn_sure.setBackgroundResource(R.mipmap.bg_login_btn);

        }else {
            head.setTitleTextColor(Color.parseColor("#ffffff"));
            head.setBackground(getResources().getColor(R.color.red01));
            head.setLeftTextColor(Color.parseColor("#ffffff"));
        }
        head.setTitle("设置密码");
        head.setBackIsHide(false);
        head.setLeftText("返回", 0);
        // Head bar clicks and the confirm button both go to this activity's onClick, which tells
        // them apart by view id.
        head.setHeadBarOnclick(this);
        btn_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_login) {
            // Length is checked before the entries are compared, so a 5-character entry shows the
            // length message even when the two entries also differ.
            if (edit_psd1.getText().length() >= 6&&edit_psd2.getText().length() >= 6) {
                if (!edit_psd1.getText().toString().equals(edit_psd2.getText().toString())) {
                    toast("密码不一致");
                } else {
                    password = edit_psd1.getText().toString();
                    String url = MyApplication.REGISTER.substring(0, MyApplication.REGISTER.indexOf("?") + 1) + "usercode=" + encodeParam(usercode) + "&deviceid=" + DeviceUtil.getAndroidId(this) + "&os=" + "android" + "&osver=" + DeviceUtil.getRelease() + "&model=" + DeviceUtil.getModel() + "&appver=" + PackageUtil.getCurrentVersion(this) + "&pushid=" + MyApplication.CHANNELID + "&registercode=" + encodeParam(registercode)
                            + "&password=" + encodeParam(password);
                    new StringRequestUtil(this, url, new Response.Listener<String>() {
                        @SuppressLint("NewApi")
                        @Override
                        public void onResponse(String s) {
                            LoginModel model = (LoginModel) AnalyseJsonUtil.AnalyseJson(url, s, SetPasswordActivity.this, "LoginModel");
                            // Codes 0 to 4 only show a message and leave the user here to retry.
                            // Any code other than 0 to 4 and 8 does nothing.
                            if ("0".equals(model.verified)) {
                                toast("该用户不存在，无法注册！");
                            } else if ("1".equals(model.verified)) {
                                toast("发送验证码，需要验证");
                            } else if ("2".equals(model.verified)) {
                                toast("验证码不匹配，重新验证");
                            } else if ("3".equals(model.verified)) {
                                toast("验证成功，需初始化密码");
                            } else if ("4".equals(model.verified)) {
                                toast("初始化密码失败");
                            } else if ("8".equals(model.verified)) {
                                // Calling finish after startActivity keeps this screen off the
                                // back stack, so Back on the login screen does not return here.
                                Intent intent = new Intent(SetPasswordActivity.this, LoginActivity.class);
                                intent.putExtra("usercode", usercode);
                                intent.putExtra("password", password);
                                startActivity(intent);
                                finish();
                            }
                        }
                    });
                }

            } else {
                toast("密码小于6位");
            }

        } else if (v.getId() == R.id.tvBack) {
            finish();
        }
    }

    /**
     * Percent-encodes a query value as UTF-8, so "a b&c" becomes "a+b%26c". A null value comes
     * back as null. If the charset were refused, the raw value would be returned unchanged.
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
