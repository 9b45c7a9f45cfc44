/*
 * Base activity whose onCreate either restarts the app through protectApp or hands control to
 * setUpViewAndData. It holds four static SharedPreferences handles, which instance and static
 * helpers share. Static readers open those files lazily through BasicApplication._this when no
 * activity has opened them yet. singleLogin reads the saved connection settings and user fields
 * from "userInfo". It builds a nested head/body map, turns it into JSON with Gson and hands it to
 * MinaService.
 */
package com.example.basiclibery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.example.basiclibery.appstatus.AppStatusManager;
import com.example.basiclibery.util.DeviceUtil;
import com.example.basiclibery.util.LogUtil;
import com.example.basiclibery.util.PackageUtil;
import com.example.risenstapp.mina.MinaService;
import com.example.risenstapp.mina.ServerUtil;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Activity 基类。
 * <p>
 * onCreate 先登记到 ActivityCollector，再看 AppStatusManager：进程被回收后由系统直接恢复的页面
 * （状态仍为 STATUS_FORCE_KILLED）调用 protectApp() 重走启动流程；正常启动的页面调用
 * setUpViewAndData(Bundle)，子类在其中设置布局和数据（先调 super）。子类不必再在 onCreate 中调用
 * setUpViewAndData。
 * <p>
 * 偏好文件与 BasicApplication 相同："info"（页面配置缓存）、"userInfo"（登录用户信息，含
 * userName / passWord 等）、"logInfo"（应用使用记录：key 为使用时间，value 为 appid）、
 * "support"（客服联系方式）、"tempUserInfo"（单点登录被挤下线时暂存的用户信息）。
 */
public class BasicActivitySupport extends FragmentActivity {

    /** "info" */
    public static SharedPreferences preferences;
    /** "userInfo" */
    public static SharedPreferences preferencesUserInfo;
    /** "logInfo" */
    public static SharedPreferences preferencesLogInfo;
    /** "tempUserInfo" */
    public static SharedPreferences otherPreferences;

