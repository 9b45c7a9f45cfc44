/*
 * Classifies files by extension and builds the Intent and extras that hand a file to WPS.
 * buildIntent reads saved settings through SettingPreference: the open mode, the user name, and,
 * when the path equals the stored CloseFile, the last view position so WPS can jump back to it.
 * With isFromService false, it also targets the WPS package with an ACTION_VIEW intent, a
 * FileProvider URI and a MIME type chosen from the extension. Every extension check goes through
 * hasSuffix, which lower-cases the text after the last dot.
 */
package com.example.risenstapp.wps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.example.risenstapp.network.DownLoadFile;

import java.io.File;
import java.util.Locale;

/**
 * WPS 集成的常量与工具：文件类型判断、组装交给 WPS 的打开参数。
 */
public class WPSUtil {

    /** WPS 专业版包名 */
    public static final String WPS_PACKAGE_PRO = "com.kingsoft.moffice_pro";

    // ---- WPS 第三方打开参数的键 ----
    /** 打开模式：Normal、ReadOnly、EditMode 等 */
    public static final String OPEN_MODE = "OpenMode";
    /** 关闭文件时是否发送关闭广播（CloseReceiver 据此上传文件） */
    public static final String SEND_CLOSE_BROAD = "SendCloseBroad";
    /** 保存文件时是否发送保存广播 */
    public static final String SEND_SAVE_BROAD = "SendSaveBroad";
    /** WPS 关闭文件时发出的广播（extra CurrentPath 等，CloseReceiver 接收） */
    public static final String ACTION_CLOSE = "cn.wps.moffice.file.close";
    /** WPS 保存文件时发出的广播 */
    public static final String ACTION_SAVE = "cn.wps.moffice.file.save";
    /** 调用方包名，WPS 关闭后据此回到本应用并发送广播 */
    public static final String THIRD_PACKAGE = "ThirdPackage";
    /** 文档作者（修订人）名 */
    public static final String USER_NAME = "UserName";
    /** 是否跳到上次关闭时的阅读位置 */
    public static final String AUTO_JUMP = "AutoJump";
    /**
     * View-position keys that are sent back together with AutoJump when the same file is reopened.
     */
    public static final String VIEW_PROGRESS = "ViewProgress";
    public static final String VIEW_SCALE = "ViewScale";
    public static final String VIEW_SCROLL_X = "ViewScrollX";
    public static final String VIEW_SCROLL_Y = "ViewScrollY";
    /** CloseReceiver 记下的上次关闭的文件 */
    public static final String CLOSE_FILE = "CloseFile";

    /** 默认打开模式 */
    public static final String OPEN_MODE_NORMAL = "Normal";

    /**
     * Suffixes are lower-case and have no dot, matching what hasSuffix extracts.
     */
    private static final String[] WORD_SUFFIXES = {"doc", "docx", "dot", "dotx", "wps", "wpt", "txt", "rtf"};
    private static final String[] EXCEL_SUFFIXES = {"xls", "xlsx", "xlt", "xltx", "et", "ett", "csv"};
    private static final String[] PPT_SUFFIXES = {"ppt", "pptx", "pot", "potx", "pps", "ppsx", "dps", "dpt"};
    private static final String[] PDF_SUFFIXES = {"pdf"};

    /**
     * 是否是 WPS 能打开的已存在文件（文字、表格、演示、PDF）
     */
    public static boolean IsWPSFile(File file) {
        // Paths that do not exist and directories are rejected before the name is checked.
        if (file == null || !file.isFile()) {
            return false;
        }
        String name = file.getName();
        return hasSuffix(name, WORD_SUFFIXES) || hasSuffix(name, EXCEL_SUFFIXES)
                || hasSuffix(name, PPT_SUFFIXES) || hasSuffix(name, PDF_SUFFIXES);
    }

    /**
     * Accepts a path or a bare name. Only the final extension counts, so a.pdf.doc is not a PDF.
     */
    public static boolean isPDFFile(String path) {
        return hasSuffix(path, PDF_SUFFIXES);
    }

    public static boolean isPptFile(String path) {
        return hasSuffix(path, PPT_SUFFIXES);
    }

    public static boolean isExcelFile(String path) {
        return hasSuffix(path, EXCEL_SUFFIXES);
    }

    /**
     * 打开文档/表格/演示的 Intent。
     *
     * @param isFromService true：交给 OfficeService 的 getXxxIntent 补全，只带打开参数；
     *                      false：直接用 WPS 打开该文件的 VIEW Intent
     */
    public static Intent getOpenIntent(Context context, String path, boolean isFromService) {
        // The MIME type follows the extension, and unknown extensions fall back to
        // application/msword.
        return buildIntent(context, path, isFromService, getMimeType(path));
    }

