/*
 * Interprets action strings of the form name('arg1','arg2',...) that come from view configuration,
 * and turns each one into navigation, dialogs, server posts, downloads or device intents on the
 * bound Activity. setOnclick is the dispatcher. It splits the arguments with subTxtArray and may
 * first send the user to a login screen. It then runs the first branch whose keyword the action
 * text contains, so the order of the branches decides which handler wins when keywords overlap.
 * Template codes resolve to Activity classes through clsMap, which the constructor builds once.
 * When no code is given, getConfigInfo reads or fetches the view config and calls setOnclick again
 * with its template id. Server actions go through postByVolley and report back through broadcasts
 * or the ChangeActivityData callbacks.
 */
package com.example.risenstapp.route;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.example.basiclibery.BasicActivitySupport;
import com.example.basiclibery.BasicApplication;
import com.example.basiclibery.util.DeviceUtil;
import com.example.basiclibery.util.FileUtils;
import com.example.basiclibery.util.LogUtil;
import com.example.basiclibery.util.PackageUtil;
import com.example.basiclibery.util.TimeUtile;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.AddressListActivity;
import com.example.risenstapp.activity.AppCenterActivity;
import com.example.risenstapp.activity.AppLoginActivity;
import com.example.risenstapp.activity.ChangePasswordActivity;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.CreateQRCodeActivity;
import com.example.risenstapp.activity.FarePayActivity;
import com.example.risenstapp.activity.FromActivity;
import com.example.risenstapp.activity.FromList01Activity;
import com.example.risenstapp.activity.FromListActivity;
import com.example.risenstapp.activity.FromListEditActivity;
import com.example.risenstapp.activity.FromNewListActivity;
import com.example.risenstapp.activity.FromPicList2Activity;
import com.example.risenstapp.activity.FromPicListActivity;
import com.example.risenstapp.activity.GPSSignInActivity;
import com.example.risenstapp.activity.GridViewActivity;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.activity.LocationAreaActivity;
import com.example.risenstapp.activity.LoginActivity;
import com.example.risenstapp.activity.LoginActivity2;
import com.example.risenstapp.activity.LoginActivity3;
import com.example.risenstapp.activity.LoginActivity4;
import com.example.risenstapp.activity.MeetingActivity;
import com.example.risenstapp.activity.MeetingFlowActivty;
import com.example.risenstapp.activity.MessageActivity;
import com.example.risenstapp.activity.PhoneBookDetailActivity;
import com.example.risenstapp.activity.PhoneBookListActivity;
import com.example.risenstapp.activity.PushFromActivity;
import com.example.risenstapp.activity.ReportEvaluationActivity;
import com.example.risenstapp.activity.RepresentStyleActivity;
import com.example.risenstapp.activity.ScanPicActivity;
import com.example.risenstapp.activity.ScanningPictureActivity;
import com.example.risenstapp.activity.SearchFileActivity;
import com.example.risenstapp.activity.SearchNewActivity;
import com.example.risenstapp.activity.SecondFromListActivity;
import com.example.risenstapp.activity.SelectActivity;
import com.example.risenstapp.activity.SelectLocationActivity;
import com.example.risenstapp.activity.StarRatingDetailsActivity;
import com.example.risenstapp.activity.TabInformationActivity;
import com.example.risenstapp.activity.TabLayoutActivity;
import com.example.risenstapp.activity.TabLayoutFragmentActivity;
import com.example.risenstapp.activity.TableActivity;
import com.example.risenstapp.activity.TableDetailActivity;
import com.example.risenstapp.activity.Thematic04Activity;
import com.example.risenstapp.activity.VideoPlayActivity;
import com.example.risenstapp.activity.WeChatCircleActivity;
import com.example.risenstapp.activity.WeChatDetailActivity;
import com.example.risenstapp.activity.WebViewActivity;
import com.example.risenstapp.config.headmenu.HeadMenusModel;
import com.example.risenstapp.dialog.ListDialog;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.LoginModel;
import com.example.risenstapp.model.ParameterDataModel;
import com.example.risenstapp.model.WeiXinParamsBean;
import com.example.risenstapp.network.DownLoadFile;
import com.example.risenstapp.network.DownloadApp;
import com.example.risenstapp.network.MyStringCallback;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.network.StringRequestUtil2;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.Constants;
import com.example.risenstapp.util.CustomPopWindow;
import com.example.risenstapp.util.MenuPopWindwUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.timeselector.TimeSelector;
import com.example.risenstapp.wifimanager.WifiAdmin;
import com.example.risenstapp.wifimanager.WifiReceiver;
import com.example.risenstapp.wxapi.WxPayApi;
import com.google.gson.Gson;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.lorvinia.djim.activity.GroupListActivity;
import com.lorvinia.mainfun.msg.activity.ToChatActivity;
import com.lorvinia.service.ChatService;
import com.lorvinia.zxinglibrary.TCMipcaActivityCapture;
import com.tencent.stat.StatService;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance keeps per-screen state between calls: scanInfoMap, LCUrl, imgFile, flcModel,
 * dataUrl and the download progress dialog. It is meant to be owned by a single Activity, and most
 * branches cast that Activity to CommonActivitySupport.
 */
public class ActionUtil {

    /**
     * Activity used for every launch, dialog and broadcast. Most branches cast it to
     * CommonActivitySupport, so for those actions it must be that subtype.
     */
    Activity mContext;
    /**
     * Input field of the comment popup. showWechatBottom assigns it, and its text is read when the
     * send button is pressed.
     */
    EditText popup_live_comment_edit;
    /**
     * Static, so each connectWifi call from any instance replaces the dialog held here. The
     * success listener of the outer-URL request dismisses it.
     */
    public static ProgressDialog wifiProgressDialog = null;
    /**
     * Request code for the ID-card camera screen started by openScanIDCard.
     */
    public final static int REQUEST_CODE_CAMERA = 102;
    public final static int REQUEST_CODE_PICK_IMAGE_FRONT = 201;
    public final static int REQUEST_CODE_PICK_IMAGE_BACK = 202;
    /**
     * Request code for the QR scanner, used both by dealQRCode and by getQRCodeConfigInfoData.
     */
    public final static int REQUEST_CODE_QRCODE = 103;
    /**
     * Holds the second argument of the last openPictureHeadUpload action. It is public so the
     * owning screen can read it after the photo is chosen.
     */
    public  String LCUrl = "";

    /**
     * Helper for the addAPP, deleteAPP and openApp actions. It is bound to the Activity given to
     * the constructor.
     */
    DownloadApp da;
    /**
     * Download helper for the current attachment download. It is replaced on each "0"-type
     * openRSAttachment call, and the receiver always uses the latest one.
     */
    private DownLoadFile downLoadFile;
    /**
     * Receiver for "com.download" progress broadcasts. It is registered once per download cycle
     * and unregistered when progress reaches 1.
     */
    private DownLoadReceiveBroadCast receiveBroadCast;
    /**
     * Key/value pairs filled by setScanInfo. They are forwarded with every openRSView launch while
     * the map is non-empty.
     */
    private Map<String,String> scanInfoMap = new HashMap<>();
    //防止下载receiver重复注册
    private boolean hasDownLoadReceiveBroadCast = false;

    /**
     * The DownloadApp is created here with the constructor's Activity. clsMap must exist before
     * any setOnclick call resolves a template code.
     */
    public ActionUtil(Activity context) {
        this.mContext = context;
        da = new DownloadApp(mContext);
        configMapClass();
    }

    /**
     * Replaces the target Activity for later calls only. The DownloadApp built in the constructor
     * keeps the Activity it was given.
     */
    public void setmContext(Activity mContext){
         this.mContext = mContext;
     }
    //主动刷新数据的接口
    public RefreshData refreshData;
    public interface RefreshData {
        public  void refreshData(boolean f);
    };
   //通过接口 改变数据
    public ChangeActivityData changeActivityData;
    /**
     * Receives a single string whose meaning depends on the caller: the full reloadRSView action,
     * a time picked in timeSelected, the URL from openHeadMenusWebView, or the money value of an
     * updateParameter response.
     */
    public interface ChangeActivityData {
        public void  changeData(String leftViewUrl);
    };
    public ChangeActivityData01 changeActivityData01;
    /**
     * Receives the pageId and the parsed success flag after an update3 server action, and also
     * after an actionServer response that takes the failure path while a pageId is set.
     */
    public interface ChangeActivityData01 {
        public void  changeData(String onClickItemId,boolean isSuccess);
    };

    /**
     * Loaded by reflection because its module may be absent. It stays null in that case, and then
     * the "isHWS" extra is never added.
     */
    private Class<?> handWritingSignClass;
    /**
     * Maps a template code to the Activity class that renders it. Lookups are exact and
     * case-sensitive once spaces are removed. A key can map to null, and openRSView treats that
     * the same as a missing key.
     */
    Map<String, Class> clsMap;

