/*
 * Static string helper; isEmpty treats null and "" alike, so callers need no separate null check.
 */
package com.example.risenstapp.view.timeselector.Utils;

/**
 * 字符串工具
 */
public class TextUtil {

    /**
     * null 或长度为 0 时为空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
