/*
 * Splash screen that gates entry to the app: once the layout is shown, it picks a fingerprint
 * lock, a gesture lock or no lock. Each successful unlock ends in configVpn. configVpn either
 * starts the VPN, whose success comes back through vpnResultSuccess, or goes straight to
 * getIndexViewId. getIndexViewId compares the server's view id with the stored one, fetches fresh
 * config when needed, and otherwise logs in again with stored credentials to choose between the
 * home page and LoginForVpnActivity. The no-lock path, and the fingerprint-error path without a
 * gesture lock, skip all of this and open LoginForVpnActivity after two seconds.
 */
package com.example.risenstapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.example.basiclibery.appstatus.AppStatusManager;
import com.example.basiclibery.util.DeviceUtil;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.listener.VpnCallResultListener;
import com.example.risenstapp.model.LoginModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.FingerprintUtil;
import com.lorvinia.gesturelock.unlock.MainActivity;
import com.lorvinia.gesturelock.unlock.ShareUtils;

import java.util.Map;

public class WelcomActivity extends CommonActivitySupport implements VpnCallResultListener {

    private FrameLayout welcomContainer;

    //点点
    private TextView[] tv = new TextView[5];
    /**
     * Counts animation ticks and is never wrapped; the handler takes it modulo 5 to pick the lit
     * dot, and initView(View) resets it to 0 for each new dialog.
     */
    private int postion = 0;//全局位置

    /**
     * Becomes true once the VPN reports success; only then does the login callback add the
     * isAuthVpn extra when it sends the user to LoginForVpnActivity.
     */
    private boolean isAuthVpn;

    /**
     * Drives the dot animation in the fingerprint dialog: each message 0 lights one of the five
     * dots and reposts itself after 100 ms, so the loop runs until removeMessages(0) is called.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 0) {
                // Example: postion 0 clears tv[4] and lights tv[0]; postion 3 lights tv[3] and
                // clears tv[2]; postion 5 wraps back to tv[0].
                int post = postion % 5;
                if (post == 0) {
                    tv[4].setBackground(null);
                    tv[post].setBackgroundColor(getResources().getColor(R.color.colorAccent));
                } else {
                    tv[post].setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    tv[post - 1].setBackground(null);
                }
                postion++;
                //再次发送
                handler.sendEmptyMessageDelayed(0, 100);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The status is set before super.onCreate, so it is already in place when the base class's
        // creation code runs.
        AppStatusManager.getInstance().setAppStatus(2);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);

        // When an existing instance is brought to the front, this one finishes before inflating
        // any layout or starting the lock flow.
        int flags = getIntent().getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            //已有实例被带到前台时直接结束
            finish();
            return;
        }
        setContentView(R.layout.welcom_activity);
        initView();

        wayOfLogin();
    }

    /**
     * Only looks up the splash views; welcomContainer must be set here before dispatcher posts on
     * it.
     */
    private void initView() {
        ImageView bac = (ImageView) findViewById(R.id.welcome_bac);
        welcomContainer = (FrameLayout) findViewById(R.id.welcom_container);
        bac.setBackgroundResource(R.mipmap.bg_loading);
    }

    //初始化dialog布局
    private void initView(View view) {
        // Resets the counter so each new dialog starts its animation at the first dot, then binds
        // the five dots before queuing the first tick.
        postion = 0;
        tv[0] = (TextView) view.findViewById(R.id.tv_1);
        tv[1] = (TextView) view.findViewById(R.id.tv_2);
        tv[2] = (TextView) view.findViewById(R.id.tv_3);
        tv[3] = (TextView) view.findViewById(R.id.tv_4);
        tv[4] = (TextView) view.findViewById(R.id.tv_5);
        handler.sendEmptyMessageDelayed(0, 100);
    }