    /**
     * Several codes share one Activity; the code itself still travels to the screen as the
     * "vTempId" extra. The last two entries are resolved with Class.forName, so when their modules
     * are missing the codes are simply left out and opening them does nothing.
     */
    private void configMapClass() {
        clsMap = new HashMap<>();
        clsMap.put("NT_APP_001", HomePageActivity.class);
        clsMap.put("LT_APP_001", AppCenterActivity.class);
        clsMap.put("GPS_APP_001", GPSSignInActivity.class);
        clsMap.put("LT_STR_001", FromListActivity.class);
        clsMap.put("FT_STR_001", FromActivity.class);
        //点击“新增明细”调转的页面
        clsMap.put("FTD_STR_001", FromActivity.class);
        clsMap.put("FTD_STR_002", FromList01Activity.class);
        //点击‘批量新增’跳转的页面
        clsMap.put("FTD_STR_003", FromList01Activity.class);
        clsMap.put("LTST_STR_001", SecondFromListActivity.class);
        clsMap.put("FT_TAB_001", TabLayoutActivity.class);
        clsMap.put("LTSH_STR_001", SearchFileActivity.class);
        clsMap.put("LT_MTR_001", MeetingActivity.class);
        clsMap.put("LT_ADDRESS_001", AddressListActivity.class);
        clsMap.put("TABLT_STR_001", TableActivity.class);
        clsMap.put("TABLT_MOR_001", TableDetailActivity.class);
        clsMap.put("TABLT_STR_002", VideoPlayActivity.class);
        clsMap.put("FT_PBK_001", PhoneBookListActivity.class);
        clsMap.put("FT_PBKD_001", PhoneBookDetailActivity.class);
        // Mapped to null on purpose, so openRSView with this code returns without launching
        // anything.
        clsMap.put("FT_IM_001", null);
        clsMap.put("FT_TAB_100", TabInformationActivity.class);
        clsMap.put("ZTD_STR_001", AppLoginActivity.class);
        clsMap.put("GPS_APP_002", LocationAreaActivity.class);
        clsMap.put("ZTD_STR_002", ReportEvaluationActivity.class);
        clsMap.put("FT_TAB_400", WeChatDetailActivity.class);
        clsMap.put("LT_MTR_002", MeetingFlowActivty.class);
        clsMap.put("LT_STR_002", FromPicListActivity.class);
        clsMap.put("XXPP", MessageActivity.class);
        clsMap.put("LT_Nine_009", GridViewActivity.class);
        clsMap.put("LT_STR_003", RepresentStyleActivity.class);
        clsMap.put("FT_TAB_500", StarRatingDetailsActivity.class);
        clsMap.put("SelectLocation_APP_001", SelectLocationActivity.class);
        clsMap.put("TAB_LT_STR", FromListActivity.class);
        clsMap.put("LT_STR_004", FromListEditActivity.class);
        clsMap.put("LT_STR_005", FromPicListActivity.class);
        //表单列表-图片/链接--没有headmenus
        clsMap.put("LT_STR_006", FromPicListActivity.class);
        //表单列表-图片--有headmenus
        clsMap.put("LT_STR_007", FromPicListActivity.class);
        //图片新闻--没有headmenus
        clsMap.put("LT_STR_008", FromPicList2Activity.class);

        clsMap.put("LT_STR_009", TabInformationActivity.class);
        //微圈
        clsMap.put("LT_WECHAT_001", WeChatCircleActivity.class);
        //表单列表-启用横向滑动
        clsMap.put("LT_STR_NEW_001", FromNewListActivity.class);

        //搜索
        clsMap.put("SEARCH_AC", SearchNewActivity.class);
        clsMap.put("LT_STR_010", FromPicListActivity.class);
        //会议二级列表页面
        clsMap.put("LT_MTR_003", MeetingActivity.class);
        // Both spellings are registered because the map lookup does not ignore case.
        clsMap.put("EDIT_PWD", ChangePasswordActivity.class);
        clsMap.put("edit_pwd", ChangePasswordActivity.class);
        //行政会议管理
        clsMap.put("THEMATIC_004", Thematic04Activity.class);
        //改版的fragment
        clsMap.put("TAB_002", TabLayoutFragmentActivity.class);
        //付款申请
        clsMap.put("PAY_MONEY",FarePayActivity.class);

        // If the class cannot be found, FT_HWS_002 is never added and handWritingSignClass stays
        // null.
        try {
            handWritingSignClass = Class.forName("com.example.handwritingsign.itf.HandWritingSignActivity");
            clsMap.put("FT_HWS_002", handWritingSignClass);
        } catch (ClassNotFoundException exception) {
            handWritingSignClass = null;
        }
        //直播
        try {
            // When this class is absent, LIVE_001 has no entry and its openRSView action silently
            // returns.
            Class liveClass =  Class.forName("com.example.neteaselive.LiveMainActivity");
            clsMap.put("LIVE_001",liveClass);
        } catch (ClassNotFoundException exception) {
        }
    }

    /**
     * Returns null both for unknown codes and for codes mapped to null, such as FT_IM_001.
     */
    private Class getClsMapValue(String key) {
        return clsMap.get(key);
    }

    public void setChangeActivityData(ChangeActivityData changView){
          this.changeActivityData =changView;
    }
    //做指定刷新数据的接口
    public void setChangeActivityData01(ChangeActivityData01 changView){
          this.changeActivityData01 =changView;
    }
    //设置表单刷新的接口
    public void setRefreshData(RefreshData refreshData){
         this.refreshData = refreshData;
    }
    /**
     * Passes empty strings and a null menu model. With an empty code, an openRSView action goes
     * through getConfigInfo to find its template.
     */
    public void setOnclick(String action) {
        setOnclick(action, "", null, "", "");
    }
    //点击动作的实现
    public void setOnclick(String action, String onclickItemId, HeadMenusModel menusModel, String oldModel, String code) {
        // Uses an empty pageId, so the update2 and update3 post-processing paths skip their pageId
        // work.
        setOnclick(action, onclickItemId, menusModel, oldModel, code, "");
    }

    /**
     * Config parsed by the latest getConfigInfo call. It is reused only within that call's
     * re-dispatch.
     */
    ConfigModel flcModel;
    /**
     * Must be set by the owner before an openView action runs; otherwise that branch shows a toast
     * and stops.
     */
    public String dataUrl;

