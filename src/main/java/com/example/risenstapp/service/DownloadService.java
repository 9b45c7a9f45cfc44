/*
 * A started service that downloads install packages with one worker thread per start request,
 * reporting each step as a local broadcast keyed by list position. intentDownload packs position,
 * URL and an AppInfo into the start intent. onStartCommand checks them, counts the job and starts
 * a thread. download streams into apk/<title>.apk while updating the AppInfo status, and send
 * broadcasts a snapshot. The running counter is guarded by the service's monitor, and only the
 * thread that brings it to zero stops the service.
 */
package com.example.risenstapp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.model.AppInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * 应用中心的安装包下载。每个下载在自己的线程里进行，进度以本地广播
 * ACTION_DOWNLOAD_BROAD_CAST 发出：extra_position 为列表位置，extra_app_info 为带状态的 AppInfo
 * （status 1 连接中、3 下载中、5 出错、6 完成；progress 为百分比文字，downloadPerSize 为“已下/总大小”）。
 * 安装包存到应用外部目录 apk/ 下。
 */
public class DownloadService extends Service {
    private static final String TAG = "DownloadService";

    public static final String ACTION_DOWNLOAD_BROAD_CAST = "com.example.risenstapp:action_download_broad_cast";
    public static final String EXTRA_POSITION = "extra_position";
    public static final String EXTRA_APP_INFO = "extra_app_info";
    private static final String EXTRA_URL = "extra_url";

    /**
     * Number of downloads in flight. It changes only inside synchronized blocks on the service, so
     * increments and the zero check cannot interleave across threads.
     */
    private int running = 0;

    /**
     * 开始下载
     */
    public static void intentDownload(Context context, int position, String url, AppInfo info) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_APP_INFO, info);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        // A missing position defaults to -1, and every broadcast for this job carries that value.
        final int position = intent.getIntExtra(EXTRA_POSITION, -1);
        final String url = intent.getStringExtra(EXTRA_URL);
        final AppInfo info = (AppInfo) intent.getSerializableExtra(EXTRA_APP_INFO);
        // Invalid requests return before the counter is raised, so they never need a matching
        // decrement.
        if (url == null || "".equals(url) || info == null) {
            return START_NOT_STICKY;
        }
        synchronized (this) {
            running++;
        }
        new Thread() {
            @Override
            public void run() {
                download(position, url, info);
                synchronized (DownloadService.this) {
                    running--;
                    // Only the thread that brings the count back to 0 stops the service. With two
                    // jobs, the first to finish leaves 1 and the second leaves 0 and stops.
                    if (running == 0) {
                        stopSelf();
                    }
                }
            }
        }.start();
        return START_NOT_STICKY;
    }

    private void download(int position, String url, AppInfo info) {
        // Status 1 is broadcast before any file or network work, so the list can show connecting
        // at once.
        info.setStatus(1);
        send(position, info);
        File dir = new File(getExternalFilesDir(null), "apk");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The title becomes the file name, or a millisecond timestamp when it is null or empty.
        // The same title reuses the same file, which FileOutputStream truncates.
        String name = info.getTitle() == null || "".equals(info.getTitle())
                ? String.valueOf(System.currentTimeMillis()) : info.getTitle();
        File file = new File(dir, name + ".apk");
        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(60000);
            // getResponseCode opens the connection itself, so no separate connect call is needed.
            // Any status other than 200 is treated as failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            long total = conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                // Whole percent: 3,500,000 of 7,000,000 bytes gives 50. Without a known length it
                // stays 0.
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                // A broadcast goes out only when the whole percent changes, which limits a sized
                // download to about 101. With an unknown length, only the first chunk sends one.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    info.setStatus(3);
                    info.setProgress(percent + "%");
                    info.setDownloadPerSize(formatSize(done) + "/" + (total > 0 ? formatSize(total) : "未知"));
                    send(position, info);
                }
            }
            out.flush();
            info.setStatus(6);
            info.setProgress("100%");
            // The total shown is the byte count actually received, so it is correct even when the
            // length was unknown.
            info.setDownloadPerSize(formatSize(done) + "/" + formatSize(done));
            send(position, info);
        } catch (IOException e) {
            LogUtil.e(TAG, "下载失败 " + url + " " + e);
            // The partial file is deleted. Status 5 is sent along with whatever progress text was
            // set last.
            file.delete();
            info.setStatus(5);
            send(position, info);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void send(int position, AppInfo info) {
        // 本地广播直接传对象，发出当时状态的副本，避免下载线程继续改动
        AppInfo copy = new AppInfo();
        // Only these six fields are copied, so any other AppInfo field reaches receivers with its
        // default value.
        copy.setTitle(info.getTitle());
        copy.setApkUrl(info.getApkUrl());
        copy.setApplicationId(info.getApplicationId());
        copy.setStatus(info.getStatus());
        copy.setProgress(info.getProgress());
        copy.setDownloadPerSize(info.getDownloadPerSize());
        Intent intent = new Intent(ACTION_DOWNLOAD_BROAD_CAST);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_APP_INFO, copy);
        // LocalBroadcastManager delivers only within this process. Receivers must register with it
        // rather than with a Context.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private static String formatSize(long size) {
        // Uses 1024 bytes per K: 1536 gives 1.5K and 5,242,880 gives 5.0M.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fK", size / 1024f);
        }
        return String.format(Locale.US, "%.1fM", size / 1024f / 1024f);
    }
}
