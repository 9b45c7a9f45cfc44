/*
 * Drives the app through AppDriver against a server fed from a fresh copy of the background
 * resource folder, and checks work that runs off-screen. The checks cover a one-minute poll that
 * rebuilds the home tabs, the upload of recorded app use once the process looks cached, and the
 * clearing of a badge notification at login along with the push id sent in the login request. They
 * also cover timestamped lines from LogToFile and a single report for a beacon heard twice. Server
 * effects are read back from the request list or from files the server writes in its work folder;
 * stop closes the driver after each test.
 */
package com.example.risenstapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.example.basiclibery.BasicActivitySupport;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.badge.BadgeIntentService;
import com.example.risenstapp.logutil.LogToFile;
import com.serverstub.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

/**
 * What runs behind the screens — polling, usage log upload, push id, badges, BLE beacons,
 * log to file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BackgroundJobsTest {

    /**
     * Set only inside loginToHome, so it is still null when a test fails before logging in; stop
     * checks for that.
     */
    private AppDriver driver;
    /**
     * Per-test copy of the resource folder; pollingReloadsHomeTabsFromServer rewrites
     * pages/home.json in it while the app runs.
     */
    private File data;

    /**
     * Copies the resources, starts the driver with the given service class names handed to
     * runServices, logs in as test/Test1234 and fails unless the resulting screen is
     * HomePageActivity.
     */
    private Activity loginToHome(String... services) throws Exception {
        // a copy of the data folder, so that a test can change what the server answers
        data = Files.createTempDirectory("bg-data").toFile();
        Path from = new File("src/test/resources/server/background").toPath();
        // Files.walk lists a folder before its contents, so each directory exists before files are
        // copied into it; try-with-resources closes the walk stream.
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                // The root itself relativizes to an empty path and resolves to data, which already
                // exists; createDirectories accepts an existing folder.
                Path to = data.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // The second temp folder is the server's work folder, which workFile reads.
        driver = new AppDriver(data, Files.createTempDirectory("bg-work").toFile(), false, null).runServices(services);
        Activity home = driver.loginToHome("test", "Test1234");
        assertTrue("home expected, got " + home, home instanceof HomePageActivity);
        return home;
    }

    @After
    public void stop() {
        if (driver != null) {
            driver.close();
        }
    }

    /**
     * Returns null rather than an empty string when the server never created the file, so a null
     * result means nothing was sent.
     */
    private String workFile(String name) throws Exception {
        File f = new File(driver.server.getWorkDir(), name);
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
    }

    @Test
    public void pollingReloadsHomeTabsFromServer() throws Exception {
        Activity home = loginToHome("com.example.risenstapp.service.PollingService");
        // The copied home page starts with two footer tabs.
        assertEquals(2, ((android.view.ViewGroup) home.findViewById(R.id.llFootView)).getChildCount());

        // the server now answers three tabs; a minute later the poll brings them to the home screen
        String page = new String(Files.readAllBytes(new File(data, "pages/home.json").toPath()), StandardCharsets.UTF_8);
        // Template with three placeholders, filled in order with title, isChecked and onClick.
        String tab = "{\"title\": \"%s\", \"menusType\": \"0\", \"iconType\": \"0\", \"iconUrl\": \"icon_unmy\","
                + " \"iconSelectedUrl\": \"icon_selectedmy\", \"isChecked\": \"%s\", \"onClick\": \"%s\"}";
        // Depends on the exact text "extra": {}, being in home.json; if it is missing, replace
        // changes nothing and the later count of 3 fails.
        page = page.replace("\"extra\": {},", "\"extra\": {}, \"navButtons\": ["
                + String.format(tab, "工作台", "true", "addRsView('bg-work','Application01')") + ","
                + String.format(tab, "我的", "false", "addRsView('MyCenterLocation','我的')") + ","
                + String.format(tab, "新的", "false", "addRsView('MyCenterLocation','新的')") + "],");
        Files.write(new File(data, "pages/home.json").toPath(), page.getBytes(StandardCharsets.UTF_8));
        // Counting before and after requires exactly one new home request, so the poll neither
        // skipped nor doubled.
        int before = countRequests("/data/home?");
        // Advancing the main looper clock by 61 seconds passes one full minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        driver.settle(2000);
        assertEquals(before + 1, countRequests("/data/home?"));
        assertEquals(3, ((android.view.ViewGroup) home.findViewById(R.id.llFootView)).getChildCount());
    }

    /**
     * Substring match, so one request counts once even if the part appears twice in it.
     */
    private int countRequests(String part) {
        int n = 0;
        for (String r : driver.server.getRequests()) {
            if (r.contains(part)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void usageLogIsUploadedWhenTheAppGoesToBackground() throws Exception {
        Activity home = loginToHome();
        // the user opens an app of the workbench: its use is recorded
        GridView grid = (GridView) home.findViewById(R.id.gv_app);
        assertNotNull(grid.getAdapter());
        // Clicks the first workbench item, which should open a FromActivity and record the use.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Activity form = driver.next(home, 10000);
        assertTrue("form expected, got " + form, form instanceof FromActivity);
        // the home screen stopped while the app stayed in front: nothing is sent
        driver.settle(1000);
        // Null here shows no upload happened while the app stayed in front.
        assertEquals(null, workFile("appUseLog.jsonl"));

        // the user leaves the app: the recorded use goes to LOGURL, then the record is cleared
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        // A cached importance for this package and pid is what ActivityManager reports after
        // setProcesses, so the app sees itself as no longer in front.
        proc.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(proc));
        driver.toBackground(form);
        driver.settle(2000);
        String log = workFile("appUseLog.jsonl");
        assertNotNull(log);
        assertTrue(log, log.contains("\"appid\":\"doc\"") && log.contains("\"userid\":\"test\"") && log.contains("\"devicecode\""));
        // After the upload the local use record must be empty.
        assertTrue(BasicActivitySupport.preferencesLogInfo.getAll().isEmpty());
        assertTrue(MyApplication.ishold);
    }

    @Test
    public void badgeClearedOnStartPushIdSentAtLoginLogWrittenToFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a push with a badge count posts a notification
        Intent push = new Intent(app, BadgeIntentService.class).putExtra("badgeCount", 3)
                .putExtra("title", "新消息").putExtra("description", "您有 3 条待办");
        // startCommand hands the intent to the service; the notification may be posted later,
        // hence the wait loop below.
        Robolectric.buildService(BadgeIntentService.class, push).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Up to 100 rounds of 50 ms looper time plus 50 ms real sleep, about 5 seconds, stopping
        // as soon as a notification exists.
        for (int i = 0; i < 100 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("新消息", n.extras.getString(Notification.EXTRA_TITLE));

        // opening the app clears it, registers for push and logs in with that push id
        loginToHome();
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        // The push id the app got while logging in; the login request must carry it.
        String pushId = MyApplication.CHANNELID;
        assertFalse(pushId == null || pushId.isEmpty());
        boolean sent = false;
        for (String r : driver.server.getRequests()) {
            // OR-ing keeps sent true once any request matches.
            sent |= r.startsWith("GET /rsmas2/mdm/login?") && r.contains("pushid=" + pushId);
        }
        assertTrue(driver.server.getRequests().toString(), sent);

        // log to file: each line carries the time it was written
        LogToFile.init(app);
        LogToFile.e("BackgroundJobsTest", "first");
        // Waiting over a second puts the two writes in different seconds, which the last assertion
        // needs when it compares the first space-separated field.
        Thread.sleep(1100);
        LogToFile.e("BackgroundJobsTest", "second");
        List<String> lines = new ArrayList<>();
        // Reads every file in Logs, since the lines may be split across files.
        File[] logs = new File(app.getExternalFilesDir(null), "Logs").listFiles();
        assertNotNull(logs);
        for (File f : logs) {
            lines.addAll(Files.readAllLines(f.toPath(), StandardCharsets.UTF_8));
        }
        // Sorting removes the dependence on file listing order; "first" sorts ahead only when the
        // time prefix sorts chronologically.
        Collections.sort(lines);
        assertEquals(lines.toString(), 2, lines.size());
        assertTrue(lines.get(0), lines.get(0).endsWith(" e BackgroundJobsTest first"));
        assertNotEquals(lines.get(0).split(" ")[0], lines.get(1).split(" ")[0]);
    }

    @Test
    public void beaconOnTheListIsReportedOnce() throws Exception {
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        loginToHome("com.example.risenstapp.ibeacon.IBeaconService");
        assertTrue(MyApplication.getBleJson(), MyApplication.getBleJson().contains("FDA50693"));
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        List<ScanCallback> callbacks = new ArrayList<>(shadowOf(scanner).getScanCallbacks());
        // Logging in with IBeaconService running must register exactly one LE scan callback.
        assertEquals(1, callbacks.size());

        ScanCallback cb = callbacks.get(0);
        // The first two results repeat the same mac, major and minor, and the third has another
        // mac and minor 8. The expected single line for minor 7 shows the repeat was reported
        // once.
        cb.onScanResult(1, beacon("11:22:33:44:55:66", "FDA50693A4E24FB1AFCFC6EB07647825", 10, 7));
        cb.onScanResult(1, beacon("11:22:33:44:55:66", "FDA50693A4E24FB1AFCFC6EB07647825", 10, 7));
        cb.onScanResult(1, beacon("11:22:33:44:55:77", "FDA50693A4E24FB1AFCFC6EB07647825", 10, 8));
        driver.settle(2000);
        String sign = workFile("actions/beaconSign.jsonl");
        assertNotNull(sign);
        assertEquals(sign, 1, sign.trim().split("\n").length);
        // The uuid comes back in 8-4-4-4-12 hyphenated form, and major and minor come back as
        // decimal strings.
        assertTrue(sign, sign.contains("\"uuid\":\"FDA50693-A4E2-4FB1-AFCF-C6EB07647825\"")
                && sign.contains("\"major\":\"10\"") && sign.contains("\"minor\":\"7\"") && sign.contains("\"mac\":\"11:22:33:44:55:66\""));
    }

    /** An iBeacon advertisement (Apple company id, 0x02 0x15, uuid, major, minor, tx power) */
    private static ScanResult beacon(String mac, String uuidHex, int major, int minor) {
        // 30 bytes in total: 3 flag bytes, 6 header bytes, 16 uuid bytes, 4 bytes of major and
        // minor, and 1 tx byte; index i ends at 29.
        byte[] adv = new byte[3 + 27];
        int i = 0;
        adv[i++] = 2; adv[i++] = 0x01; adv[i++] = 0x06;
        adv[i++] = 26; adv[i++] = (byte) 0xFF; adv[i++] = 0x4C; adv[i++] = 0x00; adv[i++] = 0x02; adv[i++] = 0x15;
        for (int k = 0; k < 16; k++) {
            // Each pair of hex characters becomes one byte; k = 0 reads characters 0 and 1.
            // uuidHex must have at least 32 hex characters.
            adv[i++] = (byte) Integer.parseInt(uuidHex.substring(k * 2, k * 2 + 2), 16);
        }
        // Big-endian two bytes, so major 10 gives 0x00 then 0x0A; values above 65535 lose their
        // high bits.
        adv[i++] = (byte) (major >> 8); adv[i++] = (byte) major;
        adv[i++] = (byte) (minor >> 8); adv[i++] = (byte) minor;
        adv[i] = (byte) 0xC5;
        // RSSI -60 and timestamp 0; the device comes from the default adapter for the given mac.
        return new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac), ScanRecord.parseFromBytes(adv), -60, 0);
    }
}
