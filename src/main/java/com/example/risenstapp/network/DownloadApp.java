/*
 * Downloads an APK on a new thread into the app's external files directory under a timestamp name,
 * reporting progress through ordered "appDownload" broadcasts of one reused Intent. On success
 * finishDown posts update to the Handler's thread to open the installer; on failure errorDown
 * shows a dialog and re-broadcasts that Intent with an "error" extra. appNamecurrent carries the
 * file name from the download thread to update. The class also opens the uninstall screen,
 * launches installed apps with credential extras, and checks whether a package is installed.
 */
package com.example.risenstapp.network;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Time;
import android.widget.Toast;

import com.android.volley.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * description:下载APP
 */

public class DownloadApp {


    /**
     * Used for broadcasts, the storage directory, activity starts and the error dialog, so it must
     * be able to show a dialog window, as an Activity can.
     */
    private Context context;
    /**
     * Made afresh at the start of each download thread, then reused for all of its broadcasts,
     * errorDown's included. Earlier extras stay on it unless a later put uses the same key.
     */
    Intent downLoadIntent;
    /**
     * new Handler() binds to the Looper of the thread that builds this object, so construct it on
     * a thread with a Looper; finishDown and errorDown run their work there.
     */
    private Handler handler = new Handler();
    /**
     * Briefly holds the package name, then the generated file name ending in .apk, which update
     * reads.
     */
    private String appNamecurrent;

    public DownloadApp(Context context) {
        this.context = context;

    }


