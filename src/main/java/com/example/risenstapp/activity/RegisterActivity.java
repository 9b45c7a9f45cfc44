/*
 * Activates an account by phone number in two round trips to the same REGISTER service: the
 * send-code button asks for an SMS code, and the next button submits the code. verify builds one
 * URL for both steps, differing only in whether registercode is empty. The verified field of the
 * LoginModel reply picks the outcome. A reply of 1 starts a 60-second countdown on the send
 * button, and a reply of 3 moves to SetPasswordActivity with the phone and code.
 */
package com.example.risenstapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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

/**
 * 账号激活注册（登录返回 authenticated 为 7 时打开，extra phoneNumber 为登录所填手机号）：
 * 用手机号取短信验证码，再带验证码校验（REGISTER 的 usercode、registercode，返回 LoginModel.verified），
 * 校验通过（verified 为 3）后到 SetPasswordActivity 设置密码。
 */
public class RegisterActivity extends CommonActivitySupport {

    private HeadBar headBar;
    private EditText edtPhone;
    private EditText edtCode;
    private Button btnSendCode;
    private CountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_register);
        headBar = (HeadBar) findViewById(R.id.headBar);
        edtPhone = (EditText) findViewById(R.id.edtPhone);
        edtCode = (EditText) findViewById(R.id.edtCode);
        btnSendCode = (Button) findViewById(R.id.btnSendCode);
        btnSendCode.setOnClickListener(this);
        findViewById(R.id.btnNext).setOnClickListener(this);
        headBar.setTitle(getPageTitle());
        headBar.setBackIsHide(false);
        headBar.setRightIsHide(true);
        headBar.setHeadBarOnclick(this);
        // The number typed at login is prefilled so the user can ask for a code at once.
        if (getIntent().hasExtra("phoneNumber")) {
            edtPhone.setText(getIntent().getStringExtra("phoneNumber"));
        }
    }

    /**
     * 页面标题
     */
    protected String getPageTitle() {
        return "注册";
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvBack) {
            finish();
        } else if (v.getId() == R.id.btnSendCode) {
            verify(false);
        } else if (v.getId() == R.id.btnNext) {
            verify(true);
        }
    }

    /**
     * @param withCode false 取验证码；true 带验证码校验
     */
    private void verify(boolean withCode) {
        final String phone = edtPhone.getText().toString().trim();
        // isPhone comes from the base class; the number is checked for both steps, the code only
        // for the submit step.
        if (!isPhone(phone)) {
            toast("请输入正确的手机号");
            return;
        }
        final String code = edtCode.getText().toString().trim();
        if (withCode && "".equals(code)) {
            toast("请输入验证码");
            return;
        }
        String base = MyApplication.REGISTER;
        // Any query already on REGISTER is dropped and the path is kept through the question mark,
        // so a base of a/r?x=1 becomes a/r?, and a base with no query gets ? appended.
        base = base.contains("?") ? base.substring(0, base.indexOf("?") + 1) : base + "?";
        // Only the phone and the code are encoded with LoginActivity.encodeParam; the device and
        // version fields are appended as returned.
        final String url = base + "usercode=" + LoginActivity.encodeParam(phone) + "&deviceid=" + DeviceUtil.getAndroidId(this)
                + "&os=android&osver=" + DeviceUtil.getRelease() + "&model=" + DeviceUtil.getModel()
                + "&appver=" + PackageUtil.getCurrentVersion(this) + "&pushid=" + MyApplication.CHANNELID
                + "&registercode=" + (withCode ? LoginActivity.encodeParam(code) : "");
        new StringRequestUtil(this, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
                LoginModel model = (LoginModel) AnalyseJsonUtil.AnalyseJson(url, s, RegisterActivity.this, "LoginModel");
                // A reply without verified is treated as an error, whatever else it holds.
                if (model == null || model.verified == null) {
                    toast("数据返回结果出错");
                    return;
                }
                if ("0".equals(model.verified)) {
                    toast("该用户不存在，无法注册！");
                } else if ("1".equals(model.verified)) {
                    toast("验证码已发送,请输入验证码");
                    codeTimer();
                } else if ("2".equals(model.verified)) {
                    toast("验证码不匹配，重新验证");
                } else if ("3".equals(model.verified)) {
                    // The phone and code are forwarded to the password step, and this page
                    // finishes so back does not return here.
                    Intent intent = new Intent(RegisterActivity.this, SetPasswordActivity.class);
                    intent.putExtra("usercode", phone);
                    intent.putExtra("registercode", code);
                    startActivity(intent);
                    finish();
                } else if ("4".equals(model.verified)) {
                    toast("初始化密码失败");
                } else if (model.msg != null) {
                    toast(model.msg);
                }
            }
        }, "正在提交,请稍候...");
    }

    private void codeTimer() {
        // Cancelling the old timer first keeps two countdowns from writing to the button when a
        // code is sent again.
        if (timer != null) {
            timer.cancel();
        }
        btnSendCode.setEnabled(false);
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division turns the remaining milliseconds into whole seconds, so 59400
                // shows 59秒.
                btnSendCode.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                btnSendCode.setEnabled(true);
                btnSendCode.setText("重新发送");
            }
        };
        timer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the countdown from touching the button after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
