package com.example.risenstapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.activity.LoginActivity;
import com.serverstub.AppDriver;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/**
 * Start → login → home, from the launcher against the server stand-in (stubs/server).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StartTest {

    private static AppDriver driver;

    @BeforeClass
    public static void startServer() throws Exception {
        File data = new File(System.getProperty("server.data", "stubs/server/data"));
        driver = new AppDriver(data, Files.createTempDirectory("stub-work").toFile(), false, null);
    }

    @AfterClass
    public static void stopServer() {
        driver.close();
    }

    @Test
    public void launcherShowsLoginThenHomeWithTabs() {
        Activity login = driver.next(driver.launch(null, null), 20000);
        assertTrue("login screen expected, got " + login, login instanceof LoginActivity);

        driver.submitLogin(login, "test", "wrong");
        assertEquals("用户名与密码不匹配", driver.waitToast(10000));

        driver.submitLogin(login, "test", "Test1234");
        Activity home = driver.next(login, 20000);
        assertTrue("home screen expected, got " + home, home instanceof HomePageActivity);
        driver.settle(3000);
        assertEquals("test", MyApplication.getId());
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.llFootView)).getChildCount());
        assertFalse(driver.fragmentsShown(home).isEmpty());
    }
}
