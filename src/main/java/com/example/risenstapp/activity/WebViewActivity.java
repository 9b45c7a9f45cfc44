/*
 * Shows a web page under a header bar and links the page's script to native actions. The header
 * comes from one of two sources. One is a config fetched by the "vdId" extra, which reaches
 * setData through configInfo. The other is a copy of HomePageActivity.model. Either way the page
 * at the "url" extra is loaded. Page script reaches JsObject under two names for payment, back
 * navigation, routing and orientation changes. Native back first calls the page's backAction() and
 * sets isBackBefore, so the page's next webViewBack() call is ignored once. File choices and
 * full-screen video run through fields that CustomWebViewChromeClient fills and onActivityResult
 * or onClick later clear.
 */
package com.example.risenstapp.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.android.volley.Response;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.top.TopLeftButtonModel;
import com.example.risenstapp.fragment.CardViewFragment;
import com.example.risenstapp.fragment.TabLayoutFragment;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.model.WeiXinParamsBean;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.route.JSRouteUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.GetConfigInfo;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.util.TagUtils;
import com.example.risenstapp.view.HeadBar;
import com.example.risenstapp.wxapi.WxPayApi;
import com.google.gson.Gson;
import com.tencent.stat.hybrid.StatHybridHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载H5页面的界面，支持JS交互、文件选择及视频全屏
 */
