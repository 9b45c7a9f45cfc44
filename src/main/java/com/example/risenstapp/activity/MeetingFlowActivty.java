/*
 * Builds a row of tabs from a configuration model passed as JSON in the launch intent, and shows
 * web pages for those tabs in an embedded WebView. Setup parses the config and prepares the views
 * and the WebView. It then either requests the main data URL and copies response fields into tab
 * values before building the tabs, or builds them straight from the config. Selecting a tab hands
 * that tab's onClick to ActionUtil, which can call back changeData with a URL to load behind a
 * progress dialog. The right header button opens a time selector that updates nowYM and the title,
 * then reloads the current page. The selected tab's views and index are kept in fields shared by
 * the build loop and every tab's click listener.
 */
package com.example.risenstapp.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.basiclibery.util.LogUtil;
import com.example.basiclibery.util.TimeUtile;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.config.body.TabLayoutModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.util.TagUtils;
import com.example.risenstapp.view.HeadBar;
import com.example.risenstapp.view.timeselector.TimeSelector;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

/**
 * Implements ActionUtil.ChangeActivityData so that actions dispatched through actionUtil can hand
 * a page URL back to changeData.
 */
public class MeetingFlowActivty extends CommonActivitySupport implements ActionUtil.ChangeActivityData {
    private LinearLayout llHeadMenus;
    private HeadBar headBar;
    private ConfigModel model;
    /**
     * Compared with each tab's value to choose the initial selection; while it is empty, the first
     * tab is selected.
     */
    private String dateTime;
    private ProgressDialog dialog;
    private WebView webView;
    /**
     * The last URL given to changeData, kept so a new date choice can reload the same page with
     * the new value.
     */
    private String currentWebUrl;
    private ActionUtil actionUtil;
    /**
     * This field and the three below always describe the currently selected tab, so a click can
     * reset the old tab before marking the new one.
     */
    private RadioButton rbContent;
    private TextView tvTitle;
    private View viewBottom;
    private int oldClickId;
    private WindowsManagerUtil windowsManagerUtil;
    /**
     * Year or year-month text, shown in the title and substituted into page URLs; it is empty when
     * the launch intent carried no value.
     */
    private String nowYM;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.meeting_flow_activty);
        Intent intent = getIntent();
        String json = intent.getStringExtra("model");
        // The config drives everything below, so it must be parsed before the views, the WebView
        // and the head bar are set up.
        model = new Gson().fromJson(json, ConfigModel.class);
        initView();
        initWebView();
        setHeadBarConfig();

        // The top config names, through StringUtil.getConfigKey, the intent extra that carries the
        // initial date text; a missing extra leaves nowYM empty rather than null.
        String nowYear = StringUtil.getConfigKey(model.viewDesign.top.nowYM);
       this.nowYM= intent.getStringExtra(nowYear) == null ? "" : intent.getStringExtra(nowYear);
        setEspecialTitle();

        // With a data URL, tabs are built only after the response arrives; without one, they are
        // built at once from the configured values.
        if (!TextUtils.isEmpty(model.viewData.ds_Main.url)) {
            getData();
        } else {
            addHeadMenus();
        }


    }

    private void setEspecialTitle() {
        // Only the "titletime" type changes the title: title T with nowYM Y becomes "T(Y)", and T
        // stays as it is when nowYM is empty.
        if ("titletime".equals(model.viewDesign.top.timeTyp)) {
            String oldTitle = model.viewDesign.top.title;
            String title = TextUtils.isEmpty(nowYM) ? oldTitle : (oldTitle + "(" + nowYM + ")");
            headBar.setTitle(title);
        }
    }

    private void initView() {
        headBar = (HeadBar) findViewById(R.id.headBar);
        llHeadMenus = (LinearLayout) findViewById(R.id.llHeadMenus);
        webView = (WebView) findViewById(R.id.webview);
        windowsManagerUtil = new WindowsManagerUtil(this);
        actionUtil = new ActionUtil(this);
        // Registers this activity as the callback, so actions that open a page come back to
        // changeData instead of starting something else.
        actionUtil.setChangeActivityData(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        /**
         * 设置WebView属性，能够执行Javascript脚本
         */
        WebSettings settings = webView.getSettings();
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//允许JS弹出窗口
        webView.getSettings().setAllowFileAccess(true);//允许访问文件
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptEnabled(true);// 设置使用够执行JS脚本
        webView.setWebChromeClient(new CommonWebChromeClient());
        webView.setWebViewClient(new CommonWebViewClient());
        // Exposes JsObject to page scripts under the name "onClick"; its only method does nothing.
        webView.addJavascriptInterface(new JsObject(), "onClick");// 设置本地调用对象及其接口
    }

    private void getData() {
        if (model == null) {
            toast("数据加载失败,请稍候再试!");
            return;
        }
        // The configured URL is turned into the request URL by getHttpUrl, and the same value is
        // passed to the response parser.
        final String url = getHttpUrl(model.viewData.ds_Main.url);
        new StringRequestUtil(this, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The request helper keeps a shared static dialog; it is dismissed here as soon as
                // the response is handled.
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
                try {
                    LogUtil.d("response", response);
                    InfoValueModel infoValueModel = (InfoValueModel) AnalyseJsonUtil.AnalyseJson(url, response, MeetingFlowActivty.this, "InfoValueModel");
                    // A null parse result ends handling quietly, and no tabs are built.
                    if (infoValueModel == null) {
                        return;
                    }
                    // With neither a data list nor a records map there is nothing to fill tabs
                    // from, so the tabs are not built.
                    if (infoValueModel.data == null & infoValueModel.records == null) {
                        toast("数据读取错误");
                        return;
                    }
                    Map<String, Object> data = null;
                    // The data list wins over records, and only its first row is used.
                    if (infoValueModel.data != null) {
                        data = infoValueModel.data.get(0);
                    } else if (infoValueModel.records != null) {
                        data = infoValueModel.records;
                    }

                    for (int i = 0; i < model.viewDesign.body.formView.tabLayout.size(); i++) {


                        TabLayoutModel tabLayoutModel = model.viewDesign.body.formView.tabLayout.get(i);

                        // Extracts the field name from the tab value: "ds_Main.[count]" keeps the
                        // part after the first dot, "[count]", drops the last character to get
                        // "[count", then strips brackets to give "count". An empty value gives the
                        // key "".
                        String configKey = TextUtils.isEmpty(tabLayoutModel.value) ? "" : tabLayoutModel.value.substring(tabLayoutModel.value.indexOf(".") + 1, tabLayoutModel.value.length() - 1).replace("[", "").replace("]", "");
                        if (data.containsKey(configKey)) {
                            // Only keys found in the row overwrite the tab value, and a null or
                            // "null" value becomes an empty string, which later hides the value
                            // label.
                            String value = "null".equals(String.valueOf(data.get(configKey))) ? "" : String.valueOf(data.get(configKey));
                            tabLayoutModel.value = value;
                        }
                    }
                    addHeadMenus();
                } catch (Exception e) {
                    e.printStackTrace();
                    toast("数据转换错误");
                }
            }
        });
    }

    private void setHeadBarConfig() {
        headBar.setTopInfo(model.viewDesign.top);
        headBar.setHeadBarOnclick(this);
    }

    private void addHeadMenus() {
        final List<TabLayoutModel> tabLayout = model.viewDesign.body.formView.tabLayout;
        for (int i = 0; i < tabLayout.size(); i++) {
            final int finalI = i;
            // 加载tab布局
            View viewTab =
                    getLayoutInflater().inflate(R.layout.view_meeting_flow_tab_item2, null);

            // The 10-pixel width is always overwritten below.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(10, RelativeLayout.LayoutParams.MATCH_PARENT);

            // More than three tabs each get a third of the window width; otherwise the width is
            // split evenly. With a 1080-pixel window, 2 tabs are 540 each and 5 tabs are 360 each.
            // An empty list never enters the loop, so nothing is divided by zero.
            if (tabLayout.size() > 3) {
                lp.width = windowsManagerUtil.getWindowsWidth() / 3;
            } else {
                lp.width = windowsManagerUtil.getWindowsWidth() / tabLayout.size();
            }


            TextView tvTitle = (TextView) viewTab.findViewById(R.id.tv_title);
            final RadioButton rbContent = (RadioButton) viewTab.findViewById(R.id.rb_content);
            tvTitle.setText(tabLayout.get(i).title);
            final View bottomView = viewTab.findViewById(R.id.view_bottom);
            // The underline takes the selected-font colour and stays hidden when none is set;
            // Color.parseColor throws IllegalArgumentException on an unparseable string.
            if (!TextUtils.isEmpty(tabLayout.get(i).fontSelectedColor)) {
                bottomView.setBackgroundColor(Color.parseColor(tabLayout.get(i).fontSelectedColor));
            } else {
                bottomView.setVisibility(View.GONE);
            }
            configColor(tabLayout.get(i).fontColor, tvTitle);
            if (!TextUtils.isEmpty(tabLayout.get(i).backgroundColor)) {
                viewTab.setBackgroundColor(Color.parseColor(tabLayout.get(i).backgroundColor));
            }
            // The tab value is shown in the radio button, which is hidden when the value is empty.
            if (!TextUtils.isEmpty(tabLayout.get(i).value)) {
                rbContent.setText(tabLayout.get(i).value);
            } else {
                rbContent.setVisibility(View.GONE);
            }
            viewTab.setLayoutParams(lp);
            llHeadMenus.addView(viewTab);
            if (!TextUtils.isEmpty(tabLayout.get(i).value)) { // tab有值时
                if (tabLayout.get(i).value.equals(dateTime) || (TextUtils.isEmpty(dateTime) && i == 0)) {// 值与dateTime一致则选中该tab，无dateTime时默认选中第一个
                    // Recording the views here lets the first click reset this tab; firing its
                    // onClick may load a page through changeData.
                    this.rbContent = rbContent;
                    this.tvTitle = tvTitle;
                    this.oldClickId = i;
                    this.viewBottom = bottomView;
                    rbContent.setChecked(true);
                    // Red is the fallback selected colour; configColor below replaces it when
                    // fontSelectedColor is set.
                    tvTitle.setTextColor(getResources().getColor(R.color.red01));
                    actionUtil.setOnclick(tabLayout.get(i).onClick);
                    configColor(tabLayout.get(i).fontSelectedColor, tvTitle);
                    if (!TextUtils.isEmpty(tabLayout.get(i).fontSelectedColor)) {
                        bottomView.setVisibility(View.VISIBLE);
                    }
                }
            } else if (i == 0) { // tab无值时默认选中第一个
                this.rbContent = rbContent;
                this.tvTitle = tvTitle;
                this.oldClickId = i;
                this.viewBottom = bottomView;
                rbContent.setChecked(true);
                tvTitle.setTextColor(getResources().getColor(R.color.red01));
                actionUtil.setOnclick(tabLayout.get(i).onClick);
                configColor(tabLayout.get(i).fontSelectedColor, tvTitle);
                if (!TextUtils.isEmpty(tabLayout.get(i).fontSelectedColor)) {
                    bottomView.setVisibility(View.VISIBLE);
                }
            }


            viewTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Skipped when no tab was selected during the build, so there is nothing to
                    // reset.
                    if (MeetingFlowActivty.this.rbContent != null) {
                        MeetingFlowActivty.this.rbContent.setChecked(false);
                        MeetingFlowActivty.this.tvTitle.setTextColor(getResources().getColor(R.color.text_black));
                        // The previous tab goes back to black unless it has its own fontColor,
                        // which is looked up through oldClickId.
                        configColor(tabLayout.get(oldClickId).fontColor, MeetingFlowActivty.this.tvTitle);
                        if (!TextUtils.isEmpty(tabLayout.get(oldClickId).fontSelectedColor)) {
                            // The underline is hidden only when a selected colour exists, because
                            // otherwise it was never shown.
                            MeetingFlowActivty.this.viewBottom.setVisibility(View.GONE);
                        }
                    }
                    RadioButton rb = (RadioButton) view.findViewById(R.id.rb_content);
                    TextView tv = (TextView) view.findViewById(R.id.tv_title);
                    rb.setChecked(true);
                    tv.setTextColor(getResources().getColor(R.color.red01));
                    View bottomView = view.findViewById(R.id.view_bottom);
                    MeetingFlowActivty.this.rbContent = rb;
                    MeetingFlowActivty.this.tvTitle = tv;
                    MeetingFlowActivty.this.oldClickId = finalI;
                    MeetingFlowActivty.this.viewBottom = bottomView;
                    // The action fires on every click, including a click on the tab that is
                    // already selected.
                    actionUtil.setOnclick(tabLayout.get(finalI).onClick);

                    configColor(tabLayout.get(finalI).fontSelectedColor, tv);
                    if (!TextUtils.isEmpty(tabLayout.get(finalI).fontSelectedColor)) {
                        bottomView.setVisibility(View.VISIBLE);
                    }


                }
            });
        }


    }

    private void configColor(String colorStr, TextView textView) {
        // An empty colour string leaves the text colour unchanged.
        if (!TextUtils.isEmpty(colorStr)) {
            textView.setTextColor(Color.parseColor(colorStr));
        }
    }

    private class JsObject {
        /**
         * 供网页调用的全屏接口，空实现
         */
        @JavascriptInterface
        public void fullscreen() {
        }

    }

    private class CommonWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The dialog is the one created by the latest changeData call.
            if (newProgress == 100) { // 网页加载完成时移除进度条
                dialog.dismiss();
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            // Confirming and returning true suppresses the default alert dialog, so page alerts
            // are accepted without being shown.
            result.confirm();
            return true;
        }

    }

    class CommonWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // After every finished page, loads into the same view whatever TagUtils.getJs builds
            // for that URL.
            view.loadUrl(TagUtils.getJs(url));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("tada:tel")) {
                // The number is whatever follows the last "/", so "tada:tel/12345" dials
                // "tel:12345". ACTION_DIAL opens the dialer with the number for the user to confirm.
                Uri uri = Uri.parse("tel:" + url.substring(url.lastIndexOf("/") + 1));
                Intent it = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(it);
                return true;
            }

            // Links containing "onclick" are decoded and run as app actions instead of being
            // loaded; if decoding fails, the raw URL is used.
            if (url.contains("onclick")) {
                try {
                    url = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                actionUtil.setOnclick(url);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url); //返回false
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();// 证书校验失败时拒绝加载
            LogUtil.i("TEST", "error.toString()-------" + error.toString());
            LogUtil.i("TEST", "error.getPrimaryError()-------" + error.getPrimaryError());
            LogUtil.i("TEST", "error.getCertificate()-------" + error.getCertificate());
            LogUtil.i("TEST", "sslCertificate.toString()-------" + error.getCertificate().toString());
            int errCode = error.getPrimaryError();
            // The codes are only turned into log labels; the load has already been cancelled
            // whatever the code is.
            switch (errCode) {
                case 0:
                    LogUtil.i("TEST", "0-------cert is not yet valid");
                    break;
                case 1:
                    LogUtil.i("TEST", "1-------cert has expired");
                    break;
                case 2:
                    LogUtil.i("TEST", "2-------hostname dismatch");
                    break;
                case 3:
                    LogUtil.i("TEST", "3-------cert is not trusted");
                    break;
                case 4:
                    LogUtil.i("TEST", "4-------ssl date invalid");
                    break;
                case 5:
                    LogUtil.i("TEST", "5-------cert id invalid");
                    break;
                default:
                    break;
            }
        }

    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.tvBack) {
            // The back button runs the left button's configured action, along with its caption,
            // the menus and the template id.
            actionUtil.setOnclick(model.viewDesign.top.leftButton.onClick, model.viewDesign.top.leftButton.caption, model.viewDesign.menus, "", model.viewTemplate.id);
        } else if (view.getId() == R.id.ivRight) {
            String onClick = model.viewDesign.top.rightButton.onClick;
            // Only a right-button action containing "showinputDate" opens the picker; any other
            // right-button action does nothing here.
            if (!TextUtils.isEmpty(onClick) && onClick.contains("showinputDate")) {
                String[] onClicks = StringUtil.subTxtArray(onClick);
                for (int i = 0; i < onClicks.length; i++) {
                    // Each part is read as key=value, and a part with no "=" gets an empty value.
                    String key = onClicks[i].split("=")[0];
                    String value = onClicks[i].split("=").length > 1 ? onClicks[i].split("=")[1] : "";
                    if ("timeType".equals(key)) {

                        // "YH" picks year-month mode and any other timeType value picks year mode;
                        // the first timeType part found ends the scan.
                        if ("YH".equals(value)) {
                            timeSelected(nowYM, TimeSelector.MODE.YM);
                        } else {
                            timeSelected(nowYM, TimeSelector.MODE.YEAR);
                        }
                        return;
                    }
                }
            }

        }
    }

    private void timeSelected(String date, final TimeSelector.MODE mode) {
        // When the user picks a time, it is formatted as "yyyy-MM" or "yyyy" to match the mode,
        // stored in nowYM, shown in the title, and the current page is reloaded with it.
        final TimeSelector selector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                String nowYm = mode == TimeSelector.MODE.YM ?
                        TimeUtile.getsimpleDateForString(time, "yyyy-MM") :
                        TimeUtile.getsimpleDateForString(time, "yyyy");
                MeetingFlowActivty.this.nowYM = nowYm;
                setEspecialTitle();
                MeetingFlowActivty.this.changeData(currentWebUrl);
            }

        }, "2013-01-01 01:01", "2026-12-30 24:00");
        selector.show();
        String now;
        // A null date becomes the string "null" through String.valueOf, so both a null and an
        // empty date default the picker to the current date.
        if (TextUtils.isEmpty(String.valueOf(date)) | "null".equals(String.valueOf(date))) {
            now = TimeUtile.getDate();
        } else {
            now = mode == TimeSelector.MODE.YM ?
                    TimeUtile.getsimpleDateForString(date, "yyyy-MM")
                    : TimeUtile.getsimpleDateForString(date, "yyyy");
        }
        selector.setMode(mode);
        selector.setDefaultTime(now);

    }

    @Override
    public void changeData(String webUrl) {
        // Stored even when empty, so a later date choice reloads whatever was last requested.
        this.currentWebUrl = webUrl;
        if (!TextUtils.isEmpty(webUrl)) {
            String url = webUrl;
            String onClick = model.viewDesign.top.rightButton.onClick;
            // The placeholder "this.inputDate" is replaced only when the right button is a date
            // picker and nowYM is set; for example, "list?d=this.inputDate" with nowYM Y becomes
            // "list?d=Y".
            if (!TextUtils.isEmpty(onClick) && onClick.contains("showinputDate") && !TextUtils.isEmpty(nowYM)) {
                url = url.replace("this.inputDate", nowYM);
            }
            LogUtil.d("MeetingFlowActivity", "====webview的url:" + url);
            // A new dialog is created on each load; CommonWebChromeClient dismisses it when
            // progress reaches 100.
            dialog = new ProgressDialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("正在加载数据");
            dialog.show();
            webView.loadUrl(url);
        }
    }
}
