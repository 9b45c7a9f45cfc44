/*
 * Logs in and walks three home tabs in turn, checking the user data each one shows and what its
 * buttons do. The first tab is checked for the header and for rows taken from the user's data. The
 * second tab is reached by its title, and each of its two counters shows a toast when tapped. The
 * third tab shows the unit path, and tapping its phone row starts a dial intent for that number.
 * One static driver is built before the test over the mycenter resource folder and closed after
 * it.
 */
package com.example.risenstapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.serverstub.AppDriver;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * My centre and person centre: home tabs MyCenter (MyCenterFragment), PERSON_CENTER_001
 * (PersonFragment) and MyCenterLocation (UserFragment), against src/test/resources/server/mycenter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MyCenterTest {

    /**
     * Shared by the test; it is null until startServer has run.
     */
    private static AppDriver driver;

    @BeforeClass
    public static void startServer() throws Exception {
        driver = new AppDriver(new File("src/test/resources/server/mycenter"),
                Files.createTempDirectory("stub-work").toFile(), false, null);
    }

    @AfterClass
    public static void stopServer() {
        driver.close();
    }

    @Test
    public void centresShowTheUsersDataAndTheirButtonsAct() {
        Activity home = driver.loginToHome("test", "Test1234", 3000);
        assertNotNull(home);
        driver.show(home, "my centre");
        List<String> texts = driver.texts(home);
        // header from UserInfo2, rows from the user's data row and from the logged-in user's info
        assertTrue(texts.toString(), texts.contains("测试用户"));
        assertTrue(texts.toString(), texts.contains("今日事今日毕"));
        assertTrue(texts.toString(), texts.contains("信息科"));
        assertTrue(texts.toString(), texts.contains("13800000000"));

        // (the form's own footer also has the id llFootView: tap the tab by its title)
        assertTrue(driver.tapText(home, "个人"));
        // The person tab loads its data after the tap, so texts are read only after this wait.
        driver.settle(2500);
        driver.show(home, "person centre");
        texts = driver.texts(home);
        assertTrue(texts.toString(), texts.contains("示例单位"));
        assertTrue(texts.toString(), texts.contains("我的积分"));
        assertTrue(texts.toString(), texts.contains("96"));
        // The label and the number 96 are separate views with separate actions, each with its own
        // toast text.
        assertTrue(driver.tapText(home, "我的积分"));
        assertEquals("积分明细", driver.waitToast(3000));
        assertTrue(driver.tapText(home, "96"));
        assertEquals("得分明细", driver.waitToast(3000));

        // Like the person tab, this tab is reached by its title, not through the footer's
        // children.
        assertTrue(driver.tapText(home, "用户"));
        driver.settle(1000);
        driver.show(home, "user");
        texts = driver.texts(home);
        assertTrue(texts.toString(), texts.contains("示例单位/办公室"));
        assertTrue(driver.tapText(home, "手机：13800000000"));
        // The intent is taken from the application's record of started activities; if the tap
        // started nothing it is null and the next line fails.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000000", dial.getDataString());
    }
}
