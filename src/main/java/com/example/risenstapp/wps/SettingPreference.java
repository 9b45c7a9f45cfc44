/*
 * Typed get and set wrapper over one private SharedPreferences file, so WPS view state persists
 * between openings. Each setter writes a single key with apply(), which commits asynchronously.
 * Each getter returns the caller's default when the key is absent. A key must be read with the
 * same type it was written with, or SharedPreferences throws ClassCastException.
 */
package com.example.risenstapp.wps;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * WPS 打开参数的本地保存（SharedPreferences）。
 * 打开前写入 UserName、OpenMode；WPS 关闭时 CloseReceiver 写入 ViewProgress、ViewScale、
 * ViewScrollX、ViewScrollY、CloseFile、ThirdPackage，WPSUtil 组装打开参数时读出。
 */
public class SettingPreference {

    /** 保存文件名 */
    private static final String PREFERENCE_NAME = "wps_setting";

    private SharedPreferences preferences;

    public SettingPreference(Context context) {
        // Uses the application context, so holding this object does not keep an Activity alive.
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public void setSettingParam(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void setSettingParam(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void setSettingParam(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public String getSettingParam(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getSettingParam(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public float getSettingParam(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }
}
