/*
 * Reads display metrics from the stored context to give the screen width in pixels and to convert
 * dp to px.
 */
package com.example.basiclibery.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与 dp/px 换算
 */
public class WindowsManagerUtil {

    private final Context context;

    public WindowsManagerUtil(Context context) {
        this.context = context;
    }

    private DisplayMetrics getMetrics() {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * 屏幕宽度(px)
     */
    public int getWindowsWidth() {
        return getMetrics().widthPixels;
    }

    /**
     * dp 转 px，四舍五入
     */
    public int dip2px(float dpValue) {
        // Adding 0.5 before truncation rounds the result: 10dp at density 2.75 is 27.5, plus 0.5
        // gives 28px.
        return (int) (dpValue * getMetrics().density + 0.5f);
    }
}
