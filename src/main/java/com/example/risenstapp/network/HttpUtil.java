/*
 * Wraps one Apache HttpClient, built in the constructor over a thread-safe pooled connection
 * manager and shared by the GET and form-POST helpers. Each helper returns the body as a string
 * only for status 200 and swallows IOException. An empty result therefore covers both failures and
 * empty bodies; only httpGet returns "1" for other statuses.
 */
package com.example.risenstapp.network;

import com.example.basiclibery.util.LogUtil;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

	HttpClient httpClient;

	public HttpUtil() {
		httpClient = createHttpClient();
	}

	/**
	 * get请求
	 * 
	 * @return
	 */
	public String httpGet(String url) {
		String result = "";
		HttpGet httpGet = null;
		LogUtil.i("TEST", "request:开始请求" + url);
		httpGet = new HttpGet(url);
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			// Example: a 404 gives "1", while a connection timeout gives "" because the exception
			// is caught.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = httpResponse.getEntity();
				result = EntityUtils.toString(entity);
			} else {
				result = "1";
			}
		} catch (IOException e) {
		}
		LogUtil.i("TEST", "request返回:" + result);
		return result;
	}

	/**
	 * Returns the entity unread, or null on a non-200 status or an IOException. The pooled
	 * connection stays in use until the caller reads or consumes the entity.
	 */
	public HttpEntity httpGetHttpEntity(String url) {
		LogUtil.i("TEST", "httpGetHttpEntity(String url)__________" + url);
		HttpEntity entity = null;
		HttpGet httpGet = null;
		httpGet = new HttpGet(url);
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			LogUtil.i("TEST", "httpResponse.getStatusLine().getStatusCode():" + httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				entity = httpResponse.getEntity();
				LogUtil.i("TEST", "request:" + entity);
			}
		} catch (IOException e) {
		}
		return entity;

	}

	/**
	 * post请求
	 * 
	 * @return
	 */
	public String httpPost(String url) {
		String result = "";
		HttpPost request = new HttpPost(url);
		try {
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				result = EntityUtils.toString(entity);
			}
		} catch (IOException e) {
			System.out.println("aaaaaaaaaaaaaaaaaaaa" + "");
		}

		return result;
	}

	/**
	 * post请求
	 * 
	 * @return
	 */
	public String httpPost(String url, List<NameValuePair> params) {
		String result = "";
		HttpPost request = new HttpPost(url);
		try {
			// Encodes params as a form-urlencoded UTF-8 body, e.g. name "a b" becomes name=a+b.
			// UnsupportedEncodingException is an IOException, so it is caught below.
			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				result = EntityUtils.toString(entity);
			}
		} catch (IOException e) {
		}
		return result;
	}

	/**
	 * 建立连接池
	 * 
	 * @return
	 */
	public HttpClient createHttpClient() {
		// Uses HTTP/1.1 with a UTF-8 content charset and Expect: 100-continue, and 30000 ms for
		// both connecting and waiting on socket reads.
		BasicHttpParams params = new BasicHttpParams();

		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpProtocolParams.setUseExpectContinue(params, true);

		HttpConnectionParams.setConnectionTimeout(params, 30000);
		HttpConnectionParams.setSoTimeout(params, 30000);

		SchemeRegistry schReg = new SchemeRegistry();
		// Only plain sockets on port 80 and the default SSL socket factory on port 443 are
		// registered.
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		// The thread-safe manager lets several threads use this one shared client at the same
		// time.
		ThreadSafeClientConnManager conManager = new ThreadSafeClientConnManager(params, schReg);

		return new DefaultHttpClient(conManager, params);
	}

}
