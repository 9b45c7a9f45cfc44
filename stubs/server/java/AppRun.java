/*
 * Runs the app from its launcher against the stand-ins for its servers (StubServer for HTTP,
 * MinaStubServer for the single-login long connection): mvn test -Prun [-DuserName=… -DpassWord=…].
 * Prints each screen reached and saves its picture under target/run/.
 */

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.example.risenstapp.R;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.activity.LoginActivity;
import com.serverstub.AppDriver;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    /** Longest wait for the next screen */
    private static final long STEP_MS = 20000;
    /** The whole run stops after this */
    private static final long RUN_MS = 150000;

    private static AppDriver driver;

    @BeforeClass
    public static void startServers() throws Exception {
        // Output and server data folders can be moved with -Drun.out and -Dserver.data; without
        // them the paths are relative to the working directory.
        File out = new File(System.getProperty("run.out", "target/run"));
        File data = new File(System.getProperty("server.data", "stubs/server/data"));
        driver = new AppDriver(data, new File(out, "server-work"), true, out)
                .runServices("com.example.risenstapp.mina.MinaService");
    }

    @AfterClass
    public static void stopServers() {
        // Null when startServers failed before the driver was built, so there is nothing to close.
        if (driver != null) {
            driver.close();
        }
    }

    @Test
    public void run() throws Exception {
        // Both default to empty, and an empty userName means the loop never submits the login
        // form.
        String userName = System.getProperty("userName", "");
        String passWord = System.getProperty("passWord", "");
        long end = System.currentTimeMillis() + RUN_MS;

        Activity screen = driver.launch(userName, passWord);
        driver.show(screen, "launcher");
        boolean triedLogin = false;
        boolean home = false;
        while (System.currentTimeMillis() < end) {
            // The triedLogin flag limits the login to one submission, even if the login screen
            // shows again.
            if (screen instanceof LoginActivity && !triedLogin && !userName.isEmpty()) {
                triedLogin = true;
                AppDriver.log("logging in as " + userName);
                driver.submitLogin(screen, userName, passWord);
            }
            // Once the home screen has been reached, the wait for another screen drops from
            // STEP_MS (20000 ms) to 3000 ms, so the loop ends soon after home stops changing.
            Activity next = driver.next(screen, home ? 3000 : STEP_MS);
            if (next == null) {
                // No next screen after a submitted login means the app stayed on the login screen,
                // so its answer is captured before the loop stops.
                if (screen instanceof LoginActivity && triedLogin) {
                    driver.show(screen, "login answered");
                }
                break;
            }
            screen = next;
            if (screen instanceof HomePageActivity) {
                home = true;
                driver.settle(3000);
                driver.show(screen, "home");
                showTabs(screen);
            } else {
                driver.settle(1000);
                driver.show(screen, "next");
            }
        }
        if (home && driver.mina != null && !driver.mina.getReceived().isEmpty()) {
            AppDriver.log("the same user logs in from a second device");
            driver.loginFromSecondDevice(com.example.risenstapp.MyApplication.getId());
            Activity kicked = driver.next(screen, 10000);
            if (kicked != null) {
                screen = kicked;
                driver.settle(1000);
                driver.show(kicked, "kicked out");
            } else {
                AppDriver.log("no kick-out screen was started");
            }
        }
        AppDriver.log("run ended on " + screen.getClass().getName());
    }

    /** Presses each bottom tab of the home screen and shows what it opens */
    private void showTabs(Activity home) {
        View foot = home.findViewById(R.id.llFootView);
        // A footer that is missing, not a ViewGroup, or not visible means there are no tabs to
        // press.
        if (!(foot instanceof ViewGroup) || foot.getVisibility() != View.VISIBLE) {
            AppDriver.log("  no bottom tabs shown");
            return;
        }
        ViewGroup tabs = (ViewGroup) foot;
        AppDriver.log("  bottom tabs: " + tabs.getChildCount());
        // Goes from the last tab to the first, so the screen ends on the first tab; with 4 tabs
        // the shots are "home tab 4" down to "home tab 1".
        for (int i = tabs.getChildCount() - 1; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            driver.settle(2000);
            driver.show(home, "home tab " + (i + 1));
        }
    }
}
