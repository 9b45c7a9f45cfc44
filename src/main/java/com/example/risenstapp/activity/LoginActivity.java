/*
 * Runs the login screen. It binds whichever layout the build configuration picks, prefills saved
 * credentials, and on a login tap runs an optional time check or user pre-check before submitLogin
 * builds a GET URL with device and push details. The server's authenticated status picks the
 * outcome: an error toast, the SMS-code view with a 60-second resend countdown, a forced password
 * change, registration, or success. On success it may start a long connection with a JSON
 * single-login message, then saveUserInfo stores credentials and user data, starts services and
 * opens HomePageActivity. While a request is pending the login button is disabled and greyed, and
 * each way out, plus a com.login broadcast, restores its original background from color_2 or
 * drawable.
 */
package com.example.risenstapp.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.basiclibery.util.DeviceUtil;
import com.example.basiclibery.util.LogUtil;
import com.example.basiclibery.util.PackageUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.badge.OSUtils;
import com.example.risenstapp.mina.MinaService;
import com.example.risenstapp.mina.ServerUtil;
import com.example.risenstapp.model.LoginModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.service.PollingService;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.Constants;
import com.example.risenstapp.util.DialogUtil;
import com.example.risenstapp.util.MobileInfoUtils;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.HeadBar;
import com.google.gson.Gson;
import com.lorvinia.TCComActivity;
import com.lorvinia.service.ChatService;
import com.tencent.stat.StatService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:登录
 */

