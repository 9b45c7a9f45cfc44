/*
 * Serves as a shared base activity: setUpViewAndData builds the per-screen helpers, and the
 * lifecycle methods track when the app leaves the foreground. onStop uploads stored usage records
 * and sets MyApplication.ishold when the whole app goes to the background. onResume reads that
 * flag to show the gesture lock once, then clears it. getHttpUrl expands placeholder tokens in
 * configured URLs from user info, location and the launching intent, and doGetUrl sends the result
 * through the shared Volley queue. onActivityResult routes results by request code from the lock
 * screen, the gallery, the OCR scanner and the QR scanner to ActionUtil, the ID card recognizer or
 * a web view.
 */
package com.example.risenstapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.example.basiclibery.ActivityCollector;
import com.example.basiclibery.BasicActivitySupport;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.DeviceUtil;
import com.example.basiclibery.util.FileUtils;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.badge.BadgeUtil;
import com.example.risenstapp.fragment.TabFormFragment;
import com.example.risenstapp.listener.VpnModelListener;
import com.example.risenstapp.mina.MinaService;
import com.example.risenstapp.network.HttpUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.route.HomeActivityFragmentUtil;
import com.example.risenstapp.route.JSRouteUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.Constants;
import com.example.risenstapp.util.DialogUtil;
import com.example.risenstapp.util.IntentUtil;
import com.example.risenstapp.util.NetworkAvailable;
import com.example.risenstapp.util.SPUtil;
import com.example.risenstapp.util.StringUtil;
import com.lorvinia.TCComActivity;
import com.lorvinia.gesturelock.unlock.MainActivity;
import com.lorvinia.gesturelock.unlock.ShareUtils;
import com.lorvinia.util.XmppConnectTool;
import com.tencent.stat.StatService;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonActivitySupport extends TCComActivity implements View.OnClickListener {
    /**
     * Static, so it holds whichever activity last ran setUpViewAndData; doGetUrl's response sends
     * its refresh broadcast through it, which may not be the screen that made the request.
     */
    public static Context mContext;

    /**
     * Passed with commonActivityWebView to JSRouteUtil.loadDataToHtml when a request 103 result
     * carries an "operation" extra.
     */
    public String webViewClsName;

    public static String fileType = "";

    public static String JSESSIONID = "";

    public AnalyseJsonUtil analyseJsonUtil;

    // 配置信息动作事件工具类
    public ActionUtil actionUtil;

    /**
     * Target web view for the quoted operation result in onActivityResult; nothing in this class
     * assigns it, so it is passed on exactly as a subclass left it.
     */
    public WebView commonActivityWebView;

    // 验证手机号
    public static Pattern p = Pattern.compile("^((14[0-9])|(13[0-9])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$");

    /**
     * Stored by setVpnModelListener; this class only keeps the reference.
     */
    protected VpnModelListener mVpnModelListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // 初始化View和数据
    @SuppressLint({"InlinedApi", "CommitPrefEdits"})
    @SuppressWarnings("deprecation")
    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        mContext = this;
        // A window feature can only be requested before content is added to the window, so this
        // line must stay ahead of any setContentView call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.localclass = this.getLocalClassName();
        actionUtil = new ActionUtil(this);
        analyseJsonUtil = new AnalyseJsonUtil();
        // Stored on MyApplication, so every screen shares the same "support" preferences object
        // after any activity initialises.
        MyApplication.preferencesHelperInfo = getSharedPreferences("support", MODE_PRIVATE);
        boolean isAvailable = NetworkAvailable.isNetworkAvailable(this);
        // Created before the network check, so a missing network, which only shows a toast, still
        // leaves showMsgDialog and dismissDialog a dialog to work with.
        dialog = new ProgressDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        if (!isAvailable) {
            toast("网络不可用,请检查你的网络!");
            return;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop also fires when another screen of this app covers this one. isAppBeHolding
        // returns false while the process is still at foreground importance, so only a real move
        // to the background sets ishold and uploads the usage log.
        if (this.isAppBeHolding()) {
            MyApplication.ishold = true;
            String url = MyApplication.LOGURL;
            // An empty LOGURL turns the upload off, but ishold is still set, so the lock check in
            // onResume still runs.
            if (!"".equals(url)) {
                Map<String, ?> info = CommonActivitySupport.preferencesLogInfo.getAll();
                RequestQueue requestQueue = MyApplication.requestQueue;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("devicecode", DeviceUtil.getAndroidId(this));
                    JSONArray jsonArray = new JSONArray();
                    // Each stored preference becomes one record: the key is the use time and the
                    // value is cast to String as the app id. An entry t1 -> a1 becomes
                    // {"appid":"a1","userid":<id>,"usetime":"t1"} inside
                    // {"devicecode":...,"data":[...]}.
                    for (Map.Entry<String, ?> entry : info.entrySet()) {
                        String usetime = entry.getKey();
                        String appid = (String) entry.getValue();
                        JSONObject innerObj = new JSONObject();
                        innerObj.put("appid", appid);
                        innerObj.put("userid", MyApplication.getUserInfoValue("id"));
                        innerObj.put("usetime", usetime);
                        jsonArray.put(innerObj);
                    }
                    jsonObject.put("data", jsonArray);
                    LogUtil.e("- -参数", jsonObject.toString());
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(JsonObjectRequest.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LogUtil.d("- -", "response -> " + response.toString());
                            // Success means the substring "true" appears anywhere in the response
                            // text. Only then is the log store cleared, so records from a failed
                            // upload stay for the next trip to the background.
                            boolean result = response.toString().contains("true");
                            if (result) {
                                BasicActivitySupport.preferencesLogInfo.edit().clear().commit();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("- -", error.getMessage(), error);
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() {
                            HashMap<String, String> headers = new HashMap<String, String>();
                            headers.put("Accept", "application/json");
                            headers.put("Content-Type", "application/json; charset=UTF-8");
                            return headers;
                        }
                    };
                    requestQueue.add(jsonObjectRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Reports the app as in the background unless a process with this package name is at
     * foreground importance.
     */
    private boolean isAppBeHolding() {
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        // An unavailable process list counts as background, so the upload and the lock still
        // happen.
        if (appProcesses == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return false;
            }
        }
        return true;
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing begins here and ends in onPause, both keyed by the simple class name so that
        // the two calls pair up.
        StatService.trackBeginPage(this, getClass().getSimpleName());
        if (MyApplication.badgeStart) {
            // 关闭角标
            BadgeUtil.clearBadge(this);
        }
        // ishold is raised by onStop when the app went to the background. It triggers the lock
        // check on the next resume of any screen and is then cleared, so later resumes skip it.
        if (MyApplication.ishold) {
            // IndexActivity is exempt from the gesture lock.
            if (!(this instanceof IndexActivity)) {
                boolean isFingerLock = ShareUtils.getIsFingerprintLock(getApplicationContext());
                boolean isLock = ShareUtils.getIsLock(getApplicationContext());
                // The gesture screen opens only when the gesture lock is on and the fingerprint
                // lock is off. Its request code 32 makes onActivityResult clear cached data and
                // finish this screen when it returns result code 0.
                if (!(isFingerLock) & isLock) {// 判断是不是手势解锁
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivityForResult(intent, 32);
                }
            }

            // Cleared whether or not the lock was shown, including on IndexActivity, so one
            // background trip triggers at most one lock prompt.
            MyApplication.ishold = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 展示弹出提示信息
     */
    public void toast(String s) {
        Toast.makeText(CommonActivitySupport.this, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * 拼接获取http地址
     *
     * @param configUrl
     * @return
     */
    public String getHttpUrl(String configUrl) {
        // Resolves tokens in three passes: bracketed forms such as [app.userId], then bare forms
        // such as app.userId, then query values written as this.X or app.X, taken from intent
        // extras or user info. Any URL that contains "?" comes back with a trailing "&".
        Intent intent = getIntent();
        // Bracketed tokens go first. If the bare pass ran first, "[app.userId]" would become
        // "[<id>]" and keep its brackets.
        configUrl = configUrl.replace("[app.userId]", MyApplication.getId()).replace("[ds.uuidapp.curusercode]", MyApplication.getName()).replace("[app.curuserid]", MyApplication.getUuid())
                .replace("[app.curorganizeid]", MyApplication.getDepartmentId()).replace("[app.department]", MyApplication.getDepartment()).replace("[app.curmobile]", MyApplication.getMobile()).replace("[app.curdeviceid]", DeviceUtil.getAndroidId(this)).replace("[app.deviceType]", DeviceUtil.getModel()).replace("[app.sex]", MyApplication.getUserInfoValue("sex")).replace("[app.post]", MyApplication.getUserInfoValue("post")).replace("[app.departmentFullPath]", MyApplication.getUserInfoValue("departmentFullPath")).replace("[app.email]", MyApplication.getUserInfoValue("email")).replace("[app.virtualNum]", MyApplication.getUserInfoValue("virtualNum")).replace("[app.officeShort]", MyApplication.getUserInfoValue("officeShort")).replace("[app.officeNum]", MyApplication.getUserInfoValue("officeNum")).replace("[app.organizeId]", MyApplication.getUserInfoValue("organizeId"));

        // 给予经纬度
        if (MyApplication.LONGITUDE != null | MyApplication.LATITUDE != null) {
            configUrl = configUrl.replace("[app.longitude]", MyApplication.LONGITUDE).replace("[app.latitude]", MyApplication.LATITUDE).replace("app.longitude", MyApplication.LONGITUDE).replace("app.latitude", MyApplication.LATITUDE);
        } else if (MyApplication.CONFIGCODE == 10035 || MyApplication.CONFIGCODE == 10023) {
            configUrl = configUrl.replace("[app.longitude]", MyApplication.getUserInfoValue("longitude")).replace("[app.latitude]", MyApplication.getUserInfoValue("latitude")).replace("app.longitude", MyApplication.getUserInfoValue("longitude")).replace("app.latitude", MyApplication.getUserInfoValue("latitude"));
        }

        // The search tokens this.searchWhere and this.searchType are replaced with nothing, so
        // they disappear from the URL.
        String url = configUrl.replace("app.deviceType", DeviceUtil.getModel()).replace("app.userId", MyApplication.getId()).replace("app.curusercode", MyApplication.getName()).replace("app.curuserid", MyApplication.getUuid()).replace("app.organizeId", MyApplication.getOrganizeId()).replace("app.curorganizeid", MyApplication.getDepartmentId()).replace("app.department", MyApplication.getDepartment()).replace("app.curmobile", MyApplication.getMobile()).replace("app.curdeviceid", DeviceUtil.getAndroidId(this)).replace("app.sex", MyApplication.getUserInfoValue("sex")).replace("app.post", MyApplication.getUserInfoValue("post")).replace("app.departmentFullPath", MyApplication.getUserInfoValue("departmentFullPath")).replace("app.email", MyApplication.getUserInfoValue("email")).replace("app.virtualNum", MyApplication.getUserInfoValue("virtualNum")).replace("app.officeShort", MyApplication.getUserInfoValue("officeShort")).replace("app.officeNum", MyApplication.getUserInfoValue("officeNum")).replace("this.searchWhere", "").replace("this.searchType", "");

        // 个人中心自定义页面
        if (!TextUtils.isEmpty(TabFormFragment.tabLayoutId)) {
            url = url.replace("this.tabLayoutId", TabFormFragment.tabLayoutId);
        }
        // ItemId参数替换
        if (intent.hasExtra("onclickItemId") && (url.contains("this.itemId"))) {
            String onclickItemId = intent.getStringExtra("onclickItemId");
            url = url.replace("[this.itemId]", onclickItemId).replace("this.itemId", onclickItemId);
        }
        // 在url后面添加&
        if (url.contains("?")) {
            String[] array = url.split("\\?");
            if (array.length < 2) {
                if (url.contains("?")) {
                    url = url + "&";
                }
                return url;
            }
            String[] keyValues = array[1].split("&");
            for (String item : keyValues) {
                String keys = "";
                String values = "";
                if (item.contains("=")) {
                    // Only items with exactly one "=" are used, and ")" is stripped from the
                    // value. Other items yield empty keys, which match neither branch below.
                    keys = item.split("=").length == 2 ? item.split("=")[1].replace(")", "") : "";
                    values = keys.replace("[", "").replace("]", "");
                    // Intent参数
                    if (values.contains("this.")) {
                        values = values.replace("this.", "");
                        if (intent.hasExtra(values)) {
                            url = url.replace(keys, intent.getStringExtra(values));
                        }
                    } else if (values.contains("app.")) { // 获取User信息
                        values = values.replace("app.", "");
                        // If the user info value is empty, the token is left unreplaced instead of
                        // being blanked.
                        if (!"".equals(MyApplication.getUserInfoValue(values))) {
                            url = url.replace(keys, MyApplication.getUserInfoValue(values));
                        }
                    }
                }
            }
        }
        // The trailing "&" lets callers append further parameters directly.
        if (url.contains("?")) {
            url = url + "&";
        }
        return url;
    }

    /**
     * Replaces the part after the first "=" with the intent extra it names. "a=[this.id]" with
     * extra id="5" becomes "a=5". If the extra is absent, the key comes back unchanged and only a
     * log line differs.
     */
    public String getCommonIntentValue(String key) {
        IntentUtil.logExtra(this);
        // ItemId参数替换
        if (key.contains("this.") && key.indexOf("=") != -1) {
            String extra = key.split("=")[1];
            String keys = extra.replace("this.", "").replace("[", "").replace("]", "");
            if (getIntent().hasExtra(keys)) {
                LogUtil.e("getIntentValue", "11.进去extra" + keys);
                key = key.replace(key.split("=")[1], getIntent().getStringExtra(keys));
            } else {
                LogUtil.e("getIntentValue", "22.进去extra" + keys);
            }
        }
        return key;
    }

    /**
     * 替换URL中的当前用户名参数
     *
     * @param exUrl
     * @return
     */
    public String getExtensionalHttpUrl(String exUrl) {
        // 页面URL
        String extensionUrl = exUrl.replace("[app.curusername]", MyApplication.getName());
        return extensionUrl;
    }

    /**
     * 点击输入框以外的区域时隐藏软键盘
     */
    @SuppressLint("NewApi")
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN checks whether to hide the keyboard and goes through super. All other
        // actions go straight to the window and then to onTouchEvent.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            // v cannot be null past this check, because isShouldHideInput returns false for a null
            // view.
            if (isShouldHideInput(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Example: an EditText at (0,100) of size 300x50. A touch at (150,120) lies inside, so the
        // keyboard stays. A touch at (150,200) hides it. Touches exactly on an edge count as
        // outside because the comparisons are strict.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 双击返回
     */

    boolean isExit;

    /**
     * The first press sets isExit and starts a Timer that clears it after 2000 ms on the timer's
     * own thread. A second press inside that window finishes the activity and ends the process
     * with System.exit.
     */
    public void exitBy2Click() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000); // 2秒后重置退出标记
        } else {
            finish();
            System.exit(0);
        }
    }

    private static void exitAppMoreDeal() {
    }

    // 通过监听事件获取QRCode界面的传送信息
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("BaseActivity", "onActivityResult");
        /* 免登处理 */
        if (requestCode == 32 && resultCode == 0) {// 关闭手势密码
            MyApplication.removeCaching();
            finish();// 关闭当前的activity
        }
        if (data == null) {
            return;
        }
        /* 身份证识别 */
        if (requestCode == 201 && resultCode == RESULT_OK) {
            String filePath = getRealPathFromURI(data.getData());
            recIDCard("front", filePath, null);
            return;
        }

        if (requestCode == 202 && resultCode == RESULT_OK) {
            String filePath = getRealPathFromURI(data.getData());
            recIDCard("back", filePath, null);
            return;
        }

        // 通过回调，获得传送信息集合
        if (requestCode == 102 && resultCode == RESULT_OK) {
            if (data != null) {
                /**
                 * OCR端的定义变更成openRSView(this.setScanInfo({card}))
                 */
                String action = data.getStringExtra(Constants.KEY_ACTION);
                String[] array = StringUtil.subTxtArray(action);
                // An empty split returns before the progress dialog is shown.
                if (array.length == 0) {
                    return;
                }
                showMsgDialog("正在加载,请稍候...");
                action = action.replace(action.substring(0, action.indexOf("(")), "openRSView");
                String contentType = data.getStringExtra("contentType");
                String imagepath = FileUtils.getSaveFile(this).getAbsolutePath();
                if (!TextUtils.isEmpty(contentType)) {
                    if ("IDCardFront".equals(contentType)) {
                        // contentType == IDCardFront 正面 contentType ==
                        // IDCardBack 反面
                        recIDCard("front", imagepath, action);
                    } else if ("IDCardBack".equals(contentType)) {
                        // 反面
                        recIDCard("back", imagepath, action);
                    }
                }
            }
            return;
        }
        // 返回指定页面
        if (requestCode == 103 && resultCode == RESULT_OK) {
            // pageId is passed to doGetUrl so that its refresh broadcast can name the page to
            // reload.
            String pageId = "";
            if (data.hasExtra("pageId")) {
                pageId = data.getStringExtra("pageId");
            }
            if (data.hasExtra("action")) {
                String action = data.getStringExtra("action");
                // Actions carrying the JS API marker lose the marker, have the test-page token
                // swapped for the bundled util.html asset, and run through ActionUtil directly.
                if (action.contains("#Risen_JSAPI##*#")) {
                    action = action.replace("#Risen_JSAPI##*#", "");
                    action = action.replace("#RISEN_TEST_HTML#", "file:///android_asset/util.html");
                    actionUtil.setOnclick(action);
                } else {
                    LogUtil.d("BaseActivity", action);
                    String[] array = StringUtil.subTxtArray(action);
                    // array.length <= 2 加载H5,其他为执行方法
                    LogUtil.d("BaseActivity", "onActivityResult array:" + array.length);
                    // With at most two parts, unless the single part contains "http", the "title"
                    // extra decides what happens: a title starting with http is requested through
                    // doGetUrl, and any other title runs as an action.
                    if (array.length <= 2 && !(array.length == 1 && array[0].contains("http"))) {
                        if (data.hasExtra("title")) {
                            String from = data.getStringExtra("title");
                            LogUtil.d("BaseActivity", "onActivityResult title:" + from);
                            if ((!TextUtils.isEmpty(from)) & from.startsWith("http")) {
                                doGetUrl(from, pageId);
                            } else {
                                actionUtil.setOnclick(from);
                            }
                        } else {
                            toast("二维码扫描参数配置错误");
                            return;
                        }
                    } else {
                        String sub = "";
                        // A single part containing http is used whole. Otherwise the third part is
                        // the URL candidate, and if it contains no http the action runs as a
                        // config request (openRSView) or an onclick.
                        if (array.length == 1 && array[0].contains("http")) {
                            sub = array[0];
                        } else {
                            sub = array[2];
                        }
                        if (String.valueOf(sub).contains("http")) {
                            doGetUrl(sub, pageId);
                        } else if (action.contains("openRSView")) {
                            actionUtil.getConfigInfo(action, "");
                            return;
                        } else {
                            actionUtil.setOnclick(action);
                            return;
                        }
                    }
                }
            } else if (data.hasExtra("FromQRCode")) {
                // Scan text without an action is re-broadcast under "com.jsr" for whatever
                // receiver registered for it.
                String result = data.getStringExtra("FromQRCode");
                Intent intent = new Intent("com.jsr");
                intent.putExtra("FromQRCode", result);
                sendBroadcast(intent);
            } else if (data.hasExtra("operation")) {
                String operation = data.getStringExtra("operation");
                LogUtil.e("operation", "operation:" + operation);
                JSRouteUtil jsr = new JSRouteUtil();
                // quote escapes the text, so the web view receives a valid fragment such as
                // "result":"done".
                String resutlStr = "\"result\":" + JSONObject.quote(operation);
                jsr.setRealResult(resutlStr + "");
                jsr.loadDataToHtml(this, this.commonActivityWebView, webViewClsName);
            }
        }
    }

    /**
     * Shared progress dialog created in setUpViewAndData, shown by showMsgDialog, and closed by
     * dismissDialog or the OCR callbacks. doGetUrl uses its own local dialog instead.
     */
    private ProgressDialog dialog;

    /**
     * Expands sub with getHttpUrl and sends a GET through the shared queue. Both callbacks dismiss
     * the local progress dialog before reporting the result with a toast.
     */
    private void doGetUrl(String sub, final String pageId) {
        // 利用http接口请求数据
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCanceledOnTouchOutside(false); // 设置进度框以外的触屏无效
        dialog.setMessage("正在提交数据,请稍候...");
        dialog.show();
        final String url = getHttpUrl(sub);
        LogUtil.d("BaseActivity", url);
        RequestQueue mQueue = MyApplication.requestQueue;
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                try {
                    JSONObject jsObj = new JSONObject(response);
                    // The body must parse as a JSON object. A "msg" field is shown as is;
                    // otherwise "true" without "html" counts as success. Bodies that are not JSON
                    // land in the catch block and show failure.
                    if (jsObj.has("msg")) {
                        toast(jsObj.getString("msg"));
                    } else if (response.contains("true") & !response.contains("html")) {
                        toast("操作成功");
                    } else {
                        toast("操作失败");
                    }
                    // An "update2" action asks other screens to reload through the
                    // "com.refreshdata" broadcast, scoped by pageId when one was given.
                    if (jsObj.has("action") && "update2".equals(jsObj.getString("action"))) {
                        Intent intent = new Intent("com.refreshdata");
                        if (!StringUtil.isEmpty(pageId)) {
                            intent.putExtra("pageId", pageId);
                        }
                        mContext.sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    toast("操作失败");
                }

                LogUtil.i("LEST", "返回结果：" + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Log.e("debug", error.getMessage(), error);
                toast("操作失败");
            }
        });
        // 超时
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(stringRequest);
    }

    @Override
    public void showDialog(String message) {
        // A single dismiss button titled "提醒" ("reminder"); nothing runs after it closes.
        new AlertDialog.Builder(this).setTitle("提醒").setMessage(message).setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 根据名称获取资源id String resourceName资源名称
     */
    public static int getResourceId(String resourceName) {

        // Looks up a mipmap id by field name through reflection. "icon.png" is cut at the first
        // dot to "icon". An unknown name prints the stack trace and returns 0, which is never a
        // valid resource id.
        try {
            @SuppressWarnings("rawtypes")
            Class cls = R.mipmap.class;
            Field field = null;
            if (resourceName.contains(".")) {
                field = cls.getField(resourceName.split("\\.")[0]);
                return Integer.parseInt(field.get(null).toString());
            } else {
                field = cls.getField(resourceName);
                return Integer.parseInt(field.get(null).toString());
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Width in physical pixels of the default display.
     */
    public int getWinWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = this.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        int winWidth = dm.widthPixels;
        return winWidth;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel for positive values. For example,
     * 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, which is 5 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Same rounding in reverse: 5 px at density 1.5 gives 3.33 + 0.5 = 3.83, which truncates to 3
     * dp.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static boolean isPhone(String phone) {
        Matcher m = p.matcher(phone);
        boolean isMatch = m.matches();
        return isMatch;
    }

    /**
     * 退出App
     */
    public static void exitApp(final Activity activity) {
        // The listener set through setOnCancelClick performs a full logout with server
        // notification and finishes the caller. The dialog itself only asks whether to log out and
        // clear all caches.
        final DialogUtil dialogUtil = new DialogUtil(activity);
        dialogUtil.setOnCancelClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUtil.dismiss();
                CommonActivitySupport.exitAppNoDialog(activity, true, true);
                exitAppMoreDeal();// 退出App后的其他处理
            }
        });
        dialogUtil.viewInfo(R.layout.dialog_cancel, "确定要退出登录并且清除所有缓存吗?", true, 0);
    }

    public static void exitAppNoDialog(final Activity activity, boolean isFinish, boolean isLogout) {
        if (isLogout) {
            // The server logout call runs on a separate thread and its result is ignored, so local
            // cleanup continues without waiting for the network.
            String checkouturl = MyApplication.STRURL + "/rsmas2/mdm/loginout?user=" + MyApplication.getId() + "&deviceCode=" + DeviceUtil.getAndroidId(activity);
            new Thread() {
                @Override
                public void run() {
                    new HttpUtil().httpGet(checkouturl);
                }
            }.start();
        }

        // Read before SPUtil.clear and the cache removals below, so the single-login copy of user
        // info is taken while the data still exists.
        String singleLogin = getUserInfo("isUseSingleLogin");
        if ("true".equals(singleLogin)) {
            MyApplication.copyPreferencesUserInfoToOther();
        }
        SPUtil.clear(activity);

        MyApplication.removeCaching();

        MyApplication.removeConfigCaching();

        ShareUtils.setIsLock(activity, false);
        ShareUtils.setIsFingerprintLock(activity, false);
        // Deletes this app's external files directory and the shared "AndroidMobile" folder on
        // external storage.
        FileUtils.deleteAllFileSize(activity.getExternalFilesDir(null));
        FileUtils.deleteAllFileSize(new File(Environment.getExternalStorageDirectory() + "/AndroidMobile"));
        ShowImageUtil.newInstance().clearDiskCache(activity.getApplication());
        ShowImageUtil.newInstance().clearMemory(activity.getApplication());
        ShowImageUtil.getInstance().clearDiskCache(activity.getApplication());
        ShowImageUtil.getInstance().clearMemory(activity.getApplication());
        // 断开IM连接
        XmppConnectTool.closeConnection();
        Intent i = new Intent(activity, MinaService.class);
        activity.stopService(i);
        // The VPN session is ended according to VPN_TYPE. "TRXVpn" and unknown types leave the VPN
        // untouched.
        if ("SangForVpn".equals(MyApplication.VPN_TYPE)) {
            ((MyApplication) activity.getApplication()).stopSangFor();
        } else if ("SpVpn".equals(MyApplication.VPN_TYPE)) {
            ((MyApplication) activity.getApplication()).logoutSpVpn();
        } else if ("VsgVpn".equals(MyApplication.VPN_TYPE)) {
            ((MyApplication) activity.getApplication()).logoutVSGState(activity);
        } else if ("TRXVpn".equals(MyApplication.VPN_TYPE)) {

        }
        // The "exitapp" broadcast lets registered screens drop their cached personal data.
        activity.sendBroadcast(new Intent("exitapp"));// 退出后，清除个人信息的缓存
        // 重置首页Fragment数据刷新机制
        if (HomeActivityFragmentUtil.fragmentInActivityModel == 1) {
            HomePageActivity.isApplicationRefreshData = true;
            HomePageActivity.isMyCenterRefreshData = true;
            HomePageActivity.isTabFormRefreshData = true;
            HomePageActivity.isListFormRefreshData = true;
            if (MyApplication.CONFIGCODE == 10054) {
                HomeActivityFragmentUtil.mapFragment.clear();
            }
        }
        Constants.isLogin = false;
        MyApplication.reqOuterUrl = null;
        // With isFinish, code 10054 first finishes every collected activity. The caller then opens
        // WelcomActivity for code 10044 or IndexActivity otherwise, and finishes itself.
        if (isFinish) {
            if (MyApplication.CONFIGCODE == 10054) {
                ActivityCollector.finishAll(); // 结束栈中的Activity
            }
            if (MyApplication.CONFIGCODE == 10044) {
                activity.startActivity(new Intent(activity, WelcomActivity.class));
            } else {
                activity.startActivity(new Intent(activity, IndexActivity.class));
            }
            activity.finish();
        }
    }

    /**
     * Grants read and write access on uri to every package with an activity that can resolve
     * intent under the default category, so an external app opened with that intent can use the
     * content URI.
     */
    public static void grantUriPermission(Context context, Uri uri, Intent intent) {
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    public void showMsgDialog(String msg) {
        // Does nothing if the dialog is already showing, so a new message does not replace the one
        // on screen.
        if (dialog != null && (!dialog.isShowing())) {
            dialog.setMessage(msg);
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 获得图片的绝对路径
     */
    private String getRealPathFromURI(Uri contentURI) {
        // Reads the MediaStore DATA column. It falls back to the URI path when there is no cursor,
        // no first row or no such column. The cursor is closed in finally on every path.
        String result;
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            result = contentURI.getPath();
        } else {
            try {
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                result = cursor.moveToFirst() && idx >= 0 ? cursor.getString(idx) : contentURI.getPath();
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 进行身份证识别
     */
    private void recIDCard(final String idCardSide, String filePath, final String action) {
        // Sends the image to the OCR SDK with direction detection and quality 20 out of 100. A
        // non-null result dismisses the dialog, hands the result text to setScanInfo and then runs
        // action through getConfigInfo. An error dismisses the dialog and shows an alert.
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像参数压缩质量0-100, 越大图像质量越好但是请求时间越长
        param.setImageQuality(20);

        OCR.getInstance().recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                if (result != null) {
                    dismissDialog();
                    // 动作
                    actionUtil.setScanInfo(result.toString());
                    actionUtil.getConfigInfo(action, "");
                }
            }

            @Override
            public void onError(OCRError error) {
                dismissDialog();
                alertText("提示", "解析错误！");
            }
        });

    }

    /**
     * Posts to the UI thread so that it can be called from callbacks running on other threads,
     * such as the OCR error handler.
     */
    public void alertText(final String title, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(CommonActivitySupport.this).setTitle(title).setMessage(message).setPositiveButton("确定", null).show();
            }
        });
    }

    /**
     * 配置启动跳转
     */
    public void baseStartActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * Each map entry becomes a string extra. Request code 10000 matches none of the branches in
     * this class's onActivityResult.
     */
    public void baseStartActivity(Class<?> cls, Map<String, String> map) {
        Intent intent = new Intent(this, cls);
        for (String key : map.keySet()) {
            intent.putExtra(key, map.get(key));
        }
        startActivityForResult(intent, 10000);
    }

    /**
     * 设置vpn变化的监听
     *
     * @param mVpnModelListener
     *            the mVpnModelListener to set
     */
    public void setVpnModelListener(VpnModelListener mVpnModelListener) {
        // Only stored here; this class never calls the listener itself.
        this.mVpnModelListener = mVpnModelListener;
    }

    @Override
    public void onClick(View v) {

    }
}
