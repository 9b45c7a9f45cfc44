/*
 * Runs ActionUtil action strings one scenario per test. Each test opens the "actions" form page
 * through page(), passes an action string to setOnclick or getConfigInfo, and checks what can be
 * seen afterwards: a toast, a dialog or popup, an Intent recorded by a Robolectric shadow, a
 * broadcast, or a record the server wrote under its work directory. All tests share one static
 * AppDriver and one work directory, so records pile up across tests, and lastRecord reads only the
 * newest line of a file. Native graphics mode gives bitmaps real pixels, which the QR test needs
 * for ZXing to decode the generated code.
 */
package com.example.risenstapp.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.example.risenstapp.R;
import com.example.risenstapp.activity.CreateQRCodeActivity;
import com.example.risenstapp.activity.FromActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.lorvinia.zxinglibrary.TCMipcaActivityCapture;
import com.serverstub.AppDriver;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The actions configs write (save/actionServer, menus, dialogs, call/SMS, QR, OCR, wifi,
 * share, alert list), run through ActionUtil against the server stand-in.
 * Data: src/test/resources/server/actions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActionJobsTest {

    /**
     * DATA is the server's data root and also the source of the page JSON that page() loads.
     */
    private static final File DATA = new File("src/test/resources/server/actions");
    private static AppDriver driver;

    @BeforeClass
    public static void startServer() throws Exception {
        driver = new AppDriver(DATA, Files.createTempDirectory("stub-actions").toFile(), false, null);
    }

    @AfterClass
    public static void stopServer() {
        driver.close();
    }

    /** The page "actions" (a form whose header button opens the config menu), opened as openRSView opens it */
    private Activity page(String onclickItemId) throws Exception {
        // The "@SERVER@" marker in views/actions.json is replaced with the running server's base
        // URL. The action addresses in the config then reach this run's server, whose address is
        // known only at run time.
        String json = new String(Files.readAllBytes(new File(DATA, "views/actions.json").toPath()), StandardCharsets.UTF_8)
                .replace("@SERVER@", driver.server.getBaseUrl());
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FromActivity.class);
        i.putExtra("vTempId", "FT_STR_001");
        i.putExtra("model", json);
        // onclickItemId becomes the page's item id. Most tests pass "", while the QR test passes
        // the check-in address so that it becomes the QR content.
        i.putExtra("onclickItemId", onclickItemId);
        // The FromActivity is started directly, without going through login or home.
        return driver.start(i);
    }

    private static Intent nextStarted() {
        // Each call takes the next queued Intent from the application shadow. A null result means
        // nothing has been started since the previous call, which is how the "nothing started"
        // checks work.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The last record the stand-in stored under kind/name (saves, actions), or null */
    private static JsonObject lastRecord(String kind, String name) throws Exception {
        // Records are stored as kind/name.jsonl under the work directory, with one JSON object per
        // line.
        File f = new File(driver.server.getWorkDir(), kind + "/" + name + ".jsonl");
        if (!f.isFile()) {
            return null;
        }
        List<String> lines = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
        // Only the last line is parsed, and its "fields" object is returned. After two saves to
        // leave, for example, the second save's fields are what the test sees.
        return JsonParser.parseString(lines.get(lines.size() - 1)).getAsJsonObject().getAsJsonObject("fields");
    }

    /**
     * Copies the bitmap's ARGB pixels row by row, using a stride of w, into one int array. ZXing
     * turns that array into luminance values, binarizes them with HybridBinarizer and decodes them
     * with MultiFormatReader. If no code is found, decode throws instead of returning null.
     */
    private static String decodeQR(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // One int per pixel, so a 300 by 300 bitmap needs 90000 entries.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    @Test
    public void headerSaveButtonPostsFormAndShowsServerMsg() throws Exception {
        Activity page = page("");
        // openRSView('leave') fetches the leave config from the server and starts a FromActivity,
        // which next then picks up.
        new ActionUtil(page).setOnclick("openRSView('leave')");
        Activity leave = driver.next(page, 10000);
        assertTrue("leave form expected, got " + leave, leave instanceof FromActivity);
        assertTrue(driver.texts(leave).contains("请假"));

        assertTrue(driver.tapText(leave, "保存"));
        assertEquals("保存成功", driver.waitToast(10000));
        // Reads saves/leave.jsonl, the file the server writes when it receives the save post.
        JsonObject saved = lastRecord("saves", "leave");
        assertNotNull("the stand-in received no save", saved);
        assertEquals("请假,事假", saved.get("title").getAsString());
        assertEquals("2", saved.get("days").getAsString());
        // With type add the page stays open. Compare the update save in the next test, which
        // closes its page.
        assertFalse("type add keeps the page", leave.isFinishing());
    }

    @Test
    public void actionServerAndSaveFollowTheirType() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity page = page("");
        ActionUtil actions = new ActionUtil(page);

        // listdelete: posts this.id as the tapped row, shows the msg and tells the lists to refresh
        actions.setOnclick("actionServer('listdelete','" + driver.server.getBaseUrl() + "/action/del','id=this.id')", "R-7", null, "", "");
        assertEquals("操作成功", driver.waitToast(10000));
        assertEquals("R-7", lastRecord("actions", "del").get("id").getAsString());
        Intent refresh = null;
        // The loop keeps the last broadcast whose action is "refresh", so earlier or unrelated
        // broadcasts do not matter.
        for (Intent b : shadowOf(app).getBroadcastIntents()) {
            if ("refresh".equals(b.getAction())) {
                refresh = b;
            }
        }
        assertNotNull("no refresh broadcast", refresh);
        assertEquals("listdelete", refresh.getStringExtra("type"));

        // an address the server does not answer: the failure toast, the page stays
        actions.setOnclick("actionServer('update','" + driver.server.getBaseUrl() + "/nowhere','a=1')", "", null, "", "");
        assertEquals("提交失败", driver.waitToast(10000));
        assertFalse(page.isFinishing());

        // an action that needs a login while nobody is logged in: the login page, nothing posted
        actions.setOnclick("save('add','" + driver.server.getBaseUrl() + "/save/guarded','mobileAppLogin')", "", null, "", "");
        driver.settle(500);
        Intent login = nextStarted();
        assertNotNull("no login page started", login);
        // The class is matched only by a name containing "Login", not by one exact class.
        assertTrue(login.getComponent().getClassName(), login.getComponent().getClassName().contains("Login"));
        assertNull(lastRecord("saves", "guarded"));
        // there (LoginActivity2) a password with '&' and '=' logs in
        Activity gate = driver.start(login);
        // A password with '&' and '=' would split a form-encoded body unless it is encoded. The
        // result code checked below shows the login went through.
        driver.submitLogin(gate, "sharp", "Sy&2026=ab");
        driver.settle(2000);
        assertEquals(250, shadowOf(gate).getResultCode());

        // save with type update: the msg, then the page closes
        actions.setOnclick("save('update','" + driver.server.getBaseUrl() + "/save/doc','v=1')", "", null, "", "");
        assertEquals("保存成功", driver.waitToast(10000));
        assertTrue(page.isFinishing());
    }

    @Test
    public void menuCallSmsToastDialogAndShare() throws Exception {
        Activity page = page("");
        // the header button's showMenu() pops the config's topRightMenu; an item runs its action
        assertTrue(driver.tapText(page, "更多"));
        // The popup is read from the application shadow, because showMenu() opens a PopupWindow
        // rather than a Dialog.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no menu popup", popup);
        assertTrue(popup.isShowing());
        assertNotNull(AppDriver.viewWithText(popup.getContentView(), "拨号"));
        android.widget.ListView menu = popup.getContentView().findViewById(R.id.lv_popwindow);
        // Position 0 runs the first menu item's action. In this config that sends an SMS, and the
        // popup is dismissed afterwards.
        menu.performItemClick(null, 0, 0);
        assertFalse(popup.isShowing());
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000000", sms.getDataString());

        ActionUtil actions = new ActionUtil(page);
        actions.setOnclick("openCallView('13800000001')");
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
        // "12345" fails the number check, so a toast appears and no dial Intent is queued, as the
        // null that follows confirms.
        actions.setOnclick("openCallView('12345')");
        assertEquals("号码不合法", driver.waitToast(3000));
        assertNull(nextStarted());

        actions.setOnclick("openToast('已提交')");
        assertEquals("已提交", driver.waitToast(3000));

        actions.setOnclick("openDialog('通知','明天开会','知道了')");
        // openDialog's title, message and button text appear in the newest dialog's views.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertNotNull(AppDriver.viewWithText(dialog.getWindow().getDecorView(), "明天开会"));
        assertNotNull(AppDriver.viewWithText(dialog.getWindow().getDecorView(), "知道了"));

        // the share action opens the system share sheet with the text and the address
        actions.setOnclick("openShare()");
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the send Intent in EXTRA_INTENT. Its text is the content, then a
        // newline, then the address.
        assertEquals("内容\nhttp://sharesdk.cn", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void alertListShowsServerRowsAndRunsTheTappedRow() throws Exception {
        Activity page = page("");
        // as ApplicationFragment routes it: the config is fetched first and becomes the list
        new ActionUtil(page).getConfigInfo("openAlertView('contacts')", "");
        driver.settle(1500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no list dialog", dialog);
        assertTrue(dialog.isShowing());
        android.widget.ListView list = dialog.findViewById(R.id.listview);
        // Two rows are expected from the server's data for contacts.
        assertEquals(2, list.getAdapter().getCount());
        assertNotNull(AppDriver.viewWithText(dialog.getWindow().getDecorView(), "值班电话"));

        // Tapping row 0 dials that row's number and dismisses the dialog.
        list.performItemClick(null, 0, 0);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void createdQRCodeIsScannedBackAndItsAddressCalled() throws Exception {
        String address = driver.server.getBaseUrl() + "/action/checkin?id=R-1001";
        Activity page = page(address);
        ActionUtil actions = new ActionUtil(page);

        // createQRCode shows the page's item id as a QR code
        actions.setOnclick("createQRCode()");
        Activity qr = driver.next(page, 5000);
        assertTrue("QR page expected, got " + qr, qr instanceof CreateQRCodeActivity);
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.ivQRCode)).getDrawable()).getBitmap();
        assertEquals(address, decodeQR(code));
        // The PNG is saved in the work directory so that the scanner's album path can load it
        // through a file URI.
        File png = new File(driver.server.getWorkDir(), "qr.png");
        try (OutputStream out = new FileOutputStream(png)) {
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // openQRCodeView opens the scanner for result 103; the scanned address is then called
        qr.finish();
        actions.setOnclick("openQRCodeView('扫一扫')");
        // The scanner is started for a result with REQUEST_CODE_QRCODE. The page later receives
        // its answer through that request.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ActionUtil.REQUEST_CODE_QRCODE, started.requestCode);
        Intent scan = started.intent;
        assertEquals(TCMipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
        Activity scanner = driver.start(scan);
        assertTrue(driver.tapText(scanner, "相册"));
        Intent pick = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // This simulates the gallery returning the saved PNG's URI to the scanner.
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Decoding runs asynchronously. The loop settles in 100 ms steps for up to 10 seconds,
        // until the scanner finishes or time runs out.
        long deadline = System.currentTimeMillis() + 10000;
        while (!scanner.isFinishing() && System.currentTimeMillis() < deadline) {
            driver.settle(100);
        }
        assertTrue("the scanner did not decode the picture", scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        Intent result = shadowOf(scanner).getResultIntent();
        // The scanned text comes back in the "title" extra.
        assertEquals(address, result.getStringExtra("title"));

        // The scanner's result is handed to the page as its return. The page then calls the
        // scanned address, so the server records id R-1001 from the query string.
        shadowOf(page).receiveResult(scan, Activity.RESULT_OK, result);
        assertEquals("操作成功", driver.waitToast(10000));
        assertEquals("R-1001", lastRecord("actions", "checkin").get("id").getAsString());
    }

    @Test
    public void idCardOcrReportsMissingLicenceAndWifiAsksTheSystem() throws Exception {
        Activity page = page("");
        ActionUtil actions = new ActionUtil(page);

        actions.setOnclick("openScanIDCard('身份证')");
        // The toast is read immediately, because no OCR token exists without a licence.
        assertEquals("token还未成功获取", ShadowToast.getTextOfLatestToast());
        driver.settle(300);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no OCR error shown", alert);
        assertTrue(alert.isShowing());
        assertEquals("licence方式获取token失败", shadowOf(alert).getTitle().toString());
        assertTrue(shadowOf(alert).getMessage().toString().contains("licence"));
        // No camera Intent is queued when there is no token.
        assertNull("no camera without a token", nextStarted());

        WifiManager wifi = (WifiManager) page.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Wifi is turned off first, so switching it on can only come from connectWifi.
        wifi.setWifiEnabled(false);
        ConnectivityManager cm = (ConnectivityManager) page.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The count of network callbacks before the call lets the test check that connectWifi
        // registered exactly one more.
        int before = shadowOf(cm).getNetworkCallbacks().size();
        actions.setOnclick("connectWifi('Office','pass1234','3')");
        assertTrue("wifi not switched on", wifi.isWifiEnabled());
        // wifiProgressDialog is a static field on ActionUtil, so it is read through the class
        // rather than through the instance.
        assertTrue(ActionUtil.wifiProgressDialog.isShowing());
        assertEquals(before + 1, shadowOf(cm).getNetworkCallbacks().size());
    }
}
