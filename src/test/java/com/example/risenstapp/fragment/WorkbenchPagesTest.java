package com.example.risenstapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.example.risenstapp.R;
import com.example.risenstapp.activity.FromActivity;
import com.serverstub.AppDriver;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * Workbench pages: home tabs Application01 (ApplicationFragment), APPLICATIONTAP
 * (ApplicationTabFragment with HotNewsFragment / NewsNestedScrollFragment tabs) and Application02
 * (ApplicationTwoFragment), from the launcher against the stand-in (src/test/resources/server/workbench).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class WorkbenchPagesTest {

    private static AppDriver driver;

    @BeforeClass
    public static void startServer() throws Exception {
        driver = new AppDriver(new File("src/test/resources/server/workbench"),
                Files.createTempDirectory("stub-work").toFile(), false, null);
    }

    @AfterClass
    public static void stopServer() {
        driver.close();
    }

    @Test
    public void workbenchShowsGridAndListAndTapsOpenTheirPages() throws Exception {
        Activity home = driver.loginToHome("test", "Test1234", 3000);
        assertNotNull(home);
        driver.show(home, "workbench");
        List<String> texts = driver.texts(home);
        // icon grid with its badges ("125" shows as 99+) and the emList row
        assertTrue(texts.toString(), texts.contains("公文"));
        assertTrue(texts.toString(), texts.contains("3"));
        assertTrue(texts.toString(), texts.contains("99+"));
        assertTrue(texts.toString(), texts.contains("周例会"));
        assertTrue(texts.toString(), texts.contains("集卡通道协调会"));

        // a grid tap runs its action: the toast, then openRSView fetches the form config and opens FromActivity
        assertTrue(driver.tapText(home, "会议"));
        assertEquals("会议室已满", driver.waitToast(5000));
        assertTrue(driver.tapText(home, "公文"));
        Activity form = driver.next(home, 10000);
        assertTrue("form expected, got " + form, form instanceof FromActivity);
        driver.settle(1000);
        assertTrue(driver.texts(form).toString(), driver.texts(form).contains("公文详情"));
        form.finish();
        driver.back(form, home);
        // the second meeting row opens its page
        assertTrue(driver.tapText(home, "集卡通道协调会"));
        Activity meeting = driver.next(home, 10000);
        assertTrue("form expected, got " + meeting, meeting instanceof FromActivity);
        meeting.finish();
        driver.back(meeting, home);

        // the news tab: banner + tab strip, the hot-news tab lists its rows and a tap posts its action
        ((ViewGroup) home.findViewById(R.id.llFootView)).getChildAt(1).performClick();
        driver.settle(3000);
        driver.show(home, "news tab");
        texts = driver.texts(home);
        // the banner is asked for with the user's id: only the user's banner shows
        assertTrue(texts.toString(), texts.contains("头条"));
        assertFalse(texts.toString(), texts.contains("他人头条"));
        assertTrue(texts.toString(), texts.contains("热点"));
        assertTrue(texts.toString(), texts.contains("要闻"));
        assertTrue(texts.toString(), texts.contains("防汛通知"));
        assertTrue(driver.tapText(home, "防汛通知"));
        driver.settle(2000);
        File read = new File(driver.server.getWorkDir(), "actions/wb-read.jsonl");
        assertTrue("isread action not posted", read.isFile());
        assertTrue(new String(Files.readAllBytes(read.toPath()), "UTF-8").contains("\"id\":\"1\""));
        // the scroll tab asks for its data with the user filled in
        ((View) AppDriver.viewWithText(home.getWindow().getDecorView(), "要闻").getParent()).performClick();
        driver.settle(2000);
        assertTrue(driver.server.getRequests().toString(), driver.server.getRequests().contains("GET /data/wb-scroll?who=test"));
        // back on the workbench tab its page is built again, and its custom label acts on the new page
        ((ViewGroup) home.findViewById(R.id.llFootView)).getChildAt(0).performClick();
        driver.settle(1500);
        assertTrue(driver.tapText(home, "督办"));
        assertEquals("督办已提醒", driver.waitToast(5000));

        // the app-list tab: home data rows and grid from the home config
        ((ViewGroup) home.findViewById(R.id.llFootView)).getChildAt(2).performClick();
        driver.settle(1500);
        driver.show(home, "app list tab");
        texts = driver.texts(home);
        assertTrue(texts.toString(), texts.contains("年度总结"));
        assertTrue(texts.toString(), texts.contains("通讯录"));
        // the head bar's 邮件 opens the view it names, with its second argument as orgUuid
        assertTrue(driver.tapText(home, "邮件"));
        Activity mail = driver.next(home, 10000);
        assertTrue("form expected, got " + mail, mail instanceof FromActivity);
        assertEquals("mail", mail.getIntent().getStringExtra("orgUuid"));
        driver.settle(1000);
        assertTrue(driver.texts(mail).toString(), driver.texts(mail).contains("邮件详情"));
    }
}
