/*
 * Checks the server for a newer build; if there is one, it asks the user, downloads the package
 * through DownLoadFile and opens it. getVerCode stores the activity and sends the request, and
 * checkVersion compares version codes. showUpdateDialog asks the user, and download shows a
 * progress dialog and registers a receiver for DownLoadFile broadcasts. finishDownload dismisses
 * the dialog and unregisters that receiver on completion or error. The activity, dialog and
 * receiver fields are shared across these steps, so getVerCode must run first.
 */
package com.example.risenstapp.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.android.volley.Response;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.network.DownLoadFile;
import com.example.risenstapp.network.StringRequestUtil;

import org.json.JSONException;
import org.json.JSONObject;
import com.example.risenstapp.util.ReceiverUtil;

/**
 * 应用更新检查：GET STRURL/rsmas2/mdm/appversion?appCode=更新编码&versionCode=当前版本号，
 * 应答 {"versionCode":整数,"versionName":"…","downloadUrl":"…","description":"…","fileSize":"字节数"}。
 * 服务端版本号更大时提示更新，确定后下载安装包（带进度）并打开安装。请求出错时不提示。
 */
public class UpdataVersion {
    private static final String TAG = "UpdataVersion";
    public static final String CHECK_PATH = "/rsmas2/mdm/appversion";

    private Activity activity;
    private ProgressDialog progressDialog;
    private BroadcastReceiver downloadReceiver;

    /**
     * @param updateCode 更新编码（UpdateCodeUtil.getUpdateCode）
     */
    public void getVerCode(Activity activity, String updateCode) {
        this.activity = activity;
        final int current = getCurrentVersionCode(activity);
        // The installed version code is sent along, but the decision to offer an update is still
        // made locally in checkVersion.
        String url = MyApplication.STRURL + CHECK_PATH + "?appCode=" + updateCode + "&versionCode=" + current;
        // tag 不为 -1：检查失败时不弹错误框
        new StringRequestUtil(activity, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                checkVersion(response, current);
            }
        }, 0);
    }

    private void checkVersion(String response, int current) {
        try {
            JSONObject json = new JSONObject(response);
            // A missing or non-numeric versionCode becomes -1, which is never above an installed
            // code of 0 or more, so no dialog appears. With current 12 and server 13 plus a URL,
            // the dialog shows.
            int serverCode = json.optInt("versionCode", -1);
            String downloadUrl = json.optString("downloadUrl", "");
            if (serverCode <= current || "".equals(downloadUrl)) {
                LogUtil.d(TAG, "已是最新版本 " + current);
                return;
            }
            showUpdateDialog(json.optString("versionName", String.valueOf(serverCode)),
                    json.optString("description", ""), downloadUrl, json.optString("fileSize", ""));
        } catch (JSONException e) {
            // A reply that is not JSON is logged and ignored, and no message is shown to the user.
            LogUtil.e(TAG, "版本信息格式错误:" + response);
        }
    }

    private void showUpdateDialog(String versionName, String description, final String downloadUrl, final String fileSize) {
        // The reply arrives asynchronously, so the activity may already be closing, and the dialog
        // is then skipped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + versionName)
                .setMessage("".equals(description) ? "是否现在更新？" : description)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        download(downloadUrl, fileSize);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private void download(String downloadUrl, String fileSize) {
        final DownLoadFile downLoadFile = new DownLoadFile(activity);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在下载新版本");
        // Not cancelable, so the dialog stays until finishDownload runs on error or completion.
        progressDialog.setCancelable(false);
        progressDialog.setMax(100);
        progressDialog.show();
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Error broadcasts carry error=true and are handled first, because they also carry
                // a data value of 0.
                if (intent.getBooleanExtra("error", false)) {
                    finishDownload();
                    new AlertDialog.Builder(activity).setMessage("下载失败，请稍后再试").setPositiveButton("确定", null).show();
                    return;
                }
                double progress = intent.getDoubleExtra("data", 0);
                // Scales progress from 0..1 to the dialog's 0..100, so 0.45 gives 45.
                progressDialog.setProgress((int) (progress * 100));
                // Only the final broadcast reaches 1, since DownLoadFile caps earlier ones at
                // 0.99. The receiver is removed before the file is opened, so later broadcasts are
                // not handled.
                if (progress >= 1) {
                    finishDownload();
                    downLoadFile.openDonwload(intent.getStringExtra("fileUrl"));
                }
            }
        };
        IntentFilter filter = new IntentFilter(DownLoadFile.ACTION_DOWNLOAD);
        // Registered before the download starts, so the first broadcasts are not missed.
        ReceiverUtil.registerAppReceiver(activity, downloadReceiver, filter);
        // The name is fixed per package, so each update overwrites the previous downloaded
        // package.
        downLoadFile.donwloadFile(downloadUrl, activity.getPackageName() + "_update.apk", fileSize);
    }

    private void finishDownload() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (downloadReceiver != null) {
            try {
                // Unregisters from the activity passed to getVerCode. An IllegalArgumentException,
                // meaning the receiver is not registered there, is only printed.
                activity.unregisterReceiver(downloadReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // Clearing the field makes a repeated finishDownload call skip unregistering.
            downloadReceiver = null;
        }
    }

    private static int getCurrentVersionCode(Context context) {
        try {
            // Version code of the installed package, or 0 if the lookup fails, in which case any
            // positive server code counts as newer.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
