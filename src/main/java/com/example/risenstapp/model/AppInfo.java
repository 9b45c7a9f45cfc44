/*
 * Bean for one app-center entry, holding display fields, the download source and package id, and
 * the current download state. Each field has a plain getter and setter with no checks. Being
 * Serializable, the whole object can be put into an Intent extra.
 */
package com.example.risenstapp.model;

import java.io.Serializable;

/**
 * 应用中心的一个应用及其下载状态。status：0 不下载、1 连接中、3 下载中、4 暂停、5 出错、6 完成；
 * progress、downloadPerSize 为显示用文字。随下载广播以 Serializable 传递。
 */
public class AppInfo implements Serializable {
    private String iconType;
    private String iconUrl;
    private String title;
    private String appDescription;
    private String onClick;
    private String apkUrl;
    private String applicationId;
    /**
     * A new instance has status 0, which is the not-downloading state.
     */
    private int status;
    /**
     * progress and downloadPerSize hold display text rather than numbers, and are null until set.
     */
    private String progress;
    private String downloadPerSize;

    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public void setAppDescription(String appDescription) {
        this.appDescription = appDescription;
    }

    public String getOnClick() {
        return onClick;
    }

    public void setOnClick(String onClick) {
        this.onClick = onClick;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getDownloadPerSize() {
        return downloadPerSize;
    }

    public void setDownloadPerSize(String downloadPerSize) {
        this.downloadPerSize = downloadPerSize;
    }
}
