package com.example.risenstapp.util;

/**
 * 全局状态与常量
 */
public class Constants {

    /** 身份证识别等页面回传 action 的 extra 名 */
    public static final String KEY_ACTION = "key_action";

    /** 是否已登录（登录成功置 true，退出置 false） */
    public static boolean isLogin = false;

    /** 文字识别的 token 是否已取得 */
    public static boolean hasGotToken = false;

    /** WPS 编辑的附件是否已保存 */
    public static boolean isWpsSave = false;
}
