/*
 * Runs the launch screen. Once runtime permissions are granted, it sets up push and location and
 * applies the optional fingerprint or gesture lock. It then starts the configured VPN and either
 * loads a login web page or fetches the server's view-configuration id. That id is compared with
 * the stored one, so configuration is refetched only when it changed or is not cached. The flow
 * ends by starting the home, login or caller-chosen activity and finishing. A shared Handler runs
 * the fingerprint dialog highlight, the delayed fallback button and the delayed web view.
 */
package com.example.risenstapp.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.basiclibery.appstatus.AppStatusManager;
import com.example.basiclibery.util.DeviceUtil;
import com.example.basiclibery.util.LogUtil;
import com.example.basiclibery.util.PackageUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.api.RisenPushUtil;
import com.example.risenstapp.badge.BadgeUtil;
import com.example.risenstapp.badge.OSUtils;
import com.example.risenstapp.listener.VpnCallResultListener;
import com.example.risenstapp.locationmap.AmapLocationUtil;
import com.example.risenstapp.model.LoginModel;
import com.example.risenstapp.network.MyStringCallback;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.network.StringRequestUtil2;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.Constants;
import com.example.risenstapp.util.DialogUtil;
import com.example.risenstapp.util.FingerprintUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.util.TagUtils;
import com.lorvinia.gesturelock.unlock.MainActivity;
import com.lorvinia.gesturelock.unlock.ShareUtils;
import com.lorvinia.service.ChatService;
import com.lorvinia.util.XmppConnectTool;
import com.tencent.stat.StatService;

import java.net.InetAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 启动页面
 */
public class IndexActivity extends CommonActivitySupport implements View.OnClickListener, VpnCallResultListener {
	private static final String TAG = "IndexActivity";
	private WebView webView;
	/**
	 * Becomes true after a fingerprint or gesture unlock succeeds; getIndexViewId then logs in
	 * with stored credentials instead of the intent's credentials or the login screen.
	 */
	boolean islock = false;
	private InetAddress m_iAddr = null;
	/**
	 * Filled from the launching intent's extras in setUpViewAndData; a non-empty userName makes
	 * getIndexViewId attempt an automatic login with these values.
	 */
	String userName = "";
	String passWord = "";
	/**
	 * 定时器
	 */
	Timer timer;
	/**
	 * Hidden fallback button, made visible by handler message 1 (five seconds after wayOfLogin
	 * when no login page is configured, or when getIndexViewId fails).
	 */
	Button btnTg;
	/**
	 * 当前activity是否被销毁
	 */
	boolean isout;
	RelativeLayout rlIndex;
	TextView ywxs;
	private Intent vpnService;
	/**
	 * Optional target set through setCls; when non-null it replaces LoginActivity as the
	 * destination for a user who is not logged in.
	 */
	private Class cls;
	private ImageView imgAnim;
	/**
	 * Built in getIndexViewId and reused in the response callback, so the parser receives the same
	 * URL that was requested.
	 */
	private String loginurl = "";
	/**
	 * Last RSUIViewVD_ID returned by the index request; it is also the key under which that view's
	 * configuration JSON is cached.
	 */
	private String rsvd_Id = "";
	/**
	 * Passed as the last argument to every StringRequestUtil2 request; starts at -1 and becomes 0
	 * once handler message 1 has shown the fallback button.
	 */
	private int mErrorTip = -1;


	/**
	 * With the VsgVpn type, registers this activity for VSG state changes each time it becomes
	 * visible.
	 */
	@Override protected void onStart() {
		super.onStart();
		if ("VsgVpn".equals(MyApplication.VPN_TYPE)){
			((MyApplication)getApplication()).registerVSGState(IndexActivity.this);
		}
	}

	/**
	 * The five TextViews of the fingerprint dialog that handler message 0 highlights in turn; they
	 * are bound in initView before the first message is sent.
	 */
	TextView[] tv = new TextView[5];

