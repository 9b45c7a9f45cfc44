/*
 * Hosts a WebView whose page comes from an action string passed as the "action" argument: onAttach
 * reads it, and onCreateView builds the view, configures the WebView and starts loading through
 * initData. Actions with more than three parts are second-level pages whose header config is
 * fetched, from the application cache or over the network, before the page loads; shorter actions
 * reuse a clone of the home page model with a new title. Page scripts call native code through the
 * RisenNative object, certain link patterns are intercepted for dialing and click actions, and
 * downloads go to the system DownloadManager. One progress dialog is shared by page loads, reloads
 * and downloads; a finished page or a completed download dismisses it.
 */
package com.example.risenstapp.fragment;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Response;
import com.example.basiclibery.util.FileUtils;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.route.JSRouteUtil;
import com.example.risenstapp.util.ImageUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.util.TagUtils;
import com.google.gson.Gson;
import com.tencent.stat.hybrid.StatHybridHandler;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewFragment extends CommonFragment {

    private WebView webView;
    private ProgressDialog dialog;
    private String webUrl;
    private ConfigModel model;
    /**
     * Set together with model in setData; initData reuses model only when both refer to the same
     * parsed object, and otherwise fetches the config again.
     */
    private ConfigModel modelTemp;
    private ActionUtil actionUtil;
    /**
     * When false, the next reload skips the progress dialog once and resets this to true, so only
     * that one reload is silent.
     */
    private boolean isNextDialogShow = true;
    /**
     * Registered on the activity in initWebView and unregistered in onDestroyView; it is set to
     * null after unregistering so a second onDestroyView does not unregister it again.
     */
    private DownloadCompleteReceiver receiver;
    public static WebViewFragment newInstance() {
        return new WebViewFragment();
    }

    /**
     * Keeps the action in the arguments Bundle so it survives fragment re-creation; onAttach
     * copies it into the action field.
     */
    public static WebViewFragment newInstance(String action) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("action", action);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Split by StringUtil.subTxtArray in initData: part 1 is the page path, part 0 the title of a
     * first-level page, and part 3 the config id of a second-level page.
     */
    String action;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (null != bundle) {
            action = bundle.getString("action");//这里的是初始化action
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView installs the WebView client that calls its setOnclick.
        actionUtil = new ActionUtil(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webview_fragment_layout, container, false);
        // initView must run first, because initData shows the dialog and loads into the WebView
        // that initView creates.
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        webView = (WebView) view.findViewById(R.id.webview);
        initDialog();
        initWebView();
    }

    private void initDialog() {
        dialog = new ProgressDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);//设置点击空白处不能消失
        dialog.setMessage("正在加载数据,请稍候...");//设置提示框中显示的文本
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);//允许缩放
        settings.setBuiltInZoomControls(true);//设置内置支持缩放控制
        settings.setDisplayZoomControls(false);// 关闭webview中缩放按钮
        // Wide viewport with overview mode fits the page to the screen width on first load, and
        // single-column layout reflows text to that width.
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        // Hands the settings to the hybrid stats handler, which also gets the first chance at each
        // URL in shouldOverrideUrlLoading.
        StatHybridHandler.initWebSettings(settings);
        webView.setWebChromeClient(new CustomWebViewChromeClient());
        webView.setWebViewClient(new CustomWebClient());
        webView.setDownloadListener(new DownloadListener());
        // Exposes JsObject to page scripts under the global name RisenNative; scripts can call
        // only its @JavascriptInterface methods.
        webView.addJavascriptInterface(new JsObject(), "RisenNative");

        // The receiver reacts to any DOWNLOAD_COMPLETE broadcast the activity receives; it does
        // not match the id returned in downloadBySystem.
        receiver = new DownloadCompleteReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Needed because registration happens each time onCreateView runs initWebView.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroyView();
    }

    /**
     * Example: an action that splits into four parts uses part 3 as the config id, while one that
     * splits into two parts loads part 1 under a header titled with part 0.
     */
    private void initData() {
        showDialog();
        String[] webViewUrl = StringUtil.subTxtArray(action);
        // The hosting activity must be a CommonActivitySupport; it turns the relative path into
        // the full address.
        webUrl = ((CommonActivitySupport) getActivity()).getHttpUrl(webViewUrl[1]);
        if (webViewUrl.length > 3) { // 跳转过来的二级页面
            String actionId = webViewUrl[3];
            // Reference equality holds only after setData has run in this fragment instance, for
            // example when the view is re-created, so the config is not fetched twice.
            if (model != null && model == modelTemp) { // 二级页面数据正确并且已经获取
                HomePageActivity.setHeadbar(model, getActivity());
                webView.loadUrl(webUrl);
            } else { // 调取二级页面的数据并配置
                getConfigInfo(actionId);
            }
        } else { // 一级页面webview
            String title = webViewUrl[0];
            // Cloned so that changing the title and removing the right button leaves the shared
            // home page model untouched.
            ConfigModel configModel = (ConfigModel) HomePageActivity.model.clone();
            configModel.viewDesign.top.title = title;
            configModel.viewDesign.top.rightButton = null;
            HomePageActivity.setHeadbar(configModel, getActivity());
            webView.loadUrl(webUrl);
        }
    }

    /**
     * With an empty actionId nothing is loaded. A non-empty cached entry is applied directly;
     * otherwise the config is requested from INDEXCONFIG with vduuid set to the id, then cached
     * and applied when the response is not empty.
     */
    private void getConfigInfo(String actionId) {
        if(!TextUtils.isEmpty(actionId)){
            if (!"".equals(MyApplication.getRsViewVD(actionId))) {
                setData(MyApplication.getRsViewVD(actionId));
            } else {
                String url = MyApplication.INDEXCONFIG + "?vduuid=" + actionId;
                new StringRequestUtil(getActivity(), url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(TextUtils.isEmpty(response)){
                            return;
                        }
                        // Caches before applying, so the next fragment for the same id skips the
                        // request.
                        MyApplication.setIndexRsViewVD_ID(actionId, response);
                        setData(response);
                    }
                });
            }
        }
    }

    /**
     * Parses the config JSON and points both model fields at the same object, so a later initData
     * takes the cached path; it then updates the header bar and loads webUrl.
     */
    private void setData(String response) {
        modelTemp = new Gson().fromJson(response, ConfigModel.class);
        model = modelTemp;
        HomePageActivity.setHeadbar(model, getActivity());
        webView.loadUrl(webUrl);
    }

    private void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Dismisses only a showing dialog, so repeated calls from page finish and download completion
     * do nothing.
     */
    private void hideDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Does nothing before onCreateView has created the WebView; onPageFinished hides the dialog
     * again when the reload ends.
     */
    public void reload() {
        if (webView != null) {
            if (isNextDialogShow) {
                showDialog();
            } else
                isNextDialogShow = true;
            webView.reload();
        }
    }

    /**
     * Pass false just before reload to skip the dialog for that single reload.
     */
    public void setNextDialogShow(boolean isNextDialogShow) {
        this.isNextDialogShow = isNextDialogShow;
    }

    private class CustomWebViewChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    private class CustomWebClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs the script that TagUtils builds for this URL inside the loaded page, then hides
            // the shared dialog.
            view.loadUrl(TagUtils.getJs(url));
            hideDialog();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // If the stats handler consumes the URL, no other handling runs.
            if (StatHybridHandler.handleWebViewUrl(view, url)) {
                return true;
            }
            // Example: for a URL containing tada:tel and ending in /12345, the text after the last
            // slash becomes tel:12345, which opens the dialer without placing the call.
            if (url.contains("tada:tel")) {
                Uri uri = Uri.parse("tel:" + url.substring(url.lastIndexOf("/") + 1));
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
                return true;
            } else if (url.contains("onclick")) {
                actionUtil.setOnclick(url);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

    private class JsObject {

        @JavascriptInterface
        public void clickCallShareBack(final String title, final String content, final String imgUrl, final String url) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onJSShare(title, content, imgUrl, url);
                }
            });
        }

        @JavascriptInterface
        public void callRouter(final String para, final String webViewClsName) {
            Log.e("TAG", "传递过来的数据:" + para + "," + webViewClsName);
            try {
                JSONObject jsonObject = new JSONObject(para);
                String method = jsonObject.getString("Method");
                JSONObject data = jsonObject.optJSONObject("Data");
                ((CommonActivitySupport) getActivity()).commonActivityWebView = webView;
                ((CommonActivitySupport) getActivity()).webViewClsName = webViewClsName;
                // The activity already holds the WebView and class name when JSRouteUtil runs, and
                // the route call also receives this fragment.
                new JSRouteUtil().route(getActivity(), method, data, webView, webViewClsName, WebViewFragment.this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes sure an image file named ic_launcher_1 exists in the app's external files directory,
     * decoding and saving the bundled default icon only when the file is missing.
     */
    private void onJSShare(String title, String content, String imgUrl, String url) {
        String picPath = new File(getActivity().getExternalFilesDir(null), "ic_launcher_1").getAbsolutePath();
        if (!FileUtils.isFileExist(picPath)) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.default_icon);
            ImageUtil.saveBitmap(bitmap, picPath);
        }
    }

    private class DownloadListener implements android.webkit.DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            // Reuses the page dialog with a download message; the receiver hides it when the
            // download completes.
            dialog.setMessage("正在下载...");
            showDialog();
            downloadBySystem(url, contentDisposition, mimetype);//系统下载
        }
    }


    private class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v("onReceive. intent", intent != null ? intent.toUri(0) : null);

            if (intent != null && DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                // -1 is the fallback when the broadcast carries no id.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                Log.e("downloadId", "" + downloadId);
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                String type = downloadManager.getMimeTypeForDownloadedFile(downloadId);
                Log.e("ForDownloadedFile", String.valueOf(type));
                type = TextUtils.isEmpty(type) ? "*/*" : type;
                Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
                Log.e("UriForDownloadedFile", String.valueOf(uri));
                hideDialog();
                // DownloadManager gives no URI for a download that did not succeed, and then
                // nothing is opened.
                if (uri != null) {
                    Intent handlerIntent = new Intent(Intent.ACTION_VIEW);
                    handlerIntent.setDataAndType(uri, type);
                    context.startActivity(handlerIntent);
                }
            }
        }
    }

    // 使用系统的下载管理器
    private void downloadBySystem(String url, String contentDisposition, String mimeType) {
        // 指定下载地址
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // 允许媒体扫描，根据下载的文件类型被加入相册、音乐等媒体库
        request.allowScanningByMediaScanner();
        // The notification is shown while the download runs and stays after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Metered and roaming networks are both allowed, so the download does not wait for another
        // connection.
        request.setAllowedOverMetered(true);
        request.setVisibleInDownloadsUi((false));
        request.setAllowedOverRoaming(true);
        // The name is derived from the URL, the Content-Disposition header and the MIME type.
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        Log.e("fileName", fileName);
        // 设置文件的保存位置
        request.setDestinationUri(Uri.parse(getActivity().getExternalFilesDir(null).getAbsolutePath()));
        // Saves under the Downloads folder of the app's external files directory, using the
        // guessed name.
        request.setDestinationInExternalFilesDir(getActivity(), Environment.DIRECTORY_DOWNLOADS, fileName);

        // 获取DownloadManager
        DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService
                (Context.DOWNLOAD_SERVICE);
        // 将下载请求加入下载队列，加入下载队列后会给该任务返回一个long型的id
        long downloadId = downloadManager.enqueue(request);
        Log.e("downloadId", downloadId + "");
    }
}
