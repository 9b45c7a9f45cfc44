/*
 * Robolectric tests that drive the launcher through logging in, registering, setting, changing and
 * resetting passwords, and the gesture and fingerprint locks. They run against one AppDriver and
 * server shared by the whole class, started on the login resource folder. Each test starts the app
 * with launch, start or a previous screen, then waits for the next activity with driver.next and
 * checks toasts, alerts and fields. SMS codes are read back from the sms.jsonl file the server
 * writes in its work directory. The MyApplication statics that tests change are put back after
 * each test.
 */
package com.example.risenstapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.basiclibery.BasicActivitySupport;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.lorvinia.gesturelock.unlock.LockPatternView;
import com.lorvinia.gesturelock.unlock.MainActivity;
import com.lorvinia.gesturelock.unlock.ShareUtils;
import com.serverstub.AppDriver;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Log in and its variants, register, set, change and reset password, and the gesture and
 * fingerprint lock, from the launcher against the server stand-in (data: src/test/resources/server/login).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LoginJobsTest {

    /**
     * Shared by every test in the class, so the server's work directory, including sms.jsonl,
     * keeps growing across tests; lastSms therefore searches from the newest line.
     */
    private static AppDriver driver;

    /**
     * Captured when the class loads, before any test changes it, so resetStatics can restore the
     * configured value.
     */
    private static final int CONFIGCODE = MyApplication.CONFIGCODE;

    /**
     * The Robolectric application, used to build intents, to set ShareUtils lock preferences and
     * to reach the package manager and fingerprint service.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; the temporary work directory holds what the server records,
        // such as sent SMS codes.
        driver = new AppDriver(new File("src/test/resources/server/login"),
                Files.createTempDirectory("stub-login").toFile(), false, null);
    }

    @AfterClass
    public static void stopServer() {
        driver.close();
    }

    @After
    public void resetStatics() {
        // CONFIGCODE decides which login screen a start opens (10044 the VPN login, 10054 the
        // login type screen); without restoring it the next test would begin on the wrong screen.
        MyApplication.CONFIGCODE = CONFIGCODE;
        // These two flags are set back to the values the tests expect at start, as they stand.
        MyApplication.isShowPassword = true;
        MyApplication.ishold = false;
    }

    // ------------------------------------------------------------------ log in

    @Test
    public void smsCodeStepThenSavedUserFillsTheForm() {
        // launch(null, null) starts with no credentials, and next waits up to 20 s for the screen
        // the launcher opens.
        Activity login = driver.next(driver.launch(null, null), 20000);
        assertTrue("login screen expected, got " + login, login instanceof LoginActivity);
        EditText code = login.findViewById(R.id.edtCode);
        // The code row stays hidden until the server asks for a code.
        assertFalse(code.isShown());
        ((CheckBox) login.findViewById(R.id.cbPassword)).setChecked(true);

        // The password box is ticked before submitting so that the next start can show the saved
        // password (checked below).
        driver.submitLogin(login, "sms", "Sms12345");
        assertEquals("验证码已发送,请输入验证码", driver.waitToast(10000));
        assertTrue(code.isShown());
        // Once a code is sent, the send button is disabled.
        assertFalse(login.findViewById(R.id.btnSendCode).isEnabled());

        // With the code row shown, an empty code is refused with a toast before anything else.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("请输入验证码", driver.waitToast(5000));
        code.setText("abc");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("短信验证码验证失败", driver.waitToast(10000));

        // The code is the one the server logged for this phone number, so this login succeeds
        // where "abc" failed.
        code.setText(lastSms("13900000001"));
        login.findViewById(R.id.btnLogin).performClick();
        Activity home = driver.next(login, 20000);
        assertTrue("home screen expected, got " + home, home instanceof HomePageActivity);
        // The logged-in user's id and name come from the server's login answer.
        assertEquals("sms", MyApplication.getId());
        assertEquals("短信用户", MyApplication.getName());

        // the next start shows the login form filled with the saved user (password kept: box ticked)
        Activity again = driver.next(driver.launch(null, null), 20000);
        // A start with no credentials now lands on the form filled with the user saved by the
        // earlier login.
        assertTrue(again instanceof LoginActivity);
        assertEquals("sms", text(again, R.id.edtUserName));
        assertEquals("Sms12345", text(again, R.id.edtPassword));
        assertTrue(((CheckBox) again.findViewById(R.id.cbPassword)).isChecked());

        // a start that logs in by itself and is asked for a code opens the form with the code row
        Activity relogin = driver.next(driver.launch("sms", "Sms12345"), 20000);
        // launch with credentials makes the app log in by itself; when the server asks for a code
        // it falls back to the form with the code row shown.
        assertTrue(relogin instanceof LoginActivity);
        assertTrue(relogin.findViewById(R.id.edtCode).isShown());
        assertEquals("sms", text(relogin, R.id.edtUserName));
    }

    /** a password with '&' and '=' reaches the server as typed */
    @Test
    public void passwordWithUrlSpecialCharactersLogsIn() {
        Activity login = driver.next(driver.launch(null, null), 20000);
        // The '&' and '=' must be encoded in the request, otherwise the form fields would be split
        // at them and the server would not see the full password.
        driver.submitLogin(login, "sharp", "Sy&2026=ab");
        Activity home = driver.next(login, 20000);
        assertTrue("home screen expected, got " + home, home instanceof HomePageActivity);
        // so does a start that logs in by itself with it
        Activity again = driver.next(driver.launch("sharp", "Sy&2026=ab"), 20000);
        assertTrue("home screen expected, got " + again, again instanceof HomePageActivity);
        // and so does the VPN login (CONFIGCODE 10044)
        MyApplication.CONFIGCODE = 10044;
        // With CONFIGCODE 10044 the welcome screen is started directly and leads to the VPN login,
        // which must also encode the password.
        Activity vpn = driver.next(driver.start(new Intent(app, WelcomActivity.class)), 20000);
        driver.submitLogin(vpn, "sharp", "Sy&2026=ab");
        Activity vpnHome = driver.next(vpn, 20000);
        assertTrue("home screen expected, got " + vpnHome, vpnHome instanceof HomePageActivity);
    }

    /** CONFIGCODE 10044: the start page opens the VPN login, whose SMS-code row shows when asked for */
    @Test
    public void vpnLoginShowsTheSmsCodeRow() {
        MyApplication.CONFIGCODE = 10044;
        // 10044 routes the welcome screen to LoginForVpnActivity instead of LoginActivity.
        Activity login = driver.next(driver.start(new Intent(app, WelcomActivity.class)), 20000);
        assertTrue("VPN login expected, got " + login, login instanceof LoginForVpnActivity);
        driver.submitLogin(login, "sms", "Sms12345");
        assertEquals("验证码已发送,请输入验证码", driver.waitToast(10000));
        assertTrue(login.findViewById(R.id.edtCode).isShown());
        assertTrue(login.findViewById(R.id.btnSendCode).isShown());
    }

    @Test
    public void loginErrorCodesAndEmptyFieldsKeepTheForm() {
        Activity login = driver.next(driver.launch(null, null), 20000);
        // Each case is user, password and the expected toast: the first two are caught on the
        // form, the rest are errors the server returns.
        String[][] cases = {
                {"", "Test1234", "请输入用户名"},
                {"test", "", "请输入密码"},
                {"off", "Off12345", "此用户已被禁用"},
                {"nophone", "Nophone1", "用户手机不存在"},
                {"dup", "Dup12345", "重复用户名"},
        };
        for (String[] c : cases) {
            driver.submitLogin(login, c[0], c[1]);
            assertEquals(c[0] + "/" + c[1], c[2], driver.waitToast(10000));
            // After every refusal the form must stay usable: login enabled and the screen not
            // closing.
            assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
            assertFalse(login.isFinishing());
        }
        // No user was stored by any of the failed attempts, so the id is empty.
        assertEquals("", MyApplication.getId());
    }

    /** CONFIGCODE 10054: login type → LoginActivity3; register with a code, then log in to that type's home */
    @Test
    public void loginTypeRegisterWithCodeThenLoginActivity3() {
        MyApplication.CONFIGCODE = 10054;
        Activity type = driver.next(driver.launch(null, null), 20000);
        assertTrue("login type screen expected, got " + type, type instanceof LoginTypeActivity);
        // bt_gqt picks the login type that opens LoginActivity3.
        type.findViewById(R.id.bt_gqt).performClick();
        Activity login3 = driver.next(type, 10000);
        assertTrue(login3 instanceof LoginActivity3);

        ((EditText) login3.findViewById(R.id.edit_username)).setText("12345");
        ((EditText) login3.findViewById(R.id.edit_pwd)).setText("Parent123");
        login3.findViewById(R.id.btn_login).performClick();
        // "12345" is not a valid ID-card number, so the login is refused on the form.
        assertEquals("请输入正确的身份证信息", driver.waitToast(5000));

        login3.findViewById(R.id.btn_register).performClick();
        Activity reg = driver.next(login3, 10000);
        assertTrue(reg instanceof RegisterActivity3);
        EditText regCode = reg.findViewById(R.id.et_registerCode);
        // An empty registration code, an unknown one and a valid one are tried in turn; only
        // RC2024 reaches the second step.
        reg.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入正确注册码", driver.waitToast(5000));
        regCode.setText("NOSUCH");
        reg.findViewById(R.id.btn_submit).performClick();
        assertEquals("注册码无效", driver.waitToast(10000));
        regCode.setText("RC2024");
        reg.findViewById(R.id.btn_submit).performClick();
        Activity two = driver.next(reg, 10000);
        assertTrue(two instanceof RegisterActivity3Two);
        // The second step shows the account bound to the registration code.
        assertEquals("110101199003071234", text(two, R.id.tv_registerAccount));

        EditText pw = two.findViewById(R.id.et_passord);
        EditText confirm = two.findViewById(R.id.et_passwordconfirm);
        pw.setText("abc");
        two.findViewById(R.id.btn_submit).performClick();
        // "abc" breaks the rule of 8 to 16 digits and letters; the mismatch check comes only after
        // that rule passes.
        assertEquals("密码由数字和字母组成，位数应在8到16位之间", driver.waitToast(5000));
        pw.setText("Parent123");
        confirm.setText("Parent124");
        two.findViewById(R.id.btn_submit).performClick();
        assertEquals("请确认两次密码输入相同", driver.waitToast(5000));
        confirm.setText("Parent123");
        two.findViewById(R.id.btn_submit).performClick();
        assertEquals("密码设置成功", driver.waitToast(10000));
        driver.settle(300);
        // Success closes the second step, and back returns to LoginActivity3 so the new password
        // can be used.
        assertTrue(two.isFinishing());
        driver.back(two, login3);

        ((EditText) login3.findViewById(R.id.edit_username)).setText("110101199003071234");
        ((EditText) login3.findViewById(R.id.edit_pwd)).setText("Parent123");
        login3.findViewById(R.id.btn_login).performClick();
        Activity home = driver.next(login3, 20000);
        assertTrue("home screen expected, got " + home, home instanceof HomePageActivity);
        assertEquals("parent", MyApplication.getId());
        // This login type stores HomePage1 as the loginType and loads the home model with id
        // home1.
        assertEquals("HomePage1", BasicActivitySupport.getUserInfo("loginType"));
        assertEquals("home1", HomePageActivity.model.id);
        // the login type screen closes on LoginActivity3's RESULT_OK
        driver.backWithResult(login3, type);
        // The login type screen finishes once LoginActivity3 hands back RESULT_OK.
        assertTrue(type.isFinishing());
    }

    // ------------------------------------------------------------------ register, set, change, reset password

    @Test
    public void notActivatedUserRegistersBySmsAndSetsPassword() {
        Activity login = driver.next(driver.launch(null, null), 20000);
        // "forgot password" opens the same SMS flow with the typed phone number
        ((EditText) login.findViewById(R.id.edtUserName)).setText("13900000002");
        // tv_register opens the forgot-password flow, carrying the number typed into the user name
        // field.
        login.findViewById(R.id.tv_register).performClick();
        Activity forget = driver.next(login, 10000);
        assertTrue(forget instanceof ForgetPasswordActivity);
        assertEquals("13900000002", text(forget, R.id.edtPhone));
        assertTrue(driver.texts(forget).contains("忘记密码"));
        forget.finish();
        // The forgot screen is finished and back is delivered so the login screen is current
        // again.
        driver.back(forget, login);

        // A user who is not yet activated is sent to RegisterActivity with the phone number filled
        // in, instead of home.
        driver.submitLogin(login, "13900000002", "Init1234");
        Activity reg = driver.next(login, 10000);
        assertTrue("register screen expected, got " + reg, reg instanceof RegisterActivity);
        assertEquals("13900000002", text(reg, R.id.edtPhone));
        // Next with no code is refused; a code must be sent and entered first.
        reg.findViewById(R.id.btnNext).performClick();
        assertEquals("请输入验证码", driver.waitToast(5000));
        reg.findViewById(R.id.btnSendCode).performClick();
        assertEquals("验证码已发送,请输入验证码", driver.waitToast(10000));
        assertFalse(reg.findViewById(R.id.btnSendCode).isEnabled());
        EditText code = reg.findViewById(R.id.edtCode);
        code.setText("abc");
        reg.findViewById(R.id.btnNext).performClick();
        // A wrong code is rejected by the server; the code from sms.jsonl then passes.
        assertEquals("验证码不匹配，重新验证", driver.waitToast(10000));
        code.setText(lastSms("13900000002"));
        reg.findViewById(R.id.btnNext).performClick();
        Activity set = driver.next(reg, 10000);
        assertTrue("set password screen expected, got " + set, set instanceof SetPasswordActivity);

        EditText p1 = set.findViewById(R.id.edit_psd1);
        EditText p2 = set.findViewById(R.id.edit_psd2);
        p1.setText("abc");
        p2.setText("abc");
        set.findViewById(R.id.btn_login).performClick();
        // SetPasswordActivity checks length first (under 6 fails), then that both entries match.
        assertEquals("密码小于6位", driver.waitToast(5000));
        p1.setText("Newbie&123");
        p2.setText("Newbie&124");
        set.findViewById(R.id.btn_login).performClick();
        assertEquals("密码不一致", driver.waitToast(5000));
        p2.setText("Newbie&123");
        set.findViewById(R.id.btn_login).performClick();
        // Setting the password returns to a login screen, where the new password logs in as user
        // newbie.
        Activity login2 = driver.next(set, 10000);
        assertTrue("login screen expected, got " + login2, login2 instanceof LoginActivity);

        driver.submitLogin(login2, "13900000002", "Newbie&123");
        Activity home = driver.next(login2, 20000);
        assertTrue("home screen expected, got " + home, home instanceof HomePageActivity);
        assertEquals("newbie", MyApplication.getId());
        driver.settle(1000);
        // After settling, the home screen shows at least one fragment.
        assertFalse(driver.fragmentsShown(home).isEmpty());
    }

    @Test
    public void simplePasswordForcesChangeThenNewPasswordLogsIn() {
        Activity login = driver.next(driver.launch(null, null), 20000);
        // "123456" is treated as a simple password: instead of home, a dialog asks the user to
        // change it.
        driver.submitLogin(login, "weak", "123456");
        driver.settle(2000);
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertNotNull(AppDriver.viewWithText(d.getWindow().getDecorView(), "您的密码属于简易密码，请修改密码!"));
        // The dialog's OK button opens ChangePasswordActivity.
        d.findViewById(R.id.btn_dialog_ok).performClick();
        Activity change = driver.next(login, 10000);
        assertTrue("change password screen expected, got " + change, change instanceof ChangePasswordActivity);

        EditText old = change.findViewById(R.id.edit_oldpassword);
        EditText pw = change.findViewById(R.id.edit_newpassword);
        EditText confirm = change.findViewById(R.id.edit_confirmpassword);
        // This screen reports problems in alert dialogs, not toasts, so alertMessage reads the
        // latest alert.
        change.findViewById(R.id.btn_selected).performClick();
        assertEquals("密码不能为空！", alertMessage());
        old.setText("123456");
        pw.setText("Weak1234");
        confirm.setText("Weak1235");
        change.findViewById(R.id.btn_selected).performClick();
        assertEquals("两次输入的密码不一致！", alertMessage());
        // A wrong old password with matching new entries reaches the server, which refuses it;
        // settling waits for that answer.
        old.setText("654321");
        confirm.setText("Weak1234");
        change.findViewById(R.id.btn_selected).performClick();
        driver.settle(2000);
        assertEquals("原密码错误", alertMessage());
        old.setText("123456");
        change.findViewById(R.id.btn_selected).performClick();
        driver.settle(2000);
        assertEquals("密码修改成功", alertMessage());
        // The negative button of the success alert closes the change screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        driver.settle(300);
        assertTrue(change.isFinishing());
        driver.back(change, login);

        driver.submitLogin(login, "weak", "123456");
        // The old password no longer logs in; only the new one does.
        assertEquals("用户名与密码不匹配", driver.waitToast(10000));
        driver.submitLogin(login, "weak", "Weak1234");
        Activity home = driver.next(login, 20000);
        assertTrue("home screen expected, got " + home, home instanceof HomePageActivity);
        assertEquals("weak", MyApplication.getId());
    }

    // ------------------------------------------------------------------ gesture and fingerprint lock

    @Test
    public void gestureLockIsSetOnceThenUnlocksToAutoLogin() {
        logInAsTest();
        // The lock is on but no pattern is stored, so the next start asks for a new pattern.
        ShareUtils.setIsLock(app, true);   // the user turned the gesture lock on

        Activity index = driver.launch(null, null);
        Activity lock = driver.next(index, 10000);
        assertTrue("gesture screen expected, got " + lock, lock instanceof MainActivity);
        // Three points are fewer than the minimum of 4, so the title shows the minimum-cells
        // message.
        draw(lock, 0, 1, 2);
        assertEquals(lock.getString(R.string.gesturelock_min_cells, 4), text(lock, R.id.title_text));
        driver.settle(1200);
        // A valid first pattern is recorded; a different second one is refused and the user is
        // asked to draw again.
        draw(lock, 0, 1, 2, 5);
        assertEquals(lock.getString(R.string.tszychzmm), text(lock, R.id.title_text));
        draw(lock, 0, 3, 6, 7);
        assertEquals(lock.getString(R.string.tscxhz), text(lock, R.id.title_text));
        driver.settle(1200);
        // After the pause the same pattern is drawn twice: once as the first entry and once to
        // confirm it, which saves it.
        draw(lock, 0, 1, 2, 5);
        draw(lock, 0, 1, 2, 5);
        assertEquals(lock.getString(R.string.tsmmszcg), driver.waitToast(3000));
        assertTrue(lock.isFinishing());
        // The lock screen's result goes back to the launcher, which then logs in by itself with
        // the saved user.
        driver.backWithResult(lock, index);
        Activity home = driver.next(index, 20000);
        assertTrue("home screen expected, got " + home, home instanceof HomePageActivity);

        // next start: the drawn pattern unlocks, a wrong one does not
        index = driver.launch(null, null);
        lock = driver.next(index, 10000);
        assertTrue(lock instanceof MainActivity);
        assertNotNull(lock.findViewById(R.id.button));
        // A wrong pattern keeps the screen open, with the wrong-pattern message at the start of
        // the title.
        draw(lock, 0, 3, 6, 7);
        assertTrue(text(lock, R.id.title_text).startsWith(lock.getString(R.string.tsmmsrcw)));
        assertFalse(lock.isFinishing());
        driver.settle(1200);
        draw(lock, 0, 1, 2, 5);
        assertTrue(lock.isFinishing());
        driver.backWithResult(lock, index);
        home = driver.next(index, 20000);
        assertTrue("home screen expected, got " + home, home instanceof HomePageActivity);
        assertEquals("test", MyApplication.getId());
    }

    @Test
    public void backFromBackgroundAsksGestureAndFiveErrorsLogOut() {
        Activity home = logInAsTest();
        // A stored hash of points 0, 1, 2, 5 lets the lock screen check patterns without the setup
        // steps.
        ShareUtils.setPattern(app, LockPatternView.patternToHash(cells(0, 1, 2, 5)));
        ShareUtils.setIsLock(app, true);

        // Returning from the background makes home open the gesture screen.
        driver.toBackgroundAndBack(home);
        Activity lock = driver.next(home, 5000);
        assertTrue("gesture screen expected, got " + lock, lock instanceof MainActivity);
        // Four wrong patterns (i = 1 to 4) keep the screen open; the rotation after the second
        // tests that the error count survives recreating the activity.
        for (int i = 1; i < 5; i++) {
            draw(lock, 6, 7, 8, 5);
            assertFalse(lock.isFinishing());
            driver.settle(1100);
            if (i == 2) {
                lock = driver.rotate(lock);   // the errors so far still count
            }
        }
        // The fifth wrong pattern closes the lock, turns it off and logs the user out, so home
        // finishes and the id is empty.
        draw(lock, 6, 7, 8, 5);
        assertTrue(lock.isFinishing());
        assertFalse(ShareUtils.getIsLock(app));
        driver.backWithResult(lock, home);
        assertTrue(home.isFinishing());
        assertEquals("", MyApplication.getId());
    }

    @Test
    public void fingerprintUnlocksToAutoLoginElseLoginWithoutPassword() {
        // Logging in first stores a user that a fingerprint unlock could log back in.
        logInAsTest();
        ShareUtils.setIsFingerprintLock(app, true);

        // no fingerprint hardware and no gesture lock: the login form, not filled with the saved user
        Activity login = driver.next(driver.launch(null, null), 20000);
        assertTrue("login screen expected, got " + login, login instanceof LoginActivity);
        // With no fingerprint hardware the app neither unlocks nor fills the form with the saved
        // user.
        assertEquals("", text(login, R.id.edtUserName));
        assertEquals("", text(login, R.id.edtPassword));

        // Declaring the feature, detected hardware and one enrolled fingerprint makes the next
        // start show the fingerprint prompt.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        org.robolectric.shadows.ShadowFingerprintManager fm = org.robolectric.shadow.api.Shadow.extract(
                app.getSystemService(FingerprintManager.class));
        fm.setIsHardwareDetected(true);
        fm.setDefaultFingerprints(1);
        Activity index = driver.launch(null, null);
        driver.settle(500);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        // A successful scan shows the unlock toast, closes the prompt and continues to home as the
        // saved user.
        fm.authenticationSucceeds();
        assertEquals("解锁成功", driver.waitToast(3000));
        assertFalse(d.isShowing());
        Activity home = driver.next(index, 20000);
        assertTrue("home screen expected, got " + home, home instanceof HomePageActivity);
        assertEquals("test", MyApplication.getId());
    }

    // ------------------------------------------------------------------ helpers

    private Activity logInAsTest() {
        // Logs in as the test user from a fresh start and returns the home screen.
        Activity login = driver.next(driver.launch(null, null), 20000);
        driver.submitLogin(login, "test", "Test1234");
        Activity home = driver.next(login, 20000);
        assertTrue("home screen expected, got " + home, home instanceof HomePageActivity);
        return home;
    }

    /** The code of the last SMS the stand-in sent to mobile */
    private static String lastSms(String mobile) {
        try {
            List<String> lines = Files.readAllLines(new File(driver.server.getWorkDir(), "sms.jsonl").toPath(),
                    StandardCharsets.UTF_8);
            // Scanning from the last line returns the newest code; the number is matched with its
            // quotes so it cannot match inside a longer value.
            for (int i = lines.size() - 1; i >= 0; i--) {
                if (lines.get(i).contains("\"" + mobile + "\"")) {
                    // The regex keeps only the digits of the code field: a line containing
                    // "code":"482913" yields 482913. A line without that field comes back
                    // unchanged.
                    return lines.get(i).replaceAll(".*\"code\":\"(\\d+)\".*", "$1");
                }
            }
        } catch (java.io.IOException e) {
            // A missing or unreadable file becomes an unchecked exception, so callers need no
            // throws clause.
            throw new IllegalStateException(e);
        }
        // Reached when no line mentions the number, failing the test.
        throw new AssertionError("no SMS to " + mobile);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String alertMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no alert has been shown; String.valueOf turns the message into a
        // String.
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    private static List<LockPatternView.Cell> cells(int... points) {
        List<LockPatternView.Cell> out = new java.util.ArrayList<>();
        for (int p : points) {
            // Point numbers run row by row: 5 becomes row 5 / 3 = 1, column 5 % 3 = 2.
            out.add(LockPatternView.Cell.of(p / 3, p % 3));
        }
        return out;
    }

    /** Draws a pattern with one finger over the 3x3 points (0 top left … 8 bottom right) */
    private static void draw(Activity lock, int... points) {
        View v = lock.findViewById(R.id.lpv_lock);
        // Robolectric may leave the view unmeasured; with width 0 every touch would land at the
        // origin, so it is laid out at 900 by 900.
        if (v.getWidth() == 0) {
            v.layout(0, 0, 900, 900);
        }
        float w = v.getWidth() / 3f;
        float h = v.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Each touch goes to the centre of its cell: with 300 px cells, point 5 gives x = (2 +
            // 0.5) × 300 = 750 and y = (1 + 0.5) × 300 = 450.
            float x = (points[i] % 3 + 0.5f) * w;
            float y = (points[i] / 3 + 0.5f) * h;
            // Events are 20 ms apart on one down time, so the view sees one continuous stroke;
            // each is recycled after dispatch.
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, x, y, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
            if (i == points.length - 1) {
                // The finger lifts at the last point 10 ms after the last move, which ends the
                // pattern.
                MotionEvent up = MotionEvent.obtain(t, t + i * 20 + 10, MotionEvent.ACTION_UP, x, y, 0);
                v.dispatchTouchEvent(up);
                up.recycle();
            }
        }
        // Settling lets the lock screen handle the finished pattern before the caller checks the
        // title or toast.
        driver.settle(100);
    }
}