public class WebViewActivity extends CommonActivitySupport implements
		View.OnClickListener, GetConfigInfo.ConfigInfo {

	private WebView webview;
	private HeadBar headBar;
	private IndexDictionaries dictionaries;

	/**
	 * Holds the single-Uri chooser callback until onActivityResult completes it; it is only used
	 * when uploadMessageAboveL is null.
	 */
	private ValueCallback<Uri> uploadMessage;
	/**
	 * Holds the Uri[] chooser callback; when it is set, onActivityResult completes it through
	 * onActivityResultAboveL instead of uploadMessage.
	 */
	private ValueCallback<Uri[]> uploadMessageAboveL;
	/**
	 * Request code that onActivityResult matches to tell chooser results apart from other activity
	 * results.
	 */
	private final static int FILE_CHOOSER_RESULT_CODE = 10000;
	/**
	 * Set only after webview.onPause ran, so onResume resumes the WebView only in that case.
	 */
	private boolean isOnPause = false;
	/**
	 * Makes the first onResume skip the returnRefresh reload, so only returning to this screen
	 * reloads the page.
	 */
	private boolean isFirst = true;
	/**
	 * When false, the next onPageStarted shows no loading dialog and sets this back to true, so
	 * one call to setNextDialogShow(false) covers exactly one page start.
	 */
	private boolean isNextDialogShow = true;
	/**
	 * Set by the page's nativeBack() call; once true, a tvBack click only notifies the page and
	 * does no native navigation.
	 */
	private boolean isBack;

	/**
	 * Receives the view passed to onShowCustomView while the WebView and header are hidden.
	 */
	private FrameLayout mVideoContainer;
	private WebChromeClient.CustomViewCallback mCallBack;
	/**
	 * Set by each native back action right after backAction() is sent to the page; the page's next
	 * webViewBack() sees it, clears it and returns, so back is not applied twice.
	 */
	private boolean isBackBefore;
	/**
	 * 配置文件对象
	 */
	private ConfigModel modelTemp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void setUpViewAndData(Bundle savedInstanceState) {
		super.setUpViewAndData(savedInstanceState);
		setContentView(R.layout.activity_webview);
		// Built before any click or page link can reach it, since onClick and
		// shouldOverrideUrlLoading call it.
		actionUtil = new ActionUtil(this);
		webview = (WebView) findViewById(R.id.webview);
		headBar = (HeadBar) findViewById(R.id.headBar);
		mVideoContainer = (FrameLayout) findViewById(R.id.videoContainer);
		dictionaries = new IndexDictionaries();
		// Stays up until onPageCommitVisible or a progress of 100 dismisses it.
		showMsgDialog("正在加载数据,请稍候...");
		headBar.setHeadBarOnclick(this);
		initWebView();
		String dataId = getIntent().getStringExtra("vdId");
		if (!StringUtil.isEmpty(dataId)) {
			// The fetched JSON comes back through configInfo into setData, which sets modelTemp
			// and loads the URL.
			new GetConfigInfo(this, this).getRealConfigInfoData(dataId);
		} else {
			// With no "vdId" and no home model, no header is set and no page is loaded on this
			// path.
			if (HomePageActivity.model != null) {
				// The header changes below go to this clone rather than to HomePageActivity.model
				// itself.
				ConfigModel model = (ConfigModel) HomePageActivity.model.clone();
				if (getIntent().hasExtra("title")) {
					TopLeftButtonModel topLeftButtonModel = new TopLeftButtonModel();
					// These config codes get an empty caption plus the white back icon; every
					// other code gets only an empty caption.
					if (MyApplication.CONFIGCODE == 10035 || MyApplication.CONFIGCODE == 10033
							|| MyApplication.CONFIGCODE == 10051
							|| MyApplication.CONFIGCODE == 10039 || MyApplication.CONFIGCODE == 10023) {
						topLeftButtonModel.caption = "";
						topLeftButtonModel.iconUrl = "icon_white_back";
					} else {
						topLeftButtonModel.caption = "";
					}
					// "return()" is the action string the header's left button carries.
					topLeftButtonModel.onClick = "return()";
					// Keeps the configured left button's font color on the replacement button when
					// one is set.
					if (model.viewDesign.top.leftButton != null
							&& !TextUtils.isEmpty(model.viewDesign.top.leftButton.fontColor)) {
						topLeftButtonModel.fontColor = model.viewDesign.top.leftButton.fontColor;
					}
					if (MyApplication.CONFIGCODE == 10033 || MyApplication.CONFIGCODE == 10051) {
						model.viewDesign.top.fontColor = "#ffffff";
					}
					model.viewDesign.top.leftButton = topLeftButtonModel;
					model.viewDesign.top.title = getIntent().getStringExtra("title");
					model.viewDesign.top.titleLeftIcon2 = null;
				}
				headBar.setLineVisible(false);
				headBar.setTopInfo(model.viewDesign.top);
				// The right button is hidden on this path, where modelTemp stays unset, because
				// the ivRight branch of onClick reads modelTemp.
				headBar.setRightIsHide(true);
				String url = getIntent().getStringExtra("url");
				LogUtil.e("WebViewActivity", "url======" + url);
				webview.loadUrl(url);
			}
		}
	}

	@SuppressLint("JavascriptInterface")
	@SuppressWarnings("deprecation")
	private void initWebView() {
		WebSettings webSettings = webview.getSettings();
		webSettings.setDomStorageEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// setMixedContentMode exists only from API 21.
		if (Build.VERSION.SDK_INT >= 21) {
			webview.getSettings()
					.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setAppCacheEnabled(true);

		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);
		// Lets media on the page start playing without a user tap.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webSettings.setMediaPlaybackRequiresUserGesture(false);
		}

		webSettings.setDatabaseEnabled(true);
		// Geolocation data is kept in the app's private "database" directory.
		String dbPath = getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setGeolocationEnabled(true);
		webSettings.setGeolocationDatabasePath(dbPath);

		// Pages are loaded from the network instead of the cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The stats library adjusts the settings here, and it also gets the first look at each URL
		// in shouldOverrideUrlLoading.
		StatHybridHandler.initWebSettings(webSettings);
		webview.setWebChromeClient(new CustomWebViewChromeClient());
		webview.setWebViewClient(new CustomWebClient());
		// 在webView中增加JS调用java的方法
		// 第一个参数是需要绑定的类，第二个参数是在js代码中调用的别名
		webview.addJavascriptInterface(new JsObject(), "RisenNative");
		webview.addJavascriptInterface(new JsObject(), "Android");
	}

	// 通知页面执行返回操作
	private void onInvokeJs() {
		String url = "javascript:backAction()"; // url
		webview.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		// The page is told about back first; native handling follows unless nativeBack() has
		// already set isBack.
		if (v.getId() == R.id.tvBack) {
			onInvokeJs();
			if (!isBack) {
				isBackBefore = true;
				// Landscape is taken as the full-screen video state, so the video view is dropped
				// and the page and header are shown again instead of going back.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//webview全屏模式下
					webview.setVisibility(View.VISIBLE);
					headBar.setVisibility(View.VISIBLE);
					mVideoContainer.removeAllViews();
					mVideoContainer.setVisibility(View.GONE);
				} else {
					if (webview.canGoBack())
						webview.goBack();
					else
						finish();
				}
			}
		} else if (v.getId() == R.id.ivRight) {
			// The right button's onClick string picks the route: "openRSView" loads another
			// config, "showMenu" opens the config's menus, and anything else goes to the generic
			// action handler.
			if (modelTemp.viewDesign.top.rightButton.onClick.contains("openRSView")) {
				actionUtil.getConfigInfo(modelTemp.viewDesign.top.rightButton.onClick,
						modelTemp.viewDesign.top.rightButton.caption);
			} else {
				if (modelTemp.viewDesign.top.rightButton.onClick.contains("showMenu")) {
					actionUtil.setMenusOnclick(modelTemp.viewDesign.top.rightButton.caption,
							modelTemp.viewDesign.menus, headBar.getRightView());
				} else {
					actionUtil.setOnclick(
							modelTemp.viewDesign.top.rightButton.onClick,
							modelTemp.viewDesign.top.rightButton.caption,
							modelTemp.viewDesign.menus, "",
							modelTemp.viewTemplate.id);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isOnPause) {
			webview.onResume();
			isOnPause = false;
		}
		// A return to this screen reloads the page only when the config's returnRefresh is the
		// string "true".
		if (!isFirst) {
			if (modelTemp != null && modelTemp.viewTemplate != null
					&& modelTemp.viewTemplate.returnRefresh != null
					&& "true".equals(modelTemp.viewTemplate.returnRefresh)) {
				webview.reload();
			}
		}
		isFirst = false;
	}

	@Override
	protected void onPause() {
		// Any exception thrown here, including one from super.onPause, is caught and ignored.
		try {
			if (Build.VERSION.SDK_INT >= 11) {
				webview.onPause();
				isOnPause = true;
			}
			super.onPause();
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {
		// Same order as the tvBack click: notify the page, mark the back as handled natively, then
		// go back.
		onInvokeJs();
		isBackBefore = true;
		onBackPressedOther();
	}

	/**
	 * Steps back in the WebView history when there is one; otherwise the activity's default back
	 * behavior runs.
	 */
	private void onBackPressedOther() {
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is stopped and its cache and history cleared before destroy releases it.
		webview.stopLoading();
		webview.clearCache(true);
		webview.clearHistory();
		webview.destroy();
	}

	private class CustomWebClient extends WebViewClient {
		@Override
		public void onPageCommitVisible(WebView view, String url) {
			super.onPageCommitVisible(view, url);
			// Dismisses the loading dialog once the new page's content first becomes visible.
			dismissDialog();
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Shows the loading dialog for each page start except one right after
			// setNextDialogShow(false).
			if (isNextDialogShow) {
				showMsgDialog("正在加载数据,请稍候...");
			} else
				isNextDialogShow = true;
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// After each load, injects the script that TagUtils builds for that URL.
			view.loadUrl(TagUtils.getJs(url));
		}

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (StatHybridHandler.handleWebViewUrl(view, url)) {
				return true;
			}
			// For example, "tada:tel/12345" is turned into "tel:12345" from the text after the
			// last '/', and the dialer opens with that number without calling.
			if (url.contains("tada:tel")) {
				Uri uri = Uri.parse("tel:" + url.substring(url.lastIndexOf("/") + 1));
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
				return true;
			}
			// Links containing "onclick" are app actions, not pages: "openRSView" fetches another
			// view config, and everything else runs through ActionUtil.setOnclick.
			if (url.contains("onclick")) {
				if (url.contains("openRSView")) {
					actionUtil.getConfigInfo(url, null);
				} else {
					actionUtil.setOnclick(url);
				}
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling stops the load of the page with the certificate error; the lines after it
			// only log details.
			handler.cancel();
			LogUtil.i("TEST", "error.toString()-------" + error.toString());
			LogUtil.i("TEST", "error.getPrimaryError()-------"
					+ error.getPrimaryError());
			LogUtil.i("TEST", "error.getCertificate()-------"
					+ error.getCertificate());
			LogUtil.i("TEST", "sslCertificate.toString()-------"
					+ error.getCertificate().toString());
			switch (error.getPrimaryError()) {
				case SslError.SSL_UNTRUSTED:
					LogUtil.i("TEST", "3-------cert is not trusted");
					break;
				case SslError.SSL_EXPIRED:
					LogUtil.i("TEST", "1-------cert has expired");
					break;
				case SslError.SSL_IDMISMATCH:
					LogUtil.i("TEST", "2-------hostname dismatch");
					break;
				case SslError.SSL_NOTYETVALID:
					LogUtil.i("TEST", "0-------cert is not yet valid");
					break;
				case SslError.SSL_DATE_INVALID:
					LogUtil.i("TEST", "4-------ssl date invalid");
					break;
				case SslError.SSL_INVALID:
					LogUtil.i("TEST", "5-------cert id invalid");
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 供H5页面调用的JS接口类
	 * 
	 */
	@SuppressWarnings("unused")
	private class JsObject {
		/**
		 * 根据页面传来的参数发起微信支付
		 * 
		 * @param msg
		 *            微信支付参数的JSON字符串
		 */
		@JavascriptInterface
		public void clickCallBack(final String msg) {
			// Interface methods are called off the UI thread, so the work is posted to it.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// 微信支付参数
					WeiXinParamsBean data = new Gson().fromJson(msg,
							WeiXinParamsBean.class);
					// Copies the parsed payment fields one by one into the ParamsBean that
					// WxPayApi.pay takes.
					WeiXinParamsBean.ParamsBean params = new WeiXinParamsBean().new ParamsBean();
					params.appid = data.appid;
					params.noncestr = data.noncestr;
					params.packageValue = data.packageValue;
					params.partnerid = data.partnerid;
					params.prepayid = data.prepayid;
					params.sign = data.sign;
					params.timestamp = data.timestamp;
					new WxPayApi(WebViewActivity.this).pay(params);
				}
			});
		}

		@JavascriptInterface
		public void clickAction(final String msg) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// "nativeBack()" closes the screen at once and sets isBack so later tvBack
					// clicks skip native navigation.
					if ("nativeBack()".equals(msg)) {
						isBack = true;
						finish();
					} else if ("webViewBack()".equals(msg)) {
						// When a native back already ran, this call from the page is ignored once
						// and the flag is cleared.
						if (isBackBefore) {
							LogUtil.e("Web", "已经预先处理:" + isBackBefore);
							isBackBefore = false;
							return;
						}
						onBackPressedOther();
					}
				}
			});
		}

		/**
		 * h5参数传递路由方法 此方法为JS调用方法
		 * 
		 * @param jsonString
		 */
		@JavascriptInterface
		public void callRouter(String jsonString, String webViewClsName) {
			Log.e("TAG", "传递过来的数据:" + jsonString + "," + webViewClsName);
			try {
				// Expects input like {"Method":"x","Data":{...}}. A missing "Method" or invalid
				// JSON throws JSONException, which is only printed. A missing "Data" passes null.
				JSONObject jsonObject = new JSONObject(jsonString);
				String method = jsonObject.getString("Method");
				JSONObject data = jsonObject.optJSONObject("Data");
				// Stores the WebView and class name in fields on the activity before routing, so
				// later steps can find the page that made the call.
				commonActivityWebView = webview;
				WebViewActivity.this.webViewClsName = webViewClsName;
				new JSRouteUtil().route(WebViewActivity.this, method, data,
						webview, webViewClsName, null);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		/**
		 * 切换横竖屏以全屏显示
		 */
		@JavascriptInterface
		public void fullscreen() {
			// Toggles orientation, from portrait to landscape or back, with no view changes.
			fullScreen();
		}
	}

	@Override
	public void configInfo(String json) {
		// Callback from GetConfigInfo with the fetched config JSON.
		setData(json);
	}

	private void openImageChooserActivity() { //选择上传文件（图片）
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		// Any file type is offered, though the chooser is titled for images.
		i.setType("*/*");
		startActivityForResult(Intent.createChooser(i, "Image Chooser"),
				FILE_CHOOSER_RESULT_CODE);
	}

	private class CustomWebViewChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			// A second point that dismisses the loading dialog, when progress reaches 100.
			if (progress >= 100)
				dismissDialog();
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			super.onGeolocationPermissionsShowPrompt(origin, callback);
			// Grants geolocation to every origin that asks, without remembering the grant.
			callback.invoke(origin, true, false);
		}

		@Override//开启webview全屏显示api
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// Rotates the screen, then hides the page and header and shows the video view in the
			// container; the callback is kept so onHideCustomView can report the view hidden.
			fullScreen();
			webview.setVisibility(View.GONE);
			headBar.setVisibility(View.GONE);
			mVideoContainer.setVisibility(View.VISIBLE);
			mVideoContainer.addView(view);
			mCallBack = callback;
			super.onShowCustomView(view, callback);
		}

		@Override//关闭webview全屏显示api
		public void onHideCustomView() {
			// Rotates back, tells WebView the custom view is hidden, and restores the page and
			// header.
			fullScreen();
			if (mCallBack != null)
				mCallBack.onCustomViewHidden();
			headBar.setVisibility(View.VISIBLE);
			webview.setVisibility(View.VISIBLE);
			mVideoContainer.removeAllViews();
			mVideoContainer.setVisibility(View.GONE);
			super.onHideCustomView();
		}

		// 旧版WebView的文件选择回调
		public void openFileChooser(ValueCallback<Uri> valueCallback) {
			uploadMessage = valueCallback;
			openImageChooserActivity();
		}

		public void openFileChooser(ValueCallback valueCallback,
				String acceptType) {
			uploadMessage = valueCallback;
			openImageChooserActivity();
		}

		public void openFileChooser(ValueCallback<Uri> valueCallback,
				String acceptType, String capture) {
			uploadMessage = valueCallback;
			openImageChooserActivity();
		}

		@Override
		public boolean onShowFileChooser(WebView webView,
				ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			// Returning true means the app must complete this callback later, which
			// onActivityResultAboveL does with the result or null.
			uploadMessageAboveL = filePathCallback;
			openImageChooserActivity();
			return true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == FILE_CHOOSER_RESULT_CODE) {//选择文件（图片）后回调
			// Neither callback pending means there is nothing to complete.
			if (null == uploadMessage && null == uploadMessageAboveL)
				return;
			// Cancelling or getting no intent gives null, which tells the page that no file was
			// chosen.
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			if (uploadMessageAboveL != null) {
				onActivityResultAboveL(requestCode, resultCode, intent);
			} else if (uploadMessage != null) {
				uploadMessage.onReceiveValue(result);
				uploadMessage = null;
			}
		}
	}

	// 5.0及以上的文件选择结果处理
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void onActivityResultAboveL(int requestCode, int resultCode,
			Intent intent) {
		if (requestCode != FILE_CHOOSER_RESULT_CODE
				|| uploadMessageAboveL == null)
			return;
		Uri[] results = null;
		// Multiple picks come in ClipData. When getDataString is also set, it replaces them. For
		// example, one file reported both ways yields a one-element array.
		if (resultCode == Activity.RESULT_OK && intent != null) {
			String dataString = intent.getDataString();
			ClipData clipData = intent.getClipData();
			if (clipData != null) {
				results = new Uri[clipData.getItemCount()];
				for (int i = 0; i < clipData.getItemCount(); i++) {
					ClipData.Item item = clipData.getItemAt(i);
					results[i] = item.getUri();
				}
			}
			if (dataString != null)
				results = new Uri[] { Uri.parse(dataString) };
		}
		// The callback is completed, even with null, and cleared so the next chooser request can
		// store a new one.
		uploadMessageAboveL.onReceiveValue(results);
		uploadMessageAboveL = null;
	}

	/**
	 * 接口解析
	 * 
	 * @param json
	 */
	private void setData(String json) {
		// Empty JSON leaves the header unset and loads no page.
		if (TextUtils.isEmpty(json))
			return;
		Gson gson = new Gson();
		modelTemp = gson.fromJson(json, ConfigModel.class);
		// The title comes from the intent extra and overrides the title in the fetched config.
		modelTemp.viewDesign.top.title = getIntent().getStringExtra("title");

		headBar.setTopInfo(modelTemp.viewDesign.top);
		headBar.setLineVisible(false);
		String url = getIntent().getStringExtra("url");
		// The main data and statistics requests run only when their URLs are set; the page loads
		// either way.
		if (!TextUtils.isEmpty(modelTemp.viewData.ds_Main.url))
			getData(modelTemp.viewData.ds_Main.url);
		if (!TextUtils.isEmpty(modelTemp.viewData.ds_Main.statisticsUrl))
			requireStatistics(modelTemp.viewData.ds_Main.statisticsUrl);// 调用后台统计方法
		webview.loadUrl(url);
	}

	/**
	 * 获取数据
	 * @param src
	 */
	private void getData(String src) {
		// The relative source is turned into a full request URL by getHttpUrl before the request.
		final String url = getHttpUrl(src);

		new StringRequestUtil(this, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String respStr) {
				// A quick text check for a failure flag comes before the full parse.
				if (respStr.contains("\"IsSuccess\":false")) {
					toast("数据读取错误");
					return;
				}
				FromListData data = (FromListData) AnalyseJsonUtil
						.AnalyseJson(url, respStr, WebViewActivity.this,
								"FromListData");
				if (data == null) {
					toast("数据读取错误");
					return;
				}
				//获取到数据之后,设置菜单点击事件
				if (data.topRightMenu != null) {
					// Only a "dataconfig" menu from the server replaces the config's top-right
					// items, which the right button's showMenu route later shows.
					if ("dataconfig".equals(data.topRightMenu.type))// 根据dataconfig动态设置
						modelTemp.viewDesign.menus.topRightMenu.items = data.topRightMenu.items;
				}
			}
		});
	}

	/**
	 * 调用后台统计方法
	 * @param url
	 */
	private void requireStatistics(final String url) {
		String urlStr = getHttpUrl(url);
		new StringRequestUtil(this, urlStr, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(response);
					// The string compare matches both a JSON boolean true and the string "true".
					if (jsonObj.has("result")) {
						if ("true"
								.equals(jsonObj.get("result").toString())) {
							/**
							 * 调后台成功
							 * 循环刷新列表tab数据
							 */
							for (Fragment fragment : TabLayoutFragment.tabFragment) {
								// Only CardViewFragment tabs in the shared tab list that are
								// currently visible to the user are refreshed.
								if (fragment.getUserVisibleHint()
										&& fragment instanceof CardViewFragment) {
									((CardViewFragment) fragment)
											.refreshItemData();
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void fullScreen() {
		// Portrait switches to landscape and any other orientation switches to portrait, so calls
		// alternate between the two.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Lets code outside this class suppress the loading dialog for the next page start only.
	 */
	public void setNextDialogShow(boolean isNextDialogShow) {
		this.isNextDialogShow = isNextDialogShow;
	}
}
