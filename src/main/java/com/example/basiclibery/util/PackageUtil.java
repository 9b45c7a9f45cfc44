/*
 * Wraps PackageManager lookups for the current app's version and for other installed packages, and
 * can launch a package or check whether an intent resolves. isApkInstalled is simply a null test
 * on getInstalledApkInfo.
 */
package com.example.basiclibery.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * 应用包信息
 */
public class PackageUtil {

    /**
     * 当前应用的版本名(versionName)，取不到时为 ""
     */
    public static String getCurrentVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 是否已安装该包名的应用
     */
    public static boolean isApkInstalled(Context context, String packageName) {
        return getInstalledApkInfo(context, packageName) != null;
    }

    /**
     * 已安装应用的包信息，未安装时为 null
     */
    public static PackageInfo getInstalledApkInfo(Context context, String packageName) {
        // Null or empty names return null without asking PackageManager. Any other unknown name
        // raises NameNotFoundException, which also maps to null.
        if (packageName == null || packageName.length() == 0) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 打开已安装的应用，没有启动页时不做任何事
     */
    public static void launchApk(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        // NEW_TASK lets the launch work from a non-Activity context such as the Application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 是否有 Activity 能处理该 intent
     */
    public static boolean queryIntentActivity(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities declaring CATEGORY_DEFAULT, which are the ones
        // an implicit startActivity can reach.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list != null && list.size() > 0;
    }
}
