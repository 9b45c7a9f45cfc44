package com.example.risenstapp.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.fragment.WebViewFragment;
import com.example.risenstapp.route.ActionUtil;
import com.lorvinia.zxinglibrary.TCMipcaActivityCapture;
import com.serverstub.AppDriver;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

/**
 * Web pages (WebViewActivity from an openWebView action, WebViewFragment as the home tab) and the
 * JS bridge they give the page: the bridge object is called as the page calls it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the app keeps the home tab's page (and its first home) across logins: the tab test runs first
public class WebJobsTest {

    private static AppDriver driver;

    @BeforeClass
    public static void startServer() throws Exception {
        driver = new AppDriver(new File("src/test/resources/server/media"),
                Files.createTempDirectory("web-work").toFile(), false, null);
    }

    @AfterClass
    public static void stopServer() {
        driver.close();
    }

    /** The page's call RisenNative.method(args) */
    private static void js(WebView web, String method, String... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("RisenNative");
        assertNotNull("RisenNative bridge", bridge);
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
        driver.settle(200);
    }

    /** What the app answered the page: the Result object handed to the page's callback */
    private static String answer(WebView web, String callback) {
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:" + callback + "("));
        return url.substring(url.indexOf(",'") + 2, url.lastIndexOf("')")).replace("\\\"", "\"");
    }

    private Activity openWebPage(Activity home) {
        new ActionUtil(home).setOnclick("openWebView('办事大厅','" + driver.server.getBaseUrl() + "/web/home.html')");
        Activity web = driver.next(home, 10000);
        assertTrue("web page expected, got " + web, web instanceof WebViewActivity);
        return web;
    }

    @Test
    public void webPageBridgeOpensViewsAnswersAndCloses() throws Exception {
        Activity home = driver.loginToHome("test", "Test1234");
        Activity web = openWebPage(home);
        WebView view = web.findViewById(R.id.webview);
        assertEquals(driver.server.getBaseUrl() + "/web/home.html", shadowOf(view).getLastLoadedUrl());
        assertEquals("办事大厅", ((TextView) web.findViewById(R.id.tvTitle)).getText().toString());

        // the page asks for the app version and gets it in its callback
        js(view, "callRouter", "{\"Method\":\"getVersion\"}", "onVersion");
        assertEquals("{\"Result\":{\"appVersion\":\"1.0\"}}", answer(view, "onVersion"));

        // a toast
        js(view, "callRouter", "{\"Method\":\"openToast\",\"Data\":{\"message\":\"已保存\"}}", "cb");
        assertEquals("已保存", driver.waitToast(2000));

        // opens a configured view (its template decides the screen)
        js(view, "callRouter", "{\"Method\":\"openRSView\",\"Data\":{\"action\":\"openRSView('att')\",\"onClickItemId\":\"A1\"}}", "cb");
        Activity form = driver.next(web, 10000);
        assertTrue("form expected, got " + form, form instanceof FromActivity);
        driver.back(form, web);

        // the page closes itself
        js(view, "clickAction", "nativeBack()");
        assertTrue(web.isFinishing());
    }

    @Test
    public void bridgeAlertPreviewScanAndFragmentPage() throws Exception {
        Activity home = driver.loginToHome("test", "Test1234");

        // the home tab's page (WebViewFragment) has the bridge too
        WebViewFragment tab = null;
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof WebViewFragment) {
                tab = (WebViewFragment) f;
            }
        }
        assertNotNull("home web tab", tab);
        WebView tabView = tab.getView().findViewById(R.id.webview);
        js(tabView, "callRouter", "{\"Method\":\"getWifiStatus\"}", "onWifi");
        assertTrue(answer(tabView, "onWifi").matches("\\{\"Result\":\\{\"status\":\"[01]\"}}"));

        // the loaded tab page asks for no loading dialog next time: back from a view, it reloads without one
        shadowOf(tabView).performSuccessfulPageLoadClientCallbacks();
        js(tabView, "callRouter", "{\"Method\":\"setNextDialogShow\",\"Data\":{\"isShow\":\"false\"}}", "cb");
        js(tabView, "callRouter", "{\"Method\":\"openRSView\",\"Data\":{\"action\":\"openRSView('att')\",\"onClickItemId\":\"A1\"}}", "cb");
        driver.backWithResult(driver.next(home, 10000), home);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Activity web = openWebPage(home);
        WebView view = web.findViewById(R.id.webview);

        // an alert with two buttons; the tapped button's index goes back to the page
        js(view, "callRouter", "{\"Method\":\"appAlert\",\"Data\":{\"alertTitle\":\"提示\",\"alertMessage\":\"确认提交？\","
                + "\"alertdo\":\"提交\",\"alertcanlcel\":\"取消\"}}", "onAlert");
        assertTrue(driver.tapTextInWindows("取消"));
        assertEquals("{\"Result\":{\"buttonIndex\":\"1\"}}", answer(view, "onAlert"));

        // an app that is not installed cannot be launched
        js(view, "callRouter", "{\"Method\":\"launchApp\",\"Data\":{\"androidPackageName\":\"com.example.none\"}}", "onLaunch");
        assertEquals("{\"Result\":{\"result\":\"false\"}}", answer(view, "onLaunch"));

        // scanning a QR code: the scanner opens and the scanned text goes back to the page
        js(view, "callRouter", "{\"Method\":\"getQRCodeResult\"}", "onScan");
        Intent scan = driver.nextStartedIntent(3000);
        assertNotNull("the scanner is opened", scan);
        assertEquals(TCMipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
        shadowOf(web).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("operation", "QR-123"));
        assertEquals("{\"Result\":{\"result\":\"QR-123\"}}", answer(view, "onScan"));

        // image preview starts at the current picture
        String a = driver.server.getBaseUrl() + "/web/photo.png";
        String b = driver.server.getBaseUrl() + "/web/photo2.png";
        js(view, "callRouter", "{\"Method\":\"previewImage\",\"Data\":{\"urls\":[\"" + a + "\",\"" + b + "\"],\"current\":\"" + b + "\"}}", "cb");
        Activity pics = driver.next(web, 3000);
        assertTrue("picture viewer expected, got " + pics, pics instanceof ScanPicActivity);
        assertArrayEquals(new String[]{a, b}, pics.getIntent().getStringArrayExtra("images"));
        assertEquals("2/2", ((TextView) pics.findViewById(R.id.tvScanPicIndex)).getText().toString());
    }
}