    /**
     * 打开 PDF 的 Intent，参数含义同 getOpenIntent
     */
    public static Intent getPDFOpenIntent(Context context, String path, boolean isFromService) {
        return buildIntent(context, path, isFromService, "application/pdf");
    }

    /**
     * 在主线程弹出提示（调用方可能在工作线程）
     */
    public static void showToast(final Context context, final String msg) {
        // A new main-looper Handler is created on each call, so this can be called from any
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Uses the application context so a pending toast does not hold an Activity.
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static Intent buildIntent(Context context, String path, boolean isFromService, String mimeType) {
        SettingPreference setting = new SettingPreference(context);
        Bundle bundle = new Bundle();
        // The saved OpenMode is used when present, otherwise Normal.
        bundle.putString(OPEN_MODE, setting.getSettingParam(OPEN_MODE, OPEN_MODE_NORMAL));
        // Close and save broadcasts are always requested, whatever the saved settings are.
        bundle.putBoolean(SEND_CLOSE_BROAD, true);
        bundle.putBoolean(SEND_SAVE_BROAD, true);
        bundle.putString(THIRD_PACKAGE, context.getPackageName());
        String userName = setting.getSettingParam(USER_NAME, "");
        // An empty saved name is left out of the bundle rather than sent as an empty string.
        if (userName != null && !"".equals(userName)) {
            bundle.putString(USER_NAME, userName);
        }
        // 再次打开上次关闭的同一文件时，回到关闭时的位置
        if (path != null && path.equals(setting.getSettingParam(CLOSE_FILE, ""))) {
            // Reopening the path stored as CloseFile sends AutoJump plus the saved values. Missing
            // values default to progress 0, scale 1.0 and scroll 0,0. Any other path sends none of
            // these keys.
            bundle.putBoolean(AUTO_JUMP, true);
            bundle.putFloat(VIEW_PROGRESS, setting.getSettingParam(VIEW_PROGRESS, 0f));
            bundle.putFloat(VIEW_SCALE, setting.getSettingParam(VIEW_SCALE, 1.0f));
            bundle.putInt(VIEW_SCROLL_X, setting.getSettingParam(VIEW_SCROLL_X, 0));
            bundle.putInt(VIEW_SCROLL_Y, setting.getSettingParam(VIEW_SCROLL_Y, 0));
        }

        Intent intent = new Intent();
        intent.putExtras(bundle);
        // With isFromService true, the Intent carries only extras, with no action, package or
        // data.
        if (!isFromService) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setPackage(WPS_PACKAGE_PRO);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // On this branch path must not be null, because new File(null) throws.
            File file = new File(path);
            Uri uri;
            try {
                // The authority is the package name plus DownLoadFile.FILE_PROVIDER_SUFFIX, and it
                // must match the provider declared in the manifest. The read and write grants let
                // WPS open the file and save back to it.
                uri = FileProvider.getUriForFile(context, context.getPackageName() + DownLoadFile.FILE_PROVIDER_SUFFIX, file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } catch (IllegalArgumentException e) {
                // 未声明 FileProvider 时
                uri = Uri.fromFile(file);
            }
            // setDataAndType is used because setData and setType each clear the other.
            intent.setDataAndType(uri, mimeType);
        }
        return intent;
    }

    private static String getMimeType(String path) {
        // Checked in this order, so csv gets the Excel type and txt gets text/plain. Every other
        // suffix, including doc, wps and unknown ones, gets application/msword.
        if (hasSuffix(path, EXCEL_SUFFIXES)) {
            return "application/vnd.ms-excel";
        } else if (hasSuffix(path, PPT_SUFFIXES)) {
            return "application/vnd.ms-powerpoint";
        } else if (hasSuffix(path, PDF_SUFFIXES)) {
            return "application/pdf";
        } else if (hasSuffix(path, new String[]{"txt"})) {
            return "text/plain";
        }
        return "application/msword";
    }

    private static boolean hasSuffix(String path, String[] suffixes) {
        if (path == null) {
            return false;
        }
        // lastIndexOf finds the final dot, so report.V2.DOCX yields docx. A missing or trailing
        // dot gives false, and dir.v1/file yields v1/file, which matches nothing.
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot == path.length() - 1) {
            return false;
        }
        String suffix = path.substring(dot + 1).toLowerCase(Locale.ROOT);
        for (String s : suffixes) {
            if (s.equals(suffix)) {
                return true;
            }
        }
        return false;
    }
}
