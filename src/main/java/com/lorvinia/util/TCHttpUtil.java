/*
 * Blocking HTTP GET and form POST helpers built on HttpURLConnection that share one response
 * reader. Both methods set 30-second connect and read timeouts, pass the connection to readBody,
 * and disconnect in finally. Any exception is printed and turned into an empty string, so callers
 * cannot tell a failure from an empty body.
 */
package com.lorvinia.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 阻塞式 HTTP 请求，只能在子线程调用；失败或非 200 时返回 ""
 */
public class TCHttpUtil {

    private static final int TIMEOUT = 30000;

    public TCHttpUtil() {
    }

    /** GET 请求，返回响应体 */
    public String httpGet(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            return readBody(conn);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** POST 请求：地址中 ? 后的参数作为表单体提交，返回响应体 */
    public String httpPost(String url) {
        HttpURLConnection conn = null;
        try {
            String address = url;
            String body = "";
            // Splits at the first '?': "path?x=1&y=2" posts "x=1&y=2" to "path". With no '?', the
            // body is empty.
            int index = url.indexOf('?');
            if (index >= 0) {
                address = url.substring(0, index);
                body = url.substring(index + 1);
            }
            conn = (HttpURLConnection) new URL(address).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The body is encoded as UTF-8 and its exact byte length is declared up front, so the
            // connection streams it without buffering.
            byte[] bytes = body.getBytes("UTF-8");
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            return readBody(conn);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String readBody(HttpURLConnection conn) throws Exception {
        // Any status other than 200, including other 2xx codes, yields an empty string without
        // reading the body.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return "";
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        in.close();
        // All bytes are collected before decoding, so a multi-byte UTF-8 character split across
        // two reads still decodes correctly.
        return new String(bos.toByteArray(), "UTF-8");
    }
}
