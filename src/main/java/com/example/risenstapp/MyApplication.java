/*
 * Application subclass that holds the app's shared configuration in public static fields.
 * setServerUrl derives every server endpoint from one base address; it runs at class load and
 * again in onCreate. onCreate also builds the Volley queue and registers lifecycle callbacks that
 * track the current Activity through a weak reference. The instance methods pass VPN login and
 * logout to SangForVpn, VsgVpn, SpVpn and TrxVpn, and toCallback adapts their results to
 * VpnCallResultListener.
 */
package com.example.risenstapp;

import android.app.Activity;
import android.os.Bundle;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lorvinia.util.TCHttpUrlUtil;
import com.apmstub.AppAgent;
import com.example.basiclibery.BasicApplication;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.config.search.SearchModel;
import com.example.risenstapp.listener.VpnCallResultListener;
import com.vpnstub.SangForVpn;
import com.vpnstub.SpVpn;
import com.vpnstub.TrxVpn;
import com.vpnstub.VpnStubCallback;
import com.vpnstub.VsgVpn;

import java.lang.ref.WeakReference;

/**
 * 应用入口（manifest 的 android:name）。
 * <p>
 * 服务器地址只有一处设置：系统属性 {@value #SERVER_PROPERTY}（默认 {@value #DEFAULT_SERVER}），
 * STRURL、LOGIN、INDEX、INDEXCONFIG、UPLOADFILE、PHONEBOOK 等地址都由它派生（见 setServerUrl）。
 * 类加载时和每次 onCreate 时按该属性设置一次；测试也可直接调用 setServerUrl。
 */
public class MyApplication extends BasicApplication {

    private static final String TAG = "MyApplication";

    /** 服务器根地址的系统属性名 */
    public static final String SERVER_PROPERTY = "risenstapp.server";

    /** 未设置系统属性时的服务器根地址（本机） */
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8089";

    /** 服务器根地址（不带结尾的 "/"），其余地址在其后拼接路径 */
    public static String STRURL;

    /** 登录，后接 "?user=…&password=…" */
    public static String LOGIN;

    /** 首页视图 id，返回 {"RSUIViewVD_ID":…}；CONFIGCODE 10054 时后接登录方式 */
    public static String INDEX;

    /** 视图配置，后接 "?vduuid=<id>" */
    public static String INDEXCONFIG;

    /** 附件上传地址（首页数据可改写） */
    public static String UPLOADFILE;

    /** 应用使用记录上传地址，"" 表示不上传 */
    public static String LOGURL;

    /** 登录后信息登记（CONFIGCODE 10001），后接 "?oamlCauuid=…" */
    public static String GONGSHUSHENMEGUI;

    /** 修改/重置密码，以 "?" 结尾 */
    public static String ResetPasswordUrl;

    /** 修改/重置密码（HomePage2 登录方式），以 "?" 结尾 */
    public static String ResetPasswordUrl_1;

    /** 注册，后接注册码 */
    public static String REGISTER;

    /** 注册（HomePage2 登录方式），后接注册码 */
    public static String REGISTER_1;

    /** 网页登录页，"" 表示使用原生登录 */
    public static String LOGIN_WEBVIEW_URL = "";

    /** 登录前的用户校验（后接用户名），"" 表示不校验 */
    public static String USER_CONFIRM_URL = "";

    /** 登录后的用户确认（后接用户名），"" 表示不确认 */
    public static String USER_AFTER_CONFIRM_URL = "";

    /** 登录前的时间校验，"" 表示不校验 */
    public static String TIME_CONFIRM_URL = "";

    /** 登录成功后发短信，"" 表示不发 */
    public static String loginSuccessSmsUrl = "";

    /** VPN 地址，"" 表示不使用 VPN */
    public static String VPN_IP = "";

    /** VPN 类型：SangForVpn、SpVpn、VsgVpn、TRXVpn */
    public static String VPN_TYPE = "SangForVpn";

    public static String PHONEBOOKTITLE = "部门通讯录";

    public static String ALLPHONEBOOKTITLE = "通讯录";

    /** 10000 表示启用即时通讯/在线客服 */
    public static int CONFIGZWTCODE = 10000;

    /** Volley 请求队列，onCreate 中创建 */
    public static RequestQueue requestQueue;

    /** 外部请求地址（首页数据给出） */
    public static String reqOuterUrl;

    /** 蓝牙扫描上报地址 */
    public static String scanUrl = "";

    /** 已上传文件的路径，多个以 "@@@" 连接 */
    public static String filePath = "";

    public static String voicePath = "";

    public static String onePicPath = "";

    /** 定位结果，未定位时经纬度为 null */
    public static String LONGITUDE;

    public static String LATITUDE;

    public static String ADDRESS = "";

    public static String wifiSSID = "";

    /** 当前页面类名 */
    public static String localclass = "";

    public static SearchModel search;

    /** 登录页是否填入保存的密码 */
    public static boolean isShowPassword = true;

    /** 是否使用角标 */
    public static boolean badgeStart = true;

    /** 应用是否曾退到后台（回到前台时重新验证手势密码） */
    public static boolean ishold = false;

    /** 是否已登录进入应用 */
    public static boolean isrun = false;

    /** 是否启动高德定位 */
    public static boolean locationStart = true;