    /**
     * 点击事件的绑定。用String 将 ( 。。。。。。。)截取出来，把参数分离出来
     */
    public void setOnclick(String action, String onclickItemId, HeadMenusModel menusModel, String oldModel, String code, String pageId) {
        // Both operands of | are evaluated, but neither dereferences action, so a null action also
        // returns here.
        if ("".equals(action) | action == null) {//进行处理
            return;
        }
        // Returns null when parsing throws. For example, text with no closing parenthesis makes
        // the substring call fail, so a bare "close" with no parentheses ends at this check.
        String[] actionTemp = subTxtArray(action);
        if (actionTemp == null) {
            return;
        }
        //带有mobileAppLogin的参数
        if (actionTemp.length > 0) {
            // Login gate. It checks every argument, whatever the action keyword, before any branch
            // runs.
            for (int i = 0; i < actionTemp.length; i++) {
                if (actionTemp[i].contains("mobileAppLogin")) {
                    // Matches an argument that is exactly mobileAppLogin, or a key=value argument
                    // whose value is "true" when there are at least two arguments. For
                    // openRSView('vd1','mobileAppLogin=true'), the second piece splits into
                    // mobileAppLogin and true, so the gate applies.
                    if ("mobileAppLogin".equals(actionTemp[i]) || actionTemp.length>=2&&actionTemp[i].split("=").length>=2&&"true".equals(actionTemp[i].split("=")[1])) {
                            // An empty stored user name means nobody is logged in. The original
                            // action is not replayed after the login screen returns.
                            String userName = BasicActivitySupport.getUserInfo("userName");
                            if ("".equals(userName)) {
                                Intent intent = new Intent();
                                // The login screen depends on MyApplication.CONFIGCODE: 10054 and
                                // 10058 use LoginActivity3, 10033 uses LoginActivity, 10023 uses
                                // LoginActivity4, and any other value uses LoginActivity2.
                                if(MyApplication.CONFIGCODE == 10054 || MyApplication.CONFIGCODE == 10058){
                                    intent.setClass(mContext, LoginActivity3.class);
                                }else if(MyApplication.CONFIGCODE == 10033){
                                    intent.setClass(mContext, LoginActivity.class);
                                } else if (MyApplication.CONFIGCODE == 10023) {
                                    intent.setClass(mContext, LoginActivity4.class);

                                } else {
                                    intent.setClass(mContext, LoginActivity2.class);
                                }
                                mContext.startActivityForResult(intent, 1);
                                return;
                            }
                        }
                    }
                }
        }
        //////////////////////////// 开始进行页面跳转 ///////////////////////////////////
        if (action.contains("openRSView")) {
            // Quotes are already removed in this array. Index 0 is the view id, index 1 becomes
            // orgUuid, and later pieces are key=value extras.
            String[] strings = subTxtArray(action);
            LogUtil.d("debug", action);
            // Without a template code, getConfigInfo loads the view config and calls setOnclick
            // again with viewTemplate.id as the code. That second pass then reaches the clsMap
            // lookup below.
            if (code == null || "".equals(code)) {
                getConfigInfo(action, onclickItemId);
                return;
            }

            // Only valid when mContext is a HomePageActivity, because of the cast.
            if ("TXL".equals(code)) {//通讯录电话icon跳转
                ((HomePageActivity) mContext).getIntoPhoneBook(action);
                return;
            }

            // Removes every space, so " LT_STR_001 " looks up as "LT_STR_001".
            code = code.replaceAll(" ", "");
            Class clsValue = getClsMapValue(code);
            if (clsValue == null) {
                return;
            }
            Intent intent = new Intent(mContext, clsValue);
            // The destination reads vTempId to know which template it renders. param carries the
            // raw text between the outer parentheses, quotes included, because subTxt does not
            // strip them.
            intent.putExtra("vTempId", code);//跳转模板的模板ID
            //页面传递参数
            intent.putExtra("param", subTxt(action));
            //抛出onclickItemId,给新界面调用
            intent.putExtra("onclickItemId", onclickItemId);
            // For openRSView('vd1','org9','type=2','flag') the extras become orgUuid=org9, type=2
            // and flag="".
            if (strings.length >= 2) {//第二个参数作为orgUuid
                intent.putExtra("orgUuid", strings[1]);
                LogUtil.e("ActionUtil", "ActionUtil跳转页面:(orgUuid," + strings[1] + ")");
            }
            for (int i = 2; i < strings.length; i++) {//放入其他参数
                // Only the text between the first and second "=" is kept as the value, so "a=b=c"
                // gives a=b.
                String akey = strings[i].split("=")[0];
                String avalue = "";
                if (strings[i].split("=").length > 1) {
                    avalue = strings[i].split("=")[1];
                }
                intent.putExtra(akey, avalue);
                LogUtil.e("ActionUtil", "ActionUtil跳转页面:(" + akey + "," + avalue + ")");
            }
            // param01 holds the whole action and model holds the JSON of the current view config,
            // so the new screen can parse either.
            intent.putExtra("param01", action);
            intent.putExtra("model", oldModel);
            // The class is compared by identity with the reflectively loaded class, so this marks
            // only the handwriting screen to open in dialog mode.
            if (handWritingSignClass != null && clsValue == handWritingSignClass) {
                intent.putExtra("isHWS", "dialog");
            }
            // Sent only after setScanInfo has filled the map. setScanInfo clears it on each call,
            // so only the latest scan's pairs are included.
            if(scanInfoMap.size() > 0){
                intent.putExtra("scanInfoMap", (Serializable) scanInfoMap);
            }
            // Request code 1 is shared with the login, photo and other launches here, so the
            // owner's result handler cannot tell them apart by code.
            mContext.startActivityForResult(intent, 1);


            LogUtil.e("ActionUtil", "ActionUtil跳转页面:" + action + ",onclickItemId=" + onclickItemId + ",目的页:" + getClsMapValue(code).getSimpleName());
        } else if (action.contains("openView")) {//查看推送消息内容

                // Shows the content of a pushed message. The data URL comes from the dataUrl
                // field, not from the action arguments.
                Intent intent = new Intent(mContext, PushFromActivity.class);
                intent.putExtra("model", oldModel);
                if (this.dataUrl == null) {
                    Toast.makeText(mContext, "推送消息的接口Url拼接错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent.putExtra("dataUrl", dataUrl);
                mContext.startActivityForResult(intent, 1);
            }


        //////////////////////////// 打开网页 ///////////////////////////////////
        else if (action.contains("openWebView")) {
            // Expects at least two arguments. Argument 1 is the URL, passed through getHttpUrl
            // with single quotes removed; argument 3, when present, becomes vdId.
            String[] strings = subTxtArray(action);
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("model", oldModel);
            intent.putExtra("url", ((CommonActivitySupport) mContext).getHttpUrl(strings[1]).replaceAll("'", ""));
            intent.putExtra("onclickItemId", onclickItemId);
            if (strings.length > 3) {
                intent.putExtra("vdId", strings[3]);
            }
            String title = onclickItemId;
            // An empty argument 0 makes the tapped item id the page title. Otherwise argument 0 is
            // resolved, unquoted and URL-decoded to form the title.
            if ("".equals(((CommonActivitySupport) mContext).getHttpUrl(strings[0]).replaceAll("'", ""))) {
                intent.putExtra("title", onclickItemId);
            } else {
                title = ((CommonActivitySupport) mContext).getHttpUrl(subTxtArray(action)[0]).replaceAll("'", "");
                try {
                    // URL decoding turns "a%20b" into "a b" and also turns "+" into a space.
                    title = URLDecoder.decode(title,"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                intent.putExtra("title", title);
            }
            // Request code 200 marks results coming back from the web page. The title doubles as
            // the event id for the statistics service, so each distinct title is counted
            // separately.
            mContext.startActivityForResult(intent, 200);
            //统计打开webView的次数
            StatService.trackCustomKVEvent(mContext, title, null);
        } else if (action.contains("openRSBrowser")) {

            // subTxt keeps the quotes, so the browser receives the raw text between the outer
            // parentheses.
            String url = subTxt(action);
            openRSBrowser(url);
        }
        ////////////////////////////关闭页面///////////////////////////////////
        else if (action.trim().startsWith("close")) {
            // finish closes this screen, and System.exit(0) then ends the whole process, including
            // any other activities and services of the app.
            mContext.finish();
            System.exit(0);
        } else if (action.contains("return()")) {
            // Closes only the current screen; the result goes back to whoever started it.
            mContext.finish();
        } else if (action.contains("showMenu")) {//onclickItemId
            // Each level of the menu model must be present. Without items there is nothing to
            // show, so the action is ignored.
            if (menusModel == null) {
                return;
            }
            if (menusModel.topRightMenu == null) {
                return;
            }
            if (menusModel.topRightMenu.items == null) {
                return;
            }
            MenuPopWindwUtil mpwu = new MenuPopWindwUtil(mContext, this);
            mpwu.show(menusModel.topRightMenu, onclickItemId);
        } else if (action.contains("reloadRSView")) {

            //重新加载表单列表;
            if (changeActivityData != null) {
                // The listener receives the whole reloadRSView action text and parses it itself.
                changeActivityData.changeData(action);
            }
        } else if (action.contains("openRSDateView")) {
            //选择日期
            timeSelected(oldModel);
        } else if (action.contains("openQRCodeView")) {
            //打开二维码 采用action 进行参数传递
            dealQRCode(action,"action",pageId);
        } else if (action.contains("openQRCodeToWebView")){
            // Uses the same "action" extra key as openQRCodeView, so the scanner treats both alike
            // unless it inspects the action text.
            dealQRCode(action,"action",pageId);
        }
        else if (action.contains("getQRCodeResult")){
            // Stored under "operation" instead of "action", which lets the scanner tell a
            // result-only scan apart from a navigation scan.
            dealQRCode(action,"operation",pageId);
        }

        else if (action.contains("openMessage")) {
            // Opens the bottom comment bar. Pressing send re-enters setOnclick with a generated
            // actionServer action.
            showWechatBottom(action,onclickItemId);
        } else if (action.contains("save")) {
            // Branches are chosen with contains and save is tested before actionServer, so any
            // action text containing "save", even inside an argument, is handled here.
            String[] urlArrary = subTxtArray(action);
            postByVolley(urlArrary,onclickItemId,new DealInterface(){
                @Override
                public void onResponse(String json) {
                    // A textual check: any "true" in the body counts, and a body containing "html"
                    // is ignored, so a login or error page produces no feedback here.
                    if (json.contains("true") & !json.contains("html")) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            if(jsonObject.has("success") && !StringUtil.isEmpty(StringUtil.getString( jsonObject.get("success")))){
                                boolean success = Boolean.parseBoolean(StringUtil.getString(jsonObject.get("success")));
                            }
                                // A non-empty msg from the server is shown as a toast. An empty or
                                // missing msg shows nothing.
                                if (jsonObject.has("msg") && !"".equals(jsonObject.get("msg"))) {
                                    ((CommonActivitySupport) mContext).toast(jsonObject.get("msg").toString());
                                }
                        } catch (JSONException e) {
                            // A body that contains "true" but is not valid JSON shows a generic
                            // failure dialog.
                            new AlertDialog.Builder(mContext).setTitle("提示").setMessage("操作失败").setNegativeButton("确定", null).show();
                        }

                        // For the update mode the screen closes after the response is handled,
                        // even when the JSON could not be parsed.
                        if ("update".equals(urlArrary[0])) {
                            mContext.finish();
                        }
                    }

                }});

        } else if (action.contains("actionServer")) {
            // Argument 0 picks how the response is handled, argument 1 is the post URL, and the
            // remaining key=value arguments become form parameters in postByVolley.
            String urlArrary[] = subTxtArray(action);
            postByVolley(urlArrary,onclickItemId,new DealInterface(){
                @Override
                public void onResponse(String json) {
                    // wxPay: a body containing "true" is parsed into WeiXinParamsBean and its
                    // params go to the pay API. Any other body is read for msg, which is shown as
                    // a toast.
                    if("wxPay".equals(urlArrary[0])){
                        if (json.contains("true")) {

                            WeiXinParamsBean weiXinParamsBean = new Gson().fromJson(json,WeiXinParamsBean.class);
                            WxPayApi  payApi = new WxPayApi(mContext);
                            payApi.pay(weiXinParamsBean.params);
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                  ((CommonActivitySupport) mContext).toast(jsonObject.get("msg").toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }else if("updateParameter".equals(urlArrary[0])){
                         // updateParameter expects a success string and a data.money field. Only
                         // the string "true" counts as success, and then the money value goes to
                         // changeActivityData.
                         ParameterDataModel parameterDataModel = new Gson().fromJson(json,ParameterDataModel.class);

                         if("true".equals(parameterDataModel.success)){
                             if(changeActivityData != null){
                                  changeActivityData.changeData(parameterDataModel.data.money);
                             }
                         }else{
                             ((CommonActivitySupport) mContext).toast(parameterDataModel.msg);
                         }

                    }else{
                        // Same textual success test as the save branch. The post-processing below
                        // runs even when the JSON parse fails, in which case jsonObject stays
                        // null.
                        if (json.contains("true") & !json.contains("html")) {
                            JSONObject jsonObject = null;
                            boolean success = false;
                            try {
                                jsonObject = new JSONObject(json);
                                // success stays false when the field is missing or empty. It is
                                // used only by the update3 callback.
                                if(jsonObject.has("success") && !StringUtil.isEmpty(StringUtil.getString( jsonObject.get("success")))){
                                    success = Boolean.parseBoolean(StringUtil.getString(jsonObject.get("success")));
                                }
                                // Server msg wins; otherwise a default success toast is shown.
                                if (jsonObject.has("msg") && !"".equals(jsonObject.get("msg"))) {
                                    ((CommonActivitySupport) mContext).toast(jsonObject.get("msg").toString());
                                } else {
                                    ((CommonActivitySupport) mContext).toast("操作成功");
                                }

                            } catch (JSONException e) {
                                // A body that passes the text test but is not JSON shows a failure
                                // dialog, and the post-processing below still runs.
                                new AlertDialog.Builder(mContext).setTitle("提示").setMessage("操作失败").setNegativeButton("确定", null).show();
                            }



                            // Each mode turns the response into an action: update broadcasts
                            // "com.refreshdata" and closes, listdelete and isread broadcast
                            // "refresh" with their type, sign closes via "com.closethis", update2
                            // refreshes one page, update3 calls back, attachment just closes, and
                            // listdelete2 and sign2 broadcast and close.
                            if ("update".equals(urlArrary[0])) {
                                mContext.sendBroadcast(new Intent("com.refreshdata"));
                                mContext.finish();
                            } else if ("listdelete".equals(urlArrary[0])){
                                // Receivers of "refresh" read isSuccess and type to decide what to
                                // reload.
                                Intent intent = new Intent("refresh");
                                intent.putExtra("isSuccess",true);
                                intent.putExtra("type","listdelete");
                                mContext.sendBroadcast(intent);
                            } else if ("isread".equals(urlArrary[0])){
                                Intent intent = new Intent("refresh");
                                intent.putExtra("isSuccess",true);
                                intent.putExtra("type","isread");
                                mContext.sendBroadcast(intent);
                            } else if ("sign".equals(urlArrary[0])){
                                // closetype tells the "com.closethis" receivers which flow
                                // finished. The current screen closes as well.
                                Intent intent = new Intent("com.closethis");
                                intent.putExtra("closetype","sign");
                                mContext.sendBroadcast(intent);
                                mContext.finish();
                            } else if("update2".equals(urlArrary[0])){
                                // With several form lists on one screen, pageId tells the receiver
                                // which fragment to reload; without it the broadcast carries no
                                // pageId.
                                Intent intent = new Intent("com.refreshdata");
                                //多表单列表判断刷新那个fragment
                                if(!StringUtil.isEmpty(pageId)){
                                    intent.putExtra("pageId",pageId);
                                }
                                mContext.sendBroadcast(intent);
                            }else if("update3".equals(urlArrary[0])){
                                // Needs both a pageId and a registered listener; otherwise the
                                // result is dropped.
                                if(!StringUtil.isEmpty(pageId) && changeActivityData01!=null){
                                    changeActivityData01.changeData(pageId,success);
                                }
                            }else if("attachment".equals(urlArrary[0])){
                                mContext.finish();
                            }else if("likeRefresh".equals(urlArrary[0])) {
                                // Adds the like count and like state only when the response parsed
                                // and has likesNum. Otherwise the broadcast goes out with just
                                // isSuccess and type.
                                Intent intent = new Intent("refresh");
                                intent.putExtra("isSuccess",true);
                                // jsonObject is null here when the body failed to parse above.
                                if(jsonObject != null){
                                    if(jsonObject.has("likesNum")){
                                        try {
                                            intent.putExtra("likesNum", jsonObject.getString("likesNum"));
                                            intent.putExtra("isLike", jsonObject.getString("isLike"));
                                        }catch (JSONException e){
                                            e.printStackTrace();
                                        }

                                    }
                                }
                                intent.putExtra("type","likeRefresh");
                                mContext.sendBroadcast(intent);
                            }else if("listdelete2".equals(urlArrary[0])){
                                // Like listdelete, but this screen also closes after the
                                // broadcast.
                                Intent intent = new Intent("refresh");
                                intent.putExtra("isSuccess",true);
                                intent.putExtra("type","listdelete2");
                                mContext.sendBroadcast(intent);
                                mContext.finish();
                            }else if("sign2".equals(urlArrary[0])){
                                // Like sign, except closetype is sign2.
                                Intent intent = new Intent("com.closethis");
                                intent.putExtra("closetype","sign2");
                                mContext.sendBroadcast(intent);
                                mContext.finish();
                            }
                        } else {

                            // Failure path: the body lacks "true" or contains "html". An HTML page
                            // is not valid JSON, so it ends in the catch with a generic toast.
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                boolean isSuccess = false;
                                if(jsonObject.has("success") && !StringUtil.isEmpty(StringUtil.getString( jsonObject.get("success")))){
                                    isSuccess  = Boolean.parseBoolean(StringUtil.getString(jsonObject.get("success")));
                                }
                                // Reports the parsed flag, which is normally false on this path,
                                // so the page can undo or refresh its item.
                                if(!StringUtil.isEmpty(pageId) && changeActivityData01!=null){
                                    changeActivityData01.changeData(pageId,isSuccess);
                                }
                                // A server message is shown in a dialog that needs a tap to close,
                                // unlike the toast used for the generic failure.
                                if(jsonObject.has("msg") && !"".equals(jsonObject.get("msg"))){
                                    new AlertDialog.Builder(mContext).setTitle("提示").setMessage(jsonObject.get("msg").toString()).setNegativeButton("确定", null).show();
                                }else {
                                     ((CommonActivitySupport) mContext).toast("操作失败");
                                }

                            } catch (JSONException e) {
                                ((CommonActivitySupport) mContext).toast("操作失败");
                            }

                        }
                    }

                }
            });
        } else if (action.contains("deleteAPP")) {//导航删除 app
            // Argument 2 is passed through as is. Argument 3, when it has the form key=pkg,
            // becomes "package:pkg"; otherwise null is passed as the package.
            String[] strings = subTxtArray(action);
            // Requires at least three arguments, since strings[2] is read in both branches.
            if (strings.length > 3 && strings[3].contains("=")) {
                da.delete("package:" + strings[3].split("=")[1],strings[2]);
            } else {
                da.delete(null,strings[2]);
            }
        } else if (action.contains("openApp") && (!action.contains("openAppByCommand"))) {

            // openAppByCommand also contains "openApp", so it is excluded here and handled by the
            // next branch.
            String[] strings = subTxtArray(action);
            String packageName = "";
            String urlIOS = "";
            if (strings.length > 3) {
                packageName = strings[3];
            }
            if (strings.length > 4) {
                urlIOS = strings[4];
            }

            // Arguments 1 and 2 must be key=value pairs, and only their values are passed.
            // openApp('u','a=1','b=2') calls startApp("u","1","2","","").
            da.startApp(strings[0], strings[1].split("=")[1], strings[2].split("=")[1], packageName, urlIOS);
        } else if (action.contains("openAppByCommand")) {
            // Argument 0 is parsed as a URI and opened with ACTION_VIEW, for example a custom
            // scheme registered by another app.
            String[] strings = subTxtArray(action);
            Uri uri = Uri.parse(strings[0]);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Launches only when some activity resolves the intent; otherwise the user sees a "not
            // installed" toast.
            boolean canSuccess = PackageUtil.queryIntentActivity(mContext, intent);
            if (canSuccess) {
                mContext.startActivity(intent);
            } else {
                Toast.makeText(mContext, "未安装该应用", Toast.LENGTH_SHORT).show();
            }
        }else if (action.contains("addAPP")) {//导航增加 app
            // Same argument layout as deleteAPP. Argument 0 is the download source and oldModel is
            // passed along to the download helper.
            String[] strings = subTxtArray(action);
            if(strings.length>3 && strings[3].contains("=")) {
                da.downFile(strings[0], "package:" + strings[3].split("=")[1], oldModel,strings[2]);
            } else {
                da.downFile(strings[0], null, oldModel,strings[2]);
            }
        } else if (action.contains("openPeopleView")) {
            // Opens the contact picker with single selection. The empty strings are required
            // extras that the picker reads when it queries the address book.
            Intent intent = new Intent(mContext, SelectActivity.class);
            //必传字段，查询通讯录内部使用
            intent.putExtra("addressBook", "");
            intent.putExtra("addressSelect","1");
            intent.putExtra("addressTop","");
            intent.putExtra("addressUnique","0");
            intent.putExtra("actAndOrgInfo","");
            mContext.startActivityForResult(intent, 1);
        } else if (action.contains("openCallView")) {

            // The number is argument 0 and must pass StringUtil.isMobileNum. call only opens the
            // dialer with it, so no call starts without the user.
            String[] strings = subTxtArray(action);
            if(strings != null && strings.length >0){
                String num = subTxtArray(action)[0];
                if (StringUtil.isMobileNum(num)) {
                    call(num, mContext);
                } else {
                    ((CommonActivitySupport) mContext).toast("号码不合法");
                }
            }else{
                ((CommonActivitySupport) mContext).toast("号码未填写");
            }
        } else if (action.contains("openSMSView")) {
            // Same validation as openCallView, then the SMS composer opens with an empty body.
            String num = subTxtArray(action)[0];
            if (StringUtil.isMobileNum(num)) {
                sms(num, mContext);
            } else {
                ((CommonActivitySupport) mContext).toast("号码不合法");
            }


        } else if (action.contains("createQRCode")) {
            // The item id comes from the current screen's launch intent, not from the
            // onclickItemId passed to this call.
            Intent intent = new Intent(mContext, CreateQRCodeActivity.class);
            intent.putExtra("itemId", mContext.getIntent().getStringExtra("onclickItemId"));
            mContext.startActivityForResult(intent, 1);
        } else if (action.contains("openRSAttachment")) {
            // Expects four arguments in this order: URL, URL-encoded file name, form id and
            // preview type.
            openRSAttachment(subTxtArray(action)[0]
                    , subTxtArray(action)[1]
                    , subTxtArray(action)[2]
                    , subTxtArray(action)[3]);
        } else if (action.contains("openMap")) {
            // Uses the given code directly with no spaces removed, and starts the screen without
            // expecting a result.
            Class clsValue = getClsMapValue(code);
            if (clsValue == null) {
                return;
            }
            Intent intent = new Intent(mContext, clsValue);
            intent.putExtra("model", oldModel);
            intent.putExtra("onclickItemId", onclickItemId);
            mContext.startActivity(intent);
        } else if (action.contains("openHeadMenusWebView")) {
            // Nothing happens when no listener is set. The listener gets argument 1 resolved
            // through getHttpUrl with quotes removed.
            if (changeActivityData != null) {
                String url = ((CommonActivitySupport) mContext).getHttpUrl(subTxtArray(action)[1]).replaceAll("'", "");
                changeActivityData.changeData(url);
            }
        } else if (action.contains("exitApp")) {
            // Leaves the app through CommonActivitySupport rather than through the close branch's
            // System.exit.
            CommonActivitySupport.exitApp(mContext);
        } else if (action.contains("openScanningPhoto")) {
            // The scanner receives the whole action. Its title follows the openWebView rule but
            // without URL decoding.
            Intent intent = new Intent(mContext, ScanningPictureActivity.class);
            intent.putExtra("action", action);
            if ("".equals(((CommonActivitySupport) mContext).getHttpUrl(subTxtArray(action)[0]).replaceAll("'", ""))) {
                intent.putExtra("title", onclickItemId);
            } else {
                intent.putExtra("title"
                        , ((CommonActivitySupport) mContext).getHttpUrl(subTxtArray(action)[0]).replaceAll("'", ""));
            }
            mContext.startActivityForResult(intent, 1);
        } else if (action.contains("openPictureHeadUpload")) {
            //个人中心点击上传头像
            LCUrl = subTxtArray(action)[1];
            // Offers camera or album. LCUrl, set just above, keeps the upload target for the
            // owner.
            showPopupWindow();
        } else if(action.contains("editPwd")){
            // The url and title follow the same rule as openWebView, without URL decoding. The
            // screen is started without expecting a result.
            Intent intent = new Intent(mContext, ChangePasswordActivity.class);
            intent.putExtra("model", oldModel);
            ((CommonActivitySupport) mContext).getHttpUrl(subTxtArray(action)[1]).replaceAll("'", "");
            intent.putExtra("url", ((CommonActivitySupport) mContext).getHttpUrl(subTxtArray(action)[1]).replaceAll("'", ""));
            if ("".equals(((CommonActivitySupport) mContext).getHttpUrl(subTxtArray(action)[0]).replaceAll("'", ""))) {
                intent.putExtra("title", onclickItemId);
            } else {
                intent.putExtra("title"
                        , ((CommonActivitySupport) mContext).getHttpUrl(subTxtArray(action)[0]).replaceAll("'", ""));
            }
            mContext.startActivity(intent);
        }else if (action.contains("connectWifi")) {//  wifi 连接事件
            // Argument 0 is the network name. It is also stored in MyApplication.wifiSSID so that
            // code outside this class can match the connection later.
            String SSID = subTxtArray(action)[0];//wifi名字
            MyApplication.wifiSSID = SSID;
            String prewd = subTxtArray(action)[1];//密码
            // Argument 2 is the security type as an integer after trimming. A value that is not a
            // number throws NumberFormatException.
            int Type = Integer.parseInt(subTxtArray(action)[2].trim());//连接种类
            // The dialog cannot be dismissed by touching outside, so it stays until code dismisses
            // it.
            wifiProgressDialog = new ProgressDialog(mContext);
            wifiProgressDialog.setMessage("正在认证...");
            wifiProgressDialog.setCanceledOnTouchOutside(false);
            wifiProgressDialog.show();
            // Resets the receiver's static mark before a new connection attempt starts.
            WifiReceiver.mark = 0;
            WifiAdmin wifiAdmin = new WifiAdmin(mContext);
            // The openWifi result and whether the phone is already on the requested network decide
            // between the two paths below.
            boolean temp = wifiAdmin.openWifi();/*开启wifi功能*/
            boolean isConnect = wifiAdmin.isConnectCurWifi(SSID);/*当前wifi是否为选择的wifi*/
            // Already on the chosen network and openWifi returned false: only the optional outer
            // authentication request is sent. In every other case a new configuration is built and
            // added.
            if (isConnect && !temp) {
                // The outer request is sent only when MyApplication.reqOuterUrl is set. Its
                // success handler closes the dialog and shows a success toast.
                if (!TextUtils.isEmpty(MyApplication.reqOuterUrl)) {//有外部 请求链接
                    LogUtil.i("WifiAdmin===>TEST", "外部请求链接,请求中");
                    new StringRequestUtil(mContext, MyApplication.reqOuterUrl,
                            false, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (wifiProgressDialog != null) {
                                if (wifiProgressDialog.isShowing()) {
                                    wifiProgressDialog.dismiss();
                                }
                                Toast.makeText(mContext, "认证成功", Toast.LENGTH_SHORT).show();
                            }
                            LogUtil.i("WifiAdmin===>TEST", "外部请求链接,成功");
                        }
                    });
                }
            } else {
                // Builds the network configuration from name, password and type, then hands it to
                // WifiAdmin together with the name.
                WifiConfiguration wifiConfig = wifiAdmin.createWifiInfo(SSID, prewd, Type);
                wifiAdmin.addNetwork(wifiConfig, SSID);
            }
           }
        else if (action.contains("openScanIDCard")) {
            // Has its own login gate, which accepts only a second argument that is exactly
            // mobileAppLogin. Config code 10033 is not special-cased here, so it falls to
            // LoginActivity2.
            String[] strings = subTxtArray(action);
            LogUtil.d("debug", action);
            if (strings.length>1&&"mobileAppLogin".equals(strings[1])) {
                String userName = BasicActivitySupport.getUserInfo("userName");
                if ("".equals(userName)) {
                    Intent intent = new Intent();
                    if (MyApplication.CONFIGCODE == 10054 || MyApplication.CONFIGCODE == 10058) {
                        intent.setClass(mContext, LoginActivity3.class);
                    }else if (MyApplication.CONFIGCODE == 10023) {
                            intent.setClass(mContext, LoginActivity4.class);
                    } else {
                        intent.setClass(mContext, LoginActivity2.class);
                    }
                    mContext.startActivityForResult(intent, 1);
                    return;
                }
            }
            // The OCR token is fetched lazily. The first tap only starts initAccessToken and
            // returns, and the user must tap again after its callback sets Constants.hasGotToken.
            if (!Constants.hasGotToken) {
                //licence方式时使用
                initAccessToken(mContext);
                // Shown right after the token request starts, because the request completes
                // asynchronously.
                Toast.makeText(mContext,"token还未成功获取",Toast.LENGTH_SHORT).show();
                return;
            }else{
                    // 身份证正面拍摄
                    Intent intent = new Intent(mContext, CameraActivity.class);
                    // The camera writes the front-side ID image to the app's save file. The
                    // license is passed so the camera can run native quality checks.
                    intent.putExtra("outputFilePath",
                            FileUtils.getSaveFile(mContext).getAbsolutePath());
                    intent.putExtra("nativeToken",OCR.getInstance().getLicense());
                    intent.putExtra("nativeEnable", true);
                    intent.putExtra("contentType", "IDCardFront");
                    // The original action travels with the camera intent, so the result handler
                    // can tell which configured action started the scan.
                    intent.putExtra(Constants.KEY_ACTION, action);
                    mContext.startActivityForResult(intent, REQUEST_CODE_CAMERA);
            }

            }else if (action.contains("showGetUrl")) {
            // Argument 1 is a path resolved through getHttpUrl. Only the msg field of the JSON
            // response is shown, and optString yields "" when msg is missing.
            String[] strings = subTxtArray(action);
            if (strings.length > 1) {
                String url = strings[1];

                new StringRequestUtil(mContext, ((CommonActivitySupport) mContext).getHttpUrl(url), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.d("ActionUtil","请求结果:" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            ToastUtils.showShortToast(mContext,jsonObject.optString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }else if (action.contains("openAlertView")) {
            // The dialog receives the current view config and this instance, so its items can
            // dispatch actions back through setOnclick.
            ListDialog listDialog = new ListDialog(mContext, R.style.Common_Dialog, oldModel, this);
            listDialog.show();
        } else if (action.contains("openToast")) {  ////////////////////////////Toast提示///////////////////////////////////
            // Shows argument 0 as a short toast. actionTemp cannot be null here because of the
            // earlier check.
            if (actionTemp.length > 0) {
                Toast.makeText(mContext, actionTemp[0], Toast.LENGTH_SHORT).show();
            }
        } else if(action.contains("openShare")){
            // showShare receives fixed values here, not values taken from the action arguments.
            String title = "标题";
            String content = "内容";
            String imagePath = "";
            String url = "http://sharesdk.cn";
            showShare(title,content,imagePath,url);
        } else if (action.contains("openChatGroupList")){

            // The chat service is started only when MyApplication.CONFIGZWTCODE is 10000, and it
            // receives the current user id. The group list opens in either case.
            if( MyApplication.CONFIGZWTCODE == 10000 ) {
                //开启聊天服务
                Intent intent = new Intent(mContext,ChatService.class);
                intent.putExtra("userName", MyApplication.getId());
                mContext.startService(intent);
            }
            Intent intent = new Intent(mContext,GroupListActivity.class);
            mContext.startActivity(intent);
        } else if (action.contains("openDialog")){
             // One argument gives the message with the default title. Two arguments give title and
             // message, and a third sets the button text: openDialog('T','M','OK') shows title T,
             // message M and button OK.
             if(actionTemp.length<=0)  return;
             String title = "提示";
             String contentStr ;
             String okStr = "确定";
             if(actionTemp.length == 1){
                 contentStr = actionTemp[0];
             }else {
                 title = actionTemp[0];
                 contentStr = actionTemp[1];
                 if(actionTemp.length >= 3){
                     okStr = actionTemp[2];
                 }
             }
            // The dialog cannot be cancelled by back or outside touch. The button listener has no
            // body, so pressing it does no extra work.
            new com.example.risenstapp.dialog.AlertDialog(mContext)
                    .builder()
                    .setTitle(title)
                    .setMsg(contentStr)
                    .setPositiveButton(okStr, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).setCancelable(false).show();
         }
        else   if(action.contains("playVideo")) {
            // Argument 0 is the title and argument 1 the video URL. With fewer than two arguments
            // nothing plays.
            String[] strs = subTxtArray(action);
            if(strs.length > 1){
                String title = strs[0];
                String url = strs[1];
                JCVideoPlayerStandard.startFullscreen(mContext, JCVideoPlayerStandard.class, url,title);
            }
        }else if(action.contains("userSign")){
            String strs[] = subTxtArray(action);
            // Argument 0 is split on "=" into user name and password. userSign('u1=p1') logs in as
            // u1 with p1, and a password containing "=" is cut at its first "=".
            setLoginAction(strs[0].split("=")[0],strs[0].split("=")[1]);
        }
    }

    /**
     * Same guards as the showMenu branch, but the popup is anchored to the given view instead of
     * the default position.
     */
    public void setMenusOnclick(String onclickItemId, HeadMenusModel headMenusModel,View targetView){

        if (headMenusModel == null) {
            return;
        }
        if (headMenusModel.topRightMenu == null) {
            return;
        }
        if (headMenusModel.topRightMenu.items == null) {
            return;
        }
        MenuPopWindwUtil mpwu = new MenuPopWindwUtil(mContext, this);
        mpwu.show(headMenusModel.topRightMenu, onclickItemId,targetView);
    }

    /**
     * type is the extra key under which the action is stored, either "action" or "operation", and
     * the scanner reads whichever key it was given.
     */
    public void dealQRCode(String action,String type,String pageId){
        Intent intent = new Intent(mContext,TCMipcaActivityCapture.class);
        // Only config code 10019 gets the red scanner header; every other code gets the string
        // "null".
        if(MyApplication.CONFIGCODE == 10019){
            intent.putExtra("headbar","red");
        }else{
            intent.putExtra("headbar","null");
        }

        intent.putExtra(type, action);
        intent.putExtra("configCode", MyApplication.CONFIGCODE);
        intent.putExtra("pageId", pageId);
        //二维码配置加载
        String[] strings = subTxtArray(action);
        // A fifth argument is a view id. Its config is attached before the scanner opens, so
        // getQRCodeResult('a','b','c','d','vd1') loads the config for vd1 first.
        if(strings.length > 4){
            getQRCodeConfigInfoData(strings[4],intent,pageId);
        } else {
            mContext.startActivityForResult(intent, REQUEST_CODE_QRCODE);
        }
    }

    /**
     * 调用其它浏览器打开网页
     * @param url
     */
    public void openRSBrowser(String url) {
        // Hands the URL to whatever app handles ACTION_VIEW for it, usually a browser.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        mContext.startActivity(intent);
    }

    /**
     * 图片类附件预览
     * @param url
     * @param fileName
     * @param formUuid
     * @param type 1/在线预览 0/下载预览
     */
    public void openRSAttachment(String url,String fileName,String formUuid,String type){
        // The decoded name is used only by the download branch. The online preview uses the URL
        // alone.
        try {
            fileName = URLDecoder.decode(fileName,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Type "1" previews the image online. Type "0" downloads with a progress dialog and opens
        // the file when done. Any other value does nothing.
        if("1".equals(type)){//在线预览
            Intent intent = new Intent(mContext, ScanPicActivity.class);
            intent.putExtra("pictureURL",url);
            mContext.startActivity(intent);
        }else if("0".equals(type)){//下载预览
            // Stored in a field because the broadcast receiver updates and dismisses it.
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            downLoadFile = new DownLoadFile(mContext);
            // The flag keeps a second download that starts before the first completes from
            // registering a second receiver. The receiver clears the flag when it unregisters.
            if(!hasDownLoadReceiveBroadCast){
                hasDownLoadReceiveBroadCast = true;
                receiveBroadCast = new DownLoadReceiveBroadCast();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.download");
                mContext.registerReceiver(receiveBroadCast,intentFilter);
            }
            // Progress arrives as "com.download" broadcasts, which DownLoadReceiveBroadCast
            // handles.
            downLoadFile.donwloadFile(url,fileName,formUuid);
        }
    }
    /**
     * Inner class, so it reads the outer progressDialog, downLoadFile and receiveBroadCast fields.
     */
    public class DownLoadReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("com.download".equals(intent.getAction())){
                // Progress is a fraction from 0 to 1, and 0 is used when the extra is missing.
                double progress = intent.getDoubleExtra("data",0);
                // The fraction is scaled to the dialog's percent scale: 0.42 becomes 42.
                progressDialog.setProgress((int)(progress*100));
                // On completion the finished file opens, the dialog closes and the receiver
                // unregisters. The next download therefore registers afresh.
                if(progress >= 1){
                    downLoadFile.openDonwload(intent.getStringExtra("fileUrl"));
                    progressDialog.dismiss();
                    mContext.unregisterReceiver(receiveBroadCast);
                    //标注下载receiver已注销
                    hasDownLoadReceiveBroadCast = false;
                }
            }
        }
    }


    /**
     * Shared by openRSAttachment and the download receiver.
     */
    private ProgressDialog progressDialog;
    /**
     * Needs at least four arguments. Argument 0 is the input hint, argument 1 the send button
     * text, argument 2 the post URL, and arguments 3 onward are form parameters that may contain
     * the placeholder [this.editContent].
     */
    private void showWechatBottom(String action,final String onclickItemId){
        final String[] urlArrary = subTxtArray(action);
        if(urlArrary.length < 4){
            return;
        }
        // A focusable popup lets the text field take keyboard input.
        CustomPopWindow popWindow = new CustomPopWindow.PopupWindowBuilder(mContext)
                .setView(R.layout.pop_wechatmessage)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setFocusable(true)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                })
                .create();
        popWindow.getPopupWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // This second call replaces the first mode, so the popup resizes above the keyboard.
        popWindow.getPopupWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View contentView = popWindow.getPopupWindow().getContentView();
        popWindow.showAtLocation(contentView,Gravity.BOTTOM,0,0);
        popup_live_comment_edit = contentView.findViewById(R.id.popup_live_comment_edit);
        TextView popup_live_comment_send = contentView.findViewById(R.id.popup_live_comment_send);
        // The hint and button text come from the first two action arguments.
        popup_live_comment_edit.setHint(urlArrary[0]);
        popup_live_comment_send.setText(urlArrary[1]);
        popup_live_comment_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejoins arguments 3 onward with commas inside one quoted string, so setOnclick
                // can split them back into separate parameters.
                StringBuilder stringBuilder =new StringBuilder();
                stringBuilder.append("'");
                for(int i=3;i<urlArrary.length;i++){
                    stringBuilder.append(urlArrary[i]);
                    if(i!=urlArrary.length-1){
                        stringBuilder.append(",");
                    }
                }
                stringBuilder.append("'");
                // openMessage('Say','Send','/c','text=[this.editContent]','id=7') gives
                // actionServer('listdelete','/c','text=[this.editContent],id=7'), and typing "hi"
                // makes the first parameter text=hi.
                String url = "actionServer('listdelete','"+ urlArrary[2] +"',"+stringBuilder.toString()+")";
                //将输入框数据带入
                url = url.replace("[this.editContent]",popup_live_comment_edit.getText().toString());
                // A comma typed by the user becomes an extra parameter when the text is split, and
                // a typed keyword tested before actionServer, such as save, sends the action to
                // that branch instead.
                setOnclick(url,onclickItemId,null,"","");
                popWindow.getPopupWindow().dismiss();
            }
        });
        //输入框默认显示键盘
        InputMethodManager m = (InputMethodManager) popup_live_comment_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Opens the keyboard together with the popup, so the user can type straight away.
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 头像图片上传
     */
    public File imgFile;
    /**
     * Offers camera, album and cancel. The window is dimmed to half opacity while the popup shows,
     * and the dismiss listener restores full opacity whichever button closed it.
     */
    private void showPopupWindow() {
        View contentView = View.inflate(mContext, R.layout.popup_view,null);
        Button camera = (Button) contentView.findViewById(R.id.camera);
        Button album = (Button) contentView.findViewById(R.id.album);
        Button cancel = (Button) contentView.findViewById(R.id.cancel);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                openCamera();
            }
        });
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                openAlbum();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);//设置动画
        // Must be paired with the dismiss listener below, or the screen would stay dimmed.
        backgroundAlpha(0.5f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM,0,0);
    }

    /**
     * Sets the alpha of the whole Activity window: 0.5 dims it to half and 1.0 makes it opaque
     * again.
     */
    public void backgroundAlpha(float alpha){
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = alpha;
        mContext.getWindow().setAttributes(lp);
    }

    /**
     * A new file name is made for each capture under BasicApplication.photoPath, and the path
     * stays in imgFile for the owner after the result. Request code 1 is used.
     */
    public void openCamera() {
        imgFile = new File(BasicApplication.photoPath, getPhotoFileName());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
        mContext.startActivityForResult(intent,1);
    }



    /**
     * Also resets imgFile to a fresh path, although the picked image comes back in the result
     * intent. Request code 2 separates album picks from camera shots.
     */
    public void openAlbum() {
        imgFile = new File(BasicApplication.photoPath, getPhotoFileName());
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        mContext.startActivityForResult(intent, 2);
    }

    /**
     * A UUID-based name keeps successive photos from overwriting each other.
     */
    private String getPhotoFileName() {
        return MyApplication.getUuid() + ".jpg";
    }

    /**
     * Callback that receives the raw response body of a postByVolley request.
     */
    interface DealInterface{
        void onResponse(String json);

    }



    /**
     * Needs a mode in index 0 and a URL in index 1; anything shorter is ignored. The callback runs
     * only for successful HTTP responses, and errors only show a toast.
     */
    private void postByVolley(final String[] urlArrary, final String onclickItemId, final DealInterface onResponse) {

        // With fewer than two pieces there is no URL, so nothing is sent.
        if(urlArrary.length < 2){
            return;
        }
        final ProgressDialog pd = new ProgressDialog(mContext);
        // update3 runs silently, and the dialog is created but never shown for it.
        if(!"update3".equals(urlArrary[0])){//不显示 dialog
            pd.setMessage("正在提交数据,请稍候...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }
        // Resolved through getHttpUrl so that relative paths from the config become full URLs.
        final String url = urlArrary[1];
        //路径拼接
        String url0 = ((CommonActivitySupport) mContext).getHttpUrl(url);
        // The application-wide queue is shared by all requests, so nothing here waits for earlier
        // posts to finish.
        RequestQueue requestQueue = MyApplication.requestQueue;
        Request request = new StringRequest(Request.Method.POST,
                url0, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {

                LogUtil.e("debug", "response -> " + json);
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                if(onResponse != null){
                     onResponse.onResponse(json);
                }

            }}
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Dismisses the dialog without checking whether it is showing, because for update3
                // it was never shown.
                pd.dismiss();
                Log.e("debug--hhhhh", arg0.getMessage(), arg0);
                ((CommonActivitySupport) mContext).toast("提交失败");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Built each time Volley asks for the form body from arguments 2 onward. A
                // repeated key keeps its last value.
                Map<String, String> map = new HashMap<String, String>();
                for (int i = 2; i < urlArrary.length; i++) {
                    String temp = "";
                    String temp2 = urlArrary[i].split("=")[0];
                    if (urlArrary[i].split("=").length > 1) {
                        // "/::~" carries a comma past the comma split: "ids=1/::~2" is sent as
                        // ids=1,2.
                        temp = urlArrary[i].split("=")[1].replace("/::~",",");
                    }
                    // Replaces the bare text "this.id", so "[this.id]" becomes "[42]" with the
                    // brackets kept when the item id is 42.
                    if (temp.contains("this.id")) {
                        temp = temp.replace("this.id", onclickItemId);
                    }
                    if (temp.contains("[this.itemId]")) {//用于表单旁列表
                        temp = temp.replace("[this.itemId]", onclickItemId);
                    }
                    //路径拼接
                    temp = ((CommonActivitySupport) mContext).getHttpUrl(temp);
                    // Any placeholder still unresolved after replacement is sent as an empty value
                    // rather than as literal text.
                    if(temp.contains("[this.")){
                        temp="";
                    }
                    try {
                        // The value is URL-encoded here, and Volley encodes form parameters again
                        // when it writes the body, so the server receives it encoded twice.
                        temp = URLEncoder.encode(temp, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    map.put(temp2, temp);
                }
                LogUtil.e("ActionUtil", "ActionUtil请求参数:" + map.toString());
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The session cookie is added only when JSESSIONID is non-empty. Config code 10066
                // also gets a fixed User-Agent with or without a session.
                if (!"".equals(CommonActivitySupport.JSESSIONID)) {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Cookie", CommonActivitySupport.JSESSIONID);//添加Cookie
                    if(MyApplication.CONFIGCODE==10066){
                        //请求时候，加user-agent
                        headers.put("User-Agent","demo-mobileoa");
                    }
                    return headers;
                } else {
                    if(MyApplication.CONFIGCODE==10066) {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("User-Agent","demo-mobileoa");
                        return headers;
                    }
                    // No session and a code other than 10066 use Volley's default headers.
                    return super.getHeaders();
                }
            }
        };
        // A timeout of 2,000,000 ms, about 33 minutes, with one retry and a backoff multiplier of
        // 1.0, so a slow upload is not cut off early.
        request.setRetryPolicy(new DefaultRetryPolicy(2000000, 1, 1.0f));
        requestQueue.add(request);
    }

    /**
     * 去掉 传入参数的 “ ”，截取 （。。。。）的内容
     *
     * @param txt 需要去除括号操作的action
     * @return 截取之后的string
     */
    public String subTxt(String txt) {
        // An empty string shows an error toast unless CONFIGCODE is 10054 or 10058, and "" is
        // returned.
        if ("".equals(txt)) {//进行处理
            //部分配置不提示错误信息
            if(MyApplication.CONFIGCODE == 10054 || MyApplication.CONFIGCODE == 10058 ){
            }else{
                Toast.makeText(mContext, "数据传输错误!", Toast.LENGTH_SHORT).show();
            }
            return "";
        }
        // Takes the text between the first "(" and the last ")", so "f('a(b)')" yields "'a(b)'".
        // Text without parentheses throws StringIndexOutOfBoundsException.
        return txt.substring(txt.indexOf("(") + 1, txt.lastIndexOf(")"));
    }

    /**
     * 去掉 传入参数的 “ ”，截取 （。。。。）的内容,然后采用 “,” 进行分割,return数组
     *
     * @param txt 需要去除括号操作的action
     * @return 截取之后的string 数组
     */
    public String[] subTxtArray(String txt) {
        // Stays null when an exception is caught, which callers treat as an action that could not
        // be parsed.
        String[] as = null;
        try {
            // String.valueOf turns a null argument into "null", so null and empty input share this
            // path.
            if ("".equals(String.valueOf(txt)) | "null".equals(String.valueOf(txt))) {//进行处理
                //部分配置不提示错误信息
                if(MyApplication.CONFIGCODE == 10054 || MyApplication.CONFIGCODE == 10058 ){
                }else{
                    Toast.makeText(mContext, "数据传输错误!", Toast.LENGTH_SHORT).show();
                }

                // Splitting an empty string returns an array with one empty element, so callers
                // get length 1, not an empty array.
                return "".split("],");
            }

            // With a comma, quotes are removed first and the text is then split on every comma.
            // "openRSView('vd1','org')" gives ["vd1","org"], and a comma inside a quoted argument
            // still splits it.
            if (txt.indexOf(",") != -1) {
                txt = txt.replaceAll("'", "");
                txt = txt.substring(txt.indexOf("(") + 1, txt.lastIndexOf(")"));
                as = txt.split(",");
            } else {
                // Without a comma the text cannot contain "],", so the split returns the single
                // argument; "return()" gives [""].
                txt = subTxt(txt.replaceAll("'", ""));
                as = txt.split("],");
            }


        } catch (Exception e) {
            // Parse errors are only printed, and the method returns null.
            e.printStackTrace();
        }
        return as;
    }


    /**
     * 获取视图配置信息后执行跳转
     *
     * @param action 需要去除括号操作的action
     * @param onclickItemId 点击项id
     */

    public void getConfigInfo(String action, String onclickItemId) {
        // The first argument is the view id. An empty id or an action that cannot be parsed leaves
        // without any toast.
        String[] strings = subTxtArray(action);
        if (strings == null) return;
        if (strings.length == 0) return;
        // The view id doubles as the event id for the statistics service.
        String uuid = subTxtArray(action)[0];
        if ("".equals(uuid)) return;
        //统计views的次数，按照配置ui的view的id区分
        StatService.trackCustomKVEvent(mContext, uuid, null);

        // A non-empty cached config is used without a network call. Only viewDesign is checked on
        // this path, while the network path also checks viewTemplate.
        if (!"".equals(MyApplication.getRsViewVD(uuid))) {
            String t = MyApplication.getRsViewVD(uuid);
            LogUtil.d("ActionUtil", "==ActionUtil本地配置文件:" + t);
            flcModel = new Gson().fromJson(t, ConfigModel.class);
            // The re-dispatch below passes the cached JSON as oldModel and the template id as
            // code, so the next pass finds the Activity in clsMap.
            if (flcModel.viewDesign == null) return;
            setOnclick(action, onclickItemId, flcModel.viewDesign.menus, MyApplication.getRsViewVD(uuid), flcModel.viewTemplate.id);
            return;
        }
        // The config is requested from MyApplication.INDEXCONFIG with the view id as the vduuid
        // query parameter.
        final String TxtUrl = MyApplication.INDEXCONFIG + "?vduuid=" + uuid;
        new StringRequestUtil(mContext, TxtUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.d("ActionUtil", "==ActionUtil网络配置文件:" + response);
                // A null result or a missing id shows a read-failure toast, and the action goes no
                // further.
                flcModel = (ConfigModel) AnalyseJsonUtil.AnalyseJson(TxtUrl,response,mContext,"ConfigModel");
                if (flcModel == null) {
                    Toast.makeText(mContext, "数据读取失败!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (flcModel.id == null) {
                    Toast.makeText(mContext, "数据读取失败!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Caches the raw response under the config's own id, so the next tap on the same
                // view takes the cached path.
                MyApplication.setIndexRsViewVD_ID(flcModel.id, response);
                // Without a design or template there is nothing to render, so the action stops
                // quietly after caching.
                if (flcModel.viewDesign == null || flcModel.viewTemplate == null) return;
                setOnclick(action, onclickItemId, flcModel.viewDesign.menus, response, flcModel.viewTemplate.id);
            }
        });
    }


    /**
     * The picked time string goes straight to changeActivityData. The current value in oldmodel
     * sets both the picker mode and its starting point.
     */
    private void timeSelected(String oldmodel) {
        TimeSelector timeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                if (changeActivityData != null) {
                    changeActivityData.changeData(time);
                }
            }
        }, "2013-01-01 01:01", "2026-12-30 24:00");
        timeSelector.show();
        // A four-character value is treated as a year and opens year-only mode. Any other value is
        // read as yyyy-MM-dd with " 00:00" appended.
        if (oldmodel.length() == 4) {
            timeSelector.setMode(TimeSelector.MODE.YEAR);
            timeSelector.setDefaultTime(TimeUtile.getsimpleDateForString(oldmodel, "yyyy"));
        } else {
            timeSelector.setMode(TimeSelector.MODE.YMD);
            timeSelector.setDefaultTime(TimeUtile.getsimpleDateForString(oldmodel + " 00:00", "yyyy-MM-dd HH:mm"));
        }


    }

    /**
     * 拨打电话、发短信、即时聊天的相关操作
     *
     * @param name        类型：@Telephone表示拨打电话，@Sms表示发短信，@@Im表示即时聊天
     * @param action      电话号码
     * @param type        聊天好友名
     * @param receiveName 目标名字
     */

    public void phoneAction(final String name, final String action, String type, String receiveName) {
        // The name picks one of three intents. Any other name starts the empty Intent created
        // here.
        Intent intent = new Intent();
        ////////////////////////////拨打电话///////////////////////////////////
        if ("@Telephone".equals(name)) {
            // ACTION_CALL places the call directly, unlike the static call method, which only
            // opens the dialer.
            Uri uri = Uri.parse("tel:" + action);
            intent = new Intent(Intent.ACTION_CALL, uri);
            ////////////////////////////拨打短信///////////////////////////////////
        } else if ("@Sms".equals(name)) {
            Uri uri = Uri.parse("smsto:" + action);
            intent = new Intent(Intent.ACTION_SENDTO, uri);
            ////////////////////////////进入即时聊天页面///////////////////////////////////
        } else if ("@@Im".equals(name)) {
            // The chat screen receives type as friendName1 and receiveName as the display name.
            intent = new Intent(mContext, ToChatActivity.class);
            intent.putExtra("friendName1", type);
            intent.putExtra("receiveName", receiveName);
        }
        // One startActivity call serves all three cases.
        mContext.startActivity(intent);
    }

    /**
     * 通过包名打开应用程序
     *
     * @param packageName 包名
     */
    @SuppressLint("NewApi")
    private void doStartApplicationWithPackageName(String packageName) {
        // 通过包名获取此APP详细信息，包括Activities、services、versioncode、name等等
        PackageInfo packageinfo = null;
        // An app that is not installed throws NameNotFoundException, which leaves packageinfo null
        // and returns early.
        try {
            packageinfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageinfo == null) {
            return;
        }
        // 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        // Only launcher entries of that package are queried, so the first result is the app's main
        // screen.
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageinfo.packageName);

        // 通过getPackageManager()的queryIntentActivities方法遍历
        List<ResolveInfo> resolveinfoList = mContext.getPackageManager()
                .queryIntentActivities(resolveIntent, 0);

        // The first matching launcher activity is used, even when the package has several.
        ResolveInfo resolveinfo = resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            // packagename = 参数packname
            String packageName2 = resolveinfo.activityInfo.packageName;
            // 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
            String className = resolveinfo.activityInfo.name;
            // LAUNCHER Intent
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            // 设置ComponentName参数1:packagename参数2:MainActivity路径
            ComponentName cn = new ComponentName(packageName2, className);
            // An explicit component starts exactly that activity, without a chooser.
            intent.setComponent(cn);
            mContext.startActivity(intent);
        }
    }

    /**
     * ACTION_DIAL only fills the dialer with the number, so no call permission is needed.
     */
    public static void call(String num, Context context) {
        Intent intent = new Intent();
        // Static, so other code can dial without an ActionUtil instance.
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + num));
        context.startActivity(intent);
    }


    /**
     * 打开发送短信界面，短信内容为空
     *
     * @param num
     * @param context
     */
    public static void sms(String num, Context context) {
        // smsto targets the number, and the empty sms_body opens the composer blank.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + num));
        intent.putExtra("sms_body", "");
        context.startActivity(intent);
    }



    /**
     * 根据licence的方式，直接获取到token
     * @param contex
     */
    private void initAccessToken(Context contex) {
          // Fetches the OCR token asynchronously. Only the flag Constants.hasGotToken records
          // success, and the token value is not kept here.
          OCR.getInstance().initAccessToken(new OnResultListener<AccessToken>() {
              @Override
              public void onResult(AccessToken result) {
                   String token = result.getAccessToken();
                  // Once set, later openScanIDCard taps go straight to the camera.
                  Constants.hasGotToken = true;
              }
              @Override
              public void onError(OCRError error) {
                  error.printStackTrace();
                  // alertText is used because it switches to the UI thread before building the
                  // dialog.
                  alertText("licence方式获取token失败", error.getMessage());
              }
          }, mContext);
    }

    public void alertText(final String title, final String message) {
        // runOnUiThread lets SDK or network callbacks on other threads show the dialog.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(mContext)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton("确定", null)
                        .show();
            }
        });
    }

    public Map<String, String> setScanInfo(String action){
        // Takes the text between the first "{" and the last "}" and splits it on commas. Pieces
        // without "=" are skipped.
        String trueAction = action.substring(action.indexOf("{") + 1,action.lastIndexOf("}"));
        String[] actionStrings = trueAction.split(",");
        // Cleared first, so pairs from an earlier scan are not carried into the next openRSView
        // launch.
        scanInfoMap.clear();
        if(actionStrings.length > 0){
            for(String actionString:actionStrings){
                if(actionString.contains("=")){
                    String key = actionString.substring(0,actionString.indexOf("="));
                    // Splits at the first "=" only, and trims only the key: "{a=1, b=x=y}" gives
                    // a→"1" and b→"x=y".
                    String value = actionString.substring(actionString.indexOf("=") + 1,actionString.length());
                    scanInfoMap.put(key.trim(),value);
                }
            }
        }
        // Returns the field itself, so later calls clear the map the caller holds as well.
        return scanInfoMap;
    }
    //日志记录
    public void saveLogInfo(String info){
        ((CommonActivitySupport)mContext).saveLogInfo(info);
    }

    //获取当前版本号
    public String getCurrentVersion(){
        // Stays empty when the package lookup fails.
        String versionName = "";
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
        return versionName;
    }

    public  void showShare(String title,String content,String imagePath,String url) {
           try {
               // The share module is optional and loaded by reflection. If it is missing, or any
               // call fails, the exception is only printed and nothing is shared.
               Class<?> shareUtilClass = Class.forName("com.example.sharesdk_library.util.ShareUtil");
               Method method = shareUtilClass.getDeclaredMethod("share",boolean.class, Activity.class, String.class, String.class, String.class, String.class);
               // The null receiver means share is called as a static method. The leading false is
               // its first boolean parameter.
               method.invoke(null,false,mContext,title,content,imagePath,url);

           } catch (Exception e) {
               e.printStackTrace();
           }

    }

    //自定义事件统计
    public void sendCustomKVEvent(String action){
       // Uses StringUtil's parser, not this class's subTxtArray. An empty event id records
       // nothing.
       if( StringUtil.subTxtArray(action).length==0) return;
       String eventId = StringUtil.subTxtArray(action)[0];
       if("".equals(eventId)) return;
       StatService.trackCustomKVEvent(mContext, eventId, null);
    }

    /**
     * 二维码扫描页的配置信息获取
     * @param uuid viewId
     * @param intent StartActivity的 intent
     * @param pageId 页面标识
     */
    public void getQRCodeConfigInfoData(String uuid,final Intent intent,final String pageId){

        // A non-empty cached config is attached without a network call. Either way the scanner
        // opens only after the config is ready, and a failed fetch shows a toast and never opens
        // it.
        if(!"".equals(MyApplication.getRsViewVD(uuid))){
            String t = MyApplication.getRsViewVD(uuid);
            ConfigModel configModel = new Gson().fromJson(t,ConfigModel.class);
            intent.putExtra("configModel",configModel);
            intent.putExtra("pageId", pageId);
            mContext.startActivityForResult(intent, REQUEST_CODE_QRCODE);
        }else{
            // Same endpoint and caching as getConfigInfo, so a later getConfigInfo for this view
            // id finds the response cached.
            final String TxtUrl = MyApplication.INDEXCONFIG + "?vduuid=" + uuid;
            new StringRequestUtil(mContext, TxtUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    final ConfigModel model = (ConfigModel) AnalyseJsonUtil.AnalyseJson(TxtUrl,response,mContext,"ConfigModel");
                    if (model == null) {
                        Toast.makeText(mContext, "数据读取失败!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (model.id == null) {
                        Toast.makeText(mContext, "数据读取失败!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Caches under the config's own id before the scanner starts.
                    MyApplication.setIndexRsViewVD_ID(model.id, response);
                    intent.putExtra("configModel",model);
                    intent.putExtra("pageId", pageId);
                    mContext.startActivityForResult(intent, REQUEST_CODE_QRCODE);

                }
            });
        }
    }

    /**
     * 用户登录校验
     */
    private void setLoginAction(String user,String password){
        // User and password are URL-encoded, and device id, OS release, model and push channel id
        // identify the device to the login service.
        final String loginUrl = MyApplication.LOGIN +"?user=" + encodeParam(user) + "&password=" + encodeParam(password) +
                "&deviceid=" + DeviceUtil.getAndroidId(mContext) + "&os=android" +
                "&osver=" + DeviceUtil.getRelease() +
                "&model=" + DeviceUtil.getModel() +
                "&pushid=" + MyApplication.CHANNELID;

        String temp = "";
        // When the stored officeShort value is "1", the user name is also sent as registercode.
        if(!StringUtil.isEmpty(MyApplication.getUserInfoValue("officeShort")) && "1".equals(MyApplication.getUserInfoValue("officeShort"))){
            temp = "&registercode="+encodeParam(user);
        }

        final String finalUrl = loginUrl+temp;
        // The network helper shows "正在登陆..." while waiting. Its static dialog is dismissed only
        // after the response parses into a LoginModel.
        new StringRequestUtil2(mContext, loginUrl+temp, new com.example.risenstapp.network.MyStringCallback(){
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                final LoginModel model = (LoginModel) AnalyseJsonUtil.AnalyseJson(
                        finalUrl, response, mContext, "LoginModel");
                // A response that fails to parse leaves here without dismissing the helper's
                // dialog.
                if (model == null) return;
                if (StringRequestUtil2.dialog != null) {
                    StringRequestUtil2.dialog.dismiss();
                }
                // 判断是否成功登陆
                if (model.authenticated == null||"".equals(model.authenticated)) {
                    ((CommonActivitySupport) mContext).toast("用户信息返回错误");
                    return;
                }
                if ("0".equals(model.authenticated)) {//0-登录失败
                    String msg = dealErrorMessage (model, "用户名与密码不匹配");
                    ((CommonActivitySupport) mContext).toast(msg);
                    return;
                } else if ("3".equals(model.authenticated)) {//3-短信验证码验证失败
                    String msg = dealErrorMessage (model, "短信验证码验证失败");
                    ((CommonActivitySupport) mContext).toast(msg);
                    return;
                } else if ("4".equals(model.authenticated)) {//4-用户手机不存在
                    String msg = dealErrorMessage (model, "用户手机不存在");
                    ((CommonActivitySupport) mContext).toast(msg);
                    return;
                } else if ("5".equals(model.authenticated)) {//5-重复用户名
                    String msg = dealErrorMessage (model, "重复用户名");
                    ((CommonActivitySupport) mContext).toast(msg);
                    return;
                } else if ("6".equals(model.authenticated)) {//6-密码过于简单
                    String msg = dealErrorMessage (model, "密码过于简单");
                    ((CommonActivitySupport) mContext).toast(msg);
                    return;
                } else if ("-1".equals(model.authenticated)) {//-1-该设备被禁用
                    String msg = dealErrorMessage (model, "该设备被禁用");
                    ((CommonActivitySupport) mContext).toast(msg);
                    return;
                } else if ("8".equals(model.authenticated)) {
                    String msg = dealErrorMessage (model, "此用户已被禁用");
                    ((CommonActivitySupport) mContext).toast(msg);
                    return;
                }
                // A second login runs against STRURL. The user and support data saved on success
                // come from this first response, not the second.
                loginStrurl(user,password, model);
            }
            //处理错误信息
            private String dealErrorMessage (LoginModel model, String defaultMessage) {
                // A non-empty server msg is preferred over the built-in fallback text.
                String msg;
                if (!StringUtil.isEmpty(model.msg)) {
                    msg = model.msg;
                }else {
                    msg = defaultMessage;
                }
                return msg;
            }

        },"正在登陆...");


    }
    /**
     * null becomes an empty string, so the URL never contains the text "null".
     */
    private String encodeParam(String value) {
        if (value == null) {
            return "";
        }
        try {
            // UTF-8 is always supported, so the fallback of returning the raw value is not
            // expected to run.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return value;
        }
    }

    /**
     * Second step of userSign. It runs only after the first login accepted the credentials, and
     * only this step saves anything.
     */
    private void loginStrurl(final String userName, final String passWord, final LoginModel model){
        // Same parameters as the first login, sent to the mdm login path under
        // MyApplication.STRURL.
        final String url = MyApplication.STRURL +  "/rsmas2/mdm/login?user=" + encodeParam(userName) + "&password=" + encodeParam(passWord) +
                "&deviceid=" + DeviceUtil.getAndroidId(mContext) + "&os=android" +
                "&osver=" + DeviceUtil.getRelease() +
                "&model=" + DeviceUtil.getModel() +
                "&pushid=" + MyApplication.CHANNELID;

        new StringRequestUtil2(mContext, url,
                new MyStringCallback(){
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                final LoginModel model1 = (LoginModel) AnalyseJsonUtil.AnalyseJson(
                        url, response, mContext, "LoginModel");
                // A response that fails to parse, or that has no authenticated value, leaves
                // before the helper's dialog is dismissed.
                if (model1 == null) return;
                // 判断是否成功登陆
                if (model1.authenticated == null||"".equals(model1.authenticated)) {
                    ((CommonActivitySupport) mContext).toast("用户信息返回错误");
                    return;
                }
                // The dialog is dismissed here, after the empty check, so it is closed before any
                // failure message below is shown.
                if (StringRequestUtil2.dialog != null) {
                    StringRequestUtil2.dialog.dismiss();
                }
                if ("0".equals(model1.authenticated)) {//0-登录失败
                    String msg = dealErrorMessage (model1, "用户名与密码不匹配");
                    ((CommonActivitySupport) mContext).toast(msg);
                    return;
                } else if ("3".equals(model1.authenticated)) {//3-短信验证码验证失败
                    String msg = dealErrorMessage (model1, "短信验证码验证失败");
                    ((CommonActivitySupport) mContext).toast(msg);
                    return;
                } else if ("4".equals(model1.authenticated)) {//4-用户手机不存在
                    String msg = dealErrorMessage (model1, "用户手机不存在");
                    ((CommonActivitySupport) mContext).toast(msg);
                    return;
                } else if ("5".equals(model1.authenticated)) {//5-重复用户名
                    String msg = dealErrorMessage (model1, "重复用户名");
                    ((CommonActivitySupport) mContext).toast(msg);
                    return;
                } else if ("6".equals(model1.authenticated)) {//6-密码过于简单
                    String msg = dealErrorMessage (model1, "密码过于简单");
                    ((CommonActivitySupport) mContext).toast(msg);
                    return;
                } else if ("-1".equals(model1.authenticated)) {//-1-该设备被禁用
                    String msg = dealErrorMessage (model1, "该设备被禁用");
                    ((CommonActivitySupport) mContext).toast(msg);
                    return;
                } else if ("8".equals(model1.authenticated)) {
                    String msg = dealErrorMessage (model1, "此用户已被禁用");
                    ((CommonActivitySupport) mContext).toast(msg);
                    return;
                }
                ((CommonActivitySupport)mContext).saveUserNameAndPassWord("userName",userName);
                ((CommonActivitySupport)mContext).saveUserNameAndPassWord("passWord",passWord);
                // 保存用户信息
                ((CommonActivitySupport) mContext).saveUserInfo(model.user);
                // Support info is optional and saved only when the first login response includes
                // it.
                if(model.support != null){
                    ((CommonActivitySupport) mContext).saveHelperInfo(model.support);
                }
                ((CommonActivitySupport) mContext).setResult(250);

                //登录成功后标记各页面需要刷新数据
                if(HomeActivityFragmentUtil.fragmentInActivityModel==1)
                {
                    // These flags tell each home tab to reload the next time it is shown. They are
                    // set only when HomeActivityFragmentUtil.fragmentInActivityModel is 1.
                    HomePageActivity.isApplicationRefreshData = true;
                    HomePageActivity.isMyCenterRefreshData = true;
                    HomePageActivity.isTabFormRefreshData = true;
                    HomePageActivity.isListFormRefreshData = true;
                }
                // Tells the bottom menu to rebuild for the logged-in user, whatever the fragment
                // mode.
                Intent intent = new Intent("com.bottomMenus");
                mContext.sendBroadcast(intent);
            }

            //处理错误信息
            private String dealErrorMessage (LoginModel model, String defaultMessage) {
                String msg;
                if (!StringUtil.isEmpty(model.msg)) {
                    msg = model.msg;
                }else {
                    msg = defaultMessage;
                }
                return msg;
            }
        });
    }
}
