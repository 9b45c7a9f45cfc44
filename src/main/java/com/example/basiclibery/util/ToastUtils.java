/*
 * Shows a short toast; a null context is ignored instead of reaching Toast.makeText.
 */
package com.example.basiclibery.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示
 */
public class ToastUtils {

    public static void toast(Context context, String msg) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
