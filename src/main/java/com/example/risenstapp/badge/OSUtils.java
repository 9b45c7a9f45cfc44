/*
 * Classifies the ROM in a fixed order. EMUI system properties are checked first, then MIUI ones,
 * then a Flyme build display string, and finally the manufacturer name. The first match wins.
 */
package com.example.risenstapp.badge;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 判断手机的定制系统：华为 EMUI、小米 MIUI、魅族 Flyme，其余为其他系统。
 * 推送通道和角标清除按此区分。
 */
public class OSUtils {

    public static final String SYS_EMUI = "sys_emui";
    public static final String SYS_MIUI = "sys_miui";
    public static final String SYS_FLYME = "sys_flyme";
    public static final String SYS_OTHER = "sys_other";

    private static final String KEY_EMUI_VERSION = "ro.build.version.emui";
    private static final String KEY_EMUI_API_LEVEL = "ro.build.hw_emui_api_level";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";

    /**
     * @return sys_emui、sys_miui、sys_flyme 或 sys_other
     */
    public static String getSystem() {
        // A non-empty value for either property is enough to classify the ROM.
        if (!TextUtils.isEmpty(getProp(KEY_EMUI_VERSION)) || !TextUtils.isEmpty(getProp(KEY_EMUI_API_LEVEL))) {
            return SYS_EMUI;
        }
        if (!TextUtils.isEmpty(getProp(KEY_MIUI_VERSION_NAME)) || !TextUtils.isEmpty(getProp(KEY_MIUI_VERSION_CODE))) {
            return SYS_MIUI;
        }
        String display = Build.DISPLAY;
        if (display != null && display.toLowerCase().contains("flyme")) {
            return SYS_FLYME;
        }
        // Fallback for devices that hide the properties. Example: manufacturer "HONOR" is
        // lowercased to "honor" and returns SYS_EMUI.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
            return SYS_EMUI;
        }
        if (manufacturer.contains("xiaomi")) {
            return SYS_MIUI;
        }
        if (manufacturer.contains("meizu")) {
            return SYS_FLYME;
        }
        return SYS_OTHER;
    }

    /**
     * 读系统属性，读不到为 ""
     */
    private static String getProp(String key) {
        // Reads the hidden android.os.SystemProperties.get(key, "") by reflection, since it is not
        // public API.
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, "");
            return value == null ? "" : value.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
