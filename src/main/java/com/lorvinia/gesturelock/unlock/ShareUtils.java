/*
 * Keeps the gesture lock switch, the fingerprint lock switch, the saved pattern hash and the
 * unlock error count in one private SharedPreferences file. Every read and write goes through
 * static helpers that use the application context. Writes use commit, so each value is written
 * before the setter returns.
 */
package com.lorvinia.gesturelock.unlock;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 手势锁与指纹锁的开关及手势密码，存于 SharedPreferences
 */
public class ShareUtils {

    private static final String NAME = "gesture_lock";

    private static final String KEY_IS_LOCK = "isLock";

    private static final String KEY_IS_FINGERPRINT_LOCK = "isFingerprintLock";

    private static final String KEY_PATTERN = "pattern";

    private static final String KEY_ERROR_COUNT = "errorCount";

    private static SharedPreferences sp(Context context) {
        // The application context is used whatever context the caller passes in.
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** 是否开启了手势锁 */
    public static boolean getIsLock(Context context) {
        return sp(context).getBoolean(KEY_IS_LOCK, false);
    }

    /** 开关手势锁；关闭时同时清除已设的手势密码和输错次数 */
    public static void setIsLock(Context context, boolean isLock) {
        // All changes go into one editor, so the flag and any removals are written together by the
        // single commit below.
        SharedPreferences.Editor editor = sp(context).edit().putBoolean(KEY_IS_LOCK, isLock);
        if (!isLock) {
            editor.remove(KEY_PATTERN);
            editor.remove(KEY_ERROR_COUNT);
        }
        editor.commit();
    }

    public static boolean getIsFingerprintLock(Context context) {
        return sp(context).getBoolean(KEY_IS_FINGERPRINT_LOCK, false);
    }

    public static void setIsFingerprintLock(Context context, boolean isFingerprintLock) {
        sp(context).edit().putBoolean(KEY_IS_FINGERPRINT_LOCK, isFingerprintLock).commit();
    }

    /** 已保存的手势密码摘要，未设置时为 "" */
    public static String getPattern(Context context) {
        return sp(context).getString(KEY_PATTERN, "");
    }

    public static void setPattern(Context context, String patternHash) {
        sp(context).edit().putString(KEY_PATTERN, patternHash).commit();
    }

    /** 解锁连续输错的次数，转屏或重开解锁界面后接着计 */
    public static int getErrorCount(Context context) {
        // Returns 0 when nothing has been stored or after the lock was switched off.
        return sp(context).getInt(KEY_ERROR_COUNT, 0);
    }

    public static void setErrorCount(Context context, int errorCount) {
        // Callers pass the running count; no bound is applied here.
        sp(context).edit().putInt(KEY_ERROR_COUNT, errorCount).commit();
    }
}
