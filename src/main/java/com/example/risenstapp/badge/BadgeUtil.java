/*
 * Clears the launcher badge through ShortcutBadger and then cancels every notification this app
 * has posted.
 */
package com.example.risenstapp.badge;

import android.app.NotificationManager;
import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 桌面图标角标
 */
public class BadgeUtil {

    /**
     * 清除角标，并撤掉本应用发出的通知（部分系统的角标随通知计数）
     */
    public static void clearBadge(Context context) {
        if (context == null) {
            return;
        }
        // Badge failures are caught and printed, so the notifications are still cancelled when a
        // launcher is not supported.
        try {
            ShortcutBadger.removeCount(context.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
