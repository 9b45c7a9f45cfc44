/*
 * Debug helper that logs each extra in an Activity's launching Intent, with the Activity's simple
 * class name on every line.
 */
package com.example.risenstapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.example.basiclibery.util.LogUtil;

/**
 * Intent 调试工具
 */
public class IntentUtil {
    private static final String TAG = "IntentUtil";

    /**
     * 打印页面收到的 Intent 的全部 extra；context 不是 Activity 时不打印
     */
    public static void logExtra(Context context) {
        // Any other Context, including null, has no Intent to read, so nothing is logged.
        if (!(context instanceof Activity)) {
            return;
        }
        Intent intent = ((Activity) context).getIntent();
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        String name = context.getClass().getSimpleName();
        // A missing Bundle still gets one line, so an Intent without extras shows up in the log.
        if (extras == null) {
            LogUtil.d(TAG, name + " 无 extra");
            return;
        }
        for (String key : extras.keySet()) {
            // Values are joined by string concatenation, so a null value prints as "null".
            LogUtil.d(TAG, name + " extra " + key + " = " + extras.get(key));
        }
    }
}
