/*
 * Runs the login screen: it checks the user name, password and, when shown, the SMS code field,
 * builds the login URL with device details and a push channel, and sends it through
 * StringRequestUtil. The response's authenticated code picks what happens next; on success the
 * credentials and user data are saved, then getIndexViewId runs at once or only after the VPN step
 * reports back through vpnResultSuccess. getIndexViewId and getConfigInfo decide whether cached
 * configuration can be used before HomePageActivity opens. The login button is disabled and greyed
 * while a request is pending and restored on every validation exit, on each response and on the
 * "com.login" broadcast. A Timer feeding a Handler runs the 60-second resend countdown.
 */
package com.example.risenstapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.basiclibery.BasicActivitySupport;
import com.example.basiclibery.util.DeviceUtil;
import com.example.basiclibery.util.LogUtil;
import com.example.basiclibery.util.PackageUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.listener.VpnCallResultListener;
import com.example.risenstapp.model.LoginModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.Constants;
import com.lorvinia.TCComActivity;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 用户登录界面
 */
public class LoginForVpnActivity extends CommonActivitySupport implements
        VpnCallResultListener {
    /**
     * Optional "remember password" box; it stays null when the layout has no such view, so every
     * use is null-checked.
     */
    CheckBox cbPassword;
    Button btnSH;
    ImageView ivUserName;
    Button btnSendCode;
    Button btnLogin;
    EditText edtCode;
    EditText edtUserName;
    EditText edtPassword;
    RelativeLayout rlContent;
    /**
     * Original background colour of the login button, used to restore it after a request; it is
     * only set when that background is a ColorDrawable.
     */
    private int color_2;
    /**
     * Registered on the first submitLogin call and reused by later calls; onDestroy unregisters
     * it.
     */
    private LoginBroadcast loginBroadcase;
    Timer timer;
    /**
     * True while the password is shown as plain text; btnSH flips it.
     */
    boolean isPasswordSH = false;
    ImageView ivCode;
    TextView tvVersionName;
    /**
     * 用于判断是否已完成vpn认证
     */
    private boolean isAuthVpn;
    /**
     * 注册按钮
     */
    private TextView tv_register;
    /**
     * Shown together with the code input when the server asks for an SMS code.
     */
    View vfxg;
    /**
     * Seconds left on the resend countdown; the timer thread decrements it and the handler resets
     * it to 60 when it reaches zero.
     */
    int date = 60;
    /**
     * Non-null only when the login button's background is not a ColorDrawable; the restore code
     * uses it in place of color_2 in that case.
     */
    private Drawable drawable = null;
    /**
     * URL of the last login request, which is also passed to the JSON parser when the response
     * arrives.
     */
    private String url = "";

    /**
     * Gets the countdown value as msg.what; for example, date 60 makes the first tick send 59,
     * showing "重新发送(59s)" on a disabled button, and a value of 0 ends the countdown.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Countdown finished: re-enable the button, reset date to 60 so the next codeTimer
            // starts in full, and stop the timer.
            if (msg.what <= 0) {
                btnSendCode.setTextColor(getResources().getColor(
                        R.color.useritemtxtcolor));
                btnSendCode.setEnabled(true);
                btnSendCode.setText("重新发送");
                date = 60;
                if (timer != null)
                    timer.cancel();
            } else {
                btnSendCode.setEnabled(false);
                btnSendCode.setText("重新发送" + "(" + msg.what + "s)");
                btnSendCode.setTextColor(getResources().getColor(
                        R.color.bg_fgx));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        // The layout must be set before initView looks up views, and initView runs before
        // initData.
        setContentView(R.layout.view_login);

        initView();
        initData();
    }

    /**
     * Views that only some layouts contain are looked up inside try blocks that ignore
     * NoSuchFieldError, so a build whose R lacks the id skips that view; views every layout needs
     * are looked up directly.
     */
    private void initView() {
        try {
            cbPassword = (CheckBox) this.findViewById(R.id.cbPassword);
        } catch (NoSuchFieldError e) {
        }
        try {
            btnSH = (Button) this.findViewById(R.id.btnSH);
        } catch (NoSuchFieldError e) {
        }
        try {
            ivUserName = (ImageView) this.findViewById(R.id.ivUserName);
        } catch (NoSuchFieldError e) {
        }
        try {
            ivCode = (ImageView) this.findViewById(R.id.ivCode);
        } catch (NoSuchFieldError e) {
        }
        try {
            btnSendCode = (Button) this.findViewById(R.id.btnSendCode);
        } catch (NoSuchFieldError e) {
        }

        try {
            edtCode = (EditText) this.findViewById(R.id.edtCode);
        } catch (NoSuchFieldError e) {
        }
        //注册按钮
        try {
            tv_register = (TextView) findViewById(R.id.tv_register);
            if (null != tv_register)
                tv_register.setOnClickListener(this);
        } catch (NoSuchFieldError e) {
        }
        // Listeners are attached only to views that were found.
        if (null != btnSendCode)
            btnSendCode.setOnClickListener(this);
        if (null != btnSH)
            btnSH.setOnClickListener(this);
        vfxg = findViewById(R.id.vfxg);
        edtUserName = (EditText) this.findViewById(R.id.edtUserName);
        edtPassword = (EditText) this.findViewById(R.id.edtPassword);
        tvVersionName = (TextView) this.findViewById(R.id.tvVersionName);
        if (null != tvVersionName)
            tvVersionName.setText("当前版本号:V " + PackageUtil.getCurrentVersion(this));
        btnLogin = (Button) this.findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);

        // Saved credentials are prefilled only when the application's show-password flag is set.
        if (MyApplication.isShowPassword) {
            if (cbPassword != null) {
                //记住密码,是否显示
                if ("true".equals(getUserInfo("isSaveUserInfo").toLowerCase())) {
                    cbPassword.setChecked(true);
                    edtUserName.setText(getUserInfo("userName"));
                    edtPassword.setText(getUserInfo("passWord"));
                } else {
                    // For these two configuration codes the user name is still prefilled even when
                    // remembering is off.
                    if (MyApplication.CONFIGCODE == 10006
                            || MyApplication.CONFIGCODE == 10048) {
                        edtUserName.setText(getUserInfo("userName"));
                    }
                    cbPassword.setChecked(false);
                }
            } else {
                edtUserName.setText(getUserInfo("userName"));
                // With no checkbox the user name is always prefilled, and the password too except
                // for these two configuration codes.
                if (MyApplication.CONFIGCODE != 10010
                        && MyApplication.CONFIGCODE != 10036) {
                    edtPassword.setText(getUserInfo("passWord"));
                }
            }
        }

        rlContent = (RelativeLayout) findViewById(R.id.rlContent);
        // Replaces the content's layout params with match-parent FrameLayout params.
        rlContent.setLayoutParams(new FrameLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        // Records how to restore the button later: a ColorDrawable gives its colour to color_2,
        // and any other drawable is kept in the drawable field; the local variable shadows that
        // field.
        Drawable drawable = btnLogin.getBackground();
        try {
            color_2 = ((ColorDrawable) drawable).getColor();
        } catch (ClassCastException cce) {
            this.drawable = btnLogin.getBackground();
        }
    }

    private void initData() {
        Intent intent = getIntent();
        // isAuthVpn keeps its default of false unless the launching intent carries the extra.
        if (intent.hasExtra("isAuthVpn")) {
            isAuthVpn = intent.getBooleanExtra("isAuthVpn", false);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnLogin) {
            // The button stays disabled and grey until a validation failure, a login response or
            // the "com.login" broadcast restores it.
            btnLogin.setEnabled(false);
            btnLogin.setBackgroundColor(Color.parseColor("#BFBFBF"));
            submitLogin(false);
        } else if (v.getId() == R.id.btnSH) {
            // Toggles between masked and plain-text password, with a matching icon.
            if (isPasswordSH) {
                btnSH.setBackgroundResource(R.mipmap.icon_passwordhidd);
                edtPassword
                        .setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
                isPasswordSH = false;
            } else {
                btnSH.setBackgroundResource(R.mipmap.icon_passwordshow);
                edtPassword
                        .setTransformationMethod(HideReturnsTransformationMethod
                                .getInstance());
                isPasswordSH = true;
            }
        } else if (v.getId() == R.id.btnSendCode) {
            // The resend countdown starts first, then the login is submitted with isSend true,
            // which skips the code check and leaves out registercode.
            codeTimer();
            submitLogin(true);
        } else if (v.getId() == R.id.tv_register) {
            Intent intent = new Intent(LoginForVpnActivity.this, ForgetPasswordActivity.class);
            // The phone number is forwarded only when the trimmed user name is non-empty and
            // passes isPhone.
            if (!"".equals(edtUserName.getText().toString().trim()))
                if (isPhone(edtUserName.getText().toString().trim()))
                    intent.putExtra("phoneNumber", edtUserName.getText().toString().trim());//传递手机号
            startActivity(intent);
        }
    }

    /**
     * @param isSend 是否发送短信验证码
     */
    private void submitLogin(boolean isSend) {
        // Both fields are trimmed, so input made only of spaces counts as empty.
        String userName = edtUserName.getText().toString().trim();
        String passWord = edtPassword.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            // Every validation failure re-enables the button and restores its saved background
            // before returning, because onClick already disabled it.
            toast("请输入用户名");
            btnLogin.setEnabled(true);
            if (drawable == null) {
                btnLogin.setBackgroundColor(color_2);
            } else btnLogin.setBackground(drawable);
            return;
        } else if (TextUtils.isEmpty(passWord)) {
            toast("请输入密码");
            btnLogin.setEnabled(true);
            if (drawable == null) {
                btnLogin.setBackgroundColor(color_2);
            } else btnLogin.setBackground(drawable);
            return;
        } else if (null != edtCode && edtCode.getVisibility() == View.VISIBLE
                & TextUtils.isEmpty(edtCode.getText().toString().trim())
                & !isSend) {
            // The code is required only when the code field exists, is visible and this is not a
            // send-code request.
            toast("请输入验证码");
            btnLogin.setEnabled(true);
            if (drawable == null) {
                btnLogin.setBackgroundColor(color_2);
            } else btnLogin.setBackground(drawable);
            return;
        }
        // User name and password go through LoginActivity.encodeParam; the Android id, OS release,
        // device model and MyApplication.CHANNELID are appended as plain values.
        url = MyApplication.LOGIN + "?user=" + LoginActivity.encodeParam(userName) + "&password="
                + LoginActivity.encodeParam(passWord) + "&deviceid=" + DeviceUtil.getAndroidId(this)
                + "&os=android" + "&osver=" + DeviceUtil.getRelease()
                + "&model=" + DeviceUtil.getModel() + "&pushid=" + MyApplication.CHANNELID;
        // registercode is added only under the same conditions that made the code required above.
        if (null != edtCode
                && edtCode.getVisibility() == View.VISIBLE
                & !TextUtils.isEmpty(edtCode.getText().toString()
                .trim()) & !isSend)
            url += "&registercode=" + edtCode.getText().toString() + "&";

        // 以下型号按华为设备处理推送通道
        String brand;
        // A model name containing any of these prefixes forces the brand string that the second
        // push-channel branch below matches; other devices use DeviceUtil.getBrand().
        String deviceModel = DeviceUtil.getModel();
        if (deviceModel.contains("ALE-") || deviceModel.contains("ATH-") ||
                deviceModel.contains("BLN-") || deviceModel.contains("BTV-") ||
                deviceModel.contains("VIE-") || deviceModel.contains("H60-") ||
                deviceModel.contains("KIW-") || deviceModel.contains("KNT-") ||
                deviceModel.contains("MHA-") || deviceModel.contains("PE-") ||
                deviceModel.contains("PLK-") || deviceModel.contains("FRD-") ||
                deviceModel.contains("CUN-") || deviceModel.contains("DIG-") ||
                deviceModel.contains("EVA-") || deviceModel.contains("NXT-"))
            brand = "Huawei";
        else
            brand = DeviceUtil.getBrand();

        // The push channel comes from a substring match on the brand, and any brand matching
        // neither of the first two branches gets the last channel.
        if (brand.contains("Xiaomi"))
            url += "&pushchannel=xiaomi";
        else if (brand.contains("Huawei") || brand.contains("Honor"))
            url += "&pushchannel=huawei";
        else
            url += "&pushchannel=baidu";

        Log.e("- -", "loginurl: " + MyApplication.LOGIN);
        // Registered only once per activity, so repeated submits do not stack receivers.
        if (loginBroadcase == null) {
            loginBroadcase = new LoginBroadcast();
            IntentFilter intentFilter = new IntentFilter("com.login");
            registerReceiver(loginBroadcase, intentFilter);
        }
        new StringRequestUtil(this,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The button is restored first, so it is usable again even when parsing fails or
                // the code is an error.
                btnLogin.setEnabled(true);
                if (drawable == null) {
                    btnLogin.setBackgroundColor(color_2);
                } else btnLogin.setBackground(drawable);
                LogUtil.d("login", response);
                LoginModel model = (LoginModel) AnalyseJsonUtil
                        .AnalyseJson(
                                url, response,
                                LoginForVpnActivity.this,
                                "LoginModel");
                // A null parse result ends the handler with nothing else changed.
                if (model == null)
                    return;
                // An empty or missing code is an error; "0", "3", "4", "5", "6" and "-1" show the
                // matching message, "2" asks for an SMS code, "7" opens registration, and any
                // other value counts as success.
                if (model.authenticated == null
                        || "".equals(model.authenticated)) {
                    toast("用户信息返回错误");
                } else {
                    if ("0".equals(model.authenticated))
                        toast("用户名与密码不匹配");
                    else if ("2".equals(model.authenticated)) {
                        // Code "2" reveals the code input and divider, shows the code icon only
                        // when the user-name icon also exists, disables the send button and starts
                        // the countdown.
                        if (null != edtCode) {
                            edtCode.setVisibility(View.VISIBLE);
                        }
                        if (null != vfxg) {
                            vfxg.setVisibility(View.VISIBLE);
                        }

                        if (null != ivCode && null != ivUserName) {
                            ivCode.setVisibility(View.VISIBLE);
                        }
                        if (null != btnSendCode) {
                            btnSendCode.setVisibility(View.VISIBLE);
                            btnSendCode.setEnabled(false);
                        }
                        codeTimer();
                        toast("验证码已发送,请输入验证码");
                    } else if ("3".equals(model.authenticated)) {
                        toast("短信验证码验证失败");
                    } else if ("4".equals(model.authenticated)) {
                        toast("用户手机不存在");
                    } else if ("5".equals(model.authenticated)) {
                        toast("重复用户名");
                    } else if ("6".equals(model.authenticated)) {
                        toast("密码过于简单");
                    } else if ("7".equals(model.authenticated)) {
                        // Code "7" opens RegisterActivity and passes the user name as phoneNumber
                        // when it looks like a phone number.
                        Intent intent = new Intent(LoginForVpnActivity.this, RegisterActivity.class);
                        if (isPhone(userName))
                            intent.putExtra("phoneNumber", userName);//传递手机号
                        startActivity(intent);
                    } else if ("-1".equals(model.authenticated)) {
                        toast("该设备被禁用");
                    } else {
                        // 保存记住密码状态及登录的用户名和密码
                        MyApplication.removeCaching();
                        // The remember flag is saved only when the checkbox exists; user name and
                        // password are saved in every case.
                        if (null != cbPassword) {
                            LoginForVpnActivity.this.saveUserNameAndPassWord(
                                    "isSaveUserInfo", String
                                            .valueOf(cbPassword.isChecked()));
                        }
                        LoginForVpnActivity.this.saveUserNameAndPassWord(
                                "userName", edtUserName.getText().toString().trim());
                        LoginForVpnActivity.this.saveUserNameAndPassWord(
                                "passWord", passWord);
                        // 保存用户信息到xml

                        LoginForVpnActivity.this
                                .saveUserInfo(model.user);
                        if (model.support != null) {
                            LoginForVpnActivity.this
                                    .saveHelperInfo(model.support);
                        }
                        ((MyApplication) getApplication()).resetPreferencesUserInfo();
                        // 更新内存中保存的用户信息
                        ((MyApplication) getApplication()).resetPreferencesHelperInfo();
                        // Marks that the first run is over in the shared preferences.
                        BasicActivitySupport.preferences.edit().putBoolean("FIRST", false)
                                .commit();
                        // An empty VPN_IP skips the VPN and goes straight to the index lookup;
                        // otherwise the VPN step is started with this activity as listener, and
                        // vpnResultSuccess continues the flow.
                        if ("".equals(MyApplication.VPN_IP)) {
                            getIndexViewId();
                        } else {
                            // 启动VPN认证
                            MyApplication myApplication = (MyApplication) getApplication();
                            myApplication.initSangForVpn(LoginForVpnActivity.this, LoginForVpnActivity.this);
                        }

                        // These flags are set as soon as login succeeds, before the home page or
                        // the VPN result arrives.
                        MyApplication.isrun = true;
                        Constants.isLogin = true;
                    }
                }
            }
        });
    }

    /**
     * 倒计时
     */
    private void codeTimer() {
        // Any running countdown is cancelled first so only one timer decrements date; ticks start
        // after 10 ms and repeat every 1000 ms on the timer thread, and the handler applies them
        // on the thread that created it.
        if (timer != null)
            timer.cancel();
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
     * True during the 2-second window after the first back press.
     */
    boolean isExit = false;

    @Override
    public void exitBy2Click() {
        if (!isExit) {
            isExit = true;
            showToast("再按一次退出程序");
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitBy2Click();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, which is the case when no login was ever submitted.
        try {
            unregisterReceiver(loginBroadcase);
        } catch (IllegalArgumentException e) {
            //do nothing.
        }
        // Stops the countdown so its thread does not keep posting to the handler after destroy.
        if (null != timer) {
            timer.cancel();
        }
    }

    /**
     * 获取首页视图ID，必要时重新获取配置后进入首页
     */
    private void getIndexViewId() {
        final String url = MyApplication.INDEX;
        new StringRequestUtil(this, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Map<String, String> indexParams = (Map<String, String>) AnalyseJsonUtil
                        .AnalyseJson(url, response, LoginForVpnActivity.this,
                                "map");
                if (indexParams == null)
                    return;
                // String.valueOf turns a missing key into the text "null", which is then compared
                // and stored like any other id.
                String RSUIViewVD_ID = String.valueOf(indexParams
                        .get("RSUIViewVD_ID"));
                if (getRsViewVD("IndexRsViewVD_ID").equals(RSUIViewVD_ID)) {
                    //ID一致时判断是否已缓存配置
                    if ("".equals(getRsViewVD(RSUIViewVD_ID))) {
                        getConfigInfo(RSUIViewVD_ID);
                        return;
                    }
                } else {
                    MyApplication.removeConfigCaching();
                    setIndexRsViewVD_ID("IndexRsViewVD_ID", RSUIViewVD_ID);
                    //切换了环境,需要再次获取数据
                    getConfigInfo(RSUIViewVD_ID);
                    return;
                }
                Intent intent = new Intent(LoginForVpnActivity.this, HomePageActivity.class);
                // Passes the cached configuration text, stored under the id as its key, and not
                // the id itself.
                intent.putExtra("RSUIViewVD_ID", getRsViewVD(RSUIViewVD_ID));
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 获取配置并保存后进入首页
     */
    private void getConfigInfo(final String RSUIViewVD_ID) {
        // Request method 0 is a GET in Volley's method constants.
        final String url = MyApplication.INDEXCONFIG + "?vduuid=" + RSUIViewVD_ID;
        new StringRequestUtil(this, 0,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The raw response is stored under the view id, so a later getIndexViewId with the
                // same id can open the home page without this request.
                setIndexRsViewVD_ID(RSUIViewVD_ID, response);
                Intent intent = new Intent(LoginForVpnActivity.this, HomePageActivity.class);
                intent.putExtra("RSUIViewVD_ID", response);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void vpnResultSuccess() {
        getIndexViewId();
    }

    @Override
    public void vpnResultFailure() {
    }

    /**
     * Extends TCComActivity.Broadcast; after the base handling, a "com.login" action re-enables
     * the login button and restores its background.
     */
    private class LoginBroadcast extends TCComActivity.Broadcast {
        private LoginBroadcast() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            if (("com.login").equals(intent.getAction())) {
                btnLogin.setEnabled(true);
                if (drawable == null) {
                    btnLogin.setBackgroundColor(color_2);
                } else btnLogin.setBackground(drawable);
            }
        }
    }
}