    /** saveUserInfo 记下用户信息的 key 集合，单点登录重连时据此取回用户信息 */
    private static final String USER_KEY = "userKey";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handles are opened before the status check, so static getters used by subclasses in
        // setUpViewAndData are not null. Every creation reassigns them to the same
        // application-context files.
        initPreferences(this);
        // The page is registered even when protectApp will finish it right away; onDestroy removes
        // it again.
        ActivityCollector.addActivity(this);
        // The status stays at -1 (STATUS_FORCE_KILLED) until a launch page sets it to 2. The
        // manager is a static singleton, so a new process starts at -1 again.
        if (AppStatusManager.getInstance().getAppStatus() == AppStatusManager.STATUS_FORCE_KILLED) {
            // 应用被回收后重建，重新走启动流程
            protectApp();
        } else {
            setUpViewAndData(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    /**
     * 初始化View和数据，子类重写时先调用 super
     */
    public void setUpViewAndData(Bundle savedInstanceState) {
    }

    /**
     * 应用被回收后重建时调用：以新任务重新打开应用的启动页，并结束当前页面。
     */
    public void protectApp() {
        // This is null when the package has no launcher activity; in that case the page only
        // finishes.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            // NEW_TASK with CLEAR_TASK throws away the restored task, so the launch page starts
            // fresh as the root of a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }

    /**
     * 打开偏好文件。Activity 创建时调用；静态方法在还没有 Activity 时用 BasicApplication._this。
     */
    private static void initPreferences(Context context) {
        // The application context is used so the static handles keep no Activity. The passed
        // context is the fallback only when getApplicationContext returns null.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        preferences = app.getSharedPreferences("info", MODE_PRIVATE);
        preferencesUserInfo = app.getSharedPreferences("userInfo", MODE_PRIVATE);
        preferencesLogInfo = app.getSharedPreferences("logInfo", MODE_PRIVATE);
        otherPreferences = app.getSharedPreferences("tempUserInfo", MODE_PRIVATE);
    }

    private static SharedPreferences userInfo() {
        // This assumes that an activity has been created or that BasicApplication._this is set;
        // otherwise the handle is still null when it is returned.
        if (preferencesUserInfo == null && BasicApplication._this != null) {
            initPreferences(BasicApplication._this);
        }
        return preferencesUserInfo;
    }

    private static SharedPreferences info() {
        if (preferences == null && BasicApplication._this != null) {
            initPreferences(BasicApplication._this);
        }
        return preferences;
    }

    /**
     * 读取登录用户信息（"userInfo"），没有时为 ""
     */
    public static String getUserInfo(String key) {
        // The static handle is used, so this works from code that has no Activity.
        return userInfo().getString(key, "");
    }

    /**
     * 同 getUserInfo，经本页面的 Context 重新打开 "userInfo" 读取
     */
    public String getUserInfo1(String key) {
        // Same file name, so this reads the same data as the static handle, but it opens the file
        // through this page's Context.
        return getSharedPreferences("userInfo", MODE_PRIVATE).getString(key, "");
    }

    /**
     * 保存单个用户信息项到 "userInfo"，例如 userName、passWord、isSaveUserInfo、单点登录的 ip/端口
     */
    public void saveUserNameAndPassWord(String key, String value) {
        initPreferences(this);
        // commit writes synchronously before returning, so a read right after this sees the new
        // value.
        preferencesUserInfo.edit().putString(key, value).commit();
    }

    /**
     * 保存登录方式（例如 loginType = HomePage1 / HomePage2）到 "userInfo"
     */
    public void saveLoginType(String key, String value) {
        initPreferences(this);
        preferencesUserInfo.edit().putString(key, value).commit();
    }

    /**
     * 保存登录接口返回的 user 信息到 "userInfo"，并记下这些 key（"userKey"）
     */
    public void saveUserInfo(Map<String, String> user) {
        if (user == null) {
            return;
        }
        initPreferences(this);
        SharedPreferences.Editor editor = preferencesUserInfo.edit();
        Set<String> keys = new HashSet<>();
        for (Map.Entry<String, String> entry : user.entrySet()) {
            // Null keys are skipped, and so is the "userKey" entry, so that a user field of that
            // name cannot overwrite the stored key set.
            if (entry.getKey() == null || USER_KEY.equals(entry.getKey())) {
                continue;
            }
            editor.putString(entry.getKey(), entry.getValue());
            keys.add(entry.getKey());
        }
        // A new set replaces the previous one on each call. Values of keys from an earlier login
        // that are missing here stay in the file but are no longer listed.
        editor.putStringSet(USER_KEY, keys);
        editor.commit();
    }

    /**
     * 保存客服联系方式（telephone、qq、weixin、dingding）到 "support"
     */
    public void saveHelperInfo(Map<String, String> support) {
        if (support == null) {
            return;
        }
        // "support" has no static handle; it is opened here on each call.
        SharedPreferences.Editor editor = getSharedPreferences("support", MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : support.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    /**
     * 记录一次应用使用：key 为使用时间，value 为 appid。CommonActivitySupport.onStop 上传后清空。
     */
    public void saveLogInfo(String appid) {
        initPreferences(this);
        // The key has one-second precision. Two uses within the same second, say two appids saved
        // at 10:00:05, share one key, so only the last appid is kept.
        String useTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        preferencesLogInfo.edit().putString(useTime, appid).commit();
    }

    /**
     * 读取 "info" 中的页面配置缓存，没有时为 ""
     */
    public static String getRsViewVD(String key) {
        return info().getString(key, "");
    }

    /**
     * 写入 "info"（页面配置 id 或配置 JSON）
     */
    public static void setIndexRsViewVD_ID(String key, String value) {
        info().edit().putString(key, value).commit();
    }

    /**
     * 单点登录：登录时服务端开启了单点登录（已保存 isUseSingleLogin = true 及 singleLoginIp /
     * singleLoginPort）时，连接长连接服务器并发送 singleLogin 消息，消息内容由保存的用户信息组成；
     * 未开启时不做任何事。context 可以是 Activity 或 Application。
     */
    public static void singleLogin(Context context, String passWord) {
        // This can run before any activity exists, so the handles are opened with the caller's
        // context.
        if (preferencesUserInfo == null) {
            initPreferences(context);
        }
        // Only the exact string "true" turns single login on; a missing value reads as "" and
        // returns.
        if (!"true".equals(getUserInfo("isUseSingleLogin"))) {
            return;
        }
        String ip = getUserInfo("singleLoginIp");
        int port;
        try {
            // For example, "8080" gives 8080, while "" or "abc" gives -1, which the next check
            // rejects. 0 passes, because only negative ports are refused.
            port = Integer.parseInt(getUserInfo("singleLoginPort"));
        } catch (NumberFormatException e) {
            port = -1;
        }
        if (TextUtils.isEmpty(ip) || port < 0) {
            LogUtil.e("singleLogin", "单点登录地址未保存");
            return;
        }
        // These are process-wide static fields, written before the service is started.
        ServerUtil.SERVER_IP = ip;
        ServerUtil.SERVER_PORT = port;

        Map<String, Object> user = new HashMap<>();
        // The default keys are always sent, with "" for any that were never saved.
        String[] defaultKeys = {"sex", "mobile", "id", "uuid", "name", "organizeId", "organize",
                "department", "departmentFullPath", "departmentUuid"};
        for (String key : defaultKeys) {
            user.put(key, getUserInfo(key));
        }
        // The keys listed by saveUserInfo are added on top; any that overlap a default key just
        // put the same value again.
        Set<String> savedKeys = userInfo().getStringSet(USER_KEY, null);
        if (savedKeys != null) {
            for (String key : savedKeys) {
                user.put(key, getUserInfo(key));
            }
        }

        String pushId = getUserInfo("pushid");
        if (TextUtils.isEmpty(pushId)) {
            // With no saved pushid, CHANNELID is sent in its string form instead.
            pushId = BasicApplication.CHANNELID + "";
        }
        Map<String, Object> body = new HashMap<>();
        body.put("user", user);
        body.put("deviceid", DeviceUtil.getAndroidId(context));
        body.put("os", "android");
        body.put("osver", DeviceUtil.getRelease());
        body.put("model", DeviceUtil.getModel());
        body.put("mobile", "");
        body.put("appid", "");
        body.put("appver", PackageUtil.getCurrentVersion(context));
        body.put("registercode", "");
        body.put("pushid", pushId);
        body.put("pushchannel", getUserInfo("pushchannel"));
        // The finished message has the shape
        // {"head":{"cmd":"singleLogin"},"body":{"singleLogin":{...}}}.
        body.put("password", passWord == null ? "" : passWord);

        Map<String, Object> head = new HashMap<>();
        head.put("cmd", "singleLogin");
        Map<String, Object> bodyWrapper = new HashMap<>();
        bodyWrapper.put("singleLogin", body);
        Map<String, Object> message = new HashMap<>();
        message.put("head", head);
        message.put("body", bodyWrapper);

        // Gson's default output is compact with no raw newlines, so the added "\n" ends the
        // message as a single line.
        String jsonData = new Gson().toJson(message) + "\n";
        MinaService.startService(context.getApplicationContext() != null ? context.getApplicationContext() : context, jsonData);
    }
}
