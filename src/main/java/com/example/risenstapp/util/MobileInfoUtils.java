/*
 * Opens a manufacturer's own startup-management screen when the device's manufacturer string
 * matches one of several known values, using an if-else chain over fixed component names. When
 * nothing matches, or launching the chosen screen fails, it opens this app's system details page
 * instead. If that action is unavailable too, it opens the main settings screen.
 */
package com.example.risenstapp.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 手机厂商相关：跳到各厂商的“自启动管理”页，找不到时打开本应用的详情页
 */
public class MobileInfoUtils {

    public void jumpStartInterface(Activity activity) {
        if (activity == null) {
            return;
        }
        // Lower-casing makes every contains check case-insensitive; a null manufacturer becomes
        // empty and matches no branch.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        ComponentName componentName = null;
        // The first matching substring wins, so the order of the branches decides the result when
        // more than one could match.
        if (manufacturer.contains("xiaomi")) {
            componentName = new ComponentName("com.miui.securitycenter",
                    "com.miui.permcenter.autostart.AutoStartManagementActivity");
        } else if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
            componentName = new ComponentName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
        } else if (manufacturer.contains("oppo")) {
            componentName = new ComponentName("com.coloros.safecenter",
                    "com.coloros.safecenter.permission.startup.StartupAppListActivity");
        } else if (manufacturer.contains("vivo")) {
            componentName = new ComponentName("com.iqoo.secure",
                    "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity");
        } else if (manufacturer.contains("meizu")) {
            componentName = new ComponentName("com.meizu.safe",
                    "com.meizu.safe.permission.SmartBGActivity");
        } else if (manufacturer.contains("samsung")) {
            componentName = new ComponentName("com.samsung.android.sm",
                    "com.samsung.android.sm.app.dashboard.SmartManagerDashBoardActivity");
        }
        if (componentName != null) {
            Intent intent = new Intent();
            // NEW_TASK is added to every launch in this method.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(componentName);
            try {
                activity.startActivity(intent);
                return;
            } catch (ActivityNotFoundException | SecurityException e) {
                e.printStackTrace();
            }
        }
        // 其他手机或厂商页面不存在：打开应用详情
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" URI with this app's own package name selects this app's details page.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached only when the details action has no handler; the general settings screen is
            // the last fallback.
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
