/*
 * Drives the app through an AppDriver built over the server data in the logout folder, and covers
 * two ways a session ends. The first is the exit dialog on the home screen. The second is the
 * kick-out screen shown when the same user logs in from a second device over the long connection.
 * start builds a fresh driver in a new temporary work directory and runs MinaService only when
 * asked, and stop closes that driver after each test. Results are checked in logouts.jsonl, which
 * the server writes into its work directory, and in the lines driver.mina records.
 */
package com.example.risenstapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.dialog.SingleLoginActivity;
import com.serverstub.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Log out from the "我的" tab, and the single-login kick-out over the long connection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LogoutJobsTest {

    /**
     * A relative path, so it resolves against the working directory the tests run in.
     */
    private static final File DATA = new File("src/test/resources/server/logout");
    /**
     * Set anew by each test's call to start and left null before that, which stop checks.
     */
    private AppDriver driver;

    /**
     * Only the second test passes true; it is the one that reads driver.mina and needs MinaService
     * running.
     */
    private AppDriver start(boolean withMina) throws Exception {
        driver = new AppDriver(DATA, Files.createTempDirectory("logout-work").toFile(), withMina, null);
        if (withMina) {
            driver.runServices("com.example.risenstapp.mina.MinaService");
        }
        return driver;
    }

    @After
    public void stop() {
        // The null check covers a test that failed before start assigned the field.
        if (driver != null) {
            driver.close();
        }
    }

    @Test
    public void logOutFromMyTabAsksThenEndsSessionAndReturnsToLauncher() throws Exception {
        start(false);
        Activity home = driver.loginToHome("test", "Test1234");
        assertTrue("home expected, got " + home, home instanceof HomePageActivity);
        assertTrue(driver.fragmentsShown(home).toString(), driver.fragmentsShown(home).contains("UserFragment"));
        // The absence of this file right after cancelling shows that cancelling sent no logout to
        // the server.
        File logouts = new File(driver.server.getWorkDir(), "logouts.jsonl");

        // 取消: the dialog closes and the user stays logged in
        home.findViewById(R.id.btnExit).performClick();
        // Picks up the dialog that the btnExit click just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定要退出登录并且清除所有缓存吗?", ((TextView) dialog.findViewById(R.id.tv_dialog_msg)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_cancel).performClick();
        // Gives the dismissal 500 ms to run before the dialog and home are checked.
        driver.settle(500);
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        assertFalse(logouts.exists());

        // 确定: the server ends the session, the cached user is gone, the launcher comes back
        home.findViewById(R.id.btnExit).performClick();
        // The second btnExit click opened a new dialog, so the latest dialog is now that one
        // rather than the cancelled one.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        Activity next = driver.next(home, 10000);
        assertTrue("launcher expected, got " + next, next instanceof IndexActivity);
        assertTrue(home.isFinishing());
        // The logout record is checked only after a further 1000 ms settle that follows the move
        // to the launcher.
        driver.settle(1000);
        assertTrue(logouts.exists());
        String record = new String(Files.readAllBytes(logouts.toPath()), StandardCharsets.UTF_8);
        assertTrue(record, record.contains("\"user\":\"test\"") && record.contains("\"ended\":1"));
        // String.valueOf(null) gives "null", which replace turns into "", so the check passes
        // whether the id is null or empty; an id "test" would stay "test" and fail.
        assertEquals("", String.valueOf(MyApplication.getId()).replace("null", ""));
    }

    @Test
    public void secondDeviceKicksOutFirstAndDialogButtonsWork() throws Exception {
        start(true);
        Activity home = driver.loginToHome("test", "Test1234");
        assertTrue("home expected, got " + home, home instanceof HomePageActivity);
        // The login over the long connection is expected as its first received line.
        waitReceived(1);
        assertTrue(driver.mina.getReceived().get(0).contains("\"singleLogin\""));

        // the same user logs in elsewhere: this device shows the kick-out screen
        driver.loginFromSecondDevice("test");
        Activity kicked = driver.next(home, 10000);
        assertTrue("kick-out screen expected, got " + kicked, kicked instanceof SingleLoginActivity);
        // getKicked gains one entry per kick-out: 1 here and 2 after the second one below.
        assertEquals(1, driver.mina.getKicked().size());
        assertEquals("您的账号已在其他设备登录，如非本人操作，请及时修改密码。",
                ((TextView) kicked.findViewById(R.id.txt_msg)).getText().toString());
        assertEquals("重新登录", ((Button) kicked.findViewById(R.id.btn_pos)).getText().toString());
        driver.settle(1000);
        assertTrue(new File(driver.server.getWorkDir(), "logouts.jsonl").exists());

        // 重新登录: the saved user logs in again on the long connection
        kicked.findViewById(R.id.btn_pos).performClick();
        assertTrue(kicked.isFinishing());
        // The third received line (index 2) must be this device logging in again with the saved
        // user and password, not the second device's login.
        List<String> received = waitReceived(3);
        String again = received.get(2);
        assertTrue(again, again.contains("\"singleLogin\"") && again.contains("\"id\":\"test\"")
                && again.contains("Test1234") && !again.contains("second-device"));

        // kicked out again, 退出: back to the launcher
        driver.loginFromSecondDevice("test");
        // kicked is the top activity at this point, so the next screen is looked for after it.
        Activity kicked2 = driver.next(kicked, 10000);
        assertTrue("kick-out screen expected, got " + kicked2, kicked2 instanceof SingleLoginActivity);
        assertEquals(2, driver.mina.getKicked().size());
        kicked2.findViewById(R.id.btn_neg).performClick();
        Activity launcher = driver.next(kicked2, 10000);
        assertTrue("launcher expected, got " + launcher, launcher instanceof IndexActivity);
    }

    /** Waits (bounded) until the long-connection stand-in has received n lines */
    private List<String> waitReceived(int n) {
        // A 10-second wall-clock bound, so a line that never arrives fails the assertion below
        // instead of hanging the test.
        long deadline = System.currentTimeMillis() + 10000;
        while (driver.mina.getReceived().size() < n && System.currentTimeMillis() < deadline) {
            driver.settle(200);
        }
        List<String> received = driver.mina.getReceived();
        assertTrue("long connection got " + received, received.size() >= n);
        // Index n - 1 means n must be at least 1.
        assertNotNull(received.get(n - 1));
        return received;
    }
}
