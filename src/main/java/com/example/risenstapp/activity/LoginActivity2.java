/*
 * Runs the in-app login screen: it checks the user name and password fields, builds the login
 * query and sends it through StringRequestUtil, then branches on the returned
 * LoginModel.authenticated code. When the code is "2", the hidden code row is shown and a
 * 60-second countdown starts. Later login taps must then carry registercode, while taps on the
 * send-code button log in again without it. On any code not handled separately, the user data is
 * stored, result 250 is set, home refresh flags and a "com.bottomMenus" broadcast are sent, and
 * the screen closes. The shared timer field is cancelled before each restart and in onDestroy.
 */
package com.example.risenstapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.example.basiclibery.util.DeviceUtil;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.model.LoginModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.HomeActivityFragmentUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.HeadBar;
import com.lorvinia.service.ChatService;

/**
 * 应用内登录（主页或页面动作带 mobileAppLogin 且未登录时打开）：LOGIN?user=&password=…，
 * 需要短信验证码时（authenticated 为 2）显示验证码输入框并带 registercode 重新登录；
 * 登录成功后保存用户信息，setResult(250) 并关闭，打开者据此刷新。
 */
public class LoginActivity2 extends CommonActivitySupport implements View.OnClickListener {

    private EditText edit_userName;
    private EditText edit_pass;
    private EditText edtCode;
    private View layout_code;
    private Button btn_login;
    private Button btnSendCode;
    private HeadBar headBar;
    /**
     * Kept so a running countdown can be cancelled before a new one starts and when the activity
     * is destroyed.
     */
    private CountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.view_login);
        init();
    }

    private void init() {
        headBar = (HeadBar) findViewById(R.id.headBar);
        edit_userName = (EditText) findViewById(R.id.edtUserName);
        edit_pass = (EditText) findViewById(R.id.edtPassword);
        edtCode = (EditText) findViewById(R.id.edtCode);
        layout_code = findViewById(R.id.layout_code);
        btn_login = (Button) findViewById(R.id.btnLogin);
        btnSendCode = (Button) findViewById(R.id.btnSendCode);
        btn_login.setOnClickListener(this);
        // The send-code button, register link and code row are looked up with null checks, so a
        // layout without them still works; the code row starts hidden.
        if (btnSendCode != null) {
            btnSendCode.setOnClickListener(this);
        }
        View tvRegister = findViewById(R.id.tv_register);
        if (tvRegister != null) {
            tvRegister.setOnClickListener(this);
        }
        if (layout_code != null) {
            layout_code.setVisibility(View.GONE);
        }
        // The head bar's click listener is this activity, so its back view (tvBack) arrives in
        // onClick and finishes the screen.
        headBar.setBackgroundResource(R.mipmap.shading);
        headBar.setTitle("登录");
        headBar.setTitleTextColor(Color.parseColor("#ffffff"));
        headBar.setBackIsHide(false);
        headBar.setLeftText("", R.mipmap.icon_close1);
        headBar.setHeadBarOnclick(this);
        // Pre-fills the user name from stored user info, so a returning user only types the
        // password.
        edit_userName.setText(getUserInfo("userName"));
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first; afterwards the view id picks the action, and unknown ids do
        // nothing more here.
        super.onClick(v);
        if (v.getId() == R.id.btnLogin) {
            submitLogin(false);
        } else if (v.getId() == R.id.btnSendCode) {
            submitLogin(true);
        } else if (v.getId() == R.id.tv_register) {
            Intent intent = new Intent(this, ForgetPasswordActivity.class);
            String userName = edit_userName.getText().toString().trim();
            // The typed name is passed on as phoneNumber only when isPhone accepts it.
            if (isPhone(userName)) {
                intent.putExtra("phoneNumber", userName);
            }
            startActivity(intent);
        } else if (v.getId() == R.id.tvBack) {
            finish();
        }
    }

    /**
     * @param isSendCode true 时只为取验证码，不带 registercode
     */
    private void submitLogin(boolean isSendCode) {
        // The password is not trimmed, so leading or trailing spaces are sent as typed; the user
        // name is trimmed.
        String userName = edit_userName.getText().toString().trim();
        String pass = edit_pass.getText().toString();
        if ("".equals(userName) || "".equals(pass)) {
            showDialog("登录信息不能为空！");
            return;
        }
        // User name, password and code go through LoginActivity.encodeParam, while the device
        // fields are appended as returned.
        String url = MyApplication.LOGIN + "?user=" + LoginActivity.encodeParam(userName) + "&password=" + LoginActivity.encodeParam(pass)
                + "&deviceid=" + DeviceUtil.getAndroidId(this) + "&os=android" + "&osver=" + DeviceUtil.getRelease()
                + "&model=" + DeviceUtil.getModel() + "&pushid=" + MyApplication.CHANNELID;
        // The code is required only for a normal login while the code row is visible; a send-code
        // request skips this check and omits registercode.
        if (!isSendCode && layout_code != null && layout_code.getVisibility() == View.VISIBLE) {
            String code = edtCode.getText().toString().trim();
            if ("".equals(code)) {
                toast("请输入验证码");
                return;
            }
            url += "&registercode=" + LoginActivity.encodeParam(code);
        }
        loginAction(url, userName, pass);
    }

    private void loginAction(final String url, final String userName, final String passWord) {
        // 地址中带有密码，只记录登录接口
        LogUtil.d("LoginActivity2", "====登录url:" + MyApplication.LOGIN);
        new StringRequestUtil(LoginActivity2.this, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // StringRequestUtil.dialog is a static shared progress dialog, dismissed here once
                // the reply arrives.
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
                LoginModel model = (LoginModel) AnalyseJsonUtil.AnalyseJson(url, response, LoginActivity2.this, "LoginModel");
                // A null parse result ends the handler with no message.
                if (model == null) {
                    return;
                }
                // Example: "0" shows the server msg or the mismatch default, "2" reveals the code
                // row, and "1" or any unlisted value falls through to the success branch.
                if (model.authenticated == null || "".equals(model.authenticated)) {
                    toast("用户信息返回错误");
                } else if ("0".equals(model.authenticated)) {
                    toast(message(model, "用户名与密码不匹配"));
                } else if ("2".equals(model.authenticated)) {
                    // 需要短信验证码
                    if (layout_code != null) {
                        layout_code.setVisibility(View.VISIBLE);
                    }
                    // Restarts the countdown even if one is running, because codeTimer cancels the
                    // old timer first.
                    codeTimer();
                    toast("验证码已发送,请输入验证码");
                } else if ("3".equals(model.authenticated)) {
                    toast(message(model, "短信验证码验证失败"));
                } else if ("4".equals(model.authenticated)) {
                    toast(message(model, "用户手机不存在"));
                } else if ("5".equals(model.authenticated)) {
                    toast(message(model, "重复用户名"));
                } else if ("6".equals(model.authenticated)) {
                    toast(message(model, "密码过于简单"));
                } else if ("7".equals(model.authenticated)) {
                    Intent intent = new Intent(LoginActivity2.this, RegisterActivity.class);
                    // Code "7" opens RegisterActivity and leaves this screen open underneath it.
                    if (isPhone(userName)) {
                        intent.putExtra("phoneNumber", userName);
                    }
                    startActivity(intent);
                } else if ("-1".equals(model.authenticated)) {
                    toast(message(model, "该设备被禁用"));
                } else if ("8".equals(model.authenticated)) {
                    toast(message(model, "此用户已被禁用"));
                } else {
                    // Success path: the cache is cleared before new credentials and user info are
                    // stored, so old data is not kept for the new user.
                    MyApplication.removeCaching();
                    saveUserNameAndPassWord("userName", userName);
                    saveUserNameAndPassWord("passWord", passWord);
                    if (model.user != null) {
                        saveUserInfo(model.user);
                    }
                    if (model.support != null) {
                        saveHelperInfo(model.support);
                    }
                    //连接即时服务
                    if (MyApplication.CONFIGZWTCODE == 10000) {
                        Intent serviceIntent = new Intent(LoginActivity2.this, ChatService.class);
                        serviceIntent.putExtra("userName", MyApplication.getId());
                        startService(serviceIntent);
                    }
                    // setResult is called before finish, so the opener receives code 250.
                    setResult(250);
                    // The four HomePageActivity refresh flags are set only when
                    // fragmentInActivityModel is 1.
                    if (HomeActivityFragmentUtil.fragmentInActivityModel == 1) {
                        HomePageActivity.isApplicationRefreshData = true;
                        HomePageActivity.isMyCenterRefreshData = true;
                        HomePageActivity.isTabFormRefreshData = true;
                        HomePageActivity.isListFormRefreshData = true;
                    }
                    sendBroadcast(new Intent("com.bottomMenus"));
                    finish();
                }
            }
        }, "正在登录...");
    }

    private String message(LoginModel model, String message) {
        // Prefers the server's msg and uses the given default only when msg is empty.
        return StringUtil.isEmpty(model.msg) ? message : model.msg;
    }

    private void codeTimer() {
        // Without a send-code button there is nothing to count down.
        if (btnSendCode == null) {
            return;
        }
        if (timer != null) {
            timer.cancel();
        }
        // The button stays disabled for the whole countdown, so no second code request can be
        // sent.
        btnSendCode.setEnabled(false);
        // Runs for 60000 ms, ticking every 1000 ms; each tick shows the whole seconds left, for
        // example 59000 ms shows "59秒".
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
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
        // Cancelled before super.onDestroy, so no tick or finish callback touches the button after
        // the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