    /**
     * description:下载文件
     * ============================
     */
    public void downFile( final String downloadUrl, final String packageName,  final String num,  final String done) {
        new Thread() {
            @Override
            public void run() {
                downLoadIntent = new Intent();
                // With no URL nothing is fetched: one broadcast reports msg "100" with the done
                // value, and no file or install follows.
                if (downloadUrl == null || "".equals(downloadUrl)) {
                    downLoadIntent.setAction("appDownload");
                    downLoadIntent.putExtra("msg", "100");
                    downLoadIntent.putExtra("num", "" + num);
                    downLoadIntent.putExtra("done", done);
                    downLoadIntent.putExtra("appPackageName", packageName);
                    downLoadIntent.putExtra("downloadUrl", downloadUrl);
                    context.sendOrderedBroadcast(downLoadIntent, null);
                    return;
                }
                appNamecurrent = packageName;
                DefaultHttpClient client = new DefaultHttpClient();

                HttpGet get = new HttpGet(downloadUrl);

                HttpURLConnection connection = null;
                InputStream instream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    // Only this literal substring is replaced by its UTF-8 percent-encoded form
                    // before the URL is built; other non-ASCII text stays as given.
                    URL url=new URL(downloadUrl.replace("示例应用", URLEncoder.encode("示例应用", "UTF-8")));
                    connection = (HttpURLConnection) url.openConnection();
                    InputStream instreamtemp = connection.getInputStream();
                    // getContentLength gives -1 when the length is unknown. The loop below still
                    // writes the file but then sends no progress and skips the pause.
                    long contentLength = connection.getContentLength();

                    instream = instreamtemp;
                    if (instream != null) {
                        // 以当前时间生成文件名
                        File file;

                        // The name joins year, month, day, hour, minute and second;
                        // android.text.format.Time counts months from 0.
                        Time time = new Time();
                        time.setToNow();// 设置为现在时间
                        String y = String.valueOf(time.year);
                        String mo = String.valueOf(time.month);
                        String d = String.valueOf(time.monthDay);
                        String h = String.valueOf(time.hour);
                        String mi = String.valueOf(time.minute);
                        String s = String.valueOf(time.second);
                        // Pads single digits so each part after the year has two, e.g. minute 7
                        // becomes "07".
                        if (mo.length() < 2) {
                            mo = "0" + mo;
                        }
                        if (d.length() < 2) {
                            d = "0" + d;
                        }
                        if (h.length() < 2) {
                            h = "0" + h;
                        }
                        if (mi.length() < 2) {
                            mi = "0" + mi;
                        }
                        if (s.length() < 2) {
                            s = "0" + s;
                        }
                        appNamecurrent = y + mo + d + h + mi + s;
                        file = new File(context.getExternalFilesDir(null), appNamecurrent + ".apk");
                        appNamecurrent = appNamecurrent + ".apk";
                        fileOutputStream = new FileOutputStream(file);
                        byte[] buf = new byte[1024 * 10];
                        float percent = 0;
                        int endVar = 0;
                        int message = 0;
                        long sumLength = 0;
                        while ((endVar = instream.read(buf)) != -1) {
                            // 写入文件
                            fileOutputStream.write(buf, 0, endVar);
                            sumLength += endVar;
                            if (contentLength > 0) {
                                // Example: contentLength 200000 and three full 10240-byte reads
                                // give sumLength 30720, so percent is 15.36 and its int part is
                                // 15.
                                percent = (float) sumLength / contentLength;
                                percent *= 100;
                                // A broadcast goes out only when the whole-number percent changes,
                                // so many reads within one percent send one message. At 100 the
                                // done extra is added as well.
                                if (message != (int) percent) {
                                    if ((int) percent < 100) {
                                        downLoadIntent.setAction("appDownload");
                                        downLoadIntent.putExtra("msg", String.valueOf((int) percent));
                                        downLoadIntent.putExtra("num", "" + num);
                                        downLoadIntent.putExtra("appPackageName", packageName);
                                        downLoadIntent.putExtra("downloadUrl", downloadUrl);
                                        context.sendOrderedBroadcast(downLoadIntent, null);
                                    } else {

                                        downLoadIntent.setAction("appDownload");
                                        downLoadIntent.putExtra("msg", String.valueOf((int) percent));
                                        downLoadIntent.putExtra("num", "" + num);
                                        downLoadIntent.putExtra("done", done);
                                        downLoadIntent.putExtra("appPackageName", packageName);
                                        downLoadIntent.putExtra("downloadUrl", downloadUrl);
                                        context.sendOrderedBroadcast(downLoadIntent, null);
                                    }
                                }
                                message = (int) percent;
                                // Pauses 50 ms per chunk when the length is known. An interrupt
                                // here goes to the InterruptedException handler, which neither
                                // installs nor reports an error.
                                Thread.sleep(50);

                            }

                        }

                    }
                    fileOutputStream.flush();

                    // 关流
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    if (instream != null) {
                        instream.close();
                    }

                    finishDown();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e1) {
                    e1.printStackTrace();

                    errorDown();
                } catch (IOException e2) {
                    e2.printStackTrace();
                    errorDown();
                } catch (Exception e) {
                    e.printStackTrace();
                    errorDown();
                } finally {
                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (instream != null) {
                            instream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }.start();


    }

    /**
     * Moves update onto the Handler's thread, because the download itself runs on its own thread.
     */
    public void finishDown() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                update();
            }
        });
    }

    public void errorDown() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showError("软件下载过程中出现错误，请您稍候再试！");
                // Marks the failure on the shared Intent, which still carries any extras from
                // earlier broadcasts, then sends it as an ordered broadcast.
                downLoadIntent.putExtra("error", false);
                context.sendOrderedBroadcast(downLoadIntent, null);
            }
        });
    }

    public void showError(String err) {
        new AlertDialog.Builder(context).setTitle("软件下载提醒").setMessage(err)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
    }


    /**
     * 安装APP
     * ============================
     */
    public void update() {
        // Asks the system to open the downloaded file as an APK through a file URI built from
        // appNamecurrent.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 已下载的APK文件
        File file = new File(context.getExternalFilesDir(null), appNamecurrent);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }


    /**
     * 删除APP
     * ============================
     */
    public void delete(String appPackageName2,String url2) {


        // The "package:" prefix is removed only for the installed check; the uninstall Intent gets
        // the string unchanged. For example, "package:com.a.b" is checked as "com.a.b".
        // StringRequestUtil is built with url2 whether or not an uninstall starts.
        if (!TextUtils.isEmpty(appPackageName2) && checkApkExist(context,appPackageName2.replace("package:", ""))) {
            Uri packageURI = Uri.parse(appPackageName2);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
            uninstallIntent.setData(packageURI);
            context.startActivity(uninstallIntent);
        }
        new StringRequestUtil(context, url2, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Once a response arrives, a plain, unordered "fresh" broadcast is sent.
                Intent intent = new Intent();
                intent.setAction("fresh");
                context.sendBroadcast(intent);

            }
        });

    }


    /**
     * 启动应用
     * ============================
     */
    public void startApp(String packageName, String name, String pwd, String activityName, String urlStr) {
        // With an activity name the app starts at that exact component; without one it starts
        // through the package's launch Intent.
        if (!TextUtils.isEmpty(activityName)) {
            if(TextUtils.isEmpty(packageName)||TextUtils.isEmpty(activityName)){
                return;
            }
            Intent intent= new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            ComponentName componentName = new ComponentName(packageName, activityName);
            intent.setComponent(componentName);

            // If no activity resolves for the component, a toast is shown instead.
            ActivityInfo resovleInfo = intent.resolveActivityInfo(context.getPackageManager(),0x00010000);

            if (resovleInfo != null) {


                // In this branch the name and password go out unencoded, and urlStr becomes the
                // Intent data.
                intent.putExtra("userName", name);
                intent.putExtra("passWord", pwd);
                Uri action = Uri.parse(urlStr);
                intent.setData(action);
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "找不到该应用", Toast.LENGTH_SHORT).show();
            }

        } else {
            if(TextUtils.isEmpty(packageName))return;
            // Null when the package is not installed or has no launch activity; then nothing
            // starts and no message is shown.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                try {
                    // Only the user name is URL-encoded, e.g. "a b" becomes "a+b"; if encoding
                    // fails, it is sent as given.
                    name=URLEncoder.encode(name,"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                intent.putExtra("userName", name);
                intent.putExtra("passWord", pwd);
                context.startActivity(intent);
            }

        }

    }

    public boolean checkApkExist(Context context, String packageName) {
        // A null or empty name counts as not installed; otherwise NameNotFoundException from the
        // lookup means absent.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }




}
