package com.example.risenstapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;

import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.route.ActionUtil;
import com.serverstub.AppDriver;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * App centre and app update, against the stand-in (src/test/resources/server/appcenter):
 * the app centre (LT_APP_001) lists the apps, downloads one and asks to install it; the home
 * screen's update check offers a newer version and stays quiet for the same one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AppCenterJobsTest {

    private static AppDriver driver;
    private static File data;

    @BeforeClass
    public static void startServer() throws Exception {
        // a copy: the update test writes appversion.json into it
        data = Files.createTempDirectory("appcenter-data").toFile();
        Path from = new File("src/test/resources/server/appcenter").toPath();
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path to = data.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        driver = new AppDriver(data, Files.createTempDirectory("stub-work").toFile(), false, null);
    }

    @AfterClass
    public static void stopServer() {
        driver.close();
    }

    @Test
    public void appCentreListsAppsAndDownloadsOneToInstall() throws Exception {
        Activity home = driver.loginToHome("test", "Test1234", 1000);
        assertNotNull(home);
        new ActionUtil(home).setOnclick("openRSView('appcenter')");
        Activity centre = driver.next(home, 10000);
        assertTrue("app centre expected, got " + centre, centre instanceof AppCenterActivity);
        driver.settle(1500);

        assertTrue(driver.texts(centre).toString(), driver.texts(centre).containsAll(
                java.util.Arrays.asList("应用中心", "考勤助手", "外勤打卡", "会议室", "暂无描述")));
        // the icons come from the addresses in the data
        long deadline = System.currentTimeMillis() + 5000;
        while (!driver.server.getRequests().contains("GET /apps/kq.png") && System.currentTimeMillis() < deadline) {
            driver.settle(100);
        }
        assertTrue(driver.server.getRequests().toString(), driver.server.getRequests().contains("GET /apps/kq.png"));

        ListView list = centre.findViewById(R.id.xlv_apps);
        Button install = list.getChildAt(0).findViewById(R.id.btOperation);
        assertEquals("安装", install.getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        install.performClick();

        // the download thread sends its progress as ordered broadcasts: the main looper runs often so
        // that each is delivered before the next (Robolectric readies ordered broadcasts on the sender's thread)
        Application app = RuntimeEnvironment.getApplication();
        Intent view = null;
        deadline = System.currentTimeMillis() + 10000;
        while (view == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
            view = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("完成", install.getText().toString());
        assertFalse(install.isClickable());
        assertEquals("安装", ((Button) list.getChildAt(1).findViewById(R.id.btOperation)).getText().toString());
        // the install screen is asked for with the downloaded package, byte for byte the served one
        assertNotNull("install not asked for", view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.android.package-archive", view.getType());
        File apk = new File(view.getData().getPath());
        assertEquals(new File(data, "apps/kq.apk").length(), apk.length());
        // after the install the centre reports it at the row's done address
        assertEquals(driver.server.getBaseUrl() + "/action/installed?app=kq",
                AppCenterActivity.actions.get("package:com.example.kq"));

        // the system reports the install: the centre requests that address and reloads its list
        long lists = driver.server.getRequests().stream().filter(r -> r.startsWith("GET /data/apps")).count();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.kq")));
        driver.settle(2000);
        assertTrue(driver.server.getRequests().toString(),
                driver.server.getRequests().stream().anyMatch(r -> r.contains("/action/installed?app=kq")));
        assertEquals(lists + 1, driver.server.getRequests().stream().filter(r -> r.startsWith("GET /data/apps")).count());
    }

    @Test
    public void homeOffersUpdateOnlyForNewerVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int current = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        writeVersion(current);
        MyApplication.isTest = false;
        try {
            Activity home = driver.loginToHome("test", "Test1234", 2000);
            assertNotNull(home);
            assertTrue(driver.server.getRequests().toString(), driver.server.getRequests().stream()
                    .anyMatch(r -> r.startsWith("GET /rsmas2/mdm/appversion?appCode=" + MyApplication.CONFIGCODE)));
            assertNull("no update for the same version", shownDialog());

            // the server now has a newer one: the next start of the home screen offers it
            writeVersion(current + 1);
            Activity home2 = Robolectric.buildActivity(HomePageActivity.class, home.getIntent()).setup().get();
            driver.settle(2000);
            AlertDialog offer = shownDialog();
            assertNotNull("update not offered", offer);
            assertEquals("发现新版本 2.0", String.valueOf(shadowOf(offer).getTitle()));
            assertEquals("修复考勤问题", String.valueOf(shadowOf(offer).getMessage()));
        } finally {
            MyApplication.isTest = true;
        }
    }

    private static void writeVersion(int versionCode) throws Exception {
        String json = "{\"" + MyApplication.CONFIGCODE + "\": {\"versionCode\": " + versionCode
                + ", \"versionName\": \"2.0\", \"downloadUrl\": \"@SERVER@/apps/kq.apk\", \"description\": \"修复考勤问题\"}}";
        Files.write(new File(data, "appversion.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** The update offer ("发现新版本 …") on screen, or null */
    private static AlertDialog shownDialog() {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()
                    && String.valueOf(shadowOf((AlertDialog) d).getTitle()).startsWith("发现新版本")) {
                return (AlertDialog) d;
            }
        }
        return null;
    }
}
