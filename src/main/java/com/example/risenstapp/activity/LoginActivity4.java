/*
 * Runs a two-step login. The button click checks that both fields are filled in and builds a URL
 * with the credentials, device data and push channel id. loginAction posts it to the LOGIN
 * address. Any code other than a known failure makes loginStrurl repeat the login against the
 * STRURL service. Success on that second call saves the credentials and the first call's user
 * info, may start ChatService, returns result 250 and finishes. Both steps close the shared
 * StringRequestUtil.dialog on their exit paths and prefer the server's msg over the built-in error
 * text.
 */
package com.example.risenstapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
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
 * 登录页面
 */

public class LoginActivity4 extends CommonActivitySupport implements View.OnClickListener {

    private EditText edit_userName;
    private EditText edit_pass;
    private Button btn_login;
    private HeadBar headBar;
    /**
     * Only delegates upward. The screen is built in the setUpViewAndData override.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        // The layout has to be set before init looks up views in it.
        setContentView(R.layout.view_login);

        init();
    }

    private void init() {
        headBar = (HeadBar) findViewById(R.id.headBar);
        edit_userName = (EditText) findViewById(R.id.edtUserName);
        edit_pass = (EditText) findViewById(R.id.edtPassword);
        btn_login = (Button) findViewById(R.id.btnLogin);

        // The head bar's back item reports clicks to this activity, and onClick closes the screen
        // for tvBack.
        btn_login.setOnClickListener(this);
        headBar.setBackgroundResource(R.mipmap.shading);
        headBar.setTitle("登录");
        headBar.setTitleTextColor(Color.parseColor("#ffffff"));
        headBar.setBackIsHide(false);
        headBar.setLeftText("", R.mipmap.icon_close1);
        headBar.setHeadBarOnclick(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnLogin) {
            String userName = edit_userName.getText().toString();
            String pass = edit_pass.getText().toString();
            // The input is not trimmed, so spaces count as content. Empty input gets a dialog
            // instead of a toast.
            if ("".equals(userName) || "".equals(pass)) {
                showDialog("登录信息不能为空！");
            } else {
                // Only the username and password are escaped with Uri.encode. The device id,
                // release, model and channel id are appended as they are.
                String url = MyApplication.LOGIN + "?user=" + Uri.encode(userName) + "&password=" + Uri.encode(pass)
                        + "&deviceid=" + DeviceUtil.getAndroidId(this) + "&os=android" + "&osver=" + DeviceUtil.getRelease() + "&model=" + DeviceUtil.getModel() + "&pushid=" + MyApplication.CHANNELID;
                // registercode carries the password field's text once more, escaped.
                String temUrl = url + "&registercode=" + Uri.encode(edit_pass.getText().toString());
                // The raw values are passed along so the second login and the saving step use
                // exactly what was typed.
                loginAction(temUrl, userName, pass);
            }
        } else if (v.getId() == R.id.tvBack) {
            finish();
        }
    }

    /**
     * 根据Stris地址登录
     */
    private void loginStrurl(final String userName, final String passWord, final LoginModel model) {
        // Same query as the first step but without registercode, sent to the fixed mdm path on
        // STRURL.
        String requestUrl = MyApplication.STRURL + "/rsmas2/mdm/login?user=" + Uri.encode(userName) + "&password=" + Uri.encode(passWord)
                + "&deviceid=" + DeviceUtil.getAndroidId(this) + "&os=android" + "&osver=" + DeviceUtil.getRelease() + "&model=" + DeviceUtil.getModel() + "&pushid=" + MyApplication.CHANNELID;
        new StringRequestUtil(LoginActivity4.this, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A parse failure returns at once, which skips the closing dismiss at the end of
                // this callback.
                LoginModel model1 = (LoginModel) AnalyseJsonUtil.AnalyseJson(requestUrl, response, LoginActivity4.this, "LoginModel");
                if (model1 == null) {
                    return;
                }
                //根据状态判断是否是登陆成功
                if (model1.authenticated == null || "".equals(model1.authenticated)) {
                    toast("用户信息返回错误");
                    if (StringRequestUtil.dialog != null) {
                        StringRequestUtil.dialog.dismiss();
                    }
                    return;
                } else if ("0".equals(model1.authenticated)) {
                    // Each failure code goes through dealErrorMessage, which closes the dialog and
                    // may replace the default text.
                    String message = dealErrorMessage(model1, "用户名与密码不匹配");
                    toast(message);
                } else if ("3".equals(model1.authenticated)) {
                    String message = dealErrorMessage(model1, "短信验证码验证失败");
                    toast(message);
                } else if ("4".equals(model1.authenticated)) {
                    String message = dealErrorMessage(model1, "用户手机不存在");
                    toast(message);
                } else if ("5".equals(model1.authenticated)) {
                    String message = dealErrorMessage(model1, "重复用户名");
                    toast(message);
                } else if ("6".equals(model1.authenticated)) {
                    String message = dealErrorMessage(model1, "密码过于简单");
                    toast(message);
                } else if ("-1".equals(model1.authenticated)) {
                    String message = dealErrorMessage(model1, "该设备被禁用");
                    toast(message);
                } else if ("8".equals(model1.authenticated)) {
                    String message = dealErrorMessage(model1, "此用户已被禁用");
                    toast(message);
                } else {
                    //第一次保存
                    saveUserNameAndPassWord("userName", userName);
                    saveUserNameAndPassWord("passWord", passWord);
                    // User and support info are taken from model, the first step's response passed
                    // into this method, not from model1.
                    saveUserInfo(model.user);
                    if (model.support != null) {
                        saveHelperInfo(model.support);
                    }
                    //连接即时服务
                    if (MyApplication.CONFIGZWTCODE == 10000) {
                        Intent serviceIntent = new Intent(LoginActivity4.this, ChatService.class);
                        serviceIntent.putExtra("userName", MyApplication.getId());
                        startService(serviceIntent);
                    }
                    // Result code 250 tells the caller that login succeeded.
                    setResult(250);
                    // When fragmentInActivityModel is 1, HomePageActivity is flagged to reload its
                    // application, personal center, tab form and list form data.
                    if (HomeActivityFragmentUtil.fragmentInActivityModel == 1) {
                        HomePageActivity.isApplicationRefreshData = true;
                        HomePageActivity.isMyCenterRefreshData = true;
                        HomePageActivity.isTabFormRefreshData = true;
                        HomePageActivity.isListFormRefreshData = true;
                    }
                    finish();
                }
                // Reached after every branch except the early returns above, so the dialog is
                // closed on success as well.
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
            }

            // For example, with msg "locked" the toast shows "locked". With an empty msg it shows
            // the given default.
            private String dealErrorMessage(LoginModel model1, String message) {
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
                if (!StringUtil.isEmpty(model1.msg)) {
                    message = model1.msg;
                }
                return message;
            }
        });
    }

    private void loginAction(final String url, final String userName, final String passWord) {
        // 地址中带有密码，只记录登录接口
        LogUtil.d("LogActivity2", "====登录url:" + MyApplication.LOGIN);
        // The trailing text is handed to the request helper as its loading message.
        new StringRequestUtil(LoginActivity4.this, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.d("login", response);
                LoginModel model = (LoginModel) AnalyseJsonUtil.AnalyseJson(url, response, LoginActivity4.this, "LoginModel");
                if (model == null) {
                    // A parse failure closes the dialog and ends the flow without a message here.
                    if (StringRequestUtil.dialog != null) {
                        StringRequestUtil.dialog.dismiss();
                    }
                    return;
                }
                //根据状态判断是否是登陆成功
                if (model.authenticated == null || "".equals(model.authenticated)) {
                    toast("用户信息返回错误");
                    if (StringRequestUtil.dialog != null) {
                        StringRequestUtil.dialog.dismiss();
                    }
                } else if ("0".equals(model.authenticated)) {
                    String message = dealErrorMessage(model, "用户名与密码不匹配");
                    toast(message);
                } else if ("3".equals(model.authenticated)) {
                    String message = dealErrorMessage(model, "短信验证码验证失败");
                    toast(message);
                } else if ("4".equals(model.authenticated)) {
                    String message = dealErrorMessage(model, "用户手机不存在");
                    toast(message);
                } else if ("5".equals(model.authenticated)) {
                    String message = dealErrorMessage(model, "重复用户名");
                    toast(message);
                } else if ("6".equals(model.authenticated)) {
                    String message = dealErrorMessage(model, "密码过于简单");
                    toast(message);
                } else if ("-1".equals(model.authenticated)) {
                    String message = dealErrorMessage(model, "该设备被禁用");
                    toast(message);
                } else if ("8".equals(model.authenticated)) {
                    String message = dealErrorMessage(model, "此用户已被禁用");
                    toast(message);
                } else {
                    // No dismiss happens on this path, so the dialog stays open while the second
                    // request runs.
                    loginStrurl(userName, passWord, model);
                }
            }

            // Same behavior as the copy in loginStrurl: close the dialog and prefer the server's
            // msg when it is not empty.
            private String dealErrorMessage(LoginModel model, String message) {
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
                if (!StringUtil.isEmpty(model.msg)) {
                    message = model.msg;
                }
                return message;
            }
        }, "正在登录...");
    }
}
