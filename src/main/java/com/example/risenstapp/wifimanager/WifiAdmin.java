/*
 * Wraps the system WifiManager to turn WiFi on, check whether the current connection is a given
 * network, build a WifiConfiguration and start a connection with it. The usual order is
 * createWifiInfo and then addNetwork. addNetwork first opens an attempt in WifiReceiver, and each
 * failure path, the timeout and the connection callbacks report back with that attempt number, so
 * late or repeated results are ignored. Below Android 10 the config is added and enabled directly.
 * From Android 10 it is turned into a WifiNetworkSpecifier request handled by ConnectivityManager
 * callbacks. SSIDs are always compared with surrounding quotes removed, because the system reports
 * them quoted.
 */
package com.example.risenstapp.wifimanager;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.example.basiclibery.util.LogUtil;

import java.util.List;

/**
 * WiFi 管理：打开 WiFi、判断当前连接、按 SSID 和密码连接指定 WiFi。
 * 连接结果由 WifiReceiver 处理（认证请求、关闭进度框、提示）。
 */
public class WifiAdmin {

    private static final String TAG = "WifiAdmin";

    /** createWifiInfo 的加密类型：无密码 */
    public static final int TYPE_NO_PASSWORD = 1;
    /** createWifiInfo 的加密类型：WEP */
    public static final int TYPE_WEP = 2;
    /** createWifiInfo 的加密类型：WPA/WPA2 */
    public static final int TYPE_WPA = 3;

    /**
     * Kept so addNetwork can start attempts in WifiReceiver and openWifi can start the settings
     * panel.
     */
    private Context context;
    private WifiManager wifiManager;

