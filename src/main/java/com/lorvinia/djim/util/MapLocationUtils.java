/*
 * Runs one AMap location fix at a time through a lazily created singleton. Each init call destroys
 * any previous client, builds a new one with high accuracy, one-shot mode and address lookup, and
 * starts it. The fix, or the failure, goes to the GetMapListener, and the client is then torn
 * down, so a new fix needs another init call.
 */
package com.lorvinia.djim.util;

import android.app.Activity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德单次定位：init 后开始定位，结果经 GetMapListener 回调（errorCode 为 0 时 flag 为 true）
 */
public class MapLocationUtils {

    /** 定位结果回调：resultCode 为高德错误码（字符串），flag 表示是否成功 */
    public interface GetMapListener {
        void onMapListener(String resultCode, AMapLocation amapLocation, boolean flag);
    }

    /**
     * Created on first getInstence call; the synchronized getter hands every caller the same
     * instance.
     */
    private static MapLocationUtils instance;

    /**
     * Null whenever no fix is running; stop resets it.
     */
    private AMapLocationClient locationClient;

    private MapLocationUtils() {
    }

    public static synchronized MapLocationUtils getInstence() {
        if (instance == null) {
            instance = new MapLocationUtils();
        }
        return instance;
    }

    public void init(Activity activity, final GetMapListener listener) {
        // Stopping first means a fix still pending from an earlier init is dropped and never
        // reports.
        stop();
        try {
            // The application context keeps the activity itself out of the long-lived client.
            locationClient = new AMapLocationClient(activity.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                // A client that cannot be built is reported as code "-1" with no location and flag
                // false.
                listener.onMapListener("-1", null, false);
            }
            return;
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Success means a non-null location with error code 0; a null location also
                // reports "-1".
                boolean ok = amapLocation != null && amapLocation.getErrorCode() == 0;
                String code = amapLocation == null ? "-1" : String.valueOf(amapLocation.getErrorCode());
                if (listener != null) {
                    listener.onMapListener(code, amapLocation, ok);
                }
                // The client is destroyed after each report, so this listener fires at most once
                // per init.
                stop();
            }
        });
        locationClient.startLocation();
    }

    /**
     * Can be called again safely: once the field is null it does nothing.
     */
    private void stop() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }
}
