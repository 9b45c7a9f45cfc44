/*
 * Names the shared preferences file used for app-wide data and clears all of its entries at once.
 */
package com.example.risenstapp.util;

import android.content.Context;

/**
 * 应用的通用 SharedPreferences 文件
 */
public class SPUtil {

    /** 保存在手机里面的文件名 */
    public static final String FILE_NAME = "share_data";

    /**
     * 清除该文件中的全部数据（退出登录时）
     */
    public static void clear(Context context) {
        if (context == null) {
            return;
        }
        // commit writes synchronously, so the file is already cleared when the method returns.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