	/**
	 * The app status is set before super.onCreate so that it is already recorded when the base
	 * class runs its own setup.
	 */
	@Override public void onCreate(Bundle savedInstanceState) {
		// 设置app启动状态
		AppStatusManager.getInstance().setAppStatus(2);

		((MyApplication) getApplication()).startNBSAppAgent();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Called from afterPermissionDeal, so push registration and location start only after the
	 * permission check has passed.
	 */
	private void configApplication() {
		//初始化RisenPush平台
		RisenPushUtil risenPushUtil = new RisenPushUtil();
		risenPushUtil.initPush(getApplication());
		risenPushUtil.doHWPush(this);
		//初始化高德地图定位
		mAmapLocationUtil = new AmapLocationUtil();
		mAmapLocationUtil.initAMapLocation(this);
	}

	/**
	 * 设置布局
	 */
	@SuppressLint("NewApi") @Override public void setUpViewAndData(Bundle savedInstanceState) {
		// Views and intent data are prepared here; the login flow starts later, from onResume
		// through the permission check.
		super.setUpViewAndData(savedInstanceState);
		LogUtil.e("BadgeUtil", OSUtils.getSystem());
		if (MyApplication.badgeStart) {
			BadgeUtil.clearBadge(this);
		}
		// When the launcher brings an existing task to the front, this extra instance finishes at
		// once and shows nothing.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}

		setContentView(R.layout.activity_index);
		// Credentials are read only when a userName extra is present; otherwise both fields keep
		// their empty defaults.
		if (getIntent() != null && getIntent().getStringExtra("userName") != null) {
			userName = getIntent().getStringExtra("userName");
			passWord = getIntent().getStringExtra("passWord");
		}
		isout = false;
		btnTg = (Button) findViewById(R.id.btnTg);
		btnTg.setOnClickListener(this);
		timer = new Timer();
		rlIndex = (RelativeLayout) findViewById(R.id.rlIndex);
		ywxs = (TextView) findViewById(R.id.ywxs);
		imgAnim = (ImageView) findViewById(R.id.img_Anim);
		if (MyApplication.CONFIGCODE == 10001 || MyApplication.CONFIGCODE == 10009) {
			XmppConnectTool.closeConnection();
		} else if (MyApplication.CONFIGCODE == 10006) {
			imgAnim.setVisibility(View.INVISIBLE);
			imgAnim.setImageResource(R.mipmap.loading);
			Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.loadanim);
			imgAnim.startAnimation(rotateAnimation);
		} else if (MyApplication.CONFIGCODE == 10008 || MyApplication.CONFIGCODE == 10011 || MyApplication.CONFIGCODE == 10017
				|| MyApplication.CONFIGCODE == 10021 || MyApplication.CONFIGCODE == 10030 || MyApplication.CONFIGCODE == 10031 ||
				MyApplication.CONFIGCODE == 10049 || MyApplication.CONFIGCODE == 10050) {

		}

		// webView is bound only when a login page URL is configured; otherwise it stays null,
		// which onKeyDown and onDestroy check for.
		if (!TextUtils.isEmpty(MyApplication.LOGIN_WEBVIEW_URL)) {
			webView = (WebView) findViewById(R.id.webView);
		}
		// A launch that carries a data URI while Constants.isLogin is true skips the login flow
		// and opens HomePageActivity directly.
		if (getIntent().getData() != null && Constants.isLogin) {
			wakeApp();
		}

	}

