/*
 * Dispatches named calls from a web page to native Android actions and, for most of them, sends a
 * JSON reply back to the page. route matches the method name against methodArr and either computes
 * a reply right away, or shows a dialog, or starts a location request whose callback replies
 * later. Some actions reply to the page and some do not. Each reply is first stored in the shared
 * field realResult as a bare key/value fragment. loadDataToHtml then wraps it as {"Result":{...}}
 * and passes it to a JavaScript function whose name is given by clsName.
 */
package com.example.risenstapp.route;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.activity.ScanPicActivity;
import com.example.risenstapp.activity.WebViewActivity;
import com.example.risenstapp.dialog.AlertDialog;
import com.example.risenstapp.fragment.WebViewFragment;
import com.example.risenstapp.locationmap.AmapLocationUtil;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSRouteUtil {

    /**
     * route picks a branch by index into this array, so the order of names is part of the
     * dispatch. Inserting or removing a name shifts every later index that route compares against.
     * Matching uses equals, so it is exact and case-sensitive.
     */
    private String [] methodArr = {
                "getVersion",
                "getDeviceId",
                "getPhoneInfo",
                "getInterface",
                "getWifiStatus",
                "getNetworkType",
                "launchApp",
                "openToast",
                "appAlert",
                "getLocation",
                "appShare",
                "openRSAttachment",
                "openRSBrowser",
                "openRSView",
                "openWebView",
                "previewImage",
                "getQRCodeResult",
                "setNextDialogShow",
    };


    /**
     * Kept across calls so that repeated openToast calls reuse one Toast and only replace its
     * text, rather than creating a new one each time.
     */
    Toast toast;


    /**
     * Lets a caller set the reply fragment directly before calling loadDataToHtml itself.
     */
    public void setRealResult(String realResult) {
        this.realResult = realResult;
    }

    public String getRealResult() {
        return realResult;
    }

    /**
     * Holds the reply as a JSON fragment without outer braces, e.g. "appVersion":"1.2". It is
     * shared by all calls on this instance, so whichever branch or callback writes last decides
     * what the next loadDataToHtml sends.
     */
    String realResult;
    /**
     * Created anew by each appAlert call; the button callbacks append the buttonIndex pair to it
     * and copy the text into realResult.
     */
    StringBuilder appAlertStringBuilder;
    /**
     * Reset to "-1" by each appAlert call; a click sets it to "0" for the positive button or "1"
     * for the negative one.
     */
    String buttonIndex="-1";

    /**
     * Runs the action named by methodName with arguments from objects. Names not in methodArr fall
     * through every branch and do nothing. Any exception, including a NullPointerException when
     * objects is null for an action that reads it, is caught and printed, so the page gets no
     * reply in that case.
     */
    public void route(final Activity activity, String methodName, JSONObject objects, final WebView webView, final String clsName, final Fragment fragment){
        try {
            // The first eight actions compute a reply synchronously and then push it to the page
            // at once.
            if(methodArr[0].equals(methodName)){
                realResult = getVersion(activity);
                loadDataToHtml(activity,webView,clsName);
            }else if(methodArr[1].equals(methodName)){
                realResult = getDeviceId(activity);
                loadDataToHtml(activity,webView,clsName);
            }else if(methodArr[2].equals(methodName)){
                realResult = getPhoneInfo(activity);
                loadDataToHtml(activity,webView,clsName);
            }else if(methodArr[3].equals(methodName)){
                realResult = getInterface(activity);
                loadDataToHtml(activity,webView,clsName);
            }else if(methodArr[4].equals(methodName)){
                realResult = getWifiStatus(activity);
                loadDataToHtml(activity,webView,clsName);
            }else if(methodArr[5].equals(methodName)){
                realResult = getNetworkType(activity);
                loadDataToHtml(activity,webView,clsName);
            }else if(methodArr[6].equals(methodName)){
                realResult = launchApp(activity,objects);
                loadDataToHtml(activity,webView,clsName);
            }else if(methodArr[7].equals(methodName)){
                realResult = openToast(activity,objects);
                loadDataToHtml(activity,webView,clsName);
            }else if(methodArr[8].equals(methodName)){
                // No loadDataToHtml here: the reply is sent from the dialog's button listeners
                // once the user clicks.
                appAlert(activity,objects,webView,clsName);
            }else if(methodArr[9].equals(methodName)){
                // The location fix comes back asynchronously; the listener stores it in realResult
                // and pushes it. The listener is attached before initAMapLocation starts the
                // request.
                AmapLocationUtil amapLocationUtil = new AmapLocationUtil();
                amapLocationUtil.setAmapLocationListener(new AmapLocationUtil.AmapLocationListener() {
                    @Override
                    public void locationResult(String _result) {
                        realResult = _result;
                        loadDataToHtml(activity,webView,clsName);
                    }
                });
                amapLocationUtil.initAMapLocation(activity);
            }else if(methodArr[10].equals(methodName)){
                // optString returns "" for missing keys, so absent fields reach ActionUtil as
                // empty strings rather than null. This action sends no reply to the page.
                String title =objects.optString("title");
                String image =objects.optString("image");
                String url = objects.optString("url");
                String content =objects.optString("content");
                new ActionUtil(activity).showShare(title,content,image,url);
            }else if(methodArr[11].equals(methodName)){
                String fileUrl =objects.optString("fileUrl");
                String fileName =objects.optString("fileName");
                String fileSize =objects.optString("fileSize");
                String downloadType =objects.optString("downloadType");
                new ActionUtil(activity).openRSAttachment(fileUrl,fileName,fileSize,downloadType);
            }else if(methodArr[12].equals(methodName)){
                String url = objects.optString("url");
                new ActionUtil(activity).openRSBrowser(url);
            }else if(methodArr[13].equals(methodName)){
                String action = objects.optString("action");//打开方式
                String onclickId = objects.optString("onClickItemId");
                new ActionUtil(activity).getConfigInfo(action,onclickId);
            }else if(methodArr[14].equals(methodName)){
                String action = objects.optString("action");//打开方式
                new ActionUtil(activity).setOnclick(action);
            }else if (methodArr[15].equals(methodName)){
                // Opens the image viewer only when "urls" is a JSON array; otherwise nothing
                // happens. The start page is the index of the first URL equal to "current", or 0
                // when none matches. For example, urls ["a","b","c"] with current "b" gives page
                // 1.
                Intent intent = new Intent(activity,ScanPicActivity.class);
                JSONArray array = objects.optJSONArray("urls");
                if (array != null){
                    String[] urls = new String[array.length()];
                    for (int i=0;i< array.length();i++){
                        urls[i] = array.getString(i);
                    }
                intent.putExtra("images",urls);
                String current=  objects.optString("current");
                int index = 0;
                for (int i=0;i< urls.length;i++){
                    if (urls[i].equals(current)){
                        index = i;
                        break;
                    }
                }
                 intent.putExtra("page",index );
                    activity.startActivity(intent);
                }
            }else if(methodArr[16].equals(methodName)){
                // The operation string is the method name with "()" appended, i.e.
                // "getQRCodeResult()".
                String operation = methodArr[16] + "()";
                new ActionUtil(activity).dealQRCode(operation,"operation","");
            }else if (methodArr[17].equals(methodName)){
                // Only the exact string "false" turns the next dialog off; a missing or any other
                // value keeps it on. The activity is checked first, then the fragment; if neither
                // type matches, the flag is dropped.
                String isShow = objects.optString("isShow");
                boolean isShowDialog = true;
                if("false".equals(isShow)){
                    isShowDialog=false;
                }
                if(activity instanceof WebViewActivity)
                ((WebViewActivity)activity).setNextDialogShow(isShowDialog);
                else if (fragment instanceof  WebViewFragment){
                    ((WebViewFragment) fragment).setNextDialogShow(isShowDialog);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result is read on the calling thread before posting, so a later change to realResult
     * does not affect a reply already queued. For example, realResult "status":"1" becomes
     * {"Result":{"status":"1"}}.
     */
    public void loadDataToHtml(final Activity activity, final WebView webView, final String clsName) {
        final String result = getRealResult();
        // WebView.loadUrl must be called on the UI thread, and callers such as the location
        // listener may run elsewhere.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Backslashes are escaped first so that the backslashes added for quotes and line
                // breaks are not doubled again. The payload then fits inside a single-quoted JS
                // literal.
                String name = "{\"Result\":{"+result+"}}";
                // 转义后作为JS单引号字符串参数传入
                name = name.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
                // The page function receives a fixed text literal as its first argument and the
                // escaped JSON string as its second.
                webView.loadUrl("javascript:" + clsName+ "('生活不仅有眼前的苟且,还有诗和远方。','"+name+"')");
            }
        });
    }


    /**
     * 方法名：openToast
     说明：打开toast提示框
     */
    public String openToast(Activity activity,JSONObject objects) {
        // The application context is used so the toast does not depend on the activity. The empty
        // return makes the page receive {"Result":{}}.
        StringBuilder jsonStringBuilder = new StringBuilder();
        String message = objects.optString("message");
        if (toast==null)
        {
            toast = Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT);
        }
        else
        {
            toast.setText(message);
        }
        toast.show();
        return "";
    }

    /**
     * 方法名：appAlert
     说明：用于打开一个弹出框，包含事件监听
     */
    public  void appAlert(final Activity activity, JSONObject objects, final WebView webView, final String clsName){
        // A new builder is created per dialog so that its callbacks append to their own text.
        appAlertStringBuilder  = new StringBuilder();
        String alertTitle = objects.optString("alertTitle");
        String alertMessage= objects.optString("alertMessage");
        String alertcanlcel= objects.optString("alertcanlcel");
        String alertdo = objects.optString("alertdo");
        // Each button is added only when its label is non-empty. Clicking the positive button
        // yields {"Result":{"buttonIndex":"0"}}, and the negative one
        // {"Result":{"buttonIndex":"1"}}.
        AlertDialog dialog = new AlertDialog(activity).builder()
                .setTitle(alertTitle)
                .setMsg(alertMessage);
        // Reset here so a value left from an earlier dialog is not carried into this one.
        buttonIndex = "-1";
        if(!TextUtils.isEmpty(alertdo)){
            dialog.setPositiveButton(alertdo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttonIndex = "0";
                    realResult= appAlertStringBuilder.append("\"buttonIndex\":\""+buttonIndex+"\"").toString();
                    loadDataToHtml(activity,webView,clsName);
                }
            });
        }
        if(!TextUtils.isEmpty(alertcanlcel)){
            dialog.setNegativeButton(alertcanlcel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttonIndex = "1";
                    realResult= appAlertStringBuilder.append("\"buttonIndex\":\""+buttonIndex+"\"").toString();
                    loadDataToHtml(activity,webView,clsName);
                }
            });
        }
        // Not cancelable, so the dialog closes through its buttons rather than by back or an
        // outside touch.
        dialog.setCancelable(false).show();
    }


    /**
     * 方法名：launchApp
     * 说明：打开第三方应用
     */
    public String launchApp(Activity activity,JSONObject objects) {
        // Without androidActivity, the package's launch intent is used; it is null when the
        // package has no launcher entry, giving "false". With androidActivity, an explicit
        // component is resolved and launched only if it exists and is exported. The reply is
        // "result":"true" or "result":"false".
        StringBuilder jsonStringBuilder = new StringBuilder();
        String result= "true";
        String androidPackageName =objects.optString("androidPackageName");
        String androidActivity =  objects.optString("androidActivity");
        JSONObject androidExtra = objects.optJSONObject("extra");
        if (TextUtils.isEmpty(androidActivity)) {
            LogUtil.i("launchApp", "launchApp:执行到这里1");
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(androidPackageName);
            LogUtil.i("launchApp", "launchApp:执行到这里4");
            if (intent != null) {
                try {
                    // A failure while copying extras is printed, and the app is still launched
                    // without the remaining extras.
                    putIntentExtra(androidExtra,intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                activity.startActivity(intent);
            }else {
                result="false";
            }
        } else {
            LogUtil.i("launchApp", "launchApp:执行到这里2");
            Intent intent2 = new Intent();
            // Sets the new-task flag on the explicit launch intent, so the target starts in its
            // own task.
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent2.setComponent(new ComponentName(androidPackageName, androidActivity));
            LogUtil.i("launchApp", "launchApp:执行到这里3");
            ActivityInfo activityInfo = intent2.resolveActivityInfo(activity.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
            if (activityInfo != null && activityInfo.exported) {
                try {
                    LogUtil.i("launchApp", "launchApp:执行到这里5");
                    putIntentExtra(androidExtra,intent2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                activity.startActivity(intent2);
            }else {
                result="false";
            }
        }
        return  jsonStringBuilder.append("\"result\":\""+result+"\"").toString();
    }

    /**
     * Copies every key of the extra object into the intent as a String extra, since each value is
     * read with getString. A null object leaves the intent unchanged. A JSONException stops the
     * loop part way, leaving earlier keys already added.
     */
    public void putIntentExtra(JSONObject androidExtra,Intent intent) throws JSONException {
        if (androidExtra == null) {
            return;
        }
        Iterator iterator = androidExtra.keys();
        while(iterator.hasNext()){
            String key = (String) iterator.next();
            String strValue = androidExtra.getString(key);  //得到value
            LogUtil.i("launchApp", "launchApp:执行到这里6,key="+key+",strValue="+strValue);
            intent.putExtra(key,strValue);
        }
    }


    /**
     * 方法名：getInterface
     说明：获取所连上的wi-fi的硬件信息
     返回值：WIFI名称，本机wifi MAC地址
     */
    public  String getInterface(Activity activity) {
        // The SSID is inserted into the fragment without added quotes, so it is wrapped in quotes
        // here when not already quoted. For example, MyNet becomes "MyNet". A null SSID is
        // concatenated as the bare word null, which reads as JSON null. When there is no
        // connection info, both fields are empty strings.
        StringBuilder jsonStringBuilder = new StringBuilder();
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if(wifiInfo!=null){
            String ssid =  wifiInfo.getSSID();
            String macAddress = wifiInfo.getMacAddress();
            if (ssid != null && !ssid.startsWith("\"")) {
                ssid = "\"" + ssid + "\"";
            }
            jsonStringBuilder.append("\"ssid\":" + ssid + ",");
            jsonStringBuilder.append("\"macIp\":\"" + macAddress + "\"");
        }else {
            jsonStringBuilder.append("\"ssid\":\"\"" + ",");
            jsonStringBuilder.append("\"macIp\":\"\"");
        }
        LogUtil.i("getInterface", "getInterface结果:" + jsonStringBuilder.toString());
        return jsonStringBuilder.toString();
    }


    /**
     * 方法名：getWifiStatus
     说明：获取当前wi-fi的状态
     返回值：0:未开启  1:已开启
     */
    public  String getWifiStatus(Activity activity) {
        // Reports "1" only when the WifiManager exists and Wi-Fi is enabled; otherwise it reports
        // "0".
        StringBuilder jsonStringBuilder = new StringBuilder();
        WifiManager manager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String wifiStatus = "0";
        if (manager!=null&&manager.isWifiEnabled()){
            wifiStatus = "1";
        }
        return jsonStringBuilder.append("\"status\":\"" + wifiStatus + "\"").toString();
    }

    /**
     * 方法名：getNetworkType
     说明：获取系统联网信息类型
     */
    public  String getNetworkType(Activity activity) {
        // Produces one of none, wifi, 2g, 3g, 4g or unknown. A missing ConnectivityManager or no
        // connected active network gives none. A connected mobile network whose type is not listed
        // below stays unknown.
        StringBuilder jsonStringBuilder = new StringBuilder();
        String netType = "unknown";
        ConnectivityManager connectivity = (ConnectivityManager) activity.getApplicationContext().getSystemService("connectivity");
        if (connectivity == null) {
            netType = "none";
        } else {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // Both isConnected and the CONNECTED state are required before the network is
            // classified.
            if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    netType = "wifi";
                } else {
                    TelephonyManager telephonyManager = (TelephonyManager) activity.getApplicationContext().getSystemService("phone");
                    if (telephonyManager != null) {
                        // The bare numbers 8, 9 and 10 are classified as 3g along with the named
                        // constants.
                        switch (telephonyManager.getNetworkType()) {
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                                netType = "2g";
                                break;
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case 8:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case 10:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                            case 9:
                                netType = "3g";
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                netType = "4g";
                        }
                    }
                }
            } else {
                // 无网络
                netType = "none";
            }
        }
        return jsonStringBuilder.append("\"result\":\"" + netType + "\"").toString();
    }


    /**
     * 方法名：getPhoneInfo
     说明：获取屏幕尺寸、品牌、型号、系统版本和运营商信息
     */
    public  String getPhoneInfo(Activity activity) {
        // Width and height are the display metrics in pixels, written as quoted strings, e.g.
        // "screenWidth":"1080". Spaces are removed from brand and model. The operator name comes
        // from the TelephonyManager and can be empty when no operator is available.
        StringBuilder jsonStringBuilder = new StringBuilder();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        String brand = android.os.Build.BRAND.replace(" ", "");
        String model = android.os.Build.MODEL.replace(" ", "");
        String version = android.os.Build.VERSION.RELEASE;

        TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager.getNetworkOperatorName();

        LogUtil.e("TAG","==========="+manager.getNetworkOperatorName());
        LogUtil.e("TAG","@@@@@@@@@@"+manager.getNetworkOperator());

        jsonStringBuilder.append("\"screenWidth\":\"" + width + "\",");
        jsonStringBuilder.append("\"screenHeight\":\"" + height + "\",");
        jsonStringBuilder.append("\"brand\":\"" + brand + "\",");
        jsonStringBuilder.append("\"model\":\"" + model + "\",");
        jsonStringBuilder.append("\"version\":\"" + version + "\",");
        jsonStringBuilder.append("\"operatorType\":\"" + operator + "\"");
        return jsonStringBuilder.toString();
    }

    /**
     * 方法名：getDeviceId
     说明：获取设备号
     返回值：设备号，没有权限时返回空字符串
     */
    public  String getDeviceId(Activity activity) {
        // READ_PHONE_STATE is checked before calling getDeviceId, because that call requires the
        // permission.
        StringBuilder jsonStringBuilder = new StringBuilder();
        TelephonyManager tm = (TelephonyManager) activity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = "";
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // 没有读取手机状态权限
            return jsonStringBuilder.append("\"deviceId\":\"" + deviceId + "\"").toString();
        }else {
            deviceId = tm.getDeviceId();
        }
        return jsonStringBuilder.append("\"deviceId\":\"" + deviceId + "\"").toString();
    }



    /**
     * 方法名：getVersion
     说明：获取应用版本号
     返回值：版本信息，没有返回空字符串
     */
    public String getVersion(Activity activity) {
        // Looks up this app's own package; if the lookup fails, the version stays "" and the reply
        // is "appVersion":"".
        StringBuilder jsonStringBuilder = new StringBuilder();
        String _returnStr = "";
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            _returnStr = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return jsonStringBuilder.append("\"appVersion\":\"" + _returnStr + "\"").toString();
    }

}
