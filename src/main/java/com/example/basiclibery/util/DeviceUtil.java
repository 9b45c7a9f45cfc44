/*
 * Static readers of device identity and build fields, plus a tablet check based on the screen size
 * class.
 */
package com.example.basiclibery.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备信息
 */
public class DeviceUtil {

    /**
     * 设备标识 ANDROID_ID，取不到时为 ""
     */
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * 机型
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 系统版本号，例如 "9"
     */
    public static String getRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 品牌
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 屏幕尺寸类别为 large 及以上时视为平板
     */
    public static boolean isPad(Context context) {
        // The masked size constants are ordered integers, so >= LARGE accepts large and xlarge
        // screens while small, normal and undefined fail.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