@SuppressLint("NewApi")
public class LoginActivity extends CommonActivitySupport {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports a custom analytics event named LoginActivity through StatService each time the
        // screen is created; the key-value map is null, so only the event name is sent.
        StatService.trackCustomKVEvent(this, "LoginActivity", null);
    }

    EditText edtUserName, edtPassword, edtCode;
    TextView tvVersionName;
    Button btnLogin, btnSendCode, btnSH;
    RelativeLayout rlContent;
    CheckBox cbPassword;
    RelativeLayout rl_root;
    /**
     * True while the password is shown as plain text; the btnSH handler flips it together with the
     * button icon.
     */
    boolean isPasswordSH = false;
    ImageView ivUserName, ivCode;
    Timer timer;
    View vfxg;
    /**
     * Seconds left on the SMS resend countdown; the timer decrements it once per second and only
     * the handler puts it back to 60, when it reaches zero.
     */
    int date = 60;
    private RelativeLayout layout_code;
    boolean isgoaway = false;//是否已退出该界面
    private LoginBroadcast loginBroadcase;
    /**
     * Original login button background when it is not a plain ColorDrawable; while null, color_2
     * holds the colour to restore instead.
     */
    private Drawable drawable = null;
    /**
     * Last login URL built by submitLogin; the response listener reads this field, not a local
     * copy, when it passes the URL to AnalyseJsonUtil.
     */
    private String url = "";

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        // 配置代码为10001时使用如下布局，否则使用另外一套布局。
        if (MyApplication.CONFIGCODE == 10001) {
            setContentView(R.layout.activity_login);
        } else {
            setContentView(R.layout.view_login);
        }
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        // Each optional lookup is guarded against NoSuchFieldError, raised when the R.id constant
        // is absent at runtime, and the field then stays null; findViewById also gives null when
        // the chosen layout lacks the id, so later code null-checks these views.
        try {
            cbPassword = (CheckBox) findViewById(R.id.cbPassword);
        } catch (NoSuchFieldError e) {
        }
        try {
            btnSH = (Button) findViewById(R.id.btnSH);
        } catch (NoSuchFieldError e) {
        }
        try {
            ivUserName = (ImageView) findViewById(R.id.ivUserName);
        } catch (NoSuchFieldError e) {
        }
        try {
            ivCode = (ImageView) findViewById(R.id.ivCode);
        } catch (NoSuchFieldError e) {
        }

        try {
            layout_code = (RelativeLayout) findViewById(R.id.layout_code);
        } catch (NoSuchFieldError e) {
        }

        try {
            btnSendCode = (Button) findViewById(R.id.btnSendCode);
        } catch (NoSuchFieldError e) {
        }

        try {
            edtCode = (EditText) findViewById(R.id.edtCode);
        } catch (NoSuchFieldError e) {
        }
        try {
            tv_register = (TextView) findViewById(R.id.tv_register);
            if (tv_register != null)
                tv_register.setOnClickListener(this);
        } catch (NoSuchFieldError e) {
        }
        try {
            tv_back = (TextView) findViewById(R.id.tv_back);
            if (tv_back != null)
                tv_back.setOnClickListener(this);
        } catch (NoSuchFieldError e) {
        }
        // Click listeners are attached only to the optional buttons the layout actually has.
        if (btnSendCode != null)
            btnSendCode.setOnClickListener(this);
        if (btnSH != null)
            btnSH.setOnClickListener(this);

        //10033配置使用标题栏
        if (MyApplication.CONFIGCODE == 10033) {
            HeadBar headbar = (HeadBar) findViewById(R.id.headBar);
            headbar.setBackground(getResources().getColor(R.color.red));
            headbar.setTitle("登录");
            headbar.setTitleTextColor(getResources().getColor(R.color.white));
            headbar.setBackIsHide(false);
            headbar.setLeftText("", R.mipmap.icon_white_back);
            headbar.setHeadBarOnclick(this);
        }

        vfxg = findViewById(R.id.vfxg);
        edtUserName = (EditText) findViewById(R.id.edtUserName);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        tvVersionName = (TextView) findViewById(R.id.tvVersionName);
        if (tvVersionName != null) {
            tvVersionName.setText("当前版本号:V " + PackageUtil.getCurrentVersion(this));
        }
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
        // Keeps the login button visible above the soft keyboard by scrolling rl_root when the
        // keyboard covers it.
        autoScrollView(rl_root, btnLogin);
        // Prefill runs only when isShowPassword is set. With the save checkbox, values from
        // getUserInfo are applied first; then otherPreferences is checked, and when its
        // isSaveUserInfo is "true" its name and password overwrite the fields. Without the
        // checkbox, the user name is always refilled, and the password too except for the listed
        // configurations.
        if (MyApplication.isShowPassword) {
            if (cbPassword != null) {
                String string = getUserInfo("isSaveUserInfo");
                if ("true".equals(string.toLowerCase())) {
                    cbPassword.setChecked(true);
                    edtUserName.setText(getUserInfo("userName"));
                    edtPassword.setText(getUserInfo("passWord"));
                } else {
                    //这些配置即使不保存密码也回填用户名
                    if (MyApplication.CONFIGCODE == 10006 || MyApplication.CONFIGCODE == 10048) {
                        edtUserName.setText(getUserInfo("userName"));
                    }

                    cbPassword.setChecked(false);
                }
                string = otherPreferences.getString("isSaveUserInfo", "");
                if ("true".equals(string.toLowerCase())) {
                    cbPassword.setChecked(true);
                    edtUserName.setText(otherPreferences.getString("userName", ""));
                    edtPassword.setText(otherPreferences.getString("passWord", ""));
                }
            } else {
                edtUserName.setText(getUserInfo("userName"));
                //这些配置不回填密码
                if (MyApplication.CONFIGCODE != 10010 && MyApplication.CONFIGCODE != 10036) {
                    edtPassword.setText(getUserInfo("passWord"));
                }
            }
        }

        //是否发送短信验证
        if (getIntent().getBooleanExtra("error", false)) {
            // The code UI opens only if both edtCode and btnSendCode exist; saved credentials are
            // filled in and the resend button stays disabled until the countdown ends.
            if (edtCode != null && btnSendCode != null) {
                edtUserName.setText(getUserInfo("userName"));
                edtPassword.setText(getUserInfo("passWord"));
                if (layout_code != null)
                    layout_code.setVisibility(View.VISIBLE);
                if (edtCode != null)
                    edtCode.setVisibility(View.VISIBLE);
                if (vfxg != null)
                    vfxg.setVisibility(View.VISIBLE);
                // ivCode is shown only when ivUserName also exists in the layout.
                if (ivCode != null && ivUserName != null) {
                    ivCode.setVisibility(View.VISIBLE);
                }
                if (btnSendCode != null) {
                    btnSendCode.setVisibility(View.VISIBLE);
                    btnSendCode.setEnabled(false);
                }
                codeTimer();
            }
        }

        rlContent = (RelativeLayout) findViewById(R.id.rlContent);

        // Captures the button's look before any click greys it: a ColorDrawable gives color_2, and
        // any other drawable goes to the ClassCastException path and is kept in drawable. All
        // restore code checks drawable first.
        Drawable background = btnLogin.getBackground();
        try {
            color_2 = ((ColorDrawable) background).getColor();
        } catch (ClassCastException e) {
            drawable = btnLogin.getBackground();
        }

    }

    /**
     * 自动滑动视图
     * @param root View根布局
     */
    private int scrollToPosition = 0;
    /**
     * On every global layout pass, compares the window's visible frame with the root height; a
     * hidden gap over 150 px is taken as the soft keyboard being open.
     */
    private void autoScrollView(final View root, final View scrollToView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        root.getWindowVisibleDisplayFrame(rect);
                        // Height hidden below the visible frame. For example, a root 1920 px tall
                        // with a visible bottom of 1100 gives 820, which is above 150.
                        int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
						/* 判断root是否被遮挡 */
						if (rootInvisibleHeight > 150) {
							int[] location = new int[2];
							/* 获取scrollToView在窗口的位置 */
							scrollToView.getLocationInWindow(location);
							// Distance by which the target's bottom edge lies below the visible
							// bottom, added to the running offset: a button ending at 1300 with a
							// visible bottom of 1100 adds 200. When the keyboard closes, the
							// offset goes back to 0.
							int srollHeight = (location[1] + scrollToView
									.getHeight()) - rect.bottom;
                            scrollToPosition += srollHeight;
                        }else{
                            scrollToPosition = 0;
                        }
                        LogUtil.e("LoginActivity", "滑动距离:" + scrollToPosition);
                        // A negative total, from a target already above the visible bottom, is
                        // clamped so the root is never scrolled to a negative offset.
                        if(scrollToPosition < 0)
                            scrollToPosition = 0;
                        root.scrollTo(0, scrollToPosition);
                    }
                });
    }

    private void selfStartRemind() {
        if (!MyApplication.getSelfStartRemind() && MyApplication.badgeStart) {
            MyApplication.setSelfStartRemind(true);
            dialogUtil = new DialogUtil(this);
            dialogUtil.setCanceledOnTouchOutside(false);
            dialogUtil.setOnCancelClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogUtil.dismiss();
                    MobileInfoUtils mobileInfoUtils = new MobileInfoUtils();
                    mobileInfoUtils.jumpStartInterface(LoginActivity.this);
                }
            });
            dialogUtil.viewInfo(R.layout.dialog_cancel, "消息提醒需要设置自启动，是否设置？", true, 0, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isgoaway = true;
        //关闭该页面时销毁广播
        try {
            // The receiver is registered only on the first login submit. IllegalArgumentException,
            // which Android raises for a receiver that is not registered, is swallowed.
            unregisterReceiver(loginBroadcase);
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    public void onBackPressed() {
        // All other configurations fall through to exitBy2Click from the base class.
        if (MyApplication.CONFIGCODE == 10033 || MyApplication.CONFIGCODE == 10039) {//这些配置返回时直接关闭界面
            finish();
            return;
        }
        exitBy2Click();
    }

    /**
     * @param isSendCode 是否是发送验证短信
     * @desc 提交登录
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void submitLogin(boolean isSendCode) {
        // isSendCode is true only from the send-code button. It skips the required-code check and
        // leaves the typed code out of the URL, so the request triggers a code instead of
        // verifying one. Both values are trimmed before validation and encoding.
        String userString = edtUserName.getText().toString().trim();
        String passString = edtPassword.getText().toString().trim();

        //该配置点击登录直接进入首页
        if (MyApplication.CONFIGCODE == 1000) {
            // Configuration 1000 never contacts the server: it stores the typed credentials with
            // the id "cs" and opens HomePageActivity, forwarding any RSUIViewVD_ID extra.
            saveUserNameAndPassWord("userName", edtUserName.getText().toString().trim());
            saveUserNameAndPassWord("passWord", passString);
            saveUserNameAndPassWord("id", "cs");
            Intent intent = new Intent(this, HomePageActivity.class);
            intent.putExtra("RSUIViewVD_ID", getIntent().getStringExtra("RSUIViewVD_ID"));
            startActivity(intent);
            finish();
            return;
        }

        // Each local validation failure re-enables the button and restores its original
        // background, undoing the grey state that onClick set.
        if ("".equals(userString)) {
            toast("请输入用户名");
            btnLogin.setEnabled(true);
            if (drawable == null)
                btnLogin.setBackgroundColor(color_2);
            else
                btnLogin.setBackground(drawable);
            return;
        }

        if ("".equals(passString) && MyApplication.CONFIGCODE != 10036) {//10036配置可以不输入密码登录。
            toast("请输入密码");
            btnLogin.setEnabled(true);
            if (drawable == null)
                btnLogin.setBackgroundColor(color_2);
            else
                btnLogin.setBackground(drawable);
            return;
        }
        // A code is required only when its field is visible and this is a normal login, not a
        // send-code request.
        if (edtCode != null && edtCode.getVisibility() == View.VISIBLE)
            if ("".equals(edtCode.getText().toString()) && isSendCode == false) {
                toast("请输入验证码");
                btnLogin.setEnabled(true);
                if (drawable == null)
                    btnLogin.setBackgroundColor(color_2);
                else
                    btnLogin.setBackground(drawable);
                return;
            }

        // Credentials are URL-encoded before joining, so characters such as & or spaces cannot
        // split the query.
        String encodedUser = encodeParam(userString);
        String encodedPass = encodeParam(passString);
        //这些配置的登录接口地址已带参数，用&拼接
        if (MyApplication.CONFIGCODE == 10005 || MyApplication.CONFIGCODE == 10017 || MyApplication.CONFIGCODE == 10018) {
            // For these configurations LOGIN already carries a query string, so every parameter
            // starts with &; in the else branch ? opens the query.
            url = MyApplication.LOGIN + "&user=" + encodedUser + "&password=" + encodedPass + "&deviceid=" + DeviceUtil.getAndroidId(this)
                    + "&os=android&osver=" + DeviceUtil.getRelease() + "&model=" + DeviceUtil.getModel()
                    + "&pushid=" + MyApplication.CHANNELID;
        } else {
            url = MyApplication.LOGIN + "?user=" + encodedUser + "&password=" + encodedPass
                    + "&deviceid=" + DeviceUtil.getAndroidId(this)
                    + "&os=android&osver=" + DeviceUtil.getRelease() + "&model=" + DeviceUtil.getModel()
                    + "&pushid=" + MyApplication.CHANNELID;
        }

        if (edtCode != null && edtCode.getVisibility() == View.VISIBLE)
            if (!"".equals(edtCode.getText().toString()) && isSendCode == false) {
                // The code is also kept in registerCode for the single-login message built on
                // success.
                registerCode = edtCode.getText().toString();
                url += "&registercode=" + encodeParam(registerCode);
            }

        // The push channel follows the ROM that OSUtils detects: sys_emui maps to huawei, sys_miui
        // to xiaomi, and any other value, including null, to baidu.
        String sys = OSUtils.getSystem();
        if("sys_emui".equals(sys)){
            pushchannel = "huawei";
        }else if("sys_miui".equals(sys)){
            pushchannel = "xiaomi";
        }else{
            pushchannel = "baidu";
        }

        url += "&pushchannel=" + pushchannel;

        url += "&appVersion="+PackageUtil.getCurrentVersion(this);

        // Both log lines replace the encoded password parameter with *** before the URL is
        // printed.
        Log.e("- -", "loginurl: " + url.replace("&password=" + encodedPass, "&password=***"));

        // The com.login receiver is created and registered once, on the first submit, and
        // unregistered in onDestroy.
        if (loginBroadcase == null) {
            loginBroadcase = new LoginBroadcast();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.login");
            registerReceiver(loginBroadcase, filter);
        }
        LogUtil.d("login", "登录url=" + url.replace("&password=" + encodedPass, "&password=***"));
        new StringRequestUtil(this, url, new Response.Listener<String>() {
            @SuppressLint("NewApi")
            @Override
            public void onResponse(String response) {
                // The button is restored before the reply is parsed, so it is usable again
                // whatever the outcome.
                btnLogin.setEnabled(true);
                if (drawable == null)
                    btnLogin.setBackgroundColor(color_2);
                else
                    btnLogin.setBackground(drawable);
                LogUtil.d("login", response);
                LoginModel loginModel = (LoginModel) AnalyseJsonUtil.AnalyseJson(url, response,
                        LoginActivity.this, "LoginModel");
                // A null result from AnalyseJsonUtil ends handling here, with no further message
                // from this listener.
                if (loginModel == null) {
                    return;
                }

                // authenticated is a string status. Null or empty means a malformed reply, the
                // known codes map to toasts or follow-up screens, and any other value falls to the
                // final else and counts as success.
                if (loginModel.authenticated == null || "".equals(loginModel.authenticated)) {
                    toast("用户信息返回错误");
                } else {
                    if ("0".equals(loginModel.authenticated)) {
                        toast("用户名与密码不匹配");
                    } else if ("2".equals(loginModel.authenticated)) {
                        //需要输入手机验证码
                        if (layout_code != null)
                            layout_code.setVisibility(View.VISIBLE);
                        // Status 2 reveals the code views and starts the resend countdown; the
                        // countdown starts only when btnSendCode exists.
                        if (edtCode != null)
                            edtCode.setVisibility(View.VISIBLE);
                        if (vfxg != null)
                            vfxg.setVisibility(View.VISIBLE);
                        if (ivCode != null && ivUserName != null) {
                            ivCode.setVisibility(View.VISIBLE);
                        }
                        if (btnSendCode != null) {
                            btnSendCode.setVisibility(View.VISIBLE);
                            btnSendCode.setEnabled(false);
                            codeTimer();
                        }
                        toast("验证码已发送,请输入验证码");
                    } else if ("3".equals(loginModel.authenticated)) {
                        //输入验证码错误
                        toast("短信验证码验证失败");
                    } else if ("4".equals(loginModel.authenticated)) {
                        //用户手机不存在
                        toast("用户手机不存在");
                    } else if ("5".equals(loginModel.authenticated)) {
                        toast("重复用户名");
                    } else if ("6".equals(loginModel.authenticated)) {
                        // Status 6 clears cached data and saves the returned user before showing
                        // the dialog. The dialog's click listener then opens
                        // ChangePasswordActivity with startType 1.
                        MyApplication.removeCaching();
                        //弹框强制修改密码
                        saveUserInfo(loginModel.user);
                        dialogUtil = new DialogUtil(LoginActivity.this);
                        dialogUtil.setCanceledOnTouchOutside(false);
                        dialogUtil.setOnCancelClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogUtil.dismiss();
                                Intent intent = new Intent(LoginActivity.this, ChangePasswordActivity.class);
                                //表示为初始密码登录
                                intent.putExtra("startType", 1);
                                startActivity(intent);
                            }
                        });
                        dialogUtil.viewInfo(R.layout.dialog_cancel, "您的密码属于简易密码，请修改密码!", true, 0, true);
                    } else if ("7".equals(loginModel.authenticated)) {
                        // Status 7 opens RegisterActivity and passes the user name as phoneNumber
                        // only when isPhone accepts it.
                        Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                        if(CommonActivitySupport.isPhone(userString)){
                            intent.putExtra("phoneNumber", userString);
                        }
                        LoginActivity.this.startActivity(intent);
                    } else if ("-1".equals(loginModel.authenticated)) {
                        toast("该设备被禁用");
                    }else if("8".equals(loginModel.authenticated)){
                        toast("此用户已被禁用");
                    }else {

                        // Success path: cached data is cleared first, then an optional long
                        // connection is set up, then user data is saved either at once or after
                        // the post-confirm request.
                        MyApplication.removeCaching();
                        if (loginModel.singleLogin != null) {
                            // The long connection is used only when the reply enables it and gives
                            // a non-empty ip. ServerUtil's static address and port are set before
                            // MinaService starts, and the settings are also saved to preferences.
                            if (loginModel.singleLogin.isUseSingleLogin && !StringUtil.isEmpty(loginModel.singleLogin.ip)) {
                                //启动长连接
                                ServerUtil.SERVER_IP = loginModel.singleLogin.ip;
                                ServerUtil.SERVER_PORT = loginModel.singleLogin.port;
                                MinaService.startService(LoginActivity.this);
                                //是否启用长链接
                                saveUserNameAndPassWord("isUseSingleLogin", loginModel.singleLogin.isUseSingleLogin + "");
                                //保存IP
                                saveUserNameAndPassWord("singleLoginIp", loginModel.singleLogin.ip);
                                //保存Port
                                saveUserNameAndPassWord("singleLoginPort",loginModel.singleLogin.port + "");

                                //保存推送ID值
                                saveUserNameAndPassWord("pushid", MyApplication.CHANNELID + "");
                                //保存推送渠道值
                                saveUserNameAndPassWord("pushchannel", pushchannel);

                                //登录之后发送长连接消息
                                Map<String, Object> singleLoginMap = new HashMap<>();
                                // The message has the shape
                                // {"head":{"cmd":"singleLogin"},"body":{"singleLogin":{...}}};
                                // headMap is reused further down as the body wrapper.
                                Map<String, Object> headMap = new HashMap<>();
                                headMap.put("cmd", "singleLogin");
                                singleLoginMap.put("head", headMap);

                                Map<String, Object> singleLoginMap1 = new HashMap<>();
                                Map<String, Object> loginModelUser = new HashMap<>();

                                // Blank defaults make sure these user keys are always present;
                                // putAll then overwrites any of them that the server sent in
                                // loginModel.user.
                                loginModelUser.put("sex", "");
                                loginModelUser.put("mobile", "");
                                loginModelUser.put("id", "");
                                loginModelUser.put("uuid", "");
                                loginModelUser.put("name", "");
                                loginModelUser.put("organizeId", "");
                                loginModelUser.put("organize", "");
                                loginModelUser.put("department", "");
                                loginModelUser.put("departmentFullPath", "");
                                loginModelUser.put("departmentUuid", "");

                                loginModelUser.putAll(loginModel.user);
                                singleLoginMap1.put("user", loginModelUser);
                                singleLoginMap1.put("deviceid", DeviceUtil.getAndroidId(LoginActivity.this));
                                singleLoginMap1.put("os", "android");
                                singleLoginMap1.put("osver", DeviceUtil.getRelease());
                                singleLoginMap1.put("model", DeviceUtil.getModel());
                                singleLoginMap1.put("mobile", "");
                                singleLoginMap1.put("appid", "");
                                singleLoginMap1.put("appver", PackageUtil.getCurrentVersion(LoginActivity.this));
                                // registerCode is an empty string unless a code was entered in
                                // this or an earlier submit.
                                singleLoginMap1.put("registercode", registerCode);
                                singleLoginMap1.put("pushid", MyApplication.CHANNELID + "");
                                singleLoginMap1.put("pushchannel", pushchannel);
                                singleLoginMap1.put("password", passString);

                                headMap = new HashMap<>();
                                headMap.put("singleLogin", singleLoginMap1);
                                singleLoginMap.put("body", headMap);
                                Gson gson = new Gson();
                                // Gson serialises the nested maps, and a newline ends the message.
                                String jsonData = gson.toJson(singleLoginMap) + "\n";
                                // The log masks the password by replacing its JSON-quoted form:
                                // secret appears as "secret" in the JSON and is swapped for "***".
                                LogUtil.e("LoginActivity", "长链接发送的数据:" + jsonData.replace(gson.toJson(passString), "\"***\""));
                                // The same payload goes to MinaService twice, once through a
                                // service start and once through a broadcast.
                                MinaService.startService(LoginActivity.this, jsonData);
                                MinaService.sendBroadcast(LoginActivity.this, jsonData);
                            }
                        }

                        // When USER_AFTER_CONFIRM_URL is set, saving waits for that extra request;
                        // otherwise it happens immediately.
                        if (!TextUtils.isEmpty(MyApplication.USER_AFTER_CONFIRM_URL)) {
                            confirmUser(loginModel, userString, passString);
                        } else {
                            saveUserInfo(loginModel, passString);
                        }
                    }
                }
            }
        });
        StatService.trackCustomKVEvent(this, "Login", null);
    }

    /**
     * Last SMS code sent with a login; nothing in this class clears it after use.
     */
    private String registerCode = "";
    /**
     * Set on every submit, then reused by the single-login message and the saved preferences.
     */
    private String pushchannel = "";

    /**
     * URL-encodes one query value as UTF-8: "a b&c" becomes "a+b%26c". Java platforms must support
     * UTF-8, so the raw-value fallback exists only to satisfy the checked exception.
     */
    static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private void saveUserInfo(LoginModel loginModel, String passString) {
        if (cbPassword != null) {
            // The checkbox state is saved as "true" or "false"; setUpViewAndData reads it back to
            // decide whether to prefill.
            saveUserNameAndPassWord("isSaveUserInfo", String.valueOf(cbPassword.isChecked()));
        }

        // The user name is read again from the field, trimmed, and not taken from the caller.
        saveUserNameAndPassWord("userName", edtUserName.getText().toString().trim());
        saveUserNameAndPassWord("passWord", passString);
        saveUserInfo(loginModel.user);
        if (loginModel.support != null) {
            saveHelperInfo(loginModel.support);
        }

        ((MyApplication) getApplication()).resetPreferencesUserInfo();
        ((MyApplication) getApplication()).resetPreferencesHelperInfo();
        // Configuration 10001 also reports device details through sendsomething after saving.
        if (MyApplication.CONFIGCODE == 10001) {
            sendsomething();
        }

        //发送短信----登录成功
        if(!TextUtils.isEmpty(MyApplication.loginSuccessSmsUrl)){
            sendSms();
        }

        //启动在线客服服务
        if (MyApplication.CONFIGZWTCODE == 10000) {
            Intent intent = new Intent(this, ChatService.class);
            intent.putExtra("userName", MyApplication.getId());
            startService(intent);
        }
        // commit writes synchronously, so FIRST is false before the home screen opens.
        preferences.edit().putBoolean("FIRST", false).commit();

        Intent intent;
        intent = new Intent(this, HomePageActivity.class);
        // An RSUIViewVD_ID passed in the launching intent wins; otherwise the id comes from a
        // getRsViewVD lookup starting at the key IndexRsViewVD_ID.
        intent.putExtra("RSUIViewVD_ID", getIntent().hasExtra("RSUIViewVD_ID") ? getIntent().getStringExtra("RSUIViewVD_ID")
                : getRsViewVD(getRsViewVD("IndexRsViewVD_ID")));
        startActivity(intent);

        // 当前激活应用
        MyApplication.isrun = true;
        if (MyApplication.CONFIGCODE == 10001) {
            //启动轮询服务
            Intent pollingStart = new Intent(this, PollingService.class);
            startService(pollingStart);
        }
        //设置是否登录
        Constants.isLogin = true;
        // Finishing after startActivity takes the login screen off the back stack.
        finish();
    }


    /**
     * Pre-login check against TIME_CONFIRM_URL. A result of "true" continues with
     * submitLogin(false); otherwise the server's msg is shown. The button is restored only when
     * msg is present or the JSON fails to parse.
     */
    private void confirmTime() {
        new StringRequestUtil(LoginActivity.this,
                MyApplication.TIME_CONFIRM_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                JSONObject object;
                try {
                    object = new JSONObject(response);
                    if (object.has("result")) {
                        if ("true".equals(object.get("result").toString())) {
                            submitLogin(false);
                        } else {
                            if (object.has("msg")) {
                                toast(object.get("msg").toString());
                                btnLogin.setEnabled(true);
                                if (drawable == null)
                                    btnLogin.setBackgroundColor(color_2);
                                else
                                    btnLogin.setBackground(drawable);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    btnLogin.setEnabled(true);
                    if (drawable == null)
                        btnLogin.setBackgroundColor(color_2);
                    else
                        btnLogin.setBackground(drawable);
                }
            }
        });
    }

    /**
     * 登录前的用户校验
     */
    private void confirmUser() {
        // Pre-login user check. The encoded user name is appended directly to USER_CONFIRM_URL, so
        // the configured URL supplies the parameter name before it, and &password= follows. An
        // empty user name is rejected locally before any request, and the reply is handled the
        // same way as in confirmTime.
        String userString = edtUserName.getText().toString().trim();
        String passString = edtPassword.getText().toString().trim();
        if ("".equals(userString)) {
            toast("请输入用户名");
            btnLogin.setEnabled(true);
            if (drawable == null)
                btnLogin.setBackgroundColor(color_2);
            else
                btnLogin.setBackground(drawable);
            return;
        }

        new StringRequestUtil(LoginActivity.this,
                MyApplication.USER_CONFIRM_URL + encodeParam(userString) + "&password=" + encodeParam(passString), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                JSONObject object;
                try {
                    object = new JSONObject(response);
                    if (object.has("result")) {
                        if ("true".equals(object.get("result").toString())) {
                            submitLogin(false);
                        } else {
                            if (object.has("msg")) {
                                toast(object.get("msg").toString());
                                btnLogin.setEnabled(true);
                                if (drawable == null)
                                    btnLogin.setBackgroundColor(color_2);
                                else
                                    btnLogin.setBackground(drawable);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    btnLogin.setEnabled(true);
                    if (drawable == null)
                        btnLogin.setBackgroundColor(color_2);
                    else
                        btnLogin.setBackground(drawable);
                }
            }
        });
    }

    /**
     * 用户验证之后的请求
     * @param loginModel 用户登录信息
     */
    private void confirmUser(final LoginModel loginModel, String userName, final String pass) {
        // The reply body is ignored: once any response arrives, saving goes ahead with the model
        // from the earlier login reply.
        String url = MyApplication.USER_AFTER_CONFIRM_URL + encodeParam(userName) + "&password=" + encodeParam(pass);

        new StringRequestUtil(LoginActivity.this, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                saveUserInfo(loginModel, pass);
            }
        });
    }

    /**发送短信，登录成功之后调用该短信接口
     */
    private void sendSms(){
        // loginSuccessSmsUrl is joined directly with the strMap parameters, so it has to end with
        // ? or &. The name and uuid come from MyApplication after saving, and the response is only
        // logged.
        String url = MyApplication.loginSuccessSmsUrl + "strMap.cractName=" + MyApplication.getName()
                + "&strMap.cractUuid=" + MyApplication.getUuid() + "&strMap.sourceType=mobile";

        LogUtil.d(LoginActivity.class.getSimpleName(), "发送短信url===" + url);
        new StringRequestUtil(LoginActivity.this, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.d(LoginActivity.class.getSimpleName(), "发送短信response===" + response);
                    }
                });
    }

    /**
     * Sends device details to GONGSHUSHENMEGUI: the user uuid, the URL-encoded model, the Android
     * ID prefixed with android-, and versionName as expand1 with expand2 left empty. The response
     * is only logged.
     */
    protected void sendsomething() {
        String oamlPhoneString = "";
        try {
            oamlPhoneString = URLEncoder.encode(DeviceUtil.getModel(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = "";
        try {
            url = MyApplication.GONGSHUSHENMEGUI + "?oamlCauuid=" + MyApplication.getUuid() + "&oamlPhone=" + oamlPhoneString
                    + "&oamlIdcode=" + "android-" + DeviceUtil.getAndroidId(this) + "&expand1="
                    + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName + "&expand2=";

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        new StringRequestUtil(this, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.d("login", "===sendsomething");
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnLogin) {
            // The button is disabled and greyed at once to block repeat taps. The time check takes
            // priority over the user check, and each of them leads to submitLogin(false) when it
            // passes.
            btnLogin.setEnabled(false);
            btnLogin.setBackgroundColor(Color.parseColor("#BFBFBF"));
            if (!TextUtils.isEmpty(MyApplication.TIME_CONFIRM_URL)) {
                confirmTime();
            } else if (!TextUtils.isEmpty(MyApplication.USER_CONFIRM_URL)) {
                confirmUser();
            } else {
                submitLogin(false);
            }
        } else if (v.getId() == R.id.tvBack) {
            finish();
        } else if (v.getId() == R.id.tv_back) {
            finish();
        } else if (v.getId() == R.id.btnSH) {
            // HideReturnsTransformationMethod shows the password as plain text, and
            // PasswordTransformationMethod masks it again; the icon changes to match.
            if (isPasswordSH) {
                btnSH.setBackgroundResource(R.mipmap.icon_passwordhidd);
                edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // 设置为密码
                isPasswordSH = false;
            } else {
                btnSH.setBackgroundResource(R.mipmap.icon_passwordshow);
                edtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                //设置为非密码
                isPasswordSH = true;
            }
        } else if (v.getId() == R.id.btnSendCode) {
            // Starts the countdown before the request, then submits with isSendCode true, so no
            // code is needed or sent.
            codeTimer();
            submitLogin(true);
        } else if (v.getId() == R.id.tv_register) {
            // tv_register opens ForgetPasswordActivity and prefills phoneNumber only when the
            // trimmed user name is non-empty and passes isPhone.
            Intent intent = new Intent(this, ForgetPasswordActivity.class);
            if (!"".equals(edtUserName.getText().toString().trim()) && isPhone(edtUserName.getText().toString().trim())) {
                intent.putExtra("phoneNumber", edtUserName.getText().toString().trim());
            }
            startActivity(intent);
        }
    }

    /**
     * Replaces any running timer. date is not reset here, so a restart continues from the current
     * count. The first tick comes after 10 ms and the next ones every second on the Timer thread,
     * each posting the decremented count to handler.
     */
    private void codeTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                date--;
                handler.sendEmptyMessage(date);
            }
        }, 10, 1000);
    }

    /**
     * Created on the main thread while the activity is constructed, so its messages run on the UI
     * thread, where the button can be changed. msg.what is the seconds left: 59 shows 重新发送(59s).
     * At 0 or below, the button is re-enabled and coloured per configuration, date goes back to 60
     * and the timer is cancelled.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what <= 0) {
                if (MyApplication.CONFIGCODE == 10000) {
                    btnSendCode.setTextColor(getResources().getColor(R.color.txtheadcolor));
                } else {
                    btnSendCode.setTextColor(getResources().getColor(R.color.useritemtxtcolor));
                }
                btnSendCode.setEnabled(true);
                btnSendCode.setText("重新发送");
                date = 60;
                if (timer != null) {
                    timer.cancel();
                }
            } else {
                btnSendCode.setEnabled(false);
                btnSendCode.setText("重新发送(" + msg.what + "s)");
                btnSendCode.setTextColor(getResources().getColor(R.color.bg_fgx));
            }
        }
    };

    /**
     * 收到com.login广播时恢复登录按钮
     */
    private class LoginBroadcast extends TCComActivity.Broadcast {
        private LoginBroadcast() {
            super();
        }

        /**
         * The base class handling runs first. Only the com.login action restores the login button,
         * using the same color_2 or drawable rule as elsewhere.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            if ("com.login".equals(intent.getAction())) {
                btnLogin.setEnabled(true);
                if (drawable == null)
                    btnLogin.setBackgroundColor(color_2);
                else
                    btnLogin.setBackground(drawable);
            }
        }
    }

    /**
     * Initial login button colour when its background is a ColorDrawable; it stays 0 when the
     * background was kept in drawable.
     */
    private int color_2;

    private DialogUtil dialogUtil;
    private TextView tv_register;
    private TextView tv_back;
}
