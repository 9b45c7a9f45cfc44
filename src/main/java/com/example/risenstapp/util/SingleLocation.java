/*
 * Wraps one AMap location client that reports continuous fixes to a LocationBack callback. The
 * first getInstance call creates the shared instance and builds the client with the default
 * options and the listener; later calls can only swap in a new callback. startLocation and
 * stopLocation drive the client and notify the callback. Each successful fix goes to locationLat,
 * and a failure is shown as a toast.
 */
package com.example.risenstapp.util;

import android.content.Context;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class SingleLocation {

    /**
     * A fix with error code 0 goes to the current callback; other codes show the error text
     * followed by the detail in a short toast. A null location is ignored.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                if (location.getErrorCode() == 0) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    String country = location.getAddress();
                    locationBack.locationLat(location);

                } else {
                    Toast.makeText(context, location.getErrorInfo() + location.getLocationDetail(), Toast.LENGTH_SHORT).show();
                    //定位失败
                }
            }
        }
    };

    public interface LocationBack {
        void locationLat(AMapLocation location);

        void startLocation();//开始定位

        void stopLocation();//停止定位
    }


    private static SingleLocation instance;
    LocationBack locationBack;
    private AMapLocationClient locationClient;
    private Context context;

    private SingleLocation() {
        init();
    }

    private SingleLocation(Context context, LocationBack locations) {
        // The application context is stored, not the caller's, so this long-lived instance keeps
        // no activity context.
        this.context = context.getApplicationContext();
        locationBack = locations;
        init();
    }

    /**
     * Reads the context field, so it must run after that field is assigned.
     */
    private void init() {
        locationClient = new AMapLocationClient(context);
        locationClient.setLocationOption(getDefaultOption());
        locationClient.setLocationListener(locationListener);
    }

    /**
     * Only the first call's application context is kept. A non-null callback passed on a later
     * call replaces the current one.
     */
    public static SingleLocation getInstance(Context context, LocationBack locations) {
        if (instance == null)
            instance = new SingleLocation(context, locations);
        else if (locations != null)
            instance.locationBack = locations;
        return instance;
    }

    /**
     * The client starts before the callback hears startLocation; stopLocation reverses the order
     * and notifies the callback before stopping the client.
     */
    public void startLocation() {
        if (locationClient != null) {
            locationClient.startLocation();
            locationBack.startLocation();
        }

    }

    public void stopLocation() {
        if (locationClient != null) {
            locationBack.stopLocation();
            locationClient.stopLocation();
        }
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // Continuous mode: a fix every 3000 ms, high accuracy with GPS first, address lookup on, a
        // 30000 ms network timeout, and cached results allowed.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络
        mOption.setGpsFirst(true);//可选，设置是否gps优先，只在高精度模式下有效
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间。在仅设备模式下无效
        mOption.setInterval(3000);//可选，设置定位间隔
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
        mOption.setOnceLocation(false);//可选，设置是否单次定位
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新，如果设置为true,会自动变为单次定位，持续定位时不要使用
        // This setter is static, so it sets the protocol for every client in the process, not only
        // for this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS
        mOption.setSensorEnable(false);//可选，设置是否使用传感器
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描。如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位
        return mOption;
    }
}
