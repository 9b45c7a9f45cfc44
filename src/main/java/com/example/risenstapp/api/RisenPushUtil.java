/*
 * Registers the device on two channels that both write the static MyApplication.CHANNELID. The
 * default channel fills it only while it is empty, but the Huawei channel always overwrites it. As
 * a result a Huawei token ends up stored whichever callback arrives first.
 */
package com.example.risenstapp.api;

import android.app.Activity;
import android.app.Application;

import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.badge.OSUtils;
import com.pushstub.PushClient;

/**
 * 推送注册：向推送平台注册本机，拿到的推送 id 存入 MyApplication.CHANNELID（登录时作 pushid 上报）。
 * 华为手机另走华为通道，其 token 优先作为推送 id。
 */
public class RisenPushUtil {
    private static final String TAG = "RisenPushUtil";

    /**
     * 初始化推送平台
     */
    public void initPush(Application application) {
        PushClient.register(application, PushClient.CHANNEL_DEFAULT, new PushClient.TokenCallback() {
            @Override
            public void onToken(String token) {
                LogUtil.d(TAG, "push id: " + token);
                // 已有华为 token 时不覆盖
                if (MyApplication.CHANNELID == null || "".equals(MyApplication.CHANNELID)) {
                    MyApplication.CHANNELID = token;
                }
            }

            @Override
            public void onFailure(String reason) {
                // On failure CHANNELID keeps whatever value it held before.
                LogUtil.e(TAG, "push register failed: " + reason);
            }
        });
    }

    /**
     * 华为手机注册华为推送
     */
    public void doHWPush(Activity activity) {
        // Only devices that OSUtils reports as EMUI register the Huawei channel; all others return
        // at once.
        if (!OSUtils.SYS_EMUI.equals(OSUtils.getSystem())) {
            return;
        }
        PushClient.register(activity, PushClient.CHANNEL_HUAWEI, new PushClient.TokenCallback() {
            @Override
            public void onToken(String token) {
                LogUtil.d(TAG, "huawei token: " + token);
                MyApplication.CHANNELID = token;
            }

            @Override
            public void onFailure(String reason) {
                LogUtil.e(TAG, "huawei push failed: " + reason);
            }
        });
    }
}