	/**
	 * Picks the unlock step. With a fingerprint lock, the fingerprint check runs and can fall back
	 * to the gesture lock. With only a gesture lock, MainActivity opens for a result that
	 * onActivityResult handles. With neither lock, it goes straight to configVpn.
	 */
	public void wayOfLogin() {
		if (ShareUtils.getIsFingerprintLock(this)) {
			// The anonymous listener keeps its own dialog reference, so the success and error
			// callbacks can close the dialog that onAuthenticationStart opened.
			FingerprintUtil.CheckFingerPrint(new FingerprintUtil.onCallBackCheckListener() {
				private AlertDialog dialog;

				@Override public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
					showToast("解锁成功");
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
						// Removing message 0 stops the self-rescheduling highlight loop that
						// initView started.
						handler.removeMessages(0);
					}
					islock = true;
					configVpn();
				}

				@Override public void onAuthenticationStart() {
					AlertDialog.Builder builder = new AlertDialog.Builder(IndexActivity.this);
					View dialogFp = LayoutInflater.from(IndexActivity.this).inflate(R.layout.layout_fingerprint, null);
					// initView binds the dialog's TextViews and starts the highlight loop before
					// the dialog is shown.
					initView(dialogFp);
					builder.setView(dialogFp);
					builder.setCancelable(false);
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog, int which) {
							// Cancel stops the highlight loop and the fingerprint scan, but starts
							// no other step, so the launch waits on this screen.
							handler.removeMessages(0);
							FingerprintUtil.cancel();
						}
					});
					dialog = builder.create();
					dialog.show();
				}

				@Override public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
					showToast(helpString.toString());
				}

				@Override public void onAuthenticationFailed() {
					showToast("解锁失败");
				}

				@Override public void onAuthenticationError(int errMsgId, CharSequence errString) {
					showToast(errString.toString());
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
						handler.removeMessages(0);
					}
					// On a fingerprint error, the gesture lock is used if one is set; otherwise
					// the password display flag is cleared and the flow continues without
					// unlocking.
					if (ShareUtils.getIsLock(IndexActivity.this)) {
						startActivityForResult(new Intent(IndexActivity.this, MainActivity.class), 1);
					} else {
						MyApplication.isShowPassword = false;
						configVpn();
					}
				}
			});
		} else {
			if (ShareUtils.getIsLock(this)) {
				startActivityForResult(new Intent(this, MainActivity.class), 1);
			} else {
				configVpn();
			}
		}

		//未配置登录网页时，5秒后显示提示按钮
		if (TextUtils.isEmpty(MyApplication.LOGIN_WEBVIEW_URL)) {
			// Runs in every unlock branch, so the five-second fallback button is scheduled even
			// while the fingerprint or gesture step is still open.
			initIndex();
		}
	}

	/**
	 * With no VPN address, it continues at once to the login page or the index request. Otherwise
	 * it starts the VPN for the configured type, and the flow resumes in vpnResultSuccess or
	 * vpnResultFailure through the VpnCallResultListener this activity implements.
	 */
	public void configVpn() {
		if ("".equals(MyApplication.VPN_IP)) {
			if (!TextUtils.isEmpty(MyApplication.LOGIN_WEBVIEW_URL)) {
				initWebView();
			} else {
				getIndexViewId();
			}
		} else {
			// Any VPN type other than TRXVpn, VsgVpn or SpVpn falls through to the SangFor
			// initializer.
			if ("TRXVpn".equals(MyApplication.VPN_TYPE)) {
				((MyApplication) getApplication()).initializeTRX(this);
			} else if ("VsgVpn".equals(MyApplication.VPN_TYPE)) {
				((MyApplication) getApplication()).initVsgVpn(this);
			} else if ("SpVpn".equals(MyApplication.VPN_TYPE)) {
				((MyApplication) getApplication()).initSpVpn(IndexActivity.this);
			} else {
				((MyApplication) getApplication()).initSangForVpn(this, this);
			}
		}
	}

	/**
	 * Back steps through the login page's history while it can go back. Otherwise, or with no web
	 * view, the activity finishes before the key is also passed to the superclass.
	 */
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView != null) {
				if (webView.canGoBack()) {
					webView.goBack();
					return true;
				}
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// isout is checked in getIndexViewId so that an auto-login path does not start activities
		// after destruction.
		isout = true;
		// Passing null removes every pending message, which stops the highlight loop and any
		// delayed button or web view message.
		handler.removeCallbacksAndMessages(null);
		if (timer != null) {
			// Cancelling the timer drops the scheduled five-second and two-second tasks, so they
			// cannot post to the handler later.
			timer.cancel();
		}
		if (webView != null) {
			webView.removeAllViews();
			webView.clearView();
			webView.clearCache(true);
			webView.clearHistory();
			webView.destroy();
		}
		if (mAmapLocationUtil != null) {
			mAmapLocationUtil.destoryAmapLocation();
		}
	}

	/**
	 * 初始化控件
	 *
	 * @param dialogFp
	 */
	private void initView(View dialogFp) {
		// Resetting the counter makes each new dialog start its highlight at the first TextView.
		postion = 0;

		tv[0] = (TextView) dialogFp.findViewById(R.id.tv_1);
		tv[1] = (TextView) dialogFp.findViewById(R.id.tv_2);
		tv[2] = (TextView) dialogFp.findViewById(R.id.tv_3);
		tv[3] = (TextView) dialogFp.findViewById(R.id.tv_4);
		tv[4] = (TextView) dialogFp.findViewById(R.id.tv_5);
		// The first message 0 after 100 ms starts the loop; each handled message posts the next
		// one.
		handler.sendEmptyMessageDelayed(0, 100);

	}

	private int postion = 0;

	/**
	 * Runs on the thread that created the activity, so the TimerTask threads post messages 1 and 4
	 * here instead of touching views directly.
	 */
	@SuppressLint("NewApi") Handler handler = new Handler() {
		@SuppressLint("NewApi") @Override public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
				case 0:
					// Moves the highlight one step every 100 ms. For example, postion 7 gives i =
					// 2, so tv[2] is coloured and tv[1] is cleared; when i is 0, tv[4] is cleared
					// instead, closing the cycle.
					int i = postion % 5;
					if (i == 0) {
						tv[4].setBackground(null);
						tv[i].setBackgroundColor(getResources().getColor(R.color.colorAccent));
					} else {
						tv[i].setBackgroundColor(getResources().getColor(R.color.colorAccent));
						tv[i - 1].setBackground(null);
					}
					postion++;
					handler.sendEmptyMessageDelayed(0, 100);

					break;
				case 1:
					// After this message the tip flag passed to later requests is 0 instead of -1.
					mErrorTip = 0;
					btnTg.setVisibility(View.VISIBLE);
					break;
				case 4:
					// Sent only by trimerSchedule two seconds after it is scheduled; it shows and
					// loads the login web view.
					webView.setVisibility(View.VISIBLE);
					initWebView();
					break;
			}
		}
	};

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The inherited VPN model listener receives every result first, so VPN setup activities
		// can report back through this method as well.
		if (mVpnModelListener != null) {
			mVpnModelListener.onActivityResult(requestCode, resultCode, data);
		}
		// A result code of 1 is treated as a successful gesture unlock and continues with the VPN
		// step. A result code of 0 (Activity.RESULT_CANCELED) closes the launch screen.
		if (resultCode == 1) {
			islock = true;
			configVpn();
		} else if (resultCode == 0) {
			finish();
		}
	}

	/**
	 * @param cls 传递参数
	 */
	public void setCls(Class cls) {
		this.cls = cls;
	}

	/**
	 * rlIndex is bound in setUpViewAndData, so this must not be called before that has run.
	 */
	public void setBgId(int id) {
		rlIndex.setBackgroundResource(id);
	}

	/**
	 * Posts message 1 after 5000 ms to show the fallback button; onDestroy cancels the timer,
	 * which drops the task if the screen closes first.
	 */
	private void initIndex() {
		// timer is created in setUpViewAndData; the null check returns quietly when that has not
		// happened.
		if (timer == null) {
			return;
		}

		timer.schedule(new TimerTask() {
			@Override public void run() {
				handler.sendEmptyMessage(1);
			}
		}, 5000);
	}

	/**
	 * Posts message 4 after 2000 ms, which shows and loads the login web view.
	 */
	private void trimerSchedule() {
		if (timer == null) {
			return;
		}
		timer.schedule(new TimerTask() {

			@Override public void run() {
				handler.sendEmptyMessage(4);

			}
		}, 2000);
	}

	/**
	 * 获取配置的viewid用于调取配置id
	 */
	public void getIndexViewId() {

		// For configuration code 10054 the stored loginType is appended to the index URL; every
		// other code requests the index URL unchanged.
		final String url;
		if (MyApplication.CONFIGCODE == 10054) {
			//10054 线上线下登录
			url = MyApplication.INDEX + getUserInfo("loginType");
		} else {
			url = MyApplication.INDEX;
		}

		LogUtil.i(TAG, "请求数据中");
		new StringRequestUtil2(IndexActivity.this, url, new MyStringCallback() {
			@Override public void onResponse(String response, int id) {
				try {
					LogUtil.i(TAG, "请求到数据===>" + response);
					//解析revid
					Map<String, String> map =
							(Map<String, String>) AnalyseJsonUtil.AnalyseJson(url, response, IndexActivity.this, "map");
					// String.valueOf turns a missing key into the text "null", which is compared
					// and stored like any other id. A null map throws inside the try, and the
					// catch shows the fallback button.
					rsvd_Id = String.valueOf(map.get("RSUIViewVD_ID"));
					String indexRsViewVD_ID_local = getRsViewVD("IndexRsViewVD_ID");

					//统计打点
					StatService.trackCustomKVEvent(IndexActivity.this, rsvd_Id, null);
					// When the server's id differs from the stored IndexRsViewVD_ID, all cached
					// configuration is cleared, the new id is saved, and getConfigInfo fetches the
					// configuration.
					if (!indexRsViewVD_ID_local.equals(rsvd_Id)) {
						//清除配置缓存
						MyApplication.removeConfigCaching();
						//统一存储配置信息id
						setIndexRsViewVD_ID("IndexRsViewVD_ID", rsvd_Id);
						getConfigInfo(rsvd_Id);
					} else {
						// With the same id but nothing cached under it, the configuration is
						// fetched again; only a cached configuration continues to the login
						// decisions below.
						if ("".equals(getRsViewVD(rsvd_Id))) {
							getConfigInfo(rsvd_Id);
						} else {
							LogUtil.d("login", "配置早先已经保存到本地");
							//是单点登录直接调单点登录接口
							if (MyApplication.CONFIGCODE == 10035 || MyApplication.CONFIGCODE == 10054 ||
									MyApplication.CONFIGCODE == 10033 || MyApplication.CONFIGCODE == 10069 || MyApplication.CONFIGCODE == 10039
									|| MyApplication.CONFIGCODE == 10023) {
								// These configuration codes use single login: singleLogin is
								// called with the stored password and HomePageActivity opens
								// without the login request below.
								singleLogin(IndexActivity.this, getUserInfo("passWord"));

								Intent intent = new Intent(IndexActivity.this, HomePageActivity.class);
								intent.putExtra("RSUIViewVD_ID", getRsViewVD(rsvd_Id));
								startActivity(intent);
								IndexActivity.this.finish();
								return;
							}

							LogUtil.d("login",
									"=====islock=" + islock + ",isout=" + isout + ",cls=" + cls + ",userName=" + userName);
							// Without an unlock, the order is: skip everything if destroyed, open
							// cls when set, else LoginActivity when no user name was passed in,
							// else log in automatically with the passed-in credentials.
							if (!islock) {
								if (isout) {
									return;
								}
								if (cls == null) {
									Intent intent = new Intent(IndexActivity.this, LoginActivity.class);
									if (null == userName || "".equals(userName)) {
										intent.putExtra("RSUIViewVD_ID", getRsViewVD(rsvd_Id));
										startActivity(intent);
										finish();
									} else {
										// Codes 10005, 10017 and 10018 append "&user=" because
										// their LOGIN value already holds a query; the other codes
										// start the query with "?user=". In this path only the
										// password is URL-encoded.
										LogUtil.d("login", "开始自动登录");
										//自动登录
										if (MyApplication.CONFIGCODE == 10005 || MyApplication.CONFIGCODE == 10017
												|| MyApplication.CONFIGCODE == 10018) {
											//传统登录
											loginurl = MyApplication.LOGIN
													+ "&user="
													+ userName
													+ "&password="
													+ URLEncoder.encode(passWord, "UTF-8")
													+ "&deviceid="
													+ DeviceUtil.getAndroidId(IndexActivity.this)
													+ "&os=android&osver="
													+ DeviceUtil.getRelease()
													+ "&model="
													+ DeviceUtil.getModel()
													+ "&pushid="
													+ MyApplication.CHANNELID + "&appVersion=" + PackageUtil.getCurrentVersion(IndexActivity.this);
										} else {
											loginurl = MyApplication.LOGIN
													+ "?user="
													+ userName
													+ "&password="
													+ URLEncoder.encode(passWord, "UTF-8")
													+ "&deviceid="
													+ DeviceUtil.getAndroidId(IndexActivity.this)
													+ "&os=android&osver="
													+ DeviceUtil.getRelease()
													+ "&model="
													+ DeviceUtil.getModel()
													+ "&pushid="
													+ MyApplication.CHANNELID + "&appVersion=" + PackageUtil.getCurrentVersion(IndexActivity.this);
										}
										LogUtil.d("login", "自动登录url=" + MyApplication.LOGIN);
										// The response is parsed as a LoginModel. A null model
										// ends the callback without navigating, so the screen
										// stays open until the fallback button or the user acts.
										new StringRequestUtil(IndexActivity.this, loginurl, new Response.Listener<String>() {
											@Override public void onResponse(String response) {
												LogUtil.d("login", "自动登录response=" + response);
												LoginModel loginModel =
														(LoginModel) AnalyseJsonUtil.AnalyseJson(loginurl, response, IndexActivity.this,
																"LoginModel");
												if (loginModel == null) {
													return;
												}
												// A missing authenticated field opens the login
												// screen after a toast. The values 0, -1, 2, 3, 4
												// and 5 open it with the error extra. Any other
												// value counts as success.
												if (loginModel.authenticated == null) {
													toast("用户信息返回错误");
													Intent i = new Intent(IndexActivity.this, LoginActivity.class);
													i.putExtra("RSUIViewVD_ID", getRsViewVD(rsvd_Id));
													startActivity(i);
													finish();
													return;
												} else if ("0".equals(loginModel.authenticated)
														|| "-1".equals(loginModel.authenticated) || "3".equals(
														loginModel.authenticated) || "2".equals(loginModel.authenticated)
														|| "4".equals(loginModel.authenticated) || "5".equals(
														loginModel.authenticated)) {
													toast("请重新验证");
													Intent i = new Intent(IndexActivity.this, LoginActivity.class);
													i.putExtra("RSUIViewVD_ID", getRsViewVD(rsvd_Id));
													i.putExtra("error", true);
													startActivity(i);
													finish();
												} else {

													// The single-login settings are saved and
													// singleLogin is called only when the server enables
													// single login and gives a non-empty ip.
													if (loginModel.singleLogin != null && loginModel.singleLogin.isUseSingleLogin
															&& !StringUtil.isEmpty(loginModel.singleLogin.ip)) {
														saveUserNameAndPassWord("isUseSingleLogin",
																loginModel.singleLogin.isUseSingleLogin + "");
														saveUserNameAndPassWord("singleLoginIp", loginModel.singleLogin.ip);
														saveUserNameAndPassWord("singleLoginPort", loginModel.singleLogin.port + "");

														singleLogin(IndexActivity.this, passWord);
													}
													//保存用户信息
													saveUserInfo(loginModel.user);

													Intent i = new Intent(IndexActivity.this, HomePageActivity.class);
													// The chat service gets the id from
													// MyApplication.getId(), after saveUserInfo has
													// stored the returned user.
													Intent chatService = new Intent(IndexActivity.this, ChatService.class);
													chatService.putExtra("userName", MyApplication.getId());
													startService(chatService);

													i.putExtra("RSUIViewVD_ID", getRsViewVD(rsvd_Id));
													startActivity(i);
													finish();
												}
												Log.e("- -", "RSUIViewVD_ID——" + getRsViewVD(rsvd_Id));

											}
										});

									}
								} else {
									// A target set through setCls receives the cached
									// configuration as its RSUIViewVD_ID extra, the same as
									// LoginActivity would.
									Intent intent = new Intent(IndexActivity.this, cls);
									intent.putExtra("RSUIViewVD_ID", getRsViewVD(rsvd_Id));
									startActivity(intent);
									finish();
								}
							} else {

								//自动登录
								if (MyApplication.CONFIGCODE == 10005 || MyApplication.CONFIGCODE == 10017
										|| MyApplication.CONFIGCODE == 10018) {
									//传统登录
									loginurl = MyApplication.LOGIN
											+ "&user="
											+ URLEncoder.encode(getUserInfo("userName"), "UTF-8")
											+ "&password="
											+ URLEncoder.encode(getUserInfo("passWord"), "UTF-8")
											+ "&deviceid="
											+ DeviceUtil.getAndroidId(IndexActivity.this)
											+ "&os=android&osver="
											+ DeviceUtil.getRelease()
											+ "&model="
											+ DeviceUtil.getModel()
											+ "&pushid="
											+ MyApplication.CHANNELID;
								} else {
									// After an unlock, the credentials come from the stored user
									// info, with both user and password URL-encoded, and no
									// appVersion parameter is appended.
									loginurl = MyApplication.LOGIN
											+ "?user="
											+ URLEncoder.encode(getUserInfo("userName"), "UTF-8")
											+ "&password="
											+ URLEncoder.encode(getUserInfo("passWord"), "UTF-8")
											+ "&deviceid="
											+ DeviceUtil.getAndroidId(IndexActivity.this)
											+ "&os=android&osver="
											+ DeviceUtil.getRelease()
											+ "&model="
											+ DeviceUtil.getModel()
											+ "&pushid="
											+ MyApplication.CHANNELID;
								}
								//指纹解锁额外处理

								new StringRequestUtil(IndexActivity.this, loginurl, new Response.Listener<String>() {
									@Override public void onResponse(String response) {
										LogUtil.d("login", response);
										LoginModel loginModel =
												(LoginModel) AnalyseJsonUtil.AnalyseJson(loginurl, response, IndexActivity.this,
														"LoginModel");
										// The result handling matches the passed-in-credentials
										// path, except that on success singleLogin is always
										// called with the stored password and user info is not
										// saved again.
										if (loginModel == null) {
											return;
										}
										if (loginModel.authenticated == null) {
											toast("用户信息返回错误");
											Intent i = new Intent(IndexActivity.this, LoginActivity.class);
											i.putExtra("RSUIViewVD_ID", getRsViewVD(rsvd_Id));
											startActivity(i);
											finish();
										} else if ("0".equals(loginModel.authenticated) || "-1".equals(
												loginModel.authenticated) || "3".equals(loginModel.authenticated) || "2".equals(
												loginModel.authenticated) || "4".equals(loginModel.authenticated) || "5".equals(
												loginModel.authenticated)) {
											toast("请重新验证");
											Intent i = new Intent(IndexActivity.this, LoginActivity.class);
											i.putExtra("RSUIViewVD_ID", getRsViewVD(rsvd_Id));
											i.putExtra("error", true);
											startActivity(i);
											finish();
										} else {
											//是单点登录直接调单点登录接口
											singleLogin(IndexActivity.this, getUserInfo("passWord"));

											Intent i = new Intent(IndexActivity.this, HomePageActivity.class);
											Intent chatService = new Intent(IndexActivity.this, ChatService.class);
											chatService.putExtra("userName", MyApplication.getId());
											startService(chatService);
											i.putExtra("RSUIViewVD_ID", getRsViewVD(rsvd_Id));
											startActivity(i);
											finish();
										}

									}
								});
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure while handling the response, including a null map or an encoding
					// error, shows the fallback button so the user is not left on a blank launch
					// screen.
					handler.sendEmptyMessage(1);
				}
			}
		}, mErrorTip);

	}

	private void getConfigInfo(final String rsViewId) {
		// Fetches the configuration JSON for the given view id; the raw response is cached under
		// that id and also passed on as the RSUIViewVD_ID extra.
		String url = MyApplication.INDEXCONFIG + "?vduuid=" + rsViewId;
		new StringRequestUtil2(IndexActivity.this, url, new MyStringCallback() {
			@Override public void onResponse(String response, int id) {
				LogUtil.d(TAG, "response:" + response);
				//存储新的配置权限信息
				setIndexRsViewVD_ID(rsViewId, response);
				//跳转页面
				Intent intent = null;

				//判断是否是单点登录
				if (MyApplication.CONFIGCODE == 10035 || MyApplication.CONFIGCODE == 10054 || MyApplication.CONFIGCODE == 10033 ||
						MyApplication.CONFIGCODE == 10069 || MyApplication.CONFIGCODE == 10039 || MyApplication.CONFIGCODE == 10023) {
					// The single-login configuration codes go to HomePageActivity no matter which
					// user is stored.
					intent = new Intent(IndexActivity.this, HomePageActivity.class);
					intent.putExtra("RSUIViewVD_ID", response);
					startActivity(intent);
					finish();
					return;
				}

				// An empty stored id means no user is logged in, so cls or LoginActivity opens;
				// any stored id goes to HomePageActivity.
				if ("".equals(MyApplication.getId())) {
					if (cls == null) {
						//不是自动登录
						intent = new Intent(IndexActivity.this, LoginActivity.class);
					} else {
						intent = new Intent(IndexActivity.this, cls);
					}
				} else {
					intent = new Intent(IndexActivity.this, HomePageActivity.class);
				}
				intent.putExtra("RSUIViewVD_ID", response);
				startActivity(intent);
				finish();
			}
		}, mErrorTip);
	}

	/**
	 * The fallback button opens a dialog whose cancel action closes the app; the dialog uses the
	 * same layout and message whether or not a VPN address is set.
	 */
	@Override public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.btnTg:
				DialogUtil dialogUtil = new DialogUtil(IndexActivity.this);
				dialogUtil.setCanceledOnTouchOutside(false); //点击屏幕不消失
				//退出app
				dialogUtil.setOnCancelClick(new View.OnClickListener() {
					@Override public void onClick(View view) {
						finish();
					}
				});

				if (!StringUtil.isEmpty(MyApplication.VPN_IP)) {
					dialogUtil.indexViewInfo(R.layout.dialog_cancel, "若您在内网环境使用请点击确定,否则请点退出关闭程序！", true, false);
				} else {
					dialogUtil.indexViewInfo(R.layout.dialog_cancel, "若您在内网环境使用请点击确定,否则请点退出关闭程序！", true, false);
				}
				break;

			default:
				break;
		}

	}

	private class JsObject {
		@JavascriptInterface
		public void fullscreen() {

		}

	}

	/**
	 * Builds an Apache HttpClient with HTTP/1.1, UTF-8 content, no Expect: 100-continue, and 1000
	 * ms limits for both connecting and reading.
	 */
	public HttpClient createHttpClient2() {
		HttpParams params = new BasicHttpParams();

		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");

		HttpProtocolParams.setUseExpectContinue(params, false);


		//timeout get connection
		HttpConnectionParams.setConnectionTimeout(params, 1000);
		//timeout read data
		HttpConnectionParams.setSoTimeout(params, 1000);

		SchemeRegistry schReg = new SchemeRegistry();
		// http is registered on port 80 and https on port 443; the thread-safe connection manager
		// lets one client serve requests from several threads.
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);

		DefaultHttpClient client = new DefaultHttpClient(conMgr, params);
		return client;
	}

	@Override protected void onStop() {
		super.onStop();
	}

	/**
	 * webView must be non-null here, so callers reach this only when LOGIN_WEBVIEW_URL is
	 * configured, which is also the condition under which setUpViewAndData binds the view.
	 */
	@SuppressLint("SetJavaScriptEnabled") private void initWebView() {

		//加载webview
		webView.setVisibility(View.VISIBLE);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setUseWideViewPort(true);

		//让WebView支持JavaScript脚本
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new CustomWebViewChromeClient());
		webView.setWebViewClient(new CustomWebClient());
		// The page's JavaScript can reach a JsObject under the name onClick.
		webView.addJavascriptInterface(new JsObject(), "onClick");

		// Loading the page hands control to CustomWebClient, whose loginApp() and exitApp() URL
		// checks continue or end the launch.
		webView.loadUrl(MyApplication.LOGIN_WEBVIEW_URL);
	}

	/**
	 * Goes straight to HomePageActivity with no extras and closes the launch screen.
	 */
	private void wakeApp() {
		Intent intent = new Intent(this, HomePageActivity.class);
		startActivity(intent);
		finish();
	}

	private class CustomWebViewChromeClient extends WebChromeClient {
		@Override public void onShowCustomView(View view, CustomViewCallback callback) {
			super.onShowCustomView(view, callback);
		}

		@Override public void onHideCustomView() {
			super.onHideCustomView();
		}

		@Override public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		/**
		 * Confirming at once and returning true means page alerts never show a dialog and the
		 * script continues immediately.
		 */
		@Override public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			result.confirm();
			return true;
		}
	}

	class CustomWebClient extends WebViewClient {
		@Override public void onPageFinished(WebView webView, String s) {
			super.onPageFinished(webView, s);
			// After each page finishes, the script returned by TagUtils.getJs for that URL is
			// loaded into the same view.
			webView.loadUrl(TagUtils.getJs(s));
		}

		@Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The page signals its actions through navigation: a URL containing loginApp() starts
			// the index request, and one containing exitApp() closes the activity; both stop the
			// navigation.
			if (url.contains("loginApp()")) {
				getIndexViewId();
				return true;
			} else if (url.contains("exitApp()")) {
				finish();
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
			// The load is cancelled before the details are logged, so a page with a certificate
			// error is not shown.
			sslErrorHandler.cancel();
			LogUtil.i("TEST", "error.toString()-------" + sslError.toString());
			LogUtil.i("TEST", "error.getPrimaryError()-------" + sslError.getPrimaryError());
			LogUtil.i("TEST", "error.getCertificate()-------" + sslError.getCertificate());
			LogUtil.i("TEST", "sslCertificate.toString()-------" + sslError.getCertificate().toString());

			// Logs which primary error was reported; this does not change the outcome, which is
			// already cancelled.
			switch (sslError.getPrimaryError()) {
				case SslError.SSL_DATE_INVALID: //date is invalid
					LogUtil.i("TEST", "4-------ssl date invalid");
					break;
				case SslError.SSL_EXPIRED: //expired
					LogUtil.i("TEST", "1-------cert has expired");
					break;
				case SslError.SSL_IDMISMATCH: //host name mismatch
					LogUtil.i("TEST", "2-------hostname dismatch");
					break;
				case SslError.SSL_INVALID: //cert is invalid
					LogUtil.i("TEST", "5-------cert id invalid");
					break;
				case SslError.SSL_NOTYETVALID: //certificate is not yet valid
					LogUtil.i("TEST", "0-------cert is not yet valid");
					break;
				case SslError.SSL_UNTRUSTED: //cert is not trusted
					LogUtil.i("TEST", "3-------cert is not trusted");
					break;

			}
		}

	}

	/**
	 * After the VPN connects, the flow continues just as configVpn does without a VPN: the login
	 * page if configured, else the index request.
	 */
	@Override public void vpnResultSuccess() {
		if (!TextUtils.isEmpty(MyApplication.LOGIN_WEBVIEW_URL)) {
			initWebView();
		} else {
			getIndexViewId();
		}
	}

	/**
	 * When the VPN fails, only the login page is loaded; with no page configured, nothing further
	 * starts here and the fallback button is the way out.
	 */
	@Override public void vpnResultFailure() {
		if (!TextUtils.isEmpty(MyApplication.LOGIN_WEBVIEW_URL)) {
			initWebView();
		}
	}

	/**
	 * 高德地图定位
	 */
	private AmapLocationUtil mAmapLocationUtil;

	/*************************************************6.0权限申请******************************************************/

	@Override protected void onResume() {
		super.onResume();
		// The flag keeps each resume from asking again. It is cleared only by the settings button,
		// so returning from system settings runs the check once more.
		if (!mHaveRequestPermission) {
			judgePermission();
		}
	}

	/**
	 * Created once by showPermissionDialog and reused; cancelPermissionDialog drops it after
	 * dismissing.
	 */
	private AlertDialog mPermissionDialog;

	/**
	 * Set before the system prompt appears, because closing that prompt resumes the activity and
	 * would otherwise request again.
	 */
	private boolean mHaveRequestPermission = false;

	/**
	 * 判断要申请的权限是否已经授权
	 */
	private void judgePermission() {
		// The list is rebuilt each time, so it holds only the permissions still missing at this
		// check.
		mPermissionList.clear();

		for (int i = 0; i < permissions.length; i++) {
			if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
				mPermissionList.add(permissions[i]);
			}
		}

		mHaveRequestPermission = true;
		if (mPermissionList.isEmpty()) {
			afterPermissionDeal();
		} else {
			// Request code 1 is the only code onRequestPermissionsResult acts on.
			ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), 1);
		}
	}

	/**
	 * All six permissions must be granted before the launch flow continues.
	 */
	String[] permissions = { Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE };

	List<String> mPermissionList = new ArrayList<>();

	/**
	 * Single entry point after permissions are granted: push and location start, then code 10054
	 * with no stored user name opens LoginTypeActivity, and every other case goes to wayOfLogin.
	 */
	private void afterPermissionDeal() {
		mHaveRequestPermission = true;
		//初始化推送和高德地图定位
		configApplication();
		if (MyApplication.CONFIGCODE == 10054 && "".equals(getUserInfo("userName"))) {
			startActivity(new Intent(IndexActivity.this, LoginTypeActivity.class));
			finish();
		} else {
			wayOfLogin();
		}
	}

	@Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 1:
				// Stops at the first denied permission. If the system would still show a
				// rationale, the whole check runs again; otherwise the settings dialog appears.
				// Only when every result is granted does the flow continue.
				for (int i = 0; i < grantResults.length; i++) {
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
						// 判断是否勾选禁止后不再询问
						boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
						if (showRequestPermission) {
							judgePermission();// 重新申请权限
							return;
						} else {
							showPermissionDialog();
							return;
						}
					}
				}
				afterPermissionDeal();
				break;
			default:
				break;
		}
	}

	/**
	 * Settings opens this app's system details page. Cancel closes the launch screen, since the
	 * flow cannot continue without the permissions.
	 */
	private void showPermissionDialog() {
		if (mPermissionDialog == null) {
			mPermissionDialog = new AlertDialog.Builder(this).setMessage("已禁用权限,请手动授予")
					.setPositiveButton("设置", new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog, int which) {
							// Cleared so that the next onResume, after returning from settings,
							// checks the permissions again.
							mHaveRequestPermission = false;
							Uri packageURI = Uri.parse("package:" + getPackageName());
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
							startActivity(intent);
							cancelPermissionDialog();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog, int which) {
							cancelPermissionDialog();
							finish();
						}
					}).create();
		}
		mPermissionDialog.show();
	}

	/**
	 * Dismisses and drops the dialog only when it is showing; a dialog that is hidden but not null
	 * is kept for reuse.
	 */
	public void cancelPermissionDialog() {
		if (isPermissionDialogShown()) {
			mPermissionDialog.dismiss();
			mPermissionDialog = null;
		}
	}

	public boolean isPermissionDialogShown() {
		return mPermissionDialog != null && mPermissionDialog.isShowing();
	}

	/**
	 * PagerAdapter over a fixed list of ImageViews, where each page object is the ImageView
	 * itself.
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		private List<ImageView> views;

		public ViewPagerAdapter(List<ImageView> views) {
			this.views = views;
		}

		/**
		 * Removes the view at the given position from the pager; the list itself is left
		 * unchanged.
		 */
		@Override public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		/**
		 * A null list counts as zero pages.
		 */
		@Override public int getCount() {
			if (views != null) {
				return views.size();
			}
			return 0;
		}

		/**
		 * Inserts the page at child index 0 and returns that same view, which isViewFromObject
		 * then matches by identity.
		 */
		@Override public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override public void finishUpdate(View container) {
		}

		@Override public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * Returns null, so the pager saves no adapter state.
		 */
		@Override public Parcelable saveState() {
			return null;
		}

		@Override public void startUpdate(View container) {
		}
	}

}
