/*
 * Decides the single outcome of a WiFi connection attempt and reports it by dismissing
 * ActionUtil.wifiProgressDialog and showing a toast. startAttempt registers a receiver once,
 * increments attemptId and arms a 30-second timeout. WifiAdmin then passes that number to
 * onWifiConnected or onWifiFailed. Both methods return early when mark is already non-zero or the
 * number is not the latest. The first result for the current attempt sets mark to 1, and later
 * results, including the pending timeout, do nothing. When MyApplication.reqOuterUrl is set,
 * success waits for that request to answer.
 */
package com.example.risenstapp.wifimanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.ReceiverUtil;

/**
 * WiFi 连接结果：连上 MyApplication.wifiSSID 后，有外部认证地址（MyApplication.reqOuterUrl）
 * 时先请求认证，再关闭 ActionUtil 的进度框并提示。由 WifiAdmin.addNetwork 动态注册。
 */
public class WifiReceiver extends BroadcastReceiver {

    private static final String TAG = "WifiReceiver";

    /** 连接超时 */
    private static final long TIMEOUT_MILLIS = 30 * 1000;

    /** 本次连接结果是否已处理：0 未处理，1 已处理（ActionUtil 发起连接前置 0） */
    public static int mark = 0;

    /**
     * Held for the life of the process so the receiver is registered at most once. It is never
     * unregistered here.
     */
    private static WifiReceiver registered;
    /**
     * Number of the newest attempt. Timeouts and callbacks that carry an older number are dropped.
     */
    private static int attemptId = 0;
    /**
     * Attempt whose authentication request has already been sent, so repeated connected broadcasts
     * do not send it twice.
     */
    private static int requestedAttempt = 0;
    /**
     * Main-looper handler for the timeouts, so a timed-out onWifiFailed runs on the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            return;
        }
        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        // Only the connected state is used. Failure comes from the timeout or from WifiAdmin, not
        // from disconnect broadcasts.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // The live connection is checked against MyApplication.wifiSSID, not against the SSID that
        // was handed to WifiAdmin.
        if (info != null && WifiAdmin.isSameSsid(info.getSSID(), MyApplication.wifiSSID)) {
            LogUtil.i(TAG, "已连接WiFi:" + MyApplication.wifiSSID);
            // Passes the current attemptId, so a matching broadcast always counts for the newest
            // attempt. Duplicates are absorbed by mark and requestedAttempt.
            onWifiConnected(context.getApplicationContext(), attemptId);
        }
    }

    /**
     * 开始一次连接：确保已注册监听，并在超时后按失败处理
     *
     * @return 本次连接的编号
     */
    static int startAttempt(Context context) {
        final Context appContext = context.getApplicationContext();
        if (registered == null) {
            registered = new WifiReceiver();
            IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            ReceiverUtil.registerAppReceiver(appContext, registered, filter);
        }
        // Pre-increment makes the first attempt 1, so the initial requestedAttempt of 0 never
        // equals a real attempt.
        final int attempt = ++attemptId;
        // Timeouts are never removed. An old one still fires, but it finds a newer attemptId or
        // mark already set to 1.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onWifiFailed(appContext, attempt);
            }
        }, TIMEOUT_MILLIS);
        return attempt;
    }

    /**
     * 已连上目标 WiFi
     */
    static void onWifiConnected(final Context context, final int attempt) {
        if (mark != 0 || attempt != attemptId) {
            return;
        }
        // With an authentication URL, mark stays 0 until the response arrives. A timeout during
        // the request can therefore still fail the attempt, and the late response is then ignored.
        if (!TextUtils.isEmpty(MyApplication.reqOuterUrl)) {
            if (requestedAttempt == attempt) {
                return;
            }
            requestedAttempt = attempt;
            // 有外部认证地址，请求后才算认证成功
            LogUtil.i(TAG, "外部请求链接,请求中");
            // Only a response listener is given here. If no response reaches it, the attempt is
            // settled by the timeout.
            new StringRequestUtil(context, MyApplication.reqOuterUrl, false, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Checked again because the timeout or a newer attempt may have settled things
                    // while the request was in flight.
                    if (mark != 0 || attempt != attemptId) {
                        return;
                    }
                    mark = 1;
                    LogUtil.i(TAG, "外部请求链接,成功");
                    finish(context, "认证成功");
                }
            });
        } else {
            mark = 1;
            finish(context, "WiFi连接成功");
        }
    }

    /**
     * 连接失败或超时
     */
    static void onWifiFailed(Context context, int attempt) {
        if (mark != 0 || attempt != attemptId) {
            return;
        }
        mark = 1;
        finish(context, "WiFi连接失败");
    }

    private static void finish(Context context, String msg) {
        if (ActionUtil.wifiProgressDialog != null) {
            if (ActionUtil.wifiProgressDialog.isShowing()) {
                try {
                    ActionUtil.wifiProgressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // 所在页面已关闭
                    LogUtil.e(TAG, "关闭进度框失败:" + e);
                }
            }
        }
        // Shown whether or not a dialog existed or could be dismissed, so each settled attempt
        // gives the user one message.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
