/*
 * Sends an app-scoped "com.bottomMenus" broadcast every INTERVAL on the main thread while the
 * login and app-running flags both hold. Each start cancels any pending tick and schedules the
 * next one a full interval later, so repeated starts never stack timers.
 */
package com.example.risenstapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.example.risenstapp.MyApplication;
import com.example.risenstapp.util.Constants;

/**
 * 轮询服务：登录后每隔一段时间发 "com.bottomMenus" 广播，首页收到后重新请求首页数据，
 * 刷新头部与底部按钮的提醒数。退出登录或应用不再运行后自行停止。
 */
public class PollingService extends Service {

    /** 轮询间隔（毫秒） */
    public static final long INTERVAL = 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // Both flags are checked before each send, so the service ends on the first tick after
            // either turns false.
            if (!Constants.isLogin || !MyApplication.isrun) {
                stopSelf();
                return;
            }
            Intent intent = new Intent("com.bottomMenus");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            handler.postDelayed(this, INTERVAL);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 重复启动时重新计时
        handler.removeCallbacks(pollTask);
        handler.postDelayed(pollTask, INTERVAL);
        // Sticky: if killed, the service is restarted with a null intent, which this method
        // ignores, and polling is scheduled again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(pollTask);
        super.onDestroy();
    }
}
