/*
 * Downloads a URL on a worker thread into the app's external download folder, then opens a local
 * file with whatever activity handles its type. donwloadFile checks the URL and starts the thread.
 * download picks a plain file name, streams the body, and sends app-scoped broadcasts: progress in
 * roughly 5% steps, then exactly 1, or an error flag with 0. openDonwload uses a FileProvider URI
 * when one can be built. getMIMEType and getOpenType both take the extension from getExtension, so
 * icons and open types follow the same lower-cased suffix.
 */
package com.example.risenstapp.network;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * 附件下载与打开。
 * donwloadFile 在后台线程下载到应用外部目录 download/ 下，过程中发广播 "com.download"：
 * extra "data" 为进度（0~1 的 double，完成为 1），"fileUrl" 为本地文件路径；
 * 收到 1 后由调用方 openDonwload(路径) 用系统应用打开。
 */
public class DownLoadFile {
    private static final String TAG = "DownLoadFile";
    public static final String ACTION_DOWNLOAD = "com.download";
    /** 共享文件给其他应用时用的 FileProvider（清单中声明） */
    public static final String FILE_PROVIDER_SUFFIX = ".fileprovider";

    private final Context mContext;

    public DownLoadFile(Context context) {
        this.mContext = context;
    }

    /**
     * @param url      下载地址
     * @param fileName 保存的文件名（为空时取地址最后一段）
     * @param fileSize 文件大小（字节数文字），服务端不给长度时用来计算进度
     */
    public void donwloadFile(final String url, final String fileName, final String fileSize) {
        // A blank URL, a null URL or the literal text "null" ends here with a toast, before any
        // thread is started.
        if (url == null || "".equals(url) || "null".equals(url)) {
            Toast.makeText(mContext, "下载地址为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Results reach callers only through ACTION_DOWNLOAD broadcasts, so the receiver has to be
        // registered before this call.
        new Thread() {
            @Override
            public void run() {
                download(url, fileName, fileSize);
            }
        }.start();
    }

    private void download(String url, String fileName, String fileSize) {
        String name = fileName;
        if (name == null || "".equals(name) || "null".equals(name)) {
            // Falls back to the URL's last path segment, so a path ending in /files/a.pdf gives
            // a.pdf. If the URL has no path segment, the current milliseconds are used.
            String path = Uri.parse(url).getLastPathSegment();
            name = path == null ? String.valueOf(System.currentTimeMillis()) : path;
        }
        // getName keeps only the text after the last separator, so a name like ../x.apk becomes
        // x.apk and the file stays inside the download folder.
        name = new File(name).getName();
        // Names that would point to the folder itself or to its parent are replaced by a
        // timestamp.
        if ("".equals(name) || ".".equals(name) || "..".equals(name)) {
            name = String.valueOf(System.currentTimeMillis());
        }
        File dir = new File(mContext.getExternalFilesDir(null), "download");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, name);
        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(60000);
            conn.connect();
            // Any status other than 200 goes to the catch block as an IOException. There the
            // partial file is deleted and an error broadcast is sent.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // getContentLength gives -1 when the server sends no length, and the caller's fileSize
            // text is parsed instead. If that parse also fails, total stays at or below 0 and only
            // the final 1 is broadcast.
            long total = conn.getContentLength();
            if (total <= 0) {
                total = parseSize(fileSize);
            }
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long done = 0;
            int len;
            double lastSent = -1;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                if (total > 0) {
                    // Capped at 0.99 so that only the completion broadcast carries 1, which
                    // receivers treat as done. For example, 5,000 of 10,000 bytes gives 0.5, and a
                    // total smaller than the real size still stops at 0.99.
                    double progress = Math.min(0.99, (double) done / total);
                    // 每增加 5% 发一次
                    if (progress - lastSent >= 0.05) {
                        // lastSent starts at -1, so the first progress value is always sent. After
                        // that, a rise of at least 0.05 over the last sent value is needed.
                        lastSent = progress;
                        sendProgress(progress, file.getAbsolutePath());
                    }
                }
            }
            out.flush();
            // Completion is signalled with exactly 1 only after the whole body has been read and
            // written.
            sendProgress(1, file.getAbsolutePath());
        } catch (IOException e) {
            LogUtil.e(TAG, "下载失败 " + url + " " + e);
            // The partial file is removed. The error intent still carries the path, and its
            // progress of 0 means receivers that read only data see no advance.
            file.delete();
            Intent intent = new Intent(ACTION_DOWNLOAD);
            // setPackage limits delivery to receivers inside this app.
            intent.setPackage(mContext.getPackageName());
            intent.putExtra("error", true);
            intent.putExtra("data", 0d);
            intent.putExtra("fileUrl", file.getAbsolutePath());
            mContext.sendBroadcast(intent);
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

    private void sendProgress(double progress, String path) {
        Intent intent = new Intent(ACTION_DOWNLOAD);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("data", progress);
        intent.putExtra("fileUrl", path);
        mContext.sendBroadcast(intent);
    }

    private static long parseSize(String fileSize) {
        try {
            // String.valueOf turns a null fileSize into "null", which fails to parse and gives -1,
            // as any non-numeric text does. " 2048 " gives 2048 after trimming.
            return Long.parseLong(String.valueOf(fileSize).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * 用系统中能打开该类型的应用打开本地文件
     */
    public void openDonwload(String filePath) {
        if (filePath == null || "".equals(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            Toast.makeText(mContext, "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the activity start from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        try {
            // The authority is the package name plus .fileprovider. getUriForFile throws
            // IllegalArgumentException when no such provider exists or the file lies outside its
            // configured roots.
            uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + FILE_PROVIDER_SUFFIX, file);
            // Grants the opening app read access to the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (IllegalArgumentException e) {
            // 未声明 FileProvider 时
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, getOpenType(file.getName()));
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "打开文件失败 " + e);
        }
    }

    /**
     * 按文件名后缀取文件类型图标
     */
    public int getMIMEType(String fileName) {
        // Matching ignores case because getExtension lower-cases. A missing or unknown extension
        // falls through to the text icon.
        String end = getExtension(fileName);
        if ("pdf".equals(end)) {
            return R.mipmap.pdf_icon;
        } else if ("jpg".equals(end) || "jpeg".equals(end) || "png".equals(end) || "gif".equals(end)
                || "bmp".equals(end) || "webp".equals(end)) {
            return R.mipmap.picture_icon;
        } else if ("apk".equals(end)) {
            return R.mipmap.apk_icon;
        } else if ("mp3".equals(end) || "amr".equals(end) || "wav".equals(end) || "m4a".equals(end)
                || "aac".equals(end) || "ogg".equals(end)) {
            return R.mipmap.audio_icon;
        } else if ("zip".equals(end) || "rar".equals(end) || "7z".equals(end) || "tar".equals(end)
                || "gz".equals(end)) {
            return R.mipmap.comp_icon;
        }
        return R.mipmap.text_icon;
    }

    private static String getExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf(".");
        // No dot, or a dot as the last character, gives an empty extension. "Report.PDF" gives
        // "pdf" and "archive.tar.gz" gives "gz".
        if (dot < 0 || dot == fileName.length() - 1) {
            return "";
        }
        return fileName.substring(dot + 1).toLowerCase(Locale.US);
    }

    private static String getOpenType(String fileName) {
        String end = getExtension(fileName);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
        if (type == null) {
            if ("apk".equals(end)) {
                type = "application/vnd.android.package-archive";
            } else if ("amr".equals(end)) {
                type = "audio/amr";
            } else {
                type = "*/*";
            }
        }
        return type;
    }
}
