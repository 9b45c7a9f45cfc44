/*
 * Produces the plain decimal string of the config code, with no padding or prefix.
 */
package com.example.risenstapp.api;

/**
 * 应用更新编码：更新服务按此编码区分各定制版本的安装包，各定制版本以 CONFIGCODE 区分，
 * 更新编码即该配置编码的文字形式，如 10001 → "10001"。
 */
public class UpdateCodeUtil {

    public static String getUpdateCode(int configCode) {
        return String.valueOf(configCode);
    }
}