    public WifiAdmin(Context context) {
        this.context = context;
        // Taken from the application context. It can come back null, and openWifi,
        // isConnectCurWifi and addNetwork check for that before using it.
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 打开 WiFi。
     *
     * @return WiFi 原本关闭、现在去打开时为 true；原本已打开为 false
     */
    public boolean openWifi() {
        // Returns false both when the service is missing and when WiFi is already on, so false
        // does not mean that enabling failed.
        if (wifiManager == null || wifiManager.isWifiEnabled()) {
            return false;
        }
        boolean enabled = false;
        try {
            // This call can return false or throw SecurityException. In both cases enabled stays
            // false, and on Android 10+ the panel below is opened instead.
            enabled = wifiManager.setWifiEnabled(true);
        } catch (SecurityException e) {
            LogUtil.e(TAG, "打开WiFi失败:" + e);
        }
        if (!enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10 起应用不能直接开关 WiFi，交给系统面板由用户打开
            Intent intent = new Intent(Settings.Panel.ACTION_WIFI);
            // NEW_TASK lets this start from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        // True only means WiFi was off and an enable was tried or the panel was shown. It does not
        // confirm that WiFi is now on.
        return true;
    }

    /**
     * 当前是否已连接到该 SSID 的 WiFi
     */
    public boolean isConnectCurWifi(String SSID) {
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            return false;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        // COMPLETED means association and authentication have finished. Earlier supplicant states
        // count as not connected, even if the SSID already matches.
        if (info == null || info.getSupplicantState() != SupplicantState.COMPLETED) {
            return false;
        }
        // Both sides are unquoted before comparing, so a system value of "Lab" with quotes matches
        // Lab.
        return isSameSsid(info.getSSID(), SSID);
    }

    /**
     * 生成 WiFi 配置
     *
     * @param Type 1 无密码，2 WEP，3 WPA/WPA2
     */
    public WifiConfiguration createWifiInfo(String SSID, String password, int Type) {
        // All five bitsets are cleared, so only the bits set in the chosen branch below are
        // present.
        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        // WifiConfiguration expects a plain-text SSID wrapped in double quotes, so Lab becomes
        // "Lab".
        config.SSID = "\"" + SSID + "\"";

        // 旧的同名配置先删除，以新密码为准
        WifiConfiguration existing = findConfigured(SSID);
        if (existing != null) {
            // The saved network is removed here, when the config is built. Calling createWifiInfo
            // alone therefore already drops it. From Android 10 findConfigured returns null, so
            // nothing is removed there.
            wifiManager.removeNetwork(existing.networkId);
        }

        // Any Type other than TYPE_WEP or TYPE_WPA falls through to the open-network branch,
        // including unknown values.
        if (Type == TYPE_WEP) {
            // hiddenSSID makes the system probe for the SSID by name, so a network that does not
            // broadcast can still be joined.
            config.hiddenSSID = true;
            // Key slot 0 holds the quoted password and wepTxKeyIndex points at it. A set
            // wepKeys[0] is how requestNetwork recognises WEP and refuses it.
            config.wepKeys[0] = "\"" + password + "\"";
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepTxKeyIndex = 0;
        } else if (Type == TYPE_WPA) {
            // The quotes mark an ASCII passphrase. requestNetwork strips them again before passing
            // the value to the specifier.
            config.preSharedKey = "\"" + password + "\"";
            config.hiddenSSID = true;
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            // Both TKIP and CCMP ciphers and both WPA and RSN protocols are allowed, so access
            // points of either generation match.
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            config.status = WifiConfiguration.Status.ENABLED;
        } else {
            // 无密码
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;
    }

    /**
     * 连接 WiFi；连上后由 WifiReceiver 做后续处理
     *
     * @return 连接请求是否已发出
     */
    public boolean addNetwork(WifiConfiguration wcg, final String SSID) {
        // The attempt is opened before the null checks, so even these early failures are reported
        // under its number. This call also arms the 30-second timeout.
        final int attempt = WifiReceiver.startAttempt(context);
        if (wifiManager == null || wcg == null) {
            WifiReceiver.onWifiFailed(context, attempt);
            return false;
        }
        // From Android 10 addNetwork and enableNetwork are not used, and the return value only
        // says whether the request was registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return requestNetwork(wcg, SSID, attempt);
        }
        int netId = wifiManager.addNetwork(wcg);
        // -1 is the value addNetwork returns when the framework rejects the config.
        if (netId == -1) {
            LogUtil.e(TAG, "添加WiFi配置失败:" + SSID);
            WifiReceiver.onWifiFailed(context, attempt);
            return false;
        }
        // Passing true asks the system to prefer this network over the others, and reconnect then
        // starts the connection. Success is only known later, when WifiReceiver sees the target
        // SSID in a connected broadcast.
        boolean enabled = wifiManager.enableNetwork(netId, true);
        wifiManager.reconnect();
        LogUtil.i(TAG, "连接WiFi " + SSID + " netId=" + netId + " enable=" + enabled);
        if (!enabled) {
            WifiReceiver.onWifiFailed(context, attempt);
        }
        // True means the connection was requested, not that it succeeded.
        return enabled;
    }

    /**
     * Android 10 起用 WifiNetworkSpecifier 请求连接（系统会让用户确认），连上后本进程的网络请求走该 WiFi
     */
    private boolean requestNetwork(WifiConfiguration wcg, final String SSID, final int attempt) {
        // Repeats the caller's version check so the Android 10 APIs below are never reached on
        // older releases. This path returns false without reporting a failure.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        WifiNetworkSpecifier.Builder builder = new WifiNetworkSpecifier.Builder().setSsid(SSID);
        // preSharedKey is checked before wepKeys, so a WPA config always uses the passphrase. With
        // neither set, the specifier describes an open network.
        if (wcg.preSharedKey != null) {
            // unquote turns the stored "abc" back into abc, because the specifier takes the raw
            // passphrase.
            builder.setWpa2Passphrase(unquote(wcg.preSharedKey));
        } else if (wcg.wepKeys != null && wcg.wepKeys[0] != null) {
            // 系统不再支持 WEP
            LogUtil.e(TAG, "不支持连接WEP加密的WiFi:" + SSID);
            WifiReceiver.onWifiFailed(context, attempt);
            return false;
        }
        // INTERNET is removed so a local network without internet access still satisfies the
        // request.
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(builder.build())
                .build();
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        final Context appContext = context.getApplicationContext();
        // The network callbacks may arrive off the main thread, so results are posted to a
        // main-looper Handler before they touch WifiReceiver state, the dialog or toasts.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        try {
            connectivityManager.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    // Binding the whole process sends all its sockets over this WiFi, even if it
                    // has no internet, until onLost clears the binding.
                    connectivityManager.bindProcessToNetwork(network);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            WifiReceiver.onWifiConnected(appContext, attempt);
                        }
                    });
                }

                @Override
                public void onUnavailable() {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            WifiReceiver.onWifiFailed(appContext, attempt);
                        }
                    });
                }

                @Override
                public void onLost(Network network) {
                    // Clears the binding and unregisters this callback, which also releases the
                    // request. Losing the network after a success reports nothing.
                    connectivityManager.bindProcessToNetwork(null);
                    connectivityManager.unregisterNetworkCallback(this);
                }
            });
        } catch (RuntimeException e) {
            // requestNetwork can throw a RuntimeException such as SecurityException. The attempt
            // is then failed at once instead of waiting for the timeout.
            LogUtil.e(TAG, "请求连接WiFi失败:" + e);
            WifiReceiver.onWifiFailed(context, attempt);
            return false;
        }
        // True only means the request was registered. The system's confirmation and the callbacks
        // decide the outcome, with the attempt timeout as a fallback.
        return true;
    }

    /**
     * 已保存的同名配置（Android 10 起普通应用取不到）
     */
    private WifiConfiguration findConfigured(String SSID) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return null;
        }
        List<WifiConfiguration> configs;
        try {
            // A SecurityException and a null list are both treated as no saved network.
            configs = wifiManager.getConfiguredNetworks();
        } catch (SecurityException e) {
            return null;
        }
        if (configs == null) {
            return null;
        }
        // The first saved entry whose unquoted SSID matches wins.
        for (WifiConfiguration config : configs) {
            if (isSameSsid(config.SSID, SSID)) {
                return config;
            }
        }
        return null;
    }

    /**
     * 系统给出的 SSID（可能带引号）是否就是 ssid
     */
    static boolean isSameSsid(String systemSsid, String ssid) {
        // A null on either side is never a match, so an unknown SSID or an unset target reads as
        // not connected.
        if (systemSsid == null || ssid == null) {
            return false;
        }
        return unquote(systemSsid).equals(unquote(ssid));
    }

    /**
     * Strips one pair of surrounding double quotes. "Lab" gives Lab, Lab stays Lab, and a lone
     * quote of length 1 is left unchanged because of the length check.
     */
    private static String unquote(String s) {
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }
}
