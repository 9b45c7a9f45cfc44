/*
 * Offers three log levels, each in a tagged and an untagged form. The untagged forms delegate, so
 * the isLog check lives only in the three tagged methods.
 */
package com.example.basiclibery.util;

import android.util.Log;

import com.example.basiclibery.BasicApplication;

/**
 * 统一日志输出，由 BasicApplication.isLog 控制开关。
 * 单参数的形式使用默认标签。null 消息按 "null" 输出（android.util.Log 不接受 null）。
 */
public class LogUtil {

    private static final String DEFAULT_TAG = "LogUtil";

    public static void d(String tag, String msg) {
        if (BasicApplication.isLog) {
            // String.valueOf also covers the tag, so a null tag logs under "null".
            Log.d(String.valueOf(tag), String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (BasicApplication.isLog) {
            Log.i(String.valueOf(tag), String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (BasicApplication.isLog) {
            Log.e(String.valueOf(tag), String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }
}
