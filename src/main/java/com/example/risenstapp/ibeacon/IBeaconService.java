/*
 * Runs one BLE scan per start and reports configured iBeacons that come into range. onStartCommand
 * rebuilds the wanted set from the stored device list, and startScan starts scanning and schedules
 * stopTask after SCAN_PERIOD. Each scan result goes through onFound, which matches it by beacon
 * key or MAC and passes new matches to report for the HTTP request and the update broadcast. The
 * reported set keeps the keys already sent by this service instance, so each device is reported
 * once per instance. onDestroy cancels the timer and stops the scan.
 */
package com.example.risenstapp.ibeacon;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.volley.Response;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.network.StringRequestUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 蓝牙签到：按首页 BLE 配置取得的设备列表（MyApplication.getBleJson()：数组或 {"data":[…]}，
 * 每项 {"uuid","major","minor"} 或 {"mac"}）扫描 iBeacon。发现列表中的设备时（每台一次），
 * 请求 MyApplication.scanUrl 上报（追加 uuid、major、minor、mac 参数），并发 "update" 广播让首页提示。
 * 扫描 SCAN_PERIOD 后停止并结束服务。设备没有蓝牙或未开启时直接结束。
 */
public class IBeaconService extends Service {
    private static final String TAG = "IBeaconService";
    /** 单次扫描时长 */
    public static final long SCAN_PERIOD = 30 * 1000;
    /**
     * Manufacturer id whose data block onFound parses as an iBeacon frame.
     */
    private static final int APPLE_COMPANY_ID = 0x004C;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds two kinds of entries in one set: beacon keys built by beaconKey (dashless uppercase
     * uuid, then :major:minor) and uppercase MAC addresses.
     */
    private final Set<String> wanted = new HashSet<String>();
    /**
     * Set.add returning false marks a key as already reported, which suppresses repeats.
     */
    private final Set<String> reported = new HashSet<String>();
    private BluetoothLeScanner scanner;
    /**
     * Set only after startScan succeeds, so a second start command during a scan does not start
     * another one.
     */
    private boolean scanning;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onFound(result);
        }

        @Override
        public void onScanFailed(int errorCode) {
            LogUtil.e(TAG, "scan failed " + errorCode);
            // stopSelf leads to onDestroy, which cancels the pending stopTask.
            stopSelf();
        }
    };

    private final Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The list is reloaded on every start, so a start during a running scan replaces the
        // wanted set without extending the stop timer.
        loadDevices();
        if (wanted.isEmpty()) {
            LogUtil.d(TAG, "no beacon configured");
            stopSelf();
            return START_NOT_STICKY;
        }
        if (!scanning) {
            startScan();
        }
        // Not sticky: if the process is killed, the system does not restart the service to resume
        // scanning.
        return START_NOT_STICKY;
    }

    /**
     * Accepts either a top-level array or an object with a "data" array. An entry with a uuid adds
     * a beacon key, and an entry with a mac adds that MAC in uppercase; one entry can add both.
     * Entries that are not objects are skipped. Json that fails to parse leaves wanted empty, so
     * onStartCommand stops the service.
     */
    private void loadDevices() {
        wanted.clear();
        String json = MyApplication.getBleJson();
        if (json == null || "".equals(json)) {
            return;
        }
        try {
            JSONArray array;
            String trimmed = json.trim();
            if (trimmed.startsWith("[")) {
                array = new JSONArray(trimmed);
            } else {
                array = new JSONObject(trimmed).optJSONArray("data");
            }
            if (array == null) {
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                String uuid = item.optString("uuid", "");
                if (!"".equals(uuid)) {
                    // Example: uuid "ab-cd", major "1", minor "2" becomes "ABCD:1:2". Only when
                    // both major and minor are missing does the key "ABCD::" act as a wildcard in
                    // onFound.
                    wanted.add(beaconKey(uuid, item.optString("major", ""), item.optString("minor", "")));
                }
                String mac = item.optString("mac", "");
                if (!"".equals(mac)) {
                    wanted.add(mac.toUpperCase(Locale.US));
                }
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "bad device list " + json);
        }
    }

    private void startScan() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // With no Bluetooth hardware, or with Bluetooth switched off, the service ends without
        // scanning.
        if (adapter == null || !adapter.isEnabled()) {
            LogUtil.d(TAG, "bluetooth not available");
            stopSelf();
            return;
        }
        scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            stopSelf();
            return;
        }
        try {
            scanner.startScan(scanCallback);
            scanning = true;
            // scanning is set only after startScan returns, so a SecurityException leaves it false
            // and onDestroy skips stopScan.
            handler.postDelayed(stopTask, SCAN_PERIOD);
        } catch (SecurityException e) {
            LogUtil.e(TAG, "no bluetooth scan permission");
            stopSelf();
        }
    }

    /**
     * Parses the iBeacon frame if one is present, then picks the key to deduplicate by, and
     * reports only the first sighting of each key.
     */
    private void onFound(ScanResult result) {
        if (result == null || result.getDevice() == null) {
            return;
        }
        String mac = result.getDevice().getAddress();
        String uuid = "", major = "", minor = "";
        ScanRecord record = result.getScanRecord();
        byte[] data = record == null ? null : record.getManufacturerSpecificData(APPLE_COMPANY_ID);
        // iBeacon：0x02 0x15 + 16 字节 uuid + 2 字节 major + 2 字节 minor + 1 字节 txPower
        if (data != null && data.length >= 23 && data[0] == 0x02 && data[1] == 0x15) {
            uuid = toUuid(data, 2);
            // Example: data[18] = 0x01 and data[19] = 0x02 give 258; the & 0xff keeps bytes above
            // 0x7F from turning negative.
            major = String.valueOf(((data[18] & 0xff) << 8) | (data[19] & 0xff));
            minor = String.valueOf(((data[20] & 0xff) << 8) | (data[21] & 0xff));
        }
        String key = null;
        if (!"".equals(uuid)) {
            // An exact uuid:major:minor entry matches first, then a uuid-only wildcard entry. Both
            // store the full key, so different major/minor pairs under one wildcard uuid are
            // reported separately.
            if (wanted.contains(beaconKey(uuid, major, minor))) {
                key = beaconKey(uuid, major, minor);
            } else if (wanted.contains(beaconKey(uuid, "", ""))) {
                key = beaconKey(uuid, major, minor);
            }
        }
        // The MAC is the fallback when the frame is not an iBeacon or its uuid is not listed.
        if (key == null && mac != null && wanted.contains(mac.toUpperCase(Locale.US))) {
            key = mac.toUpperCase(Locale.US);
        }
        if (key == null || !reported.add(key)) {
            return;
        }
        // For MAC-only matches on frames that are not iBeacons, uuid, major and minor are sent as
        // empty strings.
        report(uuid, major, minor, mac == null ? "" : mac);
    }

    private void report(String uuid, String major, String minor, String mac) {
        String url = MyApplication.scanUrl;
        if (url != null && !"".equals(url)) {
            // Picks the separator: "a" gets "?", "a?x=1" gets "&", and "a?" or "a?x=1&" gets
            // nothing.
            String sep = url.contains("?") ? (url.endsWith("&") || url.endsWith("?") ? "" : "&") : "?";
            url = url + sep + "uuid=" + uuid + "&major=" + major + "&minor=" + minor + "&mac=" + mac;
            new StringRequestUtil(this, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtil.d(TAG, "reported: " + response);
                }
            }, 0);
        }
        // The broadcast goes out even when no scan url is set; setPackage limits delivery to this
        // app's receivers.
        Intent intent = new Intent("update");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private static String beaconKey(String uuid, String major, String minor) {
        return uuid.replace("-", "").toUpperCase(Locale.US) + ":" + major + ":" + minor;
    }

    /**
     * Formats 16 bytes as uppercase hex in 8-4-4-4-12 groups, with a dash after bytes 3, 5, 7 and
     * 9.
     */
    private static String toUuid(byte[] data, int offset) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(String.format(Locale.US, "%02X", data[offset + i] & 0xff));
            if (i == 3 || i == 5 || i == 7 || i == 9) {
                sb.append('-');
            }
        }
        return sb.toString();
    }

    @Override
    public void onDestroy() {
        // Cancels the pending stop so it does not fire after the service has already gone.
        handler.removeCallbacks(stopTask);
        if (scanning && scanner != null) {
            try {
                // Runtime exceptions from stopScan are logged so destruction still completes.
                scanner.stopScan(scanCallback);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        scanning = false;
        super.onDestroy();
    }
}
