/*
 * Turns messages from the long connection into forced-logout prompts. handle strips an optional
 * 4-byte length header and splits the UTF-8 text into lines. Each line starting with "{" goes to
 * handleMessage, which reads cmd and body. For logout commands, getMessage picks the prompt text
 * and showSingleLogin opens SingleLoginActivity. A single shared instance comes from getInstance
 * and keeps no state between messages.
 */
package com.example.risenstapp.mina;

import android.content.Context;

import com.example.basiclibery.BasicApplication;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.dialog.SingleLoginActivity;

import org.apache.mina.core.buffer.IoBuffer;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * 处理长连接收到的消息。
 * 帧格式同 MyDataDecoder：4 字节大端的包体长度 + 包体；未经解码器直接收到的原始数据（无长度头）也可处理。
 * 包体为 UTF-8 的 json，形如发送时的 {"head":{"cmd":…},"body":{…}}，可有多行（以 "\n" 分隔）。
 * 单点登录下线通知：cmd 为 "singleLogin"（且 body 中 success 不为 true）、"kickOut" 或 "offline"，
 * 提示文字取 body 的 msg / content / message（或 body.singleLogin 中的同名字段），弹出 SingleLoginActivity。
 */
public class HandlerEvent {
    private static final String TAG = "HandlerEvent";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String DEFAULT_MSG = "您的账号已在其他设备登录，如非本人操作，请及时修改密码。";

    private static HandlerEvent handlerEvent;

    private HandlerEvent() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized HandlerEvent getInstance() {
        if (handlerEvent == null) {
            handlerEvent = new HandlerEvent();
        }
        return handlerEvent;
    }

    public void handle(IoBuffer buf) {
        if (buf == null || !buf.hasRemaining()) {
            return;
        }
        // Consumes every remaining byte, leaving buf's position at its limit.
        byte[] bytes = new byte[buf.remaining()];
        buf.get(bytes);
        int start = 0;
        // 带长度头的帧：前 4 字节为包体长度
        if (bytes.length >= 4) {
            int len = ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
            // The header is stripped only when it equals the rest of the buffer exactly. For
            // example, 00 00 00 05 followed by 5 bytes gives start 4; any other buffer, including
            // two frames joined together, is read whole as text.
            if (len == bytes.length - 4) {
                start = 4;
            }
        }
        String text = new String(bytes, start, bytes.length - start, UTF8).trim();
        LogUtil.d(TAG, "收到:" + text);
        // Lines that do not start with "{", such as blank lines, are skipped.
        for (String line : text.split("\n")) {
            line = line.trim();
            if (line.startsWith("{")) {
                handleMessage(line);
            }
        }
    }

    private void handleMessage(String json) {
        try {
            JSONObject root = new JSONObject(json);
            JSONObject head = root.optJSONObject("head");
            // cmd comes from head, or from the top level when there is no head; optString gives an
            // empty string when the key is absent.
            String cmd = head == null ? root.optString("cmd") : head.optString("cmd");
            JSONObject body = root.optJSONObject("body");
            // An empty body lets the optBoolean and optString lookups run without null checks.
            if (body == null) {
                body = new JSONObject();
            }
            if ("kickOut".equals(cmd) || "offline".equals(cmd)
                    || ("singleLogin".equals(cmd) && !body.optBoolean("success", false))) {
                showSingleLogin(getMessage(body));
            } else {
                LogUtil.d(TAG, "cmd " + cmd + " 无需处理");
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "消息不是 json:" + json);
        }
    }

    /**
     * Tries msg, content and message in body first, then the same keys inside body.singleLogin,
     * and falls back to DEFAULT_MSG.
     */
    private String getMessage(JSONObject body) {
        String msg = firstText(body);
        if (msg == null) {
            JSONObject inner = body.optJSONObject("singleLogin");
            if (inner != null) {
                msg = firstText(inner);
            }
        }
        return msg == null ? DEFAULT_MSG : msg;
    }

    private static String firstText(JSONObject obj) {
        String[] keys = {"msg", "content", "message"};
        for (String key : keys) {
            String value = obj.optString(key, null);
            if (value != null && !"".equals(value)) {
                return value;
            }
        }
        return null;
    }

    private void showSingleLogin(String msg) {
        // Prefers the current activity and falls back to the application object; the application
        // context is passed in either case.
        Context context = MyApplication.getActivity();
        if (context == null) {
            context = BasicApplication._this;
        }
        if (context == null) {
            LogUtil.e(TAG, "无法提示下线:" + msg);
            return;
        }
        SingleLoginActivity.startSingleLoginActivity(context.getApplicationContext(), msg);
    }
}
