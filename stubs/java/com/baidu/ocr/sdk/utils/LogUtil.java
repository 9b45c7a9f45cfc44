// Stand-in for the Baidu OCR SDK's log helper (com.baidu.ocr.sdk.utils.LogUtil).
package com.baidu.ocr.sdk.utils;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
