/*
 * Builds and sends OkHttp GET requests whose query values are re-encoded as UTF-8, and manages one
 * progress dialog shared by every instance through a static field. The request constructors
 * rewrite the URL, attach headers from getOkhttpHead, hook this instance's response and error
 * listeners into the MyStringCallback, and then execute with 20-second timeouts. The response
 * listener copies a JSESSIONID cookie segment into CommonActivitySupport.JSESSIONID, which
 * getOkhttpHead sends back as the Cookie header on later requests. The error listener shows one
 * message dialog per instance, dismisses the shared dialog and sends a broadcast.
 */
package com.example.risenstapp.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.android.volley.NoConnectionError;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.util.DialogUtil;
import com.example.risenstapp.util.NetworkAvailable;
import com.example.risenstapp.view.timeselector.Utils.TextUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class StringRequestUtil2 {
	
	Context mcontext;
	private static final String TAG = "StringRequestUtil2";

	/**
	 * Only shows or replaces the shared wait dialog. No request is sent.
	 */
	public StringRequestUtil2(Context mcontext, String message) {
		this.mcontext = mcontext;
		dilogLoad(message);//打开请等待
	}

	/**
	 * The delegated constructor starts the request before mErrorTip is assigned. Any value other
	 * than -1 makes the error listener return without showing anything.
	 */
	public StringRequestUtil2(Context context, String url, MyStringCallback callback, int mErrorTip) {
		this(context, url, callback);
		this.mErrorTip = mErrorTip;
	}

	static class Method {
		public static final int GET = 1;
		public static final int POST = 2;
	}
	

	
	/**
	 * 加载dialog
	 */
	public static ProgressDialog dialog;
	
	
	/**
	 * Splits one Set-Cookie header value on ';' and stores the first segment that contains
	 * JSESSIONID, for example " JSESSIONID=abc", in the shared static field. A response without
	 * that header leaves the stored value unchanged.
	 */
	MyStringCallback.MyOkhttpResponseListener   myOkhttpResponseListener=new MyStringCallback.MyOkhttpResponseListener() {
		
		@Override
		public void parseNetworkResponse(Response response, int system) {
			String cookieHeader = response.headers().get("Set-Cookie");
			if(cookieHeader!=null) {
			for (int i = 0; i < cookieHeader.split(";").length; i++) {
				if(cookieHeader.split(";")[i].contains("JSESSIONID")) {

					if(!CommonActivitySupport.JSESSIONID.equals(cookieHeader.split(";")[i].contains("JSESSIONID"))) {
						CommonActivitySupport.JSESSIONID = cookieHeader.split(";")[i];
					}
					break;
				}
				}
			}
		}
	};
	/**
	 * Counts the error dialogs this instance has shown. Once it is above zero, later errors are
	 * only logged.
	 */
	int num = 0;
	/**
	 * Each query value is URL-encoded as UTF-8. "a=x y&b" becomes "a=x+y&b&". Everything
	 * after the first '=' is the value, so "k=1=2" becomes "k=1%3D2", and a value that is
	 * already encoded is encoded again, so "%20" becomes "%2520".
	 */
	public StringRequestUtil2(Context mcontext, String url, final MyStringCallback callback,final String message,boolean isEncoding) {
		LogUtil.e("debugUrl",url);
		this.mcontext = mcontext;
		try {
			if(url.contains("?")) {//拼接字符串的形式一般是带有?号的
				String substring = "";//拼接编码后的参数
				String[] substring2 = url.substring(url.indexOf("?")+1, url.length()).split("\\&");//获取?号以后的内容，注意这里用到特殊的正则表达式\\进行转移
				for (int i = 0; i < substring2.length; i++) {//遍历 type=1,code=312312..
					if(substring2[i].contains("=")) {//肯定是包含=的，但是不排除后台给的字符串不规范，所以还是加个判断
						// A part such as "=v" yields an empty key, so it is rebuilt as "=v".
						String first = substring2[i].split("=")[0];//而list里面type=1，中的=号是固定的，所以=号前面的就是key 例如是type
						String second = "";//=号后边的就是value了也就是1
						if(substring2[i].split("=", 2).length>1) {
							second =substring2[i].split("=", 2)[1];
						}
						String encode = "";//为了解决乱码问题，一般公司用的是utf-8
						// An empty value stays empty, so "k=" becomes "k=&".
						if(!"".equals(second)) {
							encode = URLEncoder.encode(second,"UTF-8");//乱码问题，关键在这里。第二个参数写utf-8/gb2312等
						}else {
							encode = second;
						}
						substring = substring+first+"="+encode+"&";//然后拼接起来，type=1&code=3123123123...........
					}else {
						String first = substring2[i];//没有=号的参数原样拼接
						
						substring= substring +first+"&";//然后拼接起来，type=1&code=3123123123...........
					}
					
				}
				// Keeps everything before the first '?' and appends the rebuilt query, which still
				// ends in '&' at this point.
				url = url.split("\\?")[0] + "?" + substring;
				// With isEncoding true the trailing '&' is dropped, so "a=1&b" ends as "a=1&b".
				// With false it is kept, as "a=1&b&".
				if(isEncoding) {
					url=url.substring(0,url.length()-1);}	

			}
			LogUtil.e("url_Home_1", url);
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		//获取okhttp的header
		GetBuilder headers = OkHttpUtils.get().url(url);
		Map<String, String> okhttpHead = getOkhttpHead();
		if(okhttpHead!=null) {
			headers.headers(okhttpHead);
		}
		
		LogUtil.e( TAG,url + "\n" +getUrlParamEncoder(url));
		
		dilogLoad(message);//打开请等待
		
		callback.setMyOkhttpResponseListener(myOkhttpResponseListener );
		
		callback.setMyOkhttpErrorListener(myOkhttpErrorListener);

		 RequestCall build = headers.build();
		 // Connect, read and write timeouts are each 20000 ms.
		 build.connTimeOut(20000).readTimeOut(20000).writeTimeOut(20000);
		 build.execute(callback );
		 
		 
		
	}
	MyStringCallback.MyOkhttpErrorListener  myOkhttpErrorListener = new MyStringCallback.MyOkhttpErrorListener() {

		@Override
		public void onError(Call call, Exception error, int id) {
			LogUtil.e("- -", error.toString());
			
			if(mErrorTip!=-1||num>0) {
				return;
			}
			num ++;
			// Default text. A failed network-availability check overrides both this and the
			// config-specific re-login text.
			String errorTip = "请求数据出错了!";
			if(error instanceof NoConnectionError) {
				if(MyApplication.CONFIGCODE==10013) {//该配置下连接失败时提示重新登录
					errorTip = "当前登录已超时,请重新登录";
				}
			}
			if(!NetworkAvailable.isNetworkAvailable(mcontext)) {
				errorTip = "网络不可用,请检查您的网络!" ;  
			}
			new DialogUtil(mcontext).viewInfo(R.layout.dialog_cancel,errorTip,false,1);

			MyApplication.requestQueue.cancelAll(this);
			if(dialog!=null) {
				dialog.dismiss();
			}
			// Sent after every error that reaches this point, together with the message dialog.
			Intent intent = new Intent("com.login");
			mcontext.sendBroadcast(intent);
		}
	};
	private int mErrorTip = -1;

	/**
	 * Does nothing when url is null or empty, which also leaves mcontext unset. Unlike the
	 * constructor that takes a message, this one shows no wait dialog.
	 */
	public StringRequestUtil2(Context mcontext, String url, final MyStringCallback callback,boolean isEncoding) {
		if(url!=null&&!"".equals(url)) {
			this.mcontext = mcontext;
			try {
				if(url.contains("?")) {//拼接字符串的形式一般是带有?号的
					String substring = "";//拼接编码后的参数
					String[] substring2 = url.substring(url.indexOf("?")+1, url.length()).split("\\&");//获取?号以后的内容，注意这里用到特殊的正则表达式\\进行转移
					for (int i = 0; i < substring2.length; i++) {//遍历 type=1,code=312312..
						if(substring2[i].contains("=")) {//肯定是包含=的，但是不排除后台给的字符串不规范，所以还是加个判断
							String first = substring2[i].split("=")[0];//而list里面type=1，中的=号是固定的，所以=号前面的就是key 例如是type
							String second = "";//=号后边的就是value了也就是1
							if(substring2[i].split("=", 2).length>1) {
								second =substring2[i].split("=", 2)[1];
							}
							String encode = "";//为了解决乱码问题，一般公司用的是utf-8
							if(!"".equals(second)) {
								encode = URLEncoder.encode(second,"UTF-8");//乱码问题，关键在这里。第二个参数写utf-8/gb2312等
							}else {
								encode = second;
							}
							substring = substring+first+"="+encode+"&";//然后拼接起来，type=1&code=3123123123...........
						}else {
							String first = substring2[i];//没有=号的参数原样拼接
							
							substring= substring +first+"&";//然后拼接起来，type=1&code=3123123123...........
						}
						
					}
					LogUtil.e("url", substring);
					// The flag works the opposite way here: isEncoding true keeps the trailing
					// '&', while false strips one trailing '&'. For example, "a=1&" becomes "a=1".
					if(isEncoding) {
						url = url.split("\\?")[0] + "?" + substring;
					}else {
						if(TextUtil.isEmpty(substring)) {
							url = url.split("\\?")[0] + "?" + substring;
						}else {
							String lastChar = substring.substring(substring.length()-1, substring.length());
							if(lastChar.contains("&")) {
								substring = substring.substring(0,substring.length()-1) ;
							}
							url = url.split("\\?")[0] + "?" + substring;
						}
						
					}
					LogUtil.e("url_Home_2", url);

				}

		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		//获取okhttp的header
		GetBuilder headers = OkHttpUtils.get().url(url);
		Map<String, String> okhttpHead = getOkhttpHead();
		if(okhttpHead!=null) {
			headers.headers(okhttpHead);
		}
		

		

		callback.setMyOkhttpResponseListener(myOkhttpResponseListener );
		
		
		
		callback.setMyOkhttpErrorListener(myOkhttpErrorListener);

		 RequestCall build = headers.build();
		 build.connTimeOut(20000).readTimeOut(20000).writeTimeOut(20000);
		 build.execute(callback );
		 
		 

	}

	}
	
	
	public StringRequestUtil2(Context context, String url, MyStringCallback callback) {
		this(context, url,callback,false);

	}

	public StringRequestUtil2(Context context, String url, MyStringCallback callback, String message) {
		this(context, url, callback, message, false);
	}
	
	
	/**
	 * 加载dialog
	 * @param message
	 */
	public void dilogLoad(String message) {
		// The first call creates and shows the dialog. Later calls dismiss it and show a new one
		// with the new message, unless mcontext is an Activity that is finishing or destroyed, in
		// which case the existing dialog is left as it is.
		if(dialog==null) {
			 dialog = new ProgressDialog(mcontext);
			//设置点击屏幕不会取消提示框
			 dialog.setCanceledOnTouchOutside(false);
			 dialog.setMessage(message);
			 dialog.show();
		}else {
			if(mcontext instanceof Activity) {
				if(((Activity) mcontext ).isFinishing()) {
					return;
				}
				// isDestroyed exists only from API 17, so older devices check only isFinishing.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					if(((Activity) mcontext ).isDestroyed()) {
						return;

					}
				}
			}
						// Any exception while replacing the dialog is printed and swallowed. The
						// static field may then hold a dialog that was never shown, or null if the
						// construction itself threw.
						try {
							dialog.dismiss();
							dialog = null;
							dialog = new ProgressDialog(mcontext);
							 
							//设置点击屏幕不会取消提示框
							 dialog.setCanceledOnTouchOutside(false);
							 dialog.setMessage(message);
							 dialog.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
				
				
				
		
		}
	}
	
	
	
	
	/**
	 * Returns a Cookie header when a session id has been stored, adds a fixed User-Agent under one
	 * config code, and returns null when neither applies, so the caller skips headers().
	 */
	private Map<String,String> getOkhttpHead() {
		if(!"".equals(CommonActivitySupport.JSESSIONID)) {
			Map<String, String> map = new HashMap<>();
			
			map.put("Cookie", CommonActivitySupport.JSESSIONID);
			if(MyApplication.CONFIGCODE==10066) {
				map.put("User-Agent", "risencn-hzjgoa");
			}
			return map;

		}else  if(MyApplication.CONFIGCODE==10066) {
			Map<String, String> map = new HashMap<>();

			map.put("User-Agent", "risencn-hzjgoa");
			return map;
		}else {
			return null;

		}
		
	}
	
	/**
	 * Returns url exactly as passed in. The caller uses it only for logging.
	 */
	private String getUrlParamEncoder(String url) {
		String substring = url.substring(0,url.indexOf("?")+1);//获取域名开始到？号的地方，也就是一般是http:.....common然后加上一个问号
		
		String[] substring2 = url.substring(url.indexOf("?")+1, url.length()).split("\\&");//获取?号以后的内容，注意这里用到特殊的正则表达式\\进行转移
		return url;
	}

	
	
	
}