    /**
     * 登录方式
     */
    private void wayOfLogin() {
        // The fingerprint lock takes priority; the gesture lock is used directly only when
        // fingerprint is off, or later as a fallback from onAuthenticationError.
        if (ShareUtils.getIsFingerprintLock(this)) {
            FingerprintUtil.CheckFingerPrint(new FingerprintUtil.onCallBackCheckListener() {
                // Shared by the callbacks below: created in onAuthenticationStart, and dismissed
                // together with stopping the dot animation on success or error.
                AlertDialog dialog;

                @Override
                public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                    showToast("解锁成功");
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        handler.removeMessages(0);
                    }
                    // Success continues the same way as an allowed gesture unlock in
                    // onActivityResult.
                    configVpn();
                }

                @Override
                public void onAuthenticationStart() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(WelcomActivity.this);
                    View view = LayoutInflater.from(WelcomActivity.this).inflate(R.layout.layout_fingerprint, null);
                    initView(view);
                    builder.setView(view);
                    builder.setCancelable(false);
                    // Cancelling stops the dots and the fingerprint scan; because the dialog is
                    // not cancelable, this button is the only way to close it by hand.
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.removeMessages(0);
                            FingerprintUtil.cancel();
                        }
                    });
                    dialog = builder.create();
                    dialog.show();
                }

                @Override
                public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                    showToast(helpString.toString());
                }

                @Override
                public void onAuthenticationFailed() {
                    showToast("解锁失败");
                }

                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                    showToast(errString.toString());
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        handler.removeMessages(0);
                    }
                    // On a fingerprint error the gesture lock is offered as a fallback if it is
                    // enabled; its result returns through onActivityResult under request code 1.
                    if (ShareUtils.getIsLock(WelcomActivity.this)) {
                        startActivityForResult(new Intent(WelcomActivity.this, MainActivity.class), 1);
                    } else {
                        // Without a gesture lock, the flag is cleared and the user goes to
                        // LoginForVpnActivity after the usual delay.
                        MyApplication.isShowPassword = false;
                        dispatcher();
                    }
                }
            });
        } else if (ShareUtils.getIsLock(WelcomActivity.this)) {
            //跳转手势解锁
            startActivityForResult(new Intent(WelcomActivity.this, MainActivity.class), 1);
        } else {
            dispatcher();
        }
    }

    private void dispatcher() {
        // Posting on the container delays the jump by 2000 ms so the splash stays visible; the
        // activity then finishes so that back does not return to it.
        welcomContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                intent = new Intent(WelcomActivity.this, LoginForVpnActivity.class);
                startActivity(intent);
                finish();
            }
        }, 2000);
    }

    private void configVpn() {
        // An empty VPN address means no VPN is configured, so the flow goes straight to fetching
        // the index view id; otherwise the application starts the VPN with this activity as
        // listener.
        if ("".equals(MyApplication.VPN_IP)) {
            getIndexViewId();
        } else {
            MyApplication app = (MyApplication) this.getApplication();
            app.initSangForVpn(WelcomActivity.this, this);
        }
    }

    private void getIndexViewId() {
        final String url = MyApplication.INDEX;
        new StringRequestUtil(this, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // A missing RSUIViewVD_ID becomes the string "null" through String.valueOf, and is
                // then compared and stored as such.
                final Map<String, String> map = (Map<String, String>) AnalyseJsonUtil.AnalyseJson(url, s, WelcomActivity.this, "map");
                final String rsvd_Id = String.valueOf(map.get("RSUIViewVD_ID"));
                // Two kinds of stored entry are used: the fixed key IndexRsViewVD_ID holds the
                // last view id, and the view id itself keys the cached config text written by
                // getConfigInfo.
                final String rsViewVD = getRsViewVD("IndexRsViewVD_ID");

                // Example: stored id A and server id B clears the config cache, stores B and
                // fetches config for B. If both are B but nothing is cached under B, only the
                // fetch runs. With a cache hit, the stored credentials are used to log in again.
                if (!rsViewVD.equals(rsvd_Id)) {
                    MyApplication.removeConfigCaching();
                    setIndexRsViewVD_ID("IndexRsViewVD_ID", rsvd_Id);
                    getConfigInfo(rsvd_Id);
                } else {
                    if ("".equals(getRsViewVD(rsvd_Id))) {
                        getConfigInfo(rsvd_Id);
                    } else {
                        // Credentials come from stored user info and are encoded; the device id,
                        // OS version, model and push channel are sent with them.
                        String url = MyApplication.LOGIN
                                + "?user=" + LoginActivity.encodeParam(getUserInfo("userName"))
                                + "&password=" + LoginActivity.encodeParam(getUserInfo("passWord"))
                                + "&deviceid=" + DeviceUtil.getAndroidId(WelcomActivity.this)
                                + "&os=android"
                                + "&osver=" + DeviceUtil.getRelease()
                                + "&model=" + DeviceUtil.getModel()
                                + "&pushid=" + MyApplication.CHANNELID;
                        final String loginurl = url;
                        new StringRequestUtil(WelcomActivity.this, url, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                LogUtil.d("login", s);
                                LoginModel loginModel = (LoginModel) AnalyseJsonUtil.AnalyseJson(loginurl, s, WelcomActivity.this, "LoginModel");
                                // A null model means the response could not be parsed, and the
                                // activity stays where it is.
                                if (loginModel == null) {
                                    return;
                                } else if (loginModel.authenticated == null) {
                                    toast("用户信息返回错误");
                                    Intent intent;
                                    intent = new Intent(WelcomActivity.this, LoginForVpnActivity.class);
                                    //传递sonviewid
                                    intent.putExtra("RSUIViewVD_ID", getRsViewVD(rsvd_Id));
                                    // isAuthVpn is added only when true, so LoginForVpnActivity
                                    // gets no such extra when the VPN was not used.
                                    if (isAuthVpn) {
                                        intent.putExtra("isAuthVpn", isAuthVpn);
                                    }
                                    startActivity(intent);
                                    finish();
                                } else if ("0".equals(loginModel.authenticated) ||
                                        "-1".equals(loginModel.authenticated) ||
                                        "3".equals(loginModel.authenticated) ||
                                        "2".equals(loginModel.authenticated) ||
                                        "4".equals(loginModel.authenticated) ||
                                        "5".equals(loginModel.authenticated)) {
                                    toast("请重新验证");
                                    Intent intent;
                                    intent = new Intent(WelcomActivity.this, LoginForVpnActivity.class);
                                    //传递sonviewid
                                    intent.putExtra("RSUIViewVD_ID", getRsViewVD(rsvd_Id));
                                    if (isAuthVpn) {
                                        intent.putExtra("isAuthVpn", isAuthVpn);
                                    }
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // Any authenticated value other than null and the six codes
                                    // above counts as a valid session and opens the home page with
                                    // the cached config.
                                    Intent intent = new Intent(WelcomActivity.this, HomePageActivity.class);
                                    intent.putExtra("RSUIViewVD_ID", getRsViewVD(rsvd_Id));
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        });

                    }
                }

            }
        });
    }

    private void getConfigInfo(final String rsViewId) {
        // Config is fetched by view id. The raw response is cached under that id and also handed
        // to HomePageActivity as the RSUIViewVD_ID extra, so that extra carries config text, not
        // an id.
        String url = MyApplication.INDEXCONFIG + "?vduuid=" + rsViewId;
        new StringRequestUtil(this, Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                setIndexRsViewVD_ID(rsViewId, s);
                Intent intent = new Intent(WelcomActivity.this, HomePageActivity.class);
                intent.putExtra("RSUIViewVD_ID", s);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked: result 1 from the gesture screen allows entry, result 0
        // closes the splash, and any other result leaves it open.
        if (resultCode == 1) {
            //允许使用
            configVpn();
        } else if (resultCode == 0) {
            finish();
        }
    }

    @Override
    public void vpnResultSuccess() {
        // vpn认证成功后直接去拿view的id
        getIndexViewId();
        // The flag is set after the request is queued, and the login callback reads it only when
        // the response arrives.
        isAuthVpn = true;
    }

    @Override
    public void vpnResultFailure() {

    }
}
