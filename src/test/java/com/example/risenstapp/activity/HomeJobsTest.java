/*
 * Robolectric tests that log in through AppDriver against a server serving the home resource
 * folder, then check the home screen. The tests check the header and its count buttons, the data
 * request the home screen sends, and how the bottom tabs switch fragments or show an error toast.
 * A separate test checks that a large screen asks for the pad data. Each test gets its own driver
 * from startServer and closes it in stopServer, so recorded requests never carry over between
 * tests.
 */
package com.example.risenstapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.serverstub.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The home screen built from its config — header with hint counts, bottom tabs mapped to
 * fragments, and the tablet variant.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HomeJobsTest {

    /**
     * Created anew before each test; the tests read its server's request log to see what the home
     * screen asked for.
     */
    private AppDriver driver;

    @Before
    public void startServer() throws Exception {
        // A fresh temporary work directory per test keeps files the server writes from one test
        // out of the next.
        driver = new AppDriver(new File("src/test/resources/server/home"),
                Files.createTempDirectory("home-work").toFile(), false, null);
    }

    @After
    public void stopServer() {
        driver.close();
    }

    @Test
    public void headerHintCountsAndBottomTabsOpenTheirPages() {
        Activity home = driver.loginToHome("test", "Test1234");
        assertTrue("home expected, got " + home, home instanceof HomePageActivity);

        // header: rightContent buttons, the count read from the page data's top; a key the data lacks shows none
        assertEquals(View.VISIBLE, home.findViewById(R.id.head).getVisibility());
        // The header must be 48 dp tall, converted to pixels by the display density and rounded:
        // at density 2.0 that is 96 px, at 1.0 it is 48 px.
        assertEquals(Math.round(48 * home.getResources().getDisplayMetrics().density), home.findViewById(R.id.head).getHeight());
        ViewGroup right = (ViewGroup) home.findViewById(R.id.head_right);
        assertEquals(2, right.getChildCount());
        // The first button shows its label followed by the count taken from the page data; the
        // second shows only its label because the data has no value for its key.
        assertEquals("待办5", ((TextView) right.getChildAt(0)).getText().toString());
        assertEquals("通知", ((TextView) right.getChildAt(1)).getText().toString());
        // The logged request must match exactly, including the user id, deviceType=phone on a
        // normal screen and the trailing '&'.
        assertTrue(driver.server.getRequests().toString(),
                driver.server.getRequests().contains("GET /data/home?userId=test&deviceType=phone&"));

        // bottom tabs: the checked one is shown first, each tab opens the page its onClick names
        ViewGroup tabs = (ViewGroup) home.findViewById(R.id.llFootView);
        List<String> titles = new ArrayList<>();
        // Tab titles are read in child order, so the assertion below also pins the order the
        // config lists them in.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(((TextView) tabs.getChildAt(i).findViewById(R.id.tv_message)).getText().toString());
        }
        assertEquals("[首页, 我的, 扫一扫]", titles.toString());
        assertTrue(driver.fragmentsShown(home).toString(), driver.fragmentsShown(home).contains("WebViewFragment"));

        // Child 1 is the second tab; settling lets the fragment switch and the user page's data
        // load before checking.
        tabs.getChildAt(1).performClick();
        driver.settle(1000);
        assertTrue(driver.fragmentsShown(home).toString(), driver.fragmentsShown(home).contains("UserFragment"));
        assertTrue(driver.texts(home).toString(), driver.texts(home).contains("测试用户"));

        // an onClick that names no page: an error toast, the page stays
        tabs.getChildAt(2).performClick();
        // The third tab's onClick names no page, so a toast reports the bad config and the shown
        // fragment stays the user page.
        assertEquals("onclick配置错误", driver.waitToast(3000));
        assertTrue(driver.fragmentsShown(home).toString(), driver.fragmentsShown(home).contains("UserFragment"));
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletAsksForThePadHomeData() {
        Activity home = driver.loginToHome("test", "Test1234");
        assertTrue("home expected, got " + home, home instanceof HomePageActivity);
        assertTrue(driver.server.getRequests().toString(),
                driver.server.getRequests().contains("GET /data/home?userId=test&deviceType=pad&"));
        // The pad layout still builds the same three bottom tabs as the phone.
        assertEquals(3, ((ViewGroup) home.findViewById(R.id.llFootView)).getChildCount());
    }
}
