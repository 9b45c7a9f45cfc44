/*
 * Builds and queues Volley string requests whose query values are URL-encoded, and keeps a server
 * session cookie across them. Each request-making constructor splits the query at the first '?'
 * and at each '&', percent-encodes every non-empty value as UTF-8, rebuilds the URL with or
 * without a trailing '&', and adds the request to MyApplication.requestQueue with a retry policy
 * from setTimeOut. Every request copies the first JSESSIONID segment of a Set-Cookie response
 * header into CommonActivitySupport.JSESSIONID and sends it back as the Cookie header on later
 * requests. One static ProgressDialog is shared by all instances and replaced by dilogLoad.
 * errorListener shows one message dialog per instance, dismisses the shared dialog and broadcasts
 * a login intent.
 */
package com.example.risenstapp.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.util.DialogUtil;
import com.example.risenstapp.util.NetworkAvailable;
import com.example.risenstapp.view.timeselector.Utils.TextUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class StringRequestUtil {
	Context mcontext;
	/**
	 * Static, so a dialog opened by one instance is the one the next dilogLoad replaces and the
	 * one any instance's errorListener dismisses.
	 */
	public static ProgressDialog dialog;
	/**
	 * Counts errors that errorListener has handled for this instance; after the first, later
	 * errors are only logged.
	 */
	int num = 0;
	/**
	 * -1 means errors show a dialog and send the login broadcast; any other value, set by the int
	 * tag constructors, makes errorListener return right after logging.
	 */
	private int mErrorTip = -1;

	/**
	 * Shows the loading dialog, then sends a GET; with flag false the rebuilt query keeps its
	 * trailing '&' (a?x=1 becomes a?x=1&), with flag true it is cut (a?x=1).
	 */
	public StringRequestUtil(Context mcontext, String url, Response.Listener<String> listener, String message, boolean flag) {
		// Stays the raw URL when there is no '?', so such URLs are sent unchanged.
		String url_rul=url;
		LogUtil.e("debugUrl",url);
		this.mcontext = mcontext;

		try {
			if (url.contains("?")) {
				// Only the text after the first '?' is treated as the query; a later '?' stays
				// inside a value and is encoded to %3F.
				String params = url.substring(url.indexOf("?") + 1);
				// String.split drops trailing empty pieces, so a&&b keeps an empty middle piece,
				// but a query made only of '&'s yields no pieces at all.
				String[] nn = params.split("\\&");
				String url_tmp = "";
				for (String param : nn) {
					if (param.contains("=")) {
						String name = param.split("=")[0];
						// Everything after the first '=' is taken as the value.
						String value = param.split("=", 2).length > 1 ? param.split("=", 2)[1] : "";
						// Example: x=a b gives x=a+b, and k=a=b gives k=a%3Db; an empty value
						// keeps just name=. The name itself is never encoded.
						url_tmp = "".equals(value) ? url_tmp + name + "=" :url_tmp + name + "=" + URLEncoder.encode(value, "UTF-8");
					} else {
						// A piece without '=' is copied as it is, without encoding.
						url_tmp = url_tmp + param;
					}

					// Every piece gets a trailing '&', so the loop leaves one after the last pair;
					// the code below decides whether to drop it.
					url_tmp = url_tmp + "&";
				}

                // The path is everything before the first '?'. For a?x=1&y= the query part here is
                // x=1&y=&.
                url_rul = url.split("\\?")[0] + "?"
                        + url_tmp;
                // flag 为 true 时去掉末尾的 "&"
                if(flag){
                    url_rul = url_rul.substring(0, url_rul.length()-1);
                }
            }
            LogUtil.e("url_Home_1",url_rul);
		} catch (UnsupportedEncodingException e1) {
			// Java requires every platform to support UTF-8, so this catch is not expected to run;
			// if it did, url_rul would still hold the raw URL.
			e1.printStackTrace();
		}

		// Opens the shared loading dialog before the request is queued.
		dilogLoad(message);
        LogUtil.e("StringRequestUtil",url_rul+"\n"+getUrlParamEncoder(url_rul));
		// getUrlParamEncoder returns its argument unchanged, so url_rul is sent as built above.
		StringRequest request = new StringRequest(Request.Method.GET,
                getUrlParamEncoder(url_rul), listener, errorListener) {
				@Override
				protected Response<String> parseNetworkResponse(
						NetworkResponse response) {
					String parsed;
					try {
						// Only one Set-Cookie value is read, split on ';'; for JSESSIONID=abc;
						// Path=/ the stored value is JSESSIONID=abc.
						String reFile = response.headers.get("Set-Cookie");
						// The body is always decoded as UTF-8, whatever charset the response
						// declares.
						parsed = new String(response.data, "UTF-8");
						if (reFile != null) {
							for(int i=0;i<(reFile.split(";").length);i++) {
								if ((reFile.split(";")[i]).contains("JSESSIONID")) {
									// The equals test compares a String with a Boolean, so it
									// never matches; the first ';' segment containing JSESSIONID
									// always replaces the stored session and the loop stops. A
									// Set-Cookie header without ';' is taken as one segment.
									if(!CommonActivitySupport.JSESSIONID.equals(reFile.split(";")[i].contains("JSESSIONID"))){
										CommonActivitySupport.JSESSIONID= reFile.split(";")[i];
										break;
									}
								}
							}
						}
					} catch (UnsupportedEncodingException e) {
						// Fails the request with a ParseError, which Volley hands to this
						// request's error listener.
						return Response.error(new ParseError(e));
					}
							// The cache entry is derived from the response headers, so Volley
							// caching follows the server's cache headers.
							return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
				}

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					// Once a session segment is stored it is sent verbatim as the Cookie header;
					// CONFIGCODE 10066 adds a fixed User-Agent whether or not a session exists.
					if(!"".equals(CommonActivitySupport.JSESSIONID)){
						Map<String, String> headers = new HashMap<>();
						headers.put("Cookie",CommonActivitySupport.JSESSIONID );
						if(MyApplication.CONFIGCODE==10066){
							headers.put("User-Agent", "risencn-hzjgoa");
						}
						return headers;
					}else{
						if(MyApplication.CONFIGCODE==10066){
							Map<String, String> headers = new HashMap<>();
							headers.put("User-Agent", "risencn-hzjgoa");
							return headers;
						}else{
							// Volley's default, an empty header map.
							return super.getHeaders();
						}
					}

				}
				};
		// The retry policy is set before queuing because the queue may dispatch the request at
		// once.
		setTimeOut(request);
		MyApplication.requestQueue.add(request);
	}

	/**
	 * 只显示加载对话框
	 */
	public StringRequestUtil(Context mcontext, String message) {
		this.mcontext = mcontext;
		// Sends no request; the dialog stays up until the static dialog is dismissed elsewhere or
		// replaced by another dilogLoad.
		dilogLoad(message);
	}

	/**
	 * 请求url中参数含中文，通过该方法拼接请求url
	 * 
	 * @param mcontext
	 * @param url
	 * @param listener
	 * @param flag
	 *            为 true 时保留末尾的 "&"
	 */
	public StringRequestUtil(Context mcontext, String url,
			Response.Listener<String> listener, boolean flag) {
		// A null or empty URL returns before anything is queued, and mcontext stays null.
		if (url == null || "".equals(url))
			return;
		this.mcontext = mcontext;

		try {
			if (url.contains("?")) {
				String params = url.substring(url.indexOf("?") + 1);
				String[] nn = params.split("\\&");
				String url_tmp = "";
				for (String param : nn) {
					if (param.contains("=")) {
						String name = param.split("=")[0];
						String value = param.split("=", 2).length > 1 ? param.split("=", 2)[1] : "";
						url_tmp = "".equals(value) ? url_tmp + name + "=" :url_tmp + name + "=" + URLEncoder.encode(value, "UTF-8");
					} else {
						url_tmp = url_tmp + param;
					}

					url_tmp = url_tmp + "&";
				}
				LogUtil.e("url",url_tmp);
				// flag true keeps the trailing '&': a?x=1 becomes a?x=1&.
				if(flag){
					url=url.split("\\?")[0] + "?"
							+ (url_tmp);
				}else{
					// url_tmp is empty only when the query split into no pieces, e.g. a?& gives
					// a?; otherwise the final '&' is removed, so a?x=1 stays a?x=1.
					if(TextUtil.isEmpty(url_tmp)){
						url=url.split("\\?")[0] + "?"
								+ (url_tmp);
					}else{
						url=url.split("\\?")[0] + "?"
								+ (url_tmp.substring(url_tmp.length()-1, url_tmp.length()).contains("&") ?
								url_tmp.substring(0, url_tmp.length()-1)
								: url_tmp);
					}

				}
				LogUtil.e("url_Home_2", url);

			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// No loading dialog is opened here, yet errorListener still dismisses the shared one on
		// failure.
		StringRequest request = new StringRequest(Request.Method.GET, url, listener,
				errorListener) {
				@Override
				protected Response<String> parseNetworkResponse(NetworkResponse response) {
					String parsed;
					try {
						String reFile = response.headers.get("Set-Cookie");
						parsed = new String(response.data, "UTF-8");
						if (reFile != null) {
							for(int i=0;i<(reFile.split(";").length);i++) {
								if ((reFile.split(";")[i]).contains("JSESSIONID")) {
									if(!CommonActivitySupport.JSESSIONID.equals(reFile.split(";")[i].contains("JSESSIONID"))){
										CommonActivitySupport.JSESSIONID= reFile.split(";")[i];
										break;
									}
								}
							}
						}
					} catch (UnsupportedEncodingException e) {
						return Response.error(new ParseError(e));
					}
							return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
				}

					@Override
					public Map<String, String> getHeaders() throws AuthFailureError {
						if(!"".equals(CommonActivitySupport.JSESSIONID)){
							Map<String, String> headers = new HashMap<>();
							headers.put("Cookie",CommonActivitySupport.JSESSIONID );
							if(MyApplication.CONFIGCODE==10066){
								headers.put("User-Agent", "risencn-hzjgoa");
							}
							return headers;
						}else {
							if(MyApplication.CONFIGCODE==10066){
								Map<String, String> headers = new HashMap<>();
								headers.put("User-Agent", "risencn-hzjgoa");
								return headers;
							}else{
								return super.getHeaders();
							}

						}
					}
			};
		setTimeOut(request);

		MyApplication.requestQueue.add(request);// 向请求队列添加数据
		LogUtil.d("debugUrl",url);
	}

	/**
	 * DefaultRetryPolicy(timeout, 1 retry, multiplier 1): the retry doubles the timeout, so for
	 * CONFIGCODE 10013 the first try waits 25 s and the retry 50 s.
	 */
	private void setTimeOut(StringRequest request) {
		if(MyApplication.CONFIGCODE==10013){
			request.setRetryPolicy(new DefaultRetryPolicy(25000,1,1f));
		}else{
			// All other configurations wait 2,000,000 ms (about 33 minutes) and 4,000,000 ms on
			// the retry.
			request.setRetryPolicy(new DefaultRetryPolicy(2000000,1,1f));
		}
	}

	/**
	 * 请求url中参数含中文，通过该方法拼接请求url
	 * 
	 * @param mcontext
	 * @param method
	 *            请求方式
	 * @param url
	 * @param listener
	 */
	public StringRequestUtil(Context mcontext, int method, String url,
			Response.Listener<String> listener) {
		// method is passed through to Volley, so this is the only constructor here that can send a
		// request other than GET.
		this.mcontext = mcontext;
		try {
			if (url.contains("?")) {
				String params = url.substring(url.indexOf("?") + 1);
				String[] nn = params.split("\\&");

				String url_tmp = "";
				for (String param : nn) {
					if (param.contains("=")) {
						String name = param.split("=")[0];
						String value = param.split("=", 2).length > 1 ? param.split("=", 2)[1] : "";
						url_tmp = "".equals(value) ? url_tmp + name + "=" :url_tmp + name + "=" + URLEncoder.encode(value, "UTF-8");
					} else {
						url_tmp = url_tmp + param;
					}
					url_tmp = url_tmp + "&";
				}
				// Always drops the final '&', e.g. a?x=1&y=2 is sent as a?x=1&y=2.
				url=url.split("\\?")[0] + "?"
						+ (url_tmp.substring(url_tmp.length()-1, url_tmp.length()).contains("&") ?
						url_tmp.substring(0, url_tmp.length()-1)
						:url_tmp);
			}
		} catch (UnsupportedEncodingException e1) {
			LogUtil.e("aaaaaa", e1.toString());
		}

		StringRequest request = new StringRequest(method, url, listener,
				errorListener) {
				@Override
				protected Response<String> parseNetworkResponse(NetworkResponse response) {
					String parsed;
					try {
						String reFile = response.headers.get("Set-Cookie");
						parsed = new String(response.data, "UTF-8");
						if (reFile != null) {
							for(int i=0;i<(reFile.split(";").length);i++) {
								if ((reFile.split(";")[i]).contains("JSESSIONID")) {
									if(!CommonActivitySupport.JSESSIONID.equals(reFile.split(";")[i].contains("JSESSIONID"))){
										CommonActivitySupport.JSESSIONID= reFile.split(";")[i];
										break;
									}
								}
							}
						}
					} catch (UnsupportedEncodingException e) {
						return Response.error(new ParseError(e));
					}
							return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
				}
					@Override
					public Map<String, String> getHeaders() throws AuthFailureError {
						if(!"".equals(CommonActivitySupport.JSESSIONID)){
							Map<String, String> headers = new HashMap<>();
							headers.put("Cookie",CommonActivitySupport.JSESSIONID );
							if(MyApplication.CONFIGCODE==10066){
								headers.put("User-Agent", "risencn-hzjgoa");
							}
							return headers;
						}else{
							if(MyApplication.CONFIGCODE==10066){
								Map<String, String> headers = new HashMap<>();
								headers.put("User-Agent", "risencn-hzjgoa");
								return headers;
							}else{
								return super.getHeaders();
							}

						}

					}
			};
		setTimeOut(request);

		MyApplication.requestQueue.add(request);// 向请求队列添加数据

		LogUtil.d("debugUrl",url);
	}


	/**
	 * tag 不为 -1 时请求出错不弹出提示
	 */
	public StringRequestUtil(Context context, int method, String url,
			Response.Listener<String> listener, int tag) {
		
		// The delegated constructor has already queued the request, so mErrorTip is set afterwards
		// and only affects an error callback that runs after this constructor returns.
		this(context, method, url, listener);
		mErrorTip = tag;
	}


	/**
	 * tag 不为 -1 时请求出错不弹出提示
	 */
	public StringRequestUtil(Context context, String url,
							 Response.Listener<String> listener, int tag) {

		// Delegates to the three-argument form, which trims the trailing '&' and opens no dialog;
		// mErrorTip is set after queuing, as above.
		this(context, url, listener);
		mErrorTip = tag;
	}

	public StringRequestUtil(Context context, String url,
			Response.Listener<String> listener) {
		// flag false in the four-argument form drops the trailing '&'.
		this(context, url, listener,false);
	}

	public StringRequestUtil(Context context, String url,
		Response.Listener<String> listener, String message) {
		// flag false in the message form keeps the trailing '&', so a?x=1 is sent as a?x=1&,
		// unlike the constructor above.
		this(context, url, listener,message,false);
	}


	public StringRequestUtil(Context context, String url,
			boolean flag, Response.Listener<String> listener) {
		// A null or empty URL queues nothing and leaves mcontext null.
		if (url != null && !"".equals(url)) {
			this.mcontext = context;
			try {
				if (url.contains("?")) {
					String params = url.substring(url.indexOf("?") + 1);
					String[] nn = params.split("\\&");

					String url_tmp = "";
					for (String param : nn) {
						if (param.contains("=")) {
							String name = param.split("=")[0];
							String value = param.split("=", 2).length > 1 ? param
									.split("=", 2)[1] : "";

							url_tmp = "".equals(value) ? url_tmp + name + "=" : url_tmp + name + "=" + URLEncoder.encode(value, "UTF-8");
						} else {
							url_tmp = url_tmp + param;
						}
						url_tmp = url_tmp + "&";
					}

					LogUtil.e("url", url_tmp);
					// Always drops the final '&', as in the method-taking constructor.
					url = url.split("\\?")[0] + "?"
							+ (url_tmp.substring(url_tmp.length() - 1, url_tmp.length()).contains("&") ?
							url_tmp.substring(0, url_tmp.length() - 1)
							: url_tmp);
					LogUtil.e("urlaa", url);

				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				LogUtil.i("WifiAdmin===>e:", e.toString());
			}
			// errorListener01 only logs, so failures here show no dialog, cancel nothing and send
			// no login broadcast.
			StringRequest request = new StringRequest(Request.Method.GET, url, listener,
					errorListener01) {
				@Override
				protected Response<String> parseNetworkResponse(NetworkResponse response) {
					String parsed;
					try {
						String reFile = response.headers.get("Set-Cookie");
						parsed = new String(response.data, "UTF-8");
						if (reFile != null) {
							for(int i=0;i<(reFile.split(";").length);i++) {
								if ((reFile.split(";")[i]).contains("JSESSIONID")) {
									if(!CommonActivitySupport.JSESSIONID.equals(reFile.split(";")[i].contains("JSESSIONID"))){
										CommonActivitySupport.JSESSIONID= reFile.split(";")[i];
										break;
									}
								}
							}
						}
					} catch (UnsupportedEncodingException e) {
						LogUtil.i("WifiAdmin===>e:", e.toString());
						return Response.error(new ParseError(e));
					}
							return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
				}
					@Override
					public Map<String, String> getHeaders() throws AuthFailureError {
						if(!"".equals(CommonActivitySupport.JSESSIONID)){
							Map<String, String> headers = new HashMap<>();
							headers.put("Cookie",CommonActivitySupport.JSESSIONID );
							if(MyApplication.CONFIGCODE==10066){
								headers.put("User-Agent", "risencn-hzjgoa");
							}
							return headers;
						}else{
							if(MyApplication.CONFIGCODE==10066){
								Map<String, String> headers = new HashMap<>();
								headers.put("User-Agent", "risencn-hzjgoa");
								return headers;
							}else{
								return super.getHeaders();
							}

						}
					}};
			setTimeOut(request);

			MyApplication.requestQueue.add(request);// 向请求队列添加数据
			LogUtil.d("debugUrl",url);

		}
	}

	/**
	 * Shows message in a ProgressDialog that touches outside cannot close. If none exists one is
	 * created, and a failed show resets it to null so the next call tries again.
	 */
	public void dilogLoad(String message) {
		if (dialog == null) {
			try {
				dialog = new ProgressDialog(mcontext);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage(message);
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
				dialog = null;
			}
		} else if (!(mcontext instanceof Activity) || (!((Activity) mcontext).isFinishing() &&
				(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !((Activity) mcontext).isDestroyed()))) {
			// An existing dialog is replaced only when mcontext is not an Activity, or is an
			// Activity that is neither finishing nor destroyed (isDestroyed needs API 17, so older
			// versions skip that check); otherwise the old dialog stays and message is not shown.
			try {
				dialog.dismiss();
				dialog = null;
				dialog = new ProgressDialog(mcontext);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage(message);
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Used by every request-making constructor except the one taking flag before the listener.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			LogUtil.e("- -", error.toString());
			// The tag check comes before the num increment, so instances with a tag never count an
			// error.
			if(mErrorTip!=-1){
				return;
			}
			// Only the first error per instance that is not suppressed shows a dialog; later ones
			// stop here after logging.
			if (num>0){
				return;
			}
			num++;
			// A NoConnectionError under CONFIGCODE 10013 gets the login-timeout text and anything
			// else the generic text; the no-network text overrides both because it is checked
			// last.
			String toast = error instanceof NoConnectionError&&10013==MyApplication.CONFIGCODE? "当前登录已超时,请重新登录"
					: "请求数据出错了!";
			if (!NetworkAvailable.isNetworkAvailable(mcontext)) {
				toast = "网络不可用,请检查您的网络!";
			}
			new DialogUtil(mcontext).viewInfo(R.layout.dialog_cancel, toast, false,1);
			// Cancels queued requests whose tag equals this listener object.
			MyApplication.requestQueue.cancelAll(this);
			//发送广播 跳转到登录界面
			if (dialog != null) {
				dialog.dismiss();
			}
			// Sent for every error that reaches this point, including when the network is
			// unavailable.
			Intent mintent = new Intent("com.login");
			mcontext.sendBroadcast(mintent);
		}
	};

	Response.ErrorListener errorListener01 = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Only logs; the caller's listener never hears of the failure.
			LogUtil.i("WifiAdmin===>error:", error.toString());
		}
	};

	/**
	 * 直接返回原url，不做额外编码
	 * 
	 * @param url
	 * @return
	 */
	private String getUrlParamEncoder(String url) {
		// For a URL without '?', indexOf gives -1, so front is empty and parameter is the whole
		// URL; nothing here throws for that case.
		String front = url.substring(0, url.indexOf("?") + 1);
		String parameter = url.substring(url.indexOf("?") + 1, url.length());
		String[] params = parameter.split("\\&");
		String realUrl = url;
		return realUrl;
	}
}
