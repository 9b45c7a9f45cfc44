/*
 * Wraps a location client that, when MyApplication.locationStart is set, reports positions every 3
 * seconds in high-accuracy mode with address lookup. Each valid fix is written to MyApplication's
 * static coordinate fields and formatted as a JSON-style field list for the optional listener; a
 * failure produces the same fields with empty values plus the error info. When a fix has an
 * address and differs from the coordinates stored in user info, it is saved to the user-info
 * preferences, a refresh broadcast is sent and continuous updates stop. Call initAMapLocation to
 * start and destoryAmapLocation to release the client.
 */
package com.example.risenstapp.locationmap;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.MyApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AmapLocationUtil {
    private static final String TAG = "AmapLocationUtil";

    private AmapLocationListener amapLocationListener;
    private AMapLocationClient locationClient;

    public interface AmapLocationListener {
        /**
         * Receives the fields without surrounding braces, starting with longitude and ending with
         * isFromMock.
         */
        void locationResult(String locationInfo);
    }

    /**
     * Set this before initAMapLocation to receive the first fix; null turns the callback off.
     */
    public void setAmapLocationListener(AmapLocationListener amapLocationListener) {
        this.amapLocationListener = amapLocationListener;
    }

    /**
     * Does nothing when locationStart is false, which leaves locationClient null; each call
     * creates a new client and replaces the field.
     */
    public void initAMapLocation(Activity activity) {
        if (MyApplication.locationStart) {
            locationClient = new AMapLocationClient(activity.getApplicationContext());
            locationClient.setLocationOption(getDefaultOption());
            locationClient.setLocationListener(locationListener);
            if (null != locationClient) {
                locationClient.startLocation();
            }
        }
    }

    /**
     * Releases only when locationStart is set and a client exists.
     */
    public void destoryAmapLocation() {
        if (MyApplication.locationStart) {
            if (null != locationClient) {
                locationClient.onDestroy();
            }
        }
    }

    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            StringBuilder locationBuilder = new StringBuilder();
            // Error code 0 means a valid fix; a null location or any other code goes to the
            // failure branch.
            if (null != location && location.getErrorCode() == 0) {
                MyApplication.LONGITUDE = location.getLongitude() + "";
                MyApplication.LATITUDE = location.getLatitude() + "";
                // A missing address is stored as an empty string, which also blocks the preference
                // update below.
                MyApplication.ADDRESS = location.getAddress() != null ? location.getAddress() + "" : "";
                LogUtil.e(TAG, "定位位置:" + MyApplication.LONGITUDE + "," + MyApplication.LATITUDE + "," + MyApplication.ADDRESS + "," + location.getLocationType());
                locationBuilder.append("\"longitude\":\"" + location.getLongitude() + "\",");
                locationBuilder.append("\"latitude\":\"" + location.getLatitude() + "\",");
                locationBuilder.append("\"accuracy\":\"" + location.getAccuracy() + "\",");
                locationBuilder.append("\"address\":\"" + location.getAddress() + "\",");
                locationBuilder.append("\"province\":\"" + location.getProvince() + "\",");
                locationBuilder.append("\"city\":\"" + location.getCity() + "\",");
                locationBuilder.append("\"district\":\"" + location.getDistrict() + "\",");
                locationBuilder.append("\"road\":\"" + location.getRoad() + "\",");
                locationBuilder.append("\"errorMessage\":\"" + location.getErrorInfo() + "\",");
                locationBuilder.append("\"errorCode\":\"" + location.getErrorCode() + "\",");
                locationBuilder.append("\"provider\":\"" + location.getProvider() + "\",");
                //模拟定位判定标识
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    locationBuilder.append("\"isFromMock\":\"" + location.isFromMockProvider() + "\"");
                } else {
                    locationBuilder.append("\"isFromMock\":\"" + "\"");
                }
                // Example: with stored values 120.1 and 30.2 and a new fix of 120.1 and 30.3, the
                // latitude differs, so a non-empty address causes all three values to be saved;
                // identical coordinates or an empty address skip the save.
                if (!((MyApplication.LONGITUDE.equals(MyApplication.getUserInfoValue("longitude")))&&(MyApplication.LATITUDE.equals(MyApplication.getUserInfoValue("latitude"))))
                        &&!TextUtils.isEmpty(MyApplication.ADDRESS)) {
                    Map<String, String> userInfoMap = new HashMap<String, String>();
                    userInfoMap.put("longitude", MyApplication.LONGITUDE);
                    userInfoMap.put("latitude", MyApplication.LATITUDE);
                    userInfoMap.put("addrStr", MyApplication.ADDRESS);

                    SharedPreferences.Editor editor = MyApplication.preferencesUserInfo.edit();
                    Set<String> keys = userInfoMap.keySet();
                    for (String key : keys) {
                        editor.putString(key, userInfoMap.get(key));
                    }
                    // commit writes synchronously, so the application reloads user info only after
                    // the new values are stored.
                    editor.commit();
                    MyApplication._this.resetPreferencesUserInfo();
                    if(MyApplication.getActivity() != null) {
                        //发送广播
                        Intent mintent = new Intent("RSUIViewVD_ID");
                        MyApplication.getActivity().sendBroadcast(mintent);
                        LogUtil.e(TAG,"刷新定位==========");
                    }
                    // Continuous updates stop after the first saved change; the client stays
                    // allocated until destoryAmapLocation.
                    locationClient.stopLocation();
                }


                // The listener receives every valid fix, whether or not it was saved.
                if (amapLocationListener != null) amapLocationListener.locationResult(locationBuilder.toString());
            } else {
                //定位失败
                locationBuilder.append("\"longitude\":\"" + "" + "\",");
                locationBuilder.append("\"latitude\":\"" + "" + "\",");
                locationBuilder.append("\"accuracy\":\"" + "" + "\",");
                locationBuilder.append("\"address\":\"" + "" + "\",");
                locationBuilder.append("\"province\":\"" + "" + "\",");
                locationBuilder.append("\"city\":\"" + "" + "\",");
                locationBuilder.append("\"district\":\"" + "" + "\",");
                locationBuilder.append("\"road\":\"" + "" + "\",");
                // Of the failure fields, only error info and code carry values, and a null
                // location leaves them empty too.
                locationBuilder.append("\"errorMessage\":\"" + (location != null ? location.getErrorInfo() : "") + "\",");
                locationBuilder.append("\"errorCode\":\"" + (location != null ? location.getErrorCode() : "") + "\",");
                locationBuilder.append("\"provider\":\"" + "" + "\",");
                locationBuilder.append("\"isFromMock\":\"" + "" + "\"");

                if (amapLocationListener != null) amapLocationListener.locationResult(locationBuilder.toString());
            }
        }
    };

    //默认的定位参数
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mOption.setGpsFirst(true);//设置gps优先
        // 30000 ms network timeout, with a fix every 3000 ms because single-shot location is off.
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间
        mOption.setInterval(3000);//设置定位间隔
        mOption.setNeedAddress(true);//设置返回逆地理地址信息
        mOption.setOnceLocation(false);//设置是否单次定位
        mOption.setOnceLocationLatest(false);//设置是否等待wifi刷新
        // A static setting, so it applies to every client and not only to this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议
        mOption.setSensorEnable(false);//设置是否使用传感器
        mOption.setWifiScan(true); //设置是否开启wifi扫描
        mOption.setLocationCacheEnable(true); //设置是否使用缓存定位
        return mOption;
    }

}