    /** 是否使用 WPS 编辑附件（需已安装 WPS） */
    public static boolean isEnabledWps = true;

    /**
     * Held weakly, so tracking never keeps an Activity from being garbage collected.
     */
    private static WeakReference<Activity> currentActivity;

    static {
        // Fills the addresses at class load, before any Application instance exists.
        setServerUrl(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER));
    }

    /**
     * 由服务器根地址派生所有服务器地址
     */
    public static void setServerUrl(String serverUrl) {
        // Null or blank input falls back to the default. All trailing slashes are stripped, so
        // "x//" becomes "x" and LOGIN becomes "x/rsmas2/mdm/login".
        String base = serverUrl == null || serverUrl.trim().length() == 0 ? DEFAULT_SERVER : serverUrl.trim();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        STRURL = base;
        LOGIN = base + "/rsmas2/mdm/login";
        INDEX = base + "/rsmas2/mdm/getIndexViewId?loginType=";
        INDEXCONFIG = base + "/rsmas2/mdm/getViewConfig";
        UPLOADFILE = base + "/rsmas2/upload/uploadFile";
        LOGURL = base + "/rsmas2/mdm/appUseLog";
        GONGSHUSHENMEGUI = base + "/rsmas2/oaml/saveOaml";
        ResetPasswordUrl = base + "/rsmas2/mdm/resetPassword?";
        ResetPasswordUrl_1 = base + "/rsmas2/mdm/resetPassword2?";
        REGISTER = base + "/rsmas2/mdm/register?registercode=";
        REGISTER_1 = base + "/rsmas2/mdm/register2?registercode=";
        // The same call also sets PHONEBOOK and the two TCHttpUrlUtil fields, so they always
        // follow the same base as the rest.
        PHONEBOOK = base + "/pt/public/service/findChildrenOrgMixedAccount.action?strMap.typeEnum=1,2,3&strMap.cractNature=2&";
        TCHttpUrlUtil.UPDATAGROUP = base + "/im/GroupServlet";
        TCHttpUrlUtil.DOWNLOADURL = base + "/im/";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Reads the property again here, so a value set after class load but before onCreate still
        // takes effect.
        setServerUrl(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER));
        // requestQueue stays null until this runs. It is built on the application context, so it
        // is not tied to any Activity.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Set on both create and resume, so the field holds whichever Activity most
                // recently did either.
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed Activity is the tracked one. Example: if A
                // resumes, then B is created, then A is destroyed, B stays current.
                if (currentActivity != null && currentActivity.get() == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    /**
     * 当前（最近创建或回到前台的）页面，没有时为 null
     */
    public static Activity getActivity() {
        // Returns null when nothing has been tracked yet, after the tracked Activity is destroyed,
        // or after its reference has been collected.
        return currentActivity == null ? null : currentActivity.get();
    }

    /**
     * 把 VPN 替身的结果转给调用方
     */
    private static VpnStubCallback toCallback(final VpnCallResultListener listener) {
        // Null listeners are allowed. A failure is logged through LogUtil, which writes only when
        // isLog is on, before the listener is told.
        return new VpnStubCallback() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.vpnResultSuccess();
                }
            }

            @Override
            public void onFailure(String reason) {
                LogUtil.e(TAG, "VPN 连接失败: " + reason);
                if (listener != null) {
                    listener.vpnResultFailure();
                }
            }
        };
    }

    private static VpnCallResultListener listenerOf(Activity activity) {
        // Returns null for an Activity that does not implement VpnCallResultListener; toCallback
        // then drops the result after logging any failure.
        return activity instanceof VpnCallResultListener ? (VpnCallResultListener) activity : null;
    }

    /**
     * 深信服 VPN 登录 VPN_IP，结果经 listener 返回
     */
    public void initSangForVpn(Activity activity, VpnCallResultListener listener) {
        // Unlike the other init methods, this one takes the listener as an explicit argument
        // instead of deriving it from the Activity.
        SangForVpn.login(activity, VPN_IP, toCallback(listener));
    }

    public void stopSangFor() {
        SangForVpn.logout();
    }

    /**
     * VSG VPN 登录 VPN_IP，结果经 activity（实现 VpnCallResultListener 时）返回
     */
    public void initVsgVpn(Activity activity) {
        VsgVpn.init(activity, VPN_IP, toCallback(listenerOf(activity)));
    }

    /**
     * 注册 VSG VPN 的状态监听
     */
    public void registerVSGState(Activity activity) {
        VsgVpn.registerState(activity);
    }

    public void logoutVSGState(Activity activity) {
        VsgVpn.logout(activity);
    }

    /**
     * SP VPN 登录 VPN_IP，结果经 activity（实现 VpnCallResultListener 时）返回
     */
    public void initSpVpn(Activity activity) {
        SpVpn.init(activity, VPN_IP, toCallback(listenerOf(activity)));
    }

    public void logoutSpVpn() {
        SpVpn.logout();
    }

    /**
     * TRX VPN 登录 VPN_IP，结果经 activity（实现 VpnCallResultListener 时）返回
     */
    public void initializeTRX(Activity activity) {
        TrxVpn.initialize(activity, VPN_IP, toCallback(listenerOf(activity)));
    }

    /**
     * 启动性能监测代理
     */
    public void startNBSAppAgent() {
        AppAgent.start(getApplicationContext());
    }
}
